// Stand-in for com.tech.freak.wizardpager.model.PageList (WizardPager library): the pages of a wizard, in order.
package com.tech.freak.wizardpager.model;

import java.util.ArrayList;
import java.util.Arrays;

public class PageList extends ArrayList<Page> {
    public PageList(Page... pages) {
        super(Arrays.asList(pages));
    }
}
