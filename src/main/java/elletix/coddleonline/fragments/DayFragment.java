/*
 * Shows one day's appointments as a list under header cards for the weekday, the day number and
 * the month and year. SetDisplay rebuilds everything for a date. It is called when the view is
 * created, on resume, from refersh, and after a horizontal fling moves the date by one day. For
 * days before today it lists only the stored schedules. For today and later it walks the doctor's
 * time slots, placing an appointment row where a schedule matches a slot and an add row elsewhere;
 * for today, add rows appear only for slots after the current time. Tapping an add row opens
 * AddApointmentDoctor with that date and slot, and each rebuild starts the uploader service for
 * appointments.
 */
package elletix.coddleonline.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import elletix.coddleonline.R;
import elletix.coddleonline.activities.AddApointmentDoctor;
import elletix.coddleonline.activities.EventViewer;
import elletix.coddleonline.database.DoctorAdapter;
import elletix.coddleonline.database.DoctorCL;
import elletix.coddleonline.database.SchedularAdapter;
import elletix.coddleonline.database.SchedularCL;
import elletix.coddleonline.database.TimeSlotAdapter;
import elletix.coddleonline.database.TimeSlotCL;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.rows.AddAppointmentRow;
import elletix.coddleonline.rows.AppointmentByDayRow;
import elletix.coddleonline.rows.ListViewAdapter;
import elletix.coddleonline.rows.Row;
import elletix.coddleonline.uploader.UploderService;
import elletix.coddleonline.utility.Utility;

