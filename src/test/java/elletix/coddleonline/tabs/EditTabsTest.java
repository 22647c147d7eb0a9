/*
 * Exercises the profile tabs in which a doctor or ANM adds and edits immunizations, medications
 * and delivery details, through the same views a user touches. Each test gets a case and its open
 * profile from the Tabs helpers and picks tabs by the numbers 8, 9, 10 and 13. After each submit,
 * upload runs the UploderService action of that kind and polls the server table until the case's
 * row shows the new value. Each test therefore checks both what the screen kept and what reached
 * the server. editFirst reopens the profile and starts the editor for the first row of a tab.
 * editorsKeepWrongInput submits invalid forms and checks that nothing is saved or uploaded.
 */
package elletix.coddleonline.tabs;

import static elletix.coddleonline.tabs.Tabs.text;
import static elletix.coddleonline.tabs.Tabs.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import elletix.coddleonline.R;
import elletix.coddleonline.TestApp;
import elletix.coddleonline.activities.ImmunizationActivity;
import elletix.coddleonline.activities.MedicationActivity;
import elletix.coddleonline.activities.PatientProfileActivity;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.DeliveryDetails;
import elletix.coddleonline.database.DeliveryDetailsAdapter;
import elletix.coddleonline.database.PatientANMMapping;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.PatientANMMappingAdapter;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.fragments.DeliveryDetailsFragment;
import elletix.coddleonline.uploader.UploderService;
import elletix.coddleonline.xmpp.MainService;
import elletix.coddleonline.utility.Utility;

/** The tabs a doctor or ANM adds to and edits, and their editors' checks. */
@RunWith(RobolectricTestRunner.class)
public class EditTabsTest {
    static void fill(Object in, int id, String value) {
        // Takes an Activity, whose decor view is searched, or a View; any other type throws
        // ClassCastException, as does an id that is not an EditText.
        View root = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
        ((EditText) root.findViewById(id)).setText(value);
    }

