/*
 * Shows and edits a pregnancy case's medical history and obstetric details for one patient ID. On
 * view creation it loads the case, patient, medical history and obstetric records through
 * adapters, each opened and closed around one query. It fills a read-only display layout and an
 * edit layout from the same records, and only one of the two layouts is visible at a time. Submit
 * validates the edit form, writes both records back, and starts the upload service once for each
 * record type. While the fragment is resumed, a broadcast receiver reloads records when sync
 * actions arrive, and the fragment is bound to MainService.
 */
package elletix.coddleonline.fragments;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.desmond.parallaxviewpager.NotifyingScrollView;
import com.desmond.parallaxviewpager.ScrollViewFragment;
import com.gc.materialdesign.views.ButtonFloat;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.MaterialSpinner;
import com.rengwuxian.materialedittext.validation.RegexpValidator;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.util.Calendar;
import java.util.UUID;

import elletix.coddleonline.R;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.DeliveryDetails;
import elletix.coddleonline.database.DeliveryDetailsAdapter;
import elletix.coddleonline.database.MedicalHistoryAdapter;
import elletix.coddleonline.database.MedicalHistoryCL;
import elletix.coddleonline.database.ObstetricAdapter;
import elletix.coddleonline.database.ObstetricCL;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.PatientDetailsCL;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.uploader.UploderService;
import elletix.coddleonline.utility.RegexPattern;
import elletix.coddleonline.utility.Roles;
import elletix.coddleonline.utility.Utility;
import elletix.coddleonline.xmpp.MainService;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

/**
 * The superclass supplies mPosition and mScrollView, and setScrollViewOnScrollListener uses them.
 * The class is also the date-set listener for the LMP field's picker dialog.
 */
public class MedicalhistoryFragment extends ScrollViewFragment implements DatePickerDialog.OnDateSetListener{


    /**
     * Callback from the LMP date picker. It stores the picked date in year, month and day, so the
     * next dialog opens on that date. It then derives the EDD from the date and writes both EDD
     * and LMP into their display view and their edit view.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int selectyear, int monthOfYear, int dayOfMonth) {
        year = selectyear;
        month = monthOfYear;
        day = dayOfMonth;
        // getInstance keeps the current time of day and only the date fields are replaced.
        // monthOfYear is zero-based, the same as Calendar.MONTH, so it is set directly.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, selectyear);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        //Calculate EDD Date
        String EDD ="";
        // If calculateEDD throws ParseException, EDD stays "" and both EDD views are cleared
        // rather than left with an older value.
        try {
            EDD = Utility.calculateEDD(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mEDDDetails.setText(EDD);
        mEDDEdit.setText(EDD);

        //Set Selected Date to LMP
        String lmpdate  = Utility.GetDisplayDate(calendar.getTime());
        mLMP.setText(lmpdate);
        mEditLMPDetails.setText(lmpdate);
        // The dialog is dismissed and nulled so that the touch listener builds a new one next
        // time, opened on the updated year, month and day.
        datePickerDialog.dismiss();
        datePickerDialog = null;

    }

    static final int DATE_PICKER_ID = 1111;
    /**
     * The display layout and the edit layout; every visibility switch below shows one and hides
     * the other.
     */
    LinearLayout scrollViewMedicalHistory;
    LinearLayout scrollViewMedicalEditHistory;
    RelativeLayout relativeLayoutPatientProfile;
    TextView mMedicalHistory,mThallasemia,mDiabetes,mHeartDisease,mTB,mHyperTension,mFamilyHistory,mOtherHistory,mDrugAllergy,mSurgicalHistory;
    EditText mEditMedicalHistory,mEditDrugAllergy,mEditFamilyHistory,mEditOtherHistory,mEditSurgicalHistory;
    RadioButton mThallasemiaYes,mThallasemiaNo,mTBYes,mTBNo,mHeartDiseaseNo,mHeartDiseaseYes,mDiabetesNo,mDiabetesYes,mHypertensionYes,mHypertensionNo;
    TextView mMenstrualHistory,mPreviousCycles,mEDDDetails,mLMP,mPreganancyType,mPreviousUseOfContraception,mPersonalHistory;
    EditText mEditMenstrualHistory,mEditPreviousCycles,mEditLMPDetails,mEditContraception,mEditPersonalHistory,mEDDEdit;
    Spinner mEditPreganancyType;
    ButtonFloat buttonEdit;
    Button btnlSubmit,btnlCancel;
    /**
     * Loaded in onCreateView and reloaded by the broadcast receiver. caseCL must be non-null,
     * because its _CaseID is read without a check.
     */
    CaseCL caseCL;
    PatientDetailsCL patientDetailsCL;
    /**
     * A null medical history or obstetric record is treated as not yet entered; submit then
     * creates one with a new UUID.
     */
    MedicalHistoryCL mMedicalHistoryCL;
    ObstetricCL obstetricCL;
    /**
     * Yes/no flags that are 1 while the matching Yes radio is checked and 0 otherwise. The check
     * listeners set them and submit copies them into the record. When setDetails checks a Yes
     * button, the listener fires, so a loaded value of 1 also sets the flag.
     */
    byte DiabetesValue = 0;
    byte HypertensionValue = 0;
    byte TBValue = 0;
    byte HeartDiseaseValue = 0;
    byte ThallasemiaValue = 0;
    Logger log = Log4jHelper.getLogger("MedicalHistory Fragment");
    /**
     * Set by the constructor, restored from saved state in onCreate, and replaced by a matching
     * PATIENT broadcast.
     */
    String patientID;
    /**
     * Entry i of pregtype shows at spinner position i+1 because the hint takes position 0. Submit
     * and setObsDetail both apply this offset.
     */
    String[] pregtype;
    ArrayAdapter<String> pregapter;

