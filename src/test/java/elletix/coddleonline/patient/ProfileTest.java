/*
 * Exercises the patient profile and its tab fragments through Robolectric. Each test seeds users
 * and a patient with TestApp and opens the profile with Patients.profile or Patients.open. It then
 * moves the ViewPager to a tab and finds that tab's fragment by class. Edits are submitted through
 * the tab's form or through a started activity's form. Patients.upload then runs the matching
 * upload action and returns the server row, so the test compares what was typed with what the
 * server stores. Rejection tests submit bad values in turn, expect the form to stay open, and
 * expect no queued upload.
 */
package elletix.coddleonline.patient;

import static elletix.coddleonline.patient.Patients.set;
import static elletix.coddleonline.patient.Patients.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import elletix.coddleonline.R;
import elletix.coddleonline.TestApp;
import elletix.coddleonline.activities.*;
import elletix.coddleonline.fragments.*;
import elletix.coddleonline.uploader.UploderService;
import elletix.coddleonline.utility.Utility;

/** The profile screen and its tabs: patient information, medical history, obstetric chart, previous pregnancies, ANC, visits. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** Shows the tab and returns its view. */
    static View tab(PatientProfileActivity a, int position, Class<? extends Fragment> c) {
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(position);
        // The idle lets the pager create and attach the selected tab's fragment before the
        // fragment is looked up.
        ShadowLooper.idleMainLooper();
        return Patients.fragment(a, c).getView();
    }

    /**
     * Fills a fake menu through the activity's own callback and, if the menu has any item, selects
     * the first one. A caller may then find an activity started by that choice. Returns the item
     * count.
     */
    static int menuSize(PatientProfileActivity a) {
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        if (menu.size() > 0) a.onOptionsItemSelected(menu.getItem(0));
        return menu.size();
    }

    /** As a patient: her home shows her name, age and 14 tabs, offers the appointment request and no edit. */
    @Test
    public void patientLogsIntoHerProfile() {
        TestApp.patient("Lata", TestApp.doctor("drpathome"), TestApp.anm("anmpathome"));
        // A patient's login lands directly on her own profile activity.
        PatientProfileActivity a = (PatientProfileActivity) TestApp.login("Lata", "Lata-pw1");
        View v = a.getWindow().getDecorView();
        assertEquals("Lata", text(v, R.id.textViewProfileName));
        assertEquals("Age: 26", text(v, R.id.textViewProfileAge));
        assertEquals(14, ((ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.GONE, tab(a, 0, PatientInfoFragment.class).findViewById(R.id.buttonEdit).getVisibility());
        // The one menu item starts the appointment request, which the next line checks was
        // started.
        assertEquals(1, menuSize(a));
        Patients.started(AddApointmentPatient.class);
        // A second profile, built from the same intent, is driven through pause, resume and
        // recreation.
        ActivityController<PatientProfileActivity> c = Robolectric.buildActivity(PatientProfileActivity.class, a.getIntent()).setup();
        tab(c.get(), 2, ObstetricchartFragment.class); // the obstetric chart and delivery details tabs exist too
        tab(c.get(), 10, DeliveryDetailsFragment.class);
        Intent chart = new Intent("elletix.coddleonline.xmpp.action.OBSTETRIC_CHART");
        // Counts the receivers for the chart action once the chart tab exists. The count must be
        // unchanged after pause and resume.
        int heard = shadowOf(a.getApplication()).getReceiversForIntent(chart).size();
        c.pause().resume(); // away and back: the chart listens once, not once more
        assertEquals(heard, shadowOf(a.getApplication()).getReceiversForIntent(chart).size());
        PatientProfileActivity turned = c.recreate().get(); // the screen turned
        assertEquals("Lata", text(tab(turned, 0, PatientInfoFragment.class), R.id.textViewPatientName));
    }

    /** Patient information: view; rejected values keep the editor open; an edit is saved, shown in the header and uploaded. */
    @Test
    public void patientInfoEditSaveUpload() {
        String caseNo = TestApp.patient("Asha", TestApp.doctor("drinfo"), TestApp.anm("anminfo"));
        PatientProfileActivity a = Patients.profile("anminfo", caseNo);
        View v = tab(a, 0, PatientInfoFragment.class);
        assertEquals(caseNo, text(v, R.id.textViewPatientCaseRecordno));
        assertEquals("B+", text(v, R.id.textViewPatientWifeBloodGroup));
        v.findViewById(R.id.buttonEdit).performClick();
        assertFalse(v.findViewById(R.id.textViewPatientEditCaseRecordno).isEnabled());
        // Each row is a name, an age and a mobile number: age 101, age 9, a two-digit mobile, and
        // a name containing "$". Each submit must leave the editor visible.
        for (String[] b : new String[][]{{"Asha Devi", "101", "9890011223"}, {"Asha Devi", "9", "9890011223"}, {"Asha Devi", "31", "12"}, {"A$ha", "31", "9890011223"}}) {
            set(v, R.id.textViewPatientEditName, b[0]);
            set(v, R.id.textViewPatientEditAge, b[1]);
            set(v, R.id.textViewPatientEditMobile, b[2]);
            v.findViewById(R.id.btnlSubmit).performClick();
            assertEquals(View.VISIBLE, v.findViewById(R.id.scrollViewPatientEditProfile).getVisibility());
        }
        // None of the rejected edits queued an upload.
        assertFalse(Patients.uploadStarted());
        set(v, R.id.textViewPatientEditName, "Asha Devi");
        // Only the name is reset here. The age 31 and the mobile number left from the last
        // rejected row are valid, so this submit succeeds.
        v.findViewById(R.id.btnlSubmit).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.scrollViewPatientProfile).getVisibility());
        assertEquals("Asha Devi", text(v, R.id.textViewPatientName));
        // The saved name and age also reach the activity header, outside the tab.
        assertEquals("Asha Devi", text(a.getWindow().getDecorView(), R.id.textViewProfileName));
        assertEquals("Age: 31", text(a.getWindow().getDecorView(), R.id.textViewProfileAge));
        // The server row is matched on the new name, because the patient's row already exists
        // under her old name.
        assertEquals("31", Patients.upload(UploderService.ACTION_UPLOAD_PATIENT_INFO, "patient", caseNo, r -> "Asha Devi".equals(r.get("PatientName"))).get("Age"));
    }

    /** No history yet opens the editor; history and obstetric fields (LMP by the picker) are saved and both uploaded. */
    @Test
    public void medicalHistorySaveUpload() {
        String caseNo = TestApp.patient("Sita", TestApp.doctor("drhistory"), TestApp.anm("anmhistory"));
        PatientProfileActivity a = Patients.profile("anmhistory", caseNo);
        View v = tab(a, 1, MedicalhistoryFragment.class);
        // With no history saved yet, the tab opens in edit mode.
        assertEquals(View.VISIBLE, v.findViewById(R.id.linearEditHistory).getVisibility());
        set(v, R.id.edittextViewMedicalHistory, "Asthma");
        ((RadioButton) v.findViewById(R.id.radioDiabetesYes)).setChecked(true);
        v.findViewById(R.id.btnlSubmit).performClick();
        // The first submit fails only on the missing LMP.
        assertEquals("Please Enter LMP Details.", String.valueOf(((EditText) v.findViewById(R.id.textViewEditLMPDetails)).getError()));
        // A touch-down on the LMP field opens the date picker. The chosen date is then delivered
        // by calling onDateSet directly.
        v.findViewById(R.id.textViewEditLMPDetails).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper();
        // DatePicker months count from zero, so month 0 with day 15 gives 15 Jan 2024.
        Patients.fragment(a, MedicalhistoryFragment.class).onDateSet(null, 2024, 0, 15); // picked in the dialog
        assertEquals("15 Jan 2024", text(v, R.id.textViewEditLMPDetails));
        set(v, R.id.textViewEditMenstrualHistory, "Regular");
        set(v, R.id.textViewEditPreviousCycles, "28 days");
        ((Spinner) v.findViewById(R.id.textViewEditThisPreganancyType)).setSelection(1);
        v.findViewById(R.id.btnlSubmit).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.linearHistoryDetails).getVisibility());
        assertEquals("Yes", text(v, R.id.textViewDiabetes));
        assertEquals("Single", text(v, R.id.textViewThisPreganancyType));
        Map<String, String> history = Patients.upload(UploderService.ACTION_UPLOAD_MEDICAL_HISTORY, "medicalhistory", caseNo, r -> true);
        // The yes diabetes radio is stored as "1".
        assertEquals("Asthma 1", history.get("MedicalHistory") + " " + history.get("Diabetes"));
        Map<String, String> chart = Patients.upload(UploderService.ACTION_UPLOAD_OBSTETRIC_CHART, "obstetric", caseNo, r -> true);
        // The same LMP is uploaded as 01/15/2024, in month/day/year order.
        assertEquals("01/15/2024", chart.get("LMP"));
        // The tab computes the EDD, and the server value equals its displayed text converted to
        // the database format.
        assertEquals(Utility.ConvertDisplaydatetodatabasedate(text(v, R.id.textViewEDD)), chart.get("EDD"));
        // once the profile is closed, a delivery notice no longer reaches its tab
        ActivityController<PatientProfileActivity> closed = Robolectric.buildActivity(PatientProfileActivity.class, a.getIntent()).setup();
        tab(closed.get(), 1, MedicalhistoryFragment.class);
        // This profile is destroyed before the broadcast, so its tab must no longer react to it.
        // The first profile, still open, must not finish because of it.
        closed.pause().stop().destroy();
        a.sendBroadcast(new Intent("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS"));
        ShadowLooper.idleMainLooper();
        assertFalse(a.isFinishing());
    }

    /** As the doctor: the downloaded chart edited and uploaded; her ANC tab is read-only and she has no menu. */
    @Test
    public void obstetricChartEditUpload() {
        String doc = TestApp.doctor("drchart"), caseNo = TestApp.patient("Gita", doc, TestApp.anm("anmchart"));
        // Seeds Gita's server records, including the LMP 11/20/2023 that the chart below shows as
        // 20 Nov 2023.
        TestApp.records(caseNo, doc);
        PatientProfileActivity a = Patients.profile("drchart", caseNo);
        // The doctor's profile offers no menu items.
        assertEquals(0, menuSize(a));
        View v = tab(a, 2, ObstetricchartFragment.class);
        assertEquals("20 Nov 2023", text(v, R.id.textViewLMP));
        v.findViewById(R.id.buttonEdit).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.scrollViewEditObstetricChart).getVisibility());
        set(v, R.id.textViewEditMenstrualHistory, "Irregular");
        ((Spinner) v.findViewById(R.id.textViewEditThisPreganancyType)).setSelection(2);
        v.findViewById(R.id.btnlSubmit).performClick();
        // Pregnancy type dropdown position 2 is Twins, and position 1 is Single.
        assertEquals("Twins", text(v, R.id.textViewThisPreganancyType));
        Map<String, String> chart = Patients.upload(UploderService.ACTION_UPLOAD_OBSTETRIC_CHART, "obstetric", caseNo, r -> "Irregular".equals(r.get("MenstrualHistory")));
        // The LMP is uploaded unchanged alongside the edited pregnancy type.
        assertEquals("Twins 11/20/2023", chart.get("ThisPregnancyType") + " " + chart.get("LMP"));
        // The button for adding ANC details is hidden for the doctor.
        assertEquals(View.GONE, tab(a, 4, AncFragment.class).findViewById(R.id.buttonnewANCDetails).getVisibility());
    }

    static View group(View tab, int i, boolean child) {
        ExpandableListView l = tab.findViewById(R.id.expandableListView1);
        // A child view is child 0 of group i, and a group view is built collapsed.
        return child ? l.getExpandableListAdapter().getChildView(i, 0, true, null, l) : l.getExpandableListAdapter().getGroupView(i, false, null, l);
    }

    static View form(Activity a) {
        // Returns the activity's content root, from which the form's fields are found.
        return a.findViewById(android.R.id.content);
    }

    /** Previous pregnancies: add (serial no. pre-filled), rejected ages, upload; edit from the list's pencil to whole years; the next add gets no. 2, aged in months only. */
    @Test
    public void previousPregnancyAddEdit() {
        String caseNo = TestApp.patient("Uma", TestApp.doctor("drprevpreg"), TestApp.anm("anmprevpreg"));
        tab(Patients.profile("anmprevpreg", caseNo), 3, PreviousPreganancyFragment.class).findViewById(R.id.buttonnewPreviousPreganancy).performClick();
        PreviousPreganancyActivity p = Patients.started(PreviousPreganancyActivity.class);
        View v = form(p);
        assertEquals("1", text(v, R.id.textViewPreviousPreganancyEditChildSrno));
        // Each row is an age in years and in months: 123 years, then 12 months, and both are
        // rejected.
        for (String[] age : new String[][]{{"123", "2"}, {"3", "12"}}) {
            set(v, R.id.textViewPreviousPreganancyEditAge, age[0]);
            set(v, R.id.edittextPatientMarriedmonths, age[1]);
            v.findViewById(R.id.btnlSubmit).performClick();
            assertFalse(p.isFinishing());
        }
        set(v, R.id.edittextPatientMarriedmonths, "2");
        ((Spinner) v.findViewById(R.id.spinnerGender)).setSelection(2);
        set(v, R.id.textViewPreviousPreganancyEditBirthWt, "2.8");
        // The years stay 3 from the last rejected row, now with 2 months.
        v.findViewById(R.id.btnlSubmit).performClick();
        assertTrue(p.isFinishing());
        Map<String, String> sent = Patients.upload(UploderService.ACTION_UPLOAD_PREVIOUS_PREGANANCY, "prevpregnancy", caseNo, r -> true);
        // 3 years and 2 months are sent as 3 × 12 + 2 = 38 months.
        assertEquals("38 Female 2.8", sent.get("Age") + " " + sent.get("Sex") + " " + sent.get("BirthWt"));

        // Reopens the profile so the list is reloaded, then presses the pencil on the first
        // pregnancy's group row.
        group(tab(Patients.open(caseNo), 3, PreviousPreganancyFragment.class), 0, false).findViewById(R.id.imageViewEdit).performClick();
        v = form(Patients.started(PreviousPreganancyActivity.class));
        // The stored 38 months are split back into 3 years and 2 months.
        assertEquals("3 2", text(v, R.id.textViewPreviousPreganancyEditAge) + " " + text(v, R.id.edittextPatientMarriedmonths));
        set(v, R.id.textViewPreviousPreganancyEditLabour, "Normal");
        set(v, R.id.edittextPatientMarriedmonths, ""); // whole years
        v.findViewById(R.id.btnlSubmit).performClick();
        // With the months blank the age counts whole years, 3 × 12 = 36. The row is matched by its
        // new labour value.
        assertEquals("36", Patients.upload(UploderService.ACTION_UPLOAD_PREVIOUS_PREGANANCY, "prevpregnancy", caseNo, r -> "Normal".equals(r.get("Labour"))).get("Age"));
        tab(Patients.open(caseNo), 3, PreviousPreganancyFragment.class).findViewById(R.id.buttonnewPreviousPreganancy).performClick();
        v = form(Patients.started(PreviousPreganancyActivity.class));
        // The serial number counts on from the pregnancy already stored.
        assertEquals("2", text(v, R.id.textViewPreviousPreganancyEditChildSrno));
        set(v, R.id.edittextPatientMarriedmonths, "5"); // months only
        v.findViewById(R.id.btnlSubmit).performClick();
        // Only the months are given and the years are left empty, so the age sent is 5 months. The
        // row is matched by serial number 2.
        assertEquals("5", Patients.upload(UploderService.ACTION_UPLOAD_PREVIOUS_PREGANANCY, "prevpregnancy", caseNo, r -> "2".equals(r.get("SrNo"))).get("Age"));
    }

    /** The ANM records today's check-up; it is uploaded and listed, and adding again reopens today's. */
    @Test
    public void ancTodayAddAndReopen() {
        String caseNo = TestApp.patient("Rupa", TestApp.doctor("dranc"), TestApp.anm("anmanc"));
        tab(Patients.profile("anmanc", caseNo), 4, AncFragment.class).findViewById(R.id.buttonnewANCDetails).performClick();
        ANCDetailsActivity anc = Patients.started(ANCDetailsActivity.class);
        ((RadioButton) anc.findViewById(R.id.radioHeadacheYes)).setChecked(true);
        ((RadioButton) anc.findViewById(R.id.radioFeverYes)).setChecked(true);
        anc.findViewById(R.id.btnlSubmit).performClick();
        assertTrue(anc.isFinishing());
        String headache = Patients.upload(UploderService.ACTION_UPLOAD_ANCDETAILS, "anc", caseNo, r -> true).get("HeadAche");
        // A yes headache is accepted either as "1" or as "true".
        assertTrue(headache, "1".equals(headache) || "true".equals(headache));
        View list = tab(Patients.open(caseNo), 4, AncFragment.class);
        // In the reloaded ANC list, the first group's child row shows the headache as Yes.
        assertEquals("Yes", text(group(list, 0, true), R.id.textViewHeadache));
        list.findViewById(R.id.buttonnewANCDetails).performClick();
        anc = Patients.started(ANCDetailsActivity.class);
        // Adding again on the same day reopens today's record, so the fever radio stays at yes and
        // the cold radio shows no.
        assertTrue(((RadioButton) anc.findViewById(R.id.radioFeverYes)).isChecked());
        assertTrue(((RadioButton) anc.findViewById(R.id.radioColdNo)).isChecked());
    }

    /**
     * Logs in as the user, runs the fetch, opens the visits tab at position 5 and presses the
     * new-visit button. Returns the visit form that button started.
     */
    static VisitActivity visit(String user, String caseNo) {
        tab(Patients.profile(user, caseNo), 5, VisitsFragment.class).findViewById(R.id.buttonnewVisit).performClick();
        return Patients.started(VisitActivity.class);
    }

    /**
     * Overwrites only the weight, systolic and diastolic fields before submitting. Other fields
     * keep whatever was set earlier.
     */
    static void submit(Activity a, String weight, String sys, String dia) {
        set(form(a), R.id.textViewWeight, weight);
        set(form(a), R.id.textViewSystolic, sys);
        set(form(a), R.id.textViewDiastolic, dia);
        a.findViewById(R.id.btnlSubmit).performClick();
    }

    /** A visit dated today is stored, uploaded and listed without an edit pencil; adding again reopens it, notes too. */
    @Test
    public void visitAddUpload() {
        String caseNo = TestApp.patient("Nita", TestApp.doctor("drvisit"), TestApp.anm("anmvisit"));
        VisitActivity v = visit("anmvisit", caseNo);
        // The visit date field is not editable.
        assertFalse(v.findViewById(R.id.textViewDate).isEnabled());
        set(form(v), R.id.textViewHB, "11.5");
        set(form(v), R.id.textViewNotes, "Mild swelling");
        set(form(v), R.id.textViewRemarks, "Rest & fluids #2");
        submit(v, "58", "120", "80");
        assertTrue(v.isFinishing());
        Map<String, String> sent = Patients.upload(UploderService.ACTION_UPLOAD_VISITS, "visit", caseNo, r -> true);
        // The sent fields join to "58 120/80 11.5 Rest & fluids #2", so the "&" and "#" in the
        // remarks arrive unchanged.
        assertEquals("58 120/80 11.5 Rest & fluids #2", sent.get("Weight") + " " + sent.get("BPSystolic") + "/" + sent.get("BPDiastolic") + " " + sent.get("HB")
                + " " + sent.get("Remarks"));
        // The date sent is the displayed date converted to the database format.
        assertEquals(Utility.ConvertDisplaydatetodatabasedate(text(form(v), R.id.textViewDate)), sent.get("Date"));
        View list = tab(Patients.open(caseNo), 5, VisitsFragment.class);
        // Today's visit shows no edit pencil in the list.
        assertEquals(View.GONE, group(list, 0, false).findViewById(R.id.imageViewEdit).getVisibility());
        list.findViewById(R.id.buttonnewVisit).performClick(); // today's visit reopens with its notes
        assertEquals("Mild swelling", text(form(Patients.started(VisitActivity.class)), R.id.textViewNotes));
    }

    /** A visit's rejected values: each keeps the form open with the field's message. */
    @Test
    public void visitRejectsBadValues() {
        VisitActivity v = visit("anmbadvisit", TestApp.patient("Mira", TestApp.doctor("drbadvisit"), TestApp.anm("anmbadvisit")));
        String w = "Enter weight in between 1 to 300.", s = "Please Enter Value In Between 0 To 250.", d = "Diastolic Should be less than Systolic";
        // Each row is a weight, a systolic value, a diastolic value, the field expected to hold
        // the error, and the message. Weight 0 and 301 fail, and so do systolic 251 and an empty
        // systolic. Diastolic 151 fails its range, and diastolic 90 or 100 with systolic 90 fails
        // as not less than systolic.
        Object[][] bad = {{"0", "", "", R.id.textViewWeight, w}, {"301", "", "", R.id.textViewWeight, w}, {"60", "251", "80", R.id.textViewSystolic, s},
                {"60", "", "80", R.id.textViewSystolic, s}, {"60", "120", "151", R.id.textViewDiastolic, "Please Enter Value In Between 0 To 150."},
                {"60", "90", "90", R.id.textViewDiastolic, d}, {"60", "90", "100", R.id.textViewDiastolic, d}};
        for (Object[] b : bad) {
            submit(v, (String) b[0], (String) b[1], (String) b[2]);
            assertFalse(v.isFinishing());
            assertEquals(b[4], String.valueOf(((EditText) v.findViewById((int) b[3])).getError()));
        }
        set(form(v), R.id.textViewGlucose, "9.x");
        // The glucose "9.x", with otherwise valid readings of weight 60 and blood pressure 90/60,
        // still keeps the form open.
        submit(v, "60", "90", "60");
        assertFalse(v.isFinishing());
        // None of the rejected submits queued an upload.
        assertFalse(Patients.uploadStarted());
    }
}
