// Stand-in for com.desmond.parallaxviewpager.NotifyingScrollView (ParallaxViewPager library): the ScrollView
// of the scrolling tabs.
package com.desmond.parallaxviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NotifyingScrollView extends ScrollView {
    public NotifyingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