    /**
     * The framework uses this no-argument constructor when it re-creates the fragment. patientID
     * then comes from the saved state.
     */
    public MedicalhistoryFragment() {
    }

    /**
     * The ID is held only in the field and not in the arguments bundle, so onSaveInstanceState has
     * to carry it across re-creation.
     */
    public MedicalhistoryFragment(String PatientID) {
        patientID = PatientID;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the ID only when no constructor supplied one, which is the re-creation case.
        if (savedInstanceState != null && patientID == null)
            patientID = savedInstanceState.getString("PatientID");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PatientID", patientID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Requires an arguments bundle; without one, getArguments returns null and this line
        // throws.
        mPosition = getArguments().getInt("position");

        View rootView = inflater.inflate(R.layout.fragment_medicalhistory, container, false);
        // mScrollView must be assigned before setScrollViewOnScrollListener runs at the end of
        // this method.
        mScrollView = (NotifyingScrollView) rootView
                .findViewById(R.id.relativeLayoutPatientProfile);

        //Fetching Case Details
        CaseAdapter caseAdapter = new CaseAdapter(getActivity().getApplicationContext());
        // Each adapter is opened, queried once and closed straight away. The case is fetched first
        // because the history and obstetric queries use its _CaseID.
        caseAdapter.open();
        caseCL = caseAdapter.GetDetailsbyPatientID(patientID);
        caseAdapter.close();

        //Fetching Patient Details
        PatientDetailsAdapter patientDetailsAdapter = new PatientDetailsAdapter(getActivity().getBaseContext());
        patientDetailsAdapter.open();
        patientDetailsCL = patientDetailsAdapter.GetDetailsbyPatientDetailsID(patientID);
        patientDetailsAdapter.close();

        //Fetching Medical History Details
        MedicalHistoryAdapter medicalHistoryAdapter = new MedicalHistoryAdapter(getActivity().getBaseContext());
        medicalHistoryAdapter.open();
        mMedicalHistoryCL = medicalHistoryAdapter.GetDetailsbyCaseID(caseCL._CaseID);
        medicalHistoryAdapter.close();

        //Fetching Obstetric Detail
        ObstetricAdapter obstetricAdapter = new ObstetricAdapter(getActivity().getBaseContext());
        obstetricAdapter.open();
        obstetricCL = obstetricAdapter.GetDetailsbyCaseID(caseCL._CaseID);
        obstetricAdapter.close();

        //Find The View by Id
        scrollViewMedicalHistory = (LinearLayout)rootView.findViewById(R.id.linearHistoryDetails);
        scrollViewMedicalEditHistory = (LinearLayout)rootView.findViewById(R.id.linearEditHistory);

        mMedicalHistory = (TextView)rootView.findViewById(R.id.textViewMedicalHistory);
        mTB = (TextView)rootView.findViewById(R.id.textViewTB);
        mHeartDisease = (TextView)rootView.findViewById(R.id.textViewHeartDisease);
        mDiabetes = (TextView)rootView.findViewById(R.id.textViewDiabetes);
        mThallasemia = (TextView)rootView.findViewById(R.id.textViewThallasemia);
        mHyperTension = (TextView)rootView.findViewById(R.id.textViewHyperTension);
        mSurgicalHistory = (TextView)rootView.findViewById(R.id.textViewSurgicalHistory);
        mDrugAllergy = (TextView)rootView.findViewById(R.id.textViewDrugAllergy);
        mFamilyHistory = (TextView)rootView.findViewById(R.id.textFamilyHistory);
        mOtherHistory = (TextView)rootView.findViewById(R.id.textViewOther);


        mEditMedicalHistory =(EditText)rootView.findViewById(R.id.edittextViewMedicalHistory);
        mEditDrugAllergy = (EditText)rootView.findViewById(R.id.textViewEditDrugAllergy);
        mEditFamilyHistory = (EditText)rootView.findViewById(R.id.edittextViewFamilyHistory);
        mEditOtherHistory = (EditText)rootView.findViewById(R.id.edittextViewOtherHistory);
        mEditSurgicalHistory = (EditText)rootView.findViewById(R.id.EdittextViewSurgicalHistory);


        mDiabetesYes = (RadioButton)rootView.findViewById(R.id.radioDiabetesYes);
        mDiabetesNo = (RadioButton)rootView.findViewById(R.id.radioDiabetesNo);
        mTBYes = (RadioButton)rootView.findViewById(R.id.radioTBYes);
        mTBNo = (RadioButton)rootView.findViewById(R.id.radioTBNo);
        mHypertensionYes = (RadioButton)rootView.findViewById(R.id.radioHyperTensionYes);
        mHypertensionNo = (RadioButton)rootView.findViewById(R.id.radioHyperTensionNo);
        mHeartDiseaseYes = (RadioButton)rootView.findViewById(R.id.radioHeartDiseaseYes);
        mHeartDiseaseNo = (RadioButton)rootView.findViewById(R.id.radioHeartDiseaseNo);
        mThallasemiaYes = (RadioButton)rootView.findViewById(R.id.radioThallasemiaYes);
        mThallasemiaNo = (RadioButton)rootView.findViewById(R.id.radioThallasemiaNo);

        mMenstrualHistory = (TextView)rootView.findViewById(R.id.textViewObstetricMenstrualHistory);
        mPreviousCycles = (TextView)rootView.findViewById(R.id.textViewPreviousCycle);
        mEDDDetails = (TextView)rootView.findViewById(R.id.textViewEDD);
        mLMP = (TextView)rootView.findViewById(R.id.textViewLMP);
        mPreganancyType = (TextView)rootView.findViewById(R.id.textViewThisPreganancyType);
        mPreviousUseOfContraception = (TextView)rootView.findViewById(R.id.textViewPreviousUseOfContraception);
        mPersonalHistory = (TextView)rootView.findViewById(R.id.textViewPersonalHistory);

        mEditMenstrualHistory = (EditText)rootView.findViewById(R.id.textViewEditMenstrualHistory);
        mEditPreviousCycles = (EditText)rootView.findViewById(R.id.textViewEditPreviousCycles);
        mEditLMPDetails = (EditText)rootView.findViewById(R.id.textViewEditLMPDetails);
        mEDDEdit = (EditText)rootView.findViewById(R.id.textViewEditEDDDetails);
        mEditPreganancyType = (Spinner) rootView.findViewById(R.id.textViewEditThisPreganancyType);

        // The same pregtype array backs the adapter, and submit indexes into it.
        pregtype = getResources().getStringArray(R.array.pregnancytype);
        pregapter =new ArrayAdapter<>(getActivity().getBaseContext(), android.R.layout.simple_spinner_item,pregtype);
        pregapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((MaterialSpinner)mEditPreganancyType).setAdapter(pregapter);
        ((MaterialSpinner)mEditPreganancyType).setHint("Select Pregnancy Type");
        ((MaterialSpinner)mEditPreganancyType).setFloatingLabelText("");

        mEditContraception = (EditText)rootView.findViewById(R.id.textViewEditPreviousUseOfContraception);
        mEditPersonalHistory = (EditText)rootView.findViewById(R.id.textViewEditPersonalHistory);

        buttonEdit = (ButtonFloat)rootView.findViewById(R.id.buttonEdit);

        btnlSubmit = (Button)rootView.findViewById(R.id.btnlSubmit);
        btnlCancel = (Button)rootView.findViewById(R.id.btnlCancel);

        //Button Submit Click Event
        btnlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in this order: medical history, LMP not empty, menstrual history,
                // previous cycles. The first failure only gets focus and nothing is saved.
                // isValidText reflects the regex validators attached in onViewCreated; no other
                // field is checked.
                if(!((MaterialEditText)mEditMedicalHistory).isValidText)
                    mEditMedicalHistory.requestFocus();
                else if(mEditLMPDetails.getText().toString().isEmpty()){
                    mEditLMPDetails.setError("Please Enter LMP Details.");
                    mEditLMPDetails.requestFocus();
                }
                else if(!((MaterialEditText)mEditMenstrualHistory).isValidText)
                    mEditMenstrualHistory.requestFocus();
                else if(!((MaterialEditText)mEditPreviousCycles).isValidText)
                    mEditPreviousCycles.requestFocus();
                else {


                    // A single timestamp is used for the created and modified dates of both
                    // records in this save.
                    String currentdt =Utility.currentUTCDateTime();
                    // A new record gets a creation date, _flag 1 and a random UUID. An existing
                    // record keeps its ID and creation date and is only updated.
                    if(mMedicalHistoryCL == null){
                        mMedicalHistoryCL = new MedicalHistoryCL();
                        mMedicalHistoryCL.CreatedDate = currentdt;
                        mMedicalHistoryCL._flag=1;
                        mMedicalHistoryCL._MedicalHistoryID=UUID.randomUUID().toString();
                    }

                    //Parent Key
                    mMedicalHistoryCL.setPatientListCL(caseCL.getPatientListCL());
                    //OTher keys
                    mMedicalHistoryCL.CaseID = caseCL._CaseID;
                    // Every field is overwritten from the edit form, so blank edit fields save as
                    // empty strings.
                    mMedicalHistoryCL._MedicalHistory = mEditMedicalHistory.getText().toString();
                    mMedicalHistoryCL._DrugAllergy = mEditDrugAllergy.getText().toString();
                    mMedicalHistoryCL._FamilyHistory = mEditFamilyHistory.getText().toString();
                    mMedicalHistoryCL._Other = mEditOtherHistory.getText().toString();
                    mMedicalHistoryCL._SurgicalHistory = mEditSurgicalHistory.getText().toString();
                    mMedicalHistoryCL._Thallasemia = ThallasemiaValue;
                    mMedicalHistoryCL._Diabetes = DiabetesValue;
                    mMedicalHistoryCL._Hypertension = HypertensionValue;
                    mMedicalHistoryCL._TB = TBValue;
                    mMedicalHistoryCL._HeartDisease = HeartDiseaseValue;

                    // Each save resets isUploaded to 0 and stamps ModifiedDate before the write.
                    mMedicalHistoryCL.isUploaded =0;
                    mMedicalHistoryCL.ModifiedDate = currentdt;

                    //Insert or Update Medical History
                    MedicalHistoryAdapter medicalHistoryAdapter = new MedicalHistoryAdapter(getActivity().getApplicationContext());
                    medicalHistoryAdapter.open();
                    // One call covers both a new record and an existing one.
                    medicalHistoryAdapter.InsertUpdateMedicalHistory(mMedicalHistoryCL);
                    medicalHistoryAdapter.close();


                    // The action string tells the upload service which record type to handle. The
                    // obstetric record gets its own intent further down.
                    Intent intent = UploderService.newSvcIntent(getActivity().getBaseContext(), "coddleonline.uploader.action.MEDICAL_HISTORY");
                    getActivity().getBaseContext().startService(intent);





                    // Same create-if-absent rule as the medical history record: a new UUID, a
                    // creation date and _flag 1.
                    if(obstetricCL == null){
                        obstetricCL = new ObstetricCL();
                        obstetricCL._ObstetricID = UUID.randomUUID().toString();
                        obstetricCL.CreatedDate = currentdt;
                        obstetricCL._flag=1;
                    }
                    //Update The Case ID
                    obstetricCL.CaseID = caseCL._CaseID;

                 obstetricCL.setPatientListCL(caseCL.getPatientListCL());
                    obstetricCL._MenstrualHistory = mEditMenstrualHistory.getText().toString();
                    obstetricCL._PreviousCycles = mEditPreviousCycles.getText().toString();
                    // EDD is read from the display view. onDateSet and setObsDetail always write
                    // the display and edit EDD views together, so both hold the same text.
                    obstetricCL._EDD = Utility.ConvertDisplaydatetodatabasedate(mEDDDetails.getText().toString());
                    obstetricCL._LMP = Utility.ConvertDisplaydatetodatabasedate(mEditLMPDetails.getText().toString());

                           mEditPreganancyType.getSelectedItemPosition();
                   // For example, if the spinner is at position 2, pregtype[1] is stored; position
                   // 0 stores an empty string.
                   int selectedposition = mEditPreganancyType.getSelectedItemPosition();

                    // Position 0 is the spinner hint, so entries are shifted by one
                    if(selectedposition==0){
                        obstetricCL._ThisPregnancyType="";
                    }
                    else{
                        String ptype =  pregtype[selectedposition-1];
                        obstetricCL._ThisPregnancyType=ptype;
                    }
                    obstetricCL._PreviousUseOfContraception = mEditContraception.getText().toString();
                    obstetricCL._PresonalHistory = mEditPersonalHistory.getText().toString();



                    obstetricCL.isUploaded=0;
                    obstetricCL.ModifiedDate = currentdt;


                    //Insert or Update Obstetric
                    ObstetricAdapter obstetricAdapter = new ObstetricAdapter(getActivity().getApplicationContext());
                    obstetricAdapter.open();
                    obstetricAdapter.InsertUpdateObstetric(obstetricCL);
                    obstetricAdapter.close();



                    //CallIntent Service
                    intent = UploderService.newSvcIntent(getActivity().getBaseContext(), "coddleonline.uploader.action.OBSTETRIC_CHART");
                    getActivity().getBaseContext().startService(intent);


                    log.info("UploadMedicalHistory Dobe");
                    // Switches back to the display layout and refills it from the objects just
                    // saved. setDetails also recomputes the edit button through isEditAllowed.
                    scrollViewMedicalHistory.setVisibility(View.VISIBLE);
                    scrollViewMedicalEditHistory.setVisibility(View.GONE);
                    buttonEdit.setVisibility(View.VISIBLE);
                    scrollViewMedicalHistory.invalidate();
                    setDetails(mMedicalHistoryCL);
                    setObsDetail(obstetricCL);
                }
            }
        });

        //Cancel Button Click EVent
        btnlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollViewMedicalHistory.setVisibility(View.VISIBLE);
                scrollViewMedicalEditHistory.setVisibility(View.GONE);
                buttonEdit.setVisibility(View.VISIBLE);
                scrollViewMedicalHistory.invalidate();
            }
        });

        //ButtonFloat Click Event
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollViewMedicalHistory.setVisibility(View.GONE);
                scrollViewMedicalEditHistory.setVisibility(View.VISIBLE);
                buttonEdit.setVisibility(View.INVISIBLE);
                scrollViewMedicalEditHistory.invalidate();
            }
        });

        //RadioButton Check Change EVent
        mDiabetesYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    DiabetesValue =1;
                }
                else{
                    DiabetesValue = 0;
                }
            }
        });

        //RadioButton Check Change EVent
        mHypertensionYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    HypertensionValue =1;
                }
                else{
                    HypertensionValue = 0;
                }
            }
        });


        //RadioButton Check Change EVent
        mTBYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    TBValue =1;
                }
                else{
                    TBValue = 0;
                }
            }
        });

        //RadioButton Check Change EVent
        mHeartDiseaseYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    HeartDiseaseValue =1;
                }
                else{
                    HeartDiseaseValue = 0;
                }
            }
        });

        //RadioButton Check Change EVent
        mThallasemiaYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    ThallasemiaValue =1;
                }
                else{
                    ThallasemiaValue = 0;
                }
            }
        });

        // setDetails already sets the button's visibility when a record exists. This check also
        // hides it when there is no record, or when the role or a recorded delivery forbids edits.
        setDetails(mMedicalHistoryCL);
        //Hide edit button for patient, and once the delivery is recorded.
        if(!isEditAllowed()){
            buttonEdit.setVisibility(View.GONE);
        }

        setObsDetail(obstetricCL);


        // The picker first opens on today; after a pick, onDateSet moves these values to the
        // picked date.
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);


        // Returning true consumes every touch on the LMP field, so the date can only be entered
        // through the dialog. Several touch events arrive per tap, and the isAdded check keeps the
        // dialog from being shown twice.
        mEditLMPDetails.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
              if(datePickerDialog ==null)
                datePickerDialog = DatePickerDialog.newInstance(MedicalhistoryFragment.this,year, month, day);
                if (!datePickerDialog.isAdded()) {
                    // Setting the maximum date to now stops an LMP from being picked in the
                    // future.
                    datePickerDialog.setMaxDate(Calendar.getInstance());
                    datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
                }
                return true;
            }
        });

        setScrollViewOnScrollListener();
        return rootView;
    }


    /**
     * datePickerDialog is null when no dialog is pending. The three date fields hold the date the
     * next dialog opens on.
     */
    DatePickerDialog datePickerDialog ;
    private int month;
    private int day;
    private int year;
    /**
     * Runs after onCreateView, so the edit fields already exist. Each validator is attached with
     * auto-validation, and validate is called at once so empty required fields show their error
     * immediately. LMP emptiness is checked separately in the submit handler.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((MaterialEditText)mEditMedicalHistory).addValidator(new RegexpValidator("Please Enter Medical History", RegexPattern.EmptyWithCharacterPattern));
        ((MaterialEditText)mEditMedicalHistory).setAutoValidate(true);
        ((MaterialEditText)mEditMedicalHistory).validate();

        ((MaterialEditText)mEditMenstrualHistory).addValidator(new RegexpValidator("Please enter Menstrual History.", RegexPattern.FullnamePattern));
        ((MaterialEditText)mEditMenstrualHistory).setAutoValidate(true);
        ((MaterialEditText)mEditMenstrualHistory).validate();

        ((MaterialEditText)mEditPreviousCycles).addValidator(new RegexpValidator("Please enter Previous Cycle.", RegexPattern.FullnamePattern));
        ((MaterialEditText)mEditPreviousCycles).setAutoValidate(true);
        ((MaterialEditText)mEditPreviousCycles).validate();


        if(mEditLMPDetails.getText() == null) {
            ((MaterialEditText) mEditLMPDetails).addValidator(new RegexpValidator("Please enter LMP.", RegexPattern.DatePattern));
            ((MaterialEditText) mEditLMPDetails).setAutoValidate(true);
            ((MaterialEditText) mEditLMPDetails).validate();
        }
        else
        {
            ((MaterialEditText) mEditLMPDetails).setAutoValidate(true);
            ((MaterialEditText) mEditLMPDetails).validate();
        }
    }

    /**
     * Kept in a field so that onPause can unregister the same instance that onResume registered.
     */
    BroadcastReceiver _xmppreceiver;
    @Override
    public void onResume() {
        super.onResume();

        // A new receiver is built on each resume and lives only until the matching onPause.
        _xmppreceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // A medical history sync reloads the case first, because the history is looked up
                // by _CaseID, and then refreshes both layouts.
                if (action.equals("elletix.coddleonline.xmpp.action.MEDICALHISTORY")) {

                    //Fetching Case Details
                    CaseAdapter caseAdapter = new CaseAdapter(context);
                    caseAdapter.open();
                    caseCL = caseAdapter.GetDetailsbyPatientID(patientID);
                    caseAdapter.close();
                    //Fetching Medical History Details
                    MedicalHistoryAdapter medicalHistoryAdapter = new MedicalHistoryAdapter(context);
                    medicalHistoryAdapter.open();
                    mMedicalHistoryCL = new MedicalHistoryCL();
                    mMedicalHistoryCL = medicalHistoryAdapter.GetDetailsbyCaseID(caseCL._CaseID);
                    medicalHistoryAdapter.close();
                   setDetails(mMedicalHistoryCL);
                }
                else if (action.equals("elletix.coddleonline.xmpp.action.PATIENT")) {

                    try
                    {
                        // A missing ID extra reads as 0. The update applies only when it matches
                        // the loaded patient's ID. Only the case and medical history are reloaded
                        // here, not the obstetric record.
                        int id = intent.getIntExtra("ID", 0);
                        if(patientDetailsCL.ID == id) {
                            patientID = intent.getStringExtra("PatientID");
                            //Fetching Case Details
                            CaseAdapter caseAdapter = new CaseAdapter(context);
                            caseAdapter.open();
                            caseCL = caseAdapter.GetDetailsbyPatientID(patientID);
                            caseAdapter.close();
                            //Fetching Medical History Details
                            MedicalHistoryAdapter medicalHistoryAdapter = new MedicalHistoryAdapter(context);
                            medicalHistoryAdapter.open();
                            mMedicalHistoryCL = new MedicalHistoryCL();
                            mMedicalHistoryCL = medicalHistoryAdapter.GetDetailsbyCaseID(caseCL._CaseID);
                            medicalHistoryAdapter.close();
                            setDetails(mMedicalHistoryCL);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        log.error("Medical History Fragment Exception :");
                    }
                }
                else if(action.equals("elletix.coddleonline.xmpp.action.OBSTETRIC_CHART")){

                    //Fetching Case Details
                    CaseAdapter caseAdapter = new CaseAdapter(context);
                    caseAdapter.open();
                    caseCL = caseAdapter.GetDetailsbyPatientID(patientID);
                    caseAdapter.close();

                    //Fetching Obstetric Detail
                    ObstetricAdapter obstetricAdapter = new ObstetricAdapter(context);
                    obstetricAdapter.open();
                    obstetricCL = obstetricAdapter.GetDetailsbyCaseID(caseCL._CaseID);
                    obstetricAdapter.close();
                    setObsDetail(obstetricCL);
                }
                else if (action.equals("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS")) {
                    // A delivery update closes the screen for a doctor. For other roles it only
                    // hides the edit button, and only once a delivery row exists for the case.
                    if(UserRoleCL.Role == Roles.DOCTOR){
                        getActivity().finish();

                    }
                    else {
                        DeliveryDetailsAdapter deliveryDetailsAdapter = new DeliveryDetailsAdapter(getActivity().getBaseContext());
                        deliveryDetailsAdapter.open();
                        DeliveryDetails deliveryDetails = deliveryDetailsAdapter.GetDetailsbyCaseID(caseCL._CaseID);
                        deliveryDetailsAdapter.close();

                        if(deliveryDetails !=null){
                            buttonEdit.setVisibility(View.GONE);
                        }
                    }
                }
                else if (action.equals("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS")) {
                    getActivity().finish();
                }
            }
        };

        // The receiver gets exactly the actions added to this filter, and it is registered on the
        // base context, which is the context onPause unregisters from.
        IntentFilter bintentFilter = new IntentFilter("elletix.coddleonline.xmpp.action.MEDICALHISTORY");

        bintentFilter.addAction("elletix.coddleonline.xmpp.action.PATIENT");
        bintentFilter.addAction("elletix.coddleonline.xmpp.action.OBSTETRIC_CHART");
        bintentFilter.addAction("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS");
        bintentFilter.addAction("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS");
        getActivity().getBaseContext().registerReceiver(_xmppreceiver, bintentFilter);

        // The bind lasts only while the fragment is resumed. The connection callbacks do nothing
        // with the binder.
        Intent intent = new Intent(getActivity().getBaseContext(), MainService.class);
        getActivity().bindService(intent, _mainServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onPause() {
        // Undoes both registrations from onResume; each onPause must pair with one onResume.
        getActivity().getBaseContext().unregisterReceiver(_xmppreceiver);
        getActivity().unbindService(_mainServiceConnection);
        super.onPause();
    }

    /**
     * A patient can never edit. Other roles can edit only while no delivery row exists for the
     * current case. The database is queried on every call.
     */
    private boolean isEditAllowed() {
        if (UserRoleCL.Role == Roles.PATIENT)
            return false;
        DeliveryDetailsAdapter deliveryDetailsAdapter = new DeliveryDetailsAdapter(getActivity().getBaseContext());
        deliveryDetailsAdapter.open();
        DeliveryDetails deliveryDetails = deliveryDetailsAdapter.GetDetailsbyCaseID(caseCL._CaseID);
        deliveryDetailsAdapter.close();
        return deliveryDetails == null;
    }

    /**
     * A connection with empty callbacks, used only to hold the bind to MainService open.
     */
    private ServiceConnection _mainServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {

        }
    };

    /**
     * With a record, fills each display view and edit field, checks the matching radio buttons,
     * shows the display layout and sets the edit button from isEditAllowed. Without a record, a
     * patient sees the empty display layout with no edit button, and any other role is taken
     * straight to the edit form.
     */
    private void setDetails(MedicalHistoryCL medicalHistoryCL) {
        if(medicalHistoryCL !=null) {

            //TextView
            mMedicalHistory.setText(medicalHistoryCL._MedicalHistory);
            mEditMedicalHistory.setText(medicalHistoryCL._MedicalHistory);

            // Only 0 shows No; any other byte value shows Yes and checks the Yes radio.
            if(medicalHistoryCL._TB ==0){
                mTB.setText("No");
                mTBNo.setChecked(true);
            }
            else {
                mTB.setText("Yes");
                mTBYes.setChecked(true);
            }

            if(medicalHistoryCL._HeartDisease ==0){
                mHeartDisease.setText("No");
                mHeartDiseaseNo.setChecked(true);
            }
            else {
                mHeartDisease.setText("Yes");
                mHeartDiseaseYes.setChecked(true);
            }
            if(medicalHistoryCL._Thallasemia ==0){
                mThallasemia.setText("No");
                mThallasemiaNo.setChecked(true);
            }
            else {
                mThallasemia.setText("Yes");
                mThallasemiaYes.setChecked(true);
            }

            if(medicalHistoryCL._Hypertension ==0){
                mHyperTension.setText("No");
                mHypertensionNo.setChecked(true);

            }
            else {
                mHyperTension.setText("Yes");
                mHypertensionYes.setChecked(true);
            }

            if(medicalHistoryCL._Diabetes ==0){
                mDiabetes.setText("No");
                mDiabetesNo.setChecked(true);
            }
            else {
                mDiabetes.setText("Yes");
                mDiabetesYes.setChecked(true);
            }

            mSurgicalHistory.setText(medicalHistoryCL._SurgicalHistory);
            mEditSurgicalHistory.setText(medicalHistoryCL._SurgicalHistory);

            mDrugAllergy.setText(medicalHistoryCL._DrugAllergy);
            mEditDrugAllergy.setText(medicalHistoryCL._DrugAllergy);

            mFamilyHistory.setText(medicalHistoryCL._FamilyHistory);
            mEditFamilyHistory.setText(medicalHistoryCL._FamilyHistory);

            mOtherHistory.setText(medicalHistoryCL._Other);
            mEditOtherHistory.setText(medicalHistoryCL._Other);


            // The edit layout is hidden and refreshed so that it is not shown over the display.
            scrollViewMedicalHistory.setVisibility(View.VISIBLE);
            scrollViewMedicalEditHistory.setVisibility(View.GONE);
            buttonEdit.setVisibility(isEditAllowed() ? View.VISIBLE : View.GONE);
            scrollViewMedicalEditHistory.invalidate();
        }
        else {
            if(UserRoleCL.Role == Roles.PATIENT) {
                scrollViewMedicalHistory.setVisibility(View.VISIBLE);
                scrollViewMedicalEditHistory.setVisibility(View.GONE);
                buttonEdit.setVisibility(View.GONE);
                scrollViewMedicalEditHistory.invalidate();
            }
            else {
                scrollViewMedicalHistory.setVisibility(View.GONE);
                scrollViewMedicalEditHistory.setVisibility(View.VISIBLE);
                buttonEdit.setVisibility(View.INVISIBLE);
                scrollViewMedicalEditHistory.invalidate();
            }
        }
    }

    /**
     * Fills the obstetric display views and edit fields from the record. A null record leaves
     * every view as it was.
     */
    protected void setObsDetail(ObstetricCL obstetricCL) {

        if(obstetricCL !=null) {
            mMenstrualHistory.setText(obstetricCL._MenstrualHistory);
            mEditMenstrualHistory.setText(obstetricCL._MenstrualHistory);

            mPreviousCycles.setText(obstetricCL._PreviousCycles);
            mEditPreviousCycles.setText(obstetricCL._PreviousCycles);

            // The database date is formatted for display, and the same text goes into both the
            // display view and the edit view.
            String Edddate = Utility.GetFormatedDateTime(obstetricCL._EDD);
            mEDDDetails.setText(Edddate);
            mEDDEdit.setText(Edddate);

            // _ThisPregnancyType must be non-null here. An empty value selects the hint and shows
            // "---".
            if(obstetricCL._ThisPregnancyType.isEmpty())
            {
                mEditPreganancyType.setSelection(0);
                mPreganancyType.setText("---");
            }
            else
            {
                // ArrayAdapter.getPosition returns -1 for a value not in pregtype, so the
                // selection falls back to 0, the hint, while the display still shows the stored
                // text. A value found at index 1 selects position 2.
                int position = pregapter.getPosition(obstetricCL._ThisPregnancyType);
                mEditPreganancyType.setSelection(position+1);
                mPreganancyType.setText(obstetricCL._ThisPregnancyType);

            }

            // Once the LMP is in the edit field, the submit check that LMP is not empty passes
            // without a new pick.
            String lmpdate = Utility.GetFormatedDateTime(obstetricCL._LMP);
            mLMP.setText(lmpdate);
            mEditLMPDetails.setText(lmpdate);

            mPreviousUseOfContraception.setText(obstetricCL._PreviousUseOfContraception);
            mEditContraception.setText(obstetricCL._PreviousUseOfContraception);

            mPersonalHistory.setText(obstetricCL._PresonalHistory);
            mEditPersonalHistory.setText(obstetricCL._PresonalHistory);
        }
    }

}
