/*
 * Robolectric tests that seed the test server for a new doctor, ANM and patient, log the patient
 * in and page her profile's ViewPager to one tab. They then read what that tab shows: list headers
 * and rows, document links, chart points, and which buttons are visible. Each test passes its own
 * tag to Tabs.people, so the people it creates differ from every other test's. Several tests then
 * send a broadcast about another patient and check that the tab's rows are unchanged.
 */
package elletix.coddleonline.tabs;

import static elletix.coddleonline.tabs.Tabs.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import elletix.coddleonline.R;
import elletix.coddleonline.TestApp;
import elletix.coddleonline.activities.BluetoothFHRTimeSeries;
import elletix.coddleonline.activities.PatientProfileActivity;
import elletix.coddleonline.activities.Static_Stored_FHR;
import elletix.coddleonline.database.ThyroidAdapter;
import elletix.coddleonline.database.UrineAdapter;
import elletix.coddleonline.database.UrineCL;
import elletix.coddleonline.fragments.DocumentListFragment;
import elletix.coddleonline.fragments.FHRFragment;
import elletix.coddleonline.fragments.InvestigationFragment;
import elletix.coddleonline.fragments.StatisticsFragment;
import elletix.coddleonline.fragments.USGFragment;
import elletix.coddleonline.utility.Utility;
import elletix.coddleonline.xmpp.MainService;

/** The tabs a patient sees after her login, filled from the server. */
@RunWith(RobolectricTestRunner.class)
public class ViewTabsTest {
    /** Each lab kind's table and the result fields the app reads (numbers, or true/false from 1). */
    static final String[] LABS = {"hbsag HbsAg", "thyroid T3 T4 TSH FreeT3 FreeT4 Thyroglobulin ThyroidAntibodies", "vdrl VDRL", "hcv HCV_Test_Rapid",
            "urine GlucoseValue IsGlucosePresent IsAcetonePresent AcetoneValue Color SpecificGravity PH NA K Protein Osmolality", "cbc Hemoglobin RBCcount"
            + " Neutrophils Lymphoctye Monocytes Eosinophils Basophils PlateletCount MeanCorpusularVolume MeanCorpuscularHemoglobin"
            + " MeanCorpuscularHemoglobinConcenlialion RedCellDistributionWidth ESR Hematocrit WBCcount", "bloodgroup BloodGroup", "hiv HIV_Test_Rapid"};

    /** The link of the text; Linkify lower-cases the link it is given whole (a case-insensitive server serves it). */
    static String link(View root, int id) {
        // Casts the text to Spanned and takes the first URLSpan over its whole length. A view
        // holding plain text fails the cast, and one with no link fails the index, so every call
        // also checks that a link exists.
        TextView t = (TextView) root.findViewById(id);
        return ((android.text.Spanned) t.getText()).getSpans(0, t.length(), android.text.style.URLSpan.class)[0].getURL();
    }

