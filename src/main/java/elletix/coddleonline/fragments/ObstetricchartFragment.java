/*
 * Shows one patient's obstetric chart and lets staff edit it. Using the patient ID, it loads the
 * case, the patient details and the obstetric record (found by case ID) from local database
 * adapters. The record fills both a read-only scroll view and an edit scroll view, and the
 * floating button switches between them. Picking an LMP date computes the EDD. Submit saves the
 * record as not uploaded and starts the uploader service. While the fragment is resumed, a
 * broadcast receiver reloads the data when chat-service actions arrive.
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
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFloat;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.MaterialSpinner;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.text.ParseException;
import java.util.Calendar;
import java.util.UUID;

import elletix.coddleonline.R;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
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

public class ObstetricchartFragment extends Fragment {
    Logger log = Log4jHelper.getLogger("Obstetric Chart Fragment");
    ScrollView scrollViewObstetricchart;
    ScrollView scrollViewEditObstetricchart;
    TextView mMenstrualHistory;
    TextView mPreviousCycles;
    TextView mEDDDetails;
    TextView mLMP;
    TextView mPreganancyType;
    TextView mPreviousUseOfContraception;
    TextView mPersonalHistory;
    //***Edit controls****
    EditText mEditMenstrualHistory;
    EditText mEditPreviousCycles;
    EditText mEditLMPDetails;
    EditText mEDDEdit;
    Spinner mEditPreganancyType;
    EditText mEditContraception;
    EditText mEditPersonalHistory;
    //*******Button***********
    ButtonFloat buttonEdit;
    Button btnlSubmit;
    Button btnlCancel;
    //**Data contexts*****
    PatientDetailsCL patientDetailsCL;
    CaseCL caseCL;
    ObstetricCL obstetricCL;
    //Adapters
    ArrayAdapter<String> pregtypeadapter;

    //Patient detail change id
    String patientID;
    /**
     * Android recreates fragments through the no-argument constructor, so in that case patientID
     * is restored in onCreate from the saved bundle.
     */
    public ObstetricchartFragment() {
    }
    /**
     * The same ID string is used as the key for both the case lookup and the patient-details
     * lookup.
     */
    public ObstetricchartFragment(String literal) {
        patientID=literal;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the value written in onSaveInstanceState, so a recreated fragment still refers
        // to the same patient.
        if (savedInstanceState != null)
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
        View rootView = inflater.inflate(R.layout.fragment_obstetricchart, container, false);
        // Order matters: the case is read first because the obstetric record is looked up by the
        // case's ID. The patient details are kept for the ID comparison in the PATIENT broadcast.
        CaseAdapter caseAdapter=new CaseAdapter(getActivity().getApplicationContext());
        caseAdapter.open();
        caseCL=caseAdapter.GetDetailsbyPatientID(patientID);
        caseAdapter.close();

        PatientDetailsAdapter patientDetailsAdapter=new PatientDetailsAdapter(getActivity().getBaseContext());
        patientDetailsAdapter.open();
        patientDetailsCL=patientDetailsAdapter.GetDetailsbyPatientDetailsID(patientID);
        patientDetailsAdapter.close();

        ObstetricAdapter obstetricAdapter=new ObstetricAdapter(getActivity().getBaseContext());
        obstetricAdapter.open();
        // If no case exists, there is no record, and setDetail leaves every view empty.
        obstetricCL=caseCL == null ? null : obstetricAdapter.GetDetailsbyCaseID(caseCL._CaseID);
        obstetricAdapter.close();
        ////Readonly Text fields
        scrollViewObstetricchart = (ScrollView) rootView.findViewById(R.id.scrollViewObstetricChart);
        scrollViewEditObstetricchart = (ScrollView) rootView.findViewById(R.id.scrollViewEditObstetricChart);
        mMenstrualHistory = (TextView) rootView.findViewById(R.id.textViewObstetricMenstrualHistory);
        mPreviousCycles = (TextView) rootView.findViewById(R.id.textViewPreviousCycle);
        mEDDDetails = (TextView) rootView.findViewById(R.id.textViewEDD);
        mLMP = (TextView) rootView.findViewById(R.id.textViewLMP);
        mPreganancyType = (TextView) rootView.findViewById(R.id.textViewThisPreganancyType);
        mPreviousUseOfContraception = (TextView) rootView.findViewById(R.id.textViewPreviousUseOfContraception);
        mPersonalHistory =(TextView) rootView.findViewById(R.id.textViewPersonalHistory);
//Edit controls
        mEditMenstrualHistory =(EditText) rootView.findViewById(R.id.textViewEditMenstrualHistory);
        mEditPreviousCycles =(EditText) rootView.findViewById(R.id.textViewEditPreviousCycles);
        mEditLMPDetails=(EditText) rootView.findViewById(R.id.textViewEditLMPDetails);
        mEDDEdit=(EditText)rootView.findViewById(R.id.textViewEditEDDDetails);
        mEditPreganancyType=(Spinner)rootView.findViewById(R.id.textViewEditThisPreganancyType);
        // Spinner entries come from the pregnancytype string array, and "Select Pregnancy Type" is
        // shown as the hint. Submit treats the hint text as no choice.
        String pregtypea[] = getResources().getStringArray(R.array.pregnancytype);
        pregtypeadapter = new ArrayAdapter<String>(getActivity().getBaseContext(), android.R.layout.simple_spinner_item, pregtypea) ;
        pregtypeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((MaterialSpinner)mEditPreganancyType).setAdapter(pregtypeadapter);
        ((MaterialSpinner)mEditPreganancyType).setHint("Select Pregnancy Type");
        ((MaterialSpinner)mEditPreganancyType).setFloatingLabelText("");
        mEditContraception= (EditText) rootView.findViewById(R.id.textViewEditPreviousUseOfContraception);
        mEditPersonalHistory =(EditText) rootView.findViewById(R.id.textViewEditPersonalHistory);

//////////***Button ***////////////
        buttonEdit = (ButtonFloat) rootView.findViewById(R.id.buttonEdit);
        btnlSubmit =(Button) rootView.findViewById(R.id.btnlSubmit);
        btnlCancel=(Button)rootView.findViewById(R.id.btnlCancel);
        // Patients only see the read-only chart, because the only way into edit mode is hidden.
        if (UserRoleCL.Role == Roles.PATIENT) {
            buttonEdit.setVisibility(View.GONE);
        }
        // Fills both the read-only and the edit views before any listener can fire.
        setDetail(obstetricCL);
//Date picker
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // Touching the LMP field opens a date dialog instead of the keyboard; returning true
        // consumes the event. The dialog is built once and reused. The isShowing check stops the
        // down and up events of one tap from opening it twice. The maximum date is reset to now on
        // each opening, so a future LMP cannot be picked.
        mEditLMPDetails.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                if (d == null) {
                    d = new DatePickerDialog(getActivity(), mDateSetListener, year, month, day);
                }
                if (!d.isShowing()) {
                    d.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
                    d.show();
                }
                return true;
            }
        });
        mEditLMPDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        //Submit
        btnlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is blocked until the menstrual history text passes its regex validator;
                // otherwise focus moves to that field.
                if(!((MaterialEditText)mEditMenstrualHistory).isValidText){
                    mEditMenstrualHistory.requestFocus();
                } else {
                    String currentdt = Utility.currentUTCDateTime();
                    // A new record gets a random UUID, a creation time and flag 1. An existing
                    // record keeps its ID and creation time. Both kinds get a modified time equal
                    // to the same timestamp.
                    if (obstetricCL == null) {
                        obstetricCL = new ObstetricCL();
                        obstetricCL._ObstetricID = UUID.randomUUID().toString();
                        obstetricCL.CreatedDate = currentdt;
                        obstetricCL._flag=1;
                    }
                    // Links the record to the current case and copies that case's patient list
                    // object into it.
                    obstetricCL.CaseID = caseCL._CaseID;
                    obstetricCL.setPatientListCL(caseCL.getPatientListCL());
                    obstetricCL._MenstrualHistory = mEditMenstrualHistory.getText().toString();
                    obstetricCL._PreviousCycles = mEditPreviousCycles.getText().toString();
                    // EDD is read from the read-only view. The date listener and setDetail always
                    // set it to the same text as the edit field. It is converted from display
                    // format to the database format, like LMP below.
                    obstetricCL._EDD = Utility.ConvertDisplaydatetodatabasedate(mEDDDetails.getText().toString());
                    obstetricCL._LMP = Utility.ConvertDisplaydatetodatabasedate(mEditLMPDetails.getText().toString());
                    // The pattern has no regex metacharacters, so this match is an exact
                    // comparison with the hint, which is stored as an empty type.
                    if (((String) mEditPreganancyType.getSelectedItem()).matches("Select Pregnancy Type")) {
                        obstetricCL._ThisPregnancyType = "";
                    } else {
                        obstetricCL._ThisPregnancyType = (String) mEditPreganancyType.getSelectedItem();
                    }
                    obstetricCL._PreviousUseOfContraception = mEditContraception.getText().toString();
                    obstetricCL._PresonalHistory = mEditPersonalHistory.getText().toString();
                    // isUploaded 0 marks the record as pending for the uploader service, which is
                    // started right after the save with the obstetric chart action.
                    obstetricCL.isUploaded = 0;
                    obstetricCL.ModifiedDate = currentdt;

                    ObstetricAdapter obstetricAdapter = new ObstetricAdapter(getActivity().getApplicationContext());
                    obstetricAdapter.open();
                    // One call covers both the new and the existing record, which differ only in
                    // the fields set above.
                    obstetricAdapter.InsertUpdateObstetric(obstetricCL);
                    obstetricAdapter.close();

                    Intent intent = UploderService.newSvcIntent(getActivity().getBaseContext(), "coddleonline.uploader.action.OBSTETRIC_CHART");
                    getActivity().getBaseContext().startService(intent);

                    // Returns to read-only mode and refreshes it from the object just saved, not
                    // from the database.
                    scrollViewObstetricchart.setVisibility(ScrollView.VISIBLE);
                    scrollViewEditObstetricchart.setVisibility(ScrollView.INVISIBLE);
                    buttonEdit.setVisibility(ButtonFloat.VISIBLE);
                    scrollViewObstetricchart.invalidate();
                    setDetail(obstetricCL);

                }
            }
        });


        //Cancel
        btnlCancel.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {


                // Discards edits without saving. Typed text stays in the edit fields until the
                // next Edit press calls setDetail and reloads them from obstetricCL, when a record
                // exists.
                scrollViewObstetricchart.setVisibility(ScrollView.VISIBLE);
                scrollViewEditObstetricchart.setVisibility(ScrollView.INVISIBLE);
                buttonEdit.setVisibility(ButtonFloat.VISIBLE);
                scrollViewObstetricchart.invalidate();
            }
        });


        //Edit button
        buttonEdit.setOnClickListener(new View.OnClickListener()

                                      {
                                          @Override
                                          public void onClick(View v) {
                                              // Entering edit mode reloads the edit fields from
                                              // the stored record, overwriting text left from a
                                              // cancelled edit.
                                              scrollViewObstetricchart.setVisibility(ScrollView.INVISIBLE);
                                              scrollViewEditObstetricchart.setVisibility(ScrollView.VISIBLE);
                                              buttonEdit.setVisibility(ButtonFloat.INVISIBLE);
                                              scrollViewEditObstetricchart.invalidate();
                                              setDetail(obstetricCL);
                                          }
                                      }

        );
        //Regular Expression Validation..................
        ((MaterialEditText)mEditMenstrualHistory).
                addValidator(new RegexpValidator("Please valid data", RegexPattern.FullnamePattern));
        ((MaterialEditText)mEditMenstrualHistory).setAutoValidate(true);
        ((MaterialEditText)mEditMenstrualHistory).validate();
