// Stand-in for com.desmond.parallaxviewpager.ExpandableFragment (ParallaxViewPager library): a tab fragment
// showing an ExpandableListView. No host here moves a parallax header, so its scrolling goes unreported.
package com.desmond.parallaxviewpager;

import android.support.v4.app.Fragment;
import android.widget.ExpandableListView;

public abstract class ExpandableFragment extends Fragment {
    protected ExpandableListView mListView;
    protected int mPosition;

    protected void setListViewOnScrollListener() {
    }
}
