/*
 * Drives the patient list, the registration form and the registration wizard through Robolectric,
 * using the helpers in Patients and the users, logins and server seeded by TestApp. Each list test
 * seeds a doctor, an ANM and patients, logs in, and runs the fetch service so the list fills. It
 * then reads rows built straight from the list's adapter. The registration tests open the form
 * from the list's floating button and check both the locally stored patient and the row that
 * reaches the server. The rejection and wizard tests instead check that no upload request was
 * queued.
 */
package elletix.coddleonline.patient;

import static elletix.coddleonline.patient.Patients.set;
import static elletix.coddleonline.patient.Patients.text;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

import elletix.coddleonline.R;
import elletix.coddleonline.TestApp;
import elletix.coddleonline.activities.*;
import elletix.coddleonline.database.*;
import elletix.coddleonline.fragments.PatientListFragment;
import elletix.coddleonline.uploader.UploderService;
import elletix.coddleonline.utility.Utility;

/** The patient list, registering a patient by the form, and the registration wizard. */
@RunWith(RobolectricTestRunner.class)
public class PatientListTest {

    /**
     * Asks the adapter for a fresh view with no recycled view, so it works for rows not laid out
     * on screen. Position 0 is the header holding the patient count, and patients start at
     * position 1.
     */
    static View row(ListView l, int i) {
        return l.getAdapter().getView(i, null, l);
    }

    @Test
    public void anmListFilterSearchAndOpen() {
        String doc = TestApp.doctor("drpl"), anm = TestApp.anm("anmpl");
        String usha = TestApp.patient("Usha", doc, anm), reena = TestApp.patient("Reena", doc, anm);
        TestApp.records(usha, doc);
        // Marks Reena discharged in her server row before the download, so the two patients differ
        // for the filter used below.
        Patients.row("patient", reena, r -> true).put("Isdischarge", "1");
        AppCompatActivity home = (AppCompatActivity) TestApp.login("anmpl", "anmpl-pw1");
        PatientListFragment f = Patients.fragment(home, PatientListFragment.class);
        // A null action makes run pick the fetch request by its service class. It returns only
        // after the fetch-complete broadcast, so the list is already filled when it is read.
        Patients.run(elletix.coddleonline.uploader.FetcherServices.class, null);
        ListView l = f.getView().findViewById(R.id.listPatient);
        assertEquals(View.GONE, f.getView().findViewById(R.id.linearViewDateAppointment).getVisibility());
        // The three rows are the count header plus the two patients.
        assertEquals(3, l.getAdapter().getCount());
        assertEquals("2 Patients", text(row(l, 0), R.id.textnoofPatients));
        // The order of the two patients is not asserted, so Usha's row is found by her name in row
        // 1 or row 2.
        View first = row(l, "Usha".equals(text(row(l, 1), R.id.Tvname)) ? 1 : 2);
        assertTrue(text(first, R.id.tvDoctorName).startsWith("Assigned to : "));
        assertEquals(usha, text(first, R.id.casenotv));
        // The LMP comes from the records seeded for Usha and is shown in the display format
        // returned by Utility.GetFormatedDateTime.
        assertEquals(Utility.GetFormatedDateTime("11/20/2023"), text(first, R.id.lmptv));

        row(l, 0).findViewById(R.id.filterimageView).performClick(); // the ANM's filter: delivered only
        ShadowLooper.idleMainLooper();
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing the first filter item and confirming it leaves the header plus one patient, and
        // that patient is Reena, the one marked discharged.
        filter.getListView().performItemClick(null, 0, 0);
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, l.getAdapter().getCount());
        assertEquals("Reena", text(row(l, 1), R.id.Tvname));

        set(home.getWindow().getDecorView(), R.id.editTextSearchPatient, "ush"); // the home's search box
        // The search gives one match for "ush", and the header count follows the match count.
        assertEquals("1 Patients", text(row(l, 0), R.id.textnoofPatients));
        assertEquals("Usha", text(row(l, 1), R.id.Tvname));
        // In the ANM's list the assignee is the doctor, shown with "Dr. " before the doctor's
        // login name.
        assertEquals("Assigned to : Dr. drpl", text(row(l, 1), R.id.tvDoctorName));

