/*
 * Shows the medical history form for one wizard step and copies each edit into the data bundle of
 * the matching WizardMedicalHistoryPage, then calls notifyDataChanged. The host activity must
 * implement PageFragmentCallbacks. onAttach stores it, and onCreate uses it with the key from the
 * arguments to look up the page. onCreateView then binds the views, attaches a validator to the
 * medical history field and writes default values. After that, onViewCreated registers one
 * listener per input. Each yes/no condition is a pair of Yes and No radio buttons that both write
 * the same key, and the soft keyboard is hidden when the page stops being shown.
 */
package elletix.coddleonline.wizardpager.pages;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;
import com.tech.freak.wizardpager.ui.PageFragmentCallbacks;

import elletix.coddleonline.R;
import elletix.coddleonline.utility.RegexPattern;

public class WizardMedicalHistoryFragment extends Fragment {
    /**
     * Name of the argument entry that create fills with the page key and onCreate reads back.
     */
    private static final String ARG_KEY = "key";
    /**
     * Page found in onCreate. Writes through getData() go into the bundle that the page's review
     * rows and completion check read.
     */
    private WizardMedicalHistoryPage mPage;
    /**
     * Set in onAttach and cleared in onDetach. onCreate dereferences it, so it must already be set
     * when onCreate runs.
     */
    private PageFragmentCallbacks mCallbacks;
    private String mKey;
    private EditText mMedicalHistory;
    /**
     * Radio buttons come in Yes/No pairs, and both buttons of a pair write the same page key.
     */
    private RadioButton mDiabetesYes;
    private RadioButton mDiabetesNo;
    private RadioButton mTBYes;
    private RadioButton mTBNo;
    private RadioButton mHypertensionYes;
    private RadioButton mHypertensionNo;
    private RadioButton mHeartDiseaseYes;
    private RadioButton mHeartDiseaseNo;
    private RadioButton mThallasemiaYes;
    private RadioButton mThallasemiaNo;
    private EditText mFamilyHistory;
    private EditText mOtherHistory;
    private EditText mDrugAllergy;
    private EditText mSurgicalHistory;

    /**
     * Public no-argument constructor, which the framework needs to re-create the fragment; state
     * is passed only through the arguments bundle.
     */
    public WizardMedicalHistoryFragment() {
    }

    /**
     * Packs the page key into the arguments. A fragment built without this has no arguments, and
     * onCreate then fails when it reads the key.
     */
    public static WizardMedicalHistoryFragment create(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);

