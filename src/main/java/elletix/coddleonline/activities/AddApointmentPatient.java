/*
 * Lets a patient book an appointment with their doctor. onCreate loads the patient details and
 * case for the logged-in user ID, and keeps the subject field, time spinner and submit button
 * disabled. Touching the date field opens a date picker that blocks past days, and picking a date
 * starts FetchAppointmentTask, which asks the server for free time slots; a non-empty reply fills
 * the spinner and enables the controls. Submit builds a scheduler record whose end time comes from
 * the doctor's slot length, saves it locally as not uploaded, and starts the uploader service.
 * onPostResume sends the user back to login if the local database file is gone.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.gc.materialdesign.widgets.SnackBar;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.MaterialSpinner;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import elletix.coddleonline.R;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.PatientDetailsCL;
import elletix.coddleonline.database.SchedularAdapter;
import elletix.coddleonline.database.SchedularCL;
import elletix.coddleonline.database.TimeSlotAdapter;
import elletix.coddleonline.database.TimeSlotCL;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.uploader.UploderService;
import elletix.coddleonline.uploader.WCFCall;
import elletix.coddleonline.utility.Utility;
import elletix.coddleonline.xmpp.SettingsManager;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

/**
 * Implements OnDateSetListener so the date picker created in onCreate calls back into onDateSet on
 * this activity.
 */
