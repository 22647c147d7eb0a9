/*
 * Defines one wizard step that holds a patient's details as string entries in the inherited mData,
 * each under one of the key constants below. createFragment passes this page's key to
 * WizardPatientInfoFragment.create to build the input screen. getReviewItems turns eleven of those
 * entries into summary rows in a fixed order. isCompleted gates the step on the name entry alone.
 */
package elletix.coddleonline.wizardpager.pages;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.tech.freak.wizardpager.model.ModelCallbacks;
import com.tech.freak.wizardpager.model.Page;
import com.tech.freak.wizardpager.model.ReviewItem;

import java.util.ArrayList;

public class PatientInfoPage extends Page {
    /**
     * Keys for reading values from mData. Each string must match exactly the key the value was
     * stored under, or getString finds nothing for it.
     */
    public static final String REFERENCE_DOCTOR_KEY = "referencedoctor";
    public static final String CASE_RECORDNO_DATA_KEY = "caserecordnumber";
    public static final String NAME_DATA_KEY = "name";
    public static final String AGE_DATA_KEY = "age";
    public static final String DATE_DATA_KEY = "date";
    public static final String MOBILE_DATA_KEY = "mobile";
    public static final String ADDRESS_DATA_KEY = "address";
    public static final String HUSBAND_NAME_DATA_KEY = "husband";
    public static final String WIFE_OCCUPATION_DATA_KEY = "wifeoccupation";
    public static final String HUSBAND_OCCUPATION_DATA_KEY = "husbandoccupation";
    public static final String HUSBAND_BLOODGROUP_DATA_KEY = "husbandbloodgroup";
    public static final String WIFE_BLOODGROUP_DATA_KEY = "wifebloodgroup";
    public static final String MARRIED_YEARS_DATA_KEY = "marriedyears";
    public static final String DELIVERY_DATE_DATA_KEY = "deliverydate";
    public static final String BPL_STATUS_DATA_KEY = "bplstatus";
    public static final String BPL_NO_DATA_KEY = "bplno";

    public PatientInfoPage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment() {
        return WizardPatientInfoFragment.create(getKey());
    }

    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {

        // Rows are added in this order, so this is the order they appear in the review list. Each
        // row carries getKey(), which ties the row back to this page.
        dest.add(new ReviewItem("Patient Name", mData.getString(NAME_DATA_KEY), getKey(),-1));
        dest.add(new ReviewItem("Age", mData.getString(AGE_DATA_KEY), getKey(),-1));
        dest.add(new ReviewItem("Date", mData.getString(DATE_DATA_KEY), getKey(),-1));
        dest.add(new ReviewItem("Mobile No", mData.getString(MOBILE_DATA_KEY), getKey(),-1));
        dest.add(new ReviewItem("Address", mData.getString(ADDRESS_DATA_KEY), getKey(),-1));
        dest.add(new ReviewItem("Husband Name", mData.getString(HUSBAND_NAME_DATA_KEY), getKey(),-1));
        dest.add(new ReviewItem("Wife Occupation", mData.getString(WIFE_OCCUPATION_DATA_KEY), getKey(),-1));
        dest.add(new ReviewItem("Husband Occupation", mData.getString(HUSBAND_OCCUPATION_DATA_KEY), getKey(),-1));
        dest.add(new ReviewItem("Married Years", mData.getString(MARRIED_YEARS_DATA_KEY), getKey(),-1));
        dest.add(new ReviewItem("Case Record", mData.getString(CASE_RECORDNO_DATA_KEY), getKey(),-1));
        dest.add(new ReviewItem("Reference Doctor", mData.getString(REFERENCE_DOCTOR_KEY), getKey(),-1));
    }

    @Override
    public boolean isCompleted() {
        // TextUtils.isEmpty is true for both null and "", so an absent or blank name leaves the
        // step incomplete however many other fields are filled.
        return !TextUtils.isEmpty(mData.getString(NAME_DATA_KEY));

    }
}
