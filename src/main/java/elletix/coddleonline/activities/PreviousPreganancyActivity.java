/*
 * Shows a form for one previous pregnancy of a patient and saves it on submit. The form is
 * pre-filled from a stored record when the intent carries a "pregid" extra; otherwise it starts
 * blank with the next child serial number. onCreate wires the views and spinners, loads or
 * prepares the record, then attaches regex validators. The submit listener checks the fields,
 * copies them into the shared previousPregnancyCL field, writes it through
 * PreviousPregnancyAdapter and starts the upload service. previousPregnancyCL stays null for a new
 * entry until the first submit, which is how the listener tells a new record from an edited one.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.MaterialSpinner;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.io.File;
import java.util.UUID;

import elletix.coddleonline.R;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.PatientDetailsCL;
import elletix.coddleonline.database.PreviousPregnancyAdapter;
import elletix.coddleonline.database.PreviousPregnancyCL;
import elletix.coddleonline.uploader.UploderService;
import elletix.coddleonline.utility.RegexPattern;
import elletix.coddleonline.utility.Utility;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class PreviousPreganancyActivity extends AppCompatActivity {
    /**
     * Left empty, so the action bar shows no title text.
     */
    String title = "";
    Logger log = Log4jHelper.getLogger("PreviousPreganancyActivity");
    EditText mtextViewPreviousPreganancyEditAgeYears, mtextViewPreviousPreganancyEditAgeMonths, mtextViewPreviousPreganancyEditBirthWt;
    Spinner genderSpinner,deliverytypeSpinner;
    ArrayAdapter<String> gadapter,dadapter;
    Button btnlCancel, btnlSubmit;
    String PatientID;
    String[] gendermf;
    EditText mtextViewPreviousPreganancyEditChildSrno,mtextviewAWSBNND,mtextviewlabour,mtextviewpuerperium;

    /**
     * Key of the record being edited, taken from the "pregid" extra; null means a new entry.
     */
    String PREVIOUSPREGANANCYID;
    PreviousPregnancyCL previousPregnancyCL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previouspreganancy);
        this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00BCD4")));
        PREVIOUSPREGANANCYID = getIntent().getStringExtra("pregid");
        PatientID = getIntent().getStringExtra("PatientID");
        this.getSupportActionBar().setTitle(title);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);

        mtextViewPreviousPreganancyEditAgeYears = (EditText) findViewById(R.id.textViewPreviousPreganancyEditAge);
        mtextViewPreviousPreganancyEditAgeMonths = (EditText) findViewById(R.id.edittextPatientMarriedmonths);
        genderSpinner = (Spinner) findViewById(R.id.spinnerGender);
        gendermf = getResources().getStringArray(R.array.gender);
        gadapter = new ArrayAdapter<String>(this.getBaseContext(),
                android.R.layout.simple_spinner_item, gendermf);
        gadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(gadapter);
        ((MaterialSpinner) genderSpinner).setHint("Select Gender");
        ((MaterialSpinner) genderSpinner).setFloatingLabelText("");
        mtextViewPreviousPreganancyEditBirthWt = (EditText) findViewById(R.id.textViewPreviousPreganancyEditBirthWt);

        mtextViewPreviousPreganancyEditChildSrno = (EditText) findViewById(R.id.textViewPreviousPreganancyEditChildSrno);
        mtextviewAWSBNND = (EditText) findViewById(R.id.textViewPreviousPreganancyEditAWSBNND);
        mtextviewlabour = (EditText) findViewById(R.id.textViewPreviousPreganancyEditLabour);
        mtextviewpuerperium = (EditText) findViewById(R.id.textViewPreviousPreganancyEditPuerPerium);



        deliverytypeSpinner = (Spinner) findViewById(R.id.spinnerDeliveryType);
        String[] deliverytypes = getResources().getStringArray(R.array.deliverytype);
        dadapter = new ArrayAdapter<String>(this.getBaseContext(),
                android.R.layout.simple_spinner_item, deliverytypes);
        dadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        deliverytypeSpinner.setAdapter(dadapter);
        ((MaterialSpinner) deliverytypeSpinner).setHint("Select Delivery Type");
        ((MaterialSpinner) deliverytypeSpinner).setFloatingLabelText("");
        deliverytypeSpinner.setFocusable(true);
        deliverytypeSpinner.setFocusableInTouchMode(true);

        btnlCancel = (Button) findViewById(R.id.btnlCancel);
        btnlSubmit = (Button) findViewById(R.id.btnlSubmit);
        btnlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Years and months are auto-validated as they are typed, so isValidText holds the
                // last result; either one failing stops the handler before anything is saved.
                if (!((MaterialEditText) mtextViewPreviousPreganancyEditAgeYears).isValidText) {
                    mtextViewPreviousPreganancyEditAgeYears.requestLayout();
                } else if (!((MaterialEditText) mtextViewPreviousPreganancyEditAgeMonths).isValidText) {
                    mtextViewPreviousPreganancyEditAgeMonths.requestLayout();
                } else {
                    boolean valid = true;
                    // Birth weight and labour are optional: each is validated only when non-empty,
                    // and a failure moves focus to that field and returns without saving.
                    if (!mtextViewPreviousPreganancyEditBirthWt.getText().toString().isEmpty()) {
                        valid = ((MaterialEditText) mtextViewPreviousPreganancyEditBirthWt).validate();
                        if (!valid) {
                            mtextViewPreviousPreganancyEditBirthWt.requestFocus();
                            return;
                        }
                    }
                    if (!mtextviewlabour.getText().toString().isEmpty()) {
                        valid = ((MaterialEditText) mtextviewlabour).validate();
                        if (!valid) {
                            mtextviewlabour.requestFocus();
                            return;
                        }
                    }

                    String currenttime = Utility.currentUTCDateTime();
                    // new entry
                    if (previousPregnancyCL == null) {
                        // A random UUID becomes the key. CaseID and CreatedDate are set only in
                        // this branch, so a record loaded for editing keeps its original values.
                        previousPregnancyCL = new PreviousPregnancyCL();
                        previousPregnancyCL._PreviousPregnancyID = UUID.randomUUID().toString();

                        PatientDetailsAdapter patientDetailsAdapter = new PatientDetailsAdapter(PreviousPreganancyActivity.this);
                        patientDetailsAdapter.open();
                        PatientDetailsCL patientDetailsCL = patientDetailsAdapter.GetDetailsbyPatientDetailsID(PatientID);
                        patientDetailsAdapter.close();

                        CaseAdapter caseAdapter = new CaseAdapter(getApplicationContext());
                        caseAdapter.open();
                        CaseCL caseCL = caseAdapter.GetDetailsbyPatientID(PatientID);
                        caseAdapter.close();

                        previousPregnancyCL.setPatientListCL(patientDetailsCL);
                        previousPregnancyCL.CaseID = caseCL._CaseID;
                        previousPregnancyCL.CreatedDate = currenttime;
                    }

                    // Runs for both new and edited records, so the patient details are always
                    // replaced with those attached to the patient's current case.
                    CaseAdapter caseAdapter = new CaseAdapter(getApplicationContext());
                    caseAdapter.open();
                    CaseCL caseCL = caseAdapter.GetDetailsbyPatientID(PatientID);
                    caseAdapter.close();

                    previousPregnancyCL.setPatientListCL(caseCL.getPatientListCL());
                    previousPregnancyCL.ModifiedDate = currenttime;
                    // Zero marks the row as not yet uploaded, ready for the upload service started
                    // below.
                    previousPregnancyCL.isUploaded = 0;

                    previousPregnancyCL._SrNo = mtextViewPreviousPreganancyEditChildSrno.getText().toString();

                    // age is stored in months
                    if (mtextViewPreviousPreganancyEditAgeYears.getText().toString().isEmpty() && mtextViewPreviousPreganancyEditAgeMonths.getText().toString().isEmpty()) {
                        // Both blank stores an empty age; months alone are stored as entered;
                        // years alone become years times 12; both become years times 12 plus
                        // months, so 2 years 3 months gives 27.
                        previousPregnancyCL._Age = "";
                    } else if (mtextViewPreviousPreganancyEditAgeYears.getText().toString().isEmpty() && !mtextViewPreviousPreganancyEditAgeMonths.getText().toString().isEmpty()) {
                        previousPregnancyCL._Age = mtextViewPreviousPreganancyEditAgeMonths.getText().toString();
                    } else if (!mtextViewPreviousPreganancyEditAgeYears.getText().toString().isEmpty() && mtextViewPreviousPreganancyEditAgeMonths.getText().toString().isEmpty()) {
                        previousPregnancyCL._Age = String.valueOf((Integer.valueOf(mtextViewPreviousPreganancyEditAgeYears.getText().toString()) * 12));
                    } else if (!mtextViewPreviousPreganancyEditAgeYears.getText().toString().isEmpty() && !mtextViewPreviousPreganancyEditAgeMonths.getText().toString().isEmpty()) {
                        previousPregnancyCL._Age = String.valueOf(((Integer.valueOf(mtextViewPreviousPreganancyEditAgeYears.getText().toString()) * 12) + Integer.valueOf(mtextViewPreviousPreganancyEditAgeMonths.getText().toString())));
                    }
                    genderSpinner.getSelectedItemPosition();
                    int selectedposition = genderSpinner.getSelectedItemPosition();
                    // position 0 is the spinner hint
                    if (selectedposition == 0) {
                        previousPregnancyCL._Sex = "";
                    } else {
                        // Undoes the hint offset, so spinner position 2 maps to gendermf[1].
                        String ch = gendermf[selectedposition - 1];
                        previousPregnancyCL._Sex = ch;
                    }
                    previousPregnancyCL._BirthWt = mtextViewPreviousPreganancyEditBirthWt.getText().toString();
                    previousPregnancyCL._AWSBNND = mtextviewAWSBNND.getText().toString();
                    previousPregnancyCL._Labour = mtextviewlabour.getText().toString();
                    previousPregnancyCL._Puerperium = mtextviewpuerperium.getText().toString();


                    PreviousPregnancyAdapter previousPregnancyAdapter = new PreviousPregnancyAdapter(getApplicationContext());
                    previousPregnancyAdapter.open();
                    // One call serves both new and edited records; the adapter is opened just
                    // before each use and closed right after.
                    previousPregnancyAdapter.InsertUpdatePreviousPregnancy(previousPregnancyCL);
                    previousPregnancyAdapter.close();

                    // The action string tells UploderService which kind of record to send.
                    Intent intent = UploderService.newSvcIntent(PreviousPreganancyActivity.this,"coddleonline.uploader.action.PREVIOUS_PREGANANCY");

                    // From Lollipop on, startService rejects implicit intents, so Utility turns
                    // the intent into an explicit one first.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startService(Utility.createExplicitFromImplicitIntent(getApplicationContext(), intent));
                    } else {
                        startService(intent);
                    }
                    // onBackPressed only finishes, so the form closes once the record is saved.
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

        if(PREVIOUSPREGANANCYID!=null){
            PreviousPregnancyAdapter previousPregnancyAdapter = new PreviousPregnancyAdapter(getApplicationContext());
            previousPregnancyAdapter.open();
            // The loaded record becomes previousPregnancyCL, so a later submit skips the new-entry
            // branch and updates this record.
            previousPregnancyCL = previousPregnancyAdapter.GetDetailsbyPreviousPregnancyID(PREVIOUSPREGANANCYID);
            previousPregnancyAdapter.close();

            mtextViewPreviousPreganancyEditChildSrno.setText(previousPregnancyCL._SrNo);

            if(previousPregnancyCL._Age!=null && !previousPregnancyCL._Age.isEmpty()){
                // Reverses the save: 27 months shows 2 years and 3 months. A zero part leaves its
                // field blank, so 24 months shows only 2 years.
                int marriedyears = Integer.valueOf(previousPregnancyCL._Age)/12;
                int marriedmonths = Integer.valueOf(previousPregnancyCL._Age)%12;

                if(marriedmonths!=0){
                    mtextViewPreviousPreganancyEditAgeMonths.setText(String.valueOf(marriedmonths));
                }
                if(marriedyears!=0){
                    mtextViewPreviousPreganancyEditAgeYears.setText(String.valueOf(marriedyears));
                }
            }
            if(previousPregnancyCL._Sex.isEmpty()){
                genderSpinner.setSelection(0);
            }else{
                // getPosition gives the array index, and adding one skips the hint; a value not
                // found gives -1, which selects the hint.
                int position = gadapter.getPosition(previousPregnancyCL._Sex);
                genderSpinner.setSelection(position+1);
            }

            mtextViewPreviousPreganancyEditBirthWt.setText(previousPregnancyCL._BirthWt);
            mtextviewAWSBNND.setText(previousPregnancyCL._AWSBNND);
            mtextviewlabour.setText(previousPregnancyCL._Labour);
            mtextviewpuerperium.setText(previousPregnancyCL._Puerperium);

        }else{
            // For a new entry, the serial number is suggested as the last child number stored for
            // the patient's case plus one, so a last number of 2 gives 3. The user can still
            // change it.
            CaseAdapter caseAdapter = new CaseAdapter(getApplicationContext());
            caseAdapter.open();
            CaseCL caseCL = caseAdapter.GetDetailsbyPatientID(PatientID);
            caseAdapter.close();

            PreviousPregnancyAdapter previousPregnancyAdapter = new PreviousPregnancyAdapter(getApplicationContext());
            previousPregnancyAdapter.open();
            int childcount = previousPregnancyAdapter.GetLastchildnumberbyCaseID(caseCL._CaseID);
            previousPregnancyAdapter.close();
            mtextViewPreviousPreganancyEditChildSrno.setText(String.valueOf(childcount+1));
        }


        ((MaterialEditText) mtextViewPreviousPreganancyEditAgeYears).addValidator(new RegexpValidator("Please enter age in between 1 to 2 digit."
                , RegexPattern.PregnancyAgePattern));
        ((MaterialEditText)mtextViewPreviousPreganancyEditAgeYears).setAutoValidate(true);
        ((MaterialEditText) mtextViewPreviousPreganancyEditAgeYears).validate();

        ((MaterialEditText) mtextViewPreviousPreganancyEditAgeMonths).addValidator(new RegexpValidator("Please enter months between 1 and 11."
                , RegexPattern.MarriedmonthsPattern));
        ((MaterialEditText) mtextViewPreviousPreganancyEditAgeMonths).validate();
        ((MaterialEditText)mtextViewPreviousPreganancyEditAgeMonths).setAutoValidate(true);
        ((MaterialEditText) mtextViewPreviousPreganancyEditAgeMonths).validate();

        ((MaterialEditText) mtextViewPreviousPreganancyEditBirthWt).addValidator(new RegexpValidator("Only decimal and numeric values are accepted.", RegexPattern.DecimalVisits));
        ((MaterialEditText)mtextViewPreviousPreganancyEditBirthWt).setAutoValidate(false);
    }

    /**
     * Runs on every resume. If coddleonline.db is missing from the CoddleOnline folder on external
     * storage, the session is cleared and the user is sent to login.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        String dbname = Environment.getExternalStorageDirectory() + File.separator + "CoddleOnline"
                + File.separator + "coddleonline.db";
        File file = new File(dbname);
        if (!file.exists()) {
            Utility.deleteCache(getApplicationContext());
            SharedPreferences.Editor editor = sharedPref.edit();
            // User id and role are blanked rather than removed, and commit writes them
            // synchronously before the login screen starts.
            editor.putString(getString(R.string.user_id), "");
            editor.putString(getString(R.string.user_role), "");
            editor.commit();

            // The force and disconnect extras ask the XMPP connect service to drop its connection;
            // the same Lollipop explicit-intent conversion applies.
            Intent serviceIntent = new Intent("elletix.coddleonline.xmpp.action.CONNECT");
            serviceIntent.putExtra("force", true);
            serviceIntent.putExtra("disconnect", true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startService(Utility.createExplicitFromImplicitIntent(
                        getApplicationContext(), serviceIntent));
            } else {
                startService(serviceIntent);
            }
            log.info("Xmpp Service Stopped as No DB");

            Intent log_intent = new Intent(this, LoginActivity.class);
            // NEW_TASK with CLEAR_TASK removes every activity in the task, so back cannot return
            // here, and finish also ends this one.
            log_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(log_intent);
            finish();
        }
    }

    /**
     * The action bar's up arrow goes through onBackPressed and closes the screen; the result of
     * super is still returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Overridden to only finish, so back, cancel and up all close the form without saving.
     */
    @Override
    public void onBackPressed() {
        finish();

    }

}
