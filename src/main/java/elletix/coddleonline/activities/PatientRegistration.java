/*
 * Registers a new patient from a form: it sets up the input fields and spinners, checks the
 * required and optional fields on submit, then saves a patient record, a case record and, for the
 * ANM role, a patient-ANM mapping through the database adapters before starting the upload service
 * and closing. The signed-in user comes from the static UserRoleCL.Role and UserRoleCL.UserID,
 * which decide the hospital and the doctor or ANM name stored with the patient. Writes go in a
 * fixed order: patient details first, then the mapping, then the case linked to that patient
 * object. Each time the screen resumes, it checks that the local database file exists; if it does
 * not, it clears the stored login, asks the connection service to disconnect and returns to the
 * login screen.
 */
package elletix.coddleonline.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.rengwuxian.materialedittext.MaterialSpinner;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.io.File;
import java.util.Random;
import java.util.UUID;

import elletix.coddleonline.R;
import elletix.coddleonline.database.ANMAdapter;
import elletix.coddleonline.database.ANMCL;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.DoctorAdapter;
import elletix.coddleonline.database.DoctorCL;
import elletix.coddleonline.database.PatientANMMapping;
import elletix.coddleonline.database.PatientANMMappingAdapter;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.PatientDetailsCL;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.uploader.UploderService;
import elletix.coddleonline.utility.RegexPattern;
import elletix.coddleonline.utility.Roles;
import elletix.coddleonline.utility.Utility;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

/**
 * Activity for the registration form; all of its work happens in the listeners set up in onCreate
 * and in the resume check.
 */
public class PatientRegistration extends AppCompatActivity {


    private EditText mCaseRecordNumber;
    private EditText mBPLNo;
    Spinner mspinnerHusbandBloodGroup;
    Spinner mspinnerWifeBloodGroup;
    Spinner mspinnerBplstatus;
    private EditText mFullname;
    private EditText mAge;
    private EditText mMobileNumber;
    private EditText mAddress;
    private EditText mHusbandName;
    private EditText mHusbandOccupation;
    private EditText mWifeOccupation;
    private EditText mMarriedYears;
    private EditText mMarriedMonths;
    private EditText mReferenceDoctor;
    private EditText mUID;

    Button btnlSubmit;
    Button btnlCancel;

