// Stand-in for com.desmond.parallaxviewpager.ListViewFragment (ParallaxViewPager library): a tab fragment
// showing a ListView. No host here moves a parallax header, so its scrolling goes unreported.
package com.desmond.parallaxviewpager;

import android.support.v4.app.Fragment;
import android.widget.ListView;

public abstract class ListViewFragment extends Fragment {
    protected ListView mListView;
    protected int mPosition;

    protected void setListViewOnScrollListener() {
    }
}
