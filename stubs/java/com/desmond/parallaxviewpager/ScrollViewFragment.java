// Stand-in for com.desmond.parallaxviewpager.ScrollViewFragment (ParallaxViewPager library): a tab fragment
// showing a NotifyingScrollView whose scrolling is reported to the host.
package com.desmond.parallaxviewpager;

import android.widget.ScrollView;

public abstract class ScrollViewFragment extends ScrollTabHolderFragment {
    protected NotifyingScrollView mScrollView;

    protected void setScrollViewOnScrollListener() {
        mScrollView.setOnScrollChangedListener(new NotifyingScrollView.OnScrollChangedListener() {
            public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
                if (mScrollTabHolder != null) mScrollTabHolder.onScrollViewScroll(who, l, t, oldl, oldt, mPosition);
            }
        });
    }
}
