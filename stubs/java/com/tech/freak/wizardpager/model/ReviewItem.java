// Stand-in for com.tech.freak.wizardpager.model.ReviewItem (WizardPager library): one line of the wizard's review
// (title and value shown).
package com.tech.freak.wizardpager.model;

public class ReviewItem {
    private final String title, displayValue;

    public ReviewItem(String title, String displayValue, String pageKey, int weight) {
        this.title = title;
        this.displayValue = displayValue;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayValue() {
        return displayValue;
    }
}
