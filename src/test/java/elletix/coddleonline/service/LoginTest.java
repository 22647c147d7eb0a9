/*
 * Logs users of each role in through TestApp.login against the rows that TestApp.server() holds,
 * then checks the saved preferences, the local database rows and the screen or service that
 * follows. prefs reads the "CoddleOnline" shared preferences, where the role and user name are
 * kept. startedService pulls the start intent of a given fetch action from the application's
 * queue, and FetchTest uses it too. Tests cover a doctor, an ANM, a patient whose records are
 * downloaded at log-in, a refused password, and a remembered user who is logged out once the
 * database file is gone.
 */
package elletix.coddleonline.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

import elletix.coddleonline.R;
import elletix.coddleonline.TestApp;
import elletix.coddleonline.activities.HelpActivity;
import elletix.coddleonline.activities.LoginActivity;
import elletix.coddleonline.activities.MainActivity;
import elletix.coddleonline.activities.PatientProfileActivity;
import elletix.coddleonline.database.ANMAdapter;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.DoctorAdapter;
import elletix.coddleonline.database.ImmunizationAdapter;
import elletix.coddleonline.database.MedicationAdapter;
import elletix.coddleonline.database.ObstetricAdapter;
import elletix.coddleonline.database.SchedularAdapter;
import elletix.coddleonline.database.TimeSlotAdapter;
import elletix.coddleonline.database.VisitsAdapter;
import elletix.coddleonline.uploader.FetcherServices;

