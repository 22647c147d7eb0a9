/*
 * Runs a started and bindable Android service that turns upload request intents into background
 * upload jobs. onStartCommand passes each intent to onStart, which queues it as a Message on a
 * handler thread created in onCreate. ServiceHandler then calls onHandleIntent on that thread.
 * onHandleIntent matches the intent's action against the ACTION_ constants and starts a new Thread
 * that runs one UploadAll method with this service as its context, so the handler thread is free
 * at once and several uploads can run at the same time. The static uploderService and IsRunning
 * fields expose the live instance and its state to other classes.
 */
package elletix.coddleonline.uploader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class UploderService extends Service {
    /**
     * Action strings recognised by onHandleIntent; each maps to one UploadAll method, and callers
     * build intents for them through newSvcIntent.
     */
    public static final String ACTION_UPLOADALL = "coddleonline.uploader.action.UPLOADALL";
    public static final String ACTION_UPLOAD_PREVIOUS_PREGANANCY = "coddleonline.uploader.action.PREVIOUS_PREGANANCY";
    public static final String ACTION_UPLOAD_FHR = "coddleonline.uploader.action.FHR";
    public static final String ACTION_UPLOAD_ANCDETAILS = "coddleonline.uploader.action.UPLOAD_ANCDETAILS";
    public static final String ACTION_UPLOAD_APPOINTMENTS = "coddleonline.uploader.action.APPOINTMENTS";
    public static final String ACTION_UPLOAD_IMMUNIZATION = "coddleonline.uploader.action.UPLOAD_IMMUNIZATION";
    public static final String ACTION_UPLOAD_MEDICATION = "coddleonline.uploader.action.UPLOAD_MEDICATION";
    public static final String ACTION_UPLOAD_VISITS = "coddleonline.uploader.action.UPLOAD_VISITS";
    public static final String ACTION_UPLOAD_DELIVERY_DETAILS = "coddleonline.uploader.action.UPLOAD_DELIVERY_DETAILS";
    public static final String ACTION_UPLOAD_DOCTOR_INFO = "coddleonline.uploader.action.UPLOAD_DOCTOR_INFO";
    public static final String ACTION_UPLOAD_ANM = "coddleonline.uploader.action.UPLOAD_ANM";
    public static final String ACTION_UPLOAD_MEDICAL_HISTORY = "coddleonline.uploader.action.MEDICAL_HISTORY";
    public static final String ACTION_UPLOAD_OBSTETRIC_CHART = "coddleonline.uploader.action.OBSTETRIC_CHART";
    public static final String ACTION_UPLOAD_PATIENT_INFO = "coddleonline.uploader.action.PATIENT_INFO";
    /**
     * Set to the instance in onCreate and not cleared in this class; getInstance returns it when
     * set.
     */
    public static UploderService uploderService = null;

    /**
     * True from the end of onCreate until onDestroy, so other classes can check the service
     * without binding to it.
     */
    public static boolean IsRunning = false;
    private final IBinder _binder = new LocalBinder();
    /**
     * Both are created in onCreate; onStart posts messages to the handler and onDestroy quits the
     * looper.
     */
    private volatile ServiceHandler _serviceHandler;
    private volatile Looper _serviceLooper;
    /**
     * Id of the HandlerThread started in onCreate; onHandleIntent compares the current thread
     * against it.
     */
    private long _handlerThreadId;
    Logger log = Log4jHelper.getLogger("UploaderService");
    int statusUploadCounter = 0;
    WCFCall wcfcall;

    /**
     * Dispatches one queued intent by its action. A null intent is logged and ignored, and an
     * action that matches none of the constants falls through every branch and does nothing. Each
     * matching branch builds a new UploadAll and runs the method on a new thread, so this method
     * returns before the upload ends. The log line inside each run is written only after the
     * upload call returns. startId is not used here.
     */
    protected void onHandleIntent(Intent svcIntent, int startId) {
        if (svcIntent == null) {
            Log.e("CoddleOnline", "onHandleIntent: Intent null");
            return;
        }
        // Only ServiceHandler calls this on the handler thread, so a call from any other thread
        // throws IllegalThreadStateException instead of starting uploads.
        if (Thread.currentThread().getId() != _handlerThreadId)
            throw new IllegalThreadStateException();
        String action = svcIntent.getAction();
        if (action.equals(ACTION_UPLOADALL)) {
            // Exceptions thrown inside these threads escape ServiceHandler's try/catch, which only
            // covers this method as it runs on the handler thread.
            Thread uploadallthread = new Thread(new Runnable() {
                public void run() {
                    UploadAll uploadall = new UploadAll();
                    uploadall.uploadALL(UploderService.this);
                    log.info("UploadAll Function Is Started");
                }
            });
            uploadallthread.start();
        } else if (action.equals(ACTION_UPLOAD_PREVIOUS_PREGANANCY)) {
            Thread uploadpreviouspreganancythread = new Thread(new Runnable() {
                public void run() {
                    UploadAll uploadall = new UploadAll();
                    uploadall.uploadPreviousPreganancy(UploderService.this);
                    log.info("UploadPreviousPreganancy Function Is Started");
                }
            });
            uploadpreviouspreganancythread.start();
        } else if (action.equals(ACTION_UPLOAD_FHR)) {
            Thread uploadfhrthread = new Thread(new Runnable() {
                public void run() {
                    UploadAll uploadall = new UploadAll();
                    uploadall.uploadFHRDetails(UploderService.this);
                    log.info("UploadFHR Function Is Started");
                }
            });
            uploadfhrthread.start();
        } else if (action.equals(ACTION_UPLOAD_ANCDETAILS)) {
            Thread uploadancthread = new Thread(new Runnable() {
                public void run() {
                    UploadAll uploadall = new UploadAll();
                    uploadall.uploadANCDetails(UploderService.this);
                    log.info("Upload ANC Function Is Started");
                }
            });
            uploadancthread.start();
        } else if (action.equals(ACTION_UPLOAD_APPOINTMENTS)) {
            Thread uploadAppointmentthread = new Thread(new Runnable() {
                public void run() {
                    UploadAll uploadall = new UploadAll();
                    uploadall.uploadAppointment(UploderService.this);
                    log.info("Upload Appointment Function Is Started");
                }
            });
            uploadAppointmentthread.start();
        } else if (action.equals(ACTION_UPLOAD_IMMUNIZATION)) {
            Thread uploadImmunizationthread = new Thread(new Runnable() {
                public void run() {
                    UploadAll uploadall = new UploadAll();
                    uploadall.uploadImmunization(UploderService.this);
                    log.info("Upload Immunization Function Is Started");
                }
            });
            uploadImmunizationthread.start();
        } else if (action.equals(ACTION_UPLOAD_MEDICATION)) {
            Thread uploadMedicationthread = new Thread(new Runnable() {
                public void run() {
                    UploadAll uploadall = new UploadAll();
                    uploadall.uploadMedication(UploderService.this);
                    log.info("Upload Medication Function Is Started");
                }
            });
            uploadMedicationthread.start();
        } else if (action.equals(ACTION_UPLOAD_VISITS)) {
            Thread uploadvisitthread = new Thread(new Runnable() {
                public void run() {
                    UploadAll uploadall = new UploadAll();
                    uploadall.uploadVisits(UploderService.this);
                    log.info("Upload Visit Function Is Started");
                }
            });
            uploadvisitthread.start();
        } else if (action.equals(ACTION_UPLOAD_DELIVERY_DETAILS)) {
            Thread uploaddelivetydetailthread = new Thread(new Runnable() {
                public void run() {
                    UploadAll uploadall = new UploadAll();
                    uploadall.uploadDeliveryDetails(UploderService.this);
                    log.info("Upload Delivery Details Function Is Started");
                }
            });
            uploaddelivetydetailthread.start();
        } else if (action.equals(ACTION_UPLOAD_DOCTOR_INFO)) {
            Thread uploaddelivetydetailthread = new Thread(new Runnable() {
                public void run() {
                    UploadAll uploadall = new UploadAll();
                    uploadall.uploadDoctorInfo(UploderService.this);
                    log.info("Upload Doctor Info Function Is Started");
                }
            });
            uploaddelivetydetailthread.start();
        } else if (action.equals(ACTION_UPLOAD_ANM)) {
            Thread uploadanmthread = new Thread(new Runnable() {
                public void run() {
                    UploadAll uploadall = new UploadAll();
                    uploadall.uploadANM(UploderService.this);
                    log.info("Upload ANM Function Is Started");
                }
            });
            uploadanmthread.start();
        } else if (action.equals(ACTION_UPLOAD_MEDICAL_HISTORY)) {
            Thread uploadmedicalhistorythread = new Thread(new Runnable() {
                public void run() {
                    UploadAll uploadall = new UploadAll();
                    uploadall.uploadMedicalHistory(UploderService.this);
                    log.info("Upload MedicalHistory Function Is Started");
                }
            });
            uploadmedicalhistorythread.start();

        } else if (action.equals(ACTION_UPLOAD_OBSTETRIC_CHART)) {
            Thread uploadobstetricchartthread = new Thread(new Runnable() {
                public void run() {
                    UploadAll uploadall = new UploadAll();
                    uploadall.uploadObstetricChart(UploderService.this);
                    log.info("Upload Obstetric Chart Function Is Started");
                }
            });
            uploadobstetricchartthread.start();

        } else if (action.equals(ACTION_UPLOAD_PATIENT_INFO)) {
            Thread uploadpatientinfothread = new Thread(new Runnable() {
                public void run() {
                    UploadAll uploadall = new UploadAll();
                    uploadall.uploadPatientInfo(UploderService.this);
                    log.info("Upload Patient Info  Function Is Started");
                }
            });
            uploadpatientinfothread.start();

        }

    }


    /**
     * Returns the same LocalBinder for every bind, so bound clients in this process can reach the
     * service object.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return _binder;
    }


    @Override
    public void onCreate() {

        // The HandlerThread must be started before getLooper is called, because getLooper waits
        // for that thread's looper, and the handler needs the looper.
        super.onCreate();
        uploderService = this;
        // A WCFCall is created for each service instance and kept in wcfcall.
        wcfcall = new WCFCall();
        HandlerThread thread = new HandlerThread("MasterCaution.UploderService");
        thread.start();


        _handlerThreadId = thread.getId();
        _serviceLooper = thread.getLooper();
        _serviceHandler = new ServiceHandler(_serviceLooper);
        Log.i("CoddleOnline", "service created");
        log.info("Service Created");
        // IsRunning is set only after the handler thread and handler exist.
        IsRunning = true;
    }

    /**
     * Android passes a null intent when it recreates a sticky service. That null is replaced by an
     * ACTION_UPLOADALL intent sent back through startService, which re-enters onStartCommand with
     * the new non-null intent and then takes the second branch. A non-null intent is wrapped in a
     * Message, with startId in arg1 and the intent in obj, and queued on the handler thread.
     */
    @Override
    public void onStart(Intent svcIntent, int startId) {
        if (svcIntent == null) {
            svcIntent = newSvcIntent(this, ACTION_UPLOADALL);
            startService(svcIntent);
        } else if (svcIntent != null) {
            Log.d("CoddleOnline", "onStart: _serviceHandler.sendMessage");
            Message msg = _serviceHandler.obtainMessage();
            msg.arg1 = startId;
            msg.obj = svcIntent;
            _serviceHandler.sendMessage(msg);
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // START_STICKY asks the system to recreate the service after it is killed, and that is
        // when onStart sees a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.i("CoddleOnline", "service destroyed");
        IsRunning = false;
        // Quitting the looper ends the handler thread and discards messages still queued; upload
        // threads already started keep running.
        _serviceLooper.quit();
        super.onDestroy();
    }

    /**
     * Overload that adds no message extra.
     */
    public static Intent newSvcIntent(Context ctx, String action) {
        return newSvcIntent(ctx, action, null);
    }

    public static Intent newSvcIntent(Context ctx, String action, String message) {
        // Builds an explicit intent: the action is carried for onHandleIntent, the data URI is
        // null and the component is this class. The message extra is added only when it is
        // non-null.
        Intent svcIntent = new Intent(action, null, ctx, UploderService.class);
        if (message != null) {
            svcIntent.putExtra("message", message);
        }
        return svcIntent;
    }

    /**
     * Returns the instance recorded by onCreate; otherwise it returns a new object made by the
     * constructor rather than by the system.
     */
    public static UploderService getInstance() {
        return uploderService == null ? new UploderService() : uploderService;
    }

    /**
     * Binder handed out by onBind; getService returns the enclosing service instance.
     */
    public class LocalBinder extends Binder {
        public UploderService getService() {
            return UploderService.this;
        }
    }

    /**
     * Bound to the looper of the thread made in onCreate, so handleMessage runs there one message
     * at a time in queue order.
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }


        @Override
        public void handleMessage(Message msg) {

            // Unwraps the intent and startId packed by onStart. Any exception raised while
            // dispatching is logged with its message and swallowed, so the handler thread keeps
            // processing later messages.
            try {
                onHandleIntent((Intent) msg.obj, msg.arg1);
            } catch (Exception e) {
                log.error("Error " + e.getMessage());
            }
        }
    }
}
