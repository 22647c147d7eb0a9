package elletix.coddleonline.patient;

import static elletix.coddleonline.patient.Patients.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import elletix.coddleonline.R;
import elletix.coddleonline.TestApp;
import elletix.coddleonline.activities.PatientProfileActivity;
import elletix.coddleonline.activities.PatientRegistration;
import elletix.coddleonline.activities.PatientWizardActivity;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.PatientANMMappingAdapter;
import elletix.coddleonline.database.PatientDetailsCL;
import elletix.coddleonline.fragments.PatientListFragment;
import elletix.coddleonline.uploader.FetcherServices;
import elletix.coddleonline.uploader.UploderService;
import elletix.coddleonline.utility.Utility;

/** J10-J12: the patient list, registering a patient by the form, and the registration wizard. */
@RunWith(RobolectricTestRunner.class)
public class PatientListTest {

    static ListView list(PatientListFragment f) {
        return (ListView) f.getView().findViewById(R.id.listPatient);
    }

    static View row(ListView l, int i) {
        return l.getAdapter().getView(i, null, l);
    }

    @Test
    public void anmListFilterSearchAndOpen() {
        String doc = TestApp.doctor("drpl"), anm = TestApp.anm("anmpl");
        String usha = TestApp.patient("Usha", doc, anm), reena = TestApp.patient("Reena", doc, anm);
        TestApp.records(usha, doc);
        Patients.serverPatient(reena).put("Isdischarge", "1");
        FragmentActivity home = (FragmentActivity) TestApp.login("anmpl", "anmpl-pw1");
        PatientListFragment f = Patients.fragment(home, PatientListFragment.class);
        Patients.run(FetcherServices.class, FetcherServices.ACTION_FETCHANMDATA);
        ListView l = list(f);
        assertEquals(3, l.getAdapter().getCount());
        assertEquals("2 Patients", text(row(l, 0), R.id.textnoofPatients));
        assertEquals(View.VISIBLE, row(l, 0).findViewById(R.id.filterimageView).getVisibility());
        View first = row(l, 1);
        assertEquals("Usha", text(first, R.id.Tvname));
        assertTrue(text(first, R.id.tvDoctorName).startsWith("Assigned to : "));
        assertEquals(usha, text(first, R.id.casenotv));
        assertEquals(Utility.GetFormatedDateTime("11/20/2023"), text(first, R.id.lmptv));
        assertEquals(View.GONE, f.getView().findViewById(R.id.linearViewDateAppointment).getVisibility());

        // the filter: only the delivered patient
        row(l, 0).findViewById(R.id.filterimageView).performClick();
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        filter.getListView().performItemClick(null, 0, 0);
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(2, l.getAdapter().getCount());
        assertEquals("Reena", text(row(l, 1), R.id.Tvname));

        // search by name, through the home's search box
        ((EditText) home.findViewById(R.id.editTextSearchPatient)).setText("ush");
        assertEquals(2, l.getAdapter().getCount());
        assertEquals("1 Patients", text(row(l, 0), R.id.textnoofPatients));

        // a download broadcast refreshes the list and shows its count line
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("coddleonline.uploader.action.AnmList").putExtra("Count_value", "Downloaded details of 1 out of 2 Patients"));
        ShadowLooper.idleMainLooper();
        assertEquals("Downloaded details of 1 out of 2 Patients", text(f.getView(), R.id.textnoofPatients));
        assertEquals(3, l.getAdapter().getCount());

