// Stand-in for com.tech.freak.wizardpager.model.Page (WizardPager library): one wizard step, keyed by its title,
// holding the answers in a Bundle and telling its model when they change.
package com.tech.freak.wizardpager.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public abstract class Page {
    protected ModelCallbacks mCallbacks;
    protected Bundle mData = new Bundle();
    protected String mTitle;
    protected boolean mRequired;

    protected Page(ModelCallbacks callbacks, String title) {
        mCallbacks = callbacks;
        mTitle = title;
    }

    public abstract Fragment createFragment();

    public abstract void getReviewItems(ArrayList<ReviewItem> dest);

    public abstract boolean isCompleted();

    public Bundle getData() {
        return mData;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getKey() {
        return mTitle;
    }

    public boolean isRequired() {
        return mRequired;
    }

    public Page setRequired(boolean required) {
        mRequired = required;
        return this;
    }

    public void notifyDataChanged() {
        mCallbacks.onPageDataChanged(this);
    }
}
