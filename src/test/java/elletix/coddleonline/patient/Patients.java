package elletix.coddleonline.patient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import elletix.coddleonline.TestApp;
import elletix.coddleonline.activities.PatientProfileActivity;
import elletix.coddleonline.uploader.FetcherServices;
import elletix.coddleonline.uploader.UploderService;

/** Steps the patient-area tests share. */
final class Patients {
    /** The fragment of that class shown in the activity, searched through child fragment managers. */
    static <T> T fragment(FragmentActivity a, Class<T> c) {
        T f = find(a.getSupportFragmentManager(), c);
        if (f == null) throw new AssertionError("no " + c.getSimpleName());
        return f;
    }

    private static <T> T find(FragmentManager fm, Class<T> c) {
        for (Fragment f : fm.getFragments()) {
            if (c.isInstance(f)) return c.cast(f);
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), c) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the last started request for the service (download or upload) and waits for its work. */
    static void run(Class<? extends Service> service, String action) {
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            if (action.equals(i.getAction())) found = i;
        if (found == null) throw new AssertionError("not started: " + action);
        Robolectric.buildService(service, found).create().startCommand(0, 1);
        if (service == FetcherServices.class) {
            TestApp.until(() -> !FetcherServices.IsRunning);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Uploads the pending changes of that kind and waits for the server row of the case to satisfy the check. */
    static Map<String, String> upload(String action, String table, String caseNo, java.util.function.Predicate<Map<String, String>> done) {
        run(UploderService.class, action);
        Map<String, String>[] row = new Map[1];
        TestApp.until(() -> {
            for (Map<String, String> r : TestApp.server().rows(table))
                if (caseNo.equals(r.get("CaseRecordNo")) && done.test(r)) row[0] = r;
            return row[0] != null;
        });
        return row[0];
    }

    static Map<String, String> serverPatient(String caseNo) {
        for (Map<String, String> r : TestApp.server().rows("patient")) if (caseNo.equals(r.get("CaseRecordNo"))) return r;
        return null;
    }

    /** The started activity, built and shown. */
    static <T extends Activity> T started(Class<T> c) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (i == null || !c.getName().equals(i.getComponent().getClassName())) throw new AssertionError("not started: " + c.getSimpleName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Logs the user in (the doctor or ANM gets her patients downloaded) and opens the case's profile. */
    static PatientProfileActivity profile(String user, String caseNo) {
        Activity home = TestApp.login(user, user + "-pw1");
        if (!(home instanceof PatientProfileActivity)) {
            run(FetcherServices.class, fetchAction(user));
            Intent i = new Intent(home, PatientProfileActivity.class).putExtra("PatientID", serverPatient(caseNo).get("PatientID"));
            home = Robolectric.buildActivity(PatientProfileActivity.class, i).setup().get();
        }
        return (PatientProfileActivity) home;
    }

    private static String fetchAction(String user) {
        for (Map<String, String> u : TestApp.server().rows("user"))
            if (user.equals(u.get("UserName"))) return "Doctor".equals(u.get("Role")) ? FetcherServices.ACTION_FETCHDOCTORDATA : FetcherServices.ACTION_FETCHANMDATA;
        throw new AssertionError(user);
    }
}
