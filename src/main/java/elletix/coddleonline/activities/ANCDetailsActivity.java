/*
 * Shows and saves one record of fifteen yes/no symptom answers for a patient, taken from the
 * "ancid" and "PatientID" intent extras. onCreate binds each Yes/No radio pair and mirrors the Yes
 * button's state into a matching byte field. It then loads a record either by ID or by today's
 * date for the patient's case, and copies its values into those bytes and buttons. Submit reuses
 * the loaded record, or builds a new one from the patient, case and user role, copies the bytes
 * in, saves it and starts the upload service. onPostResume sends the user to login whenever the
 * database file on external storage is missing.
 */
package elletix.coddleonline.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;
import java.util.UUID;

import elletix.coddleonline.R;
import elletix.coddleonline.database.ANCDetailsAdapter;
import elletix.coddleonline.database.ANCDetailsCL;
import elletix.coddleonline.database.ANMAdapter;
import elletix.coddleonline.database.ANMCL;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.PatientDetailsCL;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.uploader.UploderService;
import elletix.coddleonline.utility.Roles;
import elletix.coddleonline.utility.Utility;
import elletix.logger.Log4jHelper;

public class ANCDetailsActivity extends AppCompatActivity {

    /**
     * Record ID from the "ancid" extra; when null, onCreate falls back to looking up today's
     * record for the patient's case.
     */
    String ANCID;
    /**
     * Patient ID from the "PatientID" extra, used for both the patient-details lookup and the case
     * lookup.
     */
    String PatientID;
    /**
     * Dialog ID that onCreateDialog answers with a date picker; any other ID gets a null dialog.
     */
    static final int DATE_PICKER_ID = 1111;
    /**
     * Left empty, so the action bar shows no title text.
     */
    String title = "";
    /**
     * Holds the visit date as display text; submit converts this text back to the stored date
     * format, so whatever is shown here is what gets saved.
     */
    TextView textViewPatientEditDate;
    Button btnlCancel, btnlSubmit;
    /**
     * Seeded with today's date in onCreate and overwritten by pickerListener; they only seed the
     * date picker and are never saved directly.
     */
    private int year, month, day;

    /**
     * Fifteen Yes/No radio pairs, one per symptom; only the Yes button of each pair gets a change
     * listener.
     */
    RadioButton mradioHeadacheYes, mradioHeadacheNo;
    RadioButton mradioDyspneaYes, mradioDyspneaNo;
    RadioButton mradioSwellinginglegsYes, mradioSwellinginglegsNo;
    RadioButton mradioBleedingYes, mradioBleedingNo;
    RadioButton mradioUrineBurningYes, mradioUrineBurningNo;
    RadioButton mradioVomitingYes, mradioVomitingNo;
    RadioButton mradioVaginalDischargeYes, mradioVaginalDischargeNo;
    RadioButton mradioFetalMovementYes, mradioFetalMovementNo;
    RadioButton mradioIcterusYes, mradioIcterusNo;
    RadioButton mradioPallorYes, mradioPallorNo;
    RadioButton mradioFeverYes, mradioFeverNo;
    RadioButton mradioFWCYes, mradioFWCNo;
    RadioButton mradioColdYes, mradioColdNo;
    RadioButton mradioCoughYes, mradioCoughNo;
    RadioButton mradioDiarhhoeaYes, mradioDiarhhoeaNo;


    /**
     * Current answer per symptom, 1 for yes and 0 for no; 0 is the default, so a question never
     * touched is saved as no.
     */
    byte HeadacheValue = 0;
    byte DyspneaValue = 0;
    byte SwellingValue = 0;
    byte BleedingValue = 0;
    byte UrineBurningValue = 0;
    byte VomitingValue = 0;
    byte VaginalDischargeValue = 0;
    byte FetalMovementValue = 0;
    byte IcterusValue = 0;
    byte PallorValue = 0;
    byte FeverValue = 0;
    byte FWCValue = 0;
    byte ColdValue = 0;
    byte CoughValue = 0;
    byte DiarhhoeaValue = 0;