        WizardMedicalHistoryFragment fragment = new WizardMedicalHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fragment lifecycle runs onAttach before onCreate, so mCallbacks is set by now. The cast
        // throws ClassCastException if the page registered under mKey is not a
        // WizardMedicalHistoryPage.
        Bundle args = getArguments();
        mKey = args.getString(ARG_KEY);
        mPage = (WizardMedicalHistoryPage) mCallbacks.onGetPage(mKey);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_page_medical_history, container, false);
        ((TextView) rootView.findViewById(android.R.id.title)).setText(mPage.getTitle());
        // The medical history view must be a MaterialEditText in the layout, because it is cast to
        // one just below. There it gets a RegexpValidator built from RegexPattern.EmptyPattern and
        // auto-validation, and validate() is called once straight away so the field's state is
        // checked before the first edit.
        mMedicalHistory = ((EditText) rootView.findViewById(R.id.edittextViewMedicalHistory));
        mDiabetesYes = ((RadioButton) rootView.findViewById(R.id.radioDiabetesYes));
        mDiabetesNo = ((RadioButton) rootView.findViewById(R.id.radioDiabetesNo));
        mTBYes = ((RadioButton) rootView.findViewById(R.id.radioTBYes));
        mTBNo = ((RadioButton) rootView.findViewById(R.id.radioTBNo));
        mHypertensionYes = ((RadioButton) rootView.findViewById(R.id.radioHyperTensionYes));
        mHypertensionNo = ((RadioButton) rootView.findViewById(R.id.radioHyperTensionNo));
        mHeartDiseaseYes = ((RadioButton) rootView.findViewById(R.id.radioHeartDiseaseYes));
        mHeartDiseaseNo = ((RadioButton) rootView.findViewById(R.id.radioHeartDiseaseNo));
        mThallasemiaYes = ((RadioButton) rootView.findViewById(R.id.radioThallasemiaYes));
        mThallasemiaNo = ((RadioButton) rootView.findViewById(R.id.radioThallasemiaNo));
        mSurgicalHistory = (EditText) rootView.findViewById(R.id.textViewSurgicalHistory);
        mDrugAllergy = (EditText) rootView.findViewById(R.id.textViewEditDrugAllergy);
        mFamilyHistory = ((EditText) rootView.findViewById(R.id.edittextViewFamilyHistory));
        mOtherHistory = ((EditText) rootView.findViewById(R.id.edittextViewOtherHistory));

        ((MaterialEditText) mMedicalHistory).addValidator(new RegexpValidator("Please Enter Medical History", RegexPattern.EmptyPattern));
        ((MaterialEditText) mMedicalHistory).setAutoValidate(true);
        ((MaterialEditText) mMedicalHistory).validate();

        // These defaults are written on every call to onCreateView and replace whatever the bundle
        // held under these keys. MEDICAL_HISTORY_KEY is not reset here, so the page's isCompleted
        // keeps its last answer until that text changes. No notifyDataChanged follows, so
        // listeners only learn of these values on the next edit.
        mPage.getData().putString(WizardMedicalHistoryPage.DIABETES_KEY, "No");
        mPage.getData().putString(WizardMedicalHistoryPage.TB_KEY, "No");
        mPage.getData().putString(WizardMedicalHistoryPage.THALLASEMIA_KEY, "No");
        mPage.getData().putString(WizardMedicalHistoryPage.HYPERTENSION_KEY, "No");
        mPage.getData().putString(WizardMedicalHistoryPage.HEART_DISEASE_KEY, "No");
        mPage.getData().putString(WizardMedicalHistoryPage.SURGICAL_HISTORY_KEY, "");
        mPage.getData().putString(WizardMedicalHistoryPage.DRUG_ALLERGY_KEY, "");
        mPage.getData().putString(WizardMedicalHistoryPage.FAMILY_HISTORY_KEY, "");
        mPage.getData().putString(WizardMedicalHistoryPage.OTHER_HISTORY_KEY, "");


        return rootView;
    }

    /**
     * Fails fast if the host activity cannot supply pages, because onCreate depends on mCallbacks
     * to find its page.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof PageFragmentCallbacks)) {
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }

        mCallbacks = (PageFragmentCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference means the fragment does not keep the detached activity.
        mCallbacks = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Listeners are attached here, after onCreateView has bound every view field, so none of
        // the fields is null at this point.
        mMedicalHistory.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // isValidText is read as the field's current validation state. Text that passes is
                // stored as typed; otherwise "" is stored, which makes the page's isCompleted
                // return false. Both branches call notifyDataChanged so the wizard re-reads the
                // data.
                if (((MaterialEditText) mMedicalHistory).isValidText) {
                    mPage.getData().putString(WizardMedicalHistoryPage.MEDICAL_HISTORY_KEY,
                            (editable != null) ? editable.toString() : null);
                    mPage.notifyDataChanged();
                } else {
                    mPage.getData().putString(WizardMedicalHistoryPage.MEDICAL_HISTORY_KEY, "");
                    mPage.notifyDataChanged();
                }
            }
        });

        // The Yes button writes "Yes" when checked and "No" when unchecked, and the No button
        // below writes the reverse. If both sit in one radio group, a switch fires both listeners
        // and they agree. Example: with No checked, tapping Yes fires No with b=false, which
        // stores "Yes", and Yes with b=true, which also stores "Yes".
        mDiabetesYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mPage.getData().putString(WizardMedicalHistoryPage.DIABETES_KEY, b ? "Yes" : "No");
                mPage.notifyDataChanged();
            }
        });
        mDiabetesNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mPage.getData().putString(WizardMedicalHistoryPage.DIABETES_KEY, b ? "No" : "Yes");
                mPage.notifyDataChanged();
            }
        });

        // Same Yes/No pairing as diabetes, writing TB_KEY.
        mTBYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mPage.getData().putString(WizardMedicalHistoryPage.TB_KEY, b ? "Yes" : "No");
                mPage.notifyDataChanged();
            }
        });
        mTBNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mPage.getData().putString(WizardMedicalHistoryPage.TB_KEY, b ? "No" : "Yes");
                mPage.notifyDataChanged();
            }
        });

        // Same pairing, writing HEART_DISEASE_KEY.
        mHeartDiseaseYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mPage.getData().putString(WizardMedicalHistoryPage.HEART_DISEASE_KEY, b ? "Yes" : "No");
                mPage.notifyDataChanged();
            }
        });
        mHeartDiseaseNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mPage.getData().putString(WizardMedicalHistoryPage.HEART_DISEASE_KEY, b ? "No" : "Yes");
                mPage.notifyDataChanged();
            }
        });
        // Same pairing, writing THALLASEMIA_KEY.
        mThallasemiaYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mPage.getData().putString(WizardMedicalHistoryPage.THALLASEMIA_KEY, b ? "Yes" : "No");
                mPage.notifyDataChanged();
            }
        });
        mThallasemiaNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mPage.getData().putString(WizardMedicalHistoryPage.THALLASEMIA_KEY, b ? "No" : "Yes");
                mPage.notifyDataChanged();
            }
        });
        // Same pairing, writing HYPERTENSION_KEY.
        mHypertensionYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mPage.getData().putString(WizardMedicalHistoryPage.HYPERTENSION_KEY, b ? "Yes" : "No");
                mPage.notifyDataChanged();
            }
        });
        mHypertensionNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mPage.getData().putString(WizardMedicalHistoryPage.HYPERTENSION_KEY, b ? "No" : "Yes");
                mPage.notifyDataChanged();
            }
        });

        // The free-text fields store their raw text after every edit with no validation, so
        // clearing one stores "" and has no effect on the page's completion.
        mDrugAllergy.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mPage.getData().putString(WizardMedicalHistoryPage.DRUG_ALLERGY_KEY,
                        (editable != null) ? editable.toString() : null);
                mPage.notifyDataChanged();
            }
        });

        // Same pattern for surgical history.
        mSurgicalHistory.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mPage.getData().putString(WizardMedicalHistoryPage.SURGICAL_HISTORY_KEY,
                        (editable != null) ? editable.toString() : null);
                mPage.notifyDataChanged();
            }
        });


        // Same pattern for family history.
        mFamilyHistory.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mPage.getData().putString(WizardMedicalHistoryPage.FAMILY_HISTORY_KEY,
                        (editable != null) ? editable.toString() : null);
                mPage.notifyDataChanged();
            }
        });

        // Same pattern for other history.
        mOtherHistory.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mPage.getData().putString(WizardMedicalHistoryPage.OTHER_HISTORY_KEY,
                        (editable != null) ? editable.toString() : null);
                mPage.notifyDataChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * When called with false, meaning this fragment is no longer the visible page, the soft
     * keyboard is hidden for this view's window. The mMedicalHistory null check skips calls made
     * before onCreateView has bound the views, when getView() has nothing to return.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        if (mMedicalHistory != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!menuVisible) {
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        }
    }

}
