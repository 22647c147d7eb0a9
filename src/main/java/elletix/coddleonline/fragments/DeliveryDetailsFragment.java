/*
 * Shows and edits one patient's delivery record and up to three infant records linked to the same
 * case. onCreateView loads the patient, case and delivery rows through the database adapters and
 * binds the views. It then fills a read-only panel and an edit panel through setDetails, which
 * calls FillRows to load the infants into the expandable list and the infant edit fields. The
 * floating edit button, Cancel and Submit switch between the two panels. Submit validates the edit
 * fields, writes the delivery and infant rows with isUploaded set to 0, sets the patient's
 * isDischarged flag and starts the upload service. Between onResume and onPause a broadcast
 * receiver reloads the screen or closes it when XMPP actions arrive.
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
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFloat;
import com.gc.materialdesign.views.CheckBox;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.MaterialSpinner;
import com.rengwuxian.materialedittext.validation.RegexpValidator;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import elletix.coddleonline.R;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.DeliveryDetails;
import elletix.coddleonline.database.DeliveryDetailsAdapter;
import elletix.coddleonline.database.InfantDetails;
import elletix.coddleonline.database.InfantDetailsAdapter;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.PatientDetailsCL;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.rows.ExpandableListAdapter;
import elletix.coddleonline.rows.InfantDetailsRow;
import elletix.coddleonline.rows.Row;
import elletix.coddleonline.uploader.UploderService;
import elletix.coddleonline.utility.RegexPattern;
import elletix.coddleonline.utility.Roles;
import elletix.coddleonline.utility.Utility;
import elletix.coddleonline.xmpp.MainService;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

/**
 * Implements DatePickerDialog.OnDateSetListener so the delivery date picker can report straight
 * back to onDateSet on this fragment.
 */
public class DeliveryDetailsFragment extends Fragment implements DatePickerDialog.OnDateSetListener {
    /**
     * The first view is the read-only panel and the second is the edit panel. The edit button,
     * Cancel and Submit switch their visibility so that only one of them is shown at a time.
     */
    ScrollView scrollViewDeliveryDetails, scrollViewEditDeliveryDetails;
    TextView mDeliveryDate, mSelectDeliveryType, mIndication, mInduction,
            mPostpartum, mBreast, mPA, mEPI, mContraceptionAdvised, mNotes,
            mPlaceofDelivery, mDeliveryType, mWeight, mBaby,mtextViewMTPYesNo;
    EditText mEditDeliveryDate, mEditIndication, mEditInduction,
            mEditPostpartum, mEditBreast, mEditPA, mEditEPI,
            mEditContraceptionAdvised, mEditNotes, mEditPlaceofDelivery,
            mEditinfantweight, mEditinfantAnamolies, mEditinfantBabyFeeding,
            mEditDeliveryTime,mEditinfantweight2, mEditinfantAnamolies2, mEditinfantBabyFeeding2,
            mEditDeliveryTime2,mEditinfantweight3, mEditinfantAnamolies3, mEditinfantBabyFeeding3,
            mEditDeliveryTime3;
    Button btnlSubmit, btnlCancel;
    /**
     * Labels from R.array.deliverytype. The code treats spinner position 0 as no choice and maps
     * position p to delivery[p - 1]. For example, position 2 maps to the second label, and
     * setDetails reverses this with getPosition(label) + 1.
     */
    String[] delivery;
    ArrayAdapter<String> dadapter;
    /**
     * Loaded three times in onCreateView from the same resource. After onCreateView, gadapter
     * holds the adapter built for the third gender spinner, and FillRows uses that adapter's
     * getPosition for all three spinners.
     */
    String[] gender;
    ArrayAdapter<String> gadapter;
    ButtonFloat buttonEdit;
    CheckBox maddinfantCheckbox;
    /**
     * One InfantDetailsRow per stored infant. FillRows clears and rebuilds the list, and the
     * ExpandableListAdapter reads it by reference.
     */
    List<Row> rows;
    private ExpandableListView expandableListView1;
    RadioButton mradioMTPYes;
    RadioButton mradioMTPNo;
    Spinner mspinnerDeliverytype, mspinnerChild1Gender,mspinnerChild2Gender,mspinnerChild3Gender;
    LinearLayout infant1, infant2, infant3;
    PatientDetailsCL patientDetailsCL;
    /**
     * year through minute are seeded with the current date and time in onCreateView and are
     * overwritten by each picker callback. They only affect a dialog when it is first created,
     * because the dialogs are cached. For example, if a time is set with t1, t2 opens at that time
     * if it has not yet been created.
     */
    private int year;
    private int month;
    private int day;
    private int hourOfDay;
    private int minute;
    /**
     * The dialogs are created lazily on the first touch of their field and are reused afterwards,
     * so each one keeps its own last state.
     */
    DatePickerDialog d;
    TimePickerDialog t1, t2, t3;
    /**
     * Key for every patient, case and infant lookup. It comes from the one-argument constructor or
     * from the saved instance state, and a PATIENT broadcast for the same record ID can replace
     * it.
     */
    String patientID;
    /**
     * Passed to the ExpandableListAdapter when it is built. The field is never changed after that.
     */
    boolean allowedit = false;
    private ExpandableListAdapter adapter;
    /**
     * Group titles of the form "Child : n", shared by reference with the list adapter. FillRows
     * must clear this list together with rows so that headers and rows stay paired by index.
     */
    private List<String> _listDataHeader = new ArrayList<String>();
    /**
     * A new receiver is created and registered on each onResume and unregistered in onPause, so
     * only one receiver is registered at a time.
     */
    BroadcastReceiver _xmppreceiver;
    static final int DATE_PICKER_ID = 1111;
    /**
     * Set to 1 while the Yes radio is checked and to 0 when it is unchecked, and copied into
     * deliveryDetails._MTP on Submit. When setDetails checks the Yes radio, the listener runs and
     * sets this to 1.
     */
    byte MTPValue=0;

    /**
     * caseCL and deliveryDetails start out null. On Submit, a null deliveryDetails or infant
     * record is created with a fresh UUID, while a loaded one is changed in place and written back
     * under its existing ID.
     */
    CaseCL caseCL;
    DeliveryDetails deliveryDetails;
    InfantDetails infantDetails1,infantDetails2,infantDetails3;
    /**
     * Log4j logger used for upload starts, added rows and receiver errors.
     */
    Logger log= Log4jHelper.getLogger("Delivery Details Fragment");
    /**
     * No-argument constructor for recreation by the framework. In that case patientID is restored
     * in onCreate from the state saved in onSaveInstanceState.
     */
    public DeliveryDetailsFragment() {
    }

