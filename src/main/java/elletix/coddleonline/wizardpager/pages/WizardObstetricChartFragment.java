/*
 * Shows and edits the obstetric chart of a wizard page, keeping the page's data bundle as the only
 * store of the form's values. The activity must implement PageFragmentCallbacks: onAttach keeps
 * it, and onCreate uses it to look up the page by the key that create put in the arguments.
 * onCreateView fills the fields and spinner from the bundle before onViewCreated attaches any
 * listener, so loading stored values writes nothing back. After that, each edit or selection goes
 * into the bundle and is announced through notifyDataChanged.
 */
package elletix.coddleonline.wizardpager.pages;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;
import com.tech.freak.wizardpager.ui.PageFragmentCallbacks;

import java.text.ParseException;
import java.util.Calendar;

import elletix.coddleonline.R;
import elletix.coddleonline.utility.RegexPattern;
import elletix.coddleonline.utility.Utility;

/**
 * Form fragment for WizardObstetricChartPage. Every field writes into the page's data bundle and
 * calls notifyDataChanged. LMP is picked from a date picker (not after today) and fills EDD.
 */
public class WizardObstetricChartFragment extends Fragment {
    /**
     * Argument name under which create stores the page key and onCreate reads it back.
     */
    private static final String ARG_KEY = "key";
    /**
     * Set in onCreate; every listener reads and writes this page's data bundle.
     */
    private WizardObstetricChartPage mPage;
    /**
     * Non-null only between onAttach and onDetach; onCreate is the only reader.
     */
    private PageFragmentCallbacks mCallbacks;
    private EditText mMenstrualHistory, mPreviousCycles, mLMP, mEDD, mContraception, mPersonalHistory;
    private Spinner mPregnancyType;

    /**
     * Passes the key through the fragment arguments, which the framework restores if it recreates
     * the fragment, so onCreate can always find the page again.
     */
    public static WizardObstetricChartFragment create(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        WizardObstetricChartFragment fragment = new WizardObstetricChartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Failing at attach gives a clear error here instead of a null or cast failure later in
        // onCreate.
        if (!(activity instanceof PageFragmentCallbacks)) {
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }
        mCallbacks = (PageFragmentCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference once the fragment is detached.
        mCallbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on onAttach having run first; the cast throws if the key names a page of another
        // type.
        mPage = (WizardObstetricChartPage) mCallbacks.onGetPage(getArguments().getString(ARG_KEY));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_page_obstetric_chart, container, false);
        ((TextView) rootView.findViewById(android.R.id.title)).setText(mPage.getTitle());
        mMenstrualHistory = (EditText) rootView.findViewById(R.id.textViewEditMenstrualHistory);
        mPreviousCycles = (EditText) rootView.findViewById(R.id.textViewEditPreviousCycles);
        mLMP = (EditText) rootView.findViewById(R.id.textViewEditLMPDetails);
        mEDD = (EditText) rootView.findViewById(R.id.textViewEditEDDDetails);
        mPregnancyType = (Spinner) rootView.findViewById(R.id.textViewEditThisPreganancyType);
        mContraception = (EditText) rootView.findViewById(R.id.textViewEditPreviousUseOfContraception);
        mPersonalHistory = (EditText) rootView.findViewById(R.id.textViewEditPersonalHistory);

        // A key that was never stored gives null, which setText shows as an empty field.
        Bundle data = mPage.getData();
        mMenstrualHistory.setText(data.getString(WizardObstetricChartPage.MENSTRUAL_HISTORY_KEY));
        mPreviousCycles.setText(data.getString(WizardObstetricChartPage.PREVIOUS_CYCLES_KEY));
        mLMP.setText(data.getString(WizardObstetricChartPage.LMP_KEY));
        mEDD.setText(data.getString(WizardObstetricChartPage.EDD_KEY));
        mContraception.setText(data.getString(WizardObstetricChartPage.PREVIOUS_USE_OF_CONTRACEPTION_KEY));
        mPersonalHistory.setText(data.getString(WizardObstetricChartPage.PERSONAL_HISTORY));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.pregnancytype));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mPregnancyType.setAdapter(adapter);
        // getPosition returns -1 when nothing is stored or the stored text is not in the array;
        // Math.max turns that into 0, for example a fresh page shows the first pregnancy type.
        mPregnancyType.setSelection(Math.max(0, adapter.getPosition(data.getString(WizardObstetricChartPage.THIS_PREGANANCY_KEY))));

        ((MaterialEditText) mMenstrualHistory).addValidator(new RegexpValidator("Please enter Menstrual History.", RegexPattern.FullnamePattern));
        ((MaterialEditText) mMenstrualHistory).setAutoValidate(true);
        ((MaterialEditText) mPreviousCycles).addValidator(new RegexpValidator("Please enter Previous Cycle.", RegexPattern.FullnamePattern));
        ((MaterialEditText) mPreviousCycles).setAutoValidate(true);
        // No listeners are attached yet, so the setText calls above fired no stores.
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Menstrual history and previous cycles are stored only while valid, so isCompleted stays
        // false for text that fails the pattern.
        watch(mMenstrualHistory, WizardObstetricChartPage.MENSTRUAL_HISTORY_KEY, true);
        watch(mPreviousCycles, WizardObstetricChartPage.PREVIOUS_CYCLES_KEY, true);
        // LMP and EDD are stored whatever their text, including text set by the date picker below,
        // whose setText calls fire these watchers.
        watch(mLMP, WizardObstetricChartPage.LMP_KEY, false);
        watch(mEDD, WizardObstetricChartPage.EDD_KEY, false);
        watch(mContraception, WizardObstetricChartPage.PREVIOUS_USE_OF_CONTRACEPTION_KEY, false);
        watch(mPersonalHistory, WizardObstetricChartPage.PERSONAL_HISTORY, false);

        mPregnancyType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Stores the entry's text, not its position, which is why onCreateView restores it
                // by matching text with getPosition.
                mPage.getData().putString(WizardObstetricChartPage.THIS_PREGANANCY_KEY, (String) parent.getItemAtPosition(pos));
                mPage.notifyDataChanged();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mLMP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current moment serves both as the date the dialog opens on and as the latest
                // date it allows.
                Calendar c = Calendar.getInstance();
                DatePickerDialog d = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker picker, int year, int month, int day) {
                        Calendar lmp = Calendar.getInstance();
                        // DatePicker months are zero-based, as Calendar.set expects; the hour and
                        // minute of now are kept.
                        lmp.set(year, month, day);
                        try {
                            // EDD is set before LMP; if calculateEDD throws, EDD keeps its old
                            // text while LMP still takes the new date.
                            mEDD.setText(Utility.calculateEDD(lmp.getTime()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        mLMP.setText(Utility.GetDisplayDate(lmp.getTime()));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                // Limits the picker to dates up to the instant captured in c.
                d.getDatePicker().setMaxDate(c.getTimeInMillis());
                d.show();
            }
        });
    }

    /**
     * Pass validated as true only for a MaterialEditText; the cast in afterTextChanged runs only
     * in that case, because the || short-circuits when validated is false.
     */
    private void watch(final EditText field, final String key, final boolean validated) {
        field.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
                // For example, with validated false valid is always true; with validated true it
                // follows the field's own validation result.
                boolean valid = !validated || ((MaterialEditText) field).isValidText;
                // Invalid text is stored as an empty string, so the page never keeps an earlier
                // valid value once the text has turned invalid.
                mPage.getData().putString(key, valid ? editable.toString() : "");
                mPage.notifyDataChanged();
            }
        });
    }
}
