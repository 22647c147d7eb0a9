// Stand-in for com.tech.freak.wizardpager.model.ModelCallbacks (WizardPager library): told when a page's data changes.
package com.tech.freak.wizardpager.model;

public interface ModelCallbacks {
    void onPageDataChanged(Page page);
}