    Logger log=Log4jHelper.getLogger("PatientRegistration");
    /**
     * Blood group labels from R.array.bloodgroup, kept as a field because submit maps the spinner
     * positions back into this array.
     */
    String[] bloodgroup;
    /**
     * One adapter is shared by both blood-group spinners, so the husband and the patient see the
     * same list in the same order.
     */
    ArrayAdapter<String> badapter;
    ArrayAdapter<String> bpladapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registerpatient);
        // The up arrow enabled below sends android.R.id.home to onOptionsItemSelected, which
        // closes the screen.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00BCD4")));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // MaterialEditText Components
        mFullname = (EditText) findViewById(R.id.textViewPatientEditName);

        mAge = (EditText) findViewById(R.id.textViewPatientEditAge);

        mMobileNumber = (EditText) findViewById(R.id.textViewPatientEditMobile);

        mAddress = (EditText) findViewById(R.id.textViewPatientEditAddress);

        mHusbandName = (EditText) findViewById(R.id.textViewPatientEditHusbandname);

        mWifeOccupation = (EditText) findViewById(R.id.textViewPatientEditWifeOccupation);

        mHusbandOccupation = (EditText) findViewById(R.id.textViewPatientEditHusbandOccupation);

        mMarriedYears = (EditText) findViewById(R.id.textViewPatientEditMarriedyears);

        mMarriedMonths = (EditText) findViewById(R.id.edittextPatientMarriedmonths);

        mCaseRecordNumber = (EditText) findViewById(R.id.textViewPatientEditCaseRecordno);

        mBPLNo = (EditText) findViewById(R.id.textViewPatientEditBplno);

        mReferenceDoctor = (EditText) findViewById(R.id.textViewPatientEditreferencedoctor);

        mUID = (EditText) findViewById(R.id.textViewEditUIDNo);

        // Button components
        btnlSubmit = (Button) findViewById(R.id.btnlSubmit);
        btnlCancel = (Button) findViewById(R.id.btnlCancel);

        // setting ArrayAdapter for spinner

        mspinnerBplstatus = (Spinner) findViewById(R.id.spinnerBplstatus);

        // BPL choices come from R.array.yesno, and selection starts at position 0, the position
        // the item listener treats as keeping the BPL number field disabled.
        String[] bplstatus = getResources().getStringArray(R.array.yesno);
        bpladapter = new ArrayAdapter<String>(getBaseContext(), android.R
                .layout.simple_spinner_item, bplstatus);

        bpladapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((MaterialSpinner)mspinnerBplstatus).setAdapter(bpladapter);
        mspinnerBplstatus.setSelection(0);

        // setting ArrayAdapter for spinner

        mspinnerWifeBloodGroup = (Spinner) findViewById(R.id.spinnerWifeBloodGroup);

        bloodgroup = getResources().getStringArray(R.array.bloodgroup);
        badapter = new ArrayAdapter<String>(getBaseContext(), android.R
                .layout.simple_spinner_item, bloodgroup);

        badapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((MaterialSpinner)mspinnerWifeBloodGroup).setAdapter(badapter);
        ((MaterialSpinner)mspinnerWifeBloodGroup).setHint("Select Patient BloodGroup");
        ((MaterialSpinner)mspinnerWifeBloodGroup).setFloatingLabelText("");

        mspinnerHusbandBloodGroup = (Spinner) findViewById(R.id.spinnerHusbandBloodGroup);
        ((MaterialSpinner)mspinnerHusbandBloodGroup).setAdapter(badapter);
        ((MaterialSpinner)mspinnerHusbandBloodGroup).setHint("Select Husband BloodGroup");
        ((MaterialSpinner)mspinnerHusbandBloodGroup).setFloatingLabelText("");

        // The case record number is made once, when the screen is created, as "CODM-" plus the
        // absolute value of a random long (a draw of -42 gives "CODM-42"); the field is disabled
        // so it cannot be edited, and submit saves its text as the case number.
        Random random = new Random();
        mCaseRecordNumber.setText("CODM-" + String.valueOf(Math.abs(random.nextLong())));
        mCaseRecordNumber.setEnabled(false);

        ((com.rengwuxian.materialedittext.MaterialEditText) mFullname)
                .addValidator(new RegexpValidator("Only alphabets and numbers are accepted.", RegexPattern.FullnamePattern));
        ((com.rengwuxian.materialedittext.MaterialEditText) mFullname).setAutoValidate(true);
        ((com.rengwuxian.materialedittext.MaterialEditText) mFullname).validate();

        ((com.rengwuxian.materialedittext.MaterialEditText) mAge)
                .addValidator(new RegexpValidator("Please Enter Age between 10 and 100", RegexPattern.AgePattern));
        ((com.rengwuxian.materialedittext.MaterialEditText) mAge).setAutoValidate(true);
        ((com.rengwuxian.materialedittext.MaterialEditText) mAge).validate();

        ((com.rengwuxian.materialedittext.MaterialEditText) mMobileNumber)
                .addValidator(new RegexpValidator("Enter 8,10 or 11 digit mobile or phone number.", RegexPattern.PhonenumberPattern));
        ((com.rengwuxian.materialedittext.MaterialEditText) mMobileNumber).setAutoValidate(true);
        ((com.rengwuxian.materialedittext.MaterialEditText) mMobileNumber).validate();

        ((com.rengwuxian.materialedittext.MaterialEditText) mHusbandName)
                .addValidator(new RegexpValidator("Only alphabets and numbers are accepted.", RegexPattern.FullnamePattern));
        ((com.rengwuxian.materialedittext.MaterialEditText) mHusbandName).setAutoValidate(false);

        ((com.rengwuxian.materialedittext.MaterialEditText) mHusbandOccupation)
                .addValidator(new RegexpValidator("Only alphabets and numbers are accepted.", RegexPattern.FullnamePattern));
        ((com.rengwuxian.materialedittext.MaterialEditText) mHusbandOccupation).setAutoValidate(false);

        ((com.rengwuxian.materialedittext.MaterialEditText) mWifeOccupation)
                .addValidator(new RegexpValidator("Only alphabets and numbers are accepted.", RegexPattern.FullnamePattern));
        ((com.rengwuxian.materialedittext.MaterialEditText) mWifeOccupation).setAutoValidate(false);

        ((com.rengwuxian.materialedittext.MaterialEditText) mMarriedYears)
                .addValidator(new RegexpValidator("Please Enter Years between 1 and 100", RegexPattern.MarriedyearsPattern));
        ((com.rengwuxian.materialedittext.MaterialEditText) mMarriedYears).setAutoValidate(false);

        ((com.rengwuxian.materialedittext.MaterialEditText) mMarriedMonths)
                .addValidator(new RegexpValidator("Please Enter Months between 1 and 11", RegexPattern.MarriedmonthsPattern));
        ((com.rengwuxian.materialedittext.MaterialEditText) mMarriedMonths).setAutoValidate(false);

        // The BPL number starts disabled to match the spinner's starting position 0; the spinner
        // listener enables it for any other position.
        mBPLNo.setEnabled(false);

        btnlSubmit.setOnClickListener(new View.OnClickListener() {
            // Holds the result of the latest optional-field check; it is a field of the listener,
            // reused for each field and read only right after it is set.
            boolean valid;
            @Override
            public void onClick(View v) {

                // Name, age and mobile have auto-validate on and were validated once at creation,
                // so isValidText reflects their current text; the first invalid one of the three,
                // in this order, gets focus and nothing is saved.
                if(!((com.rengwuxian.materialedittext.MaterialEditText) mFullname).isValidText)
                {
                    mFullname.requestFocus();
                }else if(!((com.rengwuxian.materialedittext.MaterialEditText) mAge).isValidText)
                {
                    mAge.requestFocus();
                }else if(!((com.rengwuxian.materialedittext.MaterialEditText) mMobileNumber).isValidText)
                {
                    mMobileNumber.requestFocus();
                }
                else {

                    // Optional fields are checked only when filled in, in the order husband name,
                    // husband occupation, wife occupation, married years, married months; the
                    // first one that fails validate() gets focus and the handler returns before
                    // any button is disabled or any record is written.
                    if (!mHusbandName.getText().toString().isEmpty()) {

                        valid = ((com.rengwuxian.materialedittext.MaterialEditText) mHusbandName).validate();
                        if (!valid) {
                            mHusbandName.requestFocus();
                            return;
                        }
                    }
                    if (!mHusbandOccupation.getText().toString().isEmpty()) {

                        valid = ((com.rengwuxian.materialedittext.MaterialEditText) mHusbandOccupation).validate();
                        if (!valid) {
                            mHusbandOccupation.requestFocus();
                            return;
                        }
                    }
                    if (!mWifeOccupation.getText().toString().isEmpty()) {

                        valid = ((com.rengwuxian.materialedittext.MaterialEditText) mWifeOccupation).validate();
                        if (!valid) {
                            mWifeOccupation.requestFocus();
                            return;
                        }
                    }
                    if (!mMarriedYears.getText().toString().isEmpty()) {

                        valid = ((com.rengwuxian.materialedittext.MaterialEditText) mMarriedYears).validate();
                        if (!valid) {
                            mMarriedYears.requestFocus();
                            return;
                        }
                    }
                    if (!mMarriedMonths.getText().toString().isEmpty()) {

                        valid = ((com.rengwuxian.materialedittext.MaterialEditText) mMarriedMonths).validate();
                        if (!valid) {
                            mMarriedMonths.requestFocus();
                            return;
                        }
                    }

                    // Both buttons are disabled once validation has passed, so a second tap cannot
                    // start another save; they are never enabled again because the activity
                    // finishes at the end of this path.
                    btnlSubmit.setEnabled(false);
                    btnlCancel.setEnabled(false);
                    int selectedposition;
                    String btype;

                    // This one timestamp is used as the created and modified time of the case, as
                    // the patient's CreatedDate and as the mapping's times.
                    String currentdatetime = Utility.currentUTCDateTime();

                    // A new case starts with status 0, a fresh random UUID as its ID, and
                    // isUploaded 0.
                    CaseCL caseCL = new CaseCL();
                    caseCL._CaseNo = mCaseRecordNumber.getText().toString();
                    caseCL._Casestatus = 0;
                    caseCL.CreatedDate = currentdatetime;
                    caseCL._CaseID = UUID.randomUUID().toString();
                    caseCL.Modified = currentdatetime;
                    caseCL.isUploaded = 0;

                    PatientDetailsCL patientDetailsCL = new PatientDetailsCL();

                    // The hospital comes from the signed-in user's own record: the doctor's
                    // HospitalID when the role is DOCTOR, otherwise the ANM's, so every role other
                    // than DOCTOR takes the ANM branch; only a doctor is also stored as the
                    // patient's _DocID.
                    if (UserRoleCL.Role == Roles.DOCTOR) {
                        patientDetailsCL._DocID = UserRoleCL.UserID;
                        DoctorAdapter doctorAdapter = new DoctorAdapter(getApplicationContext());
                        doctorAdapter.open();
                        DoctorCL doctorCL = doctorAdapter.GetDetailsbyDoctorID(UserRoleCL.UserID);
                        doctorAdapter.close();
                        patientDetailsCL._HosId = doctorCL.HospitalID;
                    } else {
                        ANMAdapter anmAdapter = new ANMAdapter(getApplicationContext());
                        anmAdapter.open();
                        ANMCL anmcl = anmAdapter.GetDetailsbyANMID(UserRoleCL.UserID);
                        anmAdapter.close();
                        patientDetailsCL._HosId = anmcl.HospitalID;
                    }

                    patientDetailsCL.CreatedDate = currentdatetime;
                    patientDetailsCL.isUploaded = 0;
                    patientDetailsCL.ModifiedDate = currentdatetime;
                    // userID and patientID get the same value, the absolute value of a new random
                    // long, so for patients made here the two IDs always match.
                    Random random = new Random();
                    patientDetailsCL.userID = String.valueOf(Math.abs(random.nextLong()));
                    patientDetailsCL.patientID = patientDetailsCL.userID;
                    patientDetailsCL.patientName = mFullname.getText().toString();
                    // Integer.valueOf needs the age text to parse as an int; it throws
                    // NumberFormatException otherwise, so this line depends on the age check above
                    // having passed.
                    patientDetailsCL._Age = Integer.valueOf(mAge.getText().toString());
                    patientDetailsCL._Address = mAddress.getText().toString();
                    patientDetailsCL._Phone = mMobileNumber.getText().toString();
                    patientDetailsCL._HusbandName = mHusbandName.getText().toString();
                    // Only the two occupation texts are trimmed; name, address, phone and husband
                    // name are stored as typed.
                    patientDetailsCL._WifeOccupation = mWifeOccupation.getText().toString().trim();
                    patientDetailsCL._HusbandOccupation = mHusbandOccupation.getText().toString().trim();
                    // _MarriedYears holds the total marriage length in months despite its name:
                    // both fields empty gives "", months only gives the months text (5 gives "5"),
                    // years only gives years times 12 (2 gives "24"), and both give years times 12
                    // plus months (3 and 4 give "40").
                    if (mMarriedYears.getText().toString().isEmpty() && mMarriedMonths.getText().toString().isEmpty()) {
                        patientDetailsCL._MarriedYears = "";
                    } else if (mMarriedYears.getText().toString().isEmpty() && !mMarriedMonths.getText().toString().isEmpty()) {
                        patientDetailsCL._MarriedYears = mMarriedMonths.getText().toString();
                    } else if (!mMarriedYears.getText().toString().isEmpty() && mMarriedMonths.getText().toString().isEmpty()) {
                        patientDetailsCL._MarriedYears = String.valueOf((Integer.valueOf(mMarriedYears.getText().toString()) * 12));
                    } else if (!mMarriedYears.getText().toString().isEmpty() && !mMarriedMonths.getText().toString().isEmpty()) {
                        patientDetailsCL._MarriedYears = String.valueOf((Integer.valueOf(mMarriedYears.getText().toString()) * 12) + Integer.valueOf(mMarriedMonths.getText().toString()));
                    }
                    patientDetailsCL._ReferenceDoctor = mReferenceDoctor.getText().toString();
                    patientDetailsCL._UID = mUID.getText().toString();
                    patientDetailsCL._BPLNo = mBPLNo.getText().toString();
                    // Position 0 is treated as no choice and stored as ""; any other position n
                    // reads bloodgroup[n - 1], so position 3 stores bloodgroup[2].
                    selectedposition = mspinnerHusbandBloodGroup.getSelectedItemPosition();
                    if (selectedposition == 0) {
                        patientDetailsCL._HusbandBloodGroup = "";
                    } else {
                        btype = bloodgroup[selectedposition - 1];
                        patientDetailsCL._HusbandBloodGroup = btype;
                    }
                    selectedposition = mspinnerWifeBloodGroup.getSelectedItemPosition();
                    if (selectedposition == 0) {
                        patientDetailsCL._WifeBloodGroup = "";
                    } else {
                        btype = bloodgroup[selectedposition - 1];
                        patientDetailsCL._WifeBloodGroup = btype;
                    }
                    // The BPL spinner position itself is stored as a byte, not its label.
                    patientDetailsCL._BPLStatus = (byte) mspinnerBplstatus.getSelectedItemPosition();
                    patientDetailsCL.isUploaded = 0;
                    // ModifiedDate is overwritten with a second timestamp read here, so it can
                    // differ slightly from CreatedDate.
                    String currentdt = Utility.currentUTCDateTime();
                    patientDetailsCL.isUploaded = 0;
                    patientDetailsCL.ModifiedDate = currentdt;
                    patientDetailsCL.fetched_all = 1;
                    patientDetailsCL.isDischarged = 0;


                    // The creator's name goes into the field for their role and the other name is
                    // set to ""; a role that is neither ANM nor DOCTOR leaves both name fields as
                    // the new object holds them.
                    if (UserRoleCL.Role == Roles.ANM) {
                        ANMAdapter anmAdapter = new ANMAdapter(getApplicationContext());
                        anmAdapter.open();
                        ANMCL anmcl = anmAdapter.GetDetailsbyANMID(UserRoleCL.UserID);
                        anmAdapter.close();
                        patientDetailsCL.ANMName = anmcl.DocName;
                        patientDetailsCL.DoctorName = "";
                    } else if (UserRoleCL.Role == Roles.DOCTOR) {
                        DoctorAdapter doctorAdapter = new DoctorAdapter(getApplicationContext());
                        doctorAdapter.open();
                        DoctorCL doctorCL = doctorAdapter.GetDetailsbyDoctorID(UserRoleCL.UserID);
                        doctorAdapter.close();
                        patientDetailsCL.ANMName = "";
                        patientDetailsCL.DoctorName = doctorCL.DocName;
                    }


                    // The patient row is written first, before the mapping and the case that refer
                    // to this same patient object.
                    PatientDetailsAdapter paAdapter = new PatientDetailsAdapter(getApplicationContext());
                    paAdapter.open();
                    paAdapter.InsertPatientDetailsDetails(patientDetailsCL);
                    paAdapter.close();
                    // Only ANM users get a patient-ANM mapping; it holds the ANM record, read
                    // again here, the new patient, the ANM's hospital and the shared timestamp.
                    if (UserRoleCL.Role == Roles.ANM) {
                        ANMAdapter anmAdapter = new ANMAdapter(getApplicationContext());
                        anmAdapter.open();
                        ANMCL anmcl = anmAdapter.GetDetailsbyANMID(UserRoleCL.UserID);
                        anmAdapter.close();

                        PatientANMMapping patientANMMapping = new PatientANMMapping();
                        patientANMMapping.PatientANMMappingID = UUID.randomUUID().toString();
                        patientANMMapping.CreatedDate = currentdatetime;
                        patientANMMapping.HospitalID = anmcl.HospitalID;
                        patientANMMapping.setANMCL(anmcl);
                        patientANMMapping.setPatientListCL(patientDetailsCL);
                        patientANMMapping.isUploaded = 0;
                        patientANMMapping.Modified = currentdatetime;
                        PatientANMMappingAdapter patientANMMappingAdapter = new PatientANMMappingAdapter(getApplicationContext());
                        patientANMMappingAdapter.open();
                        patientANMMappingAdapter.InsertUpdatePatientANMMapping(patientANMMapping);
                        patientANMMappingAdapter.close();
                    }

                    // The case is linked to the patient object and inserted last, after the
                    // patient row already exists.
                    caseCL.setPatientListCL(patientDetailsCL);
                    CaseAdapter caseDbAdapter = new CaseAdapter(getApplicationContext());
                    caseDbAdapter.open();
                    caseDbAdapter.InsertCaseDetails(caseCL);
                    caseDbAdapter.close();

                    // The upload service is started with the UPLOADALL action; from API 21 the
                    // implicit intent is passed through Utility.createExplicitFromImplicitIntent,
                    // since Android 5.0 rejects implicit service intents.
                    Intent intent = UploderService.newSvcIntent(getBaseContext(), "coddleonline.uploader.action.UPLOADALL");
                    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                    if (currentapiVersion >= 21) {
                        startService(Utility.createExplicitFromImplicitIntent(getApplicationContext(), intent));
                    } else {
                        startService(intent);
                    }
                    // The form closes right after the upload service is started, which ends the
                    // success path.
                    finish();
                }

            }

        });

        // Cancel closes the form without saving anything.
        btnlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mspinnerBplstatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0,
                                       View arg1, int pos, long arg3) {
                // The BPL number field is editable only when the BPL spinner is on a position
                // other than 0.
                if(pos==0)
                {
                    mBPLNo.setEnabled(false);
                }else
                {
                    mBPLNo.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }


    @Override
    protected void onPostResume() {
        super.onPostResume();

        // onPostResume runs on every resume, including right after onCreate, so the database check
        // happens before the user can use the form.
        SharedPreferences sharedPref = getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // The database is expected at CoddleOnline/coddleonline.db under the external storage
        // root.
        String dbname=Environment.getExternalStorageDirectory() + File.separator + "CoddleOnline" + File.separator
                + "coddleonline.db";
        File file = new File(dbname);

        // With no database file there is nothing to save into, so the app drops the login and
        // sends the user back to sign in.
        if (!file.exists()) {
            Utility.deleteCache(getApplicationContext());
            SharedPreferences.Editor editor = sharedPref.edit();
            // The user ID and role preferences are blanked, and commit() writes them synchronously
            // before the service call and the screen change.
            editor.putString(getString(R.string.user_id), "");
            editor.putString(getString(R.string.user_role), "");

            editor.commit();
            // The force and disconnect extras go with the CONNECT action, and the log line below
            // records that the service was stopped; the same API 21 explicit-intent conversion
            // applies.
            Intent serviceIntent = new Intent("elletix.coddleonline.xmpp.action.CONNECT");
            serviceIntent.putExtra("force", true);
            serviceIntent.putExtra("disconnect", true);
            if (Build.VERSION.SDK_INT >= 21) {
                startService(Utility.createExplicitFromImplicitIntent(getApplicationContext(), serviceIntent));
            } else {
                startService(serviceIntent);
            }
            log.info("Xmpp Service Stopped as No DB");
            // This local Intent named log hides the logger field from here to the end of the
            // block, which is why the log call comes before it.
            Intent log = new Intent(this,LoginActivity.class);
            // CLEAR_TASK together with NEW_TASK removes this form and every other activity in the
            // task, so back cannot return to them.
            log.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(log);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow is routed to onBackPressed, which closes the form.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // The superclass handler still runs after the home case, and its result is returned for
        // every item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes the form at once with no prompt, so any unsaved input is lost.
        finish();
    }
}
