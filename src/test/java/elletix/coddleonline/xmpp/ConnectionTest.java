package elletix.coddleonline.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import elletix.coddleonline.TestApp;
import elletix.coddleonline.activities.HelpActivity;
import elletix.coddleonline.activities.MainActivity;
import elletix.coddleonline.activities.PatientProfileActivity;

/** The notification service connects after login and shows its state; the forced logout disconnects it. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    @After
    public void tearDown() {
        Xmpp.reset();
    }

    static void network(boolean available) {
        Context app = RuntimeEnvironment.getApplication();
        app.startService(MainService.newSvcIntent(app, MainService.ACTION_NETWORK_CHANGED).putExtra("available", available));
    }

    @Test
    public void connectsAfterLoginShowsStateAndLogoutDisconnects() throws Exception {
        String user = Xmpp.account(Xmpp.name("condoc"));
        TestApp.doctor(user);
        assertEquals(MainActivity.class, TestApp.login(user, user + "-pw1").getClass());
        Xmpp.until(() -> Xmpp.state() == 2 && "Connected".equals(Xmpp.shown()));
        network(false);
        Xmpp.until(() -> Xmpp.seen.contains("Waiting to connect")); // the service's next request takes that notification away
        network(true);
        Xmpp.until(() -> "Connected".equals(Xmpp.shown()));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "CoddleOnline/coddleonline.db").delete());
        Robolectric.buildActivity(HelpActivity.class).setup(); // the forced logout
        Xmpp.until(() -> Xmpp.seen.size() == 10 && Xmpp.shown() == null); // the service stops itself, its notification goes
        // the last two changes, to Disconnecting and Disconnected, race the service's own thread, which takes the notification away once disconnected
        assertEquals(Arrays.asList("Connecting", "Connected", "Disconnecting", "Disconnected", "Waiting to connect", "Disconnected",
                "Connecting", "Connected"), Xmpp.seen.subList(0, 8));
        assertTrue(shadowOf(Xmpp.service).isStoppedBySelf());
    }

    @Test
    public void patientIsConnectedAfterLogin() throws Exception {
        String user = Xmpp.account(Xmpp.name("conpat"));
        TestApp.patient(user, TestApp.doctor(Xmpp.name("d")), "none");
        assertEquals(PatientProfileActivity.class, TestApp.login(user, user + "-pw1").getClass());
        Xmpp.until(() -> Xmpp.state() == 2 && "Connected".equals(Xmpp.shown()));
    }
}
