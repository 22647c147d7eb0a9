/*
 * Android service that downloads a user's patient records from a server on a background thread.
 * Started intents pass from onStartCommand to onStart, which packs each intent and its startId
 * into a message for the one HandlerThread created in onCreate. ServiceHandler then runs
 * onHandleIntent, so requests are handled one at a time in arrival order. The doctor and ANM
 * actions each fetch that role's list of case numbers for UserRoleCL.UserID from
 * SettingsManager.serverurl, fetch every record set for each case, mark the patient as fetched and
 * broadcast progress. A fetchcomplete flag in shared preferences is cleared when a request starts
 * and set once a role branch finishes, followed by a completion broadcast.
 */
package elletix.coddleonline.uploader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

import elletix.coddleonline.R;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.xmpp.SettingsManager;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

/**
 * Bound clients get this same object through LocalBinder, while started clients drive the work
 * through intents whose action picks the role branch.
 */
public class FetcherServices extends Service {

	/**
	 * Actions read by onHandleIntent. Only the first two select a branch. Any other action only
	 * clears the fetchcomplete flag and then stops for its startId.
	 */
	public final static String ACTION_FETCHANMDATA = "coddleonline.activities.action.FetchAnmdata";
	public final static String ACTION_FETCHDOCTORDATA = "coddleonline.activities.action.FetchDoctordata";
	public final static String ACTION_FETCHDATA = "coddleonline.uploader.action.Fetchdata";

	/**
	 * Broadcast actions. The per-patient role messages carry a Count_value progress string.
	 * fetchcomplete is sent only after the flag has been committed as true.
	 */
	public final static String ACTION_MESSAGE_DOCTOR = "coddleonline.uploader.action.DoctorList";
	public final static String ACTION_MESSAGE_ANM = "coddleonline.uploader.action.AnmList";
	public final static String ACTION_MESSAGE_FETCHCOMPLETE = "coddleonline.uploader.action.fetchcomplete";

	
	/**
	 * Set in onCreate. onDestroy quits it, which ends the worker thread and discards any messages
	 * still queued.
	 */
	private volatile Looper _serviceLooper;
	private volatile ServiceHandler _serviceHandler;
	/**
	 * Id of the worker thread. onHandleIntent compares against it to reject calls made from any
	 * other thread.
	 */
	private long _handlerThreadId;
	private final IBinder _binder = new LocalBinder();
	/**
	 * True from the end of onCreate until onDestroy. Being static, it reflects whichever instance
	 * last ran those callbacks.
	 */
	public static boolean IsRunning = false;
	Logger log = Log4jHelper.getLogger("UploaderService");
	/**
	 * Last instance to run onCreate, returned by getInstance.
	 */
	public static FetcherServices uploderService;
	private SettingsManager _settingsMgr;
	WCFCall wcfcall;

	/**
	 * Lets a client bound in the same process call the service object directly. onBind always
	 * returns the single binder held in _binder.
	 */
	public class LocalBinder extends Binder {
		public FetcherServices getService() {
			return FetcherServices.this;
		}
	}

	int statusUploadCounter = 0;