public class DayFragment extends Fragment {
    /**
     * The day on display; set by the constructor or restored from the saved bundle, then changed
     * by SetDisplay and flings, and saved under "selecteddate".
     */
    public Date selecteddate;
    TextView titleCardview, cardDateTitle, cardWeekTitle, textViewNumberofappointments;
    ListView listAppointmentsbyday;
    ListViewAdapter dayAdapter;
    List<Row> rows_dayview;
    /**
     * Host activity, used as the context for database adapters, inflaters and intents; null after
     * the no-argument constructor until onCreateView fills it in.
     */
    EventViewer eventViewer;
    private String[] names = { "Usha", "Rehana", "Reena", "Reema", "Suneha",
            "Surekha", "Somiya", "Sneha", "Ambika", "Mohini" };
    private GestureDetectorCompat mGestureDetector;
    /**
     * onDown returns true so the detector keeps receiving the gesture and can report the fling
     * that follows.
     */
    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener()
    {

        @Override
        public boolean onDown(MotionEvent event)
        {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY)
        {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY)
        {

            boolean result = true;

            try
            {
                // Vertical drift beyond the off-path limit means the gesture is not a horizontal
                // swipe, so the date is left alone and false is returned.
                if (Math.abs(e1.getY() - e2.getY()) > REL_SWIPE_MAX_OFF_PATH) {
                    result = false;
                } else
                {
                    // Finger moving leftwards by more than the minimum distance and faster than
                    // the threshold moves to the next day. At 320 dpi the limits are 240 px and
                    // 400 px/s, so a drag from x 600 to x 300 qualifies if it is fast enough.
                    if (e1.getX() - e2.getX() > REL_SWIPE_MIN_DISTANCE
                            && Math.abs(velocityX) > REL_SWIPE_THRESHOLD_VELOCITY)
                    {
                        // Swipe to the left

                        Calendar c = Calendar.getInstance();
                        c.setTime(selecteddate);
                        c.add(Calendar.DATE, 1);
                        selecteddate = c.getTime();
                        SetDisplay(selecteddate);
                        result = true;
                        // Do Selected Day+1

                    } else if (e2.getX() - e1.getX() > REL_SWIPE_MIN_DISTANCE
                            && Math.abs(velocityX) > REL_SWIPE_THRESHOLD_VELOCITY)
                    {
                        // The mirror case, a rightward swipe, moves back one day.
                        result = true;

                        Calendar c = Calendar.getInstance();
                        c.setTime(selecteddate);
                        c.add(Calendar.DATE, -1);
                        selecteddate = c.getTime();
                        SetDisplay(selecteddate);

                    }

                }
            } catch (Exception e)
            {
                // Any exception while changing the date or refreshing is printed and swallowed,
                // and the fling result is still returned.
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event)
        {
            listAppointmentsbyday.pointToPosition((int) event.getX(), (int) event.getY());
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
            super.onLongPress(e);
        }

    };

    public DayFragment(Date selectedddate, EventViewer eventViewer) {
        this.selecteddate = selectedddate;
        this.eventViewer = eventViewer;
    }

    /** Used when the activity is re-created; the date comes back from the saved state. */
    public DayFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("selecteddate", selecteddate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A missing eventViewer means the system re-created the fragment through the no-argument
        // constructor, so the activity comes from getActivity() and the date from the bundle
        // written by onSaveInstanceState, which must be present here.
        if (eventViewer == null) {
            eventViewer = (EventViewer) getActivity();
            selecteddate = (Date) savedInstanceState.getSerializable("selecteddate");
        }

        View rootView = inflater.inflate(R.layout.fragment_day, container,
                false);
        mGestureDetector = new GestureDetectorCompat(eventViewer,
                mGestureListener);

        listAppointmentsbyday = (ListView) rootView
                .findViewById(R.id.listAppointmentsbyday);
        titleCardview = (TextView) rootView.findViewById(R.id.cardTitle);
        cardDateTitle = (TextView) rootView.findViewById(R.id.cardDateTitle);
        cardWeekTitle = (TextView) rootView.findViewById(R.id.cardWeekTitle);
        textViewNumberofappointments = (TextView) rootView
                .findViewById(R.id.textViewNumberofappointments);
        rows_dayview = new ArrayList<Row>();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts dp thresholds to pixels as dp times densityDpi over 160, with +0.5 for
        // rounding; at densityDpi 480 this gives 360 px, 750 px and 600 px/s.
        REL_SWIPE_MIN_DISTANCE = (int) (120.0f * dm.densityDpi / 160.0f + 0.5);
        REL_SWIPE_MAX_OFF_PATH = (int) (250.0f * dm.densityDpi / 160.0f + 0.5);
        REL_SWIPE_THRESHOLD_VELOCITY = (int) (200.0f * dm.densityDpi / 160.0f + 0.5);

        // SetDisplay refills rows_dayview and then notifies this adapter, so the list and the
        // adapter must stay paired.
        dayAdapter = new ListViewAdapter(rows_dayview);
        listAppointmentsbyday.setAdapter(dayAdapter);

        SetDisplay(selecteddate);

        listAppointmentsbyday
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        {
                            // Only add rows react to taps; the date goes in display form, with the
                            // slot's start and end times as "Time" and "EndTime".
                            if (rows_dayview.get(position) instanceof AddAppointmentRow) {
                                String apptime = ((AddAppointmentRow) rows_dayview
                                        .get(position)).GetappointmentTime();
                                String appendtime = ((AddAppointmentRow) rows_dayview
                                        .get(position)).GetappointmentEndTime();
                                Intent intent = new Intent(eventViewer,
                                        AddApointmentDoctor.class);
                                intent.putExtra("Date",
                                        Utility.GetDisplayDate(selecteddate));
                                intent.putExtra("Time", apptime);
                                intent.putExtra("EndTime", appendtime);
                                eventViewer.startActivity(intent);

                            }

                        }

                    }
                });
        // Returning true consumes every touch on the root view once it has gone to the gesture
        // detector.
        rootView.setOnTouchListener(new View.OnTouchListener()
        {

            public boolean onTouch(View view, MotionEvent motionEvent) {
                mGestureDetector.onTouchEvent(motionEvent);
                return true;
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        // Rebuilding on resume shows appointments added in AddApointmentDoctor when the user comes
        // back.
        SetDisplay(selecteddate);
        super.onResume();
    }

    public void refersh() {
        SetDisplay(selecteddate);
    }

    /**
     * Pixel thresholds for swipes, filled in onCreateView from the screen density; they are zero
     * until then.
     */
    private int REL_SWIPE_MAX_OFF_PATH, REL_SWIPE_MIN_DISTANCE,
            REL_SWIPE_THRESHOLD_VELOCITY;

    /**
     * Rebuilds the headers, appointment count and rows for the given date. It reads schedules, the
     * doctor and time slots for UserRoleCL.UserID from the local database, opening and closing
     * each adapter around its single query.
     */
    public void SetDisplay(Date selecteddate) {
        this.selecteddate = selecteddate;
        SimpleDateFormat sdfdd = new SimpleDateFormat("EEE",
                Locale.getDefault());
        cardWeekTitle.setText(sdfdd.format(selecteddate));

        SimpleDateFormat catDate = new SimpleDateFormat("dd",
                Locale.getDefault());
        cardDateTitle.setText(catDate.format(selecteddate));

        catDate = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        titleCardview.setText(catDate.format(selecteddate));

        // Month/day/year form is the key format passed to GetScheduleByDate.
        catDate = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());

        SchedularAdapter schedularAdapter = new SchedularAdapter(eventViewer);
        schedularAdapter.open();
        ArrayList<SchedularCL> Schedules = schedularAdapter.GetScheduleByDate(catDate
                .format(selecteddate));
        schedularAdapter.close();
        // The count covers every schedule of the day, whether or not it ends up matched to a slot
        // row.
        textViewNumberofappointments.setText(String.valueOf(Schedules.size())
                + " Appointments");

        // Cleared first so repeated refreshes do not stack duplicate rows.
        rows_dayview.clear();
        DoctorAdapter doctorAdapter = new DoctorAdapter(eventViewer);
        doctorAdapter.open();
        DoctorCL doctor = doctorAdapter.GetDetailsbyDoctorID(UserRoleCL.UserID);
        doctorAdapter.close();

        Calendar c = Calendar.getInstance();
        try {
            // Formatting and re-parsing as yyyyMMdd drops the time of day, so before() compares
            // calendar days only: earlier days list existing appointments, and today or later
            // build the slot grid.
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyyMMdd");
            Date dLastUpdateDate = dateFormat.parse(dateFormat
                    .format(selecteddate));
            Date dCurrentDate = dateFormat.parse(dateFormat
                    .format(new Date()));

            if (dLastUpdateDate.before(dCurrentDate)) {
                for (int i = 0; i < Schedules.size(); i++) {
                    rows_dayview.add(new AppointmentByDayRow(LayoutInflater
                            .from(eventViewer), getActivity().getBaseContext(),
                            Schedules.get(i), doctor, this));
                }
            } else {
                // list all times
                // get the earliest time slot and latest possible end time
                Calendar sl = Calendar.getInstance();

                sl.setTime(selecteddate);
                boolean isaddtimetaken = false;
                // True only when the selected date is today by year and day of year; it limits add
                // rows to slots later than now.
                if ((c.get(Calendar.YEAR) == sl.get(Calendar.YEAR))
                        && (c.get(Calendar.DAY_OF_YEAR) == sl
                        .get(Calendar.DAY_OF_YEAR))) {
                    isaddtimetaken = true;
                }
                TimeSlotAdapter timeSlotAdapter = new TimeSlotAdapter(
                        eventViewer);
                timeSlotAdapter.open();
                TimeSlotCL timeSlotCL = timeSlotAdapter.GetDetailsbyDocID(UserRoleCL.UserID);
                timeSlotAdapter.close();

                Calendar startcal = Calendar.getInstance();
                Calendar endcal = ((Calendar) startcal.clone());
                SimpleDateFormat temp = new SimpleDateFormat("HH:mm");
                timeSlotCL.StartTime.replace("am", "").replace("pm", "").replace("AM", "").replace("PM", "")
                        .split(":");

                try {
                    // Parsing "HH:mm" keeps only the time of day. If parsing fails the exception
                    // is printed and that calendar keeps the current time.
                    startcal.setTime(temp.parse(timeSlotCL.StartTime));

                    endcal.setTime(temp.parse(timeSlotCL.EndTime));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The end is pushed one hour later, so slots run an hour past the configured end.
                // For example, 09:00 to 17:00 with 30-minute slots yields starts from 09:00
                // through 18:00, 19 in all; _TimeSlot must be above zero for the loop to advance.
                endcal.add(Calendar.HOUR_OF_DAY, 1);
                boolean ispresent = false;
                String currentime = "";
                String endtime = "";
                boolean showadd = true;
                SimpleDateFormat sdfHH = new SimpleDateFormat("HH:mm",
                        Locale.getDefault());
                while (startcal.getTimeInMillis() <= endcal.getTimeInMillis()) {
                    ispresent = false;
                    for (int i = 0; i < Schedules.size(); i++) {

                        // Schedule times are matched with String.matches against the slot start
                        // converted by converttoUTCTime; the first hit gets an appointment row and
                        // ends the scan, so a slot shows at most one appointment.
                        if (Schedules.get(i).time.matches(Utility.converttoUTCTime(sdfHH
                                .format(startcal.getTime())))) {
                            rows_dayview.add(new AppointmentByDayRow(
                                    LayoutInflater.from(eventViewer),
                                    getActivity().getBaseContext(), Schedules
                                    .get(i), doctor, this));
                            ispresent = true;
                            showadd = false;
                            break;
                        }
                    }

                    // This overwrites the showadd set by a match. For today it is true only when
                    // the slot starts after the current time of day, and for later days it is
                    // always true.
                    if (isaddtimetaken) {
                        showadd = compareTimes(startcal.getTime(), c.getTime()) > 0 ? true
                                : false;
                    } else {
                        showadd = true;
                    }
                    // Slot bounds for the add row are the start and the start plus _TimeSlot
                    // minutes, e.g. 09:00 and 09:30 for 30-minute slots.
                    currentime = sdfHH.format(startcal.getTime());
                    startcal.add(Calendar.MINUTE, timeSlotCL._TimeSlot);

                    endtime = sdfHH.format(startcal.getTime());
                    // add a blank row for add appointment
                    if (!ispresent) {
                        // An add row appears only for a slot with no appointment that is still
                        // bookable.
                        if (showadd) {
                            rows_dayview.add(new AddAppointmentRow(LayoutInflater
                                    .from(eventViewer), eventViewer, currentime, endtime));
                        }
                    }
                }

            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Needed so the list redraws from the rebuilt rows.
        dayAdapter.notifyDataSetChanged();

        // The uploader is started with the appointments action on every rebuild, including each
        // swipe and resume.
        Intent intent = UploderService.newSvcIntent(getActivity()
                        .getBaseContext(),
                "coddleonline.uploader.action.APPOINTMENTS");
        getActivity().startService(intent);
    }


    /**
     * Compares time of day as milliseconds since local midnight; the result is positive when d1 is
     * later. For example, 10:30 against 09:00 gives 37,800,000 − 32,400,000 = 5,400,000. Each
     * value is below 86,400,000, so it fits in an int.
     */
    public int compareTimes(final Date d1, final Date d2) {
        final int t1 = millisOfDay(d1);
        final int t2 = millisOfDay(d2);
        return t1 - t2;
    }

    /**
     * For example, 10:30:00.000 gives ((10 × 60 + 30) × 60 + 0) × 1000 + 0 = 37,800,000; the date
     * part is ignored.
     */
    private static int millisOfDay(final Date d) {
        final Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        return ((cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)) * 60
                + cal.get(Calendar.SECOND)) * 1000 + cal.get(Calendar.MILLISECOND);
    }
}
