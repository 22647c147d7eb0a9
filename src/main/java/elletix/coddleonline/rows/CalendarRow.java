package elletix.coddleonline.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import elletix.coddleonline.calendar.ExtendedCalendarView;

/**
 * The month calendar at the top of the appointment list; a day tap goes to the given listener.
 */
public class CalendarRow implements Row {
    private final Context context;
    private final ExtendedCalendarView.OnDayClickListener onDayClickListener;

    public CalendarRow(LayoutInflater inflater, Context context, ExtendedCalendarView.OnDayClickListener onDayClickListener) {
        this.context = context;
        this.onDayClickListener = onDayClickListener;
    }

    /**
     * A recycled calendar keeps the month and day it shows; only its listener is replaced.
     */
    @Override
    public View getView(View convertView) {
        ExtendedCalendarView view = convertView != null ? (ExtendedCalendarView) convertView : new ExtendedCalendarView(context);
        view.setOnDayClickListener(onDayClickListener);
        return view;
    }

    @Override
    public int getViewType() {
        return RowType.CALENDAR_ROW.ordinal();
    }
}