        // tap opens the profile
        l.performItemClick(row(l, 1), 1, 1);
        PatientProfileActivity profile = Patients.started(PatientProfileActivity.class);
        assertEquals(Patients.serverPatient(usha).get("PatientID"), profile.getIntent().getStringExtra("PatientID"));
        assertEquals("Usha", text(profile.getWindow().getDecorView(), R.id.textViewProfileName));
    }

    static PatientRegistration form() {
        TestApp.anm("anmreg");
        FragmentActivity home = (FragmentActivity) TestApp.login("anmreg", "anmreg-pw1");
        Patients.fragment(home, PatientListFragment.class).getView().findViewById(R.id.buttonFloatPatientRegistration).performClick();
        return Patients.started(PatientRegistration.class);
    }

    static void fill(PatientRegistration a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    @Test
    public void registerStoresAndUploads() {
        PatientRegistration a = form();
        String caseNo = text(a.getWindow().getDecorView(), R.id.textViewPatientEditCaseRecordno);
        assertTrue(caseNo.startsWith("CODM-"));
        assertFalse(a.findViewById(R.id.textViewPatientEditCaseRecordno).isEnabled());
        fill(a, R.id.textViewPatientEditName, "Kavita Rao");
        fill(a, R.id.textViewPatientEditAge, "27");
        fill(a, R.id.textViewPatientEditMobile, "9822001122");
        fill(a, R.id.textViewPatientEditMarriedyears, "2");
        fill(a, R.id.edittextPatientMarriedmonths, "3");
        ((Spinner) a.findViewById(R.id.spinnerWifeBloodGroup)).setSelection(1);
        a.findViewById(R.id.btnlSubmit).performClick();
        assertTrue(a.isFinishing());

        CaseAdapter cases = new CaseAdapter(a);
        cases.open();
        CaseCL c = cases.GetDetailsbyCaseNo(caseNo);
        PatientDetailsCL p = c.getPatientListCL();
        assertEquals("Kavita Rao", p.patientName);
        assertEquals("27", String.valueOf(p._Age));
        assertEquals("27", p._MarriedYears);
        assertEquals("A+", p._WifeBloodGroup);
        PatientANMMappingAdapter mappings = new PatientANMMappingAdapter(a);
        mappings.open();
        assertNotNull(mappings.GetDetailsbyPatientID(p.patientID));

        java.util.Map<String, String> sent = Patients.upload(UploderService.ACTION_UPLOADALL, "patient", caseNo, r -> true);
        assertEquals("Kavita Rao", sent.get("PatientName"));
        TestApp.until(() -> cases.GetDetailsbyCaseNo(caseNo).getPatientListCL().patientID.equals(sent.get("PatientID")));
    }

    /** The form's rejected values: each keeps the form open with the field's message. */
    @Test
    public void registerRejectsBadValues() {
        PatientRegistration a = form();
        EditText bpl = a.findViewById(R.id.textViewPatientEditBplno);
        assertFalse(bpl.isEnabled());
        ((Spinner) a.findViewById(R.id.spinnerBplstatus)).setSelection(1);
        ShadowLooper.idleMainLooper();
        assertTrue(bpl.isEnabled());
        String[][] bad = {{"name", "Kav@ta", "Only alphabets and numbers are accepted."}, {"age", "9", "Please Enter Age between 10 and 100"},
                {"age", "101", "Please Enter Age between 10 and 100"}, {"mobile", "12345", "Enter 8,10 or 11 digit mobile or phone number."},
                {"years", "0", "Please Enter Years between 1 and 100"}, {"months", "12", "Please Enter Months between 1 and 11"}};
        int[] ids = {R.id.textViewPatientEditName, R.id.textViewPatientEditAge, R.id.textViewPatientEditMobile,
                R.id.textViewPatientEditMarriedyears, R.id.edittextPatientMarriedmonths};
        String[] fields = {"name", "age", "mobile", "years", "months"}, good = {"Kavita", "30", "9822001122", "", ""};
        for (String[] b : bad) {
            for (int i = 0; i < ids.length; i++) fill(a, ids[i], fields[i].equals(b[0]) ? b[1] : good[i]);
            a.findViewById(R.id.btnlSubmit).performClick();
            assertFalse(b[0], a.isFinishing());
            EditText field = a.findViewById(ids[java.util.Arrays.asList(fields).indexOf(b[0])]);
            assertEquals(b[0], b[2], String.valueOf(field.getError()));
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /** J12: the wizard's pages in order, each page's check gating the next one, then the review. */
    @Test
    public void wizardPagesChecksAndReview() {
        TestApp.anm("anmwiz");
        TestApp.login("anmwiz", "anmwiz-pw1");
        PatientWizardActivity w = Robolectric.buildActivity(PatientWizardActivity.class).setup().get();
        ViewPager pager = w.findViewById(R.id.pager);
        Button next = w.findViewById(R.id.wizardNext);
        String[] titles = {"Patient Details", "Obstetric Chart", "Medical History", "Sign Up"};
        for (int page = 0; page < 4; page++) {
            View v = current(w, pager);
            assertEquals(titles[page], text(v, android.R.id.title));
            if (page < 3) assertFalse(titles[page], next.isEnabled());
            if (page == 0) {
                ((EditText) v.findViewById(R.id.textViewPatientEditName)).setText("Meena");
                ((EditText) v.findViewById(R.id.textViewPatientEditAge)).setText("7");
                ((EditText) v.findViewById(R.id.textViewPatientEditMobile)).setText("9822001122");
                ((EditText) v.findViewById(R.id.textViewPatientEditHusbandname)).setText("Raj");
                ((EditText) v.findViewById(R.id.textViewPatientEditWifeOccupation)).setText("Teacher");
                ((EditText) v.findViewById(R.id.textViewPatientEditHusbandOccupation)).setText("Farmer");
                ShadowLooper.idleMainLooper();
                assertFalse(next.isEnabled());
                ((EditText) v.findViewById(R.id.textViewPatientEditAge)).setText("29");
            } else if (page == 1) {
                ((EditText) v.findViewById(R.id.textViewEditMenstrualHistory)).setText("Regular");
                ((EditText) v.findViewById(R.id.textViewEditPreviousCycles)).setText("28 days");
            } else if (page == 2) {
                ((EditText) v.findViewById(R.id.edittextViewMedicalHistory)).setText("None");
                ((RadioButton) v.findViewById(R.id.radioTBYes)).setChecked(true);
            }
            ShadowLooper.idleMainLooper();
            assertTrue(titles[page], next.isEnabled());
            next.performClick();
            ShadowLooper.idleMainLooper();
        }
        ListView review = (ListView) current(w, pager).findViewById(android.R.id.list);
        ArrayList<String> lines = new ArrayList<>();
        for (int i = 0; i < review.getAdapter().getCount(); i++) lines.add((String) review.getAdapter().getItem(i));
        assertEquals("PATIENT DETAILS", lines.get(0));
        assertTrue(lines.toString(), lines.contains("Menstrual History: Regular"));
        assertTrue(lines.toString(), lines.contains("PREVIOUS_CYCLE: 28 days"));
        assertTrue(lines.toString(), lines.stream().anyMatch(s -> s.contains("Meena")));
        assertTrue(lines.toString(), lines.stream().anyMatch(s -> s.startsWith("TB") && s.endsWith("Yes")));
        next.performClick();
        assertTrue(w.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    static View current(PatientWizardActivity w, ViewPager pager) {
        for (android.support.v4.app.Fragment f : w.getSupportFragmentManager().getFragments())
            if (f.getUserVisibleHint() && f.getView() != null && f.isMenuVisible()) return f.getView();
        throw new AssertionError("no page " + pager.getCurrentItem());
    }
}
