/*
 * Shows one wizard page as a form of patient and spouse details, and keeps that page's data Bundle
 * in step with what is typed or picked. create stores the page key in the fragment arguments.
 * onAttach captures the host activity as PageFragmentCallbacks, and onCreate uses it to look up
 * the matching WizardPatientInfoPage. onCreateView fills the form from the page's Bundle and
 * attaches validators, and onViewCreated then adds listeners that write each field back under a
 * fixed string key and call notifyDataChanged. Fields with a validator store their text only while
 * it passes, and an empty string otherwise.
 */
package elletix.coddleonline.wizardpager.pages;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;
import com.tech.freak.wizardpager.ui.PageFragmentCallbacks;

import java.util.Random;

import elletix.coddleonline.R;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.utility.RegexPattern;
import elletix.coddleonline.utility.Roles;

/**
 * Wizard step that collects the patient's personal details.
 */
public class WizardPatientInfoFragment extends Fragment {
    /**
     * Argument name under which create stores the page key and onCreate reads it back.
     */
    private static final String ARG_KEY = "key";

    /**
     * Host activity, set in onAttach and cleared in onDetach; onCreate needs it to resolve the
     * page, so it is only usable between those two calls.
     */
    private PageFragmentCallbacks mCallbacks;
    private String mKey;
    /**
     * Page model whose getData Bundle is the one store shared by the whole form: onCreateView
     * reads saved values from it and every listener writes into it.
     */
    private WizardPatientInfoPage mPage;
    private EditText mFullname;
    private EditText mAge;
    private EditText mMobileNumber;
    private EditText mAddress;
    private EditText mWifeOccupation;
    private EditText mHusbandOccupation;
    private EditText mHusbandName;
    private EditText mCaseRecordNumber;
    Spinner mspinnerWifeBloodGroup;
    Spinner mspinnerHusbandBloodGroup;
    private EditText mMarriedYears;
    private EditText mMarriedMonths;
    /**
     * Editable only while the status spinner is away from its first entry.
     */
    private EditText mBPLNo;
    private EditText mReferenceDoctor;
    /**
     * Position 0 of this spinner keeps mBPLNo disabled; any other position enables it.
     */
    Spinner mspinnerBplstatus;
    private EditText mEmail;



    public WizardPatientInfoFragment() {
    }

    /**
     * Builds a fragment for the wizard page named by key. The key travels in the arguments Bundle,
     * so it is still there when the framework recreates the fragment through the public
     * no-argument constructor.
     */
    public static WizardPatientInfoFragment create(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);

