/*
 * Tests that log a doctor in, drop the notification connection and mark her download unfinished,
 * then send a boot or connectivity broadcast. They wait on the Xmpp helper's state and then check
 * that the patient's case reached the local database. The network helper builds the broadcast's
 * NetworkInfo itself, so each call stands for one network of a given type and connectedness.
 */
package elletix.coddleonline.xmpp;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import elletix.coddleonline.TestApp;
import elletix.coddleonline.database.CaseAdapter;

/** The boot and network receivers reconnect and resume an interrupted download; other networks disconnect. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    @After
    public void tearDown() {
        Xmpp.reset();
    }

    /** A doctor who logged in, whose phone went off before the service connected and while the download ran; returns her patient's case. */
    static String interrupted(String user) throws Exception {
        String caseNo = TestApp.patient(Xmpp.name("p"), TestApp.doctor(Xmpp.account(user)), TestApp.anm(Xmpp.name("a")));
        TestApp.login(user, user + "-pw1");
        Xmpp.drop();
        // commit writes the flag synchronously, so fetchcomplete is false before any receiver
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("CoddleOnline", 0).edit().putBoolean("fetchcomplete", false).commit();
        return caseNo;
    }

    /**
     * Passes only if the patient's case is in the local database, which shows the resumed download
     * finished.
     */
    static void downloaded(String caseNo) {
        CaseAdapter cases = new CaseAdapter(RuntimeEnvironment.getApplication());
        cases.open();
        assertNotNull(cases.GetDetailsbyCaseNo(caseNo));
    }

    @Test
    public void bootReconnectsAndResumesTheDownload() throws Exception {
        String caseNo = interrupted(Xmpp.name("bootdoc"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Xmpp.fetch();
        Xmpp.until(() -> Xmpp.state() == 2);
        downloaded(caseNo);
    }

    static void network(int type, String name, boolean connected) {
        // ShadowNetworkInfo.newInstance takes the state, type, a subtype of 0, availability and
        // connectedness, but no type name, so mTypeName is set by reflection.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected);
        ReflectionHelpers.setField(info, "mTypeName", name);
        Application app = RuntimeEnvironment.getApplication();
        // EXTRA_NO_CONNECTIVITY is the inverse of connected, matching the NetworkInfo it is sent
        // with.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected));
    }

    @Test
    public void wifiConnectsAndResumesOtherNetworksOrNoneDisconnect() throws Exception {
        String caseNo = interrupted(Xmpp.name("wifidoc"));
        network(ConnectivityManager.TYPE_WIFI, "WIFI", true);
        Xmpp.fetch();
        Xmpp.until(() -> Xmpp.state() == 2);
        downloaded(caseNo);
        // A connected mobile network drops the state to 0. Wifi then brings it back to 2, and a
        // disconnected wifi drops it to 0 again.
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE", true);
        Xmpp.until(() -> Xmpp.state() == 0);
        network(ConnectivityManager.TYPE_WIFI, "WIFI", true);
        Xmpp.until(() -> Xmpp.state() == 2);
        network(ConnectivityManager.TYPE_WIFI, "WIFI", false);
        Xmpp.until(() -> Xmpp.state() == 0);
    }
}
