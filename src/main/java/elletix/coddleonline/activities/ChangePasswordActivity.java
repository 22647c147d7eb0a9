/*
 * Lets the signed-in user change their password. The old, new and confirm fields are checked on
 * the UI thread, then ChangePasswordTask sends the change to the server through WCFCall in the
 * background and shows the server's reply as a toast. If the reply contains "Successfully", the
 * local database folder and cache are cleared, the XMPP service is told to disconnect, and
 * LoginActivity opens. Each time the screen resumes it checks that the local database file still
 * exists; if it does not, stored user id and role are blanked, the service is disconnected, and
 * the user is sent to login.
 */
package elletix.coddleonline.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.gc.materialdesign.views.Button;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.io.File;

import elletix.coddleonline.R;
import elletix.coddleonline.uploader.WCFCall;
import elletix.coddleonline.utility.RegexPattern;
import elletix.coddleonline.utility.Utility;
import elletix.coddleonline.xmpp.SettingsManager;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class ChangePasswordActivity extends AppCompatActivity {

    /**
     * These are cast to MaterialEditText below, so the layout must supply that type or a
     * ClassCastException follows.
     */
    EditText moldPassword, mnewPassword, mconfirmPassword;
    // UI references.
    Button mChangePasswordButton;
    SettingsManager settingmanager;
    Logger log;
    /**
     * Created in the task's constructor, shown in onPreExecute and dismissed in onPostExecute, so
     * each task owns the dialog it shows.
     */
    public ProgressDialog pdia;
    /**
     * Replaced on each submit; overlapping runs are avoided only because the button stays disabled
     * while a task runs.
     */
    private ChangePasswordTask mAuthTask = null;
    String mserverUrl;
    /**
     * Empty so the action bar shows no title text.
     */
    String title="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepasswordlayout);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00BCD4")));
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        settingmanager=new SettingsManager(getApplicationContext());
        // Read once at creation from the static field, so a later change to it is not seen by this
        // screen.
        mserverUrl =SettingsManager.serverurl;
        log= Log4jHelper.getLogger(("Change Password Activity"));

        moldPassword = (EditText) findViewById(R.id.etoldpassword);
        mnewPassword = (EditText)findViewById(R.id.etnewpassword);
        mconfirmPassword=(EditText)findViewById(R.id.etconfirmPassword);
        mChangePasswordButton = (Button)findViewById(R.id.btnlChangePassword);
        ((MaterialEditText)moldPassword).addValidator(new RegexpValidator("Please Enter Old Password", RegexPattern.EmptyPattern));
        ((MaterialEditText)moldPassword).setAutoValidate(true);
        ((MaterialEditText)moldPassword).validate();

        ((MaterialEditText)mnewPassword).addValidator(new RegexpValidator("Password should contain minimum 7 letter with 1 capital letter, 1 special character.", RegexPattern.PasswordPattern));
        ((MaterialEditText)mnewPassword).setAutoValidate(true);
        ((MaterialEditText)mnewPassword).validate();


        mChangePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old password is always validated, so an empty one stops here before the
                // new-password checks.
                boolean valid=((MaterialEditText) moldPassword).validate();
                if(!valid) {
                    moldPassword.requestFocus();
                    return;
                } else {
                    if (!((MaterialEditText) moldPassword).validate()) {
                        moldPassword.requestFocus();
                        return;
                    }
                }
                // isValidText holds the result of the last validation, which auto-validate keeps
                // current as the user types.
                if(!((MaterialEditText)mnewPassword).isValidText) {
                    mnewPassword.requestFocus();
                } else if(!mconfirmPassword.getText().toString().equals(mnewPassword.getText().toString())) {
                    // The confirm field has no validator, so this equality check is its only rule.
                    mconfirmPassword.setError("Password doesn't match");
                    mconfirmPassword.requestFocus();
                } else {
                    // The username comes from the settings manager, not from any field on this
                    // screen.
                    mAuthTask = new ChangePasswordTask(settingmanager.login, moldPassword.getText().toString(), mnewPassword.getText().toString(),mserverUrl);
                    mAuthTask.execute();
                }
            }
        });
    }

    @Override
    protected void onPostResume(){
        super.onPostResume();
        SharedPreferences sharedPref = getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        // Absolute path under the external storage root, for example
        // "<storage>/CoddleOnline/coddleonline.db".
        String dbname = Environment.getExternalStorageDirectory() + File.separator + "CoddleOnline" + File.separator + "coddleonline.db";
        File file = new File(dbname);
        // A missing database file is treated as a logged-out state.
        if(!file.exists()){
            Utility.deleteCache(getApplicationContext());

            SharedPreferences.Editor editor = sharedPref.edit();
            // Values are set to empty strings rather than removed, so readers of these keys get ""
            // instead of their default.
            editor.putString(getString(R.string.user_id), "");
            editor.putString(getString(R.string.user_role), "");
            editor.commit();

            //stoping service
            Intent serviceIntent = new Intent("elletix.coddleonline.xmpp.action.CONNECT");
            // These extras go with the CONNECT action to the XMPP service, which reads them as a
            // forced disconnect request.
            serviceIntent.putExtra("force", true);
            serviceIntent.putExtra("disconnect", true);
            // From Lollipop on, startService rejects implicit service intents, so the intent is
            // first made explicit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                startService(Utility.createExplicitFromImplicitIntent(getApplicationContext(), serviceIntent));
            }
            else
            {
                startService(serviceIntent);
            }

            log.info("Xmpp Service Stopped as No DB");

            Intent log_intent = new Intent(this, LoginActivity.class);
            // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to this
            // screen after logout.
            log_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(log_intent);
            finish();
        }
    }

   /**
    * Takes no input and reports no progress; the Boolean result is not read, because success is
    * decided from the server message.
    */
   public class ChangePasswordTask extends AsyncTask<Void, Void, Boolean>
    {
        private final String username;
        private final String oldpassword;
        private final String newpassword;
        private final String serverUrl;
        private  String mMessage;

        /**
         * Runs from the click handler on the UI thread, which is where the ProgressDialog must be
         * created.
         */
        ChangePasswordTask(String musername,String moldpassword,String mnewpassword,String mserverUrl)
        {
            username=musername;
            oldpassword=moldpassword;
            newpassword=mnewpassword;
            serverUrl=mserverUrl;
            pdia = new ProgressDialog(ChangePasswordActivity.this);
        }
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabled so a second click cannot start another request while this one runs.
            mChangePasswordButton.setEnabled(false);
            pdia.setCancelable(false);
            pdia.setMessage("Please Wait ...");
            pdia.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Short pause before the server call.
            try{
                // On interruption the task returns before the server call, so mMessage stays
                // unset.
                Thread.sleep(2000);
            }catch(InterruptedException ex){

                return false;
            }
            WCFCall calls=new WCFCall();
            // Written on the background thread; AsyncTask makes it visible to onPostExecute on the
            // UI thread.
            mMessage=calls.ChangePassword(username,oldpassword,newpassword,getApplicationContext(),serverUrl);
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean succes){
            pdia.dismiss();
            Toast.makeText(getApplicationContext(),mMessage,Toast.LENGTH_LONG).show();
            // Success is a substring match on the server's text, so any reply containing
            // "Successfully" triggers logout.
            if (mMessage.contains("Successfully")){

                String dbname = Environment.getExternalStorageDirectory() + File.separator + "CoddleOnline" + File.separator + "coddleonline.db";
                SharedPreferences sharedPref = getSharedPreferences(
                        getString(R.string.preference_file_key), Context.MODE_PRIVATE);


                File file = new File(dbname);
                // With no database file there is no folder to remove, so only the cache and stored
                // ids are cleared.
                if(!file.exists()){
                    Utility.deleteCache(getApplicationContext());

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString(getString(R.string.user_id), "");
                    editor.putString(getString(R.string.user_role), "");
                    editor.commit();

                    log.info("Xmpp Service Stopped as No DB");

                }else{
                    try {

                        String fileName = file.getAbsolutePath();
                        // Cuts at the last separator to get the folder, for example
                        // ".../CoddleOnline/coddleonline.db" becomes ".../CoddleOnline"; the whole
                        // folder is passed to deleteDir.
                        String filePath = fileName.substring(0, fileName.lastIndexOf(File.separator));
                        File dir = new File(filePath);
                        Utility.deleteDir(dir);
                        Utility.deleteCache(getApplicationContext());


                    } catch (Exception e) {
                        // A failure here is only logged; the service disconnect and the move to
                        // login still go ahead.
                        e.printStackTrace();
                        log.error(e.getMessage());
                    }
                }

                //stoping service
                Intent serviceIntent = new Intent("elletix.coddleonline.xmpp.action.CONNECT");
                serviceIntent.putExtra("force", true);
                serviceIntent.putExtra("disconnect", true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    startService(Utility.createExplicitFromImplicitIntent(getApplicationContext(), serviceIntent));
                }
                else
                {
                    startService(serviceIntent);
                }

                // Unlike the resume path, no clear-task flags are set, so only this screen is
                // finished and earlier activities stay on the stack.
                Intent log_intent=new Intent(ChangePasswordActivity.this,LoginActivity.class);
                startActivity(log_intent);
                finish();

            }
            else{
                // Re-enabled so the user can correct the input and try again.
                mChangePasswordButton.setEnabled(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
       // The action bar's up arrow is handled the same as the Back key.
       switch(item.getItemId()){
           case android.R.id.home:
               onBackPressed();
               break;
       }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // Just closes this screen; any running task is not cancelled.
        finish();
    }

}
