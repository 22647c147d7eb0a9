// Stand-in for com.desmond.parallaxviewpager.ExpandableFragment (ParallaxViewPager library): a tab fragment
// showing an ExpandableListView whose scrolling is reported to the host.
package com.desmond.parallaxviewpager;

import android.widget.ExpandableListView;

public abstract class ExpandableFragment extends ScrollTabHolderFragment {
    protected ExpandableListView mListView;

    protected void setListViewOnScrollListener() {
        reportScrollOf(mListView);
    }
}