        WizardPatientInfoFragment fragment = new WizardPatientInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Resolves the page model from the stored key. mCallbacks must already be set, which the
     * fragment lifecycle gives by calling onAttach before onCreate. A fragment built without
     * create has no arguments, and getString is then called on null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        mKey = args.getString(ARG_KEY);
        mPage = (WizardPatientInfoPage) mCallbacks.onGetPage(mKey);
    }

    /**
     * Only delegates to the superclass; the keyboard is handled in setMenuVisibility instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * Inflates the form, copies saved values from the page Bundle into the fields and attaches
     * validators. The text watchers are added later in onViewCreated, so the setText calls here do
     * not write back into the page data through a watcher.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater
                .inflate(R.layout.fragment_page_patient_info, container, false);


        ((TextView) rootView.findViewById(android.R.id.title)).setText(mPage.getTitle());

        // Each cast assumes the layout holds an EditText at that id; the MaterialEditText casts
        // below further need that widget type, or a ClassCastException is thrown.
        mFullname = ((EditText) rootView.findViewById(R.id.textViewPatientEditName));
        mAge = ((EditText) rootView.findViewById(R.id.textViewPatientEditAge));
        mMobileNumber = ((EditText) rootView.findViewById(R.id.textViewPatientEditMobile));
        mAddress = ((EditText) rootView.findViewById(R.id.textViewPatientEditAddress));
        mHusbandName = ((EditText) rootView.findViewById(R.id.textViewPatientEditHusbandname));
        mWifeOccupation = ((EditText) rootView.findViewById(R.id.textViewPatientEditWifeOccupation));
        mHusbandOccupation = ((EditText) rootView.findViewById(R.id.textViewPatientEditHusbandOccupation));
        mMarriedYears = ((EditText) rootView.findViewById(R.id.textViewPatientEditMarriedyears));
        mMarriedMonths = ((EditText) rootView.findViewById(R.id.textViewPatientEditMarriedMonths));
        mCaseRecordNumber = ((EditText) rootView.findViewById(R.id.textViewPatientEditCaseRecordno));
        mBPLNo = ((EditText) rootView.findViewById(R.id.textViewPatientEditBplno));
        mReferenceDoctor = ((EditText) rootView.findViewById(R.id.textViewPatientEditreferencedoctor));

        mspinnerBplstatus = (Spinner) rootView.findViewById(R.id.spinnerBplstatus);
        mspinnerWifeBloodGroup = (Spinner) rootView.findViewById(R.id.spinnerWifeBloodGroup);
        mspinnerHusbandBloodGroup = (Spinner) rootView.findViewById(R.id.spinnerHusbandBloodGroup);

        // Keys absent from the Bundle give null from getString, so a fresh page shows empty
        // fields; each key here must match the one its watcher writes in onViewCreated.
        mFullname.setText(mPage.getData().getString("name"));
        mAge.setText(mPage.getData().getString("age"));
        mMobileNumber.setText(mPage.getData().getString("mobile"));
        mAddress.setText(mPage.getData().getString("address"));
        mHusbandName.setText(mPage.getData().getString("husband"));
        mWifeOccupation.setText(mPage.getData().getString("wifeoccupation"));
        mHusbandOccupation.setText(mPage.getData().getString("husbandoccupation"));
        mMarriedYears.setText(mPage.getData().getString("marriedyears"));
        mMarriedMonths.setText(mPage.getData().getString("marriedmonths"));

        // For the ANM role a case record number is generated, locked and written to the page data
        // directly, because the watcher that would copy it is not yet attached. Each rebuild of
        // the view draws a new number, so returning to this page replaces the previous one.
        if(UserRoleCL.Role == Roles.ANM){
            Random rand = new Random();
            mCaseRecordNumber.setText(String.valueOf(Math.abs(rand.nextLong())));
            mCaseRecordNumber.setEnabled(false);
            mPage.getData().putString("caserecordnumber",mCaseRecordNumber.getText().toString());
        }else {
            // Other roles type the number themselves, so the saved value is restored instead.
            mCaseRecordNumber.setText(mPage.getData().getString("caserecordnumber"));
        }
        mBPLNo.setText(mPage.getData().getString("bplno"));
        mReferenceDoctor.setText(mPage.getData().getString("referencedoctor"));


        ((MaterialEditText)mAge).addValidator(new RegexpValidator("Please Enter Age between 10 and 99", RegexPattern.AgePattern));
        ((MaterialEditText) mAge).setAutoValidate(true);
        ((MaterialEditText) mAge).validate();

        ((MaterialEditText)mFullname).addValidator(new RegexpValidator("Only alphabets and numbers are accepted.", RegexPattern.FullnamePattern));
        ((MaterialEditText) mFullname).setAutoValidate(true);
        ((MaterialEditText) mFullname).validate();

        ((MaterialEditText)mMobileNumber).addValidator(new RegexpValidator("Please enter 8, 10 or 11 digit phone or mobile number.", RegexPattern.MobilenumberPattern));
        ((MaterialEditText) mMobileNumber).setAutoValidate(true);
        ((MaterialEditText) mMobileNumber).validate();

        ((MaterialEditText)mHusbandName).addValidator(new RegexpValidator("Only alphabets and numbers are accepted.", RegexPattern.FullnamePattern));
        ((MaterialEditText) mHusbandName).setAutoValidate(true);
        ((MaterialEditText) mHusbandName).validate();

        ((MaterialEditText)mHusbandOccupation).addValidator(new RegexpValidator("Only alphabets and numbers are accepted.", RegexPattern.FullnamePattern));
        ((MaterialEditText) mHusbandOccupation).setAutoValidate(true);
        ((MaterialEditText) mHusbandOccupation).validate();

        ((MaterialEditText)mWifeOccupation).addValidator(new RegexpValidator("Only alphabets and numbers are accepted.", RegexPattern.FullnamePattern));
        ((MaterialEditText) mWifeOccupation).setAutoValidate(true);
        ((MaterialEditText) mWifeOccupation).validate();

        ((MaterialEditText)mMarriedYears).addValidator(new RegexpValidator("Please Enter Years between 1 and 100", RegexPattern.MarriedyearsPattern));
        ((MaterialEditText) mMarriedYears).setAutoValidate(true);
        ((MaterialEditText) mMarriedYears).validate();

        ((MaterialEditText)mMarriedMonths).addValidator(new RegexpValidator("Please Enter Years between 1 and 100", RegexPattern.MarriedyearsPattern));
        ((MaterialEditText) mMarriedMonths).setAutoValidate(true);
        ((MaterialEditText) mMarriedMonths).validate();

        ((MaterialEditText)mCaseRecordNumber).addValidator(new RegexpValidator("Please Enter Case Number", RegexPattern.EmptyPattern));
        ((MaterialEditText) mCaseRecordNumber).setAutoValidate(true);

        // The BPL number starts disabled to match the status spinner's first entry, which the
        // spinner listener also treats as locked.
        mBPLNo.setEnabled(false);
        // Every time the view is built, the spinner values are reset to each spinner's first entry
        // and the BPL and reference doctor values are taken from the restored fields. The spinners
        // start at position 0 because their selection is never restored from the data.
        mPage.getData().putString("wifebloodgroup",(String) mspinnerWifeBloodGroup.getItemAtPosition(0));
        mPage.getData().putString("husbandbloodgroup",(String) mspinnerHusbandBloodGroup.getItemAtPosition(0));
        mPage.getData().putString(WizardPatientInfoPage.BPL_STATUS_DATA_KEY,(String) mspinnerBplstatus.getItemAtPosition(0));
        // bplno and referencedoctor are copied from the text just restored, so the page holds a
        // string for each even before any edit.
        mPage.getData().putString("bplno",mBPLNo.getText().toString());
        mPage.getData().putString("referencedoctor",mReferenceDoctor.getText().toString());

        return rootView;
    }



    /**
     * Fails fast with a ClassCastException when the host cannot supply pages, rather than leaving
     * onCreate to use an unusable callback reference.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof PageFragmentCallbacks)) {
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }

        mCallbacks = (PageFragmentCallbacks) activity;
    }

    /**
     * Drops the activity reference; mCallbacks stays null until the next onAttach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }


    BroadcastReceiver _bluetoothreceiver;


    /**
     * Adds one watcher per text field and one selection listener per spinner. Since they come
     * after onCreateView has restored the text, only later edits are written back, each under the
     * same key that onCreateView reads, and each write is followed by notifyDataChanged so the
     * page's listeners see it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFullname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // isValidText reflects the validator attached in onCreateView. Text is stored only
                // while it passes; otherwise an empty string replaces it, so the page data never
                // keeps a rejected name. notifyDataChanged runs in both branches, so a clearing is
                // reported as well.
                if(((MaterialEditText) mFullname).isValidText) {
                    // The null check only maps a null Editable to an empty string.
                    mPage.getData().putString("name", (editable != null) ? editable.toString() : "");
                    mPage.notifyDataChanged();
                }else {
                    mPage.getData().putString("name","");
                    mPage.notifyDataChanged();
                }
             }
            });
        mAge.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as the name: typing a value the age validator rejects stores an empty
                // string under age, not the typed text.
                if(((MaterialEditText) mAge).isValidText) {
                    mPage.getData().putString("age", (editable != null) ? editable.toString() : "");
                    mPage.notifyDataChanged();
                }else {
                    mPage.getData().putString("age","");
                    mPage.notifyDataChanged();
                }
            }
        });
        mMobileNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mobile follows the same rule, so only text accepted by its pattern reaches the
                // page data.
                if(((MaterialEditText) mMobileNumber).isValidText) {
                    mPage.getData().putString("mobile", (editable != null) ? editable.toString() : "");
                    mPage.notifyDataChanged();
                }else {
                    mPage.getData().putString("mobile","");
                    mPage.notifyDataChanged();
                }
            }
        });
        mAddress.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Address has no validator, so any text, including an empty one, is stored exactly
                // as typed.
                mPage.getData().putString("address", (editable != null) ? editable.toString() : "");
                mPage.notifyDataChanged();
            }
        });
        mHusbandName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Husband's name uses the same validator as the patient's name and the same
                // store-or-clear rule.
                if(((MaterialEditText) mHusbandName).isValidText) {
                    mPage.getData().putString("husband", (editable != null) ? editable.toString() : "");
                    mPage.notifyDataChanged();
                }else {
                    mPage.getData().putString("husband","");
                    mPage.notifyDataChanged();
                }
            }
        });
        mWifeOccupation.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The occupations reuse the name pattern, so they follow the same store-or-clear
                // rule.
                if(((MaterialEditText) mWifeOccupation).isValidText) {
                    mPage.getData().putString("wifeoccupation", (editable != null) ? editable.toString() : "");
                    mPage.notifyDataChanged();
                }else {
                    mPage.getData().putString("wifeoccupation","");
                    mPage.notifyDataChanged();
                }
            }
        });
        mHusbandOccupation.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(((MaterialEditText) mHusbandOccupation).isValidText) {
                    mPage.getData().putString("husbandoccupation", (editable != null) ? editable.toString() : "");
                    mPage.notifyDataChanged();
                }else {
                     mPage.getData().putString("husbandoccupation","");
                    mPage.notifyDataChanged();
                }
            }
        });
        mMarriedYears.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Married years are stored only while the years pattern accepts them.
                if(((MaterialEditText) mMarriedYears).isValidText) {
                    mPage.getData().putString("marriedyears", (editable != null) ? editable.toString() : "");
                    mPage.notifyDataChanged();
                }else {
                    mPage.getData().putString("marriedyears","");
                    mPage.notifyDataChanged();
                }
            }
        });
        mMarriedMonths.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Months are checked against the same pattern as years and stored only while it
                // accepts them.
                if(((MaterialEditText) mMarriedMonths).isValidText) {
                    mPage.getData().putString("marriedmonths", (editable != null) ? editable.toString() : "");
                    mPage.notifyDataChanged();
                }else {
                    mPage.getData().putString("marriedmonths","");
                    mPage.notifyDataChanged();
                }
            }
        });
        mCaseRecordNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                 // For the ANM role the field is disabled, so typing cannot trigger this watcher
                 // and the number stored in onCreateView stays.
                 if(((MaterialEditText) mCaseRecordNumber).isValidText) {
                mPage.getData().putString("caserecordnumber", (editable != null) ? editable.toString() : "");
                mPage.notifyDataChanged();
                 }else {
                    mPage.getData().putString("caserecordnumber","");
                    mPage.notifyDataChanged();
                }
            }
        });
        mBPLNo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                 // The BPL number is stored unvalidated; it can only be typed while the status
                 // spinner has enabled the field.
                 mPage.getData().putString("bplno", (editable != null) ? editable.toString() : "");
                mPage.notifyDataChanged();
            }
        });
        mReferenceDoctor.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
              // Reference doctor is stored unvalidated, as typed.
              mPage.getData().putString("referencedoctor", (editable != null) ? editable.toString() : "");
               mPage.notifyDataChanged();
            }
        });
        mspinnerBplstatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Both branches store the selected item under the BPL status key; they differ only
                // in locking or unlocking the number field. Locking the field again does not clear
                // the number already in the page data.
                if(pos==0){
                    mPage.getData().putString(WizardPatientInfoPage.BPL_STATUS_DATA_KEY,(String) mspinnerBplstatus.getItemAtPosition(pos));
                    mBPLNo.setEnabled(false);
                }else {
                    mPage.getData().putString(WizardPatientInfoPage.BPL_STATUS_DATA_KEY,(String) mspinnerBplstatus.getItemAtPosition(pos));
                    mBPLNo.setEnabled(true);
                }
                mPage.notifyDataChanged();
            }

            // Nothing is stored when the selection clears, so the last value stays in the page
            // data.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        mspinnerWifeBloodGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Both branches store the item at the selected position, so any position, 0
                // included, ends up under wifebloodgroup; the cast needs the adapter items to be
                // Strings.
                if(pos==0){
                    mPage.getData().putString("wifebloodgroup",(String) mspinnerWifeBloodGroup.getItemAtPosition(pos));
                }else {
                    mPage.getData().putString("wifebloodgroup",(String) mspinnerWifeBloodGroup.getItemAtPosition(pos));
                }
                mPage.notifyDataChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        mspinnerHusbandBloodGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Same handling as the wife's spinner: the chosen item, whatever its position, is
                // stored under husbandbloodgroup.
                if(pos==0){
                    mPage.getData().putString("husbandbloodgroup",(String) mspinnerHusbandBloodGroup.getItemAtPosition(pos));
                }else {
                    mPage.getData().putString("husbandbloodgroup",(String) mspinnerHusbandBloodGroup.getItemAtPosition(pos));
                }
                mPage.notifyDataChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }


    /**
     * Hides the soft keyboard when this page's menu is switched off, as pager adapters do for a
     * page that stops being current. The mFullname check skips this before onCreateView has run,
     * when getView would still be null.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        if (mFullname != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!visible) {
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        }
    }

}