    static void touch(View v) {
        // Sends only an ACTION_DOWN at 0,0 with no ACTION_UP; the date fields in these tests react
        // to that down event.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    static <T extends Activity> T started(Class<T> c) {
        // Takes the next started activity, checks its class, and builds it from that same intent
        // so its extras reach the new screen.
        android.content.Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Runs the upload of that kind and waits until the case's server row has that value. */
    static Map<String, String> upload(String action, String table, String caseNo, String field, String value) {
        Tabs.run(UploderService.class, action);
        // The row may not exist yet, so the null check comes before the field is read.
        TestApp.until(() -> Tabs.row(table, caseNo) != null && value.equals(Tabs.row(table, caseNo).get(field)));
        return Tabs.row(table, caseNo);
    }

    /** The editor opened by the edit button on the header of the tab's first row. */
    static <T extends Activity> T editFirst(PatientProfileActivity a, int tab, Class<T> c) {
        // A fresh profile built from the same intent, so the tab's list shows the row just saved.
        PatientProfileActivity again = Robolectric.buildActivity(PatientProfileActivity.class, a.getIntent()).setup().get();
        View row = Tabs.rows(Tabs.tab(again, tab, Fragment.class).getView(), R.id.expandableListView1).get(0);
        row.findViewById(R.id.imageViewEdit).performClick();
        try {
            Thread.sleep(1000); // a stored row is only replaced by a later Modified time, kept in whole seconds
        } catch (InterruptedException e) {
            // An interrupted sleep is turned into an unchecked exception, which fails the test.
            throw new IllegalStateException(e);
        }
        return started(c);
    }

    @Test
    public void immunizationAddAndEdit() {
        String c = Tabs.people("tabimm");
        PatientProfileActivity a = Tabs.profile("tabimmd", c);
        Tabs.tab(a, 8, Fragment.class).getView().findViewById(R.id.buttonnewImmunization).performClick();
        ImmunizationActivity add = started(ImmunizationActivity.class);
        // A new immunization's date starts at today, in display format.
        assertEquals(Utility.GetDisplayDate(Calendar.getInstance().getTime()), text(add.findViewById(android.R.id.content), R.id.textViewPatientEditDate));
        fill(add, R.id.textViewImmunizationEditType, "TT 1");
        fill(add, R.id.textViewImmunizationEditInjname, "Tetanus toxoid");
        fill(add, R.id.textViewImmunizationEditOther, "Left arm");
        add.findViewById(R.id.btnlSubmit).performClick();
        // Finishing means the editor accepted the input and saved it.
        assertTrue(add.isFinishing());
        upload(UploderService.ACTION_UPLOAD_IMMUNIZATION, "immunization", c, "Other", "Left arm");

        ImmunizationActivity edit = editFirst(a, 8, ImmunizationActivity.class);
        // When editing, the type and the date are locked.
        assertFalse(edit.findViewById(R.id.textViewImmunizationEditType).isEnabled());
        assertFalse(edit.findViewById(R.id.textViewPatientEditDate).isEnabled());
        assertEquals("Tetanus toxoid", ((EditText) edit.findViewById(R.id.textViewImmunizationEditInjname)).getText().toString());
        fill(edit, R.id.textViewImmunizationEditOther, "Right arm");
        edit.findViewById(R.id.btnlSubmit).performClick();
        Map<String, String> r = upload(UploderService.ACTION_UPLOAD_IMMUNIZATION, "immunization", c, "Other", "Right arm");
        assertEquals("TT 1", r.get("Immun_type"));
        // Exactly one server row for the case shows that the edit updated the first row and did
        // not add a second.
        assertEquals(1, TestApp.server().rows("immunization").stream().filter(x -> c.equals(x.get("CaseRecordNo"))).count());
    }

    @Test
    public void medicationAddAndEdit() {
        String c = Tabs.people("tabmed");
        PatientProfileActivity a = Tabs.profile("tabmeda", c);
        Tabs.tab(a, 9, Fragment.class).getView().findViewById(R.id.buttonnewMedication).performClick();
        MedicationActivity add = started(MedicationActivity.class);
        fill(add, R.id.textViewMedicationEditName, "Folic acid");
        fill(add, R.id.textViewMedicationEditDose, "5 mg");
        add.findViewById(R.id.btnlSubmit).performClick();
        assertTrue(add.isFinishing());
        upload(UploderService.ACTION_UPLOAD_MEDICATION, "medication", c, "Dose", "5 mg");

        MedicationActivity edit = editFirst(a, 9, MedicationActivity.class);
        // The drug name is locked when editing.
        assertFalse(edit.findViewById(R.id.textViewMedicationEditName).isEnabled());
        fill(edit, R.id.textViewMedicationEditDose, "10 mg");
        fill(edit, R.id.textViewMedicationEditNotes, "after food");
        edit.findViewById(R.id.btnlSubmit).performClick();
        Map<String, String> r = upload(UploderService.ACTION_UPLOAD_MEDICATION, "medication", c, "Dose", "10 mg");
        // The edit kept the drug name and added the notes.
        assertEquals("Folic acid|after food", r.get("DrugName") + "|" + r.get("Notes"));
    }

    @Test
    public void deliveryWithTwoInfants() {
        String c = Tabs.people("tabdel");
        PatientProfileActivity a = Tabs.profile("tabdela", c);
        DeliveryDetailsFragment f = Tabs.tab(a, 10, DeliveryDetailsFragment.class);
        View v = f.getView();
        v.findViewById(R.id.buttonEdit).performClick();
        // The edit button reveals the delivery form.
        assertEquals(View.VISIBLE, v.findViewById(R.id.scrollViewEditDelivery).getVisibility());
        touch(v.findViewById(R.id.edittextViewDeliveryDate));
        // Running the main looper lets the date picker fragment be added before it is looked up.
        ShadowLooper.idleMainLooper();
        assertTrue(a.getFragmentManager().findFragmentByTag("Datepickerdialog").isAdded());
        assertNull(((com.wdullaer.materialdatetimepicker.date.DatePickerDialog) a.getFragmentManager().findFragmentByTag("Datepickerdialog")).getMinDate()); // a past delivery can be picked
        Calendar today = Calendar.getInstance();
        f.onDateSet(null, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)); // the picker's answer
        ((Spinner) v.findViewById(R.id.spinnerDeliverytype)).setSelection(1);
        // The "Yes" radio shows "Yes" on screen and reaches the server as MTP "1".
        v.findViewById(R.id.radioMtpYes).performClick();
        fill(v, R.id.textViewEditPlaceofDelivery, "District hospital");
        // The & and # are checked below to reach the server unchanged.
        fill(v, R.id.textViewEditNotes, "Twins & well #1");
        // Checking this box shows the form for a second infant.
        v.findViewById(R.id.AddInfantcheckBox).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.linearEditInfant2).getVisibility());
        // For each infant, the first id is the gender spinner and the other four are the text
        // fields that receive the values below in the same order.
        int[][] kid = {{R.id.spinnerGender, R.id.textViewInfantWeight, R.id.textViewAnamolies, R.id.EdittextViewBabyFeeding, R.id.edittextViewDeliveryTime},
                {R.id.spinnerGender2, R.id.textViewInfantWeight2, R.id.textViewAnamolies2, R.id.EdittextViewBabyFeeding2, R.id.edittextViewDeliveryTime2}};
        String[][] values = {{"3.1", "", "Breast", "10:30"}, {"2.8", "", "", "10:42"}}; // time as the time picker writes it; some fields left empty
        for (int k = 0; k < 2; k++) {
            ((Spinner) v.findViewById(kid[k][0])).setSelection(2);
            // values[k][i] goes into kid[k][i + 1]; for example k = 1, i = 0 puts "2.8" into the
            // second infant's weight.
            for (int i = 0; i < 4; i++) fill(v, kid[k][i + 1], values[k][i]);
        }
        v.findViewById(R.id.btnlSubmit).performClick();
        String day = Utility.GetDisplayDate(today.getTime());
        assertEquals(day + "|Yes|Normal|District hospital", Tabs.texts(v, R.id.textViewDeliveryDate, R.id.textViewMTPYesNo,
                R.id.textViewSelectDeliveryType, R.id.textViewPlaceofDelivery));
        List<View> infants = Tabs.rows(v, R.id.expandableListView1);
        // The second infant row shows its header, time, gender and weight from the values entered
        // above.
        assertEquals("Child : 2|10:42|Female|2.8",
                Tabs.texts(infants.get(1), R.id.lblListHeader, R.id.itextViewTime, R.id.itextViewGender, R.id.itextViewWeight));
        Map<String, String> d = upload(UploderService.ACTION_UPLOAD_DELIVERY_DETAILS, "delivery", c, "Deliverytype", "Normal");
        assertEquals("1|District hospital|Twins & well #1", d.get("MTP") + "|" + d.get("placeofdelivery") + "|" + d.get("Notes"));
        // Both infants must reach the server as separate rows for the case.
        TestApp.until(() -> TestApp.server().rows("infant").stream().filter(x -> c.equals(x.get("CaseRecordNo"))).count() == 2);
        // a change of the patient (XMPP 1002) reloads the shown delivery
        String pid = a.getIntent().getStringExtra("PatientID");
        DeliveryDetailsAdapter deliveries = new DeliveryDetailsAdapter(a);
        deliveries.open();
        // The local delivery row is changed directly, without the form, so only a reload can show
        // "Home".
        DeliveryDetails stored = deliveries.GetDetailsbyCaseID(new CaseAdapter(a).GetDetailsbyPatientID(pid)._CaseID);
        stored._Placeofdelivery = "Home";
        deliveries.UpdateDeliveryDetails(stored);
        deliveries.close();
        PatientDetailsAdapter patients = new PatientDetailsAdapter(a);
        patients.open();
        // The broadcast carries the patient ID and the ID of her patient-details row.
        a.sendBroadcast(new Intent(MainService.ACTION_MESSAGE_PATIENT).putExtra("PatientID", pid).putExtra("ID", patients.GetDetailsbyPatientDetailsID(pid).ID));
        // Running the main looper delivers the broadcast to the profile's receiver.
        ShadowLooper.idleMainLooper();
        assertEquals("Home", text(v, R.id.textViewPlaceofDelivery));

        // afterwards the tabs offer no more additions, and the ANM's "delivered" list holds her
        PatientProfileActivity again = Robolectric.buildActivity(PatientProfileActivity.class, a.getIntent()).setup().get();
        // After a delivery the immunization, medication and tab 13 add buttons are hidden.
        assertFalse(visible(Tabs.tab(again, 8, Fragment.class), R.id.buttonnewImmunization));
        assertFalse(visible(Tabs.tab(again, 9, Fragment.class), R.id.buttonnewMedication));
        assertFalse(visible(Tabs.tab(again, 13, Fragment.class), R.id.buttonnewFHR));
        PatientANMMappingAdapter m = new PatientANMMappingAdapter(a);
        m.open();
        boolean listed = false;
        // UserRoleCL.UserID is the static ID of the logged-in user.
        for (PatientANMMapping p : m.GetDeliverdPatientDetails(UserRoleCL.UserID))
            listed |= a.getIntent().getStringExtra("PatientID").equals(p.getPatientListCL().patientID);
        m.close();
        assertTrue(listed);
    }

    @Test
    public void editorsKeepWrongInput() {
        String c = Tabs.people("taberr");
        PatientProfileActivity a = Tabs.profile("taberrd", c);
        // immunization: no type, a type of other signs, then the date picker stops at today
        Tabs.tab(a, 8, Fragment.class).getView().findViewById(R.id.buttonnewImmunization).performClick();
        ImmunizationActivity imm = started(ImmunizationActivity.class);
        // An empty type and a type holding # are both refused, and the editor stays open each
        // time.
        for (String type : new String[]{"", "TT#1"}) {
            fill(imm, R.id.textViewImmunizationEditType, type);
            imm.findViewById(R.id.btnlSubmit).performClick();
            assertFalse(imm.isFinishing());
        }
        touch(imm.findViewById(R.id.textViewPatientEditDate));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's latest selectable date is no later than now.
        assertTrue(picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        // medication: no drug name, then no dose
        Tabs.tab(a, 9, Fragment.class).getView().findViewById(R.id.buttonnewMedication).performClick();
        MedicationActivity med = started(MedicationActivity.class);
        // The first submit has no drug name; the second has a name but no dose.
        med.findViewById(R.id.btnlSubmit).performClick();
        fill(med, R.id.textViewMedicationEditName, "Iron");
        med.findViewById(R.id.btnlSubmit).performClick();
        assertFalse(med.isFinishing());
        // delivery: no date, then a weight that is no number
        View v = Tabs.tab(a, 10, DeliveryDetailsFragment.class).getView();
        // The first submit has no date. The date is then typed in directly, but the weight "heavy"
        // is not a number.
        v.findViewById(R.id.btnlSubmit).performClick();
        fill(v, R.id.edittextViewDeliveryDate, Utility.GetDisplayDate(Calendar.getInstance().getTime()));
        fill(v, R.id.textViewInfantWeight, "heavy");
        v.findViewById(R.id.btnlSubmit).performClick();
        // The shown delivery date stays empty, so no delivery was saved.
        assertEquals("", text(v, R.id.textViewDeliveryDate));
        assertTrue(Tabs.rows(Tabs.tab(a, 8, Fragment.class).getView(), R.id.expandableListView1).isEmpty());
        // No upload action was started for any of the refused forms.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .anyMatch(i -> i.getAction() != null && i.getAction().startsWith("coddleonline.uploader.action.UPLOAD_")));
    }
}