public class AddApointmentPatient extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    TextView datetextview;
    CaseCL caseCL;
    MaterialEditText mEditDate;
    Logger log;
    /**
     * year, month and day start as today in onCreate and are overwritten by each picked date;
     * month is zero-based, as Calendar.MONTH is.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Created by each FetchAppointmentTask constructor, shown in its onPreExecute and dismissed in
     * its onPostExecute.
     */
    public ProgressDialog pdia;
    String mselecteddt;
    Button btnlCancel;
    Button btnlSubmit;
    DatePickerDialog d;
    Spinner mtimeSpinner;
    ArrayList<String> namesarray;
    String displaytime;
    PatientDetailsCL patientDetailsCLs;
    ArrayAdapter<String> timeadapter;
    MaterialEditText subjectEditText;
    String title = "";
    String endtime;
    String displayDate;
    SettingsManager settingmanager;
    String mserverUrl;
    /**
     * Set when onDateSet starts a slot fetch and cleared to null when that fetch finishes.
     */
    private FetchAppointmentTask mAuthTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addapointmentpatient);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00BCD4")));
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        log = Log4jHelper.getLogger("AddAppointmentPatient");
        datetextview = (TextView) findViewById(R.id.datetextView1);
        mEditDate = (MaterialEditText) findViewById(R.id.textViewEditDate);
        mtimeSpinner = (Spinner)findViewById(R.id.timeSpinner);
        // The spinner, subject field and submit button stay disabled until a fetch returns at
        // least one slot, so nothing can be booked before a date is chosen.
        mtimeSpinner.setEnabled(false);
        subjectEditText = (MaterialEditText)findViewById(R.id.subjectEditpatient);
        subjectEditText.setEnabled(false);
        PatientDetailsAdapter patientDetailsAdapter = new PatientDetailsAdapter(this);
        patientDetailsAdapter.open();
        // The _DocID from this record is used both for the slot fetch and for the saved
        // appointment.
        patientDetailsCLs = patientDetailsAdapter.GetDetailsbyPatientDetailsID(UserRoleCL.UserID);
        patientDetailsAdapter.close();

        CaseAdapter caseAdapter = new CaseAdapter(getApplicationContext());
        caseAdapter.open();
        caseCL = caseAdapter.GetDetailsbyPatientID(UserRoleCL.UserID);
        caseAdapter.close();
        namesarray = new ArrayList<String>();
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        settingmanager = new SettingsManager(getApplicationContext());
        // The server URL is read once here and handed to every FetchAppointmentTask.
        mserverUrl = SettingsManager.serverurl;

         mEditDate.setOnTouchListener(new View.OnTouchListener() {
             @Override
             public boolean onTouch(View v, MotionEvent event) {

                 // The dialog is built once, on the first touch, with today's date and is reused
                 // afterwards; later changes to year, month and day are not passed back into it.
                 if (d == null) {
                    d = DatePickerDialog.newInstance(AddApointmentPatient.this, year, month, day);
                 }
                 // A touch produces several events (down, move, up), so isAdded stops the dialog
                 // being shown again while it is already open; returning true consumes the touch
                 // so the edit text does not handle it itself.
                 if (!d.isAdded()) {
                     Calendar c1 = Calendar.getInstance();
                     // The minimum date is reset to the current moment on every opening, so days
                     // before today cannot be picked.
                     d.setMinDate(c1);
                    d.show(getFragmentManager(), "Datepickerdialog");
                 }
                 return true;
             }
         });

        btnlCancel = (Button)findViewById(R.id.btnlCancel);
        btnlSubmit = (Button)findViewById(R.id.btnlSubmit);
        btnlSubmit.setEnabled(false);
        btnlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot insert a second record; the activity
                // finishes once the snackbar is tapped or hidden.
                btnlSubmit.setEnabled(false);
                SchedularCL schedularCL = new SchedularCL();
                // A fresh random ID is made for every submit, so each tap creates a new record
                // rather than updating one.
                schedularCL._SchedularID = UUID.randomUUID().toString();
                schedularCL.DoctorID = patientDetailsCLs._DocID;
                schedularCL.subject = subjectEditText.getText().toString();
                schedularCL.status = 4;
                String currentdt = Utility.currentUTCDateTime();
                schedularCL.CreatedDate = currentdt;
                schedularCL.ModifiedDate = currentdt;
                schedularCL.date = Utility.ConvertDisplaydatetodatabasedate(mEditDate.getText().toString());
                schedularCL.ModifiedFrom = "";
                // The chosen slot is stored in UTC, and the end time below is computed from this
                // UTC value, not from the displayed one.
                schedularCL.time = Utility.converttoUTCTime((String) mtimeSpinner.getSelectedItem());
                TimeSlotAdapter timeSlotAdapter = new TimeSlotAdapter(getApplicationContext());
                timeSlotAdapter.open();
                TimeSlotCL timeSlotCL = timeSlotAdapter.GetDetailsbyDocID(patientDetailsCLs._DocID);
                timeSlotAdapter.close();
                // End time is the start plus the doctor's slot length, keeping only hours and
                // minutes: "09:30" with a 15-minute slot gives "09:45", and "23:50" gives "00:05".
                // If parsing fails, endtime stays unset and the record is still saved.
                SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
                try {
                    Date ownmodi = df.parse(schedularCL.time);
                    Calendar c = Calendar.getInstance();
                    c.setTime(ownmodi);
                    c.add(Calendar.MINUTE, timeSlotCL._TimeSlot); // slot length in minutes
                    schedularCL.endtime = df.format(c.getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // isUploaded 0 marks the row as pending for the uploader service started below.
                schedularCL.isUploaded = 0;
                schedularCL.CaseID = caseCL._CaseID;
                schedularCL.ContactNo = patientDetailsCLs._Phone;
                schedularCL.PatientName = patientDetailsCLs.patientName;
                schedularCL.PersonaTakingApp = patientDetailsCLs.patientName;
                schedularCL.setPatientListCL(patientDetailsCLs);
                SchedularAdapter schedularAdapter = new SchedularAdapter(getApplicationContext());
                schedularAdapter.open();
                schedularAdapter.InsertUpdateSchedular(schedularCL);
                schedularAdapter.close();
                // From Android 5.0 on, startService rejects implicit intents, so the intent is
                // made explicit there first.
                Intent intent = UploderService.newSvcIntent(AddApointmentPatient.this, "coddleonline.uploader.action.APPOINTMENTS");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startService(Utility.createExplicitFromImplicitIntent(getApplicationContext(), intent));
                }else{
                    startService(intent);
                }
                // Tapping ok and the snackbar hiding both close the activity, so either path
                // returns to the previous screen.
                SnackBar s = new SnackBar(AddApointmentPatient.this," Appointment has been scheduled successfully.","ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                s.show();
                s.setOnhideListener(new SnackBar.OnHideListener() {
                    @Override
                    public void onHide() {
                        onBackPressed();
                    }
                });
            }
        });
        btnlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key),Context.MODE_PRIVATE);
        // The app's database lives on external storage; if it is missing, the session is wiped:
        // cache cleared, stored user ID and role blanked, the XMPP service told to force a
        // disconnect, and the login screen opened.
        String dbname = Environment.getExternalStorageDirectory() + File.separator + "CoddleOnline"
                + File.separator + "coddleonline.db";
        File file = new File(dbname);
        if (!file.exists()) {
            Utility.deleteCache(getApplicationContext());
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(getString(R.string.user_id), "");
            editor.putString(getString(R.string.user_role), "");
            editor.commit();
            Intent serviceIntent = new Intent("elletix.coddleonline.xmpp.action.CONNECT");
            serviceIntent.putExtra("force",true);
            serviceIntent.putExtra("disconnect",true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startService(Utility.createExplicitFromImplicitIntent(getApplicationContext(), serviceIntent));
            }else{
                startService(serviceIntent);
            }
            log.info("Xmpp Service Stopped as No DB");
            Intent log_intent = new Intent(this,LoginActivity.class);
            // NEW_TASK with CLEAR_TASK removes this and every other activity in the task, so back
            // cannot return to a screen that needs the database.
            log_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(log_intent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow is routed through onBackPressed, which only finishes this
            // activity.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int selectyear, int monthOfYear, int dayOfMonth) {
            year = selectyear;
            month = monthOfYear;
            day = dayOfMonth;
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, selectyear);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            try {
                Utility.calculateEDD(calendar.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        Calendar c1 = Calendar.getInstance();
        // The device's current local time is sent to the server in month/day/year with 24-hour
        // time, formatted with a UK locale.
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss",Locale.UK);
        String formattedDate = df.format(c1.getTime());
        String appointmentdate = Utility.GetDisplayDate(calendar.getTime());
        mEditDate.setText(appointmentdate);
        mselecteddt = mEditDate.getText().toString();
        // A new task is started for every pick, and the display date just written to the field is
        // what the task converts for the server.
        mAuthTask = new FetchAppointmentTask(patientDetailsCLs._DocID,mselecteddt,formattedDate,mserverUrl);
        mAuthTask.execute((Void) null);

    }


    /**
     * Runs the slot lookup off the main thread: onPreExecute locks the controls behind a
     * non-cancelable progress dialog, doInBackground calls the server, and onPostExecute fills the
     * spinner on the main thread.
     */
    public class FetchAppointmentTask extends AsyncTask<Void, Void, Boolean> {
        private final String docid;
        private final String selecteddt;
        private final String currentdt;
        private final String serverUrl;
        private String mMessage;

        FetchAppointmentTask(String mdocid, String mselecteddt, String mcurrentdt,String mserverUrl) {
            docid = mdocid;
            selecteddt = mselecteddt;
            currentdt = mcurrentdt;
            serverUrl = mserverUrl;
            pdia = new ProgressDialog(AddApointmentPatient.this, R.style.MyDialogTheme);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            btnlSubmit.setEnabled(false);
            subjectEditText.setEnabled(false);
            mtimeSpinner.setEnabled(false);
            pdia.setCancelable(false);
            pdia.setMessage("Fetching Available Time Slot");
            pdia.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Waits two seconds before the call; if the wait is interrupted it returns false
                // without contacting the server.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                return false;
            }
            WCFCall calls = new WCFCall();
            // The date argument is the database-form date, a comma, then the time zone with + and
            // - spelled out, so a zone of "+05:30" is sent as "plus05:30".
            mMessage = calls.FetchAvailableDoctorTimeSlot(docid, Utility.ConvertDisplaydatetodatabasedate(selecteddt)
                            + "," + Utility.timeZone().replace("+", "plus").replace("-", "minus"), currentdt,
                    getApplicationContext(),serverUrl);
            // One leading and one trailing double quote are stripped, so a reply of
            // "\"09:00,09:30\"" becomes 09:00,09:30.
            if(mMessage.startsWith("\"")) { mMessage = mMessage.substring(1); }
            if(mMessage.endsWith("\"")) { mMessage = mMessage.substring(0,mMessage.length()-1); }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            pdia.dismiss();
            mAuthTask = null;
            // An empty reply leaves the subject, spinner and submit disabled, so that date cannot
            // be booked; otherwise each comma-separated entry becomes one spinner item, e.g.
            // "09:00,09:30" gives two choices.
            if (!mMessage.isEmpty()) {
                String[] times = mMessage.split("\\,");
                for (int i = 0; i < times.length; i++) {
                    times[i] = times[i];
                }
                subjectEditText.setEnabled(true);
                mtimeSpinner.setEnabled(true);
                btnlSubmit.setEnabled(true);
                // The adapter is rebuilt on every fetch, replacing the slots listed for the
                // previously picked date.
                timeadapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item, times);
                timeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ((MaterialSpinner)mtimeSpinner).setAdapter(timeadapter);
                ((MaterialSpinner)mtimeSpinner).setFloatingLabelText("");
            }
        }
    }
}
