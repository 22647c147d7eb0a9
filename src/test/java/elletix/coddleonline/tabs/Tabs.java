package elletix.coddleonline.tabs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import elletix.coddleonline.R;
import elletix.coddleonline.TestApp;
import elletix.coddleonline.activities.PatientProfileActivity;
import elletix.coddleonline.uploader.FetcherServices;

/** Steps the profile-tab tests share. */
final class Tabs {
    /** A doctor, an ANM and their patient on the server, named tag+"d", tag+"a", tag+"p"; returns the case number. */
    static String people(String tag) {
        String d = TestApp.doctor(tag + "d");
        return TestApp.patient(tag + "p", d, TestApp.anm(tag + "a"));
    }

    static Map<String, String> row(String table, String caseNo) {
        for (Map<String, String> r : TestApp.server().rows(table)) if (caseNo.equals(r.get("CaseRecordNo"))) return r;
        return null;
    }

    /** Logs the user in; a doctor or ANM gets her patients downloaded and opens the case's profile. */
    static PatientProfileActivity profile(String user, String caseNo) {
        Activity home = TestApp.login(user, user + "-pw1");
        if (home instanceof PatientProfileActivity) return (PatientProfileActivity) home;
        run(FetcherServices.class, user.endsWith("d") ? FetcherServices.ACTION_FETCHDOCTORDATA : FetcherServices.ACTION_FETCHANMDATA);
        Intent i = new Intent(home, PatientProfileActivity.class).putExtra("PatientID", row("patient", caseNo).get("PatientID"));
        return Robolectric.buildActivity(PatientProfileActivity.class, i).setup().get();
    }

    /** Shows the tab at that position; returns its fragment. */
    static <T extends Fragment> T tab(PatientProfileActivity a, int position, Class<T> c) {
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(position);
        ShadowLooper.idleMainLooper();
        return c.cast(a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position));
    }

    /** Each group of an expandable list: its header and its row in one layout. */
    static List<View> rows(View root, int id) {
        ExpandableListView l = (ExpandableListView) root.findViewById(id);
        ExpandableListAdapter ad = l.getExpandableListAdapter();
        List<View> out = new ArrayList<>();
        for (int g = 0; g < ad.getGroupCount(); g++) {
            LinearLayout both = new LinearLayout(root.getContext());
            both.addView(ad.getGroupView(g, false, null, l));
            both.addView(ad.getChildView(g, 0, true, null, l));
            out.add(both);
        }
        return out;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of those views, joined by "|". */
    static String texts(View root, int... ids) {
        return java.util.Arrays.stream(ids).mapToObj(id -> text(root, id)).collect(java.util.stream.Collectors.joining("|"));
    }

    static boolean visible(Fragment f, int id) {
        return f.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Runs the last request started for the service; a download is waited for. */
    static void run(Class<? extends Service> service, String action) {
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            if (action.equals(i.getAction())) found = i;
        if (found == null) throw new AssertionError("not started: " + action);
        int sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        ServiceController<? extends Service> s = Robolectric.buildService(service, found).create().startCommand(0, 1);
        if (service != FetcherServices.class) return;
        TestApp.until(() -> TestApp.broadcastSince(sent, "coddleonline.uploader.action.fetchcomplete"));
        s.destroy();
    }
}
