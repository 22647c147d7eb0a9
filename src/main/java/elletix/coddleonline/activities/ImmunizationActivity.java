/*
 * Edits a single immunization record for a patient and queues it for upload. With an
 * "immunizationid" extra, onCreate loads that record, fills the form and locks the type and date
 * fields. Without it, the form starts blank with today's date, and a new record is built only on
 * submit, using the "PatientID" extra to look up the patient details and the case. Submit checks
 * the type field, copies the form into the record, writes it through the immunization adapter,
 * starts the uploader service and closes the screen. The date field opens a date picker capped at
 * today, and its listener writes the chosen date back into the field.
 */
package elletix.coddleonline.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.io.File;
import java.util.Calendar;
import java.util.UUID;

import elletix.coddleonline.R;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.Immunization;
import elletix.coddleonline.database.ImmunizationAdapter;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.PatientDetailsCL;
import elletix.coddleonline.uploader.UploderService;
import elletix.coddleonline.utility.RegexPattern;
import elletix.coddleonline.utility.Utility;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class ImmunizationActivity extends AppCompatActivity {


    String title = "";
    /**
     * Null for a new entry; when present, onCreate switches the screen into edit mode for that
     * stored record.
     */
    String IMMUNIZATIONID;
    EditText textViewPatientEditDate;
    EditText textViewImmunizationEditType;
    EditText textViewImmunizationEditInjname;
    EditText textViewImmunizationEditMedicationAdv;
    EditText textViewImmunizationEditOther;
    DatePickerDialog d;
    Button btnlCancel;
    Button btnlSubmit;
    /**
     * Needed only for a new record, to find the patient details and the case the record is linked
     * to.
     */
    String PatientID;
    /**
     * Stays null until a stored record is loaded. Submit creates a record only while it is still
     * null, so in edit mode the existing ID and CreatedDate are kept.
     */
    Immunization immunizationCL=null;
    Logger log = Log4jHelper.getLogger("ImmunizationActivity");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_immunization);
        IMMUNIZATIONID = getIntent().getStringExtra("immunizationid");
        PatientID = getIntent().getStringExtra("PatientID");
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Today's date seeds the picker the first time it is built; Calendar's month is
        // zero-based, which DatePickerDialog also expects.
        final Calendar c = Calendar.getInstance();
        year   = c.get(Calendar.YEAR);
        month  = c.get(Calendar.MONTH);
        day    = c.get(Calendar.DAY_OF_MONTH);

        textViewPatientEditDate = (EditText) findViewById(R.id.textViewPatientEditDate);
        textViewImmunizationEditType = (EditText) findViewById(R.id.textViewImmunizationEditType);
        textViewImmunizationEditInjname = (EditText) findViewById(R.id.textViewImmunizationEditInjname);
        textViewImmunizationEditMedicationAdv = (EditText) findViewById(R.id.textViewImmunizationEditMedicationAdv);
        textViewImmunizationEditOther = (EditText) findViewById(R.id.textViewImmunizationEditOther);
        // Shows today until the user picks a date. The type field then gets a regex validator:
        // validate runs once at once, and auto-validation checks again on each change.
        textViewPatientEditDate.setText(Utility.GetDisplayDate(c.getTime()));
        ((MaterialEditText) textViewImmunizationEditType).addValidator(new RegexpValidator("Please Enter Immunization", RegexPattern.FullnamePattern));
        ((MaterialEditText) textViewImmunizationEditType).setAutoValidate(true);
        ((MaterialEditText) textViewImmunizationEditType).validate();
        textViewPatientEditDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Built once on the first touch and reused, so later touches do not create more
                // dialogs.
                if(d==null) {
                    d = new DatePickerDialog(ImmunizationActivity.this,pickerListener,year,month,day);
                }
                // A single tap delivers several touch events; the isShowing check keeps them from
                // calling show twice. The maximum is reset to the current moment before each show,
                // so no future date can be chosen.
                if(!d.isShowing()) {
                    d.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
                    d.show();
                }
                // Returning false leaves the event unconsumed, so the EditText still handles it
                // normally.
                return false;
            }
        });
        textViewPatientEditDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btnlCancel = (Button) findViewById(R.id.btnlCancel);
        btnlSubmit = (Button) findViewById(R.id.btnlSubmit);
        btnlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the result of the field's auto-validation; on invalid input only the focus
                // moves and nothing is saved.
                if(((MaterialEditText) textViewImmunizationEditType).isValidText == false)
                {
                    textViewImmunizationEditType.requestFocus();
                }else
                {
                    String currenttime = Utility.currentUTCDateTime();
                    // New record path: a random UUID becomes its ID, and the patient details and
                    // case ID are looked up by PatientID, each adapter opened just for its query.
                    if(immunizationCL == null ) {
                        immunizationCL = new Immunization();
                        immunizationCL._ImmunizationID = UUID.randomUUID().toString();
                        PatientDetailsAdapter patientDetailsAdapter = new PatientDetailsAdapter(ImmunizationActivity.this);
                        patientDetailsAdapter.open();
                        PatientDetailsCL patientDetailsCL = patientDetailsAdapter.GetDetailsbyPatientDetailsID(PatientID);
                        patientDetailsAdapter.close();
                        CaseAdapter caseAdapter = new CaseAdapter(getApplicationContext());
                        caseAdapter.open();
                        CaseCL caseCL = caseAdapter.GetDetailsbyPatientID(PatientID);
                        caseAdapter.close();
                        immunizationCL.setPatientListCL(patientDetailsCL);
                        immunizationCL.CaseID = caseCL._CaseID;
                        immunizationCL.CreatedDate = currenttime;
                    }
                        // Runs for new and loaded records alike: it refreshes Modified and sets
                        // isUploaded to 0, marking the record as not yet uploaded.
                        immunizationCL.Modified = currenttime;
                        immunizationCL.isUploaded = 0;

                        // The field holds the display format, so it is converted to the database
                        // format before storing.
                        immunizationCL._Injectiondate = Utility.ConvertDisplaydatetodatabasedate(textViewPatientEditDate.getText().toString());
                        immunizationCL._Type = textViewImmunizationEditType.getText().toString();
                        immunizationCL._Name = textViewImmunizationEditInjname.getText().toString();
                        immunizationCL._MedicationAdvice = textViewImmunizationEditMedicationAdv.getText().toString();
                        immunizationCL._OtherDetails = textViewImmunizationEditOther.getText().toString();
                    ImmunizationAdapter immunizationAdapter = new ImmunizationAdapter(getApplicationContext());
                    immunizationAdapter.open();
                    // The adapter is opened only around this write and closed right after, as with
                    // the lookups above.
                    immunizationAdapter.InsertUpdateImmunizationByCreatedDate(immunizationCL);
                    immunizationAdapter.close();
                    // The uploader is started after the write, so the record is already stored
                    // when the service runs; from API 21 the implicit intent is made explicit
                    // first.
                    Intent intent = UploderService.newSvcIntent(ImmunizationActivity.this, "coddleonline.uploader.action.UPLOAD_IMMUNIZATION");
                    if (Build.VERSION.SDK_INT >= 21){
                        startService(Utility.createExplicitFromImplicitIntent(getApplicationContext(),intent));
                    }else{
                        startService(intent);
                    }
                    onBackPressed();
                }
            }
        });
        btnlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Edit mode: the type and date fields are disabled, so a submit can change only the name,
        // advice and other details.
        if(IMMUNIZATIONID != null){
            textViewImmunizationEditType.setEnabled(false);
            textViewPatientEditDate.setEnabled(false);
            ImmunizationAdapter immunizationAdapter = new ImmunizationAdapter(getApplicationContext());
            immunizationAdapter.open();
            immunizationCL = immunizationAdapter.GetDetailsbyImmunizationID(IMMUNIZATIONID);
            immunizationAdapter.close();
            textViewPatientEditDate.setText(Utility.GetFormatedDateTime(immunizationCL._Injectiondate));
            textViewImmunizationEditType.setText(immunizationCL._Type);
            textViewImmunizationEditInjname.setText(immunizationCL._Name);
            textViewImmunizationEditMedicationAdv.setText(immunizationCL._MedicationAdvice);
            textViewImmunizationEditOther.setText(immunizationCL._OtherDetails);

        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
// If the device is DB is not available Application will forced to close it's Activity.
        SharedPreferences sharedPref = getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // The same database check as the other activities: a missing file clears the cache, user
        // id and role, forces an XMPP disconnect, and restarts at login in a cleared task.
        String dbname = Environment.getExternalStorageDirectory() + File.separator+"CoddleOnline"+ File.separator + "coddleonline.db";
        File file = new File(dbname);
        if(!file.exists()) {
            Utility.deleteCache(getApplicationContext());
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(getString(R.string.user_id), "");
            editor.putString(getString(R.string.user_role), "");
            editor.commit();
            Intent serviceIntent = new Intent("elletix.coddleonline.xmpp.action.CONNECT");
            serviceIntent.putExtra("force", true);
            serviceIntent.putExtra("disconnect",true);
            if (Build.VERSION.SDK_INT >= 21) {
                startService(Utility.createExplicitFromImplicitIntent(getApplicationContext(),serviceIntent));
            }else{
                startService(serviceIntent);
            }
            log.info("Xmpp Service Stopped as No DB");
            Intent log_intent = new Intent(this, LoginActivity.class);
            log_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(log_intent);
            finish();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed(){
        finish();
    }

    //datepicker

    static final int DATE_PICKER_ID = 1111;
    /**
     * Declared here but set in onCreate before any dialog exists; until then they hold 0.
     * onDateSet overwrites them with each choice.
     */
    private int year;
    private int month;
    private int day;
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_PICKER_ID:

                // open datepicker dialog.
                // set date picker for current date
                // add pickerListener listner to date picker
                return new DatePickerDialog(this, pickerListener, year, month,day);
        }
        return null;
    }
    /**
     * Set when the activity object is constructed, so it is already non-null when the touch
     * listener passes it to the dialog.
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year  = selectedYear;
            month = selectedMonth;
            day   = selectedDay;
            // Starts from the current moment and replaces only year, month and day, so the time of
            // day stays the current time when the value goes to GetDisplayDate.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DATE, day);
            textViewPatientEditDate.setText(Utility.GetDisplayDate(calendar.getTime()));
        }

    };

}
