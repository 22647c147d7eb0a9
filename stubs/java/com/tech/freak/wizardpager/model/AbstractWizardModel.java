// Stand-in for com.tech.freak.wizardpager.model.AbstractWizardModel (WizardPager library): holds the pages a
// subclass lists and passes each page's data change on to the registered listeners (the wizard's host).
package com.tech.freak.wizardpager.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWizardModel implements ModelCallbacks {
    private final PageList mRootPageList;
    private final List<ModelCallbacks> mListeners = new ArrayList<>();

    public AbstractWizardModel(Context context) {
        mRootPageList = onNewRootPageList();
    }

    protected abstract PageList onNewRootPageList();

    @Override
    public void onPageDataChanged(Page page) {
        for (ModelCallbacks listener : new ArrayList<>(mListeners)) listener.onPageDataChanged(page);
    }

    public void registerListener(ModelCallbacks listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(ModelCallbacks listener) {
        mListeners.remove(listener);
    }

    public List<Page> getCurrentPageSequence() {
        return mRootPageList;
    }

    public Page findByKey(String key) {
        for (Page page : mRootPageList) if (page.getKey().equals(key)) return page;
        return null;
    }
}
