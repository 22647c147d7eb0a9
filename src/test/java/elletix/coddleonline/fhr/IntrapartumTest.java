/*
 * Robolectric tests of the doctor's intrapartum screens, run against the fake server from
 * TestApp.server(). doctorHome and record add patient, FHR, vitals, notes, pitocin and cervical
 * rows, then log a doctor in. drawerList and tabRow reach the Intrapartum list and the rows in a
 * profile tab. The live test goes from the list to the profile and on to the CTG graph, then adds
 * a record and waits for the graph to pick it up. The demo tests insert rows straight into the
 * local demo table. Background loads are waited on with TestApp.until.
 */
package elletix.coddleonline.fhr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import elletix.coddleonline.R;
import elletix.coddleonline.TestApp;
import elletix.coddleonline.activities.DemoIntraPartumFHRTimeSeriesGraph;
import elletix.coddleonline.activities.IntraPartumFHRTimeSeriesGraph;
import elletix.coddleonline.activities.IntrapartumPatientProfileActivity;
import elletix.coddleonline.activities.MainActivity;
import elletix.coddleonline.database.DemoIntrapartumCL;
import elletix.coddleonline.database.DemoIntrapartumFHRAdapter;
import elletix.coddleonline.fragments.CervicalDetailsFragment;
import elletix.coddleonline.fragments.DemoIntrapartumpatientListFragment;
import elletix.coddleonline.fragments.IntrapartumpatientListFragment;
import elletix.coddleonline.fragments.NotesDetailsFragment;
import elletix.coddleonline.fragments.PitonicNotesFragment;
import elletix.coddleonline.fragments.VitalDetailsFragment;
import elletix.coddleonline.utility.Base64;
import elletix.coddleonline.utility.Utility;
import elletix.fhrchart.view.StripChartView;

/** The doctor's labour-ward list, a patient's tabs, her live CTG graph and the demo graph. */
@RunWith(RobolectricTestRunner.class)
public class IntrapartumTest {
    /**
     * SimpleDateFormat is not thread-safe, so keep calls to it on the test thread. The static
     * block pins it to UTC, so the Recorderdttime strings written by record do not depend on the
     * host's time zone.
     */
    static final SimpleDateFormat UTC = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

    static {
        UTC.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Creates the doctor, adds three patients named user+0 to user+2 with case numbers user-C0 to
     * user-C2, then logs in with the user+"-pw1" password convention. For "iplive" this gives
     * iplive2: age "2"+2 = "22", Gravida 3, Para 2, dilation 3*2+3 = 9, Ward2, bed 2.
     */
    static MainActivity doctorHome(String user) {
        String doc = TestApp.doctor(user);
        for (int i = 0; i < 3; i++) {
            // The uid, Isdischarge and discharge fields are sent as empty strings.
            TestApp.server().add("intrapatient", "PatientName=" + user + i, "Age=2" + i, "Address=Pune", "Phone=98", "CaseRecordNo=" + user + "-C" + i,
                    "Patient_Type=intrapartum", "DoctorID=" + doc, "HospitalID=" + TestApp.HOSPITAL, "uid=", "Isdischarge=", "discharge=",
                    "Gravida=" + (i + 1), "Para=" + i, "cervicaldilation=" + (3 * i + 3), "Patientlocation=Ward" + i, "bedno=" + i);
        }
        return (MainActivity) TestApp.login(user, user + "-pw1");
    }

    /**
     * Each sample frame is four bytes (fhr1, fhr2, ua, 0), and the same frame is written twice.
     * Casting to byte wraps values above 127: 140 becomes -116, but its bit pattern is still 0x8C.
     * The same readings are also sent as decimal text in the FHR1, FHR2 and UA fields.
     */
    static void record(String caseNo, int id, long at, int fhr1, int fhr2, int ua) {
        byte[] samples = {(byte) fhr1, (byte) fhr2, (byte) ua, 0, (byte) fhr1, (byte) fhr2, (byte) ua, 0};
        TestApp.server().add("record", "CaseNo=" + caseNo, "Recorderdttime=" + UTC.format(new Date(at)), "FHR1=" + fhr1, "FHR2=" + fhr2,
                "UA=" + ua, "Recordid=" + id, "ecgdata=" + Base64.encode(samples), "mark=0", "token=t" + id);
    }

    /**
     * Clicks every TextView in R.id.sections whose text equals the section name.
     */
    static ListView drawerList(MainActivity home, String section) {
        ViewGroup sections = home.findViewById(R.id.sections);
        for (int i = 0; i < sections.getChildCount(); i++) {
            View v = sections.getChildAt(i);
            if (v instanceof TextView && section.equals(((TextView) v).getText().toString())) v.performClick();
        }
        // Idling the main looper runs the fragment change posted by the click, so listView1 is
        // found in the new section.
        ShadowLooper.idleMainLooper();
        return home.findViewById(R.id.listView1);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The first row of the tab's list, once its timer has fetched it. */
    static View tabRow(IntrapartumPatientProfileActivity a, Class<? extends Fragment> tab) {
        // A one-element array lets the lambda store the list it finds, because variables captured
        // by a lambda must be effectively final.
        ExpandableListView[] list = new ExpandableListView[1];
        TestApp.until(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments())
                if (tab.isInstance(f) && f.getView() != null) list[0] = f.getView().findViewById(R.id.expandableListView1);
            // Keeps polling until the tab's fragment has a view and its adapter holds exactly one
            // group, which is the single row each test adds per table.
            return list[0] != null && list[0].getExpandableListAdapter().getGroupCount() == 1;
        });
        // Asks the adapter for child 0 of group 0 with no convertView, so the group does not have
        // to be expanded or laid out first.
        return list[0].getExpandableListAdapter().getChildView(0, 0, true, null, list[0]);
    }

