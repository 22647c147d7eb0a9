/*
 * Shows one patient's stored details in a read-only panel and in an edit panel inside a scrolling
 * fragment, and saves edits to the local database before starting the upload service. onCreateView
 * loads the patient, doctor and case records, wires up the views, validators and buttons, and
 * fills both panels through SetDeatils. The edit button is hidden for the patient role or when the
 * case already has delivery details. From onResume to onPause the fragment holds a broadcast
 * receiver and a binding to MainService; broadcasts either reload the record or close the
 * activity. The married duration is kept as one month count and split into years and months for
 * display.
 */
package elletix.coddleonline.fragments;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.desmond.parallaxviewpager.NotifyingScrollView;
import com.desmond.parallaxviewpager.ScrollViewFragment;
import com.gc.materialdesign.views.ButtonFloat;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.MaterialSpinner;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.util.Calendar;

import elletix.coddleonline.R;
import elletix.coddleonline.activities.PatientProfileActivity;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.DeliveryDetails;
import elletix.coddleonline.database.DeliveryDetailsAdapter;
import elletix.coddleonline.database.DoctorAdapter;
import elletix.coddleonline.database.DoctorCL;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.PatientDetailsCL;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.scrollbar.OnScrollChangedCallback;
import elletix.coddleonline.uploader.UploderService;
import elletix.coddleonline.utility.RegexPattern;
import elletix.coddleonline.utility.Roles;
import elletix.coddleonline.utility.Utility;
import elletix.coddleonline.xmpp.MainService;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class PatientInfoFragment extends ScrollViewFragment {

    /**
     * Log4j logger named for this screen; submit logs through it after starting the upload.
     */
    final Logger log = Log4jHelper.getLogger("PatientInfo Fragment");

    /**
     * Read-only display views, shown while scrollViewPatientProfile is visible.
     */
    TextView mPatientName, mPatientAge, mPatientMobile, mPatientEmail, mPatientAddress;
    TextView mPatientHusbandname, mPatientWifeOccupation, mPatientHusbandOccupation, mPatientMarriedyears, mPatientMarriedmonths, mTVWifeBlood, mTVHusbandBlood;
    TextView mPatientCaseRecordno, mPatientBplno, mBplStatus, mreferenceDoctor, mUserId, mUIDno;

    /**
     * Edit fields, shown while scrollViewPatientEditProfile is visible; SetDeatils fills them from
     * the same record as the display views.
     */
    EditText mEditPatientName, mEditPatientAge, mEditMobile, mEditEmail, mEditAddress, mEditUserId, mEditUIDNo;
    EditText mEditHusbandname, mEditWifeOccupation, mEditHusbandOccupation, mEditMarriedyears, mEditMarriedmonths;
    EditText mEditCaseRecordno, mEditBplno, mEditRefernceDoctor;

    /**
     * badapter backs both blood group spinners, and SetDeatils uses its getPosition to map a
     * stored group back to a spinner position; bpladapter backs the BPL yes/no spinner.
     */
    ArrayAdapter<String> bpladapter, badapter;
    Spinner spinnerBplstatus, spinnerWifeBloodGroup, spinnerHusbandBloodGroup;
    String[] bplstatus, bloodgroup;
    /**
     * The profile and edit layouts are toggled as a pair by the edit, submit and cancel buttons,
     * so exactly one is visible at a time.
     */
    LinearLayout scrollViewPatientProfile, scrollViewPatientEditProfile, linearPatientEditBplno;
    ButtonFloat buttonEdit;
    Button btnlSubmit, btnlCancel;
    /**
     * Loaded in onCreateView. patientDetailsCL and caseCL are replaced when a matching PATIENT
     * broadcast arrives, and submit writes the edit fields into patientDetailsCL in place before
     * saving it.
     */
    PatientDetailsCL patientDetailsCL;
    DoctorCL doctorCL;
    CaseCL caseCL;
    ActionBar actionBar;
    /**
     * Comes from the constructor or from the saved state bundle, and may be replaced by a PATIENT
     * broadcast; it keys the patient and case lookups.
     */
    String patientID;
    /**
     * Set by the three-argument constructor, or taken from getActivity in onCreateView when null;
     * SetDeatils calls RefreshNameAge on it at the end.
     */
    PatientProfileActivity patientProfileActivity;
    /**
     * A new receiver is created in each onResume and unregistered in onPause.
     */
    BroadcastReceiver _xmppreceiver;

    /**
     * Both callbacks do nothing. The binding made in onResume with BIND_AUTO_CREATE creates
     * MainService if needed and keeps it bound until onPause.
     */
    private ServiceConnection _mainServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName className) {

        }
    };

    static final int DATE_PICKER_ID = 1111;
    /**
     * Seeded with today's date in onCreateView and overwritten by mDateSetListener; month is
     * zero-based, as Calendar.MONTH is.
     */
    private int year, month, day;
    OnScrollChangedCallback mOnScrollChangedListener;

    DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectyear, int monthOfYear, int dayOfMonth) {
            // The DatePicker month is zero-based (0 is January), which matches the Calendar.MONTH
            // values stored in onCreateView.
            year = selectyear;
            month = monthOfYear;
            day = dayOfMonth;
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, selectyear);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        }
    };

    /**
     * The framework needs a public no-argument constructor to re-create the fragment. On that path
     * patientID comes from the saved bundle in onCreate, patientProfileActivity from getActivity,
     * and the scroll callback stays null.
     */
    public PatientInfoFragment() {
    }

    /**
     * The values go straight into fields and not into the arguments bundle, so only patientID
     * survives re-creation, through onSaveInstanceState.
     */
    public PatientInfoFragment(String PatientID, OnScrollChangedCallback scrollChangedCallback, PatientProfileActivity profileActivity) {
        patientID = PatientID;
        mOnScrollChangedListener = scrollChangedCallback;
        patientProfileActivity = profileActivity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh fragment has no saved bundle and keeps the constructor's patientID; after
        // re-creation the saved value takes its place.
        if (savedInstanceState != null && savedInstanceState.containsKey("PatientID"))
            patientID = savedInstanceState.getString("PatientID");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current patientID, which a PATIENT broadcast may have changed since
        // construction.
        outState.putString("PatientID", patientID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment must be given an arguments bundle; Bundle.getInt returns 0 if "position" is
        // absent.
        mPosition = getArguments().getInt("position");
        View rootView = inflater.inflate(R.layout.fragment_patientinfo, container, false);
        // The cast requires the host to be a PatientProfileActivity.
        actionBar = ((PatientProfileActivity) getActivity()).getSupportActionBar();
        if (patientProfileActivity == null)
            patientProfileActivity = (PatientProfileActivity) getActivity();

        // Each database adapter is opened, queried once and closed at once, so the records are
        // plain in-memory objects after this point.
        PatientDetailsAdapter patientDetailsAdapter = new PatientDetailsAdapter(getActivity().getBaseContext());
        patientDetailsAdapter.open();
        patientDetailsCL = patientDetailsAdapter.GetDetailsbyPatientDetailsID(patientID);
        patientDetailsAdapter.close();

        DoctorAdapter doctorAdapter = new DoctorAdapter(getActivity().getBaseContext());
        doctorAdapter.open();
        // The doctor lookup uses the patient record's _DocID, so the patient must be loaded first.
        doctorCL = doctorAdapter.GetDetailsbyDoctorID(patientDetailsCL._DocID);
        doctorAdapter.close();

        CaseAdapter caseAdapter = new CaseAdapter(getActivity().getApplicationContext());
        caseAdapter.open();
        // caseCL supplies the case number in SetDeatils and the case ID for the delivery-details
        // lookup below.
        caseCL = caseAdapter.GetDetailsbyPatientID(patientID);
        caseAdapter.close();


        scrollViewPatientProfile = (LinearLayout) rootView.findViewById(R.id.scrollViewPatientProfile);
        scrollViewPatientEditProfile = (LinearLayout) rootView.findViewById(R.id.scrollViewPatientEditProfile);
        linearPatientEditBplno = (LinearLayout) rootView.findViewById(R.id.linearPatientEditBplno);
        buttonEdit = (ButtonFloat) rootView.findViewById(R.id.buttonEdit);
        btnlSubmit = (Button) rootView.findViewById(R.id.btnlSubmit);
        btnlCancel = (Button) rootView.findViewById(R.id.btnlCancel);

        spinnerWifeBloodGroup = (Spinner) rootView.findViewById(R.id.spinnerWifeBloodGroup);
        // The code treats spinner position 0 as the MaterialSpinner hint and shows array item i at
        // position i + 1. Submit reads bloodgroup[position - 1] and SetDeatils selects getPosition
        // + 1.
        bloodgroup = getResources().getStringArray(R.array.bloodgroup);
        badapter = new ArrayAdapter<String>(getActivity().getBaseContext(), android.R.layout.simple_spinner_item, bloodgroup);
        badapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((MaterialSpinner) spinnerWifeBloodGroup).setAdapter(badapter);
        ((MaterialSpinner) spinnerWifeBloodGroup).setHint("Select Patient BloodGroup");
        ((MaterialSpinner) spinnerWifeBloodGroup).setFloatingLabelText("");


        // Shares badapter with the wife's spinner, so both offer the same list and use the same
        // position offset.
        spinnerHusbandBloodGroup = (Spinner) rootView.findViewById(R.id.spinnerHusbandBloodGroup);
        ((MaterialSpinner) spinnerHusbandBloodGroup).setAdapter(badapter);
        ((MaterialSpinner) spinnerHusbandBloodGroup).setHint("Select Husband BloodGroup");
        ((MaterialSpinner) spinnerHusbandBloodGroup).setFloatingLabelText("");

        mPatientName = (TextView) rootView.findViewById(R.id.textViewPatientName);
        mPatientAge = (TextView) rootView.findViewById(R.id.textViewPatientAge);
        mPatientMobile = (TextView) rootView.findViewById(R.id.textViewPatientMobile);
        mPatientEmail = (TextView) rootView.findViewById(R.id.textViewPatientEmail);
        mPatientAddress = (TextView) rootView.findViewById(R.id.textViewPatientAddress);
        mPatientHusbandname = (TextView) rootView.findViewById(R.id.textViewPatientHusbandname);
        mPatientWifeOccupation = (TextView) rootView.findViewById(R.id.textViewPatientWifeOccupation);
        mPatientHusbandOccupation = (TextView) rootView.findViewById(R.id.textViewPatientHusbandOccupation);
        mPatientMarriedyears = (TextView) rootView.findViewById(R.id.textViewPatientMarriedyears);
        mPatientMarriedmonths = (TextView) rootView.findViewById(R.id.textViewPatientMarriedmonths);
        mPatientCaseRecordno = (TextView) rootView.findViewById(R.id.textViewPatientCaseRecordno);
        mPatientBplno = (TextView) rootView.findViewById(R.id.textViewPatientBplno);
        mTVHusbandBlood = (TextView) rootView.findViewById(R.id.textViewPatientHusbandBloodGroup);
        mTVWifeBlood = (TextView) rootView.findViewById(R.id.textViewPatientWifeBloodGroup);
        mBplStatus = (TextView) rootView.findViewById(R.id.textViewPatientBplstatus);

        mEditPatientName = (EditText) rootView.findViewById(R.id.textViewPatientEditName);
        mEditPatientAge = (EditText) rootView.findViewById(R.id.textViewPatientEditAge);
        mEditMobile = (EditText) rootView.findViewById(R.id.textViewPatientEditMobile);
        mEditEmail = (EditText) rootView.findViewById(R.id.textViewPatientEditEmail);
        mEditAddress = (EditText) rootView.findViewById(R.id.textViewPatientEditAddress);
        mEditHusbandname = (EditText) rootView.findViewById(R.id.textViewPatientEditHusbandname);
        mEditWifeOccupation = (EditText) rootView.findViewById(R.id.textViewPatientEditWifeOccupation);
        mEditHusbandOccupation = (EditText) rootView.findViewById(R.id.textViewPatientEditHusbandOccupation);
        mEditMarriedyears = (EditText) rootView.findViewById(R.id.textViewPatientEditMarriedyears);
        mEditMarriedmonths = (EditText) rootView.findViewById(R.id.edittextPatientMarriedmonths);
        mEditCaseRecordno = (EditText) rootView.findViewById(R.id.textViewPatientEditCaseRecordno);
        mEditBplno = (EditText) rootView.findViewById(R.id.textViewPatientEditBplno);
        mEditRefernceDoctor = (EditText) rootView.findViewById(R.id.textViewPatientEditRefernceDoctor);
        mreferenceDoctor = (TextView) rootView.findViewById(R.id.textViewPatientReferenceDoctor);
        mEditUIDNo = (EditText) rootView.findViewById(R.id.textViewEditUIDNo);
        mUIDno = (TextView) rootView.findViewById(R.id.textViewUIDNo);
        mEditUserId = (EditText) rootView.findViewById(R.id.textViewEditUserId);
        mUserId = (TextView) rootView.findViewById(R.id.textViewUserID);

        ((MaterialEditText) mEditPatientAge).addValidator(new RegexpValidator("Enter Age between 10 and 100", RegexPattern.AgePattern));
        ((MaterialEditText) mEditPatientAge).setAutoValidate(true);
        ((MaterialEditText) mEditPatientAge).validate();


        ((MaterialEditText) mEditPatientName).addValidator(new RegexpValidator("Only alphabets and numbers are accepted.", RegexPattern.FullnamePattern));
        ((MaterialEditText) mEditPatientName).setAutoValidate(true);
        ((MaterialEditText) mEditPatientName).validate();

        ((MaterialEditText) mEditMobile).addValidator(new RegexpValidator("Enter 8,10 or 11 digit phone or mobile number.", RegexPattern.PhonenumberPattern));
        ((MaterialEditText) mEditMobile).setAutoValidate(true);
        ((MaterialEditText) mEditMobile).validate();

        ((MaterialEditText) mEditHusbandname).addValidator(new RegexpValidator("Only alphabets and numbers are accepted.", RegexPattern.FullnamePattern));
        ((MaterialEditText) mEditHusbandname).setAutoValidate(false);

        ((MaterialEditText) mEditHusbandOccupation).addValidator(new RegexpValidator("Only alphabets and numbers are accepted.", RegexPattern.FullnamePattern));
        ((MaterialEditText) mEditHusbandOccupation).setAutoValidate(false);

        ((MaterialEditText) mEditWifeOccupation).addValidator(new RegexpValidator("Only alphabets and numbers are accepted.", RegexPattern.FullnamePattern));
        ((MaterialEditText) mEditWifeOccupation).setAutoValidate(false);

        ((MaterialEditText) mEditMarriedyears).addValidator(new RegexpValidator("Please Enter Years between 1 and 100", RegexPattern.MarriedyearsPattern));
        ((MaterialEditText) mEditMarriedyears).setAutoValidate(false);

        ((MaterialEditText) mEditMarriedmonths).addValidator(new RegexpValidator("Please Enter Months between 1 and 11", RegexPattern.MarriedmonthsPattern));
        ((MaterialEditText) mEditMarriedmonths).setAutoValidate(false);


        // The case record number is shown but cannot be edited, and submit never copies it back.
        mEditCaseRecordno.setEnabled(false);


        // Seeds year, month and day with today's date before any date is picked.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        // Assigned here, before setScrollViewOnScrollListener is called at the end of this method.
        mScrollView = (NotifyingScrollView) rootView.findViewById(R.id.relativeLayoutPatientProfile);

        // Email cannot be edited, but submit still copies this field's text, which holds the
        // loaded value, back into the record.
        mEditEmail.setEnabled(false);

        spinnerBplstatus = (Spinner) rootView.findViewById(R.id.spinnerBplstatus);
        // No hint is set on this spinner. The code treats position 0 as "No" and any other
        // position as "Yes", and submit stores the position itself as _BPLStatus.
        bplstatus = getResources().getStringArray(R.array.yesno);
        bpladapter = new ArrayAdapter<String>(getActivity().getBaseContext(), android.R.layout.simple_spinner_item, bplstatus);
        bpladapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((MaterialSpinner) spinnerBplstatus).setAdapter(bpladapter);
        spinnerBplstatus.setSelection(0);

        // Checks run in this order. First the three auto-validated required fields, where focus
        // goes to the first invalid one and nothing is saved. Next the optional fields, which are
        // checked only when non-empty, and the first failure returns. Last, the record is filled,
        // saved and queued for upload, and the panels switch back.
        btnlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean valid = false;
                // isValidText reflects the last auto-validation of name, age and mobile; no new
                // validation runs here.
                if (!((MaterialEditText) mEditPatientName).isValidText) {
                    mEditPatientName.requestFocus();
                } else if (!((MaterialEditText) mEditPatientAge).isValidText) {
                    mEditPatientAge.requestFocus();
                } else if (!((MaterialEditText) mEditMobile).isValidText) {
                    mEditMobile.requestFocus();
                } else {
                    String husbandname;
                    husbandname= mEditHusbandname.getText().toString();
                    // Optional fields have auto-validation off, so validate() runs the regex now.
                    // An empty field skips the check and is saved as an empty string.
                    if (!husbandname.isEmpty()) {
                        valid = ((MaterialEditText) mEditHusbandname).validate();
                        if (!valid) {
                            mEditHusbandname.requestFocus();
                            return;
                        }

                    }
                    // husbandname is reused as scratch space for the text of each optional field
                    // in turn.
                    husbandname=mEditWifeOccupation.getText().toString();
                    if(!husbandname.isEmpty()) {
                        valid = ((MaterialEditText) mEditWifeOccupation).validate();
                        if (!valid) {
                            mEditWifeOccupation.requestFocus();
                            return;
                        }
                    }
                    husbandname=mEditHusbandOccupation.getText().toString();
                    if(!husbandname.isEmpty()) {
                        valid = ((MaterialEditText) mEditHusbandOccupation).validate();
                        if (!valid) {
                            mEditHusbandOccupation.requestFocus();
                            return;
                        }
                    }
                    husbandname=mEditMarriedyears.getText().toString();
                    if(!husbandname.isEmpty()) {
                        valid = ((MaterialEditText) mEditMarriedyears).validate();
                        if (!valid) {
                            mEditMarriedyears.requestFocus();
                            return;
                        }
                        }
                    husbandname = mEditMarriedmonths.getText().toString();
                    if(!husbandname.isEmpty()) {
                        valid = ((MaterialEditText) mEditMarriedmonths).validate();
                        if (!valid) {
                            mEditMarriedmonths.requestFocus();
                            return;
                        }
                    }
                    // Same pattern as the fields above; any failure here also returns before the
                    // record is changed.
                    husbandname = mEditRefernceDoctor.getText().toString();
                    if(!husbandname.isEmpty()) {
                        valid = ((MaterialEditText) mEditRefernceDoctor).validate();
                        if (!valid) {
                            mEditRefernceDoctor.requestFocus();
                            return;
                        }
                    }



                    int selectedposition;
                    patientDetailsCL.patientName = mEditPatientName.getText().toString();
                    // Integer.valueOf throws NumberFormatException for text that is not a decimal
                    // integer, and that would escape this click handler.
                    patientDetailsCL._Age = Integer.valueOf(mEditPatientAge.getText().toString());
                    patientDetailsCL._Address = mEditAddress.getText().toString();
                    patientDetailsCL.Email = mEditEmail.getText().toString();
                    patientDetailsCL._Phone = mEditMobile.getText().toString();
                    patientDetailsCL._HusbandName = mEditHusbandname.getText().toString();
                    // Only the occupations are trimmed; the other text fields are stored as typed.
                    patientDetailsCL._WifeOccupation = mEditWifeOccupation.getText().toString().trim();
                    patientDetailsCL._HusbandOccupation = mEditHusbandOccupation.getText().toString().trim();
                    // The married duration is stored as a total number of months
                    if (mEditMarriedyears.getText().toString().isEmpty() && mEditMarriedmonths.getText().toString().isEmpty()) {
                        patientDetailsCL._MarriedYears = "";
                    } else if (mEditMarriedyears.getText().toString().isEmpty() && !(mEditMarriedmonths.getText().toString().isEmpty())) {
                        patientDetailsCL._MarriedYears = mEditMarriedmonths.getText().toString();
                    } else if (!(mEditMarriedyears.getText().toString().isEmpty()) && mEditMarriedmonths.getText().toString().isEmpty()) {
                        patientDetailsCL._MarriedYears = String.valueOf(Integer.valueOf(mEditMarriedyears.getText().toString()) * 12);
                    } else if (!(mEditMarriedyears.getText().toString().isEmpty()) && !(mEditMarriedmonths.getText().toString().isEmpty())) {
                        // Example: years "2" and months "5" give 2 * 12 + 5 = "29". Years "3"
                        // alone give "36", months "7" alone give "7", and both empty give "".
                        patientDetailsCL._MarriedYears = String.valueOf((Integer.valueOf(mEditMarriedyears.getText().toString()) * 12) + (Integer.valueOf(mEditMarriedmonths.getText().toString())));
                    }
                    patientDetailsCL._ReferenceDoctor = mEditRefernceDoctor.getText().toString();
                    patientDetailsCL._UID = mEditUIDNo.getText().toString();
                    patientDetailsCL._BPLNo = mEditBplno.getText().toString();

                    // Position 0 is the hint and stores an empty group. For example, position 3
                    // stores bloodgroup[2].
                    int position = spinnerHusbandBloodGroup.getSelectedItemPosition();
                    position = spinnerHusbandBloodGroup.getSelectedItemPosition();
                    if (position == 0)
                        patientDetailsCL._HusbandBloodGroup = "";
                    else {
                        String btype = bloodgroup[position - 1];
                        patientDetailsCL._HusbandBloodGroup = btype;
                    }


                    // Same hint offset for the wife's spinner: 0 means no group, and n means
                    // bloodgroup[n - 1].
                    selectedposition = spinnerWifeBloodGroup.getSelectedItemPosition();
                    if (selectedposition == 0)
                        patientDetailsCL._WifeBloodGroup = "";
                    else {
                        String btype = bloodgroup[selectedposition - 1];
                        patientDetailsCL._WifeBloodGroup = btype;
                    }


                    // Stores 0 for "No" and 1 for "Yes", which are the two values SetDeatils tells
                    // apart.
                    patientDetailsCL._BPLStatus = (byte) spinnerBplstatus.getSelectedItemPosition();
                    // isUploaded 0 marks the record as not yet uploaded, and ModifiedDate gets the
                    // current UTC time.
                    patientDetailsCL.isUploaded = 0;

                    String currentdt = Utility.currentUTCDateTime();
                    patientDetailsCL.isUploaded = 0;
                    patientDetailsCL.fetched_all = 1;
                    patientDetailsCL.ModifiedDate = currentdt;


                    // The record is written to the local database before the upload service is
                    // started with the PATIENT_INFO action.
                    PatientDetailsAdapter paAdapter = new PatientDetailsAdapter(getActivity().getApplicationContext());
                    paAdapter.open();
                    paAdapter.InsertUpdatePatientDetailsDetails(patientDetailsCL);
                    paAdapter.close();
                    Intent intent = UploderService.newSvcIntent(getActivity().getBaseContext(), "coddleonline.uploader.action.PATIENT_INFO");
                    getActivity().getBaseContext().startService(intent);
                    log.info("Upload Patient Info Is Done");

                    // Returns to the read-only panel and refills both panels from the edited
                    // record; SetDeatils also refreshes the host's name and age.
                    scrollViewPatientProfile.setVisibility(View.VISIBLE);
                    scrollViewPatientEditProfile.setVisibility(View.GONE);
                    buttonEdit.setVisibility(View.VISIBLE);
                    SetDeatils(patientDetailsCL);
                }
            }

        });

        // Only switches panels back. The edit fields keep any unsaved text until SetDeatils next
        // runs.
        btnlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollViewPatientProfile.setVisibility(View.VISIBLE);
                scrollViewPatientEditProfile.setVisibility(View.GONE);
                buttonEdit.setVisibility(View.VISIBLE);

            }
        });

        // INVISIBLE hides the edit button but keeps its layout space, whereas the other handlers
        // restore it with VISIBLE.
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollViewPatientProfile.setVisibility(View.GONE);
                scrollViewPatientEditProfile.setVisibility(View.VISIBLE);
                buttonEdit.setVisibility(View.INVISIBLE);
            }
        });

        // SetDeatils, called just below, installs a listener with the same behaviour in place of
        // this one.
        spinnerBplstatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int pos, long arg3) {
                // "No" disables the BPL number field and clears both it and the display; "Yes"
                // re-enables the field but leaves its text as it was.
                if (pos == 0) {
                    mEditBplno.setEnabled(false);
                    mBplStatus.setText("No");
                    mPatientBplno.setText("---");
                    mEditBplno.setText("");
                } else {
                    mEditBplno.setEnabled(true);
                    mBplStatus.setText("Yes");

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Fills both panels. caseCL must be loaded by now because SetDeatils reads its case
        // number.
        SetDeatils(patientDetailsCL);

        // Users in the patient role can view details but never get the edit button.
        if (UserRoleCL.Role == Roles.PATIENT) {
            buttonEdit.setVisibility(View.GONE);
        }
        // Once delivery details exist for this case, the edit button is hidden for every role.
        DeliveryDetailsAdapter deliveryDetailsAdapter = new DeliveryDetailsAdapter(getActivity().getBaseContext());
        deliveryDetailsAdapter.open();
        DeliveryDetails deliveryDetails = deliveryDetailsAdapter.GetDetailsbyCaseID(caseCL._CaseID);
        deliveryDetailsAdapter.close();

        if (deliveryDetails != null)
            buttonEdit.setVisibility(View.GONE);

        // Called last, after mScrollView has been found.
        setScrollViewOnScrollListener();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Created anew on each resume so that it pairs with the unregister call in onPause.
        _xmppreceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // A PATIENT broadcast reloads only when its integer "ID" (0 if absent) equals the
                // loaded record's ID. It replaces patientID with the "PatientID" extra and reloads
                // the patient and case, but not the doctor.
                if (action.equals("elletix.coddleonline.xmpp.action.PATIENT")) {
                    int ID = intent.getIntExtra("ID", 0);
                    if (patientDetailsCL.ID == ID) {
                        patientID = intent.getStringExtra("PatientID");
                        PatientDetailsAdapter patientDetailsAdapter = new PatientDetailsAdapter(getActivity().getBaseContext());
                        patientDetailsAdapter.open();
                        patientDetailsCL = patientDetailsAdapter.GetDetailsbyPatientDetailsID(patientID);
                        patientDetailsAdapter.close();

                        CaseAdapter caseAdapter = new CaseAdapter(getActivity().getApplicationContext());
                        caseAdapter.open();
                        caseCL = caseAdapter.GetDetailsbyPatientID(patientID);
                        caseAdapter.close();

                        SetDeatils(patientDetailsCL);
                    }
                } else if (action.equals("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS")) {
                    if (UserRoleCL.Role == Roles.DOCTOR) {
                        getActivity().finish();
                    } else {
                        DeliveryDetailsAdapter deliveryDetailsAdapter = new DeliveryDetailsAdapter(getActivity().getBaseContext());
                        deliveryDetailsAdapter.open();
                        DeliveryDetails deliveryDetails = deliveryDetailsAdapter.GetDetailsbyCaseID(caseCL._CaseID);
                        deliveryDetailsAdapter.close();
                        if (deliveryDetails != null)
                            buttonEdit.setVisibility(View.GONE);
                    }
                } else if (action.equals("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS"))
                    getActivity().finish();
            }
        };
        IntentFilter bintentFilter = new IntentFilter("elletix.coddleonline.xmpp.action.PATIENT");
        bintentFilter.addAction("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS");
        bintentFilter.addAction("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS");
        // Registered on the base context, and onPause unregisters on that same context.
        getActivity().getBaseContext().registerReceiver(_xmppreceiver, bintentFilter);
        Intent intent = new Intent(getActivity().getBaseContext(), MainService.class);
        // BIND_AUTO_CREATE starts MainService if it is not already running, for as long as the
        // binding lasts.
        getActivity().bindService(intent, _mainServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases what onResume acquired, so the binding and the receiver are held only while the
        // fragment is resumed.
        getActivity().unbindService(_mainServiceConnection);
        getActivity().getBaseContext().unregisterReceiver(_xmppreceiver);
    }

    /**
     * Copies one record into both the display views and the edit fields. It also splits the
     * married month count, selects the spinners, sets the BPL state and installs the BPL listener.
     * Any exception in the try is printed and swallowed, leaving the remaining views unchanged.
     * The parameter hides the field of the same name.
     */
    private void SetDeatils(PatientDetailsCL patientDetailsCL) {
        try {
            mPatientName.setText(patientDetailsCL.patientName);
            mEditPatientName.setText(patientDetailsCL.patientName);
            mPatientAge.setText(String.valueOf(patientDetailsCL._Age));
            mEditPatientAge.setText(String.valueOf(patientDetailsCL._Age));
            mPatientMobile.setText(patientDetailsCL._Phone);
            mEditMobile.setText(patientDetailsCL._Phone);
            mPatientEmail.setText(patientDetailsCL.Email);
            mEditEmail.setText(patientDetailsCL.Email);
            mPatientAddress.setText(patientDetailsCL._Address);
            mEditAddress.setText(patientDetailsCL._Address);
            mPatientHusbandname.setText(patientDetailsCL._HusbandName);
            mEditHusbandname.setText(patientDetailsCL._HusbandName);
            mPatientWifeOccupation.setText(patientDetailsCL._WifeOccupation);
            mEditWifeOccupation.setText(patientDetailsCL._WifeOccupation);
            mPatientHusbandOccupation.setText(patientDetailsCL._HusbandOccupation);
            mEditHusbandOccupation.setText(patientDetailsCL._HusbandOccupation);
            // The case number comes from the caseCL field, not from the parameter.
            mPatientCaseRecordno.setText(caseCL._CaseNo);
            mEditCaseRecordno.setText(caseCL._CaseNo);
            mPatientBplno.setText(patientDetailsCL._BPLNo);
            mEditBplno.setText(patientDetailsCL._BPLNo);
            mreferenceDoctor.setText(patientDetailsCL._ReferenceDoctor);
            mUIDno.setText(patientDetailsCL._UID);
            mEditUIDNo.setText(patientDetailsCL._UID);
            mUserId.setText(patientDetailsCL.userID);
            mEditUserId.setText(patientDetailsCL.userID);
            mEditRefernceDoctor.setText(patientDetailsCL._ReferenceDoctor);

            // _MarriedYears holds the total number of months
            int marriedyears = 0, marriedmonths = 0;
            try {
                // Example: "29" gives 29 / 12 = 2 years and 29 % 12 = 5 months. A non-numeric
                // value throws, is caught, and leaves the count at 0.
                marriedyears = Integer.valueOf(patientDetailsCL._MarriedYears) / 12;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                marriedmonths = Integer.valueOf(patientDetailsCL._MarriedYears) % 12;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Together with the next check, this means months are always shown, "0" included,
            // while years show blank when zero. For example, "12" shows years "1" and months "0",
            // and "7" shows years blank and months "7".
            if (marriedmonths == 0) {
                mPatientMarriedmonths.setText(String.valueOf(marriedmonths));
                mEditMarriedmonths.setText(String.valueOf(marriedmonths));
            }

            if (marriedmonths != 0) {
                mPatientMarriedmonths.setText(String.valueOf(marriedmonths));
                mEditMarriedmonths.setText(String.valueOf(marriedmonths));
            }

            if (marriedyears != 0) {
                mPatientMarriedyears.setText(String.valueOf(marriedyears));
                mEditMarriedyears.setText(String.valueOf(marriedyears));
            } else {
                mPatientMarriedyears.setText("");
                mEditMarriedyears.setText("");
            }

            // An empty group selects the hint and shows "---". Otherwise getPosition + 1 skips the
            // hint. A value not in the array gets -1 from getPosition, which selects the hint
            // while the view still shows the stored text.
            if (patientDetailsCL._WifeBloodGroup.isEmpty()) {
                spinnerWifeBloodGroup.setSelection(0);
                mTVWifeBlood.setText("---");
            } else {
                int position = badapter.getPosition(patientDetailsCL._WifeBloodGroup);
                spinnerWifeBloodGroup.setSelection(position + 1);
                mTVWifeBlood.setText(patientDetailsCL._WifeBloodGroup);
            }

            // Same mapping for the husband's blood group.
            if (patientDetailsCL._HusbandBloodGroup.isEmpty()) {
                spinnerHusbandBloodGroup.setSelection(0);
                mTVHusbandBlood.setText("---");
            } else {
                int position = badapter.getPosition(patientDetailsCL._HusbandBloodGroup);
                spinnerHusbandBloodGroup.setSelection(position + 1);
                mTVHusbandBlood.setText(patientDetailsCL._HusbandBloodGroup);
            }


            // Status 0 shows "No" and disables and clears the BPL number; any other value selects
            // "Yes" and keeps the stored number.
            if (patientDetailsCL._BPLStatus == 0) {
                spinnerBplstatus.setSelection(0);
                mBplStatus.setText("No");
                mEditBplno.setEnabled(false);
                mPatientBplno.setText("---");
                mEditBplno.setText("");
            } else {
                spinnerBplstatus.setSelection(1);
                mBplStatus.setText("Yes");
                mEditBplno.setEnabled(true);
            }


            // Installed again on every call, replacing the listener set in onCreateView with one
            // that behaves the same way.
            spinnerBplstatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    if (position == 0) {
                        mBplStatus.setText("No");
                        mEditBplno.setEnabled(false);
                        mPatientBplno.setText("---");
                        mEditBplno.setText("");
                    } else {
                        mBplStatus.setText("Yes");
                        mEditBplno.setEnabled(true);


                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so the host's name and age are refreshed even if filling the views
        // failed; patientProfileActivity must be set by this point.
        patientProfileActivity.RefreshNameAge(patientDetailsCL.patientName, String.valueOf(patientDetailsCL._Age));
    }
}
