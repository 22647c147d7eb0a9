/*
 * Form for adding or editing one medication entry of a patient. It is opened with a "medicationid"
 * extra to edit an existing entry, or with a "PatientID" extra to add a new one. Submit checks
 * that drug name and dose are not empty, fills a MedicationCL, saves it through MedicationAdapter
 * and starts UploderService with UPLOAD_MEDICATION before closing. Each time the activity resumes
 * it checks for the database file on external storage; if the file is missing, it clears cache and
 * stored login, tells the XMPP service to disconnect and sends the user to login.
 */
package elletix.coddleonline.activities;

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
import android.widget.Button;
import android.widget.EditText;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.io.File;
import java.util.UUID;

import elletix.coddleonline.R;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.MedicationAdapter;
import elletix.coddleonline.database.MedicationCL;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.PatientDetailsCL;
import elletix.coddleonline.uploader.UploderService;
import elletix.coddleonline.utility.RegexPattern;
import elletix.coddleonline.utility.Utility;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class MedicationActivity extends AppCompatActivity {

    EditText textViewMedicationEditName,textViewMedicationEditDose,textViewMedicationEditNotes;
    Button btnlCancel,btnlSubmit;
    /**
     * title stays empty, so the action bar shows a blank title.
     */
    String title="",PatientID;
    String MEDICATIONID;
    /**
     * Null means a new entry; it is loaded in onCreate when editing, or created on the first
     * submit.
     */
    MedicationCL medicationCL=null;
    Logger log= Log4jHelper.getLogger("Medication Activity");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medication);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00BCD4")));
        MEDICATIONID=getIntent().getStringExtra("medicationid");
        PatientID=getIntent().getStringExtra("PatientID");


        getSupportActionBar().setTitle(title);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Name and dose are MaterialEditText fields with auto-validating RegexpValidators on
        // EmptyPattern; calling validate() at once makes isValidText reflect the initial content
        // before any typing.
        textViewMedicationEditName= (EditText)findViewById(R.id.textViewMedicationEditName);
        textViewMedicationEditDose = (EditText)findViewById(R.id.textViewMedicationEditDose);
        textViewMedicationEditNotes = (EditText)findViewById(R.id.textViewMedicationEditNotes);

        ((MaterialEditText)textViewMedicationEditName).addValidator(new RegexpValidator("Please Enter Drug name", RegexPattern.EmptyPattern));
        ((MaterialEditText)textViewMedicationEditName).setAutoValidate(true);
        ((MaterialEditText)textViewMedicationEditName).validate();

        ((MaterialEditText)textViewMedicationEditDose).addValidator(new RegexpValidator("Please Enter Dosage", RegexPattern.EmptyPattern));
        ((MaterialEditText)textViewMedicationEditDose).setAutoValidate(true);
        ((MaterialEditText)textViewMedicationEditDose).validate();

        btnlCancel=(Button)findViewById(R.id.btnlCancel);
        btnlSubmit=(Button)findViewById(R.id.btnlSubmit);

        btnlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first invalid field gets focus and nothing is saved.
                if(!((MaterialEditText)textViewMedicationEditName).isValidText){
                    textViewMedicationEditName.requestFocus();
                }
                else if(!((MaterialEditText)textViewMedicationEditDose).isValidText){
                    textViewMedicationEditDose.requestFocus();
                }
                else {

                    // One timestamp serves both CreatedDate and Modified, so a new entry has
                    // matching values.
                    String currenttime=Utility.currentUTCDateTime();

                    // New entry: random UUID, patient details and the case looked up by PatientID,
                    // whose _CaseID links the medication to that case.
                    if(medicationCL==null) {
                        medicationCL = new MedicationCL();
                        medicationCL._MedicationID = UUID.randomUUID().toString();

                        PatientDetailsAdapter patientDetailsAdapter=new PatientDetailsAdapter(MedicationActivity.this);
                        patientDetailsAdapter.open();
                        PatientDetailsCL patientDetailsCL=patientDetailsAdapter.GetDetailsbyPatientDetailsID(PatientID);
                        patientDetailsAdapter.close();

                        CaseAdapter caseAdapter=new CaseAdapter(getApplicationContext());
                        caseAdapter.open();
                        CaseCL caseCL=caseAdapter.GetDetailsbyPatientID(PatientID);
                        caseAdapter.close();

                        medicationCL.setPatientListCL(patientDetailsCL);
                        medicationCL.CaseID=caseCL._CaseID;

                        // CreatedDate is set only here; on edit the loaded value is kept, which
                        // InsertUpdateMedicationByCreatedDate uses to update the same row.
                        medicationCL.CreatedDate = currenttime;
                    }

                    // Reset to 0 on every save, new or edited, so the uploader sends it again.
                    medicationCL.isUploaded=0;
                    medicationCL._Name = textViewMedicationEditName.getText().toString();
                    medicationCL._Dose = textViewMedicationEditDose.getText().toString();
                    medicationCL._Notes = textViewMedicationEditNotes.getText().toString();

                    medicationCL.Modified = currenttime;

                    MedicationAdapter medicationAdapter = new MedicationAdapter(getApplicationContext());
                    medicationAdapter.open();
                    medicationAdapter.InsertUpdateMedicationByCreatedDate(medicationCL);

                    medicationAdapter.close();

                    Intent intent = UploderService.newSvcIntent(MedicationActivity.this, "coddleonline.uploader.action.UPLOAD_MEDICATION");
                    // From API 21 Android rejects implicit service intents, so the intent is
                    // converted to an explicit one first.
                    if (Build.VERSION.SDK_INT >= 21)
                    {
                        MedicationActivity.this.startService(Utility.createExplicitFromImplicitIntent(getApplicationContext(), intent));
                    }
                    else
                    {
                        MedicationActivity.this.startService(intent);
                    }
                    log.info("On Submit Click UploadMedication Function Started. ");
                    // Closes the form after saving; onBackPressed here just finishes.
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

        // Edit mode: the drug name is locked and only dose and notes can change; setting
        // medicationCL here makes submit update instead of create.
        if(MEDICATIONID!=null){
            textViewMedicationEditName.setEnabled(false);
            MedicationAdapter medicationAdapter=new MedicationAdapter(getApplicationContext());
            medicationAdapter.open();
            medicationCL=medicationAdapter.GetDetailsbyMedicationID(MEDICATIONID);
            medicationAdapter.close();

            textViewMedicationEditName.setText(medicationCL._Name);
            textViewMedicationEditDose.setText(medicationCL._Dose);
            textViewMedicationEditNotes.setText(medicationCL._Notes);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        SharedPreferences sharedPref=getSharedPreferences(getString(R.string.preference_file_key), MODE_PRIVATE);
        // Expected database path: external storage, then CoddleOnline, then coddleonline.db.
        String dbname= Environment.getExternalStorageDirectory() + File.separator + "CoddleOnline" + File.separator + "coddleonline.db";
        File file = new File(dbname);
        if(!file.exists()){
            Utility.deleteCache(getApplicationContext());

            SharedPreferences.Editor editor=sharedPref.edit();
            // Blanking user id and role clears the stored login.
            editor.putString(getString(R.string.user_id), "");
            editor.putString(getString(R.string.user_role),"");
            editor.commit();

            Intent intent = new Intent("elletix.coddleonline.xmpp.action.CONNECT");
            // force and disconnect extras ask the XMPP service to drop its connection.
            intent.putExtra("force", true);
            intent.putExtra("disconnect", true);
            if (Build.VERSION.SDK_INT >= 21)
            {
                startService(Utility.createExplicitFromImplicitIntent(getApplicationContext(), intent));
            }
            else
            {
                startService(intent);
            }
            log.info("Xmpp Service Stopped as No DB");
            Intent log_intent = new Intent(this, LoginActivity.class);
            // NEW_TASK with CLEAR_TASK empties the back stack, so back from login cannot return
            // into the app.
            log_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(log_intent);
            finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The action bar up arrow behaves like back and closes the form without saving.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed(){

        finish();
    }
}
