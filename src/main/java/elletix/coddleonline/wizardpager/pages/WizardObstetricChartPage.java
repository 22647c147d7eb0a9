/*
 * Holds the obstetric chart step's answers as strings in the inherited mData, each under one of
 * the key constants below. createFragment passes this page's key to
 * WizardObstetricChartFragment.create. getReviewItems emits seven rows in a fixed order, and
 * isCompleted requires two of the entries.
 */
package elletix.coddleonline.wizardpager.pages;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.tech.freak.wizardpager.model.ModelCallbacks;
import com.tech.freak.wizardpager.model.Page;
import com.tech.freak.wizardpager.model.ReviewItem;

import java.util.ArrayList;

public class WizardObstetricChartPage extends Page {
    /**
     * Keys under which the chart's values are read from mData. Each must match the key the value
     * was stored under.
     */
    public static final String MENSTRUAL_HISTORY_KEY = "menstrualhistory";
    public static final String PREVIOUS_CYCLES_KEY = "previouscycles";
    public static final String LMP_KEY = "lmp";
    public static final String EDD_KEY = "edd";
    public static final String THIS_PREGANANCY_KEY = "thispreganancy";
    public static final String PREVIOUS_USE_OF_CONTRACEPTION_KEY = "prevusecontraception";
    public static final String PERSONAL_HISTORY = "personalhistory";

    public WizardObstetricChartPage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment() {
        return WizardObstetricChartFragment.create(getKey());
    }

    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
        // Rows show in this order in the review list, each tied to this page by getKey().
        dest.add(new ReviewItem("Menstrual History", mData.getString(MENSTRUAL_HISTORY_KEY), getKey(), -1));
        dest.add(new ReviewItem("PREVIOUS_CYCLE", mData.getString(PREVIOUS_CYCLES_KEY), getKey(), -1));
        dest.add(new ReviewItem("LMP", mData.getString(LMP_KEY), getKey(), -1));
        dest.add(new ReviewItem("EDD", mData.getString(EDD_KEY), getKey(), -1));
        dest.add(new ReviewItem("This Preganancy ", mData.getString(THIS_PREGANANCY_KEY), getKey(), -1));
        dest.add(new ReviewItem("Previous Use Of Contraception", mData.getString(PREVIOUS_USE_OF_CONTRACEPTION_KEY), getKey(), -1));
        dest.add(new ReviewItem("Personal History", mData.getString(PERSONAL_HISTORY), getKey(), -1));
    }

    @Override
    public boolean isCompleted() {
        // Both the menstrual history and the previous cycles entries must be non-null and
        // non-empty. For example, menstrual history filled but previous cycles stored as "" gives
        // false. The other five entries do not affect completion.
        return !TextUtils.isEmpty(mData.getString(MENSTRUAL_HISTORY_KEY)) &&
                !TextUtils.isEmpty(mData.getString(PREVIOUS_CYCLES_KEY));

    }
}
