/*
 * Shows an optional account sign-up form inside the wizard and copies valid entries into the
 * matching WizardSignUpPage's data. onAttach takes the host activity as PageFragmentCallbacks, and
 * onCreate uses it to look up the page by the key given to create. onCreateView builds the fields,
 * disables them and stores "No" as the sign-up choice, then onViewCreated attaches the listeners.
 * Each text listener stores its field only while its validator passes and stores "" otherwise,
 * calling notifyDataChanged after writing. The Yes and No radio buttons switch all six fields on
 * or off together.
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

public class WizardSignUpFragment extends android.support.v4.app.Fragment {
    /**
     * Argument name under which create stores the page key.
     */
    private static final String ARG_KEY = "key";

    /**
     * Set in onAttach and cleared in onDetach. onCreate depends on it being set, which holds
     * because onAttach runs before onCreate.
     */
    private PageFragmentCallbacks mCallbacks;
    private String mKey;
    /**
     * The page whose data this screen fills. It is found through mCallbacks in onCreate, and every
     * listener writes into its data rather than keeping values in the fragment.
     */
    private WizardSignUpPage mPage;
    private EditText mUsername;
    private EditText mPassword;
    private EditText mConfirmPassword;
    private EditText mEmail;
    private EditText mSecurityQuestion;
    private EditText mSecurityAnswer;
    private RadioButton msignupYes;
    private RadioButton msignupNo;

    /**
     * Puts the key in the arguments bundle rather than in a field, because Android restores
     * arguments when it recreates a fragment through the no-argument constructor below.
     */
    public static WizardSignUpFragment create(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);

        WizardSignUpFragment fragment = new WizardSignUpFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public WizardSignUpFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // getArguments is non-null here only for instances made through create. A fragment built
        // another way fails on this line.
        mKey = args.getString(ARG_KEY);
        // The cast requires the key to belong to a WizardSignUpPage; a page of any other type
        // throws ClassCastException.
        mPage = (WizardSignUpPage) mCallbacks.onGetPage(mKey);


    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_page_signup, container, false);
        ((TextView) rootView.findViewById(android.R.id.title)).setText(mPage.getTitle());

        mUsername = ((EditText) rootView.findViewById(R.id.textViewEditUsername));
        mPassword = ((EditText) rootView.findViewById(R.id.textViewEditPassword));
        mConfirmPassword = ((EditText) rootView.findViewById(R.id.textViewEditConfirmPassword));
        mEmail = ((EditText) rootView.findViewById(R.id.textViewEditEmail));
        mSecurityQuestion = ((EditText) rootView.findViewById(R.id.textViewEditSecurityQuestion));
        mSecurityAnswer = ((EditText) rootView.findViewById(R.id.textViewEditSecurityAnswer));
        msignupYes=((RadioButton)rootView.findViewById(R.id.radiosignupYes));
        msignupNo=((RadioButton)rootView.findViewById(R.id.radiosignupNo));

        msignupYes.setEnabled(true);

        // The six account fields start disabled and only the radio listeners enable them. Each
        // field then gets a regex validator with auto-validation, and validate() runs once
        // immediately, so the valid flag read in the listeners reflects the starting text before
        // any typing.
        mUsername.setEnabled(false);
        mPassword.setEnabled(false);
        mConfirmPassword.setEnabled(false);
        mEmail.setEnabled(false);
        mSecurityQuestion.setEnabled(false);
        mSecurityAnswer.setEnabled(false);

        ((MaterialEditText)mUsername).addValidator(new RegexpValidator("Please Enter Username", RegexPattern.EmptyPattern));
        ((MaterialEditText)mUsername).setAutoValidate(true);
        ((MaterialEditText)mUsername).validate();

        ((MaterialEditText)mEmail).addValidator(new RegexpValidator("Please Enter a valid Email address.", RegexPattern.EmailPattern));
        ((MaterialEditText)mEmail).setAutoValidate(true);


        ((MaterialEditText)mEmail).validate();

        ((MaterialEditText)mPassword).addValidator(new RegexpValidator("Password should contain minimum 7 letter with 1 capital letter, 1 special character.",RegexPattern.PasswordPattern));
        ((MaterialEditText)mPassword).setAutoValidate(true);
        ((MaterialEditText)mPassword).validate();

        ((MaterialEditText)mConfirmPassword).addValidator(new RegexpValidator("Password should contain minimum 7 letter with 1 capital letter, 1 special character.",RegexPattern.PasswordPattern));
        ((MaterialEditText)mConfirmPassword).setAutoValidate(true);
        ((MaterialEditText)mConfirmPassword).validate();

        ((MaterialEditText)mSecurityQuestion).addValidator(new RegexpValidator("Please Enter Security Question", RegexPattern.EmptyPattern));
        ((MaterialEditText)mSecurityQuestion).setAutoValidate(true);
        ((MaterialEditText)mSecurityQuestion).validate();

        ((MaterialEditText)mSecurityAnswer).addValidator(new RegexpValidator("Please Enter Security Answer", RegexPattern.EmptyPattern));
        ((MaterialEditText)mSecurityAnswer).setAutoValidate(true);
        ((MaterialEditText)mSecurityAnswer).validate();
        // Each time the view is built, the stored choice is reset to "No", whatever was stored
        // before. With "No", WizardSignUpPage.isCompleted returns true until Yes is chosen.
        mPage.getData().putString("signup", "No");

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails early with a readable message when the host cannot supply pages, instead of an
        // unexplained cast failure below.
        if (!(activity instanceof PageFragmentCallbacks)) {
            throw new ClassCastException(
                    "Activity must implement PageFragmentCallbacks");
        }

        mCallbacks = (PageFragmentCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to an activity it is no longer attached to.
        mCallbacks = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Listeners are attached here, after onCreateView has assigned every field they touch.
        mUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reads the valid flag after the text change, when auto-validation has already
                // re-run the username validator. On failure the stored name becomes "", so the
                // page never holds a rejected name.
                if(((MaterialEditText)mUsername).isValidText) {
                    mPage.getData().putString(WizardSignUpPage.USER_NAME_KEY, (editable != null) ? editable.toString() : "");
                    mPage.notifyDataChanged();}
                else
                {
                    mPage.getData().putString(WizardSignUpPage.USER_NAME_KEY, "");
                    mPage.notifyDataChanged();
                }

            }
        });
        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-checks the confirmation whenever the password changes: equal text is stored,
                // otherwise "". For example, confirmation "Abc#1234" followed by a password edit
                // to "Abc#123" stores "". This write has no notify of its own; the
                // notifyDataChanged in either branch below covers it.
                mPage.getData().putString(WizardSignUpPage.CONFIRM_PASSWORD_KEY, mConfirmPassword.getText().toString().equals(mPassword.getText().toString()) ? mConfirmPassword.getText().toString() : "");
                if(((MaterialEditText)mPassword).isValidText) {
                    mPage.getData().putString(WizardSignUpPage.PASSWORD_KEY, (editable != null) ? editable.toString() : "");
                    mPage.notifyDataChanged();}
                else
                {
                    mPage.getData().putString(WizardSignUpPage.PASSWORD_KEY, "");
                    mPage.notifyDataChanged();
                }
            }
        });


        mConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The value is stored only while it equals the text currently in the password
                // field. Otherwise "" is stored and an error is shown. The check runs when this
                // field or the password field changes.
                if(mConfirmPassword.getText().toString().equals(mPassword.getText().toString())) {
                    mPage.getData().putString(WizardSignUpPage.CONFIRM_PASSWORD_KEY, (editable != null) ? editable.toString() : "");
                    mPage.notifyDataChanged();
                }
                else{
                    mPage.getData().putString(WizardSignUpPage.CONFIRM_PASSWORD_KEY, "");
                    mPage.notifyDataChanged();
                    mConfirmPassword.setError("Password doesn't match");}

            }
        });
        mEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An address the email validator rejects is stored as "", so review and completion
                // see no email rather than a partial one.
                if(((MaterialEditText)mEmail).isValidText) {
                    mPage.getData().putString(WizardSignUpPage.EMAIL_KEY, (editable != null) ? editable.toString() : "");
                    mPage.notifyDataChanged();}
                else
                {
                    mPage.getData().putString(WizardSignUpPage.EMAIL_KEY, "");
                    mPage.notifyDataChanged();
                }
            }
        });

        mSecurityQuestion.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if(((MaterialEditText)mSecurityQuestion).isValidText) {
                    mPage.getData().putString(WizardSignUpPage.SECURITY_QUESTION_KEY, (editable != null) ? editable.toString() : "");
                    mPage.notifyDataChanged();}
                else
                {
                    mPage.getData().putString(WizardSignUpPage.SECURITY_QUESTION_KEY, "");
                    mPage.notifyDataChanged();
                }
            }
        });
        mSecurityAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Same store-or-clear rule as the other text fields: the answer is kept only while
                // its validator passes.
                if(((MaterialEditText)mSecurityAnswer).isValidText) {
                    mPage.getData().putString(WizardSignUpPage.SECURITY_ANSWER_KEY, (editable != null) ? editable.toString() : "");
                    mPage.notifyDataChanged();}
                else
                {
                    mPage.getData().putString(WizardSignUpPage.SECURITY_ANSWER_KEY, "");
                    mPage.notifyDataChanged();
                }
            }
        });
        // Checked stores "Yes" and enables the six fields; unchecked stores "No" and disables
        // them. The No listener below uses the inverse mapping, so when one button becomes checked
        // and the other unchecked, both listeners write the same value and enabled state,
        // whichever runs first.
        msignupYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                mPage.getData().putString(WizardSignUpPage.SECURITY_SIGNUP_KEY, (isChecked) ? "Yes":"No");
                mPage.notifyDataChanged();
                if(isChecked)
                {
                    mUsername.setEnabled(true);
                    mPassword.setEnabled(true);
                    mConfirmPassword.setEnabled(true);
                    mEmail.setEnabled(true);
                    mSecurityQuestion.setEnabled(true);
                    mSecurityAnswer.setEnabled(true);

                }
                else
                {
                    mUsername.setEnabled(false);
                    mPassword.setEnabled(false);
                    mConfirmPassword.setEnabled(false);
                    mEmail.setEnabled(false);
                    mSecurityQuestion.setEnabled(false);
                    mSecurityAnswer.setEnabled(false);
                }
            }
        });
        msignupNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Inverse of the Yes listener: No checked gives "No" and disabled fields, No
                // unchecked gives "Yes" and enabled fields.
                mPage.getData().putString(WizardSignUpPage.SECURITY_SIGNUP_KEY, (isChecked) ? "No":"Yes");
                mPage.notifyDataChanged();
                if(!isChecked)
                {
                    mUsername.setEnabled(true);
                    mPassword.setEnabled(true);
                    mConfirmPassword.setEnabled(true);
                    mEmail.setEnabled(true);
                    mSecurityQuestion.setEnabled(true);
                    mSecurityAnswer.setEnabled(true);
                }
                else
                {
                    mUsername.setEnabled(false);
                    mPassword.setEnabled(false);
                    mConfirmPassword.setEnabled(false);
                    mEmail.setEnabled(false);
                    mSecurityQuestion.setEnabled(false);
                    mSecurityAnswer.setEnabled(false);
                }
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();




    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        // Hide the soft keyboard when this page is paged away from
        if (mUsername != null) {
            // Reached only after onCreateView has set mUsername. The framework can call
            // setMenuVisibility before the view exists, and getView below would then be null.
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!menuVisible) {
                // The keyboard is hidden only when the page is left; becoming visible leaves it as
                // it is.
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        }
    }
}
