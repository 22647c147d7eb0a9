/*
 * Hosts a CalendarCardPager and forwards each tapped cell's date to EventViewer.Changeview. The
 * EventViewer comes from the constructor or, when the no-argument constructor was used, from the
 * hosting activity once the view is built.
 */
package elletix.coddleonline.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import elletix.coddleonline.R;
import elletix.coddleonline.activities.EventViewer;
import elletix.coddleonline.calendar.CalendarCardPager;
import elletix.coddleonline.calendar.CardGridItem;
import elletix.coddleonline.calendar.OnCellItemClick;

public class CalendarFragment extends Fragment {
    EventViewer eventveiwer;

    /**
     * The framework uses this constructor when it recreates the fragment, leaving eventveiwer null
     * until onCreateView fills it.
     */
    public CalendarFragment() {
    }

    @SuppressLint("ValidFragment")
    public CalendarFragment(EventViewer eventViewer) {
        eventveiwer=eventViewer;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Falls back to the hosting activity, which must then be an EventViewer or the cast throws
        // ClassCastException.
        if (eventveiwer == null) {
            eventveiwer = (EventViewer) getActivity();
        }
       View rootView = inflater.inflate(R.layout.fragment_calendar, container, false);
        CalendarCardPager calendarCardPager = (CalendarCardPager) rootView.findViewById(R.id.calendarCard1);
        calendarCardPager.setOnCellItemClick(new OnCellItemClick() {
            @Override
            public void onCellClick(View v, CardGridItem item) {

                eventveiwer.Changeview(item.getDate().getTime());

            }
        });
        return rootView;
    }
}
