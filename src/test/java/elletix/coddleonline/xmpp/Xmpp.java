package elletix.coddleonline.xmpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import elletix.coddleonline.TestApp;
import elletix.coddleonline.uploader.FetcherServices;

/** What the XMPP tests share: accounts on the local prosody (stubs/xmpp), MainService run by hand, the pushing account. */
final class Xmpp {
    /** A user name of this run (other runs may share the server). */
    static String name(String prefix) {
        return prefix + Long.toString(System.nanoTime(), 36);
    }

    /** Starts prosody if needed and makes the user's account with the stand-in's NotificationPassword ("x"). */
    static String account(String user) throws Exception {
        assertEquals(0, new ProcessBuilder("bash", "stubs/xmpp/start.sh", user, "x").inheritIO().start().waitFor());
        return user;
    }

    /** Asks MainService to connect, as the boot and network receivers do, and waits until it is connected. */
    static void connect() {
        Context app = RuntimeEnvironment.getApplication();
        app.startService(MainService.newSvcIntent(app, MainService.ACTION_CONNECT));
        until(() -> state() == 2);
    }

    static MainService service;
    /** Service requests to other services, in order. */
    static final List<Intent> others = new ArrayList<>();
    /** The text the ongoing notification showed after each state change. */
    static final List<String> seen = new ArrayList<>();
    private static int startId;
    private static final BroadcastReceiver recorder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            seen.add(shown());
        }
    };

    /** Hands every request made so far to MainService (created by the first one; a bind has no action), keeps the others. */
    static void pump() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent() == null || !MainService.class.getName().equals(i.getComponent().getClassName())) others.add(i);
            else {
                boolean first = service == null;
                if (first) service = Robolectric.buildService(MainService.class, i).create().get();
                if (i.getAction() != null) service.onStartCommand(i, 0, ++startId);
                // registered after MainService's receiver, so it runs after each notification update
                if (first) RuntimeEnvironment.getApplication().registerReceiver(recorder, new IntentFilter("mestl.coddleonline.xmpp.XMPP_CONNECTION_CHANGED"));
            }
        }
    }

    /** Drops the service requests made so far, as if the phone went off before they ran. */
    static void drop() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) continue;
        others.clear();
    }

    /** Waits for a download request, runs it and waits for its end. */
    static void fetch() {
        Intent[] fetch = new Intent[1];
        until(() -> {
            for (Intent i : others) if (FetcherServices.class.getName().equals(i.getComponent().getClassName())) fetch[0] = i;
            return fetch[0] != null;
        });
        ServiceController<FetcherServices> s = Robolectric.buildService(FetcherServices.class, fetch[0]).create().startCommand(0, 1);
        until(() -> RuntimeEnvironment.getApplication().getSharedPreferences("CoddleOnline", 0).getBoolean("fetchcomplete", false));
        s.destroy();
    }

    static void reset() {
        if (pusher != null) pusher.c.disconnect();
        pusher = null;
        if (service != null) {
            service.onDestroy();
            RuntimeEnvironment.getApplication().unregisterReceiver(recorder);
        }
        service = null;
        others.clear();
        seen.clear();
    }

    /** Runs the main looper and the requests until done. */
    static void until(BooleanSupplier done) {
        TestApp.until(() -> {
            pump();
            return done.getAsBoolean();
        });
    }

    static int state() {
        return service == null ? 0 : service.getConnectionStatus();
    }

    /** The text of the service's ongoing notification, null if none. */
    static String shown() {
        Notification n = service == null ? null : shadowOf(service).getLastForegroundNotification();
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static Pusher pusher;

    /** The server's side, logged in until reset(). */
    static Pusher pusher() throws Exception {
        return pusher = new Pusher();
    }

    /** The server's side: logs in as 'pusher' and keeps what it receives. */
    static final class Pusher {
        final XMPPTCPConnection c;
        final List<String> received = new ArrayList<>();

        private Pusher() throws Exception {
            c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain("coddleonline").setHost("127.0.0.1")
                    .setPort(5222).setUsernameAndPassword("pusher", "pusher-pw")
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
            c.addSyncStanzaListener(s -> {
                synchronized (received) {
                    received.add(((Message) s).getBody());
                }
            }, MessageWithBodiesFilter.INSTANCE);
            c.connect().login();
        }

        void push(String user, String body) throws Exception {
            c.sendStanza(c.getStanzaFactory().buildMessageStanza().to(user + "@coddleonline").ofType(Message.Type.chat).setBody(body).build());
        }

        boolean got(String body) {
            synchronized (received) {
                return received.contains(body);
            }
        }
    }
}