/** Log-in against the web service stand-in, the remembered user, the forced logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("CoddleOnline", 0);
    }

    static Intent startedService(String action) {
        // Each intent returned is removed from the queue, so intents of other actions ahead of the
        // match are lost, and the same intent cannot be found twice.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (action.equals(i.getAction())) return i;
        }
        // Reaching the end of the queue without a match fails the test.
        throw new AssertionError("not started: " + action);
    }

    @Test
    public void doctorLogsIn() {
        String doc = TestApp.doctor("drlogin");
        // The server's password is changed to one holding & and #, so the log-in succeeds only if
        // these characters reach the server unchanged.
        for (Map<String, String> u : TestApp.server().rows("user")) if ("drlogin".equals(u.get("UserName"))) u.put("Password", "dr&login#1");
        Activity home = TestApp.login("drlogin", "dr&login#1");
        assertEquals(MainActivity.class, home.getClass());
        assertEquals("Doctor", prefs().getString("user_role", ""));
        assertEquals("drlogin", prefs().getString("username", ""));
        DoctorAdapter doctors = new DoctorAdapter(home);
        doctors.open();
        // The stored doctor name is expected to be "Dr. " followed by the user name.
        assertEquals("Dr. drlogin", doctors.GetDetailsbyDoctorID(doc).DocName);
        TimeSlotAdapter slots = new TimeSlotAdapter(home);
        slots.open();
        assertEquals(30, slots.GetDetailsbyDocID(doc)._TimeSlot);
        // This only proves the doctor's download was started; FetchTest runs it.
        startedService(FetcherServices.ACTION_FETCHDOCTORDATA);
    }

    @Test
    public void anmLogsIn() {
        String anm = TestApp.anm("anmlogin");
        Activity home = TestApp.login("anmlogin", "anmlogin-pw1");
        assertEquals(MainActivity.class, home.getClass());
        assertEquals("ANM", prefs().getString("user_role", ""));
        ANMAdapter anms = new ANMAdapter(home);
        anms.open();
        // The ANM's name is read through the DocName field of the ANM row.
        assertEquals("anmlogin", anms.GetDetailsbyANMID(anm).DocName);
        startedService(FetcherServices.ACTION_FETCHANMDATA);
    }

    /** The patient's log-in downloads her case with its records; an empty list (immunizations) stores nothing. */
    @Test
    public void patientLogsIn() {
        String doc = TestApp.doctor("drofpat"), caseNo = TestApp.patient("patlogin", doc, TestApp.anm("anmofpat"));
        TestApp.records(caseNo, doc);
        Activity home = TestApp.login("patlogin", "patlogin-pw1");
        assertEquals(PatientProfileActivity.class, home.getClass());
        CaseAdapter cases = new CaseAdapter(home);
        cases.open();
        CaseCL c = cases.GetDetailsbyCaseNo(caseNo);
        // The server's PatientID for this case. Both the intent extra and the local case must
        // carry this same ID, which shows that the local copy keeps the server's key.
        String serverId = TestApp.server().rows("patient").stream().filter(r -> caseNo.equals(r.get("CaseRecordNo")))
                .findFirst().get().get("PatientID");
        assertEquals(serverId, home.getIntent().getStringExtra("PatientID"));
        assertEquals(serverId, c.getPatientListCL().patientID);
        VisitsAdapter visits = new VisitsAdapter(home);
        visits.open();
        assertEquals("56", visits.GetDetailsbyCaseID(c._CaseID).get(0)._Weight);
        MedicationAdapter meds = new MedicationAdapter(home);
        meds.open();
        assertEquals("Folic acid", meds.GetDetailsbyCaseID(c._CaseID).get(0)._Name);
        ObstetricAdapter charts = new ObstetricAdapter(home);
        charts.open();
        assertEquals("11/20/2023", charts.GetDetailsbyCaseID(c._CaseID)._LMP);
        SchedularAdapter schedule = new SchedularAdapter(home);
        schedule.open();
        // One appointment is stored, while the server's empty immunization list leaves no local
        // rows.
        assertEquals(1, schedule.GetDetailsbyCaseID(c._CaseID).size());
        ImmunizationAdapter immunizations = new ImmunizationAdapter(home);
        immunizations.open();
        assertTrue(immunizations.GetDetailsbyCaseID(c._CaseID).isEmpty());
        DoctorAdapter doctors = new DoctorAdapter(home);
        doctors.open();
        assertEquals("Dr. drofpat", doctors.GetDetailsbyDoctorID(doc).DocName);
        TestApp.startToLogin(); // her next start goes straight back to her profile
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(serverId, back.getStringExtra("PatientID"));
        // The profile shows the patient's user name as her name.
        assertEquals("patlogin", ((TextView) TestApp.build(back).findViewById(R.id.textViewProfileName)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        TestApp.doctor("drwrong");
        Activity shown = TestApp.login("drwrong", "not-the-pw");
        assertEquals(LoginActivity.class, shown.getClass());
        // android.R.id.message is the text view of the alert dialog the log-in screen showed last.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Invalid user name or password", message.getText().toString());
        // An empty role means the failed log-in saved nothing.
        assertEquals("", prefs().getString("user_role", ""));
    }

    /** A stored role goes straight home without the server (whose password changed); without the database file a screen logs out. */
    @Test
    public void rememberedUserThenForcedLogout() {
        TestApp.doctor("drback");
        TestApp.login("drback", "drback-pw1");
        // Changing the password after the log-in shows that the next start does not ask the server
        // again.
        for (Map<String, String> u : TestApp.server().rows("user")) if ("drback".equals(u.get("UserName"))) u.put("Password", "changed");
        TestApp.startToLogin();
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // assertTrue also proves that the database file existed at this path before it was
        // deleted.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "CoddleOnline/coddleonline.db").delete());
        // Any screen is enough to notice the missing database; the help screen is used here.
        Robolectric.buildActivity(HelpActivity.class).setup();
        Intent out = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), out.getComponent().getClassName());
        // Both flags must be set and nothing else, so the login screen starts a new task and
        // clears the old back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, out.getFlags());
        // The default "?" would be returned for a missing key, so getting "" shows the role was
        // saved as an empty string rather than removed.
        assertEquals("", prefs().getString("user_role", "?"));
    }
}
