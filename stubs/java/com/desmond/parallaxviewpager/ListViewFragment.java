// Stand-in for com.desmond.parallaxviewpager.ListViewFragment (ParallaxViewPager library): a tab fragment
// showing a ListView whose scrolling is reported to the host.
package com.desmond.parallaxviewpager;

import android.widget.ListView;

public abstract class ListViewFragment extends ScrollTabHolderFragment {
    protected ListView mListView;

    protected void setListViewOnScrollListener() {
        reportScrollOf(mListView);
    }
}
