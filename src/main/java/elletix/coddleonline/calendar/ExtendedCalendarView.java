/*
 * Shows one month at a time: a header with arrows and the month title over a MonthGrid, stacked in
 * a vertical body. Changing month replaces the grid with a new one built from a copy of the
 * current grid's month, so grid always holds the month on screen. A day tap becomes a Day (year,
 * zero-based month, day of month) before it reaches the OnDayClickListener.
 */
package elletix.coddleonline.calendar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A month calendar: the month's name between previous/next arrows above the grid of its days.
 * It opens on the current month with today chosen; a day tap chooses it and tells the listener.
 */
public class ExtendedCalendarView extends RelativeLayout {
    public interface OnDayClickListener {
        void onDayClicked(AdapterView<?> adapter, View view, int position, long id, Day day);
    }

    /**
     * Vertical holder: the header sits first, and the current grid is added after it.
     */
    private final LinearLayout body;
    private final TextView title;
    /**
     * Replaced on each month change; show() removes the old grid first.
     */
    private MonthGrid grid;
    private OnDayClickListener onDayClickListener;

    public ExtendedCalendarView(Context context) {
        super(context);
        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(context);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        header.addView(arrow("<", -1));
        header.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(arrow(">", 1));
        body.addView(header);
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Calendar today = Calendar.getInstance();
        show(today);
        // Must follow show(), which creates grid. Only this first grid gets a chosen day; after an
        // arrow tap no day is checked until one is tapped.
        grid.select(today.get(Calendar.DAY_OF_MONTH));
    }

    public void setOnDayClickListener(OnDayClickListener onDayClickListener) {
        this.onDayClickListener = onDayClickListener;
    }

    /**
     * months is the step, -1 for previous and 1 for next; January with -1 gives December of the
     * year before, because Calendar.add rolls the year.
     */
    private TextView arrow(String text, final int months) {
        TextView arrow = new TextView(getContext());
        arrow.setText(text);
        arrow.setPadding(32, 16, 32, 16);
        arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cloned so that adding a month does not change the month the shown grid was built
                // from.
                Calendar c = (Calendar) grid.month.clone();
                c.add(Calendar.MONTH, months);
                show(c);
            }
        });
        return arrow;
    }

    private void show(Calendar month) {
        // grid is null only on the first call, from the constructor.
        if (grid != null) body.removeView(grid);
        grid = new MonthGrid(getContext(), month);
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(grid.month.getTime()));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only day cells are enabled, so c is always the tapped day's Calendar.
                Calendar c = (Calendar) parent.getItemAtPosition(position);
                if (onDayClickListener != null)
                    onDayClickListener.onDayClicked(parent, view, position, id,
                            new Day(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
            }
        });
        body.addView(grid);
    }
}
