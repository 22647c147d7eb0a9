/*
 * Holds the data for the optional sign-up wizard page. WizardSignUpFragment writes the user's
 * entries under the keys below. getReviewItems lists the sign-up choice and, only after "Yes", the
 * account fields. isCompleted lets the page pass unless "Yes" is stored without a user name.
 */
package elletix.coddleonline.wizardpager.pages;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.tech.freak.wizardpager.model.ModelCallbacks;
import com.tech.freak.wizardpager.model.Page;
import com.tech.freak.wizardpager.model.ReviewItem;

import java.util.ArrayList;

public class WizardSignUpPage extends Page {
    /**
     * Keys shared with WizardSignUpFragment, which stores each field's value under these same
     * strings.
     */
    public static final String USER_NAME_KEY = "username";
    public static final String PASSWORD_KEY = "password";
    public static final String CONFIRM_PASSWORD_KEY = "confirmpassword";
    public static final String EMAIL_KEY = "email";
    public static final String SECURITY_QUESTION_KEY = "securityquestion";
    public static final String SECURITY_ANSWER_KEY = "answer";
    public static final String SECURITY_SIGNUP_KEY = "signup";

    public WizardSignUpPage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }
    @Override
    public Fragment createFragment() {
        // The fragment finds this page again through the key passed here.
        return WizardSignUpFragment.create(getKey());
    }
    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest)
    {
        dest.add(new ReviewItem("Do you want to create user?", mData.getString(SECURITY_SIGNUP_KEY), getKey(),-1));
        // The whole value must equal "Yes". Only then are the account fields
        // listed for review.
        if("Yes".equals(mData.getString(SECURITY_SIGNUP_KEY))) {
            dest.add(new ReviewItem("User Name", mData.getString(USER_NAME_KEY), getKey(), -1));
            dest.add(new ReviewItem("PASSWORD_KEY", mData.getString(PASSWORD_KEY), getKey(), -1));
            dest.add(new ReviewItem("Confirm Password", mData.getString(CONFIRM_PASSWORD_KEY), getKey(), -1));
            dest.add(new ReviewItem("Email", mData.getString(EMAIL_KEY), getKey(), -1));
            dest.add(new ReviewItem("Security Question ", mData.getString("securityquestion"), getKey(), -1));
            dest.add(new ReviewItem("Security Answer", mData.getString("answer"), getKey(), -1));
        }


    }

    @Override
    public boolean isCompleted() {
        // Complete when no choice is stored, or the choice is anything other than exactly "Yes"
        // (matches needs the whole string to match), or a user name is present. For example: null
        // gives true, "No" gives true, "Yes" with user name "" gives false, and "Yes" with "user1"
        // gives true.
        return (mData.getString(SECURITY_SIGNUP_KEY)==null) ||
                !(mData.getString(SECURITY_SIGNUP_KEY).matches("Yes")) ||
                  !TextUtils.isEmpty(mData.getString(WizardSignUpPage.USER_NAME_KEY));
    }
}
