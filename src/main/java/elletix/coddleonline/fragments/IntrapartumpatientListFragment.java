/*
 * Shows the signed-in user's intrapartum patients in a list that refreshes itself. onResume starts
 * a java.util.Timer. On the timer's background thread, each tick shows the spinner, then calls
 * GetPatientList, which fetches the records over the network and posts the new rows to the UI
 * thread, and then hides the spinner. onPause and onDestroy cancel the timer. Tapping a row keeps
 * the chosen record in a static field and opens the patient profile screen with gravida and para
 * as extras.
 */
package elletix.coddleonline.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.views.ProgressBarCircularIndetermininate;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import elletix.coddleonline.R;
import elletix.coddleonline.activities.IntrapartumPatientProfileActivity;
import elletix.coddleonline.database.IntrapartumpatientdetailCL;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.rows.IntrapartumPatientRow;
import elletix.coddleonline.rows.ListViewAdapter;
import elletix.coddleonline.rows.Row;
import elletix.coddleonline.uploader.WCFCall;
import elletix.coddleonline.xmpp.SettingsManager;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class IntrapartumpatientListFragment extends Fragment {
    Context ctx;
    ListView lv;
    ProgressBarCircularIndetermininate progressBarCircularIndetermininate;
    TextView textnoofPatients;
    ListViewAdapter adapter;
    /**
     * The list the adapter wraps. Each refresh clears and refills this same list on the UI thread
     * instead of replacing it, so the adapter keeps seeing it.
     */
    List<Row> rows;
    MyTimerTask myTimerTask;
    Timer timer;
    SettingsManager settingsManager;
    /**
     * Set on every row tap before the profile screen starts. The whole selected record is held
     * here, while only gravida and para travel as intent extras.
     */
    public static IntrapartumpatientdetailCL mIntrapartumpatientdetailCL;
    boolean isRunning = false;
    int gravida_value,para_value;
    String p_age;
    /**
     * Written only inside the UI-thread runnable of GetPatientList, and left unchanged when the
     * fetch returns null.
     */
    int noofintrapartumpat;
    Logger log =Log4jHelper.getLogger("Intrapartum Patient List Fragment");
    public IntrapartumpatientListFragment() {

    }

    /**
     * The context argument is ignored; ctx is taken from the activity in onCreateView instead.
     */
    public IntrapartumpatientListFragment(Context context) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_intrapartum_patientlist, container, false);
        // This local logger shadows the field, so the click listener below logs through it, while
        // GetPatientList logs through the field.
        Logger log = Log4jHelper.getLogger("IntrapartumpatientListFragment");
        lv = (ListView) rootView.findViewById(R.id.listView1);
        textnoofPatients = (TextView) rootView.findViewById(R.id.textnoofPatients);
        progressBarCircularIndetermininate = (ProgressBarCircularIndetermininate) rootView.findViewById(R.id.progressBarCircularIndetermininate);
        progressBarCircularIndetermininate.setBackgroundColor(Color.parseColor("#00BCD4"));

        rows = new ArrayList<Row>();

        settingsManager = new SettingsManager(getActivity().getApplicationContext());
        ctx = getActivity().getApplicationContext();
        adapter = new ListViewAdapter(rows);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity(), IntrapartumPatientProfileActivity.class);
                // position indexes rows directly because the list has no header view, and
                // GetPatientList adds only IntrapartumPatientRow objects, so the cast holds.
                mIntrapartumpatientdetailCL = ((IntrapartumPatientRow) rows.get(position)).GetIntrapartumpatientdetailCL();

                gravida_value = mIntrapartumpatientdetailCL._Gravida;
                para_value = mIntrapartumpatientdetailCL._Para;
                p_age = mIntrapartumpatientdetailCL._Age;
                i.putExtra("g_value",gravida_value );
                i.putExtra("p_value", para_value);
                 startActivity(i);
                log.info("Clicked On One Item Of Intrapartum List");

            }
        });

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // A cancelled java.util.Timer cannot schedule again, so each resume builds a fresh timer
        // and a fresh task.
        timer = new Timer();
        myTimerTask = new MyTimerTask();
        // Refresh the patient list every 5 seconds, starting after 1 second
        timer.scheduleAtFixedRate(myTimerTask, 1000, 5000);
    }

    @Override
    public void onPause() {

        super.onPause();
        // Cancelling stops future ticks; a tick already inside GetPatientList still runs to its
        // end.
        if (myTimerTask != null) {
            myTimerTask.cancel();
        }
        if (timer != null)
            timer.cancel();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the pause cleanup; calling cancel again on a task or timer that is already
        // cancelled has no effect.
        if (myTimerTask != null) {
            myTimerTask.cancel();
        }
        if (timer != null)
            timer.cancel();
    }


    class MyTimerTask extends TimerTask {


        @Override
        public void run() {
            try {

                if (!isRunning) {
                    isRunning = true;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progressBarCircularIndetermininate.setVisibility(View.VISIBLE);
                        }
                    });
                    // The fetch blocks this timer thread. runOnUiThread from a background thread
                    // queues runnables in order, so the rows update posted inside GetPatientList
                    // runs before the hide posted below.
                    GetPatientList();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progressBarCircularIndetermininate.setVisibility(View.INVISIBLE);
                        }
                    });
                    isRunning = false;

                }
            } catch (Exception ex) {
                // Any exception lands here, including the one thrown when getActivity() returns
                // null after the fragment is detached; the flag is reset and the timer keeps its
                // schedule.
                isRunning = false;
            }

        }

    }

    /**
     * Fetches the list, builds the new rows, then posts the rows, count text and adapter refresh to
     * the UI thread. The count is stored inside the posted runnable, so the value returned here may still
     * be the one from the previous refresh. It starts at 0.
     */
    public  int GetPatientList() {
        try {
            WCFCall wcfCall = new WCFCall();
            // Runs on the timer thread for the current UserRoleCL.UserID against
            // SettingsManager.serverurl; a null result is handled below as no patients.
            final java.util.ArrayList<IntrapartumpatientdetailCL> intrapartumpatientdetailCLs = wcfCall.
                    FetchIntrapartumList(UserRoleCL.UserID, ctx, SettingsManager.serverurl);

            // Rows are built off the UI thread into a separate list and swapped into rows only on
            // the UI thread, so the adapter never sees a half-built list.
            final List<Row> newRows = new ArrayList<Row>();


                if (intrapartumpatientdetailCLs != null) {

                    for (int i = 0; i < intrapartumpatientdetailCLs.size(); i++) {


                    IntrapartumpatientdetailCL intrapartumpatientdetailCL = intrapartumpatientdetailCLs.get(i);

                    // Each row gets the full record and also its cervical dilation value as a
                    // separate argument.
                    newRows.add(new IntrapartumPatientRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), intrapartumpatientdetailCL,intrapartumpatientdetailCL._cervicaldilation));
                }
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // For a null list the text shows zero and rows are emptied, since newRows is
                    // empty, but the count keeps its last value. For example, after a fetch of 3
                    // patients, a null fetch shows "0 Patients" and still returns 3.
                    if (intrapartumpatientdetailCLs == null) {
                        textnoofPatients.setText("0 Patients");

                    }
                    else {
                        textnoofPatients.setText(String.valueOf(intrapartumpatientdetailCLs.size()) + " Patients");
                        noofintrapartumpat = intrapartumpatientdetailCLs.size();
                    }
                    if (rows != null) {
                        rows.clear();
                        rows.addAll(newRows);
                    }
                    // Notifying after the in-place swap lets the ListView redraw from the same
                    // list object.
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            // Errors are only logged. Rows keep their previous content, and the next tick
            // tries again.
            log.error("Get IntraPartum" + e.getMessage());
        }
        return noofintrapartumpat;
    }
}
