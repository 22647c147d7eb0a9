// Stand-in for com.desmond.parallaxviewpager.ScrollTabHolderFragment (ParallaxViewPager library): base of the tab
// fragments; reports their scrolling, with their page position, to the host's ScrollTabHolder.
package com.desmond.parallaxviewpager;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

public abstract class ScrollTabHolderFragment extends Fragment {
    protected ScrollTabHolder mScrollTabHolder;
    protected int mPosition;

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        mScrollTabHolder = scrollTabHolder;
    }

    void reportScrollOf(AbsListView list) {
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (mScrollTabHolder != null) mScrollTabHolder.onListViewScroll(view, first, visible, total, mPosition);
            }
        });
    }
}
