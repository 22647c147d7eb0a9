/*
 * Shared steps for the patient tests: finding fragments, reading and setting fields, running
 * services the app started, and reading rows from TestApp's server. Started-service intents are
 * drained from Robolectric's queue into one static list. run consumes that list one request at a
 * time, and uploadStarted empties it. upload runs the uploader and then checks the server until
 * the case's row appears. profile logs in, runs the fetch service and opens a profile by the
 * server's PatientID.
 */
package elletix.coddleonline.patient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.*;

import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;

import java.util.*;
import java.util.function.Predicate;

import elletix.coddleonline.TestApp;
import elletix.coddleonline.activities.PatientProfileActivity;
import elletix.coddleonline.uploader.FetcherServices;
import elletix.coddleonline.uploader.UploderService;

/** Steps the patient-area tests share. */
final class Patients {
    /**
     * Holds service intents already taken from the shadow application's queue, because each read
     * removes them there. Entries stay until run removes one or uploadStarted clears them all.
     */
    private static final List<Intent> pending = new ArrayList<>();

    /** The shown fragment of that class, searched through child fragment managers. */
    static <T> T fragment(AppCompatActivity a, Class<T> c) {
        T f = find(a.getSupportFragmentManager(), c);
        if (f == null) throw new AssertionError("no " + c.getSimpleName());
        return f;
    }

    /**
     * Searches depth-first and returns a fragment of the class at once. Otherwise it searches a
     * fragment's child manager only if that fragment is added, and returns null when nothing
     * matches.
     */
    private static <T> T find(FragmentManager fm, Class<T> c) {
        for (Fragment f : fm.getFragments()) {
            T found = c.isInstance(f) ? c.cast(f) : f.isAdded() ? find(f.getChildFragmentManager(), c) : null;
            if (found != null) return found;
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void set(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    static List<Intent> requests() {
        // Drains every newly started service into pending before returning it, so requests seen
        // earlier are kept.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) pending.add(i);
        return pending;
    }

    /** Runs the last request to the service (with that action, if given); a download is awaited and ended. */
    static void run(Class<? extends Service> service, String action) {
        Intent found = null;
        for (Intent i : requests())
            if (action == null ? i.getComponent() != null && service.getName().equals(i.getComponent().getClassName()) : action.equals(i.getAction())) found = i;
        if (found == null) throw new AssertionError("not started: " + action);
        // Removed so that a later run does not start the same request again.
        pending.remove(found);
        // The broadcast count before the start marks where to look for this run's fetch-complete
        // broadcast.
        int before = broadcasts().size();
        ServiceController<? extends Service> s = Robolectric.buildService(service, found).create().startCommand(0, 1);
        // Other services return right after startCommand and are not destroyed. upload waits for
        // their effect on the server instead.
        if (service != FetcherServices.class) return;
        TestApp.until(() -> TestApp.broadcastSince(before, "coddleonline.uploader.action.fetchcomplete"));
        s.destroy();
    }

    private static List<Intent> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    static boolean uploadStarted() {
        // Only requests aimed at the upload service count, but every pending request is then
        // dropped.
        boolean found = requests().stream().anyMatch(i -> i.getComponent() != null && UploderService.class.getName().equals(i.getComponent().getClassName()));
        pending.clear();
        return found;
    }

    /** Runs the upload and waits for the case's server row that passes the check. */
    static Map<String, String> upload(String action, String table, String caseNo, Predicate<Map<String, String>> done) {
        run(UploderService.class, action);
        TestApp.until(() -> row(table, caseNo, done) != null);
        return row(table, caseNo, done);
    }

    static Map<String, String> row(String table, String caseNo, Predicate<Map<String, String>> check) {
        // Returns the first server row of the table that has this case record number and also
        // passes the check.
        for (Map<String, String> r : TestApp.server().rows(table)) if (caseNo.equals(r.get("CaseRecordNo")) && check.test(r)) return r;
        return null;
    }

    static <T extends Activity> T started(Class<T> c) {
        // Takes the next started activity, which removes it from the shadow's queue. It then
        // builds the activity with that same intent so its extras arrive.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (i == null || !c.getName().equals(i.getComponent().getClassName())) throw new AssertionError("not started: " + c.getSimpleName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static PatientProfileActivity open(String caseNo) {
        // Builds the profile straight from the case's server PatientID, without going through any
        // list.
        Intent i = new Intent().putExtra("PatientID", row("patient", caseNo, r -> true).get("PatientID"));
        return Robolectric.buildActivity(PatientProfileActivity.class, i).setup().get();
    }

    /** Logs the doctor or ANM in, downloads her patients and opens the case's profile. */
    static PatientProfileActivity profile(String user, String caseNo) {
        // Passwords follow the user name plus "-pw1" pattern that every login here uses.
        TestApp.login(user, user + "-pw1");
        run(FetcherServices.class, null);
        return open(caseNo);
    }
}