    @Test
    public void listTabsAndLiveGraph() throws Exception {
        long now = System.currentTimeMillis();
        // The records are one and two minutes old and use iplive-C2, the case number doctorHome
        // gives the third patient.
        record("iplive-C2", 1, now - 120000, 140, 150, 20);
        record("iplive-C2", 2, now - 60000, 141, 151, 21);
        TestApp.server().add("vital", "CaseNo=iplive-C2", "Recorderdttime=03/02/2024 06:15:00", "bpsys=118", "bpdia=76", "temperature=98.6");
        TestApp.server().add("notes", "CaseNo=iplive-C2", "Recorderdttime=03/02/2024 06:10:00", "Notes=Admitted in active labour");
        TestApp.server().add("pitocin", "CaseNo=iplive-C2", "Recorderdttime=03/02/2024 06:40:00", "PitocinNotes=Oxytocin 2 mU/min");
        TestApp.server().add("cervical", "CaseNo=iplive-C2", "Recorderdttime=03/02/2024 06:15:00", "Cervicaldilation=9");
        MainActivity home = doctorHome("iplive");
        ListView list = drawerList(home, "Intrapartum");
        // The count is read from the list's parent, because the home screen has a view with the
        // same id.
        TextView count = ((View) list.getParent()).findViewById(R.id.textnoofPatients); // not the hidden home's patient count
        TestApp.until(() -> "3 Patients".equals(count.getText().toString()));
        // The expected condition icon for rows 0, 1 and 2, whose seeded dilations are 3, 6 and 9.
        int[] colours = {R.drawable.sidebarselector, R.drawable.sidebarselectoryellow, R.drawable.sidebarselectorred};
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals("iplive" + i, text(row, R.id.IntraTvname));
            assertEquals(colours[i], shadowOf(((ImageView) row.findViewById(R.id.conditionicon)).getDrawable()).getCreatedFromResId());
        }

        list.performItemClick(null, 2, 2);
        IntrapartumPatientProfileActivity profile = FhrTest.next();
        assertEquals("iplive2", text(profile.getWindow().getDecorView(), R.id.intraProfileName));
        // Every part of this line comes from doctorHome's i = 2 row.
        assertEquals("22 yrs | G3 P2 | CaseNo iplive-C2 | Ward2, bed 2", text(profile.getWindow().getDecorView(), R.id.intraProfileDetails));
        assertEquals("118", text(tabRow(profile, VitalDetailsFragment.class), R.id.vitatextViewBPsys));
        assertEquals("Admitted in active labour",
                text(tabRow(profile, NotesDetailsFragment.class), R.id.notestextViewNotes));
        ((ViewPager) profile.findViewById(R.id.intraPager)).setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        View pitocin = tabRow(profile, PitonicNotesFragment.class);
        // Joining the two texts with "|" checks both in one assert; the creation time is expected
        // to be empty.
        assertEquals("Oxytocin 2 mU/min|", text(pitocin, R.id.pitonictextViewNotes) + "|"
                + text(pitocin, R.id.pitonictextViewCreateDateTime)); // the list gives no creation time
        assertEquals("9", text(tabRow(profile, CervicalDetailsFragment.class),
                R.id.cervicaltextViewCervicalDilation));