        // A broadcast with the list's action and a Count_value extra replaces the header text with
        // that progress string. After the reload, the filtered rows are shown again with Reena in
        // row 1.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("coddleonline.uploader.action.AnmList").putExtra("Count_value", "Downloaded 1 of 2"));
        ShadowLooper.idleMainLooper();
        assertEquals("Downloaded 1 of 2", text(f.getView(), R.id.textnoofPatients));
        assertEquals("Reena", text(row(l, 1), R.id.Tvname)); // reloaded, still filtered

        // Clicking Reena's row must start the profile with the PatientID the server gave her, not
        // with her case number.
        l.performItemClick(row(l, 1), 1, 1);
        PatientProfileActivity profile = Patients.started(PatientProfileActivity.class);
        assertEquals(Patients.row("patient", reena, r -> true).get("PatientID"), profile.getIntent().getStringExtra("PatientID"));
        assertEquals("Reena", text(profile.getWindow().getDecorView(), R.id.textViewProfileName));
    }

    /** A doctor's search shows each patient's ANM, as the unsearched list does. */
    @Test
    public void doctorSearchShowsEachPatientsAnm() {
        String doc = TestApp.doctor("drsrch");
        TestApp.patient("Lata", doc, TestApp.anm("anmsrch"));
        AppCompatActivity home = (AppCompatActivity) TestApp.login("drsrch", "drsrch-pw1");
        PatientListFragment f = Patients.fragment(home, PatientListFragment.class);
        Patients.run(elletix.coddleonline.uploader.FetcherServices.class, null);
        set(home.getWindow().getDecorView(), R.id.editTextSearchPatient, "lat");
        // In a doctor's search each row shows the ANM's login name after "Assigned to : ", with no
        // "Dr. " prefix.
        assertEquals("Assigned to : anmsrch", text(row(f.getView().findViewById(R.id.listPatient), 1), R.id.tvDoctorName));
    }

    /**
     * Creates the ANM "anmreg", logs in as her and presses the floating button on her patient
     * list. It returns the registration activity, built from the intent that the button started.
     */
    static PatientRegistration form() {
        TestApp.anm("anmreg");
        AppCompatActivity home = (AppCompatActivity) TestApp.login("anmreg", "anmreg-pw1");
        Patients.fragment(home, PatientListFragment.class).getView().findViewById(R.id.buttonFloatPatientRegistration).performClick();
        return Patients.started(PatientRegistration.class);
    }

    @Test
    public void registerStoresAndUploads() {
        PatientRegistration a = form();
        View v = a.getWindow().getDecorView();
        // The case record number is filled in before any input, carries the "CODM-" prefix, and
        // its field is disabled.
        String caseNo = text(v, R.id.textViewPatientEditCaseRecordno);
        assertTrue(caseNo.startsWith("CODM-"));
        assertFalse(v.findViewById(R.id.textViewPatientEditCaseRecordno).isEnabled());
        set(v, R.id.textViewPatientEditName, "Kavita Rao");
        set(v, R.id.textViewPatientEditAge, "27");
        set(v, R.id.textViewPatientEditMobile, "9822001122");
        set(v, R.id.textViewPatientEditMarriedyears, "2");
        set(v, R.id.edittextPatientMarriedmonths, "3");
        ((Spinner) v.findViewById(R.id.spinnerWifeBloodGroup)).setSelection(1);
        v.findViewById(R.id.btnlSubmit).performClick();
        assertTrue(a.isFinishing());
        PatientANMMappingAdapter mappings = new PatientANMMappingAdapter(a);
        mappings.open();
        // UserRoleCL.UserID holds the logged-in user's id, and the name search "Kavita" finds the
        // new patient among her mappings.
        PatientDetailsCL p = mappings.GetDetailsbySearch(elletix.coddleonline.database.UserRoleCL.UserID, "Kavita").get(0).getPatientListCL();
        // Married 2 years and 3 months is stored as a count of months: 2 × 12 + 3 = 27.
        assertEquals("27", p._MarriedYears); // months
        // Blood group dropdown position 1 is stored as "A+".
        assertEquals("A+", p._WifeBloodGroup);
        // The upload is started by the all-uploads action and matched on the server by the case
        // number that the form generated.
        Map<String, String> sent = Patients.upload(UploderService.ACTION_UPLOADALL, "patient", caseNo, r -> true);
        assertEquals("Kavita Rao", sent.get("PatientName"));
        // Once uploaded, the local mapping is found by the PatientID the server assigned, so the
        // local record must carry the server's id.
        TestApp.until(() -> mappings.GetDetailsbyPatientID(sent.get("PatientID")) != null); // now known by the server's id
        elletix.coddleonline.database.CaseAdapter cases = new elletix.coddleonline.database.CaseAdapter(a);
        cases.open();
        // The local case table is also reached through the server's PatientID and still holds the
        // form's case number.
        assertEquals(caseNo, cases.GetDetailsbyPatientID(sent.get("PatientID"))._CaseNo); // her case follows her
    }

    /** The form's rejected values: each keeps it open with the field's message; BPL no. only with BPL. */
    @Test
    public void registerRejectsBadValues() {
        PatientRegistration a = form();
        View v = a.getWindow().getDecorView();
        // The BPL number field stays disabled until BPL status position 1 is chosen, and the idle
        // lets the spinner's listener run.
        assertFalse(v.findViewById(R.id.textViewPatientEditBplno).isEnabled());
        ((Spinner) v.findViewById(R.id.spinnerBplstatus)).setSelection(1);
        ShadowLooper.idleMainLooper();
        assertTrue(v.findViewById(R.id.textViewPatientEditBplno).isEnabled());
        int[] ids = {R.id.textViewPatientEditName, R.id.textViewPatientEditAge, R.id.textViewPatientEditMobile,
                R.id.textViewPatientEditMarriedyears, R.id.edittextPatientMarriedmonths};
        // Empty married years and months are accepted, so in each round only the field under test
        // holds a bad value.
        String[] good = {"Kavita", "30", "9822001122", "", ""};
        // Each entry is an index into ids, the bad value and the expected error. The age is tried
        // just below and just above its stated range, years at 0 and months at 12.
        Object[][] bad = {{0, "Kav@ta", "Only alphabets and numbers are accepted."}, {1, "9", "Please Enter Age between 10 and 100"},
                {1, "101", "Please Enter Age between 10 and 100"}, {2, "12345", "Enter 8,10 or 11 digit mobile or phone number."},
                {3, "0", "Please Enter Years between 1 and 100"}, {4, "12", "Please Enter Months between 1 and 11"}};
        for (Object[] b : bad) {
            // Every round rewrites all five fields, so a bad value from an earlier round cannot
            // carry over.
            for (int i = 0; i < ids.length; i++) set(v, ids[i], i == (int) b[0] ? (String) b[1] : good[i]);
            v.findViewById(R.id.btnlSubmit).performClick();
            assertFalse(a.isFinishing());
            // String.valueOf turns the CharSequence error into text, or into "null" when no error
            // is set, so a missing error fails the comparison.
            assertEquals(b[2], String.valueOf(((EditText) v.findViewById(ids[(int) b[0]])).getError()));
        }
        // None of the rejected submits queued a start of the upload service. This call also
        // empties the pending requests.
        assertFalse(Patients.uploadStarted());
    }

    /** The registration wizard: the four pages in order, each page's check gating the next one (dropdowns chosen), then the review; nothing is stored. */
    @Test
    public void wizardPagesChecksAndReview() {
        TestApp.anm("anmwiz");
        TestApp.login("anmwiz", "anmwiz-pw1");
        // The wizard is built directly rather than from a started intent, after the login has set
        // the user.
        PatientWizardActivity w = Robolectric.buildActivity(PatientWizardActivity.class).setup().get();
        Button next = w.findViewById(R.id.wizardNext);
        String[] titles = {"Patient Details", "Obstetric Chart", "Medical History", "Sign Up"};
        String[][] fields = {{"textViewPatientEditName", "Meena", "textViewPatientEditAge", "7", "textViewPatientEditMobile", "9822001122",
                "textViewPatientEditHusbandname", "Raj", "textViewPatientEditWifeOccupation", "Teacher", "textViewPatientEditHusbandOccupation", "Farmer",
                "textViewPatientEditMarriedMonths", "3"},
                {"textViewEditMenstrualHistory", "Regular", "textViewEditPreviousCycles", "28 days"}, {"edittextViewMedicalHistory", "None"}, {}};
        for (int page = 0; page < 4; page++) {
            View v = current(w);
            assertEquals(titles[page], text(v, android.R.id.title));
            // The three-argument assertEquals names the page on failure. Next is disabled on
            // entering every page except the sign-up page.
            assertEquals(titles[page], page == 3, next.isEnabled()); // only the sign-up page may stay empty
            // Field ids are resolved by resource name from the name/value pairs in fields.
            for (int i = 0; i < fields[page].length; i += 2) set(v, w.getResources().getIdentifier(fields[page][i], "id", w.getPackageName()), fields[page][i + 1]);
            // The TB radio on the medical history page is set to yes, and the review later shows
            // it as a TB line ending in Yes.
            if (page == 2) ((RadioButton) v.findViewById(R.id.radioTBYes)).setChecked(true);
            ShadowLooper.idleMainLooper();
            // On the first page the age 7 keeps Next disabled. A valid age and the two dropdown
            // choices then enable it.
            if (page == 0) {
                assertFalse(next.isEnabled()); // the age 7 is rejected
                set(v, R.id.textViewPatientEditAge, "29");
                ((Spinner) v.findViewById(R.id.spinnerBplstatus)).setSelection(1);
                ((Spinner) v.findViewById(R.id.spinnerWifeBloodGroup)).setSelection(2);
            }
            // The idle lets the checks triggered by text changes and spinner selections run before
            // Next is read.
            ShadowLooper.idleMainLooper();
            assertTrue(titles[page], next.isEnabled());
            next.performClick();
            ShadowLooper.idleMainLooper();
        }
        // After four presses of Next the shown page is the review, a list whose items are strings.
        ListView review = current(w).findViewById(android.R.id.list);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < review.getAdapter().getCount(); i++) lines.add((String) review.getAdapter().getItem(i));
        assertEquals("PATIENT DETAILS", lines.get(0));
        // BPL position 1 reads "Yes" and wife blood group position 2 reads "B+". The husband's
        // "A+" appears without any choice made in this test.
        assertTrue(lines.toString(), lines.containsAll(List.of("Menstrual History: Regular", "PREVIOUS_CYCLE: 28 days", "SIGN UP",
                "BPL Status: Yes", "Wife Blood Group: B+", "Husband BloodGroup: A+", "Married Months: 3")));
        assertTrue(lines.toString(), lines.stream().anyMatch(s -> s.contains("Meena")) && lines.stream().anyMatch(s -> s.matches("TB.*Yes")));
        // Next on the review finishes the wizard, and no upload request is queued.
        next.performClick();
        assertTrue(w.isFinishing());
        assertFalse(Patients.uploadStarted());
    }

    static View current(PatientWizardActivity w) {
        // The shown page is taken to be the fragment whose menu is visible, which the support
        // pager adapter sets only on its current item. The first such fragment that has a view is
        // returned.
        for (Fragment f : w.getSupportFragmentManager().getFragments()) if (f.isMenuVisible() && f.getView() != null) return f.getView();
        throw new AssertionError("no page");
    }
}