/////Regular Expression Validation..................

        return rootView;
    }
    /**
     * A new receiver is made on each onResume and unregistered in onPause, so broadcasts are
     * handled only while the fragment is in the foreground.
     */
    BroadcastReceiver _xmppreceiver;
    @Override
    public void onResume() {
        super.onResume();
        _xmppreceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                // A chart broadcast reloads the case and the record for the current patient and
                // redraws both views.
                if (action.equals("elletix.coddleonline.xmpp.action.OBSTETRIC_CHART")) {
                    CaseAdapter caseAdapter = new CaseAdapter(context);
                    caseAdapter.open();
                    caseCL = caseAdapter.GetDetailsbyPatientID(patientID);
                    caseAdapter.close();

                    ObstetricAdapter obstetricAdapter = new ObstetricAdapter(context);
                    obstetricAdapter.open();
                    obstetricCL = obstetricAdapter.GetDetailsbyCaseID(caseCL._CaseID);
                    obstetricAdapter.close();
                    setDetail(obstetricCL);
                } else
                if (action.equals("elletix.coddleonline.xmpp.action.PATIENT")) {
                    // Acts only when the broadcast ID equals this fragment's patient-details row
                    // ID (default 0 when absent). It then takes the new patient ID string and
                    // reloads the case and the record under it.
                    int ID = intent.getIntExtra("ID", 0);
                    if(patientDetailsCL.ID==ID){
                     patientID=intent.getStringExtra("PatientID");

                    CaseAdapter caseAdapter = new CaseAdapter(context);
                    caseAdapter.open();
                    caseCL = caseAdapter.GetDetailsbyPatientID(patientID);
                    caseAdapter.close();

                    ObstetricAdapter obstetricAdapter = new ObstetricAdapter(context);
                    obstetricAdapter.open();
                    obstetricCL = obstetricAdapter.GetDetailsbyCaseID(caseCL._CaseID);
                    obstetricAdapter.close();

                }
                }
            }
        };
        IntentFilter bintentFilter = new IntentFilter("elletix.coddleonline.xmpp.action.OBSTETRIC_CHART");
        bintentFilter.addAction("elletix.coddleonline.xmpp.action.PATIENT");

        // Registered on the base context, which is the same context used to unregister in onPause.
        // Binding and unbinding are paired in the same way across onResume and onPause.
        getActivity().getBaseContext().registerReceiver(_xmppreceiver, bintentFilter);
        Intent intent = new Intent(getActivity().getBaseContext(), MainService.class);
        // BIND_AUTO_CREATE keeps MainService created while the fragment is resumed; the connection
        // callbacks do nothing with the binder.
        getActivity().bindService(intent, _mainServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unbindService(_mainServiceConnection);
        getActivity().getBaseContext().unregisterReceiver(_xmppreceiver);
    }
    private ServiceConnection _mainServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {

        }

        public void onServiceDisconnected(ComponentName className) {

        }
    };

    //Date Picker
    private int year;
    private int month;
    private int day;
    /**
     * Built lazily on the first touch of the LMP field and reused after that, so it keeps the date
     * it was first opened with.
     */
    DatePickerDialog d;
    //define date picker
    DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                // Stores the pick so the dialog reopens on it. It builds a Calendar from today
                // with only the date changed; monthOfYear is zero-based, so 5 March arrives as
                // month 2. If calculateEDD throws ParseException, EDD stays "" and both EDD views
                // are cleared. Both the read-only and the edit views are updated.
                public void onDateSet(DatePicker view, int selectyear,
                                      int monthOfYear, int dayOfMonth) {
                    year = selectyear;
                    month = monthOfYear;
                    day = dayOfMonth;
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, selectyear);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DATE, dayOfMonth);
                    String EDD = "";
                    try {
                        EDD =Utility.calculateEDD(calendar.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    mEDDDetails.setText(EDD);
                    mEDDEdit.setText(EDD);
                    String lmpdate = Utility.GetDisplayDate(calendar.getTime());
                    mLMP.setText(lmpdate);
                    mEditLMPDetails.setText(lmpdate);
                }
            };

    static final int DATE_PICKER_ID = 1111;
    /**
     * Does nothing for a null record. Otherwise each value goes to both its read-only view and its
     * edit control. Stored dates are converted with GetFormatedDateTime, and the spinner is set to
     * the position of the stored type in its adapter.
     */
    protected void setDetail(ObstetricCL obstetricCL) {
        if (obstetricCL != null) {
            mMenstrualHistory.setText(obstetricCL._MenstrualHistory);
            mEditMenstrualHistory.setText(obstetricCL._MenstrualHistory);
            mPreviousCycles.setText(obstetricCL._PreviousCycles);
            mEditPreviousCycles.setText(obstetricCL._PreviousCycles);
            String EDDdate= Utility.GetFormatedDateTime(obstetricCL._EDD);
            mEDDDetails.setText(EDDdate);
            mEDDEdit.setText(EDDdate);
            mPreganancyType.setText(obstetricCL._ThisPregnancyType);
            mEditPreganancyType.setSelection(((ArrayAdapter) mEditPreganancyType.getAdapter()).getPosition(obstetricCL._ThisPregnancyType));
            String lmpdate= Utility.GetFormatedDateTime(obstetricCL._LMP);
            mLMP.setText(lmpdate);
            mEditLMPDetails.setText(lmpdate);
            mPreviousUseOfContraception.setText(obstetricCL._PreviousUseOfContraception);
            mEditContraception.setText(obstetricCL._PreviousUseOfContraception);
            mPersonalHistory.setText(obstetricCL._PresonalHistory);
            mEditPersonalHistory.setText(obstetricCL._PresonalHistory);
        }
    }
}
