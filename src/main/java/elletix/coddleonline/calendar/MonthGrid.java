package elletix.coddleonline.calendar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * The days of one month in seven columns: a row of weekday names, blank cells up to the first
 * weekday, then one CheckableLayout per day. getItemAtPosition gives the day's Calendar, or null for
 * a name or blank cell, which cannot be clicked. Today is shown in bold.
 */
class MonthGrid extends GridView {
    final Calendar month;
    private final int offset;

    MonthGrid(Context context, Calendar anyDayOfMonth) {
        super(context);
        month = (Calendar) anyDayOfMonth.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        offset = 7 + (month.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + 7) % 7;
        setNumColumns(7);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setAdapter(new BaseAdapter() {
            public int getCount() {
                return offset + month.getActualMaximum(Calendar.DAY_OF_MONTH);
            }

            public Object getItem(int position) {
                if (position < offset) return null;
                Calendar c = (Calendar) month.clone();
                c.set(Calendar.DAY_OF_MONTH, position - offset + 1);
                return c;
            }

            public long getItemId(int position) {
                return position;
            }

            @Override
            public boolean isEnabled(int position) {
                return position >= offset;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                CheckableLayout cell = convertView != null ? (CheckableLayout) convertView : new CheckableLayout(getContext());
                TextView text = cell.getChildCount() > 0 ? (TextView) cell.getChildAt(0) : new TextView(getContext());
                if (text.getParent() == null) {
                    text.setGravity(Gravity.CENTER);
                    text.setPadding(0, 16, 0, 16);
                    cell.addView(text);
                }
                Calendar c = (Calendar) getItem(position);
                if (position < 7) {
                    text.setText(new DateFormatSymbols().getShortWeekdays()[(month.getFirstDayOfWeek() + position - 1) % 7 + 1]);
                } else {
                    text.setText(c == null ? "" : String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
                }
                return cell;
            }
        });
    }

    /** Checks the cell of the given day of this month. */
    void select(int dayOfMonth) {
        setItemChecked(offset + dayOfMonth - 1, true);
    }

    /** Takes all the height its rows need, so the grid also fits inside a list row. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
