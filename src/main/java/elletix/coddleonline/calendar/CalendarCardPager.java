/*
 * A ViewPager whose adapter builds each page on demand as a month card: a month-and-year title
 * above a MonthGrid. Page positions count months relative to today, with position MIDDLE as the
 * current month. destroyItem removes views, so only cards near the current page exist at a time. A
 * tap on a day cell is wrapped in a CardGridItem holding that day's Calendar and passed to the
 * listener, if one is set.
 */
package elletix.coddleonline.calendar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Month cards side by side, swiped one month at a time; it opens on the current month, with 50
 * years either side. A day tap goes to the OnCellItemClick.
 */
public class CalendarCardPager extends ViewPager {
    /**
     * 600 months is 50 years; the count of 2 × 600 + 1 gives 1201 pages, from 600 months back to
     * 600 ahead.
     */
    private static final int MIDDLE = 600;
    private OnCellItemClick onCellItemClick;

    public CalendarCardPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2 * MIDDLE + 1;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its card view itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Example: position 601 adds one month and gives next month, while position 0 goes
                // 600 months back.
                Calendar month = Calendar.getInstance();
                month.add(Calendar.MONTH, position - MIDDLE);
                LinearLayout card = new LinearLayout(getContext());
                card.setOrientation(LinearLayout.VERTICAL);
                TextView title = new TextView(getContext());
                title.setGravity(Gravity.CENTER);
                title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
                card.addView(title);
                MonthGrid grid = new MonthGrid(getContext(), month);
                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // MonthGrid disables name and blank cells, so only day cells arrive here
                        // and the item is always a Calendar.
                        if (onCellItemClick != null)
                            onCellItemClick.onCellClick(view, new CardGridItem((Calendar) parent.getItemAtPosition(position)));
                    }
                });
                card.addView(grid);
                container.addView(card);
                return card;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Opens on the current month rather than on position 0.
        setCurrentItem(MIDDLE);
    }

    public void setOnCellItemClick(OnCellItemClick onCellItemClick) {
        this.onCellItemClick = onCellItemClick;
    }
}