    /** A push about another patient (1002/1006) that the open profile's tab hears. */
    static void otherPatientChanged(Fragment f) {
        // The PatientID names no real patient and the ID is -1, so the receiving tab should leave
        // its rows alone. Idling the main looper delivers the broadcast before the caller counts
        // the rows again.
        f.getActivity().sendBroadcast(new Intent(MainService.ACTION_MESSAGE_PATIENT).putExtra("PatientID", "someone-else").putExtra("ID", -1));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void investigationsUnderTheirTypes() {
        // server is the base that document links start from, kept with the app path's capital C;
        // the assertions lower-case it wherever the app's links come out lower-cased.
        String c = Tabs.people("tabinv"), server = "http://127.0.0.1:" + TestApp.server().port() + "/Coddleonline/";
        TestApp.server().add("investigation", "InvestigationId=i0" + c, "CaseRecordNo=" + c, "InvestidationDate=01/07/2024", "Invest_Type=3",
                "CreateDateTime=01/07/2024 12:00:00", "ModifiedDateTime=01/07/2024 12:00:00"); // a VDRL whose result is not back: no row, no header
        // Seeds one investigation per type 1 to 8, each with a lab row in the table that LABS
        // names first. Single-digit t keeps the minute two digits, so t=8 gives 12:08:00.
        for (int t = 1; t <= 8; t++) {
            String[] lab = LABS[t - 1].split(" ");
            TestApp.server().add("investigation", "InvestigationId=i" + t + c, "CaseRecordNo=" + c, "InvestidationDate=01/08/2024",
                    "Invest_Type=" + t, "CreateDateTime=01/08/2024 12:0" + t + ":00", "ModifiedDateTime=01/08/2024 12:0" + t + ":00");
            // The note is set under both Comment and Comments because every kind's row is expected
            // to show it. Path names a PDF after the table, and the link assertion rebuilds that
            // name.
            TestApp.server().add(lab[0], "investigationid=i" + t + c, "CaseRecordNo=" + c, "Comment=note " + t, "Comments=note " + t,
                    "CreateDateTime=01/09/2024 15:0" + t + ":00", "ModifiedDateTime=01/09/2024 15:0" + t + ":00", "Path=Reports/" + lab[0] + ".pdf");
            // Sets every result field that LABS lists for the kind to 1 on the row just added, so
            // each kind has results to store.
            for (int i = 1; i < lab.length; i++) Tabs.row(lab[0], c).put(lab[i], "1");
        }
        // Two fields get values other than 1, so the final assertion can tell a stored number
        // apart from the default fill.
        Tabs.row("thyroid", c).put("TSH", "2.5");
        Tabs.row("urine", c).put("PH", "6.5");
        InvestigationFragment f = Tabs.tab(Tabs.profile("tabinvp", c), 6, InvestigationFragment.class);
        List<View> rows = Tabs.rows(f.getView(), R.id.expandableListView1);
        String[] types = {"HbsAg", "Thyroid", "VDRL", "HCV", "Urine", "CBC", "BloodGroup", "HIV"};
        // Groups are checked by index against types and LABS, so they must come out in type order
        // 1 to 8.
        assertEquals(8, rows.size());
        for (int t = 0; t < 8; t++) {
            View r = rows.get(t);
            // The header shows the investigation date turned day first with the short month name,
            // followed by the type's display name and the note. The document text is the lab's
            // file name without its folder or .pdf.
            assertEquals("08 Jan 2024|" + types[t] + "|note " + (t + 1) + "|" + LABS[t].split(" ")[0],
                    Tabs.texts(r, R.id.lblListHeader, R.id.textViewInvestigationType, R.id.textViewComments, R.id.textViewDocuments));
            // Only the server base and the folder change case here; the table names are already
            // lower-case, so the expected link equals the whole link lower-cased.
            assertEquals((server + "Reports/").toLowerCase() + LABS[t].split(" ")[0] + ".pdf", link(r, R.id.textViewDocuments));
        }
        // Reads the stored rows back through the app's own adapters. TSH and PH keep 2.5 and 6.5,
        // and SpecificGravity, filled with 1, comes back as 1.0, so results are stored as numbers.
        ThyroidAdapter thyroid = new ThyroidAdapter(f.getActivity());
        UrineCL urine = new UrineAdapter(f.getActivity()).GetDetailsbyInvestigationID("i5" + c);
        assertEquals("2.5|6.5|1.0", thyroid.GetDetailsbyInvestigationID("i2" + c).TSH + "|" + urine.PH + "|" + urine.SpecificGravity);
    }

    @Test
    public void usgReports() {
        String c = Tabs.people("tabusg");
        TestApp.server().add("usg", "CaseRecordNo=" + c, "USGDate=01/12/2024", "USG_type=Dating scan", "Gestationalageweek=7", "Gestationalageday=3",
                "EDD=08/27/2024", "Remarks=Single live pregnancy", "CreateDateTime=01/12/2024 16:05:00", "ModifiedDateTime=01/12/2024 16:05:00",
                "Path=Documents/dating scan.pdf");
        // Tab 7 lists USG reports; its one row's document text is the file name without its folder
        // or extension.
        USGFragment f = Tabs.tab(Tabs.profile("tabusgp", c), 7, USGFragment.class);
        View r = Tabs.rows(f.getView(), R.id.expandableListView1).get(0);
        // The EDD, sent month first, is shown day first with the short month name; the gestational
        // age stays as the raw week and day.
        assertEquals("Dating scan|7|3|27 Aug 2024|Single live pregnancy|dating scan", Tabs.texts(r, R.id.textViewUSGType,
                R.id.textViewGestationalageweek, R.id.textViewGestationalageday, R.id.textViewEDD,
                R.id.textViewRemarks, R.id.textViewdocu));
        // The link's path is lower-cased, and the space in the file name becomes %20.
        assertEquals("http://127.0.0.1:" + TestApp.server().port() + "/coddleonline/documents/dating%20scan.pdf", link(r, R.id.textViewdocu));
        // After a push about another patient, the list still has its one report.
        otherPatientChanged(f);
        assertEquals(1, Tabs.rows(f.getView(), R.id.expandableListView1).size());
    }

    @Test
    public void documentsLinkToTheirFiles() {
        String c = Tabs.people("tabdoc");
        TestApp.server().add("document", "CaseRecordNo=" + c, "filePath=Documents/" + c + "/scan.pdf", "DocumentType=pdf", "DocumentName=Dating scan report",
                "DocumentSize=184 KB", "CreateDateTime=01/12/2024 16:00:00", "ModifiedDateTime=01/12/2024 16:00:00");
        // Tab 11 is the document list; its row shows DocumentName rather than the file name.
        DocumentListFragment f = Tabs.tab(Tabs.profile("tabdocp", c), 11, DocumentListFragment.class);
        View r = Tabs.rows(f.getView(), R.id.listViewDocument).get(0);
        assertEquals("Dating scan report", Tabs.text(r, R.id.textViewDocument));
        // Here the whole link is lower-cased, including the case-number folder.
        assertEquals(("http://127.0.0.1:" + TestApp.server().port() + "/Coddleonline/Documents/" + c + "/scan.pdf").toLowerCase(), link(r, R.id.textViewDocument));
        otherPatientChanged(f);
        assertEquals(1, Tabs.rows(f.getView(), R.id.listViewDocument).size());
    }

    @Test
    public void statisticsChartTheVisits() {
        String c = Tabs.people("tabsta");
        TestApp.server().add("visit", "CaseRecordNo=" + c, "Date=01/05/2024 10:20:00", "Weight=54", "BPSystolic=110", "BPDiastolic=70",
                "CreateDateTime=01/05/2024 10:20:00", "ModifiedDateTime=01/05/2024 10:20:00");
        TestApp.server().add("visit", "CaseRecordNo=" + c, "Date=02/12/2024 10:05:00", "Weight=56.5", "BPSystolic=124", "BPDiastolic=82",
                "CreateDateTime=02/12/2024 10:05:00", "ModifiedDateTime=02/12/2024 10:05:00");
        // Tab 12 lists charts. Position 1 holds the weight line chart and position 2 holds the
        // blood-pressure candles, each built by getView on demand.
        StatisticsFragment f = Tabs.tab(Tabs.profile("tabstap", c), 12, StatisticsFragment.class);
        ListView l = (ListView) f.getView().findViewById(R.id.listView1);
        LineChart line = (LineChart) l.getAdapter().getView(1, null, l).findViewById(R.id.linechart);
        CandleStickChart bp = (CandleStickChart) l.getAdapter().getView(2, null, l).findViewById(R.id.candlechart);
        StringBuilder b = new StringBuilder(line.getData().getDataSets().get(0).getLabel());
        // Writes each weight point as its x label, which is the visit date day first, then its
        // value, giving 54.0 and 56.5 for the two visits.
        for (Entry e : line.getData().getDataSets().get(0).getYVals()) b.append(" ").append(line.getData().getXVals().get(e.getXIndex())).append("=").append(e.getVal());
        b.append("; ").append(bp.getData().getDataSets().get(0).getLabel());
        // Each candle's high is the systolic reading and its low the diastolic one, e.g.
        // 110.0/70.0 for the first visit.
        for (CandleEntry e : bp.getData().getDataSets().get(0).getYVals()) b.append(" ").append(e.getHigh()).append("/").append(e.getLow());
        assertEquals("Weight (kg) 05 Jan 2024=54.0 12 Feb 2024=56.5; Blood Pressure (mmHg) 110.0/70.0 124.0/82.0", b.toString());
    }

    @Test
    public void fhrRecordingsOpenTheirGraph() {
        String c = Tabs.people("tabfhr");
        // The server holds one FHR recording for the case, dated by CreateDateTime.
        TestApp.server().add("fhr", "CaseRecordNo=" + c, "CreateDateTime=02/12/2024 10:30:00", "FHRFile=OTgsMTQyLDE0NCwxNDMsMTQ1Cg==");
        PatientProfileActivity a = Tabs.profile("tabfhrp", c);
        FHRFragment f = Tabs.tab(a, 13, FHRFragment.class);
        ListView l = (ListView) f.getView().findViewById(R.id.listViewFHR);
        assertEquals(2, l.getAdapter().getCount()); // the header placeholder and the one recording
        otherPatientChanged(f);
        // The count stays 2 after the push about another patient.
        assertEquals(2, l.getAdapter().getCount());
        // Row 1's header begins with the recording's date, day first.
        assertTrue(Tabs.text(l.getAdapter().getView(1, null, l), R.id.lblListHeader).startsWith("12 Feb 2024"));
        l.performItemClick(null, 0, 0); // the header placeholder opens nothing
        l.performItemClick(null, 1, 1);
        // Because the click on position 0 started nothing, the next started activity is the one
        // from position 1: the stored-FHR graph, given a non-empty FHRID.
        Intent graph = shadowOf(a).getNextStartedActivity();
        assertEquals(Static_Stored_FHR.class.getName(), graph.getComponent().getClassName());
        assertFalse(graph.getStringExtra("FHRID").isEmpty());
        // The new-recording button starts the live series with the same PatientID the profile was
        // opened with.
        f.getView().findViewById(R.id.buttonnewFHR).performClick();
        Intent live = shadowOf(a).getNextStartedActivity();
        assertEquals(BluetoothFHRTimeSeries.class.getName(), live.getComponent().getClassName());
        assertEquals(a.getIntent().getStringExtra("PatientID"), live.getStringExtra("PatientID"));
    }

    @Test
    public void patientHomeShowsOnlyHerEdits() {
        String c = Tabs.people("tabown");
        PatientProfileActivity a = Tabs.profile("tabownp", c);
        // The profile's name view shows the patient's own user name.
        assertEquals("tabownp", Tabs.text(a.getWindow().getDecorView(), R.id.textViewProfileName));
        // Each pair gives a tab position and a button on that tab. The ANC, visit and FHR pairs
        // come last, so for a patient the expected pattern is six hidden buttons followed by three
        // shown.
        int[][] buttons = {{0, R.id.buttonEdit}, {2, R.id.buttonEdit}, {3, R.id.buttonnewPreviousPreganancy}, {8, R.id.buttonnewImmunization},
                {9, R.id.buttonnewMedication}, {10, R.id.buttonEdit}, {4, R.id.buttonnewANCDetails}, {5, R.id.buttonnewVisit}, {13, R.id.buttonnewFHR}};
        StringBuilder b = new StringBuilder();
        // Tabs.tab pages the pager and idles the looper, so each fragment exists before its button
        // is read; + means visible and - means anything else.
        for (int[] t : buttons) b.append(visible(Tabs.tab(a, t[0], Fragment.class), t[1]) ? "+" : "-");
        assertEquals("------+++", b.toString());
    }

    @Test
    public void ownCaseDeletedByAPush() {
        String c = Tabs.people("tabgone");
        PatientProfileActivity a = Tabs.profile("tabgonep", c);
        // Paging to tab 5 creates the visits fragment that is checked after the deletion.
        Tabs.tab(a, 5, Fragment.class); // ANC, visits and investigations shown
        Utility.DeleteRecords(c, a); // as a push (1032) does, which then broadcasts this
        a.sendBroadcast(new Intent(MainService.ACTION_MESSAGE_DELIVERY_DETAILS));
        ShadowLooper.idleMainLooper();
        // The fragment is found by the ViewPager's switcher tag for position 5, the same tag that
        // Tabs.tab builds.
        Fragment visits = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":5");
        // The visits list is empty once the delivery-details broadcast refreshes it after the
        // case's records are deleted.
        assertTrue(Tabs.rows(visits.getView(), R.id.expandableListView1).isEmpty());
    }
}
