/*
 * Shows a month calendar with one day's appointments beneath it, all in one row list. Row 0 is the
 * calendar row, row 1 a description row, and the rest one PatientAppointmentRow per entry read
 * through SchedularAdapter. onCreateView builds the list for today. A day click, a SCHEDULE or
 * fetchcomplete broadcast, a set check_back flag and refresh each rebuild rows_monthview in place
 * and call notifyDataSetChanged on the same monthAdapter. onResume starts a one-minute timer that
 * fetches and toasts the realtime patient count, registers the receiver and binds MainService;
 * onPause undoes all three, so the two must stay paired.
 */
package elletix.coddleonline.fragments;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.utils.ShowHideOnScroll;
import com.gc.materialdesign.views.ButtonFloat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import elletix.coddleonline.R;
import elletix.coddleonline.activities.EventViewer;
import elletix.coddleonline.activities.MainActivity;
import elletix.coddleonline.calendar.Day;
import elletix.coddleonline.calendar.ExtendedCalendarView;
import elletix.coddleonline.database.IntrapartumpatientdetailCL;
import elletix.coddleonline.database.SchedularAdapter;
import elletix.coddleonline.database.SchedularCL;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.rows.CalendarRow;
import elletix.coddleonline.rows.DescriptionRow;
import elletix.coddleonline.rows.ListViewAdapter;
import elletix.coddleonline.rows.PatientAppointmentRow;
import elletix.coddleonline.rows.Row;
import elletix.coddleonline.uploader.UploderService;
import elletix.coddleonline.uploader.WCFCall;
import elletix.coddleonline.utility.Utility;
import elletix.coddleonline.xmpp.MainService;
import elletix.coddleonline.xmpp.SettingsManager;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class Appointment extends Fragment {
    ListViewAdapter monthAdapter;
    ListViewAdapter dayAdapter;
    private static final String ARG_POSITION = "position";
    ImageView imageViewDropdown;
    TextView textView1;
    ListView listAppointment, listAppointmentsbyday;
    /**
     * Date last chosen on the calendar, today after onCreateView; it is what the floating button
     * hands to EventViewer.
     */
    Date selecteddate;
    ExtendedCalendarView.OnDayClickListener cellItemClick;
    Logger log = Log4jHelper.getLogger("Appointment Activity");
    /**
     * Written only on the UI thread inside GetPatientList, and only when a fetch returns a
     * non-null list; until then it stays 0.
     */
    int noofintrapartumpat;
    LinearLayout linarLayoutAppointmentsByMonth, linarLayoutAppointmentsByDay;
    /**
     * Backing list of monthAdapter: index 0 the CalendarRow, index 1 the DescriptionRow, then
     * appointment rows; the day-click handler casts index 1 to DescriptionRow, so every rebuild
     * must keep that order.
     */
    ArrayList<Row> rows_monthview;
    ArrayList<Row> rows_dayview;
    ButtonFloat buttonnewappointment;
    BroadcastReceiver _xmppreceiver;
    Timer timer;
    MyTimerTask myTimerTask;
    /**
     * True while a timer cycle is inside GetPatientList, so a tick that fires before the previous
     * fetch finishes is skipped instead of overlapping it.
     */
    final AtomicBoolean isRunning = new AtomicBoolean(false);
    public interface ViewCallbacks {
        void onItemSelected(String title);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_appointment, container, false);
        buttonnewappointment = (ButtonFloat) rootView.findViewById(R.id.buttonFloat);
        buttonnewappointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity().getBaseContext(), EventViewer.class);
                // Date is Serializable, so it goes in as a serializable extra; before any day
                // click it holds the date set at the end of onCreateView.
                i.putExtra("selecteddate", selecteddate);
                startActivity(i);
            }
        });
        imageViewDropdown = (ImageView) rootView.findViewById(R.id.imageViewDayDropdown);
        textView1 = (TextView) rootView.findViewById(R.id.cardTitle);
        imageViewDropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(getActivity(), imageViewDropdown);

                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.poupup_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // matches treats the title as a whole-string regular expression, so only a
                        // title exactly equal to Month shows the month layout; any other item is
                        // consumed with no change.
                        if (item.getTitle().toString().matches("Month")) {
                            linarLayoutAppointmentsByMonth.setVisibility(View.VISIBLE);
                            linarLayoutAppointmentsByDay.setVisibility(View.GONE);
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
        linarLayoutAppointmentsByMonth = (LinearLayout) rootView.findViewById(R.id.linarLayoutAppointmentsByMonth);
        linarLayoutAppointmentsByDay = (LinearLayout) rootView.findViewById(R.id.linarLayoutAppointmentsByDay);
        listAppointment = (ListView) rootView.findViewById(R.id.listAppointmentsbymonth);
        // Touches on the month list go to ShowHideOnScroll, which is given the floating
        // new-appointment button to act on.
        listAppointment.setOnTouchListener(new ShowHideOnScroll(buttonnewappointment));
        listAppointmentsbyday = (ListView) rootView.findViewById(R.id.listAppointmentsbyday);

        rows_monthview = new ArrayList<>();
        rows_dayview = new ArrayList<>();

        // Create object of CellItemClick Listener
        cellItemClick = new ExtendedCalendarView.OnDayClickListener() {

                /* Listener for handling cell click event.
              This method will get the detail of the clicked cell.
              */

            public void onDayClicked(AdapterView<?> adapter, View view, int position, long id, Day day) {

                // Putting the clicked day ,month, year into temp calendar

                Calendar cTemp = Calendar.getInstance();
                // Only the date fields are replaced, so cTemp keeps the current time of day; Day's
                // month goes straight to Calendar.set, which counts months from 0.
                cTemp.set(day.getYear(), day.getMonth(), day.getDay());
                selecteddate = cTemp.getTime();
                SchedularAdapter schedularAdapter = new SchedularAdapter(getActivity().getBaseContext());
                schedularAdapter.open();
                // The day's schedule is read and the adapter closed before any row is built, so no
                // row work happens while it is open.
                ArrayList<SchedularCL> schedularCLs = schedularAdapter.GetScheduleByDate(Utility.GetSchedularDate(cTemp.getTime()));
                schedularAdapter.close();
                // A null result means no entries: the description row shows 0 Appointments and
                // everything after index 1 is dropped, e.g. a list of 6 rows shrinks to 2.
                if (schedularCLs == null) {

                    ((DescriptionRow) rows_monthview.get(1)).SetLeftString(Utility.GetDisplayDate(cTemp.getTime()));
                    ((DescriptionRow) rows_monthview.get(1)).SetRightString("0 Appointments");
                    // keep only the calendar and description rows
                    while (rows_monthview.size() > 2) {
                        rows_monthview.remove(rows_monthview.size() - 1);
                    }
                    monthAdapter.notifyDataSetChanged();
                    return;
                }
                // Only the description text update is guarded; if it fails the error is printed
                // and the appointment rows are still rebuilt below.
                try {
                    ((DescriptionRow) rows_monthview.get(1)).SetLeftString(Utility.GetDisplayDate(cTemp.getTime()));
                    ((DescriptionRow) rows_monthview.get(1)).SetRightString(String.valueOf(String.valueOf(schedularCLs.size()) + " Appointments"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // keep only the calendar and description rows
                while (rows_monthview.size() > 2) {
                    rows_monthview.remove(rows_monthview.size() - 1);
                }

                // One row per entry, each built with this fragment as a reference; the list ends
                // with exactly schedularCLs.size() appointment rows.
                for (int i = 0; i < schedularCLs.size(); i++) {
                    rows_monthview.add(new PatientAppointmentRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), schedularCLs.get(i),Appointment.this));

                }
                monthAdapter.notifyDataSetChanged();
            }
        };
        // Added first so it sits at index 0; cellItemClick must already exist because the row is
        // built with it.
        rows_monthview.add(new CalendarRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), cellItemClick));

        // Initial load for today's date; the same null versus non-null branch is repeated in the
        // receiver and in the check_back path of onResume.
        SchedularAdapter schedularAdapter2 = new SchedularAdapter(getActivity().getBaseContext());
        schedularAdapter2.open();
        ArrayList<SchedularCL> schedularCLs2 = schedularAdapter2.GetScheduleByDate(Utility.GetSchedularDate(Calendar.getInstance().getTime()));
        schedularAdapter2.close();

        if (schedularCLs2 == null) {
            rows_monthview.add(new DescriptionRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), Utility.GetDisplayDate(Calendar.getInstance().getTime()), "0 Appointments"));

        } else {

            rows_monthview.add(new DescriptionRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), Utility.GetDisplayDate(Calendar.getInstance().getTime()), String.valueOf(String.valueOf(schedularCLs2.size()) + " Appointments")));
            for (int i = 0; i < schedularCLs2.size(); i++) {

                rows_monthview.add(new PatientAppointmentRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), schedularCLs2.get(i),Appointment.this));
                log.info("Appointments Are : " + String.valueOf(schedularCLs2.get(i)));

            }
        }
        selecteddate = new Date();

        // The adapters wrap the lists themselves, so later edits to rows_monthview appear after
        // notifyDataSetChanged without making a new adapter.
        monthAdapter = new ListViewAdapter(rows_monthview);
        listAppointment.setAdapter(monthAdapter);

        dayAdapter = new ListViewAdapter(rows_dayview);
        listAppointmentsbyday.setAdapter(dayAdapter);

        return rootView;

    }

    @Override
    public void onStart() {
        // Reattaches the month adapter each time the fragment starts and redraws from the current
        // rows_monthview.
        listAppointment.setAdapter(monthAdapter);
        monthAdapter.notifyDataSetChanged();
        super.onStart();
    }

    @Override
    public void onResume() {

        // A cancelled Timer cannot be scheduled again, so each resume makes a fresh Timer and
        // task; first run after 1 second, then every 60 seconds on the timer thread.
        timer = new Timer();
        myTimerTask = new MyTimerTask();
        timer.scheduleAtFixedRate(myTimerTask, 1000, 60000);
        // One receiver serves both actions registered below; each matching broadcast rebuilds the
        // list for today, not for selecteddate.
        _xmppreceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("elletix.coddleonline.xmpp.action.SCHEDULE") || action.equals("coddleonline.uploader.action.fetchcomplete")) {
                // Emptied and refilled in the same order, calendar row then description row, so
                // index 1 stays a DescriptionRow.
                rows_monthview.clear();
                rows_monthview.add(new CalendarRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), cellItemClick));
                SchedularAdapter schedularAdapter2 = new SchedularAdapter(getActivity().getBaseContext());
                schedularAdapter2.open();
                ArrayList<SchedularCL> schedularCLs2 = schedularAdapter2.GetScheduleByDate(Utility.GetSchedularDate(Calendar.getInstance().getTime()));
                schedularAdapter2.close();

                if (schedularCLs2 == null) {
                    rows_monthview.add(new DescriptionRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), Utility.GetDisplayDate(Calendar.getInstance().getTime()), "0 Appointments"));

                } else {

                    rows_monthview.add(new DescriptionRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), Utility.GetDisplayDate(Calendar.getInstance().getTime()), String.valueOf(String.valueOf(schedularCLs2.size()) + " Appointments")));
                    for (int i = 0; i < schedularCLs2.size(); i++) {

                        rows_monthview.add(new PatientAppointmentRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), schedularCLs2.get(i),Appointment.this));
                        log.info("Appointments Are : " + String.valueOf(schedularCLs2.get(i)));

                    }
                }
                monthAdapter.notifyDataSetChanged();
            }
        }
    };
        // check_back equal to 1 triggers a rebuild for today; resetting it to 0 below makes this
        // run once until the flag is set again.
        if(MainActivity.check_back==1)
        {
            SchedularAdapter schedularAdapter = new SchedularAdapter(getActivity().getBaseContext());
            schedularAdapter.open();

            ArrayList<SchedularCL> schedularCLs = schedularAdapter.GetScheduleByDate(Utility.GetSchedularDate(Calendar.getInstance().getTime()));
            schedularAdapter.close();
            // With no entries the existing calendar row is kept and only a description row
            // follows; otherwise the whole list, calendar row included, is built anew.
            if (schedularCLs == null) {
                // Every row after the calendar row is removed, so the new description lands at
                // index 1.
                while (rows_monthview.size() > 1) {
                    rows_monthview.remove(rows_monthview.size() - 1);
                }
                rows_monthview.add(new DescriptionRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), Utility.GetDisplayDate(Calendar.getInstance(). getTime()), "0 Appointments"));

            } else {
                rows_monthview.clear();
                rows_monthview.add(new CalendarRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), cellItemClick));
                rows_monthview.add(new DescriptionRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), Utility.GetDisplayDate(Calendar.getInstance(). getTime()), String.valueOf(String.valueOf(schedularCLs.size()) + " Appointments")));
                for (int i = 0; i < schedularCLs.size(); i++) {

                    rows_monthview.add(new PatientAppointmentRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), schedularCLs.get(i),Appointment.this));
                    log.info("Appointments Are : " + String.valueOf(schedularCLs.get(i)));

                }
            }
            listAppointment.setAdapter(monthAdapter);
            monthAdapter.notifyDataSetChanged();

            MainActivity.check_back=0;
        }

        // The same receiver instance is registered under both filters, so the single
        // unregisterReceiver in onPause removes both registrations.
        IntentFilter bintentFilter = new IntentFilter("elletix.coddleonline.xmpp.action.SCHEDULE");
        getActivity().getBaseContext().registerReceiver(_xmppreceiver, bintentFilter);
        Intent intent2 = new Intent(getActivity().getBaseContext(), MainService.class);
        // BIND_AUTO_CREATE creates MainService if needed and keeps it alive while bound; the
        // connection callbacks are empty, so the bind only holds the service.
        getActivity().bindService(intent2, _mainServiceConnection, Context.BIND_AUTO_CREATE);
        IntentFilter fintentFilter = new IntentFilter("coddleonline.uploader.action.fetchcomplete");
        getActivity().getBaseContext().registerReceiver(_xmppreceiver, fintentFilter);
        super.onResume();
    }

    @Override
    public void onPause() {

        // Stops the timer and reverses the bind and registration made in onResume; unbindService
        // or unregisterReceiver without that matching onResume throws IllegalArgumentException.
        super.onPause();
        if (myTimerTask != null) {
            myTimerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        getActivity().unbindService(_mainServiceConnection);
        getActivity().getBaseContext().unregisterReceiver(_xmppreceiver);
    }

    /**
     * Both callbacks are empty; the returned binder is never used.
     */
    private ServiceConnection _mainServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder binder) {
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Takes a date string in the store's query format. The loop removes size minus 1 rows from the
     * end, e.g. 5 rows lose 4, leaving only the calendar row. It then appends the description and
     * appointment rows and asks UploderService to run its APPOINTMENTS action.
     */
    public void refresh(String date) {
        int deletelenght = rows_monthview.size();
        for (int i = 1; i < deletelenght; i++) {
            try {
                rows_monthview.remove(rows_monthview.size() - 1);

            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        SchedularAdapter schedularAdapter = new SchedularAdapter(getActivity().getBaseContext());
        schedularAdapter.open();
        ArrayList<SchedularCL> schedularCLs = schedularAdapter.GetScheduleByDate(date);
        schedularAdapter.close();

        if (schedularCLs == null) {
            // The date string is converted back to a Date through GetLocaleDate only for the
            // display text; the query above used it unchanged.
            rows_monthview.add(new DescriptionRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), Utility.GetDisplayDate(Utility.GetLocaleDate(date)), "0 Appointments"));

        }
        else {

            rows_monthview.add(new DescriptionRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), Utility.GetDisplayDate(Utility.GetLocaleDate(date)), String.valueOf(String.valueOf(schedularCLs.size()) + " Appointments")));
            for (int i = 0; i < schedularCLs.size(); i++) {

                rows_monthview.add(new PatientAppointmentRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), schedularCLs.get(i),Appointment.this));
                log.info("Appointments Are : " + String.valueOf(schedularCLs.get(i)));

            }

        }
        listAppointment.setAdapter(monthAdapter);
        monthAdapter.notifyDataSetChanged();
        Intent inte = UploderService.newSvcIntent(getActivity().getBaseContext(), "coddleonline.uploader.action.APPOINTMENTS");
        // From Lollipop on, startService rejects implicit intents, so the intent is first made
        // explicit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().startService(Utility.createExplicitFromImplicitIntent(getActivity().getBaseContext(), inte));
        } else {
            getActivity().startService(inte);
        }
    }

    /**
     * Position is stored in the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static Fragment newInstance(int position) {
        Appointment f = new Appointment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }
    /**
     * Called on the timer thread: the network fetch blocks here, and only the toast and field
     * update are posted to the UI thread. The return value is the field as it stands when the
     * method returns, and the posted Runnable may not have run yet.
     */
    public int GetPatientList() {
        try {
            final ArrayList<IntrapartumpatientdetailCL> intrapartumpatientdetailCLs;
            WCFCall wcfCall = new WCFCall();
            final Context appContext = getActivity().getApplicationContext();
            intrapartumpatientdetailCLs = wcfCall.FetchIntrapartumList(UserRoleCL.UserID, appContext, SettingsManager.serverurl);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null list toasts 0 Patients and leaves the stored count as it was.
                    if (intrapartumpatientdetailCLs == null) {

                        Toast.makeText(appContext, "0 Patients", Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(appContext, String.valueOf(String.valueOf(intrapartumpatientdetailCLs.size()) + " Realtime Patients"), Toast.LENGTH_LONG).show();

                        noofintrapartumpat=intrapartumpatientdetailCLs.size();
                    }
                }
            });
        } catch (final Exception e) {
            // Any exception, network failure included, is logged and the current count is
            // returned.
            log.error("Get IntraPartum"+e.getMessage());
        }
        return noofintrapartumpat;
    }
    class MyTimerTask extends TimerTask {
        public void run() {

            // compareAndSet admits one cycle at a time; a tick arriving while a fetch is still
            // running is dropped, not queued.
            if (isRunning.compareAndSet(false, true))//for preventing the duplication of cycle
            {
                GetPatientList();

                isRunning.set(false);
            }
        }
    }

}