        profile.findViewById(R.id.intraProfileGraph).performClick();
        IntraPartumFHRTimeSeriesGraph graph = FhrTest.next();
        StripChartView fhr = graph.findViewById(R.id.fhr_graph), ua = graph.findViewById(R.id.ua_graph);
        // Waits until both seeded records are plotted. The UA chart must then hold the same
        // plotted series as the FHR chart.
        TestApp.until(() -> FhrTest.plotted(fhr) != null && FhrTest.plotted(fhr).size() == 2); // loaded off the UI thread
        assertEquals(FhrTest.plotted(fhr), FhrTest.plotted(ua));
        // The labels show the newer record (Recordid 2): 141, 151 and 21.
        assertEquals("FHR1 : 141", text(graph.getWindow().getDecorView(), R.id.fhr_one));
        assertEquals("FHR2 : 151", text(graph.getWindow().getDecorView(), R.id.fhr_two));
        assertEquals("UA : 21", text(graph.getWindow().getDecorView(), R.id.fhr_three));
        assertEquals(" iplive2 , 22yrs  | CaseNo: iplive-C2", text(graph.getWindow().getDecorView(), R.id.intrapatientname_id));
        // Adding record 3 should grow the plot to three points and set the UA label to 40.
        record("iplive-C2", 3, now, 145, 155, 40); // the next poll appends only this one
        TestApp.until(() -> FhrTest.plotted(fhr).size() == 3);
        TestApp.until(() -> "UA : 40".equals(text(graph.getWindow().getDecorView(), R.id.fhr_three)));
        graph.onBackPressed();
    }

    @Test
    public void demoListAndGraphPlotTheStoredDemoRows() {
        MainActivity home = doctorHome("ipdemo");
        // The adapter is opened before inserting and closed afterwards, before the list fragment
        // reads the table.
        DemoIntrapartumFHRAdapter demo = new DemoIntrapartumFHRAdapter(home);
        demo.open();
        String[] at = {"03/02/2024 06:00:00", "03/02/2024 06:01:00"};
        for (String t : at) {
            DemoIntrapartumCL row = new DemoIntrapartumCL();
            row.CaseID = "CODI-7DJI97N8COWEIJ";
            row._RECORDED_DATE_TIME = t;
            // Two frames per row; the labels are later expected to show the second frame's values,
            // 139 and 14.
            row._IntrapartumRecorddata = new byte[]{(byte) 138, (byte) 148, 12, 0, (byte) 139, (byte) 149, 14, 0};
            demo.InsertFHRGraph(row);
        }
        demo.close();
        // commitNow runs the replacement synchronously, so listView1 exists on the next line. The
        // demo list's first row is "Jane D", not one of the seeded patients.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new DemoIntrapartumpatientListFragment(home)).commitNow();
        ListView list = home.findViewById(R.id.listView1);
        assertEquals("Jane D", text(list.getAdapter().getView(0, null, list), R.id.IntraTvname));
        list.performItemClick(null, 0, 0);
        DemoIntraPartumFHRTimeSeriesGraph graph = FhrTest.next();
        assertEquals(2, FhrTest.plotted((StripChartView) graph.findViewById(R.id.fhr_graph)).size());
        // The plot's first start time must equal Utility.GetLocaleDate applied to the first stored
        // timestamp.
        assertEquals(Utility.GetLocaleDate(at[0]), FhrTest.plotted((StripChartView) graph.findViewById(R.id.fhr_graph)).first().getStartTime());
        assertEquals("FHR1 : 139", text(graph.getWindow().getDecorView(), R.id.fhr_one));
        assertEquals("UA : 14", text(graph.getWindow().getDecorView(), R.id.fhr_three));
        graph.onBackPressed();
    }

    /** An empty record list: the live graph and the demo graph open with empty charts; the live one fills on its next poll. */
    @Test
    public void emptyRecordListsLeaveTheChartsEmpty() {
        MainActivity home = doctorHome("ip-empty");
        // The static patient list is set to null so this fragment starts without patients left
        // over from another test in the same JVM.
        IntrapartumpatientListFragment.mIntrapartumpatientdetailCL = null;
        ListView list = drawerList(home, "Intrapartum");
        TestApp.until(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, 0, 0);
        IntrapartumPatientProfileActivity profile = FhrTest.next();
        profile.findViewById(R.id.intraProfileGraph).performClick();
        IntraPartumFHRTimeSeriesGraph graph = FhrTest.next();
        StripChartView fhr = graph.findViewById(R.id.fhr_graph);
        // No records exist for ip-empty-C0, so nothing is plotted and the FHR1 label stays empty.
        assertNull(FhrTest.plotted(fhr));
        assertEquals("", text(graph.getWindow().getDecorView(), R.id.fhr_one));
        // This single record, with FHR2 set to 0, should give a one-point plot on the next poll.
        record("ip-empty-C0", 7, System.currentTimeMillis(), 135, 0, 10);
        TestApp.until(() -> FhrTest.plotted(fhr) != null && FhrTest.plotted(fhr).size() == 1);
        graph.onBackPressed();

        home.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new DemoIntrapartumpatientListFragment(home)).commitNow();
        ListView demoList = home.findViewById(R.id.listView1);
        demoList.performItemClick(null, 0, 0);
        DemoIntraPartumFHRTimeSeriesGraph demo = FhrTest.next();
        // This test inserts no demo rows, so the demo chart is expected to have nothing plotted.
        assertNull(FhrTest.plotted((StripChartView) demo.findViewById(R.id.fhr_graph)));
        demo.onBackPressed();
    }
}
