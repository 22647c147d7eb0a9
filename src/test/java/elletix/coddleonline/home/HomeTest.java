/*
 * Robolectric tests of MainActivity's drawer for the doctor and ANM roles. They cover section
 * titles, the Appointment home, editing the user's own profile, password changes, help, about,
 * terms and settings. home creates the user and logs in. tap and open click drawer entries by
 * title, and open idles the looper so the chosen fragment is shown. Profile edits are stored
 * locally, then pushed by started and upload, which run UploderService on the intent the app
 * queued. serverHas then checks the fake server's rows. One test delivers an XMPP notification
 * through MainService and waits for the open profile to reload.
 */
package elletix.coddleonline.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import elletix.coddleonline.R;
import elletix.coddleonline.TestApp;
import elletix.coddleonline.activities.HelpActivity;
import elletix.coddleonline.activities.LoginActivity;
import elletix.coddleonline.activities.MainActivity;
import elletix.coddleonline.activities.Settings;
import elletix.coddleonline.database.ANMAdapter;
import elletix.coddleonline.database.DoctorAdapter;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.fragments.AboutUsFragment;
import elletix.coddleonline.fragments.DoctorInfoFragment;
import elletix.coddleonline.fragments.FragmentText;
import elletix.coddleonline.fragments.HelpFragment;
import elletix.coddleonline.fragments.HomeFragment;
import elletix.coddleonline.uploader.UploderService;
import elletix.coddleonline.xmpp.MainService;
import elletix.coddleonline.xmpp.SettingsManager;

