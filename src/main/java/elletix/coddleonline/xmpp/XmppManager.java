package elletix.coddleonline.xmpp;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.Jid;

/**
 * Keeps the XMPP connection of the logged-in user: logs in with the notification account
 * (SettingsManager.login/password) to the domain named at login (servername) on the web server's
 * host (serverurl without its port), reports each state change and hands every chat message it
 * receives to MainService, both by broadcast. States: 0 disconnected, 1 connecting, 2 connected,
 * 3 disconnecting, 4 waiting to connect (no network, or retrying after a failed or lost connection).
 */
public class XmppManager {
    private static final String ACTION_MESSAGE_RECEIVED = "mestl.coddleonline.xmpp.XMPP_MESSAGE_RECEIVED";
    private static final String ACTION_CONNECTION_CHANGED = "mestl.coddleonline.xmpp.XMPP_CONNECTION_CHANGED";
    private static final String ACTION_ALERT_RETRIVED = "mestl.coddleonline.xmpp.XMPP_ALERT_RETRIVED";
    private static final String ACTION_MESSAGE_STATUS = "mestl.coddleonline.xmpp.XMPP_MESSAGE_STATUS";
    /** alerttype of XMPP_ALERT_RETRIVED: the server refused the account. */
    private static final int ALERT_LOGIN_FAILED = 1;
    private static final int PORT = 5222;
    private static final long RETRY_MS = 10000;

    private final SettingsManager _settings;
    private final Context _context;
    private volatile int _status = 0;
    private volatile XMPPTCPConnection _connection;
    private volatile Jid _sender;
    private volatile int _attempt;

    public XmppManager(SettingsManager settings, Context context) {
        _settings = settings;
        _context = context;
    }

    public void start() {
        start(1);
    }

    /**
     * Connects and logs in on the caller's thread (MainService's handler thread, which so only sees
     * the states 0, 2 and 4); 4 only records that the manager waits for a network.
     */
    public void start(int initialState) {
        _attempt++;
        if (initialState == 4) {
            setState(4);
            return;
        }
        setState(1);
        XMPPTCPConnection c = null;
        try {
            c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(_settings.servername)
                    .setHost(SettingsManager.serverurl.split(":")[0]).setPort(PORT)
                    .setUsernameAndPassword(_settings.login, _settings.password)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible).build());
            c.addSyncStanzaListener(stanza -> {
                _sender = stanza.getFrom().asBareJid();
                _context.sendBroadcast(new Intent(ACTION_MESSAGE_RECEIVED).setPackage(_context.getPackageName()).putExtra("message", ((Message) stanza).getBody()));
            }, new AndFilter(MessageTypeFilter.NORMAL_OR_CHAT, MessageWithBodiesFilter.INSTANCE));
            final XMPPTCPConnection lost = c;
            c.addConnectionListener(new ConnectionListener() {
                @Override
                public void connectionClosedOnError(Exception e) {
                    Log.w("CoddleOnline", "XMPP connection lost", e);
                    if (lost == _connection) {
                        _connection = null;
                        retryLater();
                    }
                }
            });
            _connection = c;
            c.connect().login();
            setState(2);
        } catch (SASLErrorException e) {
            Log.e("CoddleOnline", "XMPP login refused", e);
            _context.sendBroadcast(new Intent(ACTION_ALERT_RETRIVED).putExtra("alerttype", ALERT_LOGIN_FAILED));
            stop();
        } catch (Exception e) {
            Log.w("CoddleOnline", "XMPP connection failed", e);
            _connection = null;
            if (c != null) c.disconnect();
            retryLater();
        }
    }

    /** State 4, then after RETRY_MS asks MainService to connect, unless started or stopped meanwhile. */
    private void retryLater() {
        final int attempt = ++_attempt;
        setState(4);
        new Thread(() -> {
            try {
                Thread.sleep(RETRY_MS);
            } catch (InterruptedException e) {
                return;
            }
            if (attempt == _attempt) _context.startService(MainService.newSvcIntent(_context, MainService.ACTION_CONNECT));
        }, "CoddleOnline.XmppRetry").start();
    }

    public void stop() {
        _attempt++;
        XMPPTCPConnection c = _connection;
        _connection = null;
        if (c != null) {
            setState(3);
            c.disconnect();
        }
        setState(0);
    }

    /** Sends a chat message to the account the last message came from (the server's pushing account). */
    public void send(String message) {
        XMPPTCPConnection c = _connection;
        try {
            c.sendStanza(c.getStanzaFactory().buildMessageStanza().to(_sender).ofType(Message.Type.chat).setBody(message).build());
        } catch (Exception e) {
            Log.e("CoddleOnline", "XMPP send failed: " + message, e);
        }
    }

    public void setStatus(String status) {
        XMPPTCPConnection c = _connection;
        try {
            c.sendStanza(c.getStanzaFactory().buildPresenceStanza().setStatus(status).build());
        } catch (Exception e) {
            Log.e("CoddleOnline", "XMPP status not sent", e);
        }
    }

    public int getConnectionStatus() {
        return _status;
    }

    public boolean getTLSStatus() {
        XMPPTCPConnection c = _connection;
        return c != null && c.isSecureConnection();
    }

    public boolean getCompressionStatus() {
        XMPPTCPConnection c = _connection;
        return c != null && c.isUsingCompression();
    }

    private synchronized void setState(int state) {
        int old = _status;
        if (old == state) return;
        _status = state;
        broadcastStatus(_context, old, state);
    }

    public static void broadcastStatus(Context context, int oldState, int newState) {
        context.sendBroadcast(new Intent(ACTION_CONNECTION_CHANGED).putExtra("old_state", oldState).putExtra("new_state", newState));
    }

    /** Tells listeners whether MainService is working through received messages (true) or is done (false). */
    public static void broadcastMessageStatus(Context context, boolean processing) {
        context.sendBroadcast(new Intent(ACTION_MESSAGE_STATUS).putExtra("processing", processing));
    }
}
