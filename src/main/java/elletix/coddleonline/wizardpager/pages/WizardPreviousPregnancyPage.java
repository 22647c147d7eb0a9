/*
 * Describes a wizard page that records one previous pregnancy. Values are stored under the keys
 * below, getReviewItems lists them for review, and isCompleted requires only the age entry.
 */
package elletix.coddleonline.wizardpager.pages;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.tech.freak.wizardpager.model.ModelCallbacks;
import com.tech.freak.wizardpager.model.Page;
import com.tech.freak.wizardpager.model.ReviewItem;

import java.util.ArrayList;

public class WizardPreviousPregnancyPage extends Page {
    public static final String AGE_KEY = "age";
    public static final String SEX_KEY = "sex";
    public static final String BIRTHWT_KEY = "birthwt";
    public static final String AWSBNND_KEY = "awsbnnd";
    public static final String LABOUR_KEY = "labour";
    public static final String PURE_PERIUM_KEY = "pureperium";
    public static final String DELIVERY_TYPE = "deliverytype";



    public WizardPreviousPregnancyPage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }
    @Override
    public Fragment createFragment() {
        // Passes the page key so the fragment can find this page and its data.
        return WizardPreviousPregnancyFragment.create(getKey());
    }
    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest)
    {
        // Seven rows, one per key constant, each showing the stored string, or null if that key
        // was never written.
        dest.add(new ReviewItem("AGE", mData.getString(AGE_KEY), getKey(),-1));
        dest.add(new ReviewItem("SEX", mData.getString(SEX_KEY), getKey(),-1));
        dest.add(new ReviewItem("BIRTH WT",mData.getString(BIRTHWT_KEY),getKey(),-1));
        dest.add(new ReviewItem("AWS BNND", mData.getString(AWSBNND_KEY), getKey(),-1));
        dest.add(new ReviewItem("Labour", mData.getString(LABOUR_KEY), getKey(),-1));
        dest.add(new ReviewItem("Pure Perium", mData.getString(PURE_PERIUM_KEY), getKey(),-1));
        dest.add(new ReviewItem("Delivery Type", mData.getString(DELIVERY_TYPE), getKey(),-1));



    }

    @Override
    public boolean isCompleted() {
        // Only age is checked, so every other field may be blank. An empty string counts the same
        // as a missing value.
        return !TextUtils.isEmpty(mData.getString(AGE_KEY));
    }
}
