/*
 * Holds the medical history step's answers as strings in the inherited mData, which
 * WizardMedicalHistoryFragment fills through getData() using the key constants below.
 * createFragment passes this page's key to that fragment so it can find this page again through
 * the callbacks. getReviewItems lists nine entries in a fixed order. isCompleted depends only on
 * the medical history text.
 */
package elletix.coddleonline.wizardpager.pages;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.tech.freak.wizardpager.model.ModelCallbacks;
import com.tech.freak.wizardpager.model.Page;
import com.tech.freak.wizardpager.model.ReviewItem;

import java.util.ArrayList;

public class WizardMedicalHistoryPage extends Page {
    /**
     * These keys are shared with the fragment, so renaming a string breaks the link between what
     * the fragment writes and what is read here. Condition keys hold "Yes" or "No"; history keys
     * hold free text.
     */
    public static final String MEDICAL_HISTORY_KEY = "medicalhistory";
    public static final String DIABETES_KEY = "diabetes";
    public static final String HEART_DISEASE_KEY = "heartdisease";
    public static final String THALLASEMIA_KEY = "thallasemia";
    public static final String TB_KEY = "tb";
    public static final String HYPERTENSION_KEY = "hyperTension";
    public static final String DRUG_ALLERGY_KEY = "drugallergy";
    public static final String SURGICAL_HISTORY_KEY = "surgicalhistory";
    public static final String FAMILY_HISTORY_KEY = "familyhistory";
    public static final String OTHER_HISTORY_KEY = "otherhistory";


    public WizardMedicalHistoryPage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment() {
        return WizardMedicalHistoryFragment.create(getKey());
    }

    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
        // Rows appear in the review list in the order they are added here, and each is tied to
        // this page through getKey().
        dest.add(new ReviewItem("Medical History", mData.getString(MEDICAL_HISTORY_KEY), getKey(), -1));
        dest.add(new ReviewItem("Diabetes", mData.getString(DIABETES_KEY), getKey(), -1));
        dest.add(new ReviewItem("TB", mData.getString(TB_KEY), getKey(), -1));
        dest.add(new ReviewItem("Heart Disease", mData.getString(HEART_DISEASE_KEY), getKey(), -1));
        dest.add(new ReviewItem("Thallasemia ", mData.getString(THALLASEMIA_KEY), getKey(), -1));
        dest.add(new ReviewItem("Hypertension", mData.getString(HYPERTENSION_KEY), getKey(), -1));
        dest.add(new ReviewItem("Surgical History", mData.getString(SURGICAL_HISTORY_KEY), getKey(), -1));
        dest.add(new ReviewItem("Family History", mData.getString(FAMILY_HISTORY_KEY), getKey(), -1));
        dest.add(new ReviewItem("Other History", mData.getString(OTHER_HISTORY_KEY), getKey(), -1));
    }

    @Override
    public boolean isCompleted() {
        // The fragment stores "" when the medical history text fails validation, so this returns
        // false both for invalid text and for an empty field. The yes/no defaults play no part in
        // completion.
        return !TextUtils.isEmpty(mData.getString(MEDICAL_HISTORY_KEY));

    }
}
