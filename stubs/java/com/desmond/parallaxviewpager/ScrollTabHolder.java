// Stand-in for com.desmond.parallaxviewpager.ScrollTabHolder (ParallaxViewPager library): implemented by the
// activity that moves its parallax header as the content of the tab at pagePosition scrolls.
package com.desmond.parallaxviewpager;

import android.widget.AbsListView;
import android.widget.ScrollView;

public interface ScrollTabHolder {
    void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);

    void onScrollViewScroll(ScrollView view, int x, int y, int oldX, int oldY, int pagePosition);
}
