// Stand-in for com.tekinarslan.material.sample.SlidingTabLayout (SlidingTabLayout of the tekinarslan material
// sample): a scrollable row with one tab per ViewPager page title; a tab
// tap opens its page, and a bar in the colorizer's colour marks the current page's tab.
package com.tekinarslan.material.sample;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout extends HorizontalScrollView {
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final TabStrip strip;
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new TabStrip(context);
        addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        strip.colorizer = colorizer;
        strip.invalidate();
    }

    public void setViewPager(final ViewPager viewPager) {
        strip.removeAllViews();
        if (viewPager == null) return;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        PagerAdapter adapter = viewPager.getAdapter();
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setAllCaps(true);
            tab.setPadding(pad, pad, pad, pad);
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            strip.addView(tab, distributeEvenly ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        strip.selected = position;
        for (int i = 0; i < strip.getChildCount(); i++) strip.getChildAt(i).setSelected(i == position);
        strip.invalidate();
        View tab = strip.getChildAt(position);
        if (tab != null) smoothScrollTo(tab.getLeft(), 0);
    }

    private static class TabStrip extends LinearLayout {
        TabColorizer colorizer;
        int selected;
        private final Paint paint = new Paint();
        private final int thickness;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            thickness = (int) (3 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View tab = getChildAt(selected);
            if (tab == null) return;
            paint.setColor(colorizer != null ? colorizer.getIndicatorColor(selected) : 0xFF33B5E5);
            canvas.drawRect(tab.getLeft(), getHeight() - thickness, tab.getRight(), getHeight(), paint);
        }
    }
}
