// Stand-in for com.tech.freak.wizardpager.ui.PageFragmentCallbacks (WizardPager library): implemented by the
// activity hosting the wizard, which hands each page fragment its page.
package com.tech.freak.wizardpager.ui;

import com.tech.freak.wizardpager.model.Page;

public interface PageFragmentCallbacks {
    Page onGetPage(String key);
}
