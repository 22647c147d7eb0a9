// Stand-in for com.desmond.parallaxviewpager.ScrollViewFragment (ParallaxViewPager library): a tab fragment
// showing a NotifyingScrollView. No host here moves a parallax header, so its scrolling goes unreported.
package com.desmond.parallaxviewpager;

import android.support.v4.app.Fragment;

public abstract class ScrollViewFragment extends Fragment {
    protected NotifyingScrollView mScrollView;
    protected int mPosition;

    protected void setScrollViewOnScrollListener() {
    }
}