	/**
	 * Runs each request on the worker thread. Every exception is caught and logged so the looper
	 * thread survives. A request that throws still stops the service for its startId, and the
	 * fetchcomplete flag stays false.
	 */
	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				// arg1 holds the startId and obj holds the intent, both packed by onStart.
				onHandleIntent((Intent) msg.obj, msg.arg1);
			} catch (Exception ex) {
				log.error("Error "+ex.getMessage());
				stopSelf(msg.arg1);
			}
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return _binder;
	}
	
	/**
	 * Runs on the worker thread only. It clears the completion flag, picks a branch by intent
	 * action and makes all network calls in sequence. It ends with stopSelf(startId), which stops
	 * the service only if no newer start request has arrived since.
	 */
	protected void onHandleIntent(Intent intent, int startId) {
		// The flag is reset before anything else. Readers therefore see false for the whole time a
		// request is running, and it stays false if the request throws. commit writes
		// synchronously.
		SharedPreferences sharedPref =getApplicationContext().getSharedPreferences(getApplicationContext().getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean(getApplicationContext().getString(R.string.fetchcomplete), false);
		editor.commit();

		if (intent == null) {
			Log.e("CoddleOnline", "onHandleIntent: Intent null");
			return;
		}

		// A direct call from another thread throws to that caller. On the worker thread this check
		// always passes.
		if (Thread.currentThread().getId() != _handlerThreadId)
			throw new IllegalThreadStateException();
		// An intent with no action makes equals throw. The handler's catch then takes over.
		String role_action = intent.getAction();
		// Doctor branch. It fetches the case list, then every record set per case, then the doctor
		// schedule, and finally marks the fetch as complete.
		if (role_action.equals(FetcherServices.ACTION_FETCHDOCTORDATA)) {
			ArrayList<String> patientlist = wcfcall
					.FetchDOCTORPatientList(
							UserRoleCL.UserID,getApplicationContext(),SettingsManager.serverurl);
			
			// A null list skips the per-case loop. The schedule fetch, the flag and the completion
			// broadcast still run.
			if (patientlist != null) {
				// Cases are processed strictly one after another. If any call throws, the
				// remaining cases and the completion step are skipped for this request.
				for (int i = 0; i < patientlist.size(); i++) {
					String caseNo = patientlist.get(i);
					wcfcall.FetchPatientData(caseNo,
							getApplicationContext(),SettingsManager.serverurl);
					log.info("FetchedPatientData Using CaseNO :" + caseNo
							+ "& ServerURL" +SettingsManager.serverurl);
					wcfcall.FetchObstetricChart(caseNo,
							getApplicationContext(),SettingsManager.serverurl);
					log.info("FetchObstetricChart Using CaseNO :" + caseNo
							+ "& ServerURL" +SettingsManager.serverurl);
					wcfcall.FetchMedicalHistory(caseNo,
							getApplicationContext(),SettingsManager.serverurl);
					log.info("FetchMedicalHistory Using CaseNO :" + caseNo
							+ "& ServerURL" +SettingsManager.serverurl);
					wcfcall.FetchPreviousPreganancyList(caseNo,
							getApplicationContext(),SettingsManager.serverurl);
					log.info("FetchPreviousPreganancyList Using CaseNO :"
							+ caseNo + "& ServerURL" +SettingsManager.serverurl);
					wcfcall.FetchInvestigationList(caseNo,
							getApplicationContext(),SettingsManager.serverurl);
					log.info("FetchInvestigationList Using CaseNO :" + caseNo
							+ "& ServerURL" +SettingsManager.serverurl);
					wcfcall.FetchCBCTestList(caseNo, getApplicationContext(),SettingsManager.serverurl);
					log.info("FetchCBCTestList Using CaseNO :" + caseNo
							+ "& ServerURL" +SettingsManager.serverurl);
					wcfcall.FetchHbsAGList(caseNo, getApplicationContext(),SettingsManager.serverurl);
					log.info("FetchHbsAGList Using CaseNO :" + caseNo
							+ "& ServerURL" +SettingsManager.serverurl);
					wcfcall.FetchThyroidList(caseNo, getApplicationContext(),SettingsManager.serverurl);
					log.info("FetchThyroidList Using CaseNO :" + caseNo
							+ "& ServerURL" +SettingsManager.serverurl);
					wcfcall.FetchVDRLList(caseNo, getApplicationContext(),SettingsManager.serverurl);
					log.info("FetchVDRLList Using CaseNO :" + caseNo
							+ "& ServerURL" +SettingsManager.serverurl);
					wcfcall.FetchHCVList(caseNo, getApplicationContext(),SettingsManager.serverurl);
					log.info("FetchHCVList Using CaseNO :" + caseNo
							+ "& ServerURL" +SettingsManager.serverurl);
					wcfcall.FetchUrineTestList(caseNo, getApplicationContext(),SettingsManager.serverurl);
					log.info("FetchUrineTestList Using CaseNO :" + caseNo
							+ "& ServerURL" +SettingsManager.serverurl);
					wcfcall.FetchBloodGroupTestList(caseNo,
							getApplicationContext(),SettingsManager.serverurl);
					log.info("FetchBloodGroupTestList Using CaseNO :" + caseNo
							+ "& ServerURL" +SettingsManager.serverurl);
					wcfcall.FetchHIVTestList(caseNo, getApplicationContext(),SettingsManager.serverurl);
					log.info("FetchHIVTestList Using CaseNO :" + caseNo
							+ "& ServerURL" +SettingsManager.serverurl);
					wcfcall.FetchImmuneList(caseNo, getApplicationContext(),SettingsManager.serverurl);
					log.info("FetchImmuneList Using CaseNO :" + caseNo
							+ "& ServerURL" +SettingsManager.serverurl);
					wcfcall.FetchFHRList(caseNo, getApplicationContext(),SettingsManager.serverurl);
					log.info("FetchFHRList Using CaseNO :" + caseNo
							+ "& ServerURL" +SettingsManager.serverurl);
					wcfcall.FetchVisitList(caseNo, getApplicationContext(),SettingsManager.serverurl);
					log.info("FetchVisitList Using CaseNO :" + caseNo
							+ "& ServerURL" +SettingsManager.serverurl);
					wcfcall.FetchUSGDatalist(caseNo, getApplicationContext(),SettingsManager.serverurl);
					log.info("FetchUSGDatalist Using CaseNO :" + caseNo
							+ "& ServerURL" +SettingsManager.serverurl);
					wcfcall.FetchMedicationList(caseNo, getApplicationContext(),SettingsManager.serverurl);
					log.info("FetchMedicationList Using CaseNO :" + caseNo
							+ "& ServerURL" +SettingsManager.serverurl);
					wcfcall.FetchANCList(caseNo, getApplicationContext(),SettingsManager.serverurl);
					log.info("FetchANCList Using CaseNO :" + caseNo
							+ "& ServerURL" +SettingsManager.serverurl);
					wcfcall.FetchDocumentList(caseNo,
							getApplicationContext(),SettingsManager.serverurl);
					log.info("FetchDocumentList Using CaseNO :" + caseNo
							+ "& ServerURL" +SettingsManager.serverurl);
					// Both adapters are opened and closed around a single call. The case row found
					// by case number supplies the patientID that UpdateFetchedall marks. A null
					// result here throws and ends the request.
					CaseAdapter caseAdapter = new CaseAdapter(
							getApplicationContext());
					caseAdapter.open();
					CaseCL caseCL = caseAdapter.GetDetailsbyCaseNo(caseNo);
					caseAdapter.close();
					PatientDetailsAdapter paAdapter = new PatientDetailsAdapter(
							getApplicationContext());
					paAdapter.open();
					paAdapter.UpdateFetchedall(caseCL.getPatientListCL().patientID);
					paAdapter.close();
					
					Intent intent_doc=new Intent(FetcherServices.ACTION_MESSAGE_DOCTOR);
					// Progress is 1-based. For example, i = 2 with a list of 10 gives "Downloaded
					// details of 3 out of 10 Patients".
					intent_doc.putExtra("Count_value", "Downloaded details of "+String.valueOf(i+1)+" out of "+String.valueOf(patientlist.size())+" Patients");
					sendBroadcast(intent_doc);
				}
			}
			log.info("Fetch Doctor PatientList is Called With User ID"
					+ UserRoleCL.UserID + "&Server URL" +SettingsManager.serverurl);
			log.info("Fetch Time Slot is Called With User ID"
					+ UserRoleCL.UserID + "&Server URL" +SettingsManager.serverurl);
			// The schedule is fetched after all cases, so it is not fetched if the loop throws.
			wcfcall.FetchDOCTORScheduleList(
					UserRoleCL.UserID,getApplicationContext(),SettingsManager.serverurl);
			log.info("Fetch Doctor Schedule List is Called With User ID"
					+ UserRoleCL.UserID + "&Server URL" +SettingsManager.serverurl);
			
			// The flag is committed before the broadcast, so a receiver reading the preference on
			// fetchcomplete sees true.
			sharedPref =getApplicationContext().getSharedPreferences(getApplicationContext().getString(R.string.preference_file_key), Context.MODE_PRIVATE);
			editor = sharedPref.edit();
			editor.putBoolean(getApplicationContext().getString(R.string.fetchcomplete), true);
			editor.commit();
			
			Intent intent_doc=new Intent(FetcherServices.ACTION_MESSAGE_FETCHCOMPLETE);
			sendBroadcast(intent_doc);
			
		}

		else if (role_action.equals(FetcherServices.ACTION_FETCHANMDATA)) {
			// ANM branch. It follows the same per-case sequence as the doctor branch and also
			// fetches the delivery summary and infant details for each case.
			ArrayList<String> patientlist = wcfcall
					.FetchANMPatientList(UserRoleCL.UserID,
							getApplicationContext(),SettingsManager.serverurl);
			// Logged after the list call returns, whether or not the list is null.
			log.info("Fetch ANM Patient List is Called With User ID"
					+ UserRoleCL.UserID + "&Server URL"+SettingsManager.serverurl);
			if (patientlist != null) {
				for (int i = 0; i < patientlist.size(); i++) {
					String caseNo = patientlist.get(i);
					wcfcall.FetchPatientData(caseNo,
							getApplicationContext(),SettingsManager.serverurl);
					wcfcall.FetchObstetricChart(caseNo,
							getApplicationContext(),SettingsManager.serverurl);
					wcfcall.FetchMedicalHistory(caseNo,
							getApplicationContext(),SettingsManager.serverurl);
					wcfcall.FetchPreviousPreganancyList(caseNo,
							getApplicationContext(),SettingsManager.serverurl);
					wcfcall.FetchInvestigationList(caseNo,
							getApplicationContext(),SettingsManager.serverurl);
					wcfcall.FetchCBCTestList(caseNo, getApplicationContext(),SettingsManager.serverurl);
					wcfcall.FetchHbsAGList(caseNo, getApplicationContext(),SettingsManager.serverurl);
					wcfcall.FetchThyroidList(caseNo, getApplicationContext(),SettingsManager.serverurl);
					wcfcall.FetchVDRLList(caseNo, getApplicationContext(),SettingsManager.serverurl);
					wcfcall.FetchHCVList(caseNo, getApplicationContext(),SettingsManager.serverurl);
					wcfcall.FetchUrineTestList(caseNo, getApplicationContext(),SettingsManager.serverurl);
					wcfcall.FetchBloodGroupTestList(caseNo,
							getApplicationContext(),SettingsManager.serverurl);
					wcfcall.FetchHIVTestList(caseNo, getApplicationContext(),SettingsManager.serverurl);
					wcfcall.FetchImmuneList(caseNo, getApplicationContext(),SettingsManager.serverurl);
					wcfcall.FetchFHRList(caseNo, getApplicationContext(),SettingsManager.serverurl);
					wcfcall.FetchVisitList(caseNo, getApplicationContext(),SettingsManager.serverurl);
					wcfcall.FetchUSGDatalist(caseNo, getApplicationContext(),SettingsManager.serverurl);
					wcfcall.FetchMedicationList(caseNo, getApplicationContext(),SettingsManager.serverurl);
					wcfcall.FetchANCList(caseNo, getApplicationContext(),SettingsManager.serverurl);
					wcfcall.FetchDocumentList(caseNo,
							getApplicationContext(),SettingsManager.serverurl);
					// These two fetches appear only in the ANM branch.
					wcfcall.FetchDeliverySummary(caseNo,
							getApplicationContext(),SettingsManager.serverurl);
					wcfcall.FetchInfantDetails(caseNo,
							getApplicationContext(),SettingsManager.serverurl);
					log.info("FetchDocumentList Using CaseNO :" + caseNo
							+ "& ServerURL"+SettingsManager.serverurl);
					CaseAdapter caseAdapter = new CaseAdapter(
							getApplicationContext());
					caseAdapter.open();
					CaseCL caseCL = caseAdapter.GetDetailsbyCaseNo(caseNo);
					caseAdapter.close();
					PatientDetailsAdapter paAdapter = new PatientDetailsAdapter(
							getApplicationContext());
					paAdapter.open();
					paAdapter.UpdateFetchedall(caseCL.getPatientListCL().patientID);
					paAdapter.close();
					
					Intent intent_anm=new Intent(FetcherServices.ACTION_MESSAGE_ANM);
					intent_anm.putExtra("Count_value", "Downloaded details of "+String.valueOf(i+1)+" out of "+String.valueOf(patientlist.size())+" Patients");
					sendBroadcast(intent_anm);
				}
			}
			// The ANM branch fetches the schedule through the same FetchDOCTORScheduleList call
			// that the doctor branch uses.
			wcfcall.FetchDOCTORScheduleList(
					UserRoleCL.UserID,getApplicationContext(),SettingsManager.serverurl);
			log.info("Fetch ANM Schedule List is Called With User ID"
					+ UserRoleCL.UserID + "&Server URL" +SettingsManager.serverurl);
			
			// Sends a doctor message with no Count_value extra, before the completion flag is
			// committed.
			Intent intent_doc=new Intent(FetcherServices.ACTION_MESSAGE_DOCTOR);
			sendBroadcast(intent_doc);
			
			sharedPref =getApplicationContext().getSharedPreferences(getApplicationContext().getString(R.string.preference_file_key), Context.MODE_PRIVATE);
			editor = sharedPref.edit();
			editor.putBoolean(getApplicationContext().getString(R.string.fetchcomplete), true);
			editor.commit();
			
			Intent intent_anm=new Intent(FetcherServices.ACTION_MESSAGE_FETCHCOMPLETE);
			sendBroadcast(intent_anm);
		
		}
		// Reached for both branches and for unmatched actions, but not when the method returns
		// early on a null intent.
		stopSelf(startId);

	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Constructed with this service as its context. The preference-update hook is empty, so
		// preference changes trigger nothing here.
		_settingsMgr = new SettingsManager(this){

			@Override
			public void OnPreferencesUpdated() {
			}
			
		};
		
		uploderService = this;
		// Created before the worker thread starts, so it already exists when the first queued
		// request runs.
		wcfcall = new WCFCall();
		// The thread must be started first, because getLooper waits for the started thread to
		// prepare its looper.
		HandlerThread thread = new HandlerThread("MasterCaution.UploderService");
		thread.start();
		_handlerThreadId = thread.getId();
		_serviceLooper = thread.getLooper();
		_serviceHandler = new ServiceHandler(_serviceLooper);
		Log.i("CoddleOnline", "service created");
		log.info("Service Created");
		IsRunning = true;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A null intent, as the system delivers when it restarts a sticky service, is not queued.
		// Instead, an UPLOADALL start request built by newSvcIntent is sent.
		if (intent == null)
			startService(newSvcIntent(this, "coddleonline.uploader.action.UPLOADALL"));
		else if (intent != null) {
			Log.d("CoddleOnline", "onStart: _serviceHandler.sendMessage");
			// obtainMessage ties the message to _serviceHandler, so sendMessage queues it on the
			// worker thread's looper.
			Message msg = _serviceHandler.obtainMessage();
			msg.arg1 = startId;
			msg.obj = intent;
			_serviceHandler.sendMessage(msg);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
		// Asks the system to recreate the service if it is killed. The restart can arrive with a
		// null intent, which onStart handles.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.i("CoddleOnline", "service destroyed");
		IsRunning = false;
		// Quitting the looper lets the HandlerThread finish. A request that is already running
		// continues until it returns.
		_serviceLooper.quit();
		super.onDestroy();
	}

	public static Intent newSvcIntent(Context ctx, String action) {
		return newSvcIntent(ctx, action, null);
	}

	/**
	 * Builds an explicit intent with the given action for UploderService.class. The message extra
	 * is added only when message is non-null.
	 */
	public static Intent newSvcIntent(Context ctx, String action,
			String message) {
		Intent i = new Intent(action, null, ctx, UploderService.class);
		if (message != null)
			i.putExtra("message", message);
		return i;
	}
	
	/**
	 * Returns the instance recorded in onCreate. If uploderService is null, it returns a new
	 * object constructed directly.
	 */
	public static FetcherServices getInstance(){
		return uploderService == null? new FetcherServices() : uploderService;
	}

}
