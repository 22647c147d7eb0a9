// Stand-in for com.tech.freak.wizardpager.model.ReviewItem (WizardPager library): one line of the wizard's review
// (title, value shown, key of the page it came from).
package com.tech.freak.wizardpager.model;

public class ReviewItem {
    private final String title, displayValue, pageKey;

    public ReviewItem(String title, String displayValue, String pageKey, int weight) {
        this.title = title;
        this.displayValue = displayValue;
        this.pageKey = pageKey;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public String getPageKey() {
        return pageKey;
    }
}
