/*
 * Keeps an XMPP connection running as an Android service and applies the records it receives to
 * the local database. Start intents are queued onto a private handler thread, where onHandleIntent
 * moves the manager between states 0, 2 and 4 and stops the service once it ends in state 0. A
 * broadcast receiver turns manager events into more service intents and swaps the ongoing status
 * notification. Incoming message text is deduplicated into a queue guarded by the service's
 * monitor and drained by one worker thread. That thread splits each message into caret-separated
 * fields, upserts the matching rows, sends an ACK and broadcasts a refresh action.
 */
package elletix.coddleonline.xmpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import elletix.coddleonline.R;
import elletix.coddleonline.activities.LoginActivity;
import elletix.coddleonline.activities.PatientProfileActivity;
import elletix.coddleonline.database.ANCDetailsAdapter;
import elletix.coddleonline.database.ANCDetailsCL;
import elletix.coddleonline.database.ANMAdapter;
import elletix.coddleonline.database.ANMCL;
import elletix.coddleonline.database.BloodGroupAdapter;
import elletix.coddleonline.database.BloodGroupCL;
import elletix.coddleonline.database.CBCCL;
import elletix.coddleonline.database.CBCCLAdapter;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.DeliveryDetails;
import elletix.coddleonline.database.DeliveryDetailsAdapter;
import elletix.coddleonline.database.DoctorAdapter;
import elletix.coddleonline.database.DoctorCL;
import elletix.coddleonline.database.DocumentsAdapter;
import elletix.coddleonline.database.DocumentsCL;
import elletix.coddleonline.database.FHRGraphAdapter;
import elletix.coddleonline.database.FHRGraphCL;
import elletix.coddleonline.database.HCVAdapter;
import elletix.coddleonline.database.HCVCL;
import elletix.coddleonline.database.HIVAdapter;
import elletix.coddleonline.database.HIVCL;
import elletix.coddleonline.database.HbsAg;
import elletix.coddleonline.database.HbsAgAdapter;
import elletix.coddleonline.database.Immunization;
import elletix.coddleonline.database.ImmunizationAdapter;
import elletix.coddleonline.database.InfantDetails;
import elletix.coddleonline.database.InfantDetailsAdapter;
import elletix.coddleonline.database.InvestigationAdapter;
import elletix.coddleonline.database.InvestigationCL;
import elletix.coddleonline.database.MedicalHistoryAdapter;
import elletix.coddleonline.database.MedicalHistoryCL;
import elletix.coddleonline.database.MedicationAdapter;
import elletix.coddleonline.database.MedicationCL;
import elletix.coddleonline.database.ObstetricAdapter;
import elletix.coddleonline.database.ObstetricCL;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.PatientDetailsCL;
import elletix.coddleonline.database.PreviousPregnancyAdapter;
import elletix.coddleonline.database.PreviousPregnancyCL;
import elletix.coddleonline.database.SchedularAdapter;
import elletix.coddleonline.database.SchedularCL;
import elletix.coddleonline.database.ThyroidAdapter;
import elletix.coddleonline.database.ThyroidCL;
import elletix.coddleonline.database.TimeSlotAdapter;
import elletix.coddleonline.database.TimeSlotCL;
import elletix.coddleonline.database.USGAdapter;
import elletix.coddleonline.database.UrineAdapter;
import elletix.coddleonline.database.UrineCL;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.database.UsgCL;
import elletix.coddleonline.database.VDRLAdapter;
import elletix.coddleonline.database.VDRLCL;
import elletix.coddleonline.database.VisitsAdapter;
import elletix.coddleonline.database.VisitsCL;
import elletix.coddleonline.uploader.WCFCall;
import elletix.coddleonline.utility.Roles;
import elletix.coddleonline.utility.Utility;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class MainService extends Service
{
        /**
         * Parameter types used to look up startForeground(int, Notification) by reflection in
         * initNotificationStuff. If that lookup fails, both foreground helpers fall back to plain
         * NotificationManager calls.
         */
        private static final Class[] _startForegroundSignature = new Class[]
        { int.class, Notification.class };
        /**
         * Parameter type for the reflective stopForeground(boolean) lookup. The reflective call
         * passes true, so the foreground notification is removed together with the foreground
         * status.
         */
        private static final Class[] _stopForegroundSignature = new Class[]
        { boolean.class };

        /**
         * Handled in onHandleIntent, where it requests state 2, or state 0 when the boolean extra
         * "disconnect" is set. onStart also sends this action to the service itself when the
         * system restarts it with a null intent.
         */
        public static final String ACTION_CONNECT = "elletix.coddleonline.xmpp.action.CONNECT";
        /**
         * Toggle request. State 0 asks for 2, states 2 and 4 ask for 0, and states 1 and 3 only
         * log an error, so toggling during a transition has no effect.
         */
        public static final String ACTION_TOGGLE = "elletix.coddleonline.xmpp.action.TOGGLE";
        /**
         * The "message" extra of this action is written to the connection only if onHandleIntent
         * finds state 2 when it reaches the intent. In any other state the text is dropped and not
         * retried.
         */
        public static final String ACTION_SEND = "elletix.coddleonline.xmpp.action.SEND";
        /**
         * Posted by the receiver. With a "message" extra the text goes to onMessageReceived.
         * Without one, the intent only re-syncs listeners with the current state and lets the
         * service stop if it is in state 0.
         */
        public static final String ACTION_HANDLE_XMPP_NOTIFY = "elletix.coddleonline.xmpp.action.HANDLE_XMPP_NOTIFY";

        /**
         * The ACTION_MESSAGE_* strings are broadcast by the worker thread after a received record
         * has been stored and acknowledged, so open screens can reload. The doctor, ANM and
         * patient broadcasts carry id extras; the others carry none.
         */
        public static final String ACTION_MESSAGE_PATIENT = "elletix.coddleonline.xmpp.action.PATIENT";
        public static final String ACTION_MESSAGE_PATIENT_IMAGE = "elletix.coddleonline.xmpp.action.PATIENT_IMAGE";
        public static final String ACTION_MESSAGE_CASE = "elletix.coddleonline.xmpp.action.CASE";
        public static final String ACTION_MESSAGE_DOCTOR = "elletix.coddleonline.xmpp.action.DOCTOR";
        public static final String ACTION_MESSAGE_DOCTOR_IMAGE = "elletix.coddleonline.xmpp.action.DOCTOR_IMAGE";
        public static final String ACTION_MESSAGE_ANM = "elletix.coddleonline.xmpp.action.ANM";
        public static final String ACTION_MESSAGE_ANC = "elletix.coddleonline.xmpp.action.ACTION_MESSAGE_ANC";
        public static final String ACTION_MESSAGE_INVESTIGATION = "elletix.coddleonline.xmpp.action.ACTION_MESSAGE_INVESTIGATION";
        public static final String ACTION_MESSAGE_USG = "elletix.coddleonline.xmpp.action.USG";
        public static final String ACTION_MESSAGE_FHRGRAPH = "elletix.coddleonline.xmpp.action.ACTION_MESSAGE_FHRGRAPH";
        public static final String ACTION_MESSAGE_IMMUNIZATION = "elletix.coddleonline.xmpp.action.IMMUNIZATION";
        public static final String ACTION_MESSAGE_VISITS = "elletix.coddleonline.xmpp.action.VISITS";
        public static final String ACTION_MESSAGE_MEDICATION = "elletix.coddleonline.xmpp.action.MEDICATION";
        public static final String ACTION_MESSAGE_DELIVERY_DETAILS = "elletix.coddleonline.xmpp.action.DELIVERY_DETAILS";
        public static final String ACTION_MESSAGE_INFANT_DETAILS = "elletix.coddleonline.xmpp.action.INFANT_DETAILS";
        public static final String ACTION_MESSAGE_DELETE_PATIENT = "elletix.coddleonline.xmpp.action.DELIVERY_DETAILS";

        public static final String ACTION_MESSAGE_OBSTETRIC_CHART = "elletix.coddleonline.xmpp.action.OBSTETRIC_CHART";
        public static final String ACTION_MESSAGE_PREVIOUS_PREGANACY = "elletix.coddleonline.xmpp.action.PREVIOUS_PREGANACY";
        public static final String ACTION_MESSAGE_MEDICALHISTORY = "elletix.coddleonline.xmpp.action.MEDICALHISTORY";
        public static final String ACTION_MESSAGE_SCHEDULE = "elletix.coddleonline.xmpp.action.SCHEDULE";
        public static final String ACTION_MESSAGE_DOCUMENT = "elletix.coddleonline.xmpp.action.DOCUMENT";

        public static final String ACTION_MESSAGE_DELETE_INVESTIGATION = "elletix.coddleonline.xmpp.action.DELTE_INVESTIGATION";

        /**
         * Handled directly in onStart rather than on the handler thread. It re-broadcasts the
         * current state as both old and new state and queues nothing.
         */
        public static final String ACTION_BROADCAST_STATUS = "elletix.coddleonline.xmpp.action.BROADCAST_STATUS";
        public static final String ACTION_SMS_SENT = "elletix.coddleonline.xmpp.action.SMS_SENT";
        public static final String ACTION_SMS_DELIVERED = "elletix.coddleonline.xmpp.action.SMS_DELIVERED";
        public static final String ACTION_SMS_RECEIVED = "elletix.coddleonline.xmpp.action.SMS_RECEIVED";
        /**
         * Carries a boolean "available" extra that defaults to true. onHandleIntent moves 4 to 2
         * when the network is available and 2 to 4 when it is not, and leaves every other state
         * alone.
         */
        public static final String ACTION_NETWORK_CHANGED = "elletix.coddleonline.xmpp.action.NETWORK_CHANGED";
        /**
         * Handler bound to the service's own looper. onStart posts each start intent to it, so
         * onHandleIntent handles one intent at a time in arrival order.
         */
        private volatile ServiceHandler _serviceHandler;
        /**
         * Looper of the HandlerThread created in onCreate, kept so onDestroy can quit it and end
         * that thread.
         */
        private volatile Looper _serviceLooper;
        public String MyPREFERENCES = "CoddleOnlineSettings";// Log4j
        /**
         * Log4j logger shared by the toggle branch and the worker thread, used alongside
         * android.util.Log.
         */
        Logger log = Log4jHelper.getLogger("MainService Xmpp Call");


        /**
         * Receives the manager's message, connection and alert broadcasts. It is registered in the
         * same block that creates _xmppMgr, and onDestroy unregisters it only when _xmppMgr is
         * non-null, which keeps the receiver and the manager paired.
         */
        private BroadcastReceiver _xmppreceiver;

        /**
         * Static flag set true at the end of a successful onCreate and false in onDestroy. Other
         * code in the process can read it to see whether an instance is alive.
         */
        public static boolean IsRunning = false;

        /**
         * Runs on the handler thread for each queued start intent. startId is the id passed to
         * onStartCommand, handed on so stopSelfResult stops the service only when no newer start
         * request is pending.
         */
        protected void onHandleIntent(Intent intent, int startId)
        {
                if (intent == null)

                {
                        // A null intent is only logged. onStart never posts a null intent, so this
                        // case arises only from a direct call.
                        Log.e("CoddleOnline", "onHandleIntent: Intent null");
                } else
                {
                        // A forced disconnect is applied before the thread check and before
                        // initialState is read. A TOGGLE intent that also carries force and
                        // disconnect therefore sees state 0 and asks to connect again, while a
                        // CONNECT intent with the same extras ends disconnected.
                        if (intent.getBooleanExtra("force", false))
                        {
                                if (intent.getBooleanExtra("disconnect", false))
                                {
                                        xmppRequestStateChange(0);
                                }
                        }


                        /*
                         * Ensure that the handler thread is the caller---this method's
                         * logic is not thread-safe.
                         */
                        if (Thread.currentThread().getId() != _handlerThreadId)
                        {
                                // Only the thread whose id was saved in onCreate may pass this
                                // point. A call from any other thread fails at once instead of
                                // driving the manager alongside the handler thread.
                                throw new IllegalThreadStateException();
                        }

                        // The state read here selects the branch for the whole dispatch. For
                        // example, state 4 with a TOGGLE intent leads to a request for 0. The log
                        // lines further down re-read the live state after the action.
                        int initialState = getConnectionStatus();
                        // Brings the foreground notification in line with the state before acting.
                        // Any state other than 2 runs teardownListenersForConnection, which
                        // removes the notification whose id equals the current state.
                        updateListenersToCurrentState(initialState);

                        // Intents handled here must carry an action, because the comparisons below
                        // call equals on it. newSvcIntent sets an action on every intent it
                        // builds.
                        String action = intent.getAction();

                        Log.d("CoddleOnline", "handling action '" + action + "' while in state " + initialState);

                        if (action.equals(ACTION_CONNECT))
                        {
                                // Same extra as the forced branch above. Without force, this is
                                // the only way an intent can disconnect through ACTION_CONNECT.
                                if (intent.getBooleanExtra("disconnect", false))
                                {
                                        xmppRequestStateChange(0);
                                } else
                                {
                                        // Requesting 2 restarts the manager from state 0 or 4 and
                                        // does nothing in state 2. In states 1 and 3,
                                        // xmppRequestStateChange throws IllegalStateException,
                                        // which is not caught here.
                                        xmppRequestStateChange(2);
                                }
                        } else if (action.equals(ACTION_TOGGLE))
                        {
                                // Only 0, 2 and 4 have cases. States 1 and 3, which
                                // onConnectionStatusChanged labels connecting and disconnecting,
                                // reach the default and leave the connection as it is.
                                switch (initialState)
                                {
                                        case 0:
                                                xmppRequestStateChange(2);
                                                log.info("Xmpp State:2");
                                                break;

                                        case 2:
                                        // Waiting state 4 is grouped with connected, so a toggle
                                        // while waiting for the network disconnects fully instead
                                        // of retrying.
                                        case 4:
                                                xmppRequestStateChange(0);
                                                log.info("Xmpp State:0");

                                                break;

                                        default:
                                                Log.e("CoddleOnline", "Invalid xmpp state: " + initialState);
                                                break;
                                }

                        } else if (action.equals(ACTION_SEND))
                        {
                                // Sending depends on the state read at the top of this method. The
                                // extra is passed to the manager as it stands, including a null
                                // when the extra is missing.
                                if (initialState == 2)
                                {
                                        _xmppMgr.send(intent.getStringExtra("message"));
                                }
                        } else if (action.equals(ACTION_HANDLE_XMPP_NOTIFY))
                        {
                                {
                                        // The connection-changed path of the receiver sends this
                                        // action without a message. A null message skips the
                                        // queue, so that intent only refreshes listeners and runs
                                        // the stop check below.
                                        String message = intent.getStringExtra("message");
                                        if (message != null)
                                        {

                                                onMessageReceived(intent.getStringExtra("message"));
                                        }
                                }
                        } else if (action.equals(ACTION_NETWORK_CHANGED))
                        {
                                // A missing extra counts as available, so a bare NETWORK_CHANGED
                                // intent can only trigger the reconnect from 4 to 2.
                                boolean available = intent.getBooleanExtra("available", true);

                                Log.d("CoddleOnline", "network_changed with available="
                                        + available + " and with state=" + initialState);

                                // Example: the network returns while in state 4, so 2 is requested
                                // and the manager is stopped and started. Losing the network while
                                // in 2 requests 4, which stops the manager and calls start(4).
                                // States 0, 1 and 3 are left untouched in both cases.
                                if (available && initialState == 4)
                                {

                                        xmppRequestStateChange(2);
                                } else if (!available && initialState == 2)
                                {

                                        xmppRequestStateChange(4);
                                }

                        } else
                        {
                                // Any other action, including the ACTION_MESSAGE_* strings, is
                                // only logged. The state checks and the stop check still run
                                // afterwards.
                                Log.w("CoddleOnline", "Unexpected intent: " + action);
                        }

                        Log.d("CoddleOnline", "handled action '" + action
                                + "' - state now " + getConnectionStatus());

                        // The service stops itself only when the live state is 0 after the intent
                        // has been handled. While connected, connecting or waiting, it keeps
                        // running.
                        if (getConnectionStatus() == 0)
                        {
                                // stopSelfResult returns true only when startId is the latest
                                // start id. If a later intent is still queued, the service stays
                                // up until that intent has been handled too.
                                if (stopSelfResult(startId))
                                {
                                        Log.d("CoddleOnline",
                                                "service is stopping (we are disconnected and no pending intents exist.)");

                                } else
                                {
                                        Log.d("CoddleOnline",
                                                "more pending intents to be delivered - service will not stop");
                                }
                        }

                }


        }

        /**
         * Called by the receiver for XMPP_CONNECTION_CHANGED. It builds the status notification
         * for newStatus and swaps it in as the foreground notification. Each status number doubles
         * as the notification id, so a change from 1 to 2 removes id 1 and posts id 2.
         */
        public void onConnectionStatusChanged(int oldStatus, int newStatus)
        {
                String tickerText = null;
                int icon;
                String title, text = null;

                // Fallback for a newStatus outside 0 to 4: an empty Notification that gets only
                // the flags set below.
                Notification n = new Notification();
                title = getString(R.string.app_name);

                // Each case picks a string, a status icon and a ticker text. For state 4 the
                // ticker and the body text come from two different strings.
                switch (newStatus)
                {
                        case 0:
                                text = getString(R.string.main_service_disconnected);
                                icon = R.drawable.status_red;
                                tickerText = text;
                                n = new Notification(icon, tickerText, System.currentTimeMillis());
                                break;

                        case 1:
                                text = getString(R.string.main_service_connecting);
                                icon = R.drawable.status_orange;
                                tickerText = text;
                                n = new Notification(icon, tickerText, System.currentTimeMillis());
                                break;

                        case 2:
                                text = getString(R.string.main_service_connected);
                                icon = R.drawable.status_green;
                                tickerText = text;
                                n = new Notification(icon, tickerText, System.currentTimeMillis());
                                break;

                        case 3:
                                text = getString(R.string.main_service_disconnecting);
                                icon = R.drawable.status_orange;
                                tickerText = text;
                                n = new Notification(icon, tickerText, System.currentTimeMillis());
                                break;

                        case 4:
                                String tic = getString(R.string.main_service_waiting);
                                text = getString(R.string.main_service_waiting_to_connect);
                                icon = R.drawable.status_orange;
                                tickerText = tic;
                                n = new Notification(icon, tickerText, System.currentTimeMillis());
                                break;
                }
                // Every status from 0 to 4 sets tickerText, so for those the builder replaces the
                // notification made in the switch. Only the title and the text carry over; the
                // small icon is a fixed one, and the status icon and ticker are not used.
                if (tickerText != null)
                {
                        n = new Notification.Builder(getApplicationContext())
                                .setContentTitle(title)
                                .setContentText(text)
                                .setSmallIcon(R.drawable.ic_action_notification_event_note)
                                
                                .build();

                }

                // Ongoing and no-clear flags stop the user from swiping the status notification
                // away while the service runs.
                n.flags |= Notification.FLAG_ONGOING_EVENT;
                n.flags |= Notification.FLAG_NO_CLEAR;

                // The old status's notification is removed before the new one is posted. Because
                // each status uses its own id, the fallback path would otherwise leave two status
                // notifications on screen.
                stopForegroundCompat(oldStatus);
                startForegroundCompat(newStatus, n);
        }

        /* running the service as a foreground service. */
        void startForegroundCompat(int id, Notification notification)
        {
                // When reflection found startForeground, the notification becomes the foreground
                // notification under id. The shared argument array is overwritten on each call.
                if (_startForeground != null)
                {
                        _startForegroundArgs[0] = id;
                        _startForegroundArgs[1] = notification;

                        try
                        {
                                // Invocation failures are logged and swallowed, so the service
                                // keeps whatever foreground state it had before the call.
                                _startForeground.invoke(this, _startForegroundArgs);
                        } catch (InvocationTargetException e)
                        {
                                Log.w("CoddleOnline", "Unable to invoke startForeground", e);
                        } catch (IllegalAccessException e)
                        {
                                Log.w("CoddleOnline", "Unable to invoke startForeground", e);
                        }

                } else
                {

                        // Without reflection, the service leaves foreground and drops that
                        // notification, then posts the new one as an ordinary notification with
                        // the same id. The service then runs without foreground status.
                        stopForeground(true);
                        _notificationMgr.notify(id, notification);
                }
        }

        /* This is a wrapper around the new stopForeground method.*/
        void stopForegroundCompat(int id)
        {
                // The id is used only by the fallback path. The reflective path calls
                // stopForeground(true), which removes whichever notification is attached to the
                // foreground state.
                if (_stopForeground != null)
                {
                        _stopForegroundArgs[0] = Boolean.TRUE;

                        try
                        {

                                _stopForeground.invoke(this, _stopForegroundArgs);
                        } catch (InvocationTargetException e)
                        {
                                Log.w("CoddleOnline", "Unable to invoke stopForeground", e);
                        } catch (IllegalAccessException e)
                        {
                                Log.w("CoddleOnline", "Unable to invoke stopForeground", e);
                        }
                } else
                {

                        try
                        {
                                // The fallback cancels the notification posted under id, then
                                // leaves foreground without asking it to remove a notification.
                                // Any exception here is logged, not thrown.
                                _notificationMgr.cancel(id);
                                stopForeground(false);
                        } catch (Exception e)
                        {
                                Log.w("CoddleOnline", "Unable to invoke stopForeground", e);
                        }
                }
        }

        /**
         * Called once from onCreate. It caches the NotificationManager, resolves the foreground
         * methods by reflection and builds a pending intent that opens LoginActivity.
         */
        private void initNotificationStuff()
        {
                _notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                try
                {
                        // getMethod also finds public methods inherited from Service, so these
                        // resolve wherever Service declares them. If either lookup fails, both
                        // fields are cleared below, so start and stop always take the same path.
                        _startForeground = getClass().getMethod("startForeground", _startForegroundSignature);
                        _stopForeground = getClass().getMethod("stopForeground", _stopForegroundSignature);

                } catch (NoSuchMethodException e)
                {

                        _stopForeground = null;
                        _startForeground = null;
                }

                // Request code 0 with no flags: a PendingIntent that opens LoginActivity, kept in
                // _contentIntent.
                _contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, LoginActivity.class), 0);
        }

        public int getConnectionStatus()
        {
                // Returns 0 while no manager exists. A service that never found a login therefore
                // counts as disconnected in the stop check of onHandleIntent.
                return (_xmppMgr == null) ? 0 : _xmppMgr
                        .getConnectionStatus();
        }

        public boolean getTLSStatus()
        {
                // False when no manager exists; otherwise the manager's own TLS flag.
                return (_xmppMgr == null) ? false : _xmppMgr.getTLSStatus();
        }

        public boolean getCompressionStatus()
        {
                // False when no manager exists; otherwise the manager's own compression flag.
                return (_xmppMgr == null) ? false : _xmppMgr.getCompressionStatus();
        }

        // service stuff

        @Override
        public IBinder onBind(Intent intent)
        {
                // Every bind gets the same LocalBinder, which gives clients the service object
                // itself.
                return _binder;
        }

        /**
         * Exposes the running MainService directly. This works only for clients in the same
         * process, because the object itself is handed over rather than marshalled.
         */
        public class LocalBinder extends Binder
        {
                public MainService getService()
                {
                        return MainService.this;
                }
        }

        private final IBinder _binder = new LocalBinder();

        @Override
        public void onCreate()
        {
                super.onCreate();

                // Settings are loaded when the service is created. The anonymous subclass
                // overrides OnPreferencesUpdated with an empty body, so preference changes trigger
                // nothing here.
                _settingsMgr = new SettingsManager(this)
                {

                        @Override
                        public void OnPreferencesUpdated()
                        {

                        }
                };

                try
                {
                        // A dedicated HandlerThread gives onHandleIntent its single thread. Its id
                        // is saved for the check that rejects calls from any other thread.
                        HandlerThread thread = new HandlerThread("CoddleOnline.Service");
                        thread.start();

                        _handlerThreadId = thread.getId();

                        // getLooper waits until the started thread has prepared its looper, so the
                        // handler can be built right after start.
                        _serviceLooper = thread.getLooper();
                        _serviceHandler = new ServiceHandler(_serviceLooper);

                        initNotificationStuff();
                        Log.i("CoddleOnline", "service created");
                        // Set last, so IsRunning stays false if anything above throws.
                        IsRunning = true;
                } catch (Exception ex)
                {
                        // An exception anywhere in this block is only printed, and creation
                        // continues with whatever fields were set before it.
                        ex.printStackTrace();
                }
        }

        @Override
        public void onStart(Intent intent, int startId)
        {
                // A null intent comes from the system restarting the sticky service. The service
                // answers by starting itself with a new ACTION_CONNECT intent, and the null itself
                // is not queued.
                if (intent == null)
                {
                        // service restarted without an intent
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                        {
                                // From Lollipop on, startService rejects implicit intents, so the
                                // intent is passed through
                                // Utility.createExplicitFromImplicitIntent first.
                                startService(Utility.createExplicitFromImplicitIntent(getApplicationContext(), new Intent(ACTION_CONNECT)));
                        } else
                        {
                                // Before Lollipop the implicit ACTION_CONNECT intent is sent as it
                                // is.
                                startService(new Intent(ACTION_CONNECT));

                        }

                } else if (intent.getAction().equals(ACTION_BROADCAST_STATUS))
                {
                        Log.d("CoddleOnline", "onStart: ACTION_BROADCAST_STATUS");
                        // The current state is sent as both old and new state, so listeners get a
                        // snapshot rather than a transition. A null manager reports 0.
                        int state = getConnectionStatus();
                        XmppManager.broadcastStatus(this, state, state);
                } else
                {
                        // The manager and receiver are created lazily, on the first intent that is
                        // neither null nor a status request. Once _xmppMgr is set, later intents
                        // skip this block.
                        if (_xmppMgr == null)
                        {
                                // Without a stored login nothing is created and the intent is not
                                // queued. The service stays idle, and getConnectionStatus keeps
                                // returning 0.
                                if (_settingsMgr.login == null || _settingsMgr.login.equals(""))
                                {
                                        Log.i("CoddleOnline", "NO User Details Found So Exiting Server.");
                                        return;
                                }
                                _xmppreceiver = new BroadcastReceiver()
                                {
                                        @Override
                                        public void onReceive(Context context, Intent intent)
                                        {
                                                // Registered without a handler, so onReceive runs on
                                                // the main thread. Incoming messages are not parsed
                                                // here; they are forwarded as service intents so
                                                // they reach onMessageReceived through the handler
                                                // thread in order.
                                                String Action = intent.getAction();
                                                if (Action.equals("mestl.coddleonline.xmpp.XMPP_MESSAGE_RECEIVED"))
                                                {
                                                        startService(newSvcIntent(MainService.this, ACTION_HANDLE_XMPP_NOTIFY,
                                                                intent.getStringExtra("message")));

                                                } else if (Action.equals("mestl.coddleonline.xmpp.XMPP_CONNECTION_CHANGED"))
                                                {
                                                        // The notification swap runs here on the main
                                                        // thread, and missing extras default to 0. The
                                                        // follow-up intent carries no message, so
                                                        // onHandleIntent only re-syncs listeners and may
                                                        // stop the service.
                                                        onConnectionStatusChanged(intent.getIntExtra("old_state", 0), intent.getIntExtra("new_state", 0));

                                                        startService(newSvcIntent(MainService.this, ACTION_HANDLE_XMPP_NOTIFY));
                                                } else if (Action.equals("mestl.coddleonline.xmpp.XMPP_ALERT_RETRIVED"))
                                                {
                                                        // The alert type defaults to 0 when the extra is
                                                        // absent.
                                                        ShowNotificationDialog(intent.getIntExtra("alerttype", 0));
                                                }
                                        }

                                };
                                Log.d("CoddleOnline", "onStart: ACTION_MESSAGE_RECEIVED");
                                // The filter lists the same three actions that onReceive compares
                                // against.
                                IntentFilter iF = new IntentFilter(
                                        "mestl.coddleonline.xmpp.XMPP_MESSAGE_RECEIVED");
                                iF.addAction("mestl.coddleonline.xmpp.XMPP_CONNECTION_CHANGED");
                                iF.addAction("mestl.coddleonline.xmpp.XMPP_ALERT_RETRIVED");
                                registerReceiver(_xmppreceiver, iF);

                                // Created only after the receiver has been registered. The manager
                                // receives the settings and the base context rather than the
                                // service itself.
                                _xmppMgr = new XmppManager(_settingsMgr, getBaseContext());

                        }
                        // The intent is non-null in this branch. The intent and its start id
                        // travel in the Message, so handleMessage can make the same onHandleIntent
                        // call on the handler thread.
                        if (intent != null)
                        {
                                Log.d("CoddleOnline", "onStart: _serviceHandler.sendMessage");
                                Message msg = _serviceHandler.obtainMessage();
                                msg.arg1 = startId;
                                msg.obj = intent;

                                _serviceHandler.sendMessage(msg);
                        }
                }

        }


        @Override
        public int onStartCommand(Intent intent, int flags, int _startId)
        {
               
                // Every start request goes through onStart. START_STICKY makes the system recreate
                // the service after it is killed and pass a null intent, which onStart turns into
                // ACTION_CONNECT.
                onStart(intent, _startId);
                return START_STICKY;
        }

        /**
         * Connects the messages posted by onStart to onHandleIntent on the service's looper
         * thread.
         */
        private final class ServiceHandler extends Handler
        {
                public ServiceHandler(Looper looper)
                {
                        super(looper);
                }

                @Override
                public void handleMessage(Message msg)
                {
                        // obj holds the intent and arg1 the start id, as onStart sets them.
                        onHandleIntent((Intent) msg.obj, msg.arg1);
                }
        }// ServiceHandler

        /**
         * Moves the manager toward newState, which must be 0, 2 or 4. What happens depends on the
         * current state, as the nested switches show, and unsupported pairs throw
         * IllegalStateException. _xmppMgr must already exist.
         */
        private void xmppRequestStateChange(int newState)
        {
                int currentState = _xmppMgr.getConnectionStatus();

                switch (newState)
                {
                        case 0:

                                // Disconnecting calls stop whatever the current state is.
                                _xmppMgr.stop();
                                break;

                        case 2:
                                switch (currentState)
                                {
                                        case 0:
                                        case 4:
                                                // stop runs before start even from state 0, so every
                                                // reconnect begins from a stopped manager.
                                                _xmppMgr.stop();
                                                _xmppMgr.start();
                                                break;

                                        case 2:
                                                // Already connected, so nothing is restarted.
                                                break;// do nothing

                                        default:
                                                // Reached from states 1 and 3: asking to connect
                                                // while connecting or disconnecting throws.
                                                throw new IllegalStateException("unexpected current state when moving to connected: " + currentState);
                                }

                                break;

                        case 4:
                                switch (currentState)
                                {
                                        case 0:
                                                // start(4) is the call used to enter the waiting
                                                // state; from 0 nothing needs stopping first.
                                                _xmppMgr.start(4);
                                                break;

                                        case 2:
                                                // A live connection is stopped before the manager
                                                // enters the waiting state.
                                                _xmppMgr.stop();
                                                _xmppMgr.start(4);
                                                break;

                                        case 4:
                                                break;

                                        default:
                                                throw new IllegalStateException("unexpected current state when moving to waiting: " + currentState);
                                }

                                break;

                        default:
                                // Any target other than 0, 2 or 4, such as 1 or 3, is rejected
                                // here.
                                throw new IllegalStateException("invalid state to switch to: " + newState);
                }
        }

        /**
         * Decides whether listeners should run. State 2 sets them up; states 0, 1, 3 and 4 tear
         * them down, and any other value throws. The state is returned unchanged.
         */
        private int updateListenersToCurrentState(int state)
        {
               
                boolean shouldBeListening;

                switch (state)
                {
                        case 0:
                        case 3:
                        case 1:
                        case 4:
                                shouldBeListening = false;
                                break;

                        case 2:
                                shouldBeListening = true;
                                break;

                        default:
                                throw new IllegalStateException("updateListeners found invalid state: " + state);
                }

                // shouldBeListening is a boolean, so exactly one of the two branches runs.
                if (shouldBeListening)
                {
                        setupListenersForConnection();

                } else if (!shouldBeListening)
                {
                        teardownListenersForConnection();
                }

                return state;
        }

        /**
         * Only logs; entering the connected state needs no extra set-up in this class.
         */
        private void setupListenersForConnection()
        {
                Log.d("CoddleOnline", "setupListenersForConnection");
        }

        @Override
        public void onDestroy()
        {
                // Cleanup order: receiver and manager first, then the notification, then the
                // handler thread.
                Log.i("CoddleOnline", "service destroyed");
                IsRunning = false;
                if (_xmppMgr != null)
                {
                        // The receiver is unregistered before the manager stops, so broadcasts
                        // sent while stopping no longer reach this service. The null check pairs
                        // with onStart, which registers the receiver only when it creates the
                        // manager.
                        unregisterReceiver(_xmppreceiver);
                        _xmppreceiver = null;
                        _xmppMgr.stop();
                        _xmppMgr = null;
                }

                // _xmppMgr is already null here, so getConnectionStatus returns 0 and the fallback
                // path cancels the notification with id 0.
                teardownListenersForConnection();

                // Quitting the looper ends the handler thread, and intents still queued on it are
                // discarded unhandled.
                _serviceLooper.quit();

                super.onDestroy();
        }

        private void teardownListenersForConnection()
        {
                Log.d("CoddleOnline", "teardownListenersForConnection");

                // The current state is used as the notification id, matching the id
                // onConnectionStatusChanged used when it posted that notification.
                stopForegroundCompat(getConnectionStatus());
        }

        /**
         * Callable from any context. The text is wrapped in an ACTION_SEND intent, so it is
         * written only if the handler finds state 2 when it reaches the intent.
         */
        public static void send(Context c, String message)
        {
                c.startService(newSvcIntent(c, ACTION_SEND, message));
        }

        /**
         * Writes directly through the manager on the caller's thread, without the state check. The
         * worker thread sends every ACK this way. Nothing happens while no manager exists.
         */
        public void send(String message)
        {
                if (_xmppMgr != null)
                {
                        _xmppMgr.send(message);
                }
        }

        public SettingsManager getSettingsManager()
        {
                // The same instance created in onCreate, shared with the manager.
                return _settingsMgr;
        }

        /**
         * Resolved in initNotificationStuff. Both are null when the lookup failed, which selects
         * the fallback paths in the compat helpers.
         */
        private Method _startForeground;
        private Method _stopForeground;
        /**
         * Id of the HandlerThread started in onCreate, compared at the top of onHandleIntent.
         */
        private long _handlerThreadId;
        /**
         * Cached in initNotificationStuff and used by the fallback paths to post and cancel status
         * notifications.
         */
        private NotificationManager _notificationMgr;
        /**
         * Argument arrays reused for every reflective call; their slots are overwritten each time.
         */
        private Object[] _startForegroundArgs = new Object[2];
        private Object[] _stopForegroundArgs = new Object[1];
        private SettingsManager _settingsMgr;
        /**
         * Created in onStart once a login exists and cleared in onDestroy. Most accessors treat
         * null as disconnected.
         */
        private XmppManager _xmppMgr;
        private PendingIntent _contentIntent = null;

        /**
         * Message texts waiting for the worker, guarded by the service's monitor. Null counts as
         * empty; the worker sets it to null when it finds no items left, and the next arrival
         * creates a new list.
         */
        private ArrayList<String> msgQueue = null;

        /**
         * True while a worker thread is draining msgQueue. It is read and written under the
         * service's monitor in onMessageReceived and in the worker, so only one worker drains the
         * queue at a time.
         */
        public boolean _notificationThreadFlag = false;

        /**
         * Runnable that onMessageReceived starts on a new Thread; it drains the queue until it is
         * empty.
         */
        class NotificationHandler implements Runnable
        {
                @Override
                public void run()
                {
                        // All work, including the final status broadcast, happens inside
                        // processNotification.
                        processNotification();
                }

                /**
                 * Each pass takes the oldest message under the lock, then parses it, writes the
                 * database, sends the ACK and broadcasts outside the lock, so new arrivals can be
                 * queued meanwhile.
                 */
                public void processNotification()
                {

                        String xmppMsg;
                        String msgID;
                        try
                        {


                                while (true)
                                {
                                        // A "true" status goes out at the start of every pass,
                                        // including the last pass that finds the queue empty;
                                        // "false" follows once the loop ends.
                                        XmppManager.broadcastMessageStatus(MainService.this, true);
                                        xmppMsg = "";
                                        synchronized (MainService.this)
                                        {
                                                // The empty check and the flag reset happen in one
                                                // locked step. A message queued right after this
                                                // sees the flag false in onMessageReceived and
                                                // starts a new worker.
                                                if (msgQueue == null || msgQueue.size() == 0)
                                                {
                                                        msgQueue = null;
                                                        _notificationThreadFlag = false;
                                                        break;
                                                }
                                                // remove(0) takes the oldest entry, giving first-in,
                                                // first-out order.
                                                xmppMsg = msgQueue.remove(0);
                                        }
                                        Log.i("SOM", "IN THREAD, PROCESSING " + xmppMsg + "QUEUE LEN : " + msgQueue.size());
                                        log.info("In Thread Processing" + xmppMsg + "QUEUE LEN : " + msgQueue.size());

                                        // Branches are tested in order with contains, which
                                        // matches anywhere in the text, so the first code found
                                        // wins. A message containing both "1001" and a later code
                                        // is handled as 1001, and the version-update text is
                                        // checked before any code.
                                        if (xmppMsg.contains("Version Update"))
                                        {
                                                Log.i("SOM", "GOT Version Update");
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=elletix.coddleonline"));
                                                // A service context has no task of its own, so
                                                // starting an activity from it needs
                                                // FLAG_ACTIVITY_NEW_TASK.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                        } else if (xmppMsg.contains("1001"))
                                        {
                                                // Each numbered-code branch has its own try. A
                                                // failure such as a missing field, a bad number or a
                                                // null lookup logs the exception message and skips
                                                // the ACK and the broadcast, and the loop moves on
                                                // to the next queued item.
                                                try
                                                {
                                                        // Only the text before the first pipe is used; it is
                                                        // split on carets into fields. Example: "A^B^C|D"
                                                        // gives ["A","B","C"], so Message[0] is "A", which
                                                        // is echoed in the ACK, and the last field "C" is
                                                        // the message id.
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                        DoctorAdapter doctorAdapter = new DoctorAdapter(getApplicationContext());
                                                        doctorAdapter.open();
                                                        // Ids are lowercased both for the lookup and for the
                                                        // store, so ids that differ only in case match. If
                                                        // the lookup yields null, the next assignment throws
                                                        // and the message is skipped.
                                                        DoctorCL doctorCL = doctorAdapter.GetDetailsbyDoctorID(Message[1].toLowerCase());
                                                        doctorAdapter.close();

                                                        doctorCL.DocID = Message[1].toLowerCase();
                                                        doctorCL.DocName = Message[2];
                                                        doctorCL.Mobile = Message[3];
                                                        doctorCL.Phone = Message[4];
                                                        doctorCL.AddrOffice = Message[5];
                                                        doctorCL.AddrHome = Message[6];
                                                        doctorCL.MCIID = Message[7];
                                                        doctorCL.Qualification = Message[8];
                                                        // Fields 9 and 11 are skipped. Field 13 must parse
                                                        // as an integer, or the whole update is abandoned
                                                        // unacknowledged.
                                                        doctorCL.OtherDetails = Message[10];
                                                        doctorCL.CreatedDate = Message[12];
                                                        doctorCL.Status = Integer.valueOf(Message[13]);
                                                        doctorCL.HospitalID = Message[14].toLowerCase();
                                                        // isUploaded 1 and a fresh UTC Modified stamp mark
                                                        // the row as coming from the server, as in most
                                                        // branches below.
                                                        doctorCL.isUploaded = 1;
                                                        doctorCL.Modified = Utility.currentUTCDateTime();
                                                        // The update uses a second adapter instance, opened
                                                        // after the first one was closed.
                                                        DoctorAdapter doctorAdapter1 = new DoctorAdapter(getApplicationContext());
                                                        doctorAdapter1.open();
                                                        doctorAdapter1.UpdateDoctorDetails(doctorCL);
                                                        doctorAdapter1.close();
                                                        // msgID is the last caret field, whatever the field
                                                        // count. The ACK joins a leading pipe, "ACK", the
                                                        // login, Message[0], the constant 3 and that id with
                                                        // pipes.
                                                        msgID = Message[Message.length - 1];
                                                        send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                + "|" + 3 + "|" + msgID);
                                                        log.info("Xmpp :");
                                                        Intent AlertDoctor = new Intent(ACTION_MESSAGE_DOCTOR);
                                                        // The broadcast carries the lowercased doctor id, so
                                                        // listeners can reload just that record.
                                                        AlertDoctor.putExtra("doctorID", doctorCL.DocID);
                                                        sendBroadcast(AlertDoctor);
                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        } else if (xmppMsg.contains("1002"))
                                        {
                                                try
                                                {
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                        // Unlike the doctor branch, a fresh object is filled
                                                        // without reading the stored row, and
                                                        // InsertUpdateANMDetails chooses between insert and
                                                        // update.
                                                        ANMCL anmcl = new ANMCL();
                                                        anmcl.ANMID = Message[1].toLowerCase();
                                                        anmcl.DocName = Message[2];
                                                        anmcl.Phone = Message[3];
                                                        anmcl.Address = Message[4];
                                                        anmcl.Email = Message[5];
                                                        anmcl.OtherDetails = Message[6];
                                                        anmcl.CreatedDate = Message[8];
                                                        // Field 7 is skipped, and field 9 must be an
                                                        // integer.
                                                        anmcl.Status = Integer.valueOf(Message[9]);
                                                        anmcl.HospitalID = Message[10].toLowerCase();
                                                        anmcl.isUploaded = 1;
                                                        anmcl.Modified = Utility.currentUTCDateTime();
                                                        ANMAdapter anmAdapter = new ANMAdapter(getApplicationContext());
                                                        anmAdapter.open();
                                                        anmAdapter.InsertUpdateANMDetails(anmcl);
                                                        anmAdapter.close();
                                                        msgID = Message[Message.length - 1];
                                                        send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                + "|" + 3 + "|" + msgID);
                                                        log.info("Xmpp :");
                                                        Intent intent = new Intent(ACTION_MESSAGE_ANM);
                                                        intent.putExtra("anmID", anmcl.ANMID);
                                                        sendBroadcast(intent);
                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        } else if (xmppMsg.contains("1003"))
                                        {
                                                try
                                                {
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                        TimeSlotCL timeSlotCL = new TimeSlotCL();
                                                        // Unlike other branches, the doctor id is stored as
                                                        // sent, not lowercased.
                                                        timeSlotCL._DocId = Message[1];
                                                        timeSlotCL.Date = Message[2];
                                                        timeSlotCL.StartTime = Message[3];
                                                        timeSlotCL.EndTime = Message[4];
                                                        timeSlotCL._TimeSlot = Integer.valueOf(Message[5]);
                                                        timeSlotCL.CreatedDate = Message[6];
                                                        timeSlotCL.CreatedBy = Message[7];
                                                        timeSlotCL.isUploaded = 1;
                                                        timeSlotCL.Modified = Utility.currentUTCDateTime();
                                                        // Each received slot gets status 1 and a new random
                                                        // UUID as its local id, so the id is not taken from
                                                        // the message.
                                                        timeSlotCL.Status = 1;
                                                        timeSlotCL.TimeSlotID = java.util.UUID.randomUUID().toString();
                                                        // Capacity comes from
                                                        // Utility.GetMaximumAppointments, using start time,
                                                        // end time and the slot length parsed from field 5.
                                                        timeSlotCL.MaximumAppointments = Utility.GetMaximumAppointments(timeSlotCL.StartTime, timeSlotCL.EndTime, timeSlotCL._TimeSlot);
                                                        TimeSlotAdapter timeSlotAdapter = new TimeSlotAdapter(getApplicationContext());
                                                        timeSlotAdapter.open();
                                                        timeSlotAdapter.InsertUpdateTimeSlot(timeSlotCL);
                                                        timeSlotAdapter.close();
                                                        // No refresh broadcast follows for time slots; only
                                                        // the ACK is sent.
                                                        msgID = Message[Message.length - 1];
                                                        send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                + "|" + 3 + "|" + msgID);
                                                        log.info("Xmpp :");
                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        } else if (xmppMsg.contains("1004"))
                                        {
                                                try
                                                {
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                        CaseAdapter caseAdapter = new CaseAdapter(getApplicationContext());
                                                        caseAdapter.open();
                                                        // The case is found by the number in field 2. When
                                                        // no case exists, the appointment is stored without
                                                        // a patient.
                                                        CaseCL caseCL = caseAdapter.GetDetailsbyCaseNo(Message[2]);
                                                        caseAdapter.close();
                                                        TimeSlotAdapter timeSlotAdapter = new TimeSlotAdapter(getApplicationContext());
                                                        timeSlotAdapter.open();
                                                        // Other roles look up the slot under their own
                                                        // UserRoleCL.UserID.
                                                        TimeSlotCL timeSlotCL = timeSlotAdapter.GetDetailsbyDocID(UserRoleCL.Role == Roles.PATIENT ? Message[1] : UserRoleCL.UserID); // a patient holds her doctor's slot
                                                        timeSlotAdapter.close();
                                                        SchedularCL schedularCL = new SchedularCL();
                                                        schedularCL.DoctorID = Message[1].toLowerCase();
                                                        if (caseCL == null)
                                                                schedularCL.setPatientListCL(null);
                                                        else
                                                                schedularCL.setPatientListCL(caseCL.getPatientListCL());
                                                        schedularCL.PatientName = Message[3];
                                                        schedularCL.date = Message[4];
                                                        schedularCL.time = Message[5];
                                                        schedularCL.subject = Message[6];
                                                        // The status is trimmed before parsing, so " 1"
                                                        // still parses. Its value selects the notification
                                                        // sent below.
                                                        schedularCL.status = Integer.valueOf(Message[7].trim());
                                                        schedularCL.PersonaTakingApp = Message[8];
                                                        schedularCL.ContactNo = Message[9];
                                                        schedularCL.CreatedBy = Message[10];
                                                        schedularCL.CreatedFrom = Message[11];
                                                        schedularCL.CreatedDate = Message[12];
                                                        schedularCL.ModifiedBy = Message[13];
                                                        schedularCL.ModifiedDate = Message[14];
                                                        schedularCL.ModifiedFrom = Message[15];
                                                        schedularCL.isUploaded = 1;

                                                        // The end time is the start time plus the slot
                                                        // length in minutes, formatted back as HH:mm.
                                                        // Example: "09:30" with a 15-minute slot gives
                                                        // "09:45", and "23:50" gives "00:05", because only
                                                        // the time of day is kept.
                                                        SimpleDateFormat ownmodi_df = new SimpleDateFormat("HH:mm", Locale.getDefault());
                                                        try
                                                        {
                                                                Date ownmodi = ownmodi_df.parse(schedularCL.time);
                                                                Calendar c = Calendar.getInstance();
                                                                c.setTime(ownmodi);
                                                                int time_slot = timeSlotCL._TimeSlot;
                                                                c.add(Calendar.MINUTE, time_slot);
                                                                String modDate = ownmodi_df.format(c.getTime());
                                                                schedularCL.endtime = modDate;
                                                        } catch (Exception ex)
                                                        {
                                                                // An unparseable time, or a null slot from the
                                                                // lookup above, only leaves endtime unset; the
                                                                // appointment is still stored and acknowledged.
                                                                System.out.println(ex.getMessage());
                                                        }

                                                        SchedularAdapter schedularAdapter = new SchedularAdapter(getApplicationContext());
                                                        schedularAdapter.open();
                                                        schedularAdapter.InsertUpdateSchedularbyDate(schedularCL);
                                                        schedularAdapter.close();
                                                        msgID = Message[Message.length - 1];
                                                        send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                + "|" + 3 + "|" + msgID);
                                                        // The schedule refresh is broadcast for every role
                                                        // before any notification is built.
                                                        Intent intent = new Intent(ACTION_MESSAGE_SCHEDULE);
                                                        sendBroadcast(intent);
                                                        Intent PatientProfile = new Intent(getApplicationContext(), PatientProfileActivity.class);
                                                        // The patient id extra is set only when a case was
                                                        // found; otherwise the profile activity opens
                                                        // without it.
                                                        if (schedularCL.getPatientListCL() != null)
                                                                PatientProfile.putExtra("PatientID", schedularCL.getPatientListCL().patientID);
                                                         // Appointment notifications go out only when the
                                                         // logged-in role is patient. Other roles just store
                                                         // the appointment and broadcast.
                                                         if (UserRoleCL.Role == Roles.PATIENT)
                                                         {

                                                                switch (schedularCL.status)
                                                                {
                                                                        case 1:
                                                                                // Request code 0 with FLAG_UPDATE_CURRENT reuses one
                                                                                // PendingIntent for every appointment notification,
                                                                                // replacing its extras with the latest patient id.
                                                                                PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, PatientProfile, PendingIntent.FLAG_UPDATE_CURRENT);
                                                                                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext()).setSmallIcon(R.drawable.ic_launcher).setContentTitle("Appointment Accepted")
                                                                                        .setContentText("Your Appointment Date : " + Utility.GetFormatedDateTime(schedularCL.date) + " Time : " + Utility.GetLocalTime(schedularCL.time) + " is Accepeted").setContentIntent(pIntent);
                                                                                mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                                                                                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                                                                // Accepted uses its own notification id. Cancelled
                                                                                // and rejected share an id, so a new one replaces
                                                                                // the other if it is still on screen.
                                                                                mNotificationManager.notify(12356896, mBuilder.build());
                                                                                break;

                                                                        case 2:
                                                                                pIntent = PendingIntent.getActivity(getApplicationContext(), 0, PatientProfile, PendingIntent.FLAG_UPDATE_CURRENT);
                                                                                mBuilder = new NotificationCompat.Builder(getApplicationContext()).setSmallIcon(R.drawable.ic_launcher).setContentTitle("Appointment Cancelled")
                                                                                        .setContentText("Your Appointment Date : " + Utility.GetFormatedDateTime(schedularCL.date) + " Time : " + Utility.GetLocalTime(schedularCL.time) + " is Canceled").setContentIntent(pIntent);
                                                                                mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                                                                                mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                                                                mNotificationManager.notify(12356897, mBuilder.build());
                                                                                break;
                                                                        case 5:
                                                                                pIntent = PendingIntent.getActivity(getApplicationContext(), 0, PatientProfile, PendingIntent.FLAG_UPDATE_CURRENT);
                                                                                mBuilder = new NotificationCompat.Builder(getApplicationContext()).setSmallIcon(R.drawable.ic_launcher).setContentTitle("Appointment Rejected")
                                                                                        .setContentText("Your Appointment Date : " + Utility.GetFormatedDateTime(schedularCL.date) + " Time : " + Utility.GetLocalTime(schedularCL.time) + " is Rejected.").setContentIntent(pIntent);
                                                                                mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                                                                                mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                                                                mNotificationManager.notify(12356897, mBuilder.build());
                                                                                break;
                                                                        // Any other status value stores the appointment
                                                                        // without notifying.
                                                                        default:
                                                                                break;
                                                                }

                                                        }
                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        }else if (xmppMsg.contains("1006"))
                                        {
                                                try
                                                {
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                        PatientDetailsCL patientDetailsCL = new PatientDetailsCL();
                                                        // Field 2, lowercased, is the patient id.
                                                        patientDetailsCL.patientID = Message[2].toLowerCase();
                                                        // When the id equals the constant compared here,
                                                        // field 21 supplies both userID and patientID, so
                                                        // the row is keyed by the user id.
                                                        if (patientDetailsCL.patientID.matches("00000000-0000-0000-0000-000000000000"))
                                                        {
                                                                patientDetailsCL.userID = Message[21];
                                                                patientDetailsCL.patientID = patientDetailsCL.userID;
                                                        } else
                                                        {
                                                                // Otherwise the case named in field 1 is looked up.
                                                                // If its stored patient has a different id, the
                                                                // stored patient and the case are rewritten with the
                                                                // incoming id before the upsert below.
                                                                CaseAdapter ca = new CaseAdapter(getApplicationContext());
                                                                ca.open();
                                                                CaseCL caseCL = ca.GetDetailsbyCaseNo(Message[1]);
                                                                ca.close();
                                                                if (caseCL != null)
                                                                {
                                                                        PatientDetailsCL pDCL = caseCL.getPatientListCL();
                                                                        // matches treats the incoming id as a regular
                                                                        // expression when comparing it with the stored one.
                                                                        if (!pDCL.patientID.matches(patientDetailsCL.patientID))
                                                                        {
                                                                                pDCL.patientID = patientDetailsCL.patientID;
                                                                                PatientDetailsAdapter pda = new PatientDetailsAdapter(getApplicationContext());
                                                                                pda.open();
                                                                                pda.UpdatePatientDetailsDetails(pDCL);
                                                                                pda.close();
                                                                                // The same case adapter is reopened for the write
                                                                                // after the lookup closed it.
                                                                                ca.open();
                                                                                caseCL.setPatientListCL(pDCL);
                                                                                ca.UpdateCaseDetails(caseCL);
                                                                                ca.close();
                                                                        }
                                                                } else
                                                                {
                                                                        // When no case is on record, field 21 fills userID,
                                                                        // while patientID keeps the value from field 2.
                                                                        patientDetailsCL.userID = Message[21];
                                                                }
                                                        }
                                                        patientDetailsCL.patientName = Message[3];
                                                        patientDetailsCL._HusbandName = Message[4];
                                                        // Age and field 17 must be integers, and field 19
                                                        // must fit a byte (-128 to 127). Otherwise the whole
                                                        // patient update is dropped unacknowledged.
                                                        patientDetailsCL._Age = Integer.valueOf(Message[5]);
                                                        patientDetailsCL._Address = Message[6];
                                                        patientDetailsCL._Phone = Message[7];
                                                        patientDetailsCL._WifeOccupation = Message[8];
                                                        patientDetailsCL._HusbandOccupation = Message[9];
                                                        patientDetailsCL._MarriedYears = Message[10];
                                                        patientDetailsCL._WifeBloodGroup = Message[11];
                                                        patientDetailsCL._HusbandBloodGroup = Message[12];
                                                        patientDetailsCL._DocID = Message[14].toLowerCase();
                                                        patientDetailsCL._HosId = Message[15].toLowerCase();
                                                        patientDetailsCL._ReferenceDoctor = Message[16];
                                                        patientDetailsCL._Status = Integer.valueOf(Message[17]);
                                                        patientDetailsCL._UID = Message[18];
                                                        patientDetailsCL._BPLStatus = Byte.valueOf(Message[19]);
                                                        patientDetailsCL._BPLNo = Message[20];
                                                        // Fields 13, 22, 23, 25 and 27 are skipped; fields
                                                        // 28 and 29 fill the login name and password.
                                                        patientDetailsCL.CreatedDate = Message[24];
                                                        patientDetailsCL.ModifiedDate = Message[26];
                                                        patientDetailsCL.Username = Message[28];
                                                        patientDetailsCL.password = Message[29];
                                                        patientDetailsCL.DoctorName = Message[30];
                                                        patientDetailsCL.ANMName = Message[31];
                                                        patientDetailsCL.isUploaded = 1;
                                                        PatientDetailsAdapter patientDetailsAdapter = new PatientDetailsAdapter(getApplicationContext());
                                                        patientDetailsAdapter.open();
                                                        // The upsert receives the fully built object. ID,
                                                        // which the broadcast sends, is whatever the object
                                                        // holds after this call.
                                                        patientDetailsAdapter.InsertUpdatePatientDetailsDetails(patientDetailsCL);
                                                        patientDetailsAdapter.close();
                                                        msgID = Message[Message.length - 1];
                                                        send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                + "|" + 3 + "|" + msgID);


                                                        Intent intent = new Intent(ACTION_MESSAGE_PATIENT);
                                                        intent.putExtra("PatientID", patientDetailsCL.patientID);
                                                        intent.putExtra("ID", patientDetailsCL.ID);
                                                        sendBroadcast(intent);
                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        } else if (xmppMsg.contains("1007"))
                                        {
                                                try
                                                {
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                        CaseCL caseCL = new CaseCL();
                                                        PatientDetailsAdapter patientDetailsAdapter = new PatientDetailsAdapter(getBaseContext());
                                                        patientDetailsAdapter.open();
                                                        PatientDetailsCL patientDetailsCL;
                                                        // The patient is found by field 3 when field 2
                                                        // equals the constant compared here, and otherwise
                                                        // by field 2 lowercased. A missing patient is stored
                                                        // on the case as null rather than rejected.
                                                        if (Message[2].matches("00000000-0000-0000-0000-000000000000"))
                                                        {
                                                                patientDetailsCL = patientDetailsAdapter.GetDetailsbyPatientDetailsID(Message[3]);
                                                        } else
                                                        {
                                                                patientDetailsCL = patientDetailsAdapter.GetDetailsbyPatientDetailsID(Message[2].toLowerCase());
                                                        }

                                                        patientDetailsAdapter.close();
                                                        caseCL._CaseNo = Message[1];
                                                        caseCL.setPatientListCL(patientDetailsCL);
                                                        caseCL.CreatedBy = Message[4];
                                                        caseCL.CreatedFrom = Message[5];
                                                        caseCL.CreatedDate = Message[6];
                                                        // Received cases are stored with status 1, flagged
                                                        // as uploaded and stamped with the current UTC time.
                                                        caseCL._Casestatus = 1;
                                                        caseCL.isUploaded = 1;
                                                        caseCL.Modified = Utility.currentUTCDateTime();
                                                        CaseAdapter caseAdapter = new CaseAdapter(getApplicationContext());
                                                        caseAdapter.open();
                                                        // Upsert keyed by the case number in field 1.
                                                        caseAdapter.InsertUpdateCaseDetailsByCaseNo(caseCL);
                                                        caseAdapter.close();
                                                        msgID = Message[Message.length - 1];
                                                        send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                + "|" + 3 + "|" + msgID);
                                                        Intent intent = new Intent(ACTION_MESSAGE_CASE);
                                                        sendBroadcast(intent);
                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        }
                                        else if (xmppMsg.contains("1008"))
                                        {
                                                try
                                                {
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                        MedicalHistoryCL medicalHistoryCL = new MedicalHistoryCL();
                                                        CaseAdapter ca = new CaseAdapter(getApplicationContext());
                                                        ca.open();
                                                        // Pattern shared by most record branches: field 1
                                                        // names the case. If no case is found and cl is
                                                        // null, the next line throws, and the record is
                                                        // neither stored nor acknowledged.
                                                        CaseCL cl = ca.GetDetailsbyCaseNo(Message[1]);
                                                        ca.close();
                                                        medicalHistoryCL.CaseID = cl._CaseID;
                                                        medicalHistoryCL.setPatientListCL(cl.getPatientListCL());
                                                        medicalHistoryCL._MedicalHistory = Message[3];
                                                        // The five condition flags are parsed as bytes; one
                                                        // non-numeric flag drops the whole record.
                                                        medicalHistoryCL._Diabetes = Byte.valueOf(Message[4]);
                                                        medicalHistoryCL._Hypertension = Byte.valueOf(Message[5]);
                                                        medicalHistoryCL._HeartDisease = Byte.valueOf(Message[6]);
                                                        medicalHistoryCL._TB = Byte.valueOf(Message[7]);
                                                        medicalHistoryCL._Thallasemia = Byte.valueOf(Message[8]);
                                                        medicalHistoryCL._SurgicalHistory = Message[9];
                                                        medicalHistoryCL._DrugAllergy = Message[10];
                                                        medicalHistoryCL._FamilyHistory = Message[11];
                                                        medicalHistoryCL._Other = Message[12];
                                                        medicalHistoryCL.CreatedDate = Message[13];
                                                        medicalHistoryCL.ModifiedDate = Message[14];
                                                        medicalHistoryCL.Createdfrom = Message[15];
                                                        medicalHistoryCL.Modifiedfrom = Message[16];
                                                        MedicalHistoryAdapter medicalHistoryAdapter = new MedicalHistoryAdapter(getApplicationContext());
                                                        medicalHistoryAdapter.open();
                                                        // Fields 3 to 16 map in order. The adapter's
                                                        // created-date upsert decides between insert and
                                                        // update.
                                                        medicalHistoryAdapter.InsertUpdateMedicalHistoryByCreatedDate(medicalHistoryCL);
                                                        medicalHistoryAdapter.close();
                                                        msgID = Message[Message.length - 1];
                                                        send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                + "|" + 3 + "|" + msgID);
                                                        Intent intent = new Intent(ACTION_MESSAGE_MEDICALHISTORY);
                                                        sendBroadcast(intent);
                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        } else if (xmppMsg.contains("1009"))
                                        {
                                                try
                                                {
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                        ObstetricCL obstetricCL = new ObstetricCL();
                                                        CaseAdapter ca = new CaseAdapter(getApplicationContext());
                                                        ca.open();
                                                        CaseCL cl = ca.GetDetailsbyCaseNo(Message[1]);
                                                        ca.close();
                                                        obstetricCL.CaseID = cl._CaseID;
                                                        obstetricCL.setPatientListCL(cl.getPatientListCL());
                                                        // Fields 3 to 15 map in order onto the obstetric
                                                        // record. Field 2 is not read here or in the
                                                        // neighbouring case-based branches.
                                                        obstetricCL._MenstrualHistory = Message[3];
                                                        obstetricCL._PreviousCycles = Message[4];
                                                        obstetricCL._LMP = Message[5];
                                                        obstetricCL._EDD = Message[6];
                                                        obstetricCL._ThisPregnancyType = Message[7];
                                                        obstetricCL._PreviousUseOfContraception = Message[8];
                                                        obstetricCL._PresonalHistory = Message[9];
                                                        obstetricCL.CreatedBy = Message[10];
                                                        obstetricCL.CreatedFrom = Message[11];
                                                        obstetricCL.CreatedDate = Message[12];
                                                        obstetricCL.ModifiedBy = Message[13];
                                                        obstetricCL.ModifiedDate = Message[14];
                                                        obstetricCL.ModifiedFrom = Message[15];
                                                        obstetricCL.isUploaded = 1;
                                                        ObstetricAdapter obstetricAdapter = new ObstetricAdapter(getApplicationContext());
                                                        obstetricAdapter.open();
                                                        // Stored through the created-date upsert, then
                                                        // acknowledged and broadcast as the obstetric chart
                                                        // refresh.
                                                        obstetricAdapter.InsertUpdateObstetricByCreatedDate(obstetricCL);
                                                        obstetricAdapter.close();
                                                        msgID = Message[Message.length - 1];
                                                        send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                + "|" + 3 + "|" + msgID);
                                                        Intent intent = new Intent(ACTION_MESSAGE_OBSTETRIC_CHART);
                                                        sendBroadcast(intent);
                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        } else if (xmppMsg.contains("1010"))
                                        {
                                                try
                                                {
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                        PreviousPregnancyCL previousPregnancyCL = new PreviousPregnancyCL();
                                                        CaseAdapter ca = new CaseAdapter(getApplicationContext());
                                                        ca.open();
                                                        CaseCL cl = ca.GetDetailsbyCaseNo(Message[1]);
                                                        ca.close();
                                                        previousPregnancyCL.CaseID = cl._CaseID;
                                                        previousPregnancyCL.setPatientListCL(cl.getPatientListCL());
                                                        // Fields 3 to 15 map in order. All values stay
                                                        // strings, so only the case lookup can make this
                                                        // branch fail.
                                                        previousPregnancyCL._SrNo = Message[3];
                                                        previousPregnancyCL._Age = Message[4];
                                                        previousPregnancyCL._Sex = Message[5];
                                                        previousPregnancyCL._BirthWt = Message[6];
                                                        previousPregnancyCL._AWSBNND = Message[7];
                                                        previousPregnancyCL._Labour = Message[8];
                                                        previousPregnancyCL._Puerperium = Message[9];
                                                        previousPregnancyCL.CreatedBy = Message[10];
                                                        previousPregnancyCL.CreatedFrom = Message[11];
                                                        previousPregnancyCL.CreatedDate = Message[12];
                                                        previousPregnancyCL.ModifiedBy = Message[13];
                                                        previousPregnancyCL.ModifiedDate = Message[14];
                                                        previousPregnancyCL.ModifiedFrom = Message[15];
                                                        previousPregnancyCL.isUploaded = 1;
                                                        PreviousPregnancyAdapter previousPregnancyAdapter = new PreviousPregnancyAdapter(getApplicationContext());
                                                        previousPregnancyAdapter.open();
                                                        previousPregnancyAdapter.InsertUpdatePreviousPregnancyByCreatedDate(previousPregnancyCL);
                                                        previousPregnancyAdapter.close();
                                                        msgID = Message[Message.length - 1];
                                                        send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                + "|" + 3 + "|" + msgID);
                                                        Intent intent = new Intent(ACTION_MESSAGE_PREVIOUS_PREGANACY);
                                                        sendBroadcast(intent);
                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        } else if (xmppMsg.contains("1011"))
                                        {
                                                try
                                                {
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                        ANCDetailsCL ancDetailsCL = new ANCDetailsCL();
                                                        CaseAdapter ca = new CaseAdapter(getApplicationContext());
                                                        ca.open();
                                                        CaseCL cl = ca.GetDetailsbyCaseNo(Message[1]);
                                                        ca.close();
                                                        ancDetailsCL.CaseID = cl._CaseID;
                                                        ancDetailsCL.setPatientListCL(cl.getPatientListCL());
                                                        // Fields 2 and 3 are skipped. The symptom values in
                                                        // fields 8 to 19 and 21 to 23 must be integers, or
                                                        // the visit record is dropped.
                                                        ancDetailsCL._HosId = Message[4];
                                                        ancDetailsCL._hbdata = Message[5];
                                                        ancDetailsCL._temperaturedata = Message[6];
                                                        ancDetailsCL._urinealbumindata = Message[7];
                                                        ancDetailsCL._headachedata = Integer.valueOf(Message[8]);
                                                        ancDetailsCL._dyspneadata = Integer.valueOf(Message[9]);
                                                        ancDetailsCL._swellinginlegsdata = Integer.valueOf(Message[10]);
                                                        ancDetailsCL._vomitingdata = Integer.valueOf(Message[11]);
                                                        ancDetailsCL._urineburningdata = Integer.valueOf(Message[12]);
                                                        ancDetailsCL._vaginaldischargedata = Integer.valueOf(Message[13]);
                                                        ancDetailsCL._bleedingdata = Integer.valueOf(Message[14]);
                                                        ancDetailsCL._fetalmovementdata = Integer.valueOf(Message[15]);
                                                        ancDetailsCL._pallordata = Integer.valueOf(Message[16]);
                                                        ancDetailsCL._icterusdata = Integer.valueOf(Message[17]);
                                                        ancDetailsCL._feverdata = Integer.valueOf(Message[18]);
                                                        ancDetailsCL._feverwithchillsdata = Integer.valueOf(Message[19]);
                                                        ancDetailsCL._days = Message[20];
                                                        ancDetailsCL._colddata = Integer.valueOf(Message[21]);
                                                        ancDetailsCL._coughdata = Integer.valueOf(Message[22]);
                                                        ancDetailsCL._diarhhoeadata = Integer.valueOf(Message[23]);
                                                        ancDetailsCL.CreatedBy = Message[24];
                                                        ancDetailsCL.CreatedDate = Message[25];
                                                        ancDetailsCL.ModifiedBy = Message[26];
                                                        ancDetailsCL.ModifiedDate = Message[27];
                                                        ancDetailsCL.isUploaded = 1;
                                                        ANCDetailsAdapter ancDetailsAdapter = new ANCDetailsAdapter(getApplicationContext());
                                                        ancDetailsAdapter.open();
                                                        // InsertUpdateANCDetailsByANCDate decides between
                                                        // insert and update for the assembled record.
                                                        ancDetailsAdapter.InsertUpdateANCDetailsByANCDate(ancDetailsCL);
                                                        ancDetailsAdapter.close();
                                                        msgID = Message[Message.length - 1];
                                                        send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                + "|" + 3 + "|" + msgID);
                                                        Intent intent = new Intent(ACTION_MESSAGE_ANC);
                                                        sendBroadcast(intent);
                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        } else if (xmppMsg.contains("1012"))
                                        {
                                                try
                                                {
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                        CaseAdapter ca = new CaseAdapter(getApplicationContext());
                                                        ca.open();
                                                        // This branch finds the case by field 5, unlike most
                                                        // case branches. Field 1 holds the investigation id
                                                        // and field 2 the integer type.
                                                        CaseCL cl = ca.GetDetailsbyCaseNo(Message[5]);
                                                        ca.close();
                                                        InvestigationCL investigationCL = new InvestigationCL();
                                                        investigationCL.setPatientListCL(cl.getPatientListCL());
                                                        investigationCL._InvestigationDate = Message[3];
                                                        investigationCL._InvestigationType = Integer.valueOf(Message[2]);
                                                        investigationCL.CreatedDate = Message[7];
                                                        investigationCL.Modified=  Utility.currentUTCDateTime();
                                                        investigationCL.isUploaded = 1;
                                                        investigationCL._InvestigationID = Message[1];
                                                        investigationCL.CaseID = cl._CaseID;
                                                        InvestigationAdapter investigationAdapter = new InvestigationAdapter(getApplicationContext());
                                                        investigationAdapter.open();
                                                        investigationAdapter.InsertUpdateInvestigation(investigationCL);
                                                        investigationAdapter.close();
                                                        // No refresh broadcast follows for an investigation
                                                        // header; only the ACK is sent.
                                                        msgID = Message[Message.length - 1];
                                                        send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                + "|" + 3 + "|" + msgID);
                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        } else if (xmppMsg.contains("1013"))
                                        {
                                                try
                                                {
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                        UsgCL usgCL = new UsgCL();
                                                        CaseAdapter ca = new CaseAdapter(getApplicationContext());
                                                        ca.open();
                                                        // The case comes from field 4. Field 1 holds the
                                                        // scan date, field 2 the type, and field 3 is
                                                        // skipped.
                                                        CaseCL cl = ca.GetDetailsbyCaseNo(Message[4]);
                                                        ca.close();
                                                        usgCL.CaseID = cl._CaseID;
                                                        usgCL.USGDate = Message[1];
                                                        usgCL.USG_type = Message[2];
                                                        usgCL.setPatientListCL(cl.getPatientListCL());
                                                        try
                                                        {
                                                                // The week and the day are parsed separately. A bad
                                                                // value only prints a stack trace and leaves that
                                                                // field as it was, so the scan is still stored.
                                                                usgCL.Gestationalageweek = Integer.valueOf(Message[5]);
                                                        } catch (Exception ex)
                                                        {
                                                                ex.printStackTrace();
                                                        }
                                                        try
                                                        {
                                                                usgCL.Gestationalageday = Integer.valueOf(Message[6]);
                                                        } catch (Exception ex)
                                                        {
                                                                ex.printStackTrace();
                                                        }
                                                        usgCL.EDD = Message[7];
                                                        usgCL.comments = Message[8];
                                                        usgCL.CreatedDate = Message[9];
                                                        usgCL.Documentpath = Message[10];
                                                        usgCL.isUploaded = 1;
                                                        usgCL.Modified=  Utility.currentUTCDateTime();
                                                        USGAdapter usgAdapter = new USGAdapter(getApplicationContext());
                                                        usgAdapter.open();
                                                        usgAdapter.InsertUpdateUsgCLByCreatedDate(usgCL);
                                                        usgAdapter.close();
                                                        msgID = Message[Message.length - 1];
                                                        send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                + "|" + 3 + "|" + msgID);
                                                        Intent intent = new Intent(ACTION_MESSAGE_USG);
                                                        sendBroadcast(intent);
                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        } else if (xmppMsg.contains("1014"))
                                        {
                                                try
                                                {
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                        HbsAg hbsAg = new HbsAg();
                                                        InvestigationAdapter ia = new InvestigationAdapter(getApplicationContext());
                                                        ia.open();
                                                        // Lab result branches (1014 to 1017 and 1019 to
                                                        // 1022) look up the investigation by the id in field
                                                        // 1 rather than by case. The result is tied to that
                                                        // investigation and its patient, and a result whose
                                                        // investigation lookup yields null is dropped.
                                                        InvestigationCL cl = ia.GetDetailsbyInvestigationID(Message[1]);
                                                        ia.close();
                                                        hbsAg.setInvestigationCL(cl);
                                                        hbsAg.setPatientListCL(cl.getPatientListCL());
                                                        // Field 4 holds the result text, 5 the comments, 7
                                                        // the created date and 8 a file path; field 6 is
                                                        // skipped. The HCV, HIV, VDRL and blood group
                                                        // branches use the same layout.
                                                        hbsAg.HbsAgvalue = Message[4];
                                                        hbsAg.comments = Message[5];
                                                        hbsAg.CreatedDate = Message[7];
                                                        hbsAg.isUploaded = 1;
                                                        hbsAg.Filepath = Message[8];
                                                        hbsAg.Modified=  Utility.currentUTCDateTime();
                                                        HbsAgAdapter hbsAgAdapter = new HbsAgAdapter(getApplicationContext());
                                                        hbsAgAdapter.open();
                                                        hbsAgAdapter.InsertUpdateHbsAgByCreatedDate(hbsAg);
                                                        hbsAgAdapter.close();
                                                        msgID = Message[Message.length - 1];
                                                        send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                + "|" + 3 + "|" + msgID);
                                                        Intent intent = new Intent(ACTION_MESSAGE_INVESTIGATION);
                                                        sendBroadcast(intent);
                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        } else if (xmppMsg.contains("1015"))
                                        {
                                                try
                                                {
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                        ThyroidCL thyroidCL = new ThyroidCL();
                                                        InvestigationAdapter ia = new InvestigationAdapter(getApplicationContext());
                                                        ia.open();
                                                        InvestigationCL cl = ia.GetDetailsbyInvestigationID(Message[1]);
                                                        ia.close();
                                                        thyroidCL.setInvestigationCL(cl);
                                                        thyroidCL.setPatientListCL(cl.getPatientListCL());
                                                        // Fields 4 to 10 must parse as floats; one failure
                                                        // drops the result. Field 12 is skipped.
                                                        thyroidCL.T3 = Float.valueOf(Message[4]);
                                                        thyroidCL.T4 = Float.valueOf(Message[5]);
                                                        thyroidCL.TSH = Float.valueOf(Message[6]);
                                                        thyroidCL.FreeT3 = Float.valueOf(Message[7]);
                                                        thyroidCL.FreeT4 = Float.valueOf(Message[8]);
                                                        thyroidCL.Thyroglobulin = Float.valueOf(Message[9]);
                                                        thyroidCL.ThyroidAntibodies = Float.valueOf(Message[10]);
                                                        thyroidCL.comments = Message[11];
                                                        thyroidCL.CreatedDate = Message[13];
                                                        thyroidCL.isUploaded = 1;
                                                        thyroidCL.Modified =  Utility.currentUTCDateTime();
                                                        thyroidCL.Filepath = Message[14];
                                                        ThyroidAdapter thyroidAdapter = new ThyroidAdapter(getApplicationContext());
                                                        thyroidAdapter.open();
                                                        thyroidAdapter.InsertUpdateThyroidCLByCreatedDate(thyroidCL);
                                                        thyroidAdapter.close();
                                                        msgID = Message[Message.length - 1];
                                                        send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                + "|" + 3 + "|" + msgID);
                                                        Intent intent = new Intent(ACTION_MESSAGE_INVESTIGATION);
                                                        sendBroadcast(intent);
                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        } else if (xmppMsg.contains("1016"))
                                        {
                                                try
                                                {
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                        VDRLCL vdrlcl = new VDRLCL();
                                                        InvestigationAdapter ia = new InvestigationAdapter(getApplicationContext());
                                                        ia.open();
                                                        InvestigationCL cl = ia.GetDetailsbyInvestigationID(Message[1]);
                                                        ia.close();
                                                        vdrlcl.setInvestigationCL(cl);
                                                        vdrlcl.setPatientListCL(cl.getPatientListCL());
                                                        // Same field layout as the HbsAg branch: result 4,
                                                        // comments 5, created date 7, file path 8.
                                                        vdrlcl.VDLR = Message[4];
                                                        vdrlcl.comments = Message[5];
                                                        vdrlcl.CreatedDate = Message[7];
                                                        vdrlcl.isUploaded = 1;
                                                        vdrlcl.Modified =  Utility.currentUTCDateTime();
                                                        vdrlcl.Filepath = Message[8];
                                                        VDRLAdapter vdrlAdapter = new VDRLAdapter(getApplicationContext());
                                                        vdrlAdapter.open();
                                                        vdrlAdapter.InsertUpdateVDRLCLByCreatedDate(vdrlcl);
                                                        vdrlAdapter.close();
                                                        msgID = Message[Message.length - 1];
                                                        send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                + "|" + 3 + "|" + msgID);
                                                        Intent intent = new Intent(ACTION_MESSAGE_INVESTIGATION);
                                                        sendBroadcast(intent);
                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        } else if (xmppMsg.contains("1017"))
                                        {
                                                try
                                                {
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                        HCVCL hcvcl = new HCVCL();
                                                        InvestigationAdapter ia = new InvestigationAdapter(getApplicationContext());
                                                        ia.open();
                                                        InvestigationCL cl = ia.GetDetailsbyInvestigationID(Message[1]);
                                                        ia.close();
                                                        hcvcl.setInvestigationCL(cl);
                                                        hcvcl.setPatientListCL(cl.getPatientListCL());
                                                        // The rapid test result comes from field 4, stored
                                                        // as text without parsing.
                                                        hcvcl.HCVTestRapid = Message[4];
                                                        hcvcl.comments = Message[5];
                                                        hcvcl.CreatedDate = Message[7];
                                                        hcvcl.isUploaded = 1;
                                                        hcvcl.Modified =  Utility.currentUTCDateTime();
                                                        hcvcl.Filepath = Message[8];
                                                        HCVAdapter hcvAdapter = new HCVAdapter(getApplicationContext());
                                                        hcvAdapter.open();
                                                        hcvAdapter.InsertUpdateHCVCLByCreatedDate(hcvcl);
                                                        hcvAdapter.close();
                                                        msgID = Message[Message.length - 1];
                                                        send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                + "|" + 3 + "|" + msgID);
                                                        Intent intent = new Intent(ACTION_MESSAGE_INVESTIGATION);
                                                        sendBroadcast(intent);
                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        } else if (xmppMsg.contains("1018"))
                                        {
                                                try
                                                {
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                        CaseAdapter ca = new CaseAdapter(getApplicationContext());
                                                        ca.open();
                                                        CaseCL cl = ca.GetDetailsbyCaseNo(Message[1]);
                                                        ca.close();
                                                        DocumentsCL documentsCL = new DocumentsCL();
                                                        documentsCL.CaseID = cl._CaseID;
                                                        // Fields 3 to 6 describe the file. The created date
                                                        // (field 9) and modified date (field 11) come from
                                                        // the message rather than the current time.
                                                        documentsCL.Path = Message[3];
                                                        documentsCL.Type = Message[4];
                                                        documentsCL.Name = Message[5];
                                                        documentsCL.Size = Message[6];
                                                        documentsCL.CreatedDate = Message[9];
                                                        documentsCL.Modified = Message[11];
                                                        documentsCL.isUploaded = 1;
                                                        documentsCL.setPatientListCL(cl.getPatientListCL());
                                                        DocumentsAdapter documentsAdapter = new DocumentsAdapter(getApplicationContext());
                                                        documentsAdapter.open();
                                                        documentsAdapter.InsertUpdateDocumentsByCreatedDate(documentsCL);
                                                        documentsAdapter.close();
                                                        msgID = Message[Message.length - 1];
                                                        send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                + "|" + 3 + "|" + msgID);
                                                        Intent intent = new Intent(ACTION_MESSAGE_DOCUMENT);
                                                        sendBroadcast(intent);
                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        } else if (xmppMsg.contains("1019"))
                                        {
                                                try
                                                {
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                        HIVCL hivcl = new HIVCL();
                                                        InvestigationAdapter ia = new InvestigationAdapter(getApplicationContext());
                                                        ia.open();
                                                        InvestigationCL cl = ia.GetDetailsbyInvestigationID(Message[1]);
                                                        ia.close();
                                                        hivcl.setInvestigationCL(cl);
                                                        hivcl.setPatientListCL(cl.getPatientListCL());
                                                        // Stored through InsertHIVByCreatedDate, and then
                                                        // the shared investigation refresh is broadcast like
                                                        // the other lab results.
                                                        hivcl.HIVTestRapid = Message[4];
                                                        hivcl.comments = Message[5];
                                                        hivcl.CreatedDate = Message[7];
                                                        hivcl.Filepath = Message[8];
                                                        hivcl.isUploaded = 1;
                                                        hivcl.Modified=  Utility.currentUTCDateTime();
                                                        HIVAdapter hivAdapter = new HIVAdapter(getApplicationContext());
                                                        hivAdapter.open();
                                                        hivAdapter.InsertHIVByCreatedDate(hivcl);
                                                        hivAdapter.close();
                                                        msgID = Message[Message.length - 1];
                                                        send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                + "|" + 3 + "|" + msgID);
                                                        Intent intent = new Intent(ACTION_MESSAGE_INVESTIGATION);
                                                        sendBroadcast(intent);
                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        } else if (xmppMsg.contains("1020"))
                                        {
                                                try
                                                {
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                        UrineCL urineCL = new UrineCL();
                                                        InvestigationAdapter ia = new InvestigationAdapter(getApplicationContext());
                                                        ia.open();
                                                        InvestigationCL cl = ia.GetDetailsbyInvestigationID(Message[1]);
                                                        ia.close();
                                                        urineCL.setInvestigationCL(cl);
                                                        urineCL.setPatientListCL(cl.getPatientListCL());
                                                        // The glucose and acetone presence flags parse as
                                                        // bytes and their values as integers. Fields 9 to 14
                                                        // must be floats, and field 16 is skipped.
                                                        urineCL.isGlucose = Byte.valueOf(Message[4]);
                                                        urineCL.Glucosevalue = Integer.valueOf(Message[5]);
                                                        urineCL.IsAcetonePresent = Byte.valueOf(Message[6]);
                                                        urineCL.AcetoneValue = Integer.valueOf(Message[7]);
                                                        urineCL.Color = Message[8];
                                                        urineCL.SpecificGravity = Float.valueOf(Message[9]);
                                                        urineCL.PH = Float.valueOf(Message[10]);
                                                        urineCL.Na = Float.valueOf(Message[11]);
                                                        urineCL.K = Float.valueOf(Message[12]);
                                                        urineCL.Protien = Float.valueOf(Message[13]);
                                                        urineCL.Osmolality = Float.valueOf(Message[14]);
                                                        urineCL.comments = Message[15];
                                                        urineCL.CreatedDate = Message[17];
                                                        urineCL.Modified = Utility.currentUTCDateTime();
                                                        urineCL.isUploaded = 1;
                                                        urineCL.Filepath = Message[18];
                                                        UrineAdapter urineAdapter = new UrineAdapter(getApplicationContext());
                                                        urineAdapter.open();
                                                        urineAdapter.InsertUpdateUrineCLByCreatedDate(urineCL);
                                                        urineAdapter.close();
                                                        msgID = Message[Message.length - 1];
                                                        send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                + "|" + 3 + "|" + msgID);
                                                        Intent intent = new Intent(ACTION_MESSAGE_INVESTIGATION);
                                                        sendBroadcast(intent);
                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        } else if (xmppMsg.contains("1021"))
                                        {
                                                try
                                                {
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                        CBCCL cbcCL = new CBCCL();
                                                        InvestigationAdapter ia = new InvestigationAdapter(getApplicationContext());
                                                        ia.open();
                                                        InvestigationCL cl = ia.GetDetailsbyInvestigationID(Message[1]);
                                                        ia.close();
                                                        cbcCL.setInvestigationCL(cl);
                                                        cbcCL.setPatientListCL(cl.getPatientListCL());
                                                        cbcCL.Hemoglobin = Float.valueOf(Message[4]);
                                                        cbcCL.Hematocrit = Float.valueOf(Message[5]);
                                                        // The RBC count is parsed as a byte, so a value
                                                        // outside -128 to 127 throws and the whole CBC
                                                        // result is dropped. The other measurements parse as
                                                        // floats, and field 19 is skipped.
                                                        cbcCL.RBCcount = Byte.valueOf(Message[6]);
                                                        cbcCL.WBCcount = Float.valueOf(Message[7]);
                                                        cbcCL.Neutrophils = Float.valueOf(Message[8]);
                                                        cbcCL.Lymphoctye = Float.valueOf(Message[9]);
                                                        cbcCL.Eosinophil = Float.valueOf(Message[10]);
                                                        cbcCL.Basophils = Float.valueOf(Message[11]);
                                                        cbcCL.PlateletsCount = Float.valueOf(Message[12]);
                                                        cbcCL.MeanCorpusularVolume = Float.valueOf(Message[13]);
                                                        cbcCL.MeanCorpuscularHemoglobin = Float.valueOf(Message[14]);
                                                        cbcCL.MeanCorpuscularHemoglobinConcenlialion = Float.valueOf(Message[15]);
                                                        cbcCL.RedCellDistributionWidth = Float.valueOf(Message[16]);
                                                        cbcCL.ESR = Float.valueOf(Message[17]);
                                                        cbcCL.comments = Message[18];
                                                        cbcCL.CreatedDate = Message[20];
                                                        cbcCL.Filepath = Message[21];
                                                        cbcCL.Modified = Utility.currentUTCDateTime();
                                                        cbcCL.isUploaded = 1;
                                                        CBCCLAdapter cbcclAdapter = new CBCCLAdapter(getApplicationContext());
                                                        cbcclAdapter.open();
                                                        cbcclAdapter.InsertUpdateCBCDetailsByCreatedDate(cbcCL);
                                                        cbcclAdapter.close();
                                                        msgID = Message[Message.length - 1];
                                                        send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                + "|" + 3 + "|" + msgID);
                                                        Intent intent = new Intent(ACTION_MESSAGE_INVESTIGATION);
                                                        sendBroadcast(intent);
                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        } else if (xmppMsg.contains("1022"))
                                        {
                                                try
                                                {
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                        BloodGroupCL bloodGroupCL = new BloodGroupCL();
                                                        InvestigationAdapter ia = new InvestigationAdapter(getApplicationContext());
                                                        ia.open();
                                                        InvestigationCL cl = ia.GetDetailsbyInvestigationID(Message[1]);
                                                        ia.close();
                                                        bloodGroupCL.setInvestigationCL(cl);
                                                        bloodGroupCL.setPatientListCL(cl.getPatientListCL());
                                                        // Blood group is stored as the text in field 4, with
                                                        // the same layout as the other single-value results.
                                                        bloodGroupCL.BloodGroup = Message[4];
                                                        bloodGroupCL.comments = Message[5];
                                                        bloodGroupCL.CreatedDate = Message[7];
                                                        bloodGroupCL.Filepath = Message[8];
                                                        bloodGroupCL.isUploaded = 1;
                                                        bloodGroupCL.Modified = Utility.currentUTCDateTime();
                                                        BloodGroupAdapter bloodGroupAdapter = new BloodGroupAdapter(getApplicationContext());
                                                        bloodGroupAdapter.open();
                                                        bloodGroupAdapter.InsertUpdateBloodGroupDetailsByCreatedDate(bloodGroupCL);
                                                        bloodGroupAdapter.close();
                                                        msgID = Message[Message.length - 1];
                                                        send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                + "|" + 3 + "|" + msgID);
                                                        Intent intent = new Intent(ACTION_MESSAGE_INVESTIGATION);
                                                        sendBroadcast(intent);
                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        } else if (xmppMsg.contains("1023"))
                                        {
                                                try
                                                {
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                        FHRGraphCL fhrGraphCL = new FHRGraphCL();
                                                        CaseAdapter ca = new CaseAdapter(getApplicationContext());
                                                        ca.open();
                                                        CaseCL cl = ca.GetDetailsbyCaseNo(Message[1]);
                                                        ca.close();
                                                        fhrGraphCL.CaseID = cl._CaseID;
                                                        fhrGraphCL.setPatientListCL(cl.getPatientListCL());
                                                        // Only the file name (field 3) and the created date
                                                        // (field 5) are taken; Modified is not stamped in
                                                        // this branch.
                                                        fhrGraphCL._FileName = Message[3];
                                                        fhrGraphCL._CreatedDate = Message[5];
                                                        fhrGraphCL.isUploaded = 1;
                                                        FHRGraphAdapter fhrGraphAdapter = new FHRGraphAdapter(getApplicationContext());
                                                        fhrGraphAdapter.open();
                                                        fhrGraphAdapter.InsertUpdateFHRGraphByCreatedDate(fhrGraphCL);
                                                        fhrGraphAdapter.close();
                                                        msgID = Message[Message.length - 1];
                                                        send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                + "|" + 3 + "|" + msgID);
                                                        Intent intent = new Intent(ACTION_MESSAGE_FHRGRAPH);
                                                        sendBroadcast(intent);
                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        } else if (xmppMsg.contains("1024"))
                                        {
                                                try
                                                {
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                        Immunization immunizationCL = new Immunization();
                                                        CaseAdapter ca = new CaseAdapter(getApplicationContext());
                                                        ca.open();
                                                        CaseCL cl = ca.GetDetailsbyCaseNo(Message[1]);
                                                        ca.close();
                                                        immunizationCL.CaseID = cl._CaseID;
                                                        immunizationCL.setPatientListCL(cl.getPatientListCL());
                                                        // Fields 3 to 6 fill the record; the created date
                                                        // (field 9) and modified date (field 11) come from
                                                        // the message.
                                                        immunizationCL._Type = Message[3];
                                                        immunizationCL._Injectiondate = Message[4];
                                                        immunizationCL._MedicationAdvice = Message[5];
                                                        immunizationCL._OtherDetails = Message[6];
                                                        immunizationCL.CreatedDate = Message[9];
                                                        immunizationCL.Modified = Message[11];
                                                        immunizationCL.isUploaded = 1;
                                                        ImmunizationAdapter immunizationAdapter = new ImmunizationAdapter(getApplicationContext());
                                                        immunizationAdapter.open();
                                                        immunizationAdapter.InsertUpdateImmunizationByCreatedDate(immunizationCL);
                                                        immunizationAdapter.close();
                                                        msgID = Message[Message.length - 1];
                                                        send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                + "|" + 3 + "|" + msgID);
                                                        Intent intent = new Intent(ACTION_MESSAGE_IMMUNIZATION);
                                                        sendBroadcast(intent);
                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        } else if (xmppMsg.contains("1025"))
                                        {
                                                try
                                                {
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                        VisitsCL visitsCL = new VisitsCL();
                                                        CaseAdapter ca = new CaseAdapter(getApplicationContext());
                                                        ca.open();
                                                        CaseCL cl = ca.GetDetailsbyCaseNo(Message[1]);
                                                        ca.close();
                                                        visitsCL.CaseID = cl._CaseID;
                                                        visitsCL.setPatientListCL(cl.getPatientListCL());
                                                        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                                        SimpleDateFormat format1 = new SimpleDateFormat("MM/dd/yyyy");
                                                        // The visit date arrives as month/day/year with a
                                                        // time of day and is stored as the date part only.
                                                        // Any other layout makes parse throw and drops the
                                                        // visit.
                                                        visitsCL._Date = format1.format(format.parse(Message[3]));
                                                        visitsCL._Weight = Message[4];
                                                        visitsCL._BPSystolic = Message[5];
                                                        visitsCL._BPDiastolic = Message[6];
                                                        visitsCL._UricAcid = Message[7];
                                                        visitsCL._Cholestrol = Message[8];
                                                        visitsCL._HB = Message[9];
                                                        visitsCL._Edema = Message[10];
                                                        visitsCL._ByDates = Message[11];
                                                        visitsCL._Clinically = Message[12];
                                                        visitsCL._ByUsg = Message[13];
                                                        visitsCL._Presentation = Message[14];
                                                        visitsCL._FHS = Message[15];
                                                        visitsCL._Remarks = Message[16];
                                                        visitsCL._Glucose = Message[17];
                                                        visitsCL.CreatedDate = Message[21];
                                                        visitsCL.Modified = Message[23];
                                                        visitsCL.isUploaded = 1;
                                                        VisitsAdapter visitsAdapter = new VisitsAdapter(getApplicationContext());
                                                        visitsAdapter.open();
                                                        // The visits adapter decides between insert and
                                                        // update through its visit-date method.
                                                        visitsAdapter.InsertUpdateVisitsByVisitDate(visitsCL);
                                                        visitsAdapter.close();
                                                        msgID = Message[Message.length - 1];
                                                        send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                + "|" + 3 + "|" + msgID);
                                                        Intent intent = new Intent(ACTION_MESSAGE_VISITS);
                                                        sendBroadcast(intent);
                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        } else if (xmppMsg.contains("1026"))
                                        {
                                                try
                                                {
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                        MedicationCL medicationCL = new MedicationCL();
                                                        CaseAdapter ca = new CaseAdapter(getApplicationContext());
                                                        ca.open();
                                                        CaseCL cl = ca.GetDetailsbyCaseNo(Message[1]);
                                                        ca.close();
                                                        medicationCL.CaseID = cl._CaseID;
                                                        medicationCL.setPatientListCL(cl.getPatientListCL());
                                                        // Name, dose and notes come from fields 3 to 5; the
                                                        // created date (field 8) and modified date (field
                                                        // 10) come from the message.
                                                        medicationCL._Name = Message[3];
                                                        medicationCL._Dose = Message[4];
                                                        medicationCL._Notes = Message[5];
                                                        medicationCL.CreatedDate = Message[8];
                                                        medicationCL.Modified = Message[10];
                                                        medicationCL.isUploaded = 1;
                                                        MedicationAdapter medicationAdapter = new MedicationAdapter(getApplicationContext());
                                                        medicationAdapter.open();
                                                        medicationAdapter.InsertUpdateMedicationByCreatedDate(medicationCL);
                                                        medicationAdapter.close();
                                                        msgID = Message[Message.length - 1];
                                                        send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                + "|" + 3 + "|" + msgID);
                                                        Intent intent = new Intent(ACTION_MESSAGE_MEDICATION);
                                                        sendBroadcast(intent);
                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        } else if (xmppMsg.contains("1027"))
                                        {
                                                try
                                                {
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                        // For the doctor role, a delivery message deletes
                                                        // the case's records through Utility.DeleteRecords
                                                        // with field 1 instead of storing delivery details.
                                                        // Both paths send the same ACK and broadcast.
                                                        if (UserRoleCL.Role == Roles.DOCTOR)
                                                        {

                                                                Utility.DeleteRecords(Message[1], getApplicationContext());
                                                        } else
                                                        {
                                                                DeliveryDetails deliveryDetails = new DeliveryDetails();
                                                                CaseAdapter ca = new CaseAdapter(getApplicationContext());
                                                                ca.open();
                                                                CaseCL cl = ca.GetDetailsbyCaseNo(Message[1]);
                                                                ca.close();
                                                                deliveryDetails.setPatientListCL(cl.getPatientListCL());
                                                                deliveryDetails.CaseID = cl._CaseID;
                                                                deliveryDetails._Date = Message[4];
                                                                deliveryDetails._Deliverytype = Message[5];
                                                                // The MTP field must be an integer, or the delivery
                                                                // is dropped.
                                                                deliveryDetails._MTP = Integer.valueOf(Message[6]);
                                                                deliveryDetails._Indication = Message[7];
                                                                deliveryDetails._Induction = Message[8];
                                                                deliveryDetails._Postpartum = Message[9];
                                                                deliveryDetails._Breast = Message[10];
                                                                deliveryDetails._PA = Message[11];
                                                                deliveryDetails._EPI = Message[12];
                                                                deliveryDetails._ContraceptionAdviced = Message[13];
                                                                deliveryDetails._Notes = Message[14];
                                                                deliveryDetails._Placeofdelivery = Message[15];
                                                                deliveryDetails._CreatedDate = Message[18];
                                                                deliveryDetails._Modified = Message[20];
                                                                deliveryDetails.isUploaded = 1;
                                                                DeliveryDetailsAdapter deliveryDetailsAdapter = new DeliveryDetailsAdapter(getApplicationContext());
                                                                deliveryDetailsAdapter.open();
                                                                deliveryDetailsAdapter.InsertUpdateDeliveryDetailsByCreatedDate(deliveryDetails);
                                                                deliveryDetailsAdapter.close();

                                                                // Storing a delivery also marks the case's patient
                                                                // as discharged and saves that patient row.
                                                                cl.getPatientListCL().isDischarged = 1;
                                                                PatientDetailsAdapter patientDetailsAdapter = new PatientDetailsAdapter(getApplicationContext());
                                                                patientDetailsAdapter.open();
                                                                patientDetailsAdapter.UpdatePatientDetailsDetails(cl.getPatientListCL());
                                                                patientDetailsAdapter.close();
                                                        }
                                                        msgID = Message[Message.length - 1];
                                                        send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                + "|" + 3 + "|" + msgID);
                                                        Intent intent = new Intent(ACTION_MESSAGE_DELIVERY_DETAILS);
                                                        sendBroadcast(intent);

                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        } else if (xmppMsg.contains("1028"))
                                        {
                                                try
                                                {
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                        // Doctors store no infant details, but they still
                                                        // acknowledge and broadcast the message.
                                                        if (UserRoleCL.Role != Roles.DOCTOR)
                                                        {
                                                                InfantDetails inDetailsCL = new InfantDetails();
                                                                CaseAdapter ca = new CaseAdapter(getApplicationContext());
                                                                ca.open();
                                                                CaseCL cl = ca.GetDetailsbyCaseNo(Message[1]);
                                                                ca.close();

                                                                DeliveryDetailsAdapter deliveryDetails = new DeliveryDetailsAdapter(getApplicationContext());
                                                                deliveryDetails.open();
                                                                // The infant is linked to the delivery row already
                                                                // stored for the same case.
                                                                DeliveryDetails details = deliveryDetails.GetDetailsbyCaseID(cl._CaseID);
                                                                deliveryDetails.close();

                                                                inDetailsCL.setDeliveryDetails(details);
                                                                inDetailsCL.setPatientListCL(cl.getPatientListCL());
                                                                inDetailsCL._Childnumber = Integer.valueOf(Message[3]);
                                                                inDetailsCL.CaseID = cl._CaseID;
                                                                inDetailsCL._time = Message[4];
                                                                inDetailsCL._gender = Message[5];
                                                                inDetailsCL._weight = Message[6];
                                                                inDetailsCL._Anomalies = Message[7];
                                                                inDetailsCL._BabyFeeding = Message[8];
                                                                inDetailsCL.CreatedDate = Message[13];
                                                                inDetailsCL.Modified = Message[14];
                                                                inDetailsCL.isUploaded = 1;
                                                                InfantDetailsAdapter infantDetailsAdapter = new InfantDetailsAdapter(getApplicationContext());
                                                                infantDetailsAdapter.open();
                                                                // Upsert keyed by the child number in field 3, so
                                                                // each child of a case gets its own row.
                                                                infantDetailsAdapter.InsertUpdateInfantDetailsByChildNumber(inDetailsCL);
                                                                infantDetailsAdapter.close();
                                                        }
                                                        msgID = Message[Message.length - 1];
                                                        send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                + "|" + 3 + "|" + msgID);
                                                        Intent intent = new Intent(ACTION_MESSAGE_INFANT_DETAILS);
                                                        sendBroadcast(intent);

                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        } else if (xmppMsg.contains("1029"))
                                        {
                                                try
                                                {
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                        WCFCall wcfCall = new WCFCall();
                                                        // Fetches the doctor image for the id in field 1
                                                        // from SettingsManager.serverurl through WCFCall, on
                                                        // this worker thread. The ACK follows unless the
                                                        // call throws.
                                                        wcfCall.FetchDoctorImageData(Message[1], getApplicationContext(), SettingsManager.serverurl);
                                                        msgID = Message[Message.length - 1];
                                                        send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                + "|" + 3 + "|" + msgID);
                                                        log.info("Xmpp :");
                                                        Intent intent = new Intent(ACTION_MESSAGE_DOCTOR_IMAGE);
                                                        sendBroadcast(intent);
                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        } else if (xmppMsg.contains("1030"))
                                        {
                                                try
                                                {
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                        WCFCall wcfCall = new WCFCall();
                                                        // The patient image uses field 2 as its id, unlike
                                                        // the doctor image branch.
                                                        wcfCall.FetchPatientImageData(Message[2], getApplicationContext(), SettingsManager.serverurl);
                                                        msgID = Message[Message.length - 1];
                                                        send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                + "|" + 3 + "|" + msgID);
                                                        log.info("Xmpp :");
                                                        Intent intent = new Intent(ACTION_MESSAGE_PATIENT_IMAGE);
                                                        sendBroadcast(intent);
                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        } else if (xmppMsg.contains("1031"))
                                        {
                                                try
                                                {
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                        WCFCall wcfCall = new WCFCall();
                                                        // Fetches all details for the patient in field 1.
                                                        // The ACK status is 3 on success and 0 on failure,
                                                        // and only success broadcasts the case refresh.
                                                        boolean flag = wcfCall.FetchAllPatientDetails(Message[1],
                                                                getApplicationContext(), SettingsManager.serverurl);
                                                        msgID = Message[Message.length - 1];
                                                        if (flag)
                                                        {
                                                                send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                        + "|" + 3 + "|" + msgID);
                                                                Intent intent = new Intent(ACTION_MESSAGE_CASE);
                                                                sendBroadcast(intent);
                                                        } else
                                                        {

                                                                send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                        + "|" + 0 + "|" + msgID);
                                                        }
                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        } else if (xmppMsg.contains("1032"))
                                        {
                                                try
                                                {
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                        // Deletes the records for field 1 through
                                                        // Utility.DeleteRecords, then broadcasts the
                                                        // delivery-details action so screens reload.
                                                        Utility.DeleteRecords(Message[1], getApplicationContext());
                                                        msgID = Message[Message.length - 1];
                                                        send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                + "|" + 3 + "|" + msgID);
                                                        Intent intent = new Intent(ACTION_MESSAGE_DELIVERY_DETAILS);
                                                        sendBroadcast(intent);
                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        } else if (xmppMsg.contains("1033"))
                                        {
                                                try
                                                {
                                                        String[] Message = xmppMsg.split("\\|");
                                                        Message = Message[0].split("\\^");
                                                          // Deletes the investigation named by fields 1 to 3
                                                          // through Utility.DeleteInvestigation, then
                                                          // broadcasts the delete-investigation refresh.
                                                          Utility.DeleteInvestigation(Message[1],getApplicationContext(),Message[2],Message[3]);
                                                        msgID = Message[Message.length - 1];
                                                        send("|ACK|" + _settingsMgr.login + "|" + Message[0]
                                                                + "|" + 3 + "|" + msgID);
                                                        Intent intent = new Intent(ACTION_MESSAGE_DELETE_INVESTIGATION);
                                                        sendBroadcast(intent);
                                                } catch (Exception ex)
                                                {
                                                        log.error(ex.getMessage());
                                                }
                                        }
                                }
                        } catch (Exception ex)
                        {
                                // A failure outside the per-branch try blocks ends the worker. The
                                // flag is cleared under the lock so the next arrival starts a new
                                // worker; messages still queued wait until then. fillInStackTrace
                                // records a trace but nothing is logged.
                                ex.fillInStackTrace();
                                synchronized (MainService.this)
                                {
                                        _notificationThreadFlag = false;
                                }
                        }
                        // Sent once when the worker ends, whether it ran out of items or left
                        // through the outer catch.
                        XmppManager.broadcastMessageStatus(MainService.this, false);
                }
        }

        public void ShowNotificationDialog(int alertType)
        {
        }



        /**
         * Called on the handler thread for ACTION_HANDLE_XMPP_NOTIFY. It queues the text and
         * starts a worker if none is running, all under the same monitor the worker uses.
         */
        private void onMessageReceived(String msg) {

            Log.v("CoddleOnline", "onMessageReceived: " + msg);
            synchronized (this)
            {
            if (msgQueue == null)
            {
                msgQueue = new ArrayList<String>();
            }
            try
            {
                //Pushing Msg Into Queue.
                {
                    // A text identical to one still waiting in the queue is dropped. Once the
                    // worker has taken it, the same text can be queued again.
                    if (!msgQueue.contains(msg))
                    {
                        msgQueue.add(msg);
                        Log.i("SOM", "ADDED TO PUSH QUEUE - QUEUE LENGTH " + msgQueue.size());
                    }
                }
            } catch (Exception ex) {
                Log.i("SOM", "Problem while adding push to queue " + ex.getMessage());
            }

            //Starting New Thread to Read Queue


            NotificationHandler notificationHandler = new NotificationHandler();
            // The flag decides whether a worker is needed. The handler object above is built on
            // every call but is only used when this branch runs.
            if (_notificationThreadFlag == false)
            {
                _notificationThreadFlag = true;
                Log.i("SOM", "SPAWNING NOTIFICATION PROCESSOR THREAD");

                // A plain thread, separate from the handler thread, so the database and network
                // work for messages does not hold up connection intents.
                Thread notificationThread = new Thread(notificationHandler);
                notificationThread.start();
            }
            }

        }

        /**
         * Requires the manager, which exists only after onStart has found a login.
         */
        public void setXmppStatus(String xmppMsg)
        {
                _xmppMgr.setStatus(xmppMsg);
        }

        /**
         * Shorthand for an intent without a message extra.
         */
        public static Intent newSvcIntent(Context ctxt, String action)
        {
                return newSvcIntent(ctxt, action, null);
        }

        /**
         * Builds an intent with the given action aimed at MainService by class. The message extra
         * is added only when the text is non-null.
         */
        public static Intent newSvcIntent(Context ctxt, String action, String message)
        {

                Intent i = null;
                i = new Intent(action, null, ctxt, MainService.class);

                if (message != null)
                {
                        i.putExtra("message", message);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                        // On Lollipop and later, the intent goes through
                        // Utility.createExplicitFromImplicitIntent, and its result replaces the
                        // intent.
                        i = Utility.createExplicitFromImplicitIntent(ctxt, i);
                }

                return (i);
        }

        public XmppManager getXmppmanager()
        {
                // Null before onStart has created the manager and after onDestroy clears it.
                return _xmppMgr;
        }
}
