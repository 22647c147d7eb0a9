/*
 * Drives the appointment screens under Robolectric against TestApp's server. Each test seeds
 * appointment rows on the server, logs a doctor or patient in, and runs the fetch service that the
 * login started so the local database fills. It then works the month list, the day view or a
 * booking form, and checks both what is shown and, through uploadUntil, what the upload service
 * wrote back to the server. The helpers share the application's queue of started intents and the
 * app's database. For that reason run must follow the action that started a service: it empties
 * the queue and keeps only the last matching start.
 */
package elletix.coddleonline.appointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import elletix.coddleonline.R;
import elletix.coddleonline.TestApp;
import elletix.coddleonline.activities.AddApointmentDoctor;
import elletix.coddleonline.activities.AddApointmentPatient;
import elletix.coddleonline.activities.EventViewer;
import elletix.coddleonline.activities.MainActivity;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.SchedularAdapter;
import elletix.coddleonline.database.SchedularCL;
import elletix.coddleonline.fragments.Appointment;
import elletix.coddleonline.rows.AddAppointmentRow;
import elletix.coddleonline.rows.AppointmentByDayRow;
import elletix.coddleonline.uploader.FetcherServices;
import elletix.coddleonline.uploader.UploderService;
import elletix.coddleonline.utility.Utility;

