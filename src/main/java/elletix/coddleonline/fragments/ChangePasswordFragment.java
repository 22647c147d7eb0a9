/*
 * Lets the signed-in user change their password and, after a successful change, clears local data
 * and returns to login. The click handler checks the fields, then starts ChangePasswordTask with
 * the stored login, both passwords and the server URL. The task disables the button and shows a
 * modal progress dialog. After a two-second pause it calls WCFCall.ChangePassword in the
 * background and toasts the server's reply. A reply containing "Successfully" removes the local
 * database folder, or clears the cache and stored user id and role if that folder is absent. It
 * then sends a forced disconnect to the XMPP connect service and opens LoginActivity; any other
 * reply re-enables the button.
 */
package elletix.coddleonline.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.gc.materialdesign.views.Button;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.io.File;

import elletix.coddleonline.R;
import elletix.coddleonline.activities.LoginActivity;
import elletix.coddleonline.uploader.WCFCall;
import elletix.coddleonline.utility.RegexPattern;
import elletix.coddleonline.utility.Utility;
import elletix.coddleonline.xmpp.SettingsManager;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class ChangePasswordFragment extends Fragment {


	/**
	 * Replaced by a new task on every click that passes validation; earlier tasks are not
	 * cancelled.
	 */
	private ChangePasswordTask mAuthTask = null;
	EditText moldPassword, mnewPassword, mconfirmPassword;
	String mserverUrl;
	SettingsManager settingmanager;
	public ProgressDialog pdia;
	Button mChangePasswordButton;
	Logger log;
	String title = "";

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.changepasswordlayout,
				container, false);

		settingmanager = new SettingsManager(getActivity()
				.getApplicationContext());
		// Read once when the view is created, so every task from this view uses this value even if
		// the static field changes later.
		mserverUrl = SettingsManager.serverurl;
		log = Log4jHelper.getLogger("Change Password Activity");
		moldPassword = (EditText) rootView.findViewById(R.id.etoldpassword);
		mnewPassword = (EditText) rootView.findViewById(R.id.etnewpassword);
		mconfirmPassword = (EditText) rootView.findViewById(R.id.etconfirmPassword);
		mChangePasswordButton = (Button) rootView
				.findViewById(R.id.btnlChangePassword);

		((MaterialEditText) moldPassword).addValidator(new RegexpValidator("Please Enter Old Password",RegexPattern.EmptyPattern));
		((MaterialEditText) moldPassword).setAutoValidate(true);
		((MaterialEditText) moldPassword).validate();
		((MaterialEditText) mnewPassword).addValidator(new RegexpValidator("Password should contain minimum 7 letter with 1 capital letter, 1 special character.",RegexPattern.PasswordPattern));
		((MaterialEditText) mnewPassword).setAutoValidate(true);
		((MaterialEditText) mnewPassword).validate();

		// Checks run in order and the first failure focuses its field and stops, so at most one
		// problem is reported per click.
		mChangePasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The old-password check always runs, so an empty old password is rejected
				// before the new-password checks.
				boolean valid = ((MaterialEditText) moldPassword).validate();
				if (!valid) {
					moldPassword.requestFocus();
					return;
				}
				if (!((MaterialEditText) moldPassword).validate()) {
					moldPassword.requestFocus();
					return;
				}
				// Reads isValidText, which holds the state left by the auto-validation set up
				// above, instead of calling validate() again.
				if (!((MaterialEditText) mnewPassword).isValidText) {
					mnewPassword.requestFocus();
				}
				else if(!mconfirmPassword.getText().toString().equals(mnewPassword.getText().toString()))
				{
					// A mismatch only marks the confirm field; no request is sent.
					mconfirmPassword.setError("Password doesn't match");
					mconfirmPassword.requestFocus();
				}
				else{
					// The username comes from the login stored in the settings, not from this
					// form.
					mAuthTask = new ChangePasswordTask(
							settingmanager.login,
							moldPassword.getText().toString(),
							mnewPassword.getText().toString(), mserverUrl);
					mAuthTask.execute();
				}
			}
		});

		return rootView;
	}

	/**
	 * Runs one password-change request; onPreExecute and onPostExecute touch the fragment's views
	 * on the UI thread, and doInBackground only does the delay and the network call.
	 */
	public class ChangePasswordTask extends AsyncTask<Void, Void, Boolean> {

		private final String username;
		private final String oldpassword;
		private final String newpassword;
		private final String serverUrl;
		/**
		 * Captured when the task is built so the background call has a context without calling
		 * getActivity() off the UI thread.
		 */
		private final FragmentActivity activity;
		private String mMessage;

		ChangePasswordTask(String musername, String moldpassword,
				String mnewpassword, String mserverUrl) {
			username = musername;
			oldpassword = moldpassword;
			newpassword = mnewpassword;
			serverUrl = mserverUrl;
			activity = getActivity();
			// Stored in the fragment's public pdia field, so each new task replaces the dialog
			// held there.
			pdia = new ProgressDialog(getActivity(),
					R.style.DialogTheme);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Disabled so repeated taps cannot start overlapping requests; it is re-enabled only
			// on the non-success path in onPostExecute.
			mChangePasswordButton.setEnabled(false);
			pdia.setCancelable(false);
			pdia.setMessage("Please Wait ...");
			pdia.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			try {
				// Waits two seconds before contacting the server; an interrupt returns false
				// without making the call.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				return false;
			}

			WCFCall calls = new WCFCall();

			// The server's reply text becomes mMessage, and the method returns true whenever the
			// call returns, so onPostExecute decides the outcome from the message text, not from
			// the Boolean.
			mMessage = calls.ChangePassword(username, oldpassword, newpassword,
					activity, serverUrl);
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// A detached fragment has no activity, so the dialog, toast and navigation are all
			// skipped.
			if (getActivity() == null) {
				return;
			}
			pdia.dismiss();
			Toast.makeText(getActivity(), mMessage, Toast.LENGTH_LONG).show();
			// Success is recognised only by the substring "Successfully" in the reply.
			if (mMessage.contains("Successfully")) {

				String dbname = Environment.getExternalStorageDirectory()
						+ File.separator + "CoddleOnline" + File.separator
						+ "coddleonline.db";
				SharedPreferences sharedPref = getActivity()
						.getSharedPreferences(
								getString(R.string.preference_file_key),
								Context.MODE_PRIVATE);
				// check database exist locally
				File file = new File(dbname);

				// Without the database file only the cache is removed and the stored user id and
				// role are overwritten with empty strings.
				if (!file.exists()) {
					Utility.deleteCache(getActivity());
					// Clear the stored user id and role
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putString(getString(R.string.user_id), "");
					editor.putString(getString(R.string.user_role), "");
					editor.commit();
					log.info("Xmpp Service Stopped as No DB");
				} else {
					try {

						String absolutePath = file.getAbsolutePath();
						// Cuts the path at its last separator to get the containing folder, e.g.
						// ".../CoddleOnline/coddleonline.db" gives ".../CoddleOnline", and that
						// whole folder is deleted; any failure is logged and the logout still
						// continues.
						String filePath = absolutePath.substring(0,
								absolutePath.lastIndexOf(File.separator));

						Utility.deleteDir(new File(filePath));

						Utility.deleteCache(getActivity());
					} catch (Exception e) {
						e.printStackTrace();
						log.error(e.getMessage());
					}

				}

				// The extras force the service to act and tell it to disconnect the current
				// session.
				Intent serviceIntent = new Intent(
						"elletix.coddleonline.xmpp.action.CONNECT");
				serviceIntent.putExtra("force", true);
				serviceIntent.putExtra("disconnect", true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// Lollipop and later need an explicit service intent
					getActivity()
							.startService(
									Utility.createExplicitFromImplicitIntent(
											getActivity(), serviceIntent));
				} else {
					getActivity().startService(serviceIntent);
				}
				// Finishing the host activity after starting login means Back does not return to
				// the changed account's screens.
				Intent log_intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(log_intent);
				getActivity().finish();
			}else {
				// Lets the user try again after a reply without "Successfully".
				mChangePasswordButton.setEnabled(true);
			}

		}

	}

}
