/*
 * Runs the sign-in screen and start-up routing for the app. On creation it looks for a local
 * database file under external storage. If the file is missing, it clears the cache, blanks the
 * stored user id and role, and asks the XMPP connect service to disconnect. If a role is still
 * stored, it fills the static UserRoleCL fields and jumps straight to MainActivity or
 * PatientProfileActivity; otherwise it deletes the database folder and shows the form. The login
 * button saves the server URL, then attemptLogin validates the fields and starts UserLoginTask,
 * which authenticates through WCFCall off the UI thread, fetches role-specific data and opens the
 * role's screen. mAuthTask and isLogging are shared between the activity and the task to block
 * repeat logins and the back button while a login runs.
 */
package elletix.coddleonline.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.gc.materialdesign.views.Button;
import com.gc.materialdesign.widgets.SnackBar;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.io.File;

import elletix.coddleonline.R;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.uploader.FetcherServices;
import elletix.coddleonline.uploader.WCFCall;
import elletix.coddleonline.utility.RegexPattern;
import elletix.coddleonline.utility.Roles;
import elletix.coddleonline.utility.Utility;
import elletix.coddleonline.xmpp.SettingsManager;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class LoginActivity extends Activity {
	/**
	 * Non-null while a login task is in flight, so attemptLogin returns early. It is cleared at
	 * the start of onPostExecute.
	 */
	private UserLoginTask mAuthTask = null;
	private View mProgressView;
	private View mLoginFormView;

	EditText mEmailView;
	EditText mPasswordView;
	EditText mServerUrl;
	Button btnlLogin;
	/**
	 * Set true in the task's background work and reset to false when the task ends. While true,
	 * onBackPressed shows a toast instead of closing the screen.
	 */
	public boolean isLogging = false;
	Logger log;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// This one preferences file holds the user id, role and server URL that the rest of the
		// class reads and writes.
		final SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

		log = Log4jHelper.getLogger("LoginActivity");
		// The expected database path is the external storage root, then CoddleOnline, then
		// coddleonline.db. If no file is there, any stored login is treated as stale.
		String dbname = Environment.getExternalStorageDirectory() + File.separator + "CoddleOnline" + File.separator +
				"coddleonline.db";
		File file = new File(dbname);
		if (!file.exists()) {
			Utility.deleteCache(getApplicationContext());
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString(getString(R.string.user_id), "");
			editor.putString(getString(R.string.user_role), "");
			editor.commit();
			// The force and disconnect extras ask the connection service to drop its session
			// rather than connect.
			Intent intentLogout = new Intent("elletix.coddleonline.xmpp.action.CONNECT");
			intentLogout.putExtra("force", true);
			intentLogout.putExtra("disconnect", true);
			// From Lollipop on, startService rejects implicit intents, so the action is first
			// resolved to an explicit component through Utility.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				startService(Utility.createExplicitFromImplicitIntent(getApplicationContext(), intentLogout));
			} else {
				startService(intentLogout);
			}
			log.info("Xmpp Service Stopped as No DB");
		}
		String role = sharedPref.getString(getString(R.string.user_role), "");
		log.info("role is :" + role);
		// The "" default only applies when the key is absent; this check covers a null stored
		// under the key.
		if (role == null) {
			role = "";
			log.info("role is :" + role);
		}
		// A non-empty role means an earlier login was persisted, so the form is skipped. Any role
		// other than "Doctor" or "ANM" is routed as a patient.
		if (!"".equals(role)) {
			UserRoleCL.UserID = sharedPref.getString(getString(R.string.user_id), "");

			if (role.equals("Doctor")) {
				UserRoleCL.Role = Roles.DOCTOR;
				Intent i = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(i);
				log.info("Role is :" + UserRoleCL.UserID + "So Start Main Activity");
				// finish() does not return from onCreate, so the view setup below still runs for
				// this closing activity.
				finish();
			} else if (role.equals("ANM")) {
				UserRoleCL.Role = Roles.ANM;
				Intent i = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(i);
				log.info("Role is :" + UserRoleCL.UserID + "So Start Main Activity");
				finish();
			} else {
				UserRoleCL.Role = Roles.PATIENT;
				Intent i = new Intent(getApplicationContext(), PatientProfileActivity.class);
				i.putExtra("PatientID", UserRoleCL.UserID);
				log.info("Role is :" + UserRoleCL.UserID + "So Start Patient Profile Activity");
				startActivity(i);
				finish();
			}
		} else {
			// With no stored role, the whole folder containing the database path is deleted (the
			// CoddleOnline directory), along with the cache. Failures are only logged.
			try {
				String filePath = file.getAbsolutePath();
				filePath = filePath.substring(0, filePath.lastIndexOf(File.separator));
				Utility.deleteDir(new File(filePath));
				Utility.deleteCache(getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
				log.error(e.getMessage());
			}
		}

		btnlLogin = (Button) findViewById(R.id.btnlLogin);
		mEmailView = (EditText) findViewById(R.id.etlUserName);
		mPasswordView = (EditText) findViewById(R.id.etlPassword);
		mServerUrl = (EditText) findViewById(R.id.etlServerURL);
		// Touching one field trims the other two. Returning false lets the touch continue to the
		// field for normal focus and cursor handling.
		mEmailView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mServerUrl.setText(mServerUrl.getText().toString().trim());
				mPasswordView.setText(mPasswordView.getText().toString().trim());
				return false;
			}

		});
		mPasswordView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mServerUrl.setText(mServerUrl.getText().toString().trim());
				mEmailView.setText(mEmailView.getText().toString().trim());
				return false;
			}
		});
		// Pressing Enter in the server field trims its text. Returning false lets the key event
		// carry on to the field.
		mServerUrl.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					mServerUrl.setText(mServerUrl.getText().toString().trim());
				}
				return false;
			}
		});

		((MaterialEditText) mServerUrl).addValidator(new RegexpValidator("Please Enter a valid IP address.",
				RegexPattern.IPAddressPattern));
		((MaterialEditText) mServerUrl).setAutoValidate(true);
		((MaterialEditText) mServerUrl).validate();
		btnlLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The server URL is committed as currently typed before the login starts; the task
				// itself reads its URL from SettingsManager.serverurl.
				SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putString(getString(R.string.serverurl), mServerUrl.getText().toString());
				editor.commit();
				InputMethodManager inputMethodManager = (InputMethodManager)
						getSystemService(Activity.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard using the window token of whichever view has focus when
				// the button is clicked.
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				attemptLogin();
			}
		});

		mLoginFormView = findViewById(R.id.login_form);
		mProgressView = findViewById(R.id.progressBarCircularIndetermininate);

	}

	/**
	 * The checks run in this order: empty password, short password, empty username. Each failing
	 * field gets its error, but focus goes to the last failure. For example, with username "" and
	 * password "abc", both fields show errors and the username gets focus.
	 */
	public void attemptLogin() {
		if (mAuthTask != null) {
			return;
		}
		mEmailView.setError(null);
		mPasswordView.setError(null);
		String email = mEmailView.getText().toString();
		String password = mPasswordView.getText().toString();
		boolean cancel = false;
		View focusView = null;
		if (TextUtils.isEmpty(password)) {
			mPasswordView.setError("Please Enter Password");
			focusView = mPasswordView;
			cancel = true;
		}
		if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
			mPasswordView.setError(getString(R.string.error_invalid_password));
			focusView = mPasswordView;
			cancel = true;
		}
		if (TextUtils.isEmpty(email)) {
			mEmailView.setError("Please Enter Username");
			focusView = mEmailView;
			cancel = true;
		}
		if (cancel) {
			focusView.requestFocus();
		} else {
			// mAuthTask is assigned before execute, so another click during the run hits the early
			// return at the top.
			showProgress(true);
			mAuthTask = new UserLoginTask(email, password);
			mAuthTask.execute((Void) null);
		}
	}

	/**
	 * The length must exceed 4: "abcd" fails and "abcde" passes.
	 */
	private boolean isPasswordValid(String password) {
		return password.length() > 4;
	}

	/**
	 * On API 13 and above the form's alpha is animated. Older versions just swap visibility
	 * between the form and the progress view.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void showProgress(final boolean show) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = getResources().getInteger(
					android.R.integer.config_shortAnimTime);
			// Visibility is switched at once and applied again when the alpha animation ends.
			mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
			mLoginFormView.animate().setDuration(shortAnimTime)
					.alpha(show ? 0 : 1)
					.setListener(new AnimatorListenerAdapter() {

						public void onAnimationEnd(Animator animation) {
							mLoginFormView.setVisibility(show ? View.GONE
									: View.VISIBLE);
						}
					});

			mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
		} else {
			mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
			mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Lifecycle logging only; nothing else happens on pause or stop.
		Log.e("OnPause", "onPaaaauseeeee");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("OnStop", "onssssssssssttttttop");
	}

	@Override
	public void onBackPressed() {

		// While a login is running, back is swallowed and only a toast is shown.
		if (isLogging) {
			Toast.makeText(getBaseContext(), " Please wait....Your Patience is appreciated!!!", Toast.LENGTH_LONG).show();
		} else {
			this.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * An inner task, so it reads and writes the activity's mAuthTask, isLogging and log.
	 * doInBackground does authentication and fetching on a worker thread; onPostExecute does
	 * navigation on the UI thread.
	 */
	public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

		private final String mEmail;
		private final String mPassword;
		private String mMessage;

		/**
		 * This initial value is always overwritten in the constructor with
		 * SettingsManager.serverurl.
		 */
		String serverurl = "203.0.113.10";
		SettingsManager settingsManager;

		UserLoginTask(String email, String password) {
			mEmail = email;
			mPassword = password;
			// A SettingsManager is built with the application context before its static serverurl
			// field is read.
			settingsManager = new SettingsManager(getApplicationContext());
			serverurl = SettingsManager.serverurl;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// isLogging is written from the worker thread and read by onBackPressed on the UI
			// thread.
			isLogging = true;
			try {
				// Pauses two seconds before contacting the server. If interrupted, the task
				// returns false and leaves isLogging to be reset in onPostExecute.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				return false;
			}
			WCFCall calls = new WCFCall();

			// Success depends only on the returned message containing "Successfully". Any other
			// message is later shown in the snackbar as is.
			mMessage = calls.AuthenticateSP(mEmail, mPassword,
					getApplicationContext(), serverurl);
			try {
				if (mMessage.contains("Successfully")) {
					int currentapiVersion = android.os.Build.VERSION.SDK_INT;
					// For Doctor and ANM, the data is fetched here and then FetcherServices is
					// also started with a role-specific action. For a patient, everything is
					// fetched here, one call after another.
					switch (UserRoleCL.Role) {
						case DOCTOR:
							log.info("User Role Is" + UserRoleCL.Role);
							//After Login Service runs to Fetch Doctor Data.
							calls.FetchDoctorData(UserRoleCL.UserID, getApplicationContext(), serverurl);
							log.info("Fetch Doctor Data is Called With User ID" + UserRoleCL.UserID +"&Server URL" + serverurl);
							Intent doc_intent = new Intent(LoginActivity.this, FetcherServices.class);
							doc_intent.setAction("coddleonline.activities.action.FetchDoctordata");
							if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
								startService(Utility.createExplicitFromImplicitIntent(getApplicationContext(), doc_intent));
							} else {

								startService(doc_intent);
							}

							break;
						case ANM:
							//After Login Service runs to Fetch ANM Data.
							calls.FetchANMData(UserRoleCL.UserID,getApplicationContext(), serverurl);
							log.info("Fetch ANM Data is Called With User ID" + UserRoleCL.UserID +"&Server URL" + serverurl);
							Intent anm_intent = new Intent(LoginActivity.this, FetcherServices.class);
							anm_intent.setAction("coddleonline.activities.action.FetchAnmdata");
							if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
								startService(Utility.createExplicitFromImplicitIntent(getApplicationContext(), anm_intent));
							} else {

								startService(anm_intent);
							}
							break;
						case PATIENT:
							//After Login Service runs to Fetch Patient Data.
							calls.FetchPatientData(UserRoleCL.UserID, getApplicationContext(), serverurl);
							log.info("Fetch Patient Data is Called With User ID"+UserRoleCL.UserID+"&Server URL" + serverurl);
							// The case number is read from the local database right after
							// FetchPatientData, so that call must come first. Every fetch below is
							// keyed by this caseNo.
							CaseAdapter caseAdapter = new CaseAdapter(getApplicationContext());
							caseAdapter.open();
							CaseCL caseCL = caseAdapter.GetDetailsbyPatientID(UserRoleCL.UserID);
							caseAdapter.close();
							String caseNo = caseCL._CaseNo;

							//After Fetching Patient Profile Data It Runs Rest all Sp with Respect to CaseNo.
							calls.FetchObstetricChart(caseNo,getApplicationContext(),serverurl);
							log.info("Fetch Obstetric Chart With Case No" + caseNo +"&Server URL" + serverurl);
							calls.FetchMedicalHistory(caseNo,getApplicationContext(),serverurl);
							log.info("Fetch Medical History With Case No"+caseNo+"&Server URL" + serverurl);
							calls.FetchPreviousPreganancyList(caseNo,getApplicationContext(),serverurl);
							log.info("Fetch Previous Preganancy List With Case No"+caseNo+"&Server URL" + serverurl);
							calls.FetchInvestigationList(caseNo,getApplicationContext(),serverurl);
							log.info("Fetch Investigation List With Case No"+caseNo+"&Server URL" + serverurl);
							calls.FetchCBCTestList(caseNo, getApplicationContext(), serverurl);
							log.info("Fetch CBCTest List With Case No"+caseNo+"&Server URL" + serverurl);
							calls.FetchHbsAGList(caseNo,getApplicationContext(),serverurl);
							log.info("Fetch HbsAG List With Case No"+caseNo+"&Server URL" + serverurl);
							calls.FetchThyroidList(caseNo, getApplicationContext(), serverurl);
							log.info("Fetch Thyroid List With Case No"+caseNo+"&Server URL" + serverurl);
							calls.FetchVDRLList(caseNo,getApplicationContext(),serverurl);
							log.info("Fetch VDRL List With Case No"+caseNo+"&Server URL" + serverurl);
							calls.FetchHCVList(caseNo,getApplicationContext(),serverurl);
							log.info("Fetch HCVL List With Case No"+caseNo+"&Server URL" + serverurl);
							calls.FetchUrineTestList(caseNo,getApplicationContext(),serverurl);
							log.info("Fetch UrineTest List With Case No"+caseNo+"&Server URL" + serverurl);
							calls.FetchBloodGroupTestList(caseNo,getApplicationContext(),serverurl);
							log.info("Fetch BloodGroup Test With Case No"+caseNo+"&Server URL" + serverurl);
							calls.FetchHIVTestList(caseNo,getApplicationContext(),serverurl);
							log.info("Fetch HIV Test List With Case No"+caseNo+"&Server URL" + serverurl);
							calls.FetchImmuneList(caseNo,getApplicationContext(),serverurl);
							log.info("Fetch Immune List With Case No"+caseNo+"&Server URL" + serverurl);
							calls.FetchFHRList(caseNo,getApplicationContext(),serverurl);
							log.info("Fetch FHR List With Case No"+caseNo+"&Server URL" + serverurl);
							calls.FetchVisitList(caseNo,getApplicationContext(),serverurl);
							log.info("Fetch Visit List With Case No"+caseNo+"&Server URL" + serverurl);
							calls.FetchUSGDatalist(caseNo,getApplicationContext(),serverurl);
							log.info("Fetch USGData List With Case No"+caseNo+"&Server URL" + serverurl);
							calls.FetchMedicationList(caseNo,getApplicationContext(),serverurl);
							log.info("Fetch Medication List With Case No"+caseNo+"&Server URL" + serverurl);
							calls.FetchANCList(caseNo,getApplicationContext(),serverurl);
							log.info("Fetch ANCL List With Case No"+caseNo+"&Server URL" + serverurl);
							calls.FetchDocumentList(caseNo,getApplicationContext(),serverurl);
							log.info("FetchDocumentList Using CaseNO :"+caseNo+"& ServerURL" + serverurl);
							calls.FetchDeliverySummary(caseNo,getApplicationContext(),serverurl);
							log.info("FetchDeliverySummary Using CaseNO :"+caseNo+"& ServerURL" + serverurl);
							calls.FetchInfantDetails(caseNo,getApplicationContext(),serverurl);
							log.info("FetchInfantDetails Using CaseNO :"+caseNo+"& ServerURL" + serverurl);
							calls.FetchPatientScheduleList(caseNo,getApplicationContext(),serverurl);
							log.info("FetchPatientScheduleList Using CaseNO :"+caseNo+"& ServerURL" + serverurl);

							break;
					}

					// Reached after any role branch, including a Role matching no case, which
					// still counts as success.
					isLogging = false;
					return true;
				} else {
					isLogging = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				log.error(e.getMessage());
				// An exception, even one after authentication succeeded, replaces the server
				// message with this generic one for the snackbar.
				mMessage = "Unable to fetch data. Please try again.";
				isLogging = false;
			}
			return false;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Cleared first so a new login attempt is possible even if the code below throws.
			mAuthTask = null;
			try {
				showProgress(false);
				if (success) {
					// Finishing first keeps the login screen out of the back stack; the next
					// activity is still started after it.
					finish();
					switch (UserRoleCL.Role) {
						case DOCTOR:
							Intent intent = new Intent(getApplicationContext(), MainActivity.class);
							startActivity(intent);
							log.info("As Role Is" + UserRoleCL.Role + "Main Activty Will Started");
							break;
						case ANM:
							Intent ai = new Intent(getApplicationContext(),MainActivity.class);
							startActivity(ai);
							log.info("As Role Is" + UserRoleCL.Role + "Main Activty Will Started");
							break;
						case PATIENT:
							Intent pi = new Intent(getApplicationContext(),PatientProfileActivity.class);
							pi.putExtra("PatientID",UserRoleCL.UserID);
							startActivity(pi);
							log.info("As Role Is" + UserRoleCL.Role + "Patient Profile Activty Will Started");
							break;
					}
				} else {
					// The "ok" action has an empty handler; the bar only displays mMessage.
					final SnackBar snackBar = new SnackBar(LoginActivity.this, mMessage, "ok", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
					snackBar.show();
				}
				// This reset also covers the interrupted-sleep path, which returns without
				// clearing isLogging.
				isLogging = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Left empty: mAuthTask, isLogging and the progress view are reset only in onPostExecute.
		 */
		@Override
		protected void onCancelled() {
		}
	}

}