    /**
     * Record being edited; null means no existing record was found, and submit then creates one
     * with a fresh UUID.
     */
    ANCDetailsCL ancCL = null;
    /**
     * Logger used by onPostResume when it stops the messaging service because the database file is
     * gone.
     */
    org.apache.log4j.Logger log = Log4jHelper.getLogger("PatientProfile Activty");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ancdetails);
        // Action bar gets a fixed colour and an Up arrow; pressing Up goes through
        // onOptionsItemSelected to onBackPressed, which finishes.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00BCD4")));
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        ANCID = getIntent().getStringExtra("ancid");
        PatientID = getIntent().getStringExtra("PatientID");

        // Today's date fills the date field and the picker defaults, and its value is reused later
        // in the date-based record lookup.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        textViewPatientEditDate = (TextView) findViewById(R.id.textViewPatientEditDate);

        mradioHeadacheYes = (RadioButton) findViewById(R.id.radioHeadacheYes);
        mradioHeadacheNo = (RadioButton) findViewById(R.id.radioHeadacheNo);

        mradioDyspneaYes = (RadioButton) findViewById(R.id.radioDyspneaYes);
        mradioDyspneaNo = (RadioButton) findViewById(R.id.radioDyspneaNo);

        mradioSwellinginglegsYes = (RadioButton) findViewById(R.id.radioSwellinginglegsYes);
        mradioSwellinginglegsNo = (RadioButton) findViewById(R.id.radioSwellinginglegsNo);

        mradioBleedingYes = (RadioButton) findViewById(R.id.radioBleedingYes);
        mradioBleedingNo = (RadioButton) findViewById(R.id.radioBleedingNo);

        mradioUrineBurningYes = (RadioButton) findViewById(R.id.radioUrineBurningYes);
        mradioUrineBurningNo = (RadioButton) findViewById(R.id.radioUrineBurningNo);

        mradioVomitingYes = (RadioButton) findViewById(R.id.radioVomitingYes);
        mradioVomitingNo = (RadioButton) findViewById(R.id.radioVomitingNo);

        mradioVaginalDischargeYes = (RadioButton) findViewById(R.id.radioVaginalDischargeYes);
        mradioVaginalDischargeNo = (RadioButton) findViewById(R.id.radioVaginalDischargeNo);

        mradioFetalMovementYes = (RadioButton) findViewById(R.id.radioFetalMovementYes);
        mradioFetalMovementNo = (RadioButton) findViewById(R.id.radioFetalMovementNo);

        mradioIcterusYes = (RadioButton) findViewById(R.id.radioIcterusYes);
        mradioIcterusNo = (RadioButton) findViewById(R.id.radioIcterusNo);

        mradioPallorYes = (RadioButton) findViewById(R.id.radioPallorYes);
        mradioPallorNo = (RadioButton) findViewById(R.id.radioPallorNo);

        mradioFeverYes = (RadioButton) findViewById(R.id.radioFeverYes);
        mradioFeverNo = (RadioButton) findViewById(R.id.radioFeverNo);

        mradioFWCYes = (RadioButton) findViewById(R.id.radioFWCYes);
        mradioFWCNo = (RadioButton) findViewById(R.id.radioFWCNo);

        mradioColdYes = (RadioButton) findViewById(R.id.radioColdYes);
        mradioColdNo = (RadioButton) findViewById(R.id.radioColdNo);

        mradioCoughYes = (RadioButton) findViewById(R.id.radioCoughYes);
        mradioCoughNo = (RadioButton) findViewById(R.id.radioCoughNo);

        mradioDiarhhoeaYes = (RadioButton) findViewById(R.id.radioDiarhhoeaYes);
        mradioDiarhhoeaNo = (RadioButton) findViewById(R.id.radioDiarhhoeaNo);


        // Field starts at today; setEnabled(false) keeps the user from editing it, so it changes
        // only when a record is loaded or the picker sets it.
        textViewPatientEditDate.setText(Utility.GetDisplayDate(c.getTime()));
        textViewPatientEditDate.setEnabled(false);


        // Listeners are attached before any record is loaded, so the setChecked calls further down
        // fire them too; because the bytes are copied from the record first, both routes give the
        // same 0/1 value.
        mradioHeadacheYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    HeadacheValue = 1;
                } else {
                    HeadacheValue = 0;
                }
            }
        });

        mradioDyspneaYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    DyspneaValue = 1;
                } else {
                    DyspneaValue = 0;
                }
            }
        });
        mradioSwellinginglegsYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SwellingValue = 1;
                } else {
                    SwellingValue = 0;
                }
            }
        });

        mradioBleedingYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    BleedingValue = 1;
                } else {
                    BleedingValue = 0;
                }
            }
        });
        mradioUrineBurningYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    UrineBurningValue = 1;
                } else {
                    UrineBurningValue = 0;
                }
            }
        });
        mradioVomitingYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    VomitingValue = 1;
                } else {
                    VomitingValue = 0;
                }
            }
        });
        mradioVaginalDischargeYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    VaginalDischargeValue = 1;
                } else {
                    VaginalDischargeValue = 0;
                }
            }
        });
        mradioFetalMovementYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    FetalMovementValue = 1;
                } else {
                    FetalMovementValue = 0;
                }
            }
        });
        mradioIcterusYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    IcterusValue = 1;
                } else {
                    IcterusValue = 0;
                }
            }
        });

        mradioPallorYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PallorValue = 1;
                } else {
                    PallorValue = 0;
                }
            }
        });
        mradioFeverYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    FeverValue = 1;
                } else {
                    FeverValue = 0;
                }
            }
        });
        mradioFWCYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    FWCValue = 1;
                } else {
                    FWCValue = 0;
                }
            }
        });
        mradioColdYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ColdValue = 1;
                } else {
                    ColdValue = 0;
                }
            }
        });
        mradioCoughYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    CoughValue = 1;
                } else {
                    CoughValue = 0;
                }
            }
        });
        mradioDiarhhoeaYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    DiarhhoeaValue = 1;
                } else {
                    DiarhhoeaValue = 0;
                }
            }
        });

        btnlCancel = (Button) findViewById(R.id.btnlCancel);
        btnlSubmit = (Button) findViewById(R.id.btnlSubmit);

        // Submit gathers every answer into ancCL, saves it, queues an upload and closes the
        // screen.
        btnlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // API level is read once here to choose how the upload service intent is started
                // below.
                final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                // One timestamp serves as both CreatedDate and ModifiedDate for a new record, so
                // the two are equal on first save.
                String currenttime = Utility.currentUTCDateTime();
                // Runs only when no record was loaded in onCreate; a loaded record keeps its ID,
                // case and creation date, and only its answers, date and modified time change.
                if (ancCL == null) {
                    ancCL = new ANCDetailsCL();
                    // New records get a random UUID as their ID.
                    ancCL.ANCID = UUID.randomUUID().toString();
                    PatientDetailsAdapter patientDetailsAdapter = new PatientDetailsAdapter(ANCDetailsActivity.this);
                    patientDetailsAdapter.open();
                    // Adapters are opened, queried and closed right away; the patient and case
                    // objects stay in use after close.
                    PatientDetailsCL patientDetailsCL = patientDetailsAdapter.GetDetailsbyPatientDetailsID(PatientID);
                    patientDetailsAdapter.close();
                    CaseAdapter caseAdapter = new CaseAdapter(getApplicationContext());
                    caseAdapter.open();
                    CaseCL caseCL = caseAdapter.GetDetailsbyPatientID(PatientID);
                    caseAdapter.close();

                    ancCL.setPatientListCL(patientDetailsCL);
                    // Case ID and hospital ID come from the case found for this patient; the
                    // hospital ID is read from the case's own patient data, not from
                    // patientDetailsCL.
                    ancCL.CaseID = caseCL._CaseID;
                    ancCL.CreatedDate = currenttime;
                    ancCL._HosId = caseCL.getPatientListCL()._HosId;

                    // ANM details are attached only when the logged-in role is ANM; under any
                    // other role the record is saved without them.
                    if (UserRoleCL.Role == Roles.ANM) {
                        ANMAdapter anmAdapter = new ANMAdapter(getApplicationContext());
                        anmAdapter.open();
                        ANMCL anmcl = anmAdapter.GetDetailsbyANMID(UserRoleCL.UserID);
                        anmAdapter.close();

                        ancCL.setANMCL(anmcl);
                    }
                }
                // Runs for both new and existing records, so every save refreshes ModifiedDate.
                ancCL.ModifiedDate = currenttime;
                // Upload flag is reset to 0 on every save, edits included, marking the record as
                // not yet uploaded.
                ancCL.isUploaded = 0;
                // Every symptom field is overwritten from the byte fields, so the saved values are
                // exactly what the radio buttons last set.
                ancCL._headachedata = HeadacheValue;
                ancCL._bleedingdata = BleedingValue;
                ancCL._colddata = ColdValue;
                ancCL._coughdata = CoughValue;
                ancCL._diarhhoeadata = DiarhhoeaValue;
                ancCL._pallordata = PallorValue;
                ancCL._dyspneadata = DyspneaValue;
                ancCL._fetalmovementdata = FetalMovementValue;
                ancCL._feverdata = FeverValue;
                ancCL._feverwithchillsdata = FWCValue;
                ancCL._vomitingdata = VomitingValue;
                ancCL._vaginaldischargedata = VaginalDischargeValue;
                ancCL._urineburningdata = UrineBurningValue;
                ancCL._icterusdata = IcterusValue;
                ancCL._swellinginlegsdata = SwellingValue;

                // Date comes from the text field and is converted to database form; the text may
                // be in GetDisplayDate form, GetFormatedDateTime form or the picker's "M-D-YYYY "
                // form.
                ancCL._date = Utility.ConvertDisplaydatetodatabasedate(textViewPatientEditDate.getText().toString());

                ANCDetailsAdapter ancAdapter = new ANCDetailsAdapter(getApplicationContext());
                ancAdapter.open();
                // One insert-or-update call serves both new and loaded records; the record was
                // built with either a fresh or an existing ANCID.
                ancAdapter.InsertUpdateANCDetailsByANCDate(ancCL);
                ancAdapter.close();

                // Service intent is built with the ANC-details upload action string so the saved
                // record is queued for upload.
                Intent intent = UploderService.newSvcIntent(ANCDetailsActivity.this, "coddleonline.uploader.action.UPLOAD_ANCDETAILS");

                // From API 21 Android rejects implicit intents passed to startService, so the
                // intent is made explicit through Utility first; older versions take it as is.
                if (currentapiVersion >= 21) {
                    startService(Utility.createExplicitFromImplicitIntent(getApplicationContext(),intent));
                } else {
                    startService(intent);
                }
                // Closing the screen here means submit runs once per visit to the screen.
                onBackPressed();
            }
        });

        // Cancel leaves without saving; answers held in the byte fields are dropped.
        btnlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // With an explicit ID the record is loaded directly; nothing here handles a lookup that
        // finds no record.
        if (ANCID != null) {
            ANCDetailsAdapter ancAdapter = new ANCDetailsAdapter(getApplicationContext());
            ancAdapter.open();
            ancCL = ancAdapter.GetDetailsbyANCID(ANCID);
            ancAdapter.close();

            // Date field shows the stored visit date in place of today's date.
            textViewPatientEditDate.setText(Utility.GetFormatedDateTime(ancCL._date));

            // Stored values are narrowed to byte and copied before the buttons are set, so submit
            // keeps them even if no button changes.
            HeadacheValue = (byte) ancCL._headachedata;
            BleedingValue = (byte) ancCL._bleedingdata;
            ColdValue = (byte) ancCL._colddata;
            CoughValue = (byte) ancCL._coughdata;
            DiarhhoeaValue = (byte) ancCL._diarhhoeadata;
            DyspneaValue = (byte) ancCL._dyspneadata;
            FetalMovementValue = (byte) ancCL._fetalmovementdata;
            FeverValue = (byte) ancCL._feverdata;
            FWCValue = (byte) ancCL._feverwithchillsdata;
            VomitingValue = (byte) ancCL._vomitingdata;
            VaginalDischargeValue = (byte) ancCL._vaginaldischargedata;
            UrineBurningValue = (byte) ancCL._urineburningdata;
            IcterusValue = (byte) ancCL._icterusdata;
            SwellingValue = (byte) ancCL._swellinginlegsdata;
            PallorValue = (byte) ancCL._pallordata;


            // Any nonzero stored value checks Yes and only 0 checks No; for example a stored 2
            // shows Yes, and the Yes listener then sets the byte to 1, so a resave writes 1.
            if (ancCL._headachedata == 0) {
                mradioHeadacheNo.setChecked(true);
            } else {
                mradioHeadacheYes.setChecked(true);
            }

            if (ancCL._bleedingdata == 0) {
                mradioBleedingNo.setChecked(true);
            } else {
                mradioBleedingYes.setChecked(true);
            }

            if (ancCL._colddata == 0) {
                mradioColdNo.setChecked(true);
            } else {
                mradioColdYes.setChecked(true);
            }

            if (ancCL._coughdata == 0) {
                mradioCoughNo.setChecked(true);
            } else {
                mradioCoughYes.setChecked(true);
            }

            if (ancCL._diarhhoeadata == 0) {
                mradioDiarhhoeaNo.setChecked(true);
            } else {
                mradioDiarhhoeaYes.setChecked(true);
            }

            if (ancCL._dyspneadata == 0) {
                mradioDyspneaNo.setChecked(true);
            } else {
                mradioDyspneaYes.setChecked(true);
            }

            if (ancCL._fetalmovementdata == 0) {
                mradioFetalMovementNo.setChecked(true);
            } else {
                mradioFetalMovementYes.setChecked(true);
            }

            if (ancCL._feverdata == 0) {
                mradioFeverNo.setChecked(true);
            } else {
                mradioFeverYes.setChecked(true);
            }

            if (ancCL._feverwithchillsdata == 0) {
                mradioFWCNo.setChecked(true);
            } else {
                mradioFWCYes.setChecked(true);
            }

            if (ancCL._vomitingdata == 0) {
                mradioVomitingNo.setChecked(true);
            } else {
                mradioVomitingYes.setChecked(true);
            }
            if (ancCL._vaginaldischargedata == 0) {
                mradioVaginalDischargeNo.setChecked(true);
            } else {
                mradioVaginalDischargeYes.setChecked(true);
            }
            if (ancCL._urineburningdata == 0) {
                mradioUrineBurningNo.setChecked(true);
            } else {
                mradioUrineBurningYes.setChecked(true);
            }

            if (ancCL._icterusdata == 0) {
                mradioIcterusNo.setChecked(true);
            } else {
                mradioIcterusYes.setChecked(true);
            }

            if (ancCL._swellinginlegsdata == 0) {
                mradioSwellinginglegsNo.setChecked(true);
            } else {
                mradioSwellinginglegsYes.setChecked(true);
            }
            if (ancCL._pallordata == 0) {
                mradioPallorNo.setChecked(true);
            } else {
                mradioPallorYes.setChecked(true);
            }

        } else {
            // Without an ID, the patient's case is looked up so that today's record for that case
            // can be found.
            CaseAdapter caseAdapter = new CaseAdapter(getApplicationContext());
            caseAdapter.open();
            CaseCL caseCL = caseAdapter.GetDetailsbyPatientID(PatientID);
            caseAdapter.close();

            ANCDetailsAdapter ancAdapter = new ANCDetailsAdapter(getApplicationContext());
            ancAdapter.open();
            // Lookup by today's scheduler-format date and case ID; when it finds a record, submit
            // updates that record's ID instead of making a second record for the same day.
            ancCL = ancAdapter.GetDetailsbyANCDate(Utility.GetSchedularDate(c.getTime()), caseCL._CaseID);
            ancAdapter.close();

            // When nothing exists for today, the form keeps today's date and all answers at 0, and
            // submit creates a new record.
            if (ancCL != null) {

                // Same copy-and-check steps as the ID branch, applied to the record found by date.
                textViewPatientEditDate.setText(Utility.GetFormatedDateTime(ancCL._date));

                HeadacheValue = (byte) ancCL._headachedata;
                BleedingValue = (byte) ancCL._bleedingdata;
                ColdValue = (byte) ancCL._colddata;
                CoughValue = (byte) ancCL._coughdata;
                DiarhhoeaValue = (byte) ancCL._diarhhoeadata;
                DyspneaValue = (byte) ancCL._dyspneadata;
                FetalMovementValue = (byte) ancCL._fetalmovementdata;
                FeverValue = (byte) ancCL._feverdata;
                FWCValue = (byte) ancCL._feverwithchillsdata;
                VomitingValue = (byte) ancCL._vomitingdata;
                VaginalDischargeValue = (byte) ancCL._vaginaldischargedata;
                UrineBurningValue = (byte) ancCL._urineburningdata;
                IcterusValue = (byte) ancCL._icterusdata;
                SwellingValue = (byte) ancCL._swellinginlegsdata;
                PallorValue = (byte) ancCL._pallordata;



                // Nonzero checks Yes and 0 checks No, as in the branch above.
                if (ancCL._headachedata == 0) {
                    mradioHeadacheNo.setChecked(true);
                } else {
                    mradioHeadacheYes.setChecked(true);
                }

                if (ancCL._bleedingdata == 0) {
                    mradioBleedingNo.setChecked(true);
                } else {
                    mradioBleedingYes.setChecked(true);
                }

                if (ancCL._colddata == 0) {
                    mradioColdNo.setChecked(true);
                } else {
                    mradioColdYes.setChecked(true);
                }

                if (ancCL._coughdata == 0) {
                    mradioCoughNo.setChecked(true);
                } else {
                    mradioCoughYes.setChecked(true);
                }

                if (ancCL._diarhhoeadata == 0) {
                    mradioDiarhhoeaNo.setChecked(true);
                } else {
                    mradioDiarhhoeaYes.setChecked(true);
                }

                if (ancCL._dyspneadata == 0) {
                    mradioDyspneaNo.setChecked(true);
                } else {
                    mradioDyspneaYes.setChecked(true);
                }

                if (ancCL._fetalmovementdata == 0) {
                    mradioFetalMovementNo.setChecked(true);
                } else {
                    mradioFetalMovementYes.setChecked(true);
                }

                if (ancCL._feverdata == 0) {
                    mradioFeverNo.setChecked(true);
                } else {
                    mradioFeverYes.setChecked(true);
                }

                if (ancCL._feverwithchillsdata == 0) {
                    mradioFWCNo.setChecked(true);
                } else {
                    mradioFWCYes.setChecked(true);
                }

                if (ancCL._vomitingdata == 0) {
                    mradioVomitingNo.setChecked(true);
                } else {
                    mradioVomitingYes.setChecked(true);
                }
                if (ancCL._vaginaldischargedata == 0) {
                    mradioVaginalDischargeNo.setChecked(true);
                } else {
                    mradioVaginalDischargeYes.setChecked(true);
                }
                if (ancCL._urineburningdata == 0) {
                    mradioUrineBurningNo.setChecked(true);
                } else {
                    mradioUrineBurningYes.setChecked(true);
                }

                if (ancCL._icterusdata == 0) {
                    mradioIcterusNo.setChecked(true);
                } else {
                    mradioIcterusYes.setChecked(true);
                }

                if (ancCL._swellinginlegsdata == 0) {
                    mradioSwellinginglegsNo.setChecked(true);
                } else {
                    mradioSwellinginglegsYes.setChecked(true);
                }
                if (ancCL._pallordata == 0) {
                    mradioPallorNo.setChecked(true);
                } else {
                    mradioPallorYes.setChecked(true);
                }
            }
        }
    }

    /**
     * Runs after every resume, so deleting the database file while the screen is in the background
     * logs the user out when they come back.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Preferences file holds the stored session user ID and role, which are cleared below when
        // the database is missing.
        SharedPreferences sharedPref = this.getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // Database path is fixed under external storage at CoddleOnline/coddleonline.db; only the
        // file's existence is checked here.
        String dbname = Environment.getExternalStorageDirectory() + File.separator
                + "CoddleOnline" + File.separator + "coddleonline.db";

        File file = new File(dbname);
        // Local database is gone: reset the session and return to login
        if(!file.exists())
        {
            Utility.deleteCache(getApplicationContext());
            SharedPreferences.Editor editor = sharedPref.edit();

            // Blank user ID and role end the stored session; commit() writes before the login
            // screen starts.
            editor.putString(getString(R.string.user_id), "");
            editor.putString(getString(R.string.user_role), "");
            editor.commit();

            // Connect action sent with "force" and "disconnect" set to true; the log line below
            // records it as stopping the messaging service.
            Intent serviceIntent = new Intent("elletix.coddleonline.xmpp.action.CONNECT");
            serviceIntent.putExtra("force", true);
            serviceIntent.putExtra("disconnect",true);
            // Same explicit-intent conversion as for the upload service, required from API 21.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                startService(Utility.createExplicitFromImplicitIntent(getApplicationContext(),serviceIntent));
            } else {
                startService(serviceIntent);
            }
            log.info("Xmpp Service Stopped as No DB");
            Intent log_intent = new Intent(this, LoginActivity.class);
            // CLEAR_TASK with NEW_TASK empties the back stack, so back from login cannot return to
            // this screen.
            log_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(log_intent);
            finish();
        }
    }

    /**
     * Picker callback saves the chosen date for the next time the dialog opens and writes it to
     * the date field.
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            // Calendar months run from 0, hence month + 1; choosing month index 2 and day 7 shows
            // "3-7-" followed by the year and a trailing space, and submit converts that text.
            textViewPatientEditDate.setText(new StringBuilder().append(month + 1).append("-").append(day).append("-").append(year).append(" "));
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            // Up in the action bar behaves like back and finishes the activity; super is still
            // called afterwards for every item.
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
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_PICKER_ID:
                dialog = new DatePickerDialog(this, pickerListener, year, month, day);
                break;
            default:
                break;
        }
        return dialog;
    }
}