/** The appointment calendar and lists, status changes, the day view, booking and a patient's request. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {
    /**
     * Ten-digit contact number put on every seeded booking and typed into the booking form as the
     * valid phone; "12345" is the invalid one.
     */
    static final String PAT = "9890011223";

    /**
     * Today at the current time shifted by plus days, so day(1) is tomorrow and day(-1) yesterday;
     * Calendar.add rolls over month and year ends.
     */
    static Calendar day(int plus) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, plus);
        return c;
    }

    /**
     * The date in the scheduler's own format, the form the server rows and
     * SchedularAdapter.GetScheduleByDate compare against.
     */
    static String date(Calendar c) {
        return Utility.GetSchedularDate(c.getTime());
    }

    /** A server appointment of the case at a local time of that day. */
    static void booking(String caseNo, String doc, String name, Calendar day, String time, int status) {
        // Times are stored as UTC, so the local slot such as "10:00" is converted first; the tests
        // use Status 1 for a confirmed booking, 4 for a patient's request and 3 for a closed one,
        // as their later assertions show.
        TestApp.server().add("appointment", "PatientID=" + caseNo, "DocID=" + doc, "PatientName=" + name, "Date=" + date(day),
                "Time=" + Utility.converttoUTCTime(time), "Subject=Check-up", "Status=" + status, "PersonTakingApp=Sunita",
                "ContactNo=" + PAT, "CreateDateTime=02/05/2024 11:00:00", "ModifiedDateTime=02/05/2024 11:00:00");
    }

    /** Runs the last request the app started for that service; a download is waited for. */
    static void run(Class<? extends Service> service, String action) {
        // Every queued start is taken off the queue, and only the last one with the wanted action
        // is kept, so earlier starts of that action and starts of other services are dropped, not
        // run later.
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            if (action.equals(i.getAction())) found = i;
        // Fails at once when the action never ran, instead of waiting on a download that will not
        // come.
        if (found == null) throw new AssertionError("not started: " + action);
        // Flags 0 and start id 1 run onStartCommand once on the test thread.
        Robolectric.buildService(service, found).create().startCommand(0, 1);
        // The main looper is left idle while the download runs: screens reading the database meanwhile
        // race the download thread for the shared database helper.
        long end = System.currentTimeMillis() + 60000;
        while (service == FetcherServices.class && System.currentTimeMillis() < end && !TestApp.broadcastSince(0, FetcherServices.ACTION_MESSAGE_FETCHCOMPLETE)) pause(20);
        // After the wait (up to 60 s, polling every 20 ms, and only for FetcherServices), idling
        // the main looper delivers the fetch-complete broadcast and any posted UI work to the
        // screens.
        ShadowLooper.idleMainLooper();
    }

    /**
     * An interrupt becomes an unchecked failure, so callers need no throws clause.
     */
    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the pending appointment upload, then polls until some server appointment row has field
     * equal to value and that Status; for example uploadUntil("PatientID", caseNo, "3") waits for
     * the closed booking.
     */
    static void uploadUntil(String field, String value, String status) {
        run(UploderService.class, UploderService.ACTION_UPLOAD_APPOINTMENTS);
        TestApp.until(() -> {
            for (Map<String, String> r : TestApp.server().rows("appointment"))
                if (value.equals(r.get(field)) && status.equals(r.get("Status"))) return true;
            return false;
        });
        pause(300); // the upload thread then closes its database adapter
    }

    /** The doctor logs in and his download runs; returns the home's Appointment tab. */
    static Appointment home(String user) {
        // Accounts use the password user + "-pw1"; a doctor's login lands on MainActivity.
        MainActivity home = (MainActivity) TestApp.login(user, user + "-pw1");
        // The download must finish before the tab is read, or the month list would not yet hold
        // the server's bookings.
        run(FetcherServices.class, FetcherServices.ACTION_FETCHDOCTORDATA);
        return find(home.getSupportFragmentManager(), Appointment.class);
    }

    /**
     * Depth-first over the manager's fragments, looking inside child managers only of added
     * fragments; returns the first instance of c, or null when none is found.
     */
    static <T> T find(FragmentManager fm, Class<T> c) {
        for (Fragment f : fm.getFragments()) {
            T inner = c.isInstance(f) ? c.cast(f) : f.isAdded() ? find(f.getChildFragmentManager(), c) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    static ListView month(Appointment a) {
        // The month list: row 0 is the calendar, row 1 the header with the count and date, and
        // rows 2 onward the day's appointment cards.
        return a.getView().findViewById(R.id.listAppointmentsbymonth);
    }

    /** The view of a list row, as the list would show it. */
    static View row(ListView list, int position) {
        // A fresh view with nothing recycled, so it reflects the adapter's current data even if
        // the ListView has not laid out again since a change.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * INVISIBLE and GONE both count as not shown.
     */
    static boolean shown(View v, int id) {
        return v.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps that day of the month shown by the calendar row. */
    static void tapDay(ListView list, int dayOfMonth) {
        // Lays the list out so that child 0, the calendar row, exists to be searched.
        shadowOf(list).populateItems();
        GridView grid = grid(list.getChildAt(0));
        // Blank cells hold null and are skipped; every cell whose day of month matches receives a
        // click.
        for (int p = 0; p < grid.getCount(); p++) {
            Calendar c = (Calendar) grid.getItemAtPosition(p);
            if (c != null && c.get(Calendar.DAY_OF_MONTH) == dayOfMonth) grid.performItemClick(grid.getAdapter().getView(p, null, grid), p, p);
        }
    }

    /**
     * Depth-first search for the first GridView under v, or null.
     */
    static GridView grid(View v) {
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            GridView g = grid(((ViewGroup) v).getChildAt(i));
            if (g != null) return g;
        }
        return null;
    }

    /** The FAB of the Appointment tab opens the day view. */
    static ActivityController<EventViewer> dayView(Appointment a) {
        // The FAB starts EventViewer; its intent is taken from the activity's queue and built
        // through setup so the day view is created and resumed.
        a.getView().findViewById(R.id.buttonFloat).performClick();
        return Robolectric.buildActivity(EventViewer.class, shadowOf(a.getActivity()).getNextStartedActivity()).setup();
    }

    static ListView dayList(EventViewer e) {
        return e.findViewById(R.id.listAppointmentsbyday);
    }

    /**
     * Adapter items, not views: AppointmentByDayRow for a booking and AddAppointmentRow for a free
     * slot.
     */
    static List<Object> rows(ListView list) {
        List<Object> r = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) r.add(list.getAdapter().getItem(i));
        return r;
    }

    /** A horizontal swipe over the day view: right to left is the next day. */
    static void fling(EventViewer e, float fromX, float toX) {
        // The touch listener sits on the root view of the first fragment.
        View root = e.getSupportFragmentManager().getFragments().get(0).getView();
        View.OnTouchListener l = shadowOf(root).getOnTouchListener();
        long t = SystemClock.uptimeMillis();
        // Down, move and up 10 ms apart at y = 100; fling(e, 600, 100) moves left and goes to the
        // next day, while fling(e, 100, 600) goes back one day.
        l.onTouch(root, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        l.onTouch(root, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        l.onTouch(root, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    /**
     * The month list opens on today, follows a tapped day, drops a cancelled card, and reloads
     * today on a schedule broadcast.
     */
    @Test
    public void monthCalendarShowsTheChosenDay() {
        String doc = TestApp.doctor("drmonth"), caseNo = TestApp.patient("patmonth", doc, "none");
        Calendar other = day(0);
        // The other day is the 1st of this month, or the 2nd when today is the 1st, so it always
        // differs from today and stays within the calendar shown.
        other.set(Calendar.DAY_OF_MONTH, other.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        booking(caseNo, doc, "patmonth", day(0), "10:00", 1);
        // A request with Status 4 counts too, so today shows two appointments.
        booking(caseNo, doc, "patmonth", day(0), "11:00", 4);
        booking(caseNo, doc, "Other day", other, "09:30", 1);
        Appointment a = home("drmonth");
        ListView list = month(a);
        // The download's end broadcast has reloaded today: calendar, header, two cards.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("2 Appointments", text(row(list, 1), R.id.textnumberofappointment));
        assertEquals(Utility.GetDisplayDate(day(0).getTime()), text(row(list, 1), R.id.textdateselected));
        assertEquals("patmonth", text(row(list, 2), R.id.Tvname));
        tapDay(list, other.get(Calendar.DAY_OF_MONTH));
        // Only the 09:30 booking is on the tapped day.
        assertEquals("1 Appointments", text(row(list, 1), R.id.textnumberofappointment));
        assertEquals(Utility.GetDisplayDate(other.getTime()), text(row(list, 1), R.id.textdateselected));
        assertEquals("Other day", text(row(list, 2), R.id.Tvname));
        row(list, 2).findViewById(R.id.buttonCancel).performClick(); // a cancelled booking leaves that day's list
        // The header stays on the tapped day after the card leaves.
        assertEquals("0 Appointments", text(row(list, 1), R.id.textnumberofappointment));
        assertEquals(Utility.GetDisplayDate(other.getTime()), text(row(list, 1), R.id.textdateselected));
        // A schedule push stored a new appointment: the broadcast reloads today.
        SchedularCL pushed = new SchedularCL();
        // Inserted straight into the local database, not on the server, so only the broadcast can
        // make it appear.
        pushed._SchedularID = "pushed";
        pushed.date = date(day(0));
        pushed.time = Utility.converttoUTCTime("12:00");
        pushed.status = 1;
        pushed.PatientName = "Pushed";
        SchedularAdapter s = new SchedularAdapter(a.getActivity());
        s.open();
        s.InsertUpdateSchedular(pushed);
        // After the looper idles, today is reloaded: the two earlier bookings plus this one make
        // 3.
        a.getActivity().sendBroadcast(new Intent("elletix.coddleonline.xmpp.action.SCHEDULE"));
        ShadowLooper.idleMainLooper();
        assertEquals("3 Appointments", text(row(list, 1), R.id.textnumberofappointment));
    }

    /**
     * Accept, then Close with a confirmation, each stored locally and uploaded with its new
     * Status.
     */
    @Test
    public void statusChangesAreStoredAndUploaded() {
        String doc = TestApp.doctor("drstatus"), caseNo = TestApp.patient("patstatus", doc, "none");
        booking(caseNo, doc, "patstatus", day(0), "10:00", 4); // a patient's request
        Appointment a = home("drstatus");
        ListView list = month(a);
        // Row 2 is the first card; a request offers Accept and Reject but no Cancel.
        View card = row(list, 2);
        assertTrue(shown(card, R.id.buttonAccept) && shown(card, R.id.buttonReject));
        assertFalse(shown(card, R.id.buttonCancel));
        card.findViewById(R.id.buttonAccept).performClick();
        // The row is built again because the view clicked above still shows the old status.
        card = row(list, 2);
        assertFalse(shown(card, R.id.buttonAccept));
        assertTrue(shown(card, R.id.buttonCancel) && shown(card, R.id.buttonClose)); // today can be closed
        // Accepting uploads the booking with Status 1.
        uploadUntil("PatientID", caseNo, "1");
        // In the day view Close asks first: declining keeps it, accepting closes it.
        EventViewer e = dayView(a).get();
        ListView day = dayList(e);
        // Skips the free-slot rows before today's booking.
        int p = 0;
        while (!(day.getAdapter().getItem(p) instanceof AppointmentByDayRow)) p++;
        row(day, p).findViewById(R.id.buttonClose).performClick();
        // button2 is the dialog's negative button and button1 its positive.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        assertTrue(shown(row(day, p), R.id.buttonClose));
        row(day, p).findViewById(R.id.buttonClose).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        View closed = row(day, p);
        assertFalse(shown(closed, R.id.buttonClose) || shown(closed, R.id.buttonCancel) || shown(closed, R.id.buttonAccept));
        // Closing uploads Status 3.
        uploadUntil("PatientID", caseNo, "3");
    }

    /**
     * The day view lays out half-hour slots, survives a rotation on the swiped-to day, and shows
     * only bookings for a past day.
     */
    @Test
    public void dayViewListsSlotsAndSwipes() {
        String doc = TestApp.doctor("drday"), caseNo = TestApp.patient("patday", doc, "none");
        booking(caseNo, doc, "patday", day(1), "10:00", 1);
        // Yesterday's booking is closed (Status 3).
        booking(caseNo, doc, "patday", day(-1), "09:00", 3);
        ActivityController<EventViewer> c = dayView(home("drday"));
        fling(c.get(), 600, 100); // to tomorrow
        EventViewer e = c.recreate().get(); // the screen turns: one day view, still on that day
        // Recreation must not add a second day-view fragment.
        assertEquals(1, e.getSupportFragmentManager().getFragments().size());
        assertEquals(String.format("%02d", day(1).get(Calendar.DAY_OF_MONTH)), text(e.getWindow().getDecorView(), R.id.cardDateTitle));
        assertEquals("1 Appointments", text(e.getWindow().getDecorView(), R.id.textViewNumberofappointments));
        List<Object> rows = rows(dayList(e));
        // 09:00 to 14:00 (an hour past the end) in 30-minute slots: 11, one of them booked.
        assertEquals(11, rows.size());
        assertTrue(rows.get(2) instanceof AppointmentByDayRow);
        assertEquals(10, rows.stream().filter(r -> r instanceof AddAppointmentRow).count());
        fling(e, 100, 600);
        // Tomorrow, then today, then yesterday.
        fling(e, 100, 600); // to yesterday: only what was booked
        rows = rows(dayList(e));
        assertEquals(1, rows.size());
        // A past, closed booking offers no Cancel.
        assertFalse(shown(row(dayList(e), 0), R.id.buttonCancel));
    }

    /**
     * The doctor books tomorrow's 09:30; the form rejects a bad name and a bad phone before it
     * stores anything.
     */
    @Test
    public void bookingAFreeSlot() {
        String doc = TestApp.doctor("drbook");
        TestApp.patient("patbook", doc, "none");
        // Two patients share the name, so the pick at index 1 must select the second one.
        TestApp.patient("patbook", doc, "none"); // a namesake
        ActivityController<EventViewer> c = dayView(home("drbook"));
        EventViewer e = c.get();
        fling(e, 600, 100);
        ListView day = dayList(e);
        // With tomorrow empty, position 1 is the 09:30 slot.
        day.performItemClick(null, 1, 1); // 09:30
        AddApointmentDoctor b = Robolectric.buildActivity(AddApointmentDoctor.class, shadowOf(e).getNextStartedActivity()).setup().get();
        assertEquals(Utility.GetDisplayDate(day(1).getTime()) + " 09:30", text(b.getWindow().getDecorView(), R.id.datetextView1));
        EditText name = b.findViewById(R.id.nameEditType), phone = b.findViewById(R.id.contactnumberEditType);
        // A bad name or phone keeps the form and stores nothing.
        name.setText("patbook#");
        phone.setText(PAT);
        // A name with '#' is refused.
        b.findViewById(R.id.btnlSubmit).performClick();
        name.setText("patbook");
        ((android.widget.AutoCompleteTextView) name).getOnItemClickListener().onItemClick(null, null, 1, 1); // the second one picked from the list
        assertEquals(PAT, phone.getText().toString());
        phone.setText("12345");
        b.findViewById(R.id.btnlSubmit).performClick();
        // After "12345" the submit stays enabled and the form stays open.
        assertTrue(b.findViewById(R.id.btnlSubmit).isEnabled());
        assertFalse(b.isFinishing());
        SchedularAdapter s = new SchedularAdapter(b);
        s.open();
        // Neither refused submit stored a row for tomorrow.
        assertEquals(0, s.GetScheduleByDate(date(day(1))).size());
        phone.setText(PAT);
        b.findViewById(R.id.btnlSubmit).performClick();
        // A doctor's own booking is stored confirmed (Status 1), with the slot time in UTC.
        SchedularCL booked = s.GetScheduleByDate(date(day(1))).get(0);
        assertEquals(Utility.converttoUTCTime("09:30"), booked.time);
        assertEquals(1, booked.status);
        PatientDetailsAdapter patients = new PatientDetailsAdapter(b);
        patients.open();
        // The booking belongs to the second patient in the doctor's list, the namesake picked at
        // index 1.
        assertEquals(patients.GetDetailsbyDoctorID(doc).get(1).patientID, booked.getPatientListCL().patientID);
        // The successful submit sets MainActivity's static check_back flag to 1.
        assertEquals(1, MainActivity.check_back);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick(); // the snackbar's ok
        assertTrue(b.isFinishing());
        uploadUntil("PatientName", "patbook", "1");
        // Pausing and resuming the day view reloads it, so slot 1 now holds the new booking.
        c.pause().resume();
        assertTrue(rows(dayList(e)).get(1) instanceof AppointmentByDayRow);
    }

    /**
     * A patient's request lists only free half-hour times and is stored and uploaded as Status 4.
     */
    @Test
    public void patientRequestsAFreeTime() {
        String doc = TestApp.doctor("drreq"), caseNo = TestApp.patient("patreq", doc, "none");
        booking(caseNo, doc, "patreq", day(1), "09:30", 1);
        AddApointmentPatient r = request("patreq");
        // onDateSet is called directly with Calendar's zero-based month, the same form a
        // DatePickerDialog passes.
        r.onDateSet(null, day(1).get(Calendar.YEAR), day(1).get(Calendar.MONTH), day(1).get(Calendar.DAY_OF_MONTH));
        View submit = r.findViewById(R.id.btnlSubmit);
        // Free times load in the background; the submit is enabled once they have loaded.
        TestApp.until(submit::isEnabled);
        Spinner times = r.findViewById(R.id.timeSpinner);
        assertEquals(7, times.getCount()); // 09:00-12:30 less the booked 09:30
        // 09:00 to 12:30 half-hourly is 8 times; removing 09:30 leaves 7, with 10:00 at position
        // 1.
        assertEquals("10:00", times.getItemAtPosition(1));
        times.setSelection(1);
        ((EditText) r.findViewById(R.id.subjectEditpatient)).setText("Scan review");
        submit.performClick();
        SchedularAdapter s = new SchedularAdapter(r);
        s.open();
        // The request waits locally with status 4, the doctor's id, and an end time one slot after
        // its start.
        SchedularCL req = s.GetUnUploadedAppointmentInfo().get(0);
        assertEquals(4, req.status);
        assertEquals(doc, req.DoctorID);
        assertEquals(Utility.converttoUTCTime("10:00"), req.time);
        assertEquals(Utility.converttoUTCTime("10:30"), req.endtime); // the doctor's 30-minute slot
        // The uploaded row is found by its subject.
        uploadUntil("Subject", "Scan review", "4");
    }

    @Test
    public void noFreeTimeKeepsTheRequestClosed() {
        // The patient's doctor does not exist, so there are no free times to offer.
        TestApp.patient("patnone", "no-such-doctor", "none");
        AddApointmentPatient r = request("patnone");
        r.onDateSet(null, day(1).get(Calendar.YEAR), day(1).get(Calendar.MONTH), day(1).get(Calendar.DAY_OF_MONTH));
        // Waits for the loading progress dialog to close before checking the form.
        TestApp.until(() -> !r.pdia.isShowing());
        assertFalse(r.findViewById(R.id.btnlSubmit).isEnabled());
        assertFalse(r.findViewById(R.id.timeSpinner).isEnabled());
    }

    /** The patient logs in and asks for an appointment from her home's menu. */
    static AddApointmentPatient request(String user) {
        android.app.Activity home = TestApp.login(user, user + "-pw1");
        // The home's menu handler is called with a bare RoboMenuItem; the test relies on it
        // starting the request form.
        home.onOptionsItemSelected(new RoboMenuItem());
        return Robolectric.buildActivity(AddApointmentPatient.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }
}
