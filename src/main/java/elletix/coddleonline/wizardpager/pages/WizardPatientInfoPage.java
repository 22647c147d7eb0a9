/*
 * Describes one wizard page that collects a patient's personal and family details and keeps them
 * in the page's data under the string keys declared below. createFragment builds the input screen
 * and passes it this page's key. getReviewItems turns the stored values into review rows in a
 * fixed order. isCompleted decides whether the page counts as filled in. Both of those only read
 * the data; the class keeps no other state.
 */
package elletix.coddleonline.wizardpager.pages;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.tech.freak.wizardpager.model.ModelCallbacks;
import com.tech.freak.wizardpager.model.Page;
import com.tech.freak.wizardpager.model.ReviewItem;

import java.util.ArrayList;

public class WizardPatientInfoPage extends Page {

   /**
    * Each constant is a lookup key into the page's data. getReviewItems and isCompleted read
    * values back by these exact strings, so changing a string changes which stored value is found.
    */
   public static final String NAME_DATA_KEY = "name";
    public static final String CASE_RECORDNO_DATA_KEY = "caserecordnumber";
    public static final String AGE_DATA_KEY = "age";
    public static final String MOBILE_DATA_KEY = "mobile";
    public static final String ADDRESS_DATA_KEY = "address";
    public static final String HUSBAND_NAME_DATA_KEY = "husband";
    public static final String WIFE_OCCUPATION_DATA_KEY = "wifeoccupation";
    public static final String HUSBAND_OCCUPATION_DATA_KEY = "husbandoccupation";
    public static final String MARRIED_YEARS_DATA_KEY = "marriedyears";
    public static final String MARRIED_MONTHS_DATA_KEY = "marriedmonths";
    public static final String DATE_DATA_KEY = "date";
    public static String BPL_STATUS_DATA_KEY = "bplstatus";
    public static final String BPL_NO_DATA_KEY = "bplno";
    public static final String WIFE_BLOODGROUP_DATA_KEY = "wifebloodgroup";
    public static final String HUSBAND_BLOODGROUP_DATA_KEY = "husbandbloodgroup";
    public static final String DELIVERY_DATE_DATA_KEY = "deliverydate";
    public static final String REFERENCE_DOCTOR_KEY = "referencedoctor";

    public WizardPatientInfoPage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }
    @Override
    public Fragment createFragment() {
        // The page key links page and screen: the fragment receives it and can use it to look this
        // page up again.
        return WizardPatientInfoFragment.create(getKey());
    }
    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest)
    {dest.add(new ReviewItem("Patient Name", mData.getString(NAME_DATA_KEY), getKey(),-1));
        dest.add(new ReviewItem("Age", mData.getString(AGE_DATA_KEY), getKey(), -1));
        dest.add(new ReviewItem("Mobile No", mData.getString(MOBILE_DATA_KEY), getKey(),-1));
        dest.add(new ReviewItem("Address",mData.getString(ADDRESS_DATA_KEY),getKey(),-1));
        dest.add(new ReviewItem("Husband Name", mData.getString(HUSBAND_NAME_DATA_KEY), getKey(),-1));
        dest.add(new ReviewItem("Wife Occupation", mData.getString(WIFE_OCCUPATION_DATA_KEY), getKey(),-1));
        dest.add(new ReviewItem("Husband Occupation", mData.getString(HUSBAND_OCCUPATION_DATA_KEY), getKey(),-1));
        dest.add(new ReviewItem("Married Years", mData.getString(MARRIED_YEARS_DATA_KEY), getKey(),-1));
        dest.add(new ReviewItem("Married Months", mData.getString(MARRIED_MONTHS_DATA_KEY), getKey(),-1));
        dest.add(new ReviewItem("Case Record", mData.getString(CASE_RECORDNO_DATA_KEY), getKey(),-1));
        dest.add(new ReviewItem("BPL Status", mData.getString(BPL_STATUS_DATA_KEY), getKey(),-1));
        dest.add(new ReviewItem("BPL No", mData.getString(BPL_NO_DATA_KEY), getKey(),-1));
        dest.add(new ReviewItem("Wife Blood Group", mData.getString(WIFE_BLOODGROUP_DATA_KEY), getKey(),-1));
        dest.add(new ReviewItem("Husband BloodGroup", mData.getString(HUSBAND_BLOODGROUP_DATA_KEY), getKey(),-1));
        dest.add(new ReviewItem("Reference Doctor", mData.getString(REFERENCE_DOCTOR_KEY), getKey(),-1));

    }

    @Override
    public boolean isCompleted() {
        // Seven fields are required: name, case record number, age, mobile, husband name and both
        // occupations. TextUtils.isEmpty treats null and "" alike, so an unset key or a cleared
        // field keeps the page incomplete. For example, all seven set but mobile "" gives false.
        // Address, blood groups and the remaining fields may stay blank.
        return !TextUtils.isEmpty(mData.getString(NAME_DATA_KEY)) &&
                !TextUtils.isEmpty(mData.getString(CASE_RECORDNO_DATA_KEY)) &&
                !TextUtils.isEmpty(mData.getString(AGE_DATA_KEY)) &&

                !TextUtils.isEmpty(mData.getString(MOBILE_DATA_KEY))&&

                !TextUtils.isEmpty(mData.getString(HUSBAND_NAME_DATA_KEY)) &&

                !TextUtils.isEmpty(mData.getString(WIFE_OCCUPATION_DATA_KEY)) &&
                !TextUtils.isEmpty(mData.getString(HUSBAND_OCCUPATION_DATA_KEY));
    }
}