/** The doctor/ANM home drawer and its own-profile, password, help, about, terms and settings sections. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Creates the user in the chosen role, then logs in with the user+"-pw1" password convention.
     */
    static MainActivity home(String user, boolean doctor) {
        if (doctor) TestApp.doctor(user); else TestApp.anm(user);
        return (MainActivity) TestApp.login(user, user + "-pw1");
    }

    /**
     * Collects, in order, the text of each direct TextView child and skips every other view.
     */
    static List<String> titles(Activity a, int id) {
        ViewGroup g = a.findViewById(id);
        List<String> t = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) if (g.getChildAt(i) instanceof TextView) t.add(((TextView) g.getChildAt(i)).getText().toString());
        return t;
    }

    /** Taps the drawer section with this title; returns the fragment then shown. */
    static Fragment open(MainActivity a, String title) {
        tap(a, title);
        ShadowLooper.idleMainLooper();
        // Returns the first fragment that is not hidden, or null if all of them are hidden.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (!f.isHidden()) return f;
        return null;
    }

    /** Taps the drawer section with this title; what that posts waits on the main looper. */
    static void tap(MainActivity a, String title) {
        // Searches both the main and bottom section groups and clicks every match. It does not
        // idle the looper, so the posted work stays queued.
        for (int id : new int[]{R.id.sections, R.id.bottom_sections}) {
            ViewGroup g = a.findViewById(id);
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = g.getChildAt(i);
                if (v instanceof TextView && title.equals(((TextView) v).getText().toString())) v.performClick();
            }
        }
    }

    static Intent started(String action) {
        // Pulls intents off the started-service queue until one has the action. Intents skipped on
        // the way are consumed and will not be seen by later calls. Throws if none match.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) if (action.equals(i.getAction())) return i;
        throw new AssertionError("not started: " + action);
    }

    static void upload(String action) {
        // Runs the service once with that intent: create(), then startCommand with flags 0 and
        // startId 1.
        Robolectric.buildService(UploderService.class, started(action)).create().startCommand(0, 1);
    }

    static boolean serverHas(String table, String field, String value) {
        // A row without the field never matches, because value.equals(null) is false.
        for (Map<String, String> r : TestApp.server().rows(table)) if (value.equals(r.get(field))) return true;
        return false;
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void doctorHome() throws Exception {
        MainActivity a = home("drhome", true);
        // The name is shown with a "Dr. " prefix for the doctor role.
        assertEquals("Dr. drhome", ((TextView) a.findViewById(R.id.user_name)).getText().toString());
        assertEquals("drhome@example.org", ((TextView) a.findViewById(R.id.user_email)).getText().toString());
        assertEquals(Arrays.asList("Appointment", "Intrapartum", "Profile", "About Coddle Online", "Terms & Conditions", "Help"), titles(a, R.id.sections));
        assertEquals(Arrays.asList("Settings"), titles(a, R.id.bottom_sections));
        // The Appointment home first: its two tabs, and a search that turns to the patient list.
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(f instanceof HomeFragment);
        ViewPager pager = f.getView().findViewById(R.id.pager);
        assertEquals("Patient list", pager.getAdapter().getPageTitle(1));
        assertEquals(2, f.getChildFragmentManager().getFragments().size());
        // Typing a search on the home switches its pager to page 1, the patient list.
        type(f.getView(), R.id.editTextSearchPatient, "zz");
        assertEquals(1, pager.getCurrentItem());
        // Profile is chosen before the home's first intrapartum count (1 s after it shows) is answered: the answer comes after.
        tap(a, "Profile");
        // Profile has been tapped but the looper has not been idled. The loop polls for up to 10
        // s, in 20 ms steps, until the main queue grows. This shows the home's pending
        // intrapartum-count answer arrives after the tap, and open() must still land on Profile.
        ShadowPausedMessageQueue main = (ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue());
        int queued = main.internalGetSize();
        for (long end = System.currentTimeMillis() + 10000; main.internalGetSize() == queued && System.currentTimeMillis() < end; ) Thread.sleep(20);
        assertTrue(main.internalGetSize() > queued);
        assertTrue(open(a, "Profile") instanceof DoctorInfoFragment);
        assertEquals("Profile", a.getTitle().toString());
        // Returning to Appointment must show the same home, with its pager still on page 1.
        f = open(a, "Appointment"); // the home again, as it was left
        pager = f.getView().findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        type(f.getView(), R.id.editTextSearchPatient, ""); // its search still reaches its patient list
        a.onBackPressed();
        // The first back press shows the exit dialog. Its negative button (button2) keeps the
        // activity running, and its positive button (button1) finishes it.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Do You Want To Exit Application ?", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.findViewById(android.R.id.button2).performClick();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void doctorEditsProfile() {
        MainActivity a = home("drprof", true);
        View v = open(a, "Profile").getView();
        v.findViewById(R.id.buttonEdit).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.scrollViewEditDoctorProfile).getVisibility());
        // The prefilled name "Dr. drprof" must pass the name check, so there is no error.
        assertNull(((EditText) v.findViewById(R.id.textViewEditDoctorName)).getError()); // "Dr. drprof", as the server sends it
        type(v, R.id.textViewEditDoctorName, "Renamed Doctor");
        type(v, R.id.textViewEditDoctorQualification, "MD DGO");
        v.findViewById(R.id.btnlSubmit).performClick();
        // A valid submit switches back to the read-only profile view.
        assertEquals(View.VISIBLE, v.findViewById(R.id.scrollViewDoctorProfile).getVisibility());
        assertEquals("Renamed Doctor", ((TextView) v.findViewById(R.id.textViewDoctorName)).getText().toString());
        DoctorAdapter doctors = new DoctorAdapter(a);
        doctors.open();
        // The edit is kept in the local table as not yet uploaded until the uploader runs.
        assertEquals("MD DGO", doctors.GetUnUploadedDoctorInfo().get(0).Qualification);
        // The stored password contains & and #. The server must receive it unchanged as
        // NotificationPassword.
        a.getSharedPreferences("CoddleOnline", 0).edit().putString("userpwd", "x&y#1").commit(); // the notification password
        upload(UploderService.ACTION_UPLOAD_DOCTOR_INFO);
        TestApp.until(() -> serverHas("doctor", "Name", "Renamed Doctor"));
        assertTrue(serverHas("doctor", "NotificationPassword", "x&y#1"));
    }

    @Test
    public void anmHomeAndProfile() {
        MainActivity a = home("anmprof", false);
        // The ANM drawer has Change Password where the doctor's has Intrapartum.
        assertEquals(Arrays.asList("Appointment", "Profile", "Change Password", "About Coddle Online", "Terms & Conditions", "Help"), titles(a, R.id.sections));
        View v = open(a, "Profile").getView();
        assertEquals("9822054321", ((TextView) v.findViewById(R.id.textViewANMPhone)).getText().toString());
        v.findViewById(R.id.buttonEdit).performClick();
        // A five-digit phone is refused, so the edit form stays visible.
        type(v, R.id.textViewEditANMPhone, "98220");
        v.findViewById(R.id.btnlSubmit).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.scrollViewEditANMProfile).getVisibility()); // a short number is refused
        type(v, R.id.textViewEditANMPhone, "9000000001");
        type(v, R.id.textViewEditANMAddress, "Nashik");
        v.findViewById(R.id.btnlSubmit).performClick();
        assertEquals("Nashik", ((TextView) v.findViewById(R.id.textViewANMAddress)).getText().toString());
        ANMAdapter anms = new ANMAdapter(a);
        anms.open();
        assertEquals("9000000001", anms.GetUnUploadedANMDetails().get(0).Phone);
        upload(UploderService.ACTION_UPLOAD_ANM);
        TestApp.until(() -> serverHas("anm", "Mobile", "9000000001"));
        // The server's change of her profile (XMPP 1002) reloads the open profile.
        MainService service = Robolectric.buildService(MainService.class).create().get();
        // A caret-separated notification with code 1002 for this user. The profile is expected to
        // reload and show the address field's value, Satara.
        service.onStartCommand(MainService.newSvcIntent(a, MainService.ACTION_HANDLE_XMPP_NOTIFY, "1002^" + UserRoleCL.UserID
                + "^anmprof^9000000001^Satara^^^^01/04/2024 09:00:00^1^" + TestApp.HOSPITAL + "^m1"), 0, 1);
        TestApp.until(() -> "Satara".equals(((TextView) v.findViewById(R.id.textViewANMAddress)).getText().toString()));
        // Destroying the service ends what this test started.
        service.onDestroy();
    }

    /**
     * Fills the old, new and confirm fields in the fragment shown in frame_container, then presses
     * change. Returns that view so the test can read errors.
     */
    static View passwordForm(MainActivity a, String old, String pw, String confirm) {
        View v = a.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        type(v, R.id.etoldpassword, old);
        type(v, R.id.etnewpassword, pw);
        type(v, R.id.etconfirmPassword, confirm);
        v.findViewById(R.id.btnlChangePassword).performClick();
        return v;
    }

    @Test
    public void passwordErrorsKeepTheForm() {
        MainActivity a = home("anmpwx", false);
        open(a, "Change Password");
        View v = passwordForm(a, "anmpwx-pw1", "simple", "simple");
        // "simple" fails the new-password rule, so an error is set on that field.
        assertNotNull(((EditText) v.findViewById(R.id.etnewpassword)).getError());
        v = passwordForm(a, "anmpwx-pw1", "New-Pass1", "New-Pass2");
        assertEquals("Password doesn't match", ((EditText) v.findViewById(R.id.etconfirmPassword)).getError().toString());
        // Failures found on the form leave the button enabled, and no request is sent.
        assertTrue(v.findViewById(R.id.btnlChangePassword).isEnabled());
        // A wrong old password passes the form checks. The button is disabled while the request
        // runs and enabled again when the failure comes back. The server keeps the old password.
        View b = passwordForm(a, "wrong-pw", "New-Pass1", "New-Pass1").findViewById(R.id.btnlChangePassword);
        assertFalse(b.isEnabled());
        TestApp.until(b::isEnabled);
        assertEquals("Request To Change Password Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertTrue(serverHas("user", "Password", "anmpwx-pw1"));
    }

    @Test
    public void passwordChangeLogsOut() {
        MainActivity a = home("anmpw", false);
        open(a, "Change Password");
        passwordForm(a, "anmpw-pw1", "New&Pass#1", "New&Pass#1");
        // Success finishes the home, starts LoginActivity and deletes the local database under
        // external storage.
        TestApp.until(a::isFinishing);
        assertEquals("Password Changed Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new File(android.os.Environment.getExternalStorageDirectory(), "CoddleOnline/coddleonline.db").exists());
        assertTrue(serverHas("user", "Password", "New&Pass#1"));
    }

    @Test
    public void helpOpensSlideshow() {
        MainActivity a = home("drhelp", true);
        ListView list = open(a, "Help").getView().findViewById(R.id.listHelp);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HelpFragment);
        // The shadow fills in the ListView's children without a layout pass, so getChildAt(0)
        // works.
        shadowOf(list).populateItems();
        assertEquals("Glucometer", ((TextView) list.getChildAt(0).findViewById(R.id.devices_name)).getText().toString());
        shadowOf(list).performItemClick(0);
        Intent i = shadowOf(a).getNextStartedActivity();
        HelpActivity h = Robolectric.buildActivity(HelpActivity.class, i).setup().get();
        TextView next = h.findViewById(R.id.button_help);
        // Four taps reach the last slide, where the button reads "Done"; a fifth tap finishes the
        // activity.
        for (int n = 0; n < 4; n++) next.performClick();
        assertEquals("Done", next.getText().toString());
        next.performClick();
        assertTrue(h.isFinishing());
    }

    @Test
    public void aboutAndTermsShowTheirText() {
        MainActivity a = home("drabout", true);
        Fragment about = open(a, "About Coddle Online");
        assertTrue(about instanceof AboutUsFragment);
        assertTrue(shows(about.getView(), a.getString(R.string.about_text)));
        Fragment terms = open(a, "Terms & Conditions");
        assertTrue(terms instanceof FragmentText);
        assertTrue(shows(terms.getView(), a.getString(R.string.terms_text)));
        // Opening a section a second time must still show its text.
        assertTrue(shows(open(a, "About Coddle Online").getView(), a.getString(R.string.about_text))); // a section opens again
    }

    /**
     * Depth-first search for a TextView, or subclass such as EditText, whose whole text equals the
     * given text.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView) return text.equals(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void settingsChangeServerAddress() {
        MainActivity a = home("drset", true);
        open(a, "Settings");
        // Settings opens as an activity, not a fragment in frame_container.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.class.getName(), i.getComponent().getClassName());
        Settings s = Robolectric.buildActivity(Settings.class, i).setup().get();
        EditText url = s.findViewById(R.id.etServerURL);
        assertEquals("127.0.0.1:" + TestApp.server().port(), url.getText().toString());
        url.setText("server.example");
        // A host name is refused, with the same message as the login form; saving then leaves the
        // activity open and the stored serverurl unchanged.
        assertEquals("Please Enter a valid IP address.", url.getError().toString()); // as on the login form
        s.findViewById(R.id.btnSaveSettings).performClick();
        assertFalse(s.isFinishing()); // not saved
        assertEquals("127.0.0.1:" + TestApp.server().port(), a.getSharedPreferences("CoddleOnline", 0).getString("serverurl", ""));
        // An IP with a port is accepted. Saving finishes the activity and updates both
        // SettingsManager.serverurl and the stored preference.
        url.setText("127.0.0.2:8080");
        s.findViewById(R.id.btnSaveSettings).performClick();
        assertTrue(s.isFinishing());
        assertEquals("127.0.0.2:8080", SettingsManager.serverurl);
        assertEquals("127.0.0.2:8080", a.getSharedPreferences("CoddleOnline", 0).getString("serverurl", ""));
    }
}
