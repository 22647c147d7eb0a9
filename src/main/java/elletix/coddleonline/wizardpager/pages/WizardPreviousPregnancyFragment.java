/*
 * Shows and edits one previous pregnancy on a wizard page, with the page's data bundle as the
 * store. The page is found through the activity's PageFragmentCallbacks by the key passed to
 * create. onCreateView inflates the layout into mRoot, adds validators to the age and birth weight
 * fields, and then runs bind for each text field and choose for each spinner. Both helpers look up
 * their view in mRoot, show the stored value, and only then attach a listener, so loading writes
 * nothing back. Each later change is put into the bundle and followed by notifyDataChanged.
 */
package elletix.coddleonline.wizardpager.pages;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;
import com.tech.freak.wizardpager.ui.PageFragmentCallbacks;

import elletix.coddleonline.R;
import elletix.coddleonline.utility.RegexPattern;

/**
 * Form fragment for WizardPreviousPregnancyPage. Every field writes into the page's data bundle
 * and calls notifyDataChanged; the age is stored only while it passes its validator.
 */
public class WizardPreviousPregnancyFragment extends Fragment {
    /**
     * Argument name under which create stores the page key and onCreate reads it back.
     */
    private static final String ARG_KEY = "key";
    private WizardPreviousPregnancyPage mPage;
    private PageFragmentCallbacks mCallbacks;
    /**
     * Inflated layout that bind and choose search by id; it is set only once onCreateView starts.
     */
    private View mRoot;

    /**
     * The key travels in the fragment arguments, which the framework restores if it recreates the
     * fragment.
     */
    public static WizardPreviousPregnancyFragment create(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        WizardPreviousPregnancyFragment fragment = new WizardPreviousPregnancyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach rather than with a null mCallbacks in onCreate.
        if (!(activity instanceof PageFragmentCallbacks)) {
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }
        mCallbacks = (PageFragmentCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires onAttach to have run first; the cast throws if the key names another page type.
        mPage = (WizardPreviousPregnancyPage) mCallbacks.onGetPage(getArguments().getString(ARG_KEY));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come before any bind or choose call, because both read mRoot.
        mRoot = inflater.inflate(R.layout.fragment_page_previous_pregnancy, container, false);
        ((TextView) mRoot.findViewById(android.R.id.title)).setText(mPage.getTitle());
        MaterialEditText age = (MaterialEditText) mRoot.findViewById(R.id.textViewPreviousPreganancyEditAge);
        // Validators go on before bind attaches its watcher, so the stored value reflects
        // validation from the first edit.
        age.addValidator(new RegexpValidator("Please enter age in between 1 to 2 digit.", RegexPattern.PregnancyAgePattern));
        age.setAutoValidate(true);
        MaterialEditText birthWt = (MaterialEditText) mRoot.findViewById(R.id.textViewPreviousPreganancyEditBirthWt);
        birthWt.addValidator(new RegexpValidator("Only decimal and numeric values are accepted.", RegexPattern.DecimalVisits));
        birthWt.setAutoValidate(true);
        // bind casts every id to MaterialEditText, so each of these views must be one in the
        // layout.
        bind(R.id.textViewPreviousPreganancyEditAge, WizardPreviousPregnancyPage.AGE_KEY);
        bind(R.id.textViewPreviousPreganancyEditBirthWt, WizardPreviousPregnancyPage.BIRTHWT_KEY);
        bind(R.id.textViewPreviousPreganancyEditAWSBNND, WizardPreviousPregnancyPage.AWSBNND_KEY);
        bind(R.id.textViewPreviousPreganancyEditLabour, WizardPreviousPregnancyPage.LABOUR_KEY);
        bind(R.id.textViewPreviousPreganancyEditPuerPerium, WizardPreviousPregnancyPage.PURE_PERIUM_KEY);
        // Each spinner stores the text of the chosen entry under its own key.
        choose(R.id.spinnerGender, R.array.gender, WizardPreviousPregnancyPage.SEX_KEY);
        choose(R.id.spinnerDeliveryType, R.array.deliverytype, WizardPreviousPregnancyPage.DELIVERY_TYPE);
        return mRoot;
    }

    /** Shows the stored value and stores every edit; a field with a failing validator stores "". */
    private void bind(int id, final String key) {
        final MaterialEditText field = (MaterialEditText) mRoot.findViewById(id);
        // The stored value is shown before the watcher is added, so restoring it stores nothing; a
        // missing key gives null and an empty field.
        field.setText(mPage.getData().getString(key));
        field.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
                // Text that isValidText rejects is stored as an empty string rather than left at
                // its last valid value.
                mPage.getData().putString(key, field.isValidText ? editable.toString() : "");
                mPage.notifyDataChanged();
            }
        });
    }

    /** Fills the spinner from the array, selects the stored entry and stores the chosen one. */
    private void choose(int id, int array, final String key) {
        Spinner spinner = (Spinner) mRoot.findViewById(id);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                getResources().getStringArray(array));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // getPosition gives -1 for a missing or unknown value, so Math.max selects the first
        // entry.
        spinner.setSelection(Math.max(0, adapter.getPosition(mPage.getData().getString(key))));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long rowId) {
                mPage.getData().putString(key, (String) parent.getItemAtPosition(pos));
                mPage.notifyDataChanged();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