    /**
     * patientID is kept only in a field, not in an arguments Bundle, so it survives recreation
     * only through onSaveInstanceState.
     */
    public DeliveryDetailsFragment(String patientID) {
        this.patientID = patientID;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved Bundle exists only when the fragment is recreated. A first creation keeps the
        // value set by the constructor.
        if (savedInstanceState != null)
            patientID = savedInstanceState.getString("PatientID");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current patientID, which may have been replaced by a PATIENT broadcast, so
        // that onCreate can restore it.
        outState.putString("PatientID", patientID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_deliverydetails, container, false);

        // Each adapter is opened just for one query and closed right after. The delivery lookup
        // uses caseCL._CaseID, so the case must be loaded before the delivery details.
        PatientDetailsAdapter patientDetailsAdapter = new PatientDetailsAdapter(getActivity().getBaseContext());
        patientDetailsAdapter.open();
        patientDetailsCL =patientDetailsAdapter.GetDetailsbyPatientDetailsID(patientID);
        patientDetailsAdapter.close();
        CaseAdapter caseAdapter = new CaseAdapter(getActivity().getApplicationContext());
        caseAdapter.open();
        caseCL = caseAdapter.GetDetailsbyPatientID(patientID);
        caseAdapter.close();
        DeliveryDetailsAdapter deliveryDetailsAdapter=new DeliveryDetailsAdapter(getActivity().getBaseContext());
        deliveryDetailsAdapter.open();
        deliveryDetails=deliveryDetailsAdapter.GetDetailsbyCaseID(caseCL._CaseID);
        deliveryDetailsAdapter.close();
        // Both panels are built from the same layout. The visibility set in the layout decides
        // which panel shows first.
        scrollViewDeliveryDetails = (ScrollView) rootView.findViewById(R.id.scrollViewDelivery);
        scrollViewEditDeliveryDetails = (ScrollView) rootView.findViewById(R.id.scrollViewEditDelivery);
        mDeliveryDate = (TextView) rootView.findViewById(R.id.textViewDeliveryDate);
        mradioMTPYes= (RadioButton) rootView.findViewById(R.id.radioMtpYes);
        mradioMTPNo= (RadioButton) rootView.findViewById(R.id.radioMtpNo);
        mtextViewMTPYesNo=(TextView)rootView.findViewById(R.id.textViewMTPYesNo);
        mSelectDeliveryType = (TextView) rootView.findViewById(R.id.textViewSelectDeliveryType);
        mIndication = (TextView) rootView.findViewById(R.id.textViewIndication);
        mInduction = (TextView) rootView.findViewById(R.id.textViewInduction);
        mPostpartum = (TextView) rootView.findViewById(R.id.textViewPostpartum);
        mBreast = (TextView) rootView.findViewById(R.id.textViewBreast);
        mPA = (TextView) rootView.findViewById(R.id.textViewPA);
        mEPI = (TextView) rootView.findViewById(R.id.textViewEPI);
        mContraceptionAdvised = (TextView) rootView.findViewById(R.id.textViewContraceptionAdvised);
        mNotes = (TextView) rootView.findViewById(R.id.textViewNotes);
        mPlaceofDelivery = (TextView) rootView.findViewById(R.id.textViewPlaceofDelivery);
        mDeliveryType = (TextView) rootView.findViewById(R.id.textViewDeliveryType);
        mEditDeliveryDate = (EditText) rootView.findViewById(R.id.edittextViewDeliveryDate);
        mEditIndication = (EditText) rootView.findViewById(R.id.textViewSurgicalIndication);
        mEditInduction = (EditText) rootView.findViewById(R.id.textViewEditInduction);
        mEditPostpartum = (EditText) rootView.findViewById(R.id.textViewEditPostpartum);
        mEditBreast = (EditText) rootView.findViewById(R.id.textViewEditBreast);
        mEditPA = (EditText) rootView.findViewById(R.id.textViewEditPA);
        mEditEPI = (EditText) rootView.findViewById(R.id.textViewEditEPI);
        mEditContraceptionAdvised = (EditText) rootView.findViewById(R.id.textViewEditContraceptionAdvised);
        mEditNotes = (EditText) rootView.findViewById(R.id.textViewEditNotes);
        mEditPlaceofDelivery = (EditText) rootView.findViewById(R.id.textViewEditPlaceofDelivery);

        mspinnerDeliverytype = (Spinner) rootView.findViewById(R.id.spinnerDeliverytype);
        // The adapter wraps the plain label array. The code treats MaterialSpinner position 0 as
        // the hint, so stored labels are selected at their array index plus one.
        delivery = getResources().getStringArray(R.array.deliverytype);
        dadapter = new ArrayAdapter<String>(getActivity().getBaseContext(),
                android.R.layout.simple_spinner_item, delivery);
        dadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((MaterialSpinner) mspinnerDeliverytype).setAdapter(dadapter);
        ((MaterialSpinner) mspinnerDeliverytype).setHint("Select Delivery Type");
        ((MaterialSpinner) mspinnerDeliverytype).setFloatingLabelText("");
        // Making the spinner focusable in touch mode lets it receive focus.
        mspinnerDeliverytype.setFocusable(true);
        mspinnerDeliverytype.setFocusableInTouchMode(true);

        // Each of the three gender spinners gets its own adapter over the same gender labels, with
        // the same hint text.
        mspinnerChild1Gender = (Spinner) rootView.findViewById(R.id.spinnerGender);
        gender = getResources().getStringArray(R.array.gender);
        gadapter = new ArrayAdapter<String>(getActivity().getBaseContext(),
                android.R.layout.simple_spinner_item, gender);
        gadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((MaterialSpinner) mspinnerChild1Gender).setAdapter(gadapter);
        ((MaterialSpinner) mspinnerChild1Gender).setHint("Select Gender");
        ((MaterialSpinner) mspinnerChild1Gender).setFloatingLabelText("");
        mspinnerChild1Gender.setFocusable(true);
        mspinnerChild1Gender.setFocusableInTouchMode(true);

        mspinnerChild2Gender = (Spinner) rootView.findViewById(R.id.spinnerGender2);
        gender = getResources().getStringArray(R.array.gender);
        gadapter = new ArrayAdapter<String>(getActivity().getBaseContext(),
                android.R.layout.simple_spinner_item, gender);
        gadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((MaterialSpinner) mspinnerChild2Gender).setAdapter(gadapter);
        ((MaterialSpinner) mspinnerChild2Gender).setHint("Select Gender");
        ((MaterialSpinner) mspinnerChild2Gender).setFloatingLabelText("");
        mspinnerChild2Gender.setFocusable(true);
        mspinnerChild2Gender.setFocusableInTouchMode(true);

        mspinnerChild3Gender = (Spinner) rootView.findViewById(R.id.spinnerGender3);
        gender = getResources().getStringArray(R.array.gender);
        gadapter = new ArrayAdapter<String>(getActivity().getBaseContext(),
                android.R.layout.simple_spinner_item, gender);
        gadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((MaterialSpinner) mspinnerChild3Gender).setAdapter(gadapter);
        ((MaterialSpinner) mspinnerChild3Gender).setHint("Select Gender");
        ((MaterialSpinner) mspinnerChild3Gender).setFloatingLabelText("");
        mspinnerChild3Gender.setFocusable(true);
        mspinnerChild3Gender.setFocusableInTouchMode(true);

        // The checkbox controls whether the second and third infant sections are shown, and its
        // state becomes deliveryDetails._Baby on Submit.
        maddinfantCheckbox=(CheckBox)rootView.findViewById(R.id.AddInfantcheckBox);

        mEditinfantweight=(EditText)rootView.findViewById(R.id.textViewInfantWeight);
        mEditinfantweight2=(EditText)rootView.findViewById(R.id.textViewInfantWeight2);
        mEditinfantweight3=(EditText)rootView.findViewById(R.id.textViewInfantWeight3);

        mEditinfantAnamolies = (EditText) rootView.findViewById(R.id.textViewAnamolies);
        mEditinfantAnamolies2 = (EditText) rootView.findViewById(R.id.textViewAnamolies2);
        mEditinfantAnamolies3 = (EditText) rootView.findViewById(R.id.textViewAnamolies3);

        mEditinfantBabyFeeding=(EditText)rootView.findViewById(R.id.EdittextViewBabyFeeding);
        mEditinfantBabyFeeding2=(EditText)rootView.findViewById(R.id.EdittextViewBabyFeeding2);
        mEditinfantBabyFeeding3=(EditText)rootView.findViewById(R.id.EdittextViewBabyFeeding3);

        mEditDeliveryTime=(EditText)rootView.findViewById(R.id.edittextViewDeliveryTime);
        mEditDeliveryTime2=(EditText)rootView.findViewById(R.id.edittextViewDeliveryTime2);
        mEditDeliveryTime3=(EditText)rootView.findViewById(R.id.edittextViewDeliveryTime3);


        mspinnerChild2Gender.setPrompt("Select Gender");

        // infant1 holds the first infant's fields and is made visible below. infant2 and infant3
        // follow the checkbox.
        infant1=(LinearLayout)rootView.findViewById(R.id.linearEditInfantALL);
        infant2=(LinearLayout)rootView.findViewById(R.id.linearEditInfant2);
        infant3=(LinearLayout)rootView.findViewById(R.id.linearEditInfant3);

        ((MaterialEditText)mEditDeliveryDate).addValidator(new RegexpValidator("Please Enter Date.", RegexPattern.DatePattern));
        ((MaterialEditText)mEditDeliveryDate).setAutoValidate(true);

        ((MaterialEditText)mEditDeliveryTime).addValidator(new RegexpValidator("Please Enter Time.", RegexPattern.EmptyPattern));
        ((MaterialEditText)mEditDeliveryTime).setAutoValidate(true);

        ((MaterialEditText)mEditinfantweight).addValidator(new RegexpValidator("Please Enter Weight.", RegexPattern.ChildWeight));
        ((MaterialEditText)mEditinfantweight).setAutoValidate(true);

        ((MaterialEditText)mEditinfantAnamolies).addValidator(new RegexpValidator("Please Enter Anamolies.", RegexPattern.EmptyPattern));
        ((MaterialEditText)mEditinfantAnamolies).setAutoValidate(true);

        // Created before the adapter so that the adapter holds this same list instance, which
        // FillRows later refills.
        rows = new ArrayList<>();
        expandableListView1 = (ExpandableListView) rootView.findViewById(R.id.expandableListView1);

        // Only the Yes radio has a listener. MTPValue follows its checked state.
        mradioMTPYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    MTPValue =1;
                }else {
                    MTPValue=0;
                }
            }
        });

        buttonEdit = (ButtonFloat) rootView.findViewById(R.id.buttonEdit);
        btnlSubmit = (Button)rootView.findViewById(R.id.btnlSubmit);
        btnlCancel = (Button)rootView.findViewById(R.id.btnlCancel);

        // A patient cannot open the edit panel and cannot change the date field. Every other role
        // keeps the edit button.
        if(UserRoleCL.Role== Roles.PATIENT){
            buttonEdit.setVisibility(View.GONE);
            mEditDeliveryDate.setEnabled(false);
        }

        // The adapter keeps references to rows and _listDataHeader, so later changes to them show
        // up after notifyDataSetChanged.
        adapter = new ExpandableListAdapter(rows,
                getActivity().getApplicationContext(), _listDataHeader,allowedit);
        expandableListView1.setAdapter(adapter);

        // When no delivery row exists yet, both panels stay empty and the first Submit creates the
        // record.
        if(deliveryDetails!=null) {
            setDetails(deliveryDetails);
        }

        // Seeds the picker start values with the current date and time. This runs after
        // setDetails, so a loaded delivery date does not change where the date picker opens.
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        hourOfDay=c.get(Calendar.HOUR_OF_DAY);
        minute=c.get(Calendar.MINUTE);
        // The first infant section is always shown. The checkbox listener toggles only the second
        // and third sections.
        infant1.setVisibility(View.VISIBLE);
        maddinfantCheckbox.setOncheckListener(new CheckBox.OnCheckListener() {
            @Override
            public void onCheck(boolean check) {
                if (check) {
                    infant2.setVisibility(View.VISIBLE);
                    infant3.setVisibility(View.VISIBLE);
                } else {
                    infant2.setVisibility(View.GONE);
                    infant3.setVisibility(View.GONE);
                }
            }
        });

        // Opens the date picker on touch instead of typing. The isAdded check keeps the dialog
        // from being shown twice when more than one touch event arrives while it is open.
        // Returning false lets the EditText handle the touch as usual.
        mEditDeliveryDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (d == null) {
                    d = DatePickerDialog.newInstance(DeliveryDetailsFragment.this, year, month, day);

                }
                if (!d.isAdded()) {
                    // Caps the selectable date at the current moment, so a delivery date cannot be
                    // in the future.
                    d.setMaxDate(Calendar.getInstance());
                    d.show(getActivity().getFragmentManager(), "Datepickerdialog");
                }
                return false;
            }
        });

        // Same touch pattern as the date field, for the first infant's time. t1 reports to
        // timepickerListener, which fills mEditDeliveryTime.
        mEditDeliveryTime.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v,  MotionEvent event) {
                if (t1 == null) {
                    // The last argument false asks the picker for a 12-hour dial. The listener
                    // still writes the result in 24-hour HH:mm.
                    t1 = TimePickerDialog.newInstance(timepickerListener,hourOfDay,minute,false);
                }
                if (!t1.isAdded()) {
                            t1.show(getActivity().getFragmentManager(), "Timepickerdialog");
                }
                return false;
            }
        });
        // Same pattern for the second infant, through t2 and timepickerListener2.
        mEditDeliveryTime2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v,  MotionEvent event) {
                if (t2 == null) {
                    t2 = TimePickerDialog.newInstance(timepickerListener2,hourOfDay,minute,false);
                }
                if (!t2.isAdded()) {
                    t2.show(getActivity().getFragmentManager(), "Timepickerdialog");
                }
                return false;
            }
        });
        // Same pattern for the third infant, through t3 and timepickerListener3.
        mEditDeliveryTime3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (t3 == null) {
                    t3 = TimePickerDialog.newInstance(timepickerListener3,hourOfDay,minute,false);
                }
                if (!t3.isAdded()) {
                    t3.show(getActivity().getFragmentManager(), "Timepickerdialog");
                }
                return false;
            }
        });


        // Submit validates in a fixed order: delivery date, then infant 1, 2 and 3. The first
        // invalid field gets focus and the handler returns before anything is written, so a failed
        // check leaves the database untouched.
        btnlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delivery date is the only field that must be valid. Its validator checks it
                // against RegexPattern.DatePattern.
                boolean dvalid= ((MaterialEditText) mEditDeliveryDate).validate();
                if(!dvalid){
                    mEditDeliveryDate.requestFocus();
                }else {
                    String deliverytype;
                    // Maps the spinner position back to a label. Position 0, the hint, stores an
                    // empty string, and position p stores delivery[p - 1].
                    int selectedposition=mspinnerDeliverytype.getSelectedItemPosition();
                    if(selectedposition==0){
                        deliverytype="";
                    }else {
                        deliverytype=delivery[selectedposition-1];
                    }
                    // Optional fields are validated only when they hold text, so a blank infant
                    // time, weight, anomaly or feeding field passes.
                    if(!mEditDeliveryTime.getText().toString().isEmpty()){
                        boolean valid= ((MaterialEditText) mEditDeliveryTime).validate();
                        if(!valid){
                            mEditDeliveryTime.requestFocus();
                            return;
                        }else {
                            if(!((MaterialEditText) mEditDeliveryTime).validate()){
                                mEditDeliveryTime.requestFocus();
                                return;
                            }
                        }
                    }
                    if(!mEditinfantweight.getText().toString().isEmpty()){
                        boolean valid= ((MaterialEditText) mEditinfantweight).validate();
                        if(!valid){
                            mEditinfantweight.requestFocus();
                            return;
                        }else {
                            if(!((MaterialEditText) mEditinfantweight).validate()){
                                mEditinfantweight.requestFocus();
                                return;
                            }
                        }
                    }
                    if(!mEditinfantAnamolies.getText().toString().isEmpty()){
                        boolean valid= ((MaterialEditText) mEditinfantAnamolies).validate();
                        if(!valid){
                            mEditinfantAnamolies.requestFocus();
                            return;
                        }else {
                            if(!((MaterialEditText) mEditinfantAnamolies).validate()){
                                mEditinfantAnamolies.requestFocus();
                                return;
                            }
                        }
                    }
                    if(!mEditinfantBabyFeeding.getText().toString().isEmpty()){
                        boolean valid= ((MaterialEditText) mEditinfantBabyFeeding).validate();
                        if(!valid){
                            mEditinfantBabyFeeding.requestFocus();
                            return;
                        }else {
                            if(!((MaterialEditText) mEditinfantBabyFeeding).validate()){
                                mEditinfantBabyFeeding.requestFocus();
                                return;
                            }
                        }
                    }
                    // When infant 1 was already loaded, its gender is updated from the spinner
                    // using the same position-minus-one mapping as the delivery type.
                    int genderposition=mspinnerChild1Gender.getSelectedItemPosition();
                    if (infantDetails1 != null) {
                        if(genderposition==0){
                            infantDetails1._gender="";
                        }else {
                            String gentype=gender[genderposition-1];
                            infantDetails1._gender=gentype;
                        }
                    }
                    // The second infant's fields are checked only when at least one of its four
                    // text fields holds text. A blank section is skipped entirely.
                    if (!mEditinfantweight2.getText().toString().isEmpty() ||
                            !mEditinfantAnamolies2.getText().toString().isEmpty() ||
                            !mEditinfantBabyFeeding2.getText().toString().isEmpty() ||
                            !mEditDeliveryTime2.getText().toString().isEmpty()) {

                        if(!mEditDeliveryTime2.getText().toString().isEmpty()){
                            boolean valid= ((MaterialEditText) mEditDeliveryTime2).validate();
                            if(!valid){
                                mEditDeliveryTime2.requestFocus();
                                return;
                            }else {
                                if(!((MaterialEditText) mEditDeliveryTime2).validate()){
                                    mEditDeliveryTime2.requestFocus();
                                    return;
                                }
                            }
                        }
                        if(!mEditinfantweight2.getText().toString().isEmpty()){
                            boolean valid= ((MaterialEditText) mEditinfantweight2).validate();
                            if(!valid){
                                mEditinfantweight2.requestFocus();
                                return;
                            }else {
                                if(!((MaterialEditText) mEditinfantweight2).validate()){
                                    mEditinfantweight2.requestFocus();
                                    return;
                                }
                            }
                        }
                        // Gender update for a loaded second infant. A new second infant gets its
                        // gender later, when the record is built.
                        int c2genderposition = mspinnerChild2Gender.getSelectedItemPosition();
                        if (infantDetails2 != null) {
                            if (c2genderposition == 0) {
                                infantDetails2._gender = "";
                            } else {
                                String gentype=gender[c2genderposition - 1];
                                infantDetails2._gender=gentype;
                            }
                        }
                        if(!mEditinfantAnamolies2.getText().toString().isEmpty()){
                            boolean valid= ((MaterialEditText) mEditinfantAnamolies2).validate();
                            if(!valid){
                                mEditinfantAnamolies2.requestFocus();
                                return;
                            }else {
                                if(!((MaterialEditText) mEditinfantAnamolies2).validate()){
                                    mEditinfantAnamolies2.requestFocus();
                                    return;
                                }
                            }
                        }
                        if(!mEditinfantBabyFeeding2.getText().toString().isEmpty()){
                            boolean valid= ((MaterialEditText) mEditinfantBabyFeeding2).validate();
                            if(!valid){
                                mEditinfantBabyFeeding2.requestFocus();
                                return;
                            }else {
                                if(!((MaterialEditText) mEditinfantBabyFeeding2).validate()){
                                    mEditinfantBabyFeeding2.requestFocus();
                                    return;
                                }
                            }
                        }

                    }
                    // Same rule for the third infant: its fields are validated only when at least
                    // one of them holds text.
                    if (!mEditinfantweight3.getText().toString().isEmpty() ||
                            !mEditinfantAnamolies3.getText().toString().isEmpty() ||
                            !mEditinfantBabyFeeding3.getText().toString().isEmpty() ||
                            !mEditDeliveryTime3.getText().toString().isEmpty()) {

                        if(!mEditDeliveryTime3.getText().toString().isEmpty()){
                            boolean valid= ((MaterialEditText) mEditDeliveryTime3).validate();
                            if(!valid){
                                mEditDeliveryTime3.requestFocus();
                                return;
                            }else {
                                if(!((MaterialEditText) mEditDeliveryTime3).validate()){
                                    mEditDeliveryTime3.requestFocus();
                                    return;
                                }
                            }
                        }
                        if(!mEditinfantweight3.getText().toString().isEmpty()){
                            boolean valid= ((MaterialEditText) mEditinfantweight3).validate();
                            if(!valid){
                                mEditinfantweight3.requestFocus();
                                return;
                            }else {
                                if(!((MaterialEditText) mEditinfantweight3).validate()){
                                    mEditinfantweight3.requestFocus();
                                    return;
                                }
                            }
                        }
                        // Gender update for a loaded third infant, using the same
                        // position-minus-one mapping.
                        int c3genderposition = mspinnerChild3Gender.getSelectedItemPosition();
                        if (infantDetails3 != null) {
                            if (c3genderposition == 0) {
                                infantDetails3._gender = "";
                            } else {
                                String gentype=gender[c3genderposition - 1];
                                infantDetails3._gender=gentype;
                            }
                        }
                        if(!mEditinfantAnamolies3.getText().toString().isEmpty()){
                            boolean valid= ((MaterialEditText) mEditinfantAnamolies3).validate();
                            if(!valid){
                                mEditinfantAnamolies3.requestFocus();
                                return;
                            }else {
                                if(!((MaterialEditText) mEditinfantAnamolies3).validate()){
                                    mEditinfantAnamolies3.requestFocus();
                                    return;
                                }
                            }
                        }
                        if(!mEditinfantBabyFeeding3.getText().toString().isEmpty()){
                            boolean valid= ((MaterialEditText) mEditinfantBabyFeeding3).validate();
                            if(!valid){
                                mEditinfantBabyFeeding3.requestFocus();
                                return;
                            }else {
                                if(!((MaterialEditText) mEditinfantBabyFeeding3).validate()){
                                    mEditinfantBabyFeeding3.requestFocus();
                                    return;
                                }
                            }
                        }
                    }

                    // Reads the case and patient again at save time. These local copies supply
                    // CaseID and the patient details object that is marked discharged below.
                    CaseAdapter caseAdapter = new CaseAdapter(getActivity().getApplicationContext());
                    caseAdapter.open();
                    CaseCL caseCL=caseAdapter.GetDetailsbyPatientID(patientID);
                    caseAdapter.close();

                    PatientDetailsAdapter pdadapter = new PatientDetailsAdapter(getActivity().getApplicationContext());
                    pdadapter.open();
                    PatientDetailsCL patientdetailsCL = pdadapter.GetDetailsbyPatientDetailsID(patientID);
                    pdadapter.close();

                    // One UTC timestamp is shared by every record written in this submit, so the
                    // delivery and infant rows get the same Modified value.
                    String currentdt = Utility.currentUTCDateTime();

                    // A new delivery record gets a random UUID and a created date. An existing one
                    // keeps its ID, so InsertUpdateDeliveryDetails writes to the same row.
                    if (deliveryDetails == null) {
                        deliveryDetails = new DeliveryDetails(patientdetailsCL);
                        deliveryDetails._deliveryID = UUID.randomUUID().toString();
                        deliveryDetails._CreatedDate = currentdt;
                    }

                    deliveryDetails._Deliverytype=deliverytype;
                    deliveryDetails.CaseID = caseCL._CaseID;
                    // The field holds the display format produced by Utility.GetDisplayDate. It is
                    // converted back to the database format before storing.
                    deliveryDetails._Date = Utility.ConvertDisplaydatetodatabasedate(mEditDeliveryDate.getText().toString());
                    deliveryDetails._Indication = mEditIndication.getText().toString();
                    deliveryDetails._Induction = mEditInduction.getText().toString();
                    deliveryDetails._Postpartum = mEditPostpartum.getText().toString();
                    deliveryDetails._Breast = mEditBreast.getText().toString();
                    deliveryDetails._PA = mEditPA.getText().toString();
                    deliveryDetails._EPI = mEditEPI.getText().toString();
                    deliveryDetails._ContraceptionAdviced = mEditContraceptionAdvised.getText().toString();
                    deliveryDetails._Notes = mEditNotes.getText().toString();
                    deliveryDetails._Placeofdelivery = mEditPlaceofDelivery.getText().toString();

                    // _Baby records whether the extra-infant checkbox was ticked: 1 when checked,
                    // 0 otherwise.
                    if(maddinfantCheckbox.isCheck()){
                        deliveryDetails._Baby=1;
                    }else {
                        deliveryDetails._Baby=0;
                    }

                    // Copies the MTP flag, which the Yes radio listener keeps at 1 or 0.
                    deliveryDetails._MTP=MTPValue;
                    // isUploaded 0 flags the row for the upload service started at the end of this
                    // handler.
                    deliveryDetails.isUploaded = 0;
                    deliveryDetails._Modified = currentdt;

                    // The delivery row is saved before any infant row, because new InfantDetails
                    // objects are built from deliveryDetails and copy its date and CaseID.
                    DeliveryDetailsAdapter adapter  = new DeliveryDetailsAdapter(getActivity().getApplicationContext());
                    adapter.open();
                    adapter.InsertUpdateDeliveryDetails(deliveryDetails);
                    adapter.close();
                    // Submitting delivery details sets the patient's isDischarged flag to 1 and
                    // writes it back through the same adapter used for the lookup.
                    patientdetailsCL.isDischarged=1;
                    pdadapter.open();
                    pdadapter.UpdatePatientDetailsDetails(patientdetailsCL);
                    pdadapter.close();

                    // An infant row is written only when at least one of its four fields holds
                    // text. For example, entering only a weight for infant 1 creates a record with
                    // child number 1 and empty anomaly, feeding and time values.
                    if (!mEditinfantweight.getText().toString().isEmpty() || !mEditinfantAnamolies.getText().toString().isEmpty()||
                            !mEditinfantBabyFeeding.getText().toString().isEmpty() || !mEditDeliveryTime.getText().toString().isEmpty()) {
                        if (infantDetails1 == null) {
                            infantDetails1 = new InfantDetails(patientdetailsCL,deliveryDetails);
                            infantDetails1._InfantDetailsID = UUID.randomUUID().toString();
                            infantDetails1.CreatedDate= currentdt;
                        }
                        // The child number comes from the section, 1 to 3, not from the order of
                        // records in the database.
                        infantDetails1._Childnumber=1;
                        infantDetails1._date=deliveryDetails._Date;
                        infantDetails1.CaseID=deliveryDetails.CaseID;
                        // The stored gender is the spinner's selected item text.
                        infantDetails1._gender = ((String)mspinnerChild1Gender.getSelectedItem());
                        infantDetails1._weight = mEditinfantweight.getText().toString();
                        infantDetails1._Anomalies = mEditinfantAnamolies.getText().toString();
                        infantDetails1._BabyFeeding = mEditinfantBabyFeeding.getText().toString();
                        infantDetails1._time=mEditDeliveryTime.getText().toString();
                        infantDetails1.isUploaded = 0;
                        infantDetails1.Modified = currentdt;

                        // Each infant record is inserted or updated by its _InfantDetailsID, so
                        // resubmitting a loaded infant updates the same row.
                        InfantDetailsAdapter infantDetailsAdapter = new InfantDetailsAdapter(getActivity().getBaseContext());
                        infantDetailsAdapter.open();
                        infantDetailsAdapter.InsertUpdateInfantDetails(infantDetails1);
                        infantDetailsAdapter.close();
                    }
                    if (!mEditinfantweight2.getText().toString().isEmpty() ||
                            !mEditinfantAnamolies2.getText().toString().isEmpty() ||
                            !mEditinfantBabyFeeding2.getText().toString().isEmpty() ||
                            !mEditDeliveryTime2.getText().toString().isEmpty()) {

                        // A second infant is created only the first time its section holds data.
                        // After that, the same object is updated.
                        if (infantDetails2 == null) {
                            infantDetails2 = new InfantDetails(patientdetailsCL,deliveryDetails);
                            infantDetails2._InfantDetailsID = UUID.randomUUID().toString();
                            infantDetails2.CreatedDate= currentdt;
                        }

                        infantDetails2._Childnumber=2;
                        infantDetails2._date=deliveryDetails._Date;
                        infantDetails2.CaseID=deliveryDetails.CaseID;
                        infantDetails2._gender = ((String)mspinnerChild2Gender.getSelectedItem());
                        infantDetails2._weight = mEditinfantweight2.getText().toString();
                        infantDetails2._Anomalies = mEditinfantAnamolies2.getText().toString();
                        infantDetails2._BabyFeeding = mEditinfantBabyFeeding2.getText().toString();
                        infantDetails2.isUploaded = 0;
                        infantDetails2.Modified = currentdt;
                        infantDetails2._time = mEditDeliveryTime2.getText().toString();

                        InfantDetailsAdapter infantDetailsAdapter = new InfantDetailsAdapter(getActivity().getBaseContext());
                        infantDetailsAdapter.open();
                        infantDetailsAdapter.InsertUpdateInfantDetails(infantDetails2);
                        infantDetailsAdapter.close();
                    }
                    if (!mEditinfantweight3.getText().toString().isEmpty() ||
                            !mEditinfantAnamolies3.getText().toString().isEmpty() ||
                            !mEditinfantBabyFeeding3.getText().toString().isEmpty() ||
                            !mEditDeliveryTime3.getText().toString().isEmpty()) {

                        // The third infant follows the same create-or-update rule with child
                        // number 3.
                        if (infantDetails3 == null) {
                            infantDetails3 = new InfantDetails(patientdetailsCL,deliveryDetails);
                            infantDetails3._InfantDetailsID = UUID.randomUUID().toString();
                            infantDetails3.CreatedDate= currentdt;
                        }

                        infantDetails3._Childnumber=3;
                        infantDetails3._date=deliveryDetails._Date;
                        infantDetails3.CaseID=deliveryDetails.CaseID;
                        infantDetails3._gender = ((String)mspinnerChild3Gender.getSelectedItem());
                        infantDetails3._weight = mEditinfantweight3.getText().toString();
                        infantDetails3._Anomalies = mEditinfantAnamolies3.getText().toString();
                        infantDetails3._BabyFeeding = mEditinfantBabyFeeding3.getText().toString();
                        infantDetails3._time = mEditDeliveryTime3.getText().toString();
                        infantDetails3.isUploaded = 0;
                        infantDetails3.Modified = currentdt;

                        InfantDetailsAdapter infantDetailsAdapter = new InfantDetailsAdapter(getActivity().getBaseContext());
                        infantDetailsAdapter.open();
                        infantDetailsAdapter.InsertUpdateInfantDetails(infantDetails3);
                        infantDetailsAdapter.close();
                    }

                    // Asks UploderService to upload delivery details. It is started after all
                    // local writes, so the upload sees the rows marked with isUploaded 0.
                    Intent intent = UploderService.newSvcIntent(getActivity().getBaseContext(),
                            "coddleonline.uploader.action.UPLOAD_DELIVERY_DETAILS");
                    getActivity().getBaseContext().startService(intent);
                    log.info("Delivery Details Upload Started");
                    // Refreshes both panels from the saved record. This also reruns FillRows, so
                    // the infant list reflects the rows just written, and then switches back to
                    // the read-only panel.
                    setDetails(deliveryDetails);
                    scrollViewDeliveryDetails.setVisibility(View.VISIBLE);
                    expandableListView1.setVisibility(View.VISIBLE);
                    scrollViewEditDeliveryDetails.setVisibility(View.INVISIBLE);
                    buttonEdit.setVisibility(View.VISIBLE);
                    scrollViewDeliveryDetails.invalidate();
                }
            }
        });

        // Cancel only switches panels. Text typed into the edit fields stays there and shows again
        // the next time the edit panel is opened.
        btnlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollViewDeliveryDetails.setVisibility(View.VISIBLE);
                expandableListView1.setVisibility(View.VISIBLE);
                scrollViewEditDeliveryDetails.setVisibility(View.INVISIBLE);
                buttonEdit.setVisibility(View.VISIBLE);
                scrollViewDeliveryDetails.invalidate();
            }
        });

        // Opens the edit panel, which already holds the values set by setDetails and FillRows. The
        // list and the edit button are hidden while editing.
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollViewDeliveryDetails.setVisibility(View.INVISIBLE);
                expandableListView1.setVisibility(View.INVISIBLE);
                scrollViewEditDeliveryDetails.setVisibility(View.VISIBLE);
                buttonEdit.setVisibility(View.INVISIBLE);
                scrollViewEditDeliveryDetails.invalidate();
            }
        });

        ((MaterialEditText)mEditDeliveryDate).addValidator(new RegexpValidator("Please enter Delivery Date.", RegexPattern.DatePattern));
        ((MaterialEditText)mEditDeliveryDate).setAutoValidate(true);
        ((MaterialEditText)mEditDeliveryDate).validate();
        // A second validator with a different message is attached to the date field just before
        // this, and validate() runs once, so an empty or invalid date shows its error as soon as
        // the view appears.
        return rootView;
    }

    /**
     * Receives the first infant's time and writes it as 24-hour HH:mm. For example, a selection of
     * hour 9 and minute 5 gives "09:05". It also updates the shared hourOfDay and minute fields.
     */
    private TimePickerDialog.OnTimeSetListener timepickerListener= new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(RadialPickerLayout view, int selectedhourOfDay, int selectedminute) {
            hourOfDay=selectedhourOfDay;
            minute=selectedminute;

            // Set time on edittext
            Calendar calendar = Calendar.getInstance();
            // Only the hour and minute are replaced on today's Calendar. The date part is never
            // shown because the format has only HH:mm.
            calendar.set(Calendar.HOUR_OF_DAY,selectedhourOfDay);
            calendar.set(Calendar.MINUTE,selectedminute);

            SimpleDateFormat df = new SimpleDateFormat("HH:mm",Locale.getDefault());
            String formattedDate = df.format(calendar.getTime());

            mEditDeliveryTime.setText(formattedDate);
        }
    };

    /**
     * Same as timepickerListener, but writes to the second infant's time field.
     */
    private TimePickerDialog.OnTimeSetListener timepickerListener2= new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(RadialPickerLayout view, int selectedhourOfDay, int selectedminute) {
            hourOfDay=selectedhourOfDay;
            minute=selectedminute;

            // Set time on edittext
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY,selectedhourOfDay);
            calendar.set(Calendar.MINUTE,selectedminute);

            SimpleDateFormat df = new SimpleDateFormat("HH:mm",Locale.getDefault());
            String formattedDate = df.format(calendar.getTime());

            mEditDeliveryTime2.setText(formattedDate);
        }
    };

    /**
     * Same as timepickerListener, but writes to the third infant's time field.
     */
    private TimePickerDialog.OnTimeSetListener timepickerListener3= new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(RadialPickerLayout view, int selectedhourOfDay, int selectedminute) {
            hourOfDay=selectedhourOfDay;
            minute=selectedminute;

            // Set time on edittext
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY,selectedhourOfDay);
            calendar.set(Calendar.MINUTE,selectedminute);

            SimpleDateFormat df = new SimpleDateFormat("HH:mm",Locale.getDefault());
            String formattedDate = df.format(calendar.getTime());

            mEditDeliveryTime3.setText(formattedDate);
        }
    };



    /**
     * Copies a delivery record into both the read-only TextViews and the edit fields, then reloads
     * the infants. An exception inside the try block skips the remaining text fields, but the
     * delivery type spinner and FillRows still run.
     */
    protected void setDetails(DeliveryDetails deliveryDetails) {

        try {
            String Deliverydate= Utility.GetFormatedDateTime(deliveryDetails._Date);
            mEditDeliveryDate.setText(Deliverydate);
            mDeliveryDate.setText(Deliverydate);
            mSelectDeliveryType.setText(deliveryDetails._Deliverytype);
            // _MTP equal to 1 shows Yes and any other value shows No. Checking Yes also runs the
            // radio listener and sets MTPValue to 1.
            if(deliveryDetails._MTP==1){
                mradioMTPYes.setChecked(true);
                mtextViewMTPYesNo.setText("Yes");
            }else {
                mradioMTPNo.setChecked(true);
                mtextViewMTPYesNo.setText("No");
            }
            mIndication.setText(deliveryDetails._Indication);
            mEditIndication.setText(deliveryDetails._Indication);
            mInduction.setText(deliveryDetails._Induction);
            mEditInduction.setText(deliveryDetails._Induction);
            mPostpartum.setText(deliveryDetails._Postpartum);
            mEditPostpartum.setText(deliveryDetails._Postpartum);
            mBreast.setText(deliveryDetails._Breast);
            mEditBreast.setText(deliveryDetails._Breast);
            mPA.setText(deliveryDetails._PA);
            mEditPA.setText(deliveryDetails._PA);
            mEPI.setText(deliveryDetails._EPI);
            mEditEPI.setText(deliveryDetails._EPI);
            mContraceptionAdvised.setText(deliveryDetails._ContraceptionAdviced);
            mEditContraceptionAdvised.setText(deliveryDetails._ContraceptionAdviced);
            mNotes.setText(deliveryDetails._Notes);
            mEditNotes.setText(deliveryDetails._Notes);
            mPlaceofDelivery.setText(deliveryDetails._Placeofdelivery);
            mEditPlaceofDelivery.setText(deliveryDetails._Placeofdelivery);
            mEditDeliveryDate.setText(Utility.GetFormatedDateTime(deliveryDetails._Date));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty stored type selects the hint position 0 and shows "---" in the read-only panel.
        if (deliveryDetails._Deliverytype.isEmpty()) {
            mspinnerDeliverytype.setSelection(0);
            mSelectDeliveryType.setText("---");
        }else{
            // ArrayAdapter.getPosition returns -1 for a label it does not hold. In that case the
            // selection becomes 0, the hint, while the read-only text still shows the stored
            // label.
            int position = dadapter.getPosition(deliveryDetails._Deliverytype);
            mspinnerDeliverytype.setSelection(position+1);
            mSelectDeliveryType.setText(deliveryDetails._Deliverytype);
        }

        FillRows();
    }

    /**
     * Reloads the case by patientID, then all infant records for that case. It rebuilds the
     * expandable list and copies up to three infants into the edit sections.
     */
    private void FillRows() {
        CaseAdapter caseAdapter = new CaseAdapter(getActivity().getApplicationContext());
        caseAdapter.open();
        CaseCL caseCL=caseAdapter.GetDetailsbyPatientID(patientID);
        caseAdapter.close();

        InfantDetailsAdapter detailsAdapter = new InfantDetailsAdapter(getActivity().getBaseContext());
        detailsAdapter.open();
        ArrayList<InfantDetails> InfantDetails_List = detailsAdapter.GetDetailsbyCaseID(caseCL._CaseID);
        detailsAdapter.close();
        // Headers and rows are cleared together so they stay paired by index. If the query returns
        // null, the method returns with both lists empty.
        _listDataHeader.clear();
        rows.clear();

        if(InfantDetails_List == null){
            return;
        }

        // One header and one row per stored infant, in the order the query returns them. The
        // header number comes from each record's _Childnumber.
        for (int i = 0; i <InfantDetails_List.size(); i++) {
            InfantDetails infantDetails = InfantDetails_List.get(i);
            _listDataHeader.add("Child : "+infantDetails._Childnumber);
            rows.add(new InfantDetailsRow(LayoutInflater.from(getActivity().getBaseContext()),
                    getActivity().getBaseContext(), infantDetails, true,deliveryDetails));
            log.info("Delivery Details Added are"+deliveryDetails);
        }

        // Tells the list adapter that rows and _listDataHeader changed in place.
        adapter.notifyDataSetChanged();

        if(InfantDetails_List!=null) {

            // List order decides the section. Record 0 fills infant 1, record 1 fills infant 2 and
            // record 2 fills infant 3. Any count other than 1, 2 or 3 leaves the infant fields and
            // infantDetails references as they were.
            switch (InfantDetails_List.size()) {
                case 1:
                    infantDetails1 = InfantDetails_List.get(0);
                    // Gender selection uses getPosition + 1 so that position 0 stays the hint. An
                    // unknown or empty gender selects 0.
                    if (infantDetails1._gender.isEmpty()) {
                        mspinnerChild1Gender.setSelection(0);
                    } else {
                        int position = gadapter.getPosition(infantDetails1._gender);
                        mspinnerChild1Gender.setSelection(position + 1);
                    }
                    mEditinfantweight.setText(infantDetails1._weight);
                    mEditinfantAnamolies.setText(infantDetails1._Anomalies);
                    mEditinfantBabyFeeding.setText(infantDetails1._BabyFeeding);
                    mEditDeliveryTime.setText(infantDetails1._time);
                    // Once any infant is stored, the checkbox is ticked and all three sections are
                    // shown, even if only one infant exists.
                    maddinfantCheckbox.setChecked(true);
                    infant1.setVisibility(View.VISIBLE);
                    infant2.setVisibility(View.VISIBLE);
                    infant3.setVisibility(View.VISIBLE);
                    break;
                // Two infants: fills sections one and two and leaves section three as it was.
                case 2:
                    infantDetails1 = InfantDetails_List.get(0);
                    infantDetails2 = InfantDetails_List.get(1);
                    mEditDeliveryTime.setText(infantDetails1._time);
                    if (infantDetails1._gender.isEmpty()) {
                        mspinnerChild1Gender.setSelection(0);

                    } else {
                        int position = gadapter.getPosition(infantDetails1._gender);
                        mspinnerChild1Gender.setSelection(position + 1);
                    }
                    mEditinfantweight.setText(infantDetails1._weight);
                    mEditinfantAnamolies.setText(infantDetails1._Anomalies);
                    mEditinfantBabyFeeding.setText(infantDetails1._BabyFeeding);
                    mEditDeliveryTime2.setText(infantDetails2._time);
                    if (infantDetails2._gender.isEmpty()) {
                        mspinnerChild2Gender.setSelection(0);
                    } else {
                        int position = gadapter.getPosition(infantDetails2._gender);
                        mspinnerChild2Gender.setSelection(position + 1);
                    }
                    mEditinfantweight2.setText(infantDetails2._weight);
                    mEditinfantAnamolies2.setText(infantDetails2._Anomalies);
                    mEditinfantBabyFeeding2.setText(infantDetails2._BabyFeeding);
                    maddinfantCheckbox.setChecked(true);
                    infant1.setVisibility(View.VISIBLE);
                    infant2.setVisibility(View.VISIBLE);
                    infant3.setVisibility(View.VISIBLE);

                    break;
                // Three infants: fills all three sections in list order.
                case 3:
                    infantDetails1 = InfantDetails_List.get(0);
                    infantDetails2 = InfantDetails_List.get(1);
                    infantDetails3 = InfantDetails_List.get(2);

                    mEditDeliveryTime.setText(infantDetails1._time);
                    if (infantDetails1._gender.isEmpty()) {
                        mspinnerChild1Gender.setSelection(0);
                    } else {
                        int position = gadapter.getPosition(infantDetails1._gender);
                        mspinnerChild1Gender.setSelection(position + 1);
                    }
                    mEditinfantweight.setText(infantDetails1._weight);
                    mEditinfantAnamolies.setText(infantDetails1._Anomalies);
                    mEditinfantBabyFeeding.setText(infantDetails1._BabyFeeding);

                    mEditDeliveryTime2.setText(infantDetails2._time);
                    if (infantDetails2._gender.isEmpty()) {
                        mspinnerChild2Gender.setSelection(0);
                    } else {
                        int position = gadapter.getPosition(infantDetails2._gender);
                        mspinnerChild2Gender.setSelection(position + 1);
                    }
                    mEditinfantweight2.setText(infantDetails2._weight);
                    mEditinfantAnamolies2.setText(infantDetails2._Anomalies);
                    mEditinfantBabyFeeding2.setText(infantDetails2._BabyFeeding);

                    mEditDeliveryTime3.setText(infantDetails3._time);
                    if (infantDetails3._gender.isEmpty()) {
                        mspinnerChild3Gender.setSelection(0);
                    } else {
                        int position = gadapter.getPosition(infantDetails3._gender);
                        mspinnerChild3Gender.setSelection(position + 1);
                    }
                    mEditinfantweight3.setText(infantDetails3._weight);
                    mEditinfantAnamolies3.setText(infantDetails3._Anomalies);
                    mEditinfantBabyFeeding3.setText(infantDetails3._BabyFeeding);

                    maddinfantCheckbox.setChecked(true);
                    infant1.setVisibility(View.VISIBLE);
                    infant2.setVisibility(View.VISIBLE);
                    infant3.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Rebuilds the infant list on every resume so that changes made while paused show up. It then
     * registers the broadcast receiver and binds MainService, and onPause undoes both.
     */
    @Override
    public void onResume() {
        _listDataHeader.clear();
        rows.clear();
        FillRows();
        adapter.notifyDataSetChanged();

        _xmppreceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context,  Intent intent) {
                // Extract data included in the Intent
                String action = intent.getAction();
                // Reloads only when the broadcast's ID extra equals the loaded patient's ID. A
                // missing extra reads as 0. patientID is replaced by the broadcast's PatientID
                // before the case and delivery are reloaded.
                if(action.equals("elletix.coddleonline.xmpp.action.PATIENT")){
                    try {
                        int ID = intent.getIntExtra("ID", 0);
                        if (patientDetailsCL.ID == ID) {
                            patientID = intent.getStringExtra("PatientID");
                            CaseAdapter caseAdapter = new CaseAdapter(context);
                            caseAdapter.open();
                            caseCL = caseAdapter.GetDetailsbyPatientID(patientID);
                            caseAdapter.close();

                            DeliveryDetailsAdapter deliveryDetailsAdapter = new DeliveryDetailsAdapter(getActivity().getBaseContext());
                            deliveryDetailsAdapter.open();
                            deliveryDetails = deliveryDetailsAdapter.GetDetailsbyCaseID(caseCL._CaseID);
                            deliveryDetailsAdapter.close();

                            setDetails(deliveryDetails);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        // Errors during the reload are printed and logged rather than passed on.
                        log.error("Medical History Fragment Exception :");
                    }

                }else if(action.equals("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS")){
                    // A delivery-details broadcast closes the hosting activity only for the doctor
                    // role.
                    if (UserRoleCL.Role == Roles.DOCTOR){
                        getActivity().finish();
                    }
                }else if(action.equals("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS")){
                    getActivity().finish();
                }else if(action.equals("elletix.coddleonline.xmpp.action.INFANT_DETAILS")){
                    // For every role except doctor, an infant-details broadcast reloads the case
                    // and delivery, refreshes both panels and hides the edit button.
                    if (UserRoleCL.Role != Roles.DOCTOR){
                        CaseAdapter caseAdapter = new CaseAdapter(context);
                        caseAdapter.open();
                        caseCL = caseAdapter.GetDetailsbyPatientID(patientID);
                        caseAdapter.close();

                        DeliveryDetailsAdapter deliveryDetailsAdapter = new DeliveryDetailsAdapter(getActivity().getBaseContext());
                        deliveryDetailsAdapter.open();
                        deliveryDetails = deliveryDetailsAdapter.GetDetailsbyCaseID(caseCL._CaseID);
                        deliveryDetailsAdapter.close();

                        setDetails(deliveryDetails);
                        buttonEdit.setVisibility(View.GONE);
                    }
                }
            }
        };
        // The filter matches the three actions the receiver handles: DELIVERY_DETAILS,
        // INFANT_DETAILS and PATIENT.
        IntentFilter bintentFilter = new IntentFilter("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS");

        bintentFilter.addAction("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS");
        bintentFilter.addAction("elletix.coddleonline.xmpp.action.INFANT_DETAILS");
        bintentFilter.addAction("elletix.coddleonline.xmpp.action.PATIENT");
        // Registered on the base context, so onPause must unregister it on that same context.
        getActivity().getBaseContext().registerReceiver(_xmppreceiver, bintentFilter);

        Intent intent = new Intent(getActivity().getBaseContext(),MainService.class);
        // BIND_AUTO_CREATE creates MainService if needed and keeps it alive while this fragment is
        // bound. The connection callbacks do nothing with the binder.
        getActivity().bindService(intent, _mainServiceConnection, Context.BIND_AUTO_CREATE);

        // super.onResume runs last, after the list refresh, receiver registration and binding.
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unbinds and unregisters in the same pause, matching onResume, so no broadcast can reach
        // this fragment while it is paused.
        getActivity().unbindService(_mainServiceConnection);
        getActivity().getBaseContext().unregisterReceiver(_xmppreceiver);
    }

    // this subclass manages all the service connections
    private ServiceConnection _mainServiceConnection = new ServiceConnection() {
        // Both callbacks are empty and the binder is not stored. The connection only keeps the
        // service bound while the fragment is resumed.
        public void onServiceConnected(ComponentName className, IBinder service) {
        }

        public void onServiceDisconnected(ComponentName className) {
        }
    };

    /**
     * Stores the chosen date in year, month and day, so a date picker created later would open on
     * it, then writes it to the edit field in display format.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int selectedYear,
                          int selectedMonth, int selectedDay) {
        year=selectedYear;
        month=selectedMonth;
        day=selectedDay;

        // Set date on edittext
        Calendar calendar = Calendar.getInstance();
        // The picker's month goes straight into Calendar.MONTH, which counts from 0. For example,
        // 0 means January.
        calendar.set(Calendar.YEAR,year);
        calendar.set(Calendar.MONTH,month);
        calendar.set(Calendar.DAY_OF_MONTH,day);

        // Utility.GetDisplayDate produces the display format that Submit later converts back with
        // ConvertDisplaydatetodatabasedate.
        mEditDeliveryDate.setText(Utility.GetDisplayDate(calendar.getTime()));
    }

}
