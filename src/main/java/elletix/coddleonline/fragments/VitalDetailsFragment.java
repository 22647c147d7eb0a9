/*
 * Shows the intrapartum vital readings of the case selected in IntrapartumpatientListFragment,
 * polled from the server every five seconds while the fragment is resumed. A java.util.Timer runs
 * MyTimerTask on its own background thread. That task calls GetVitalList, which fetches the
 * readings, builds the rows and hands the finished lists to the UI thread to swap into the
 * adapter. onResume creates a fresh timer and task, and onPause and onDestroy cancel them.
 */
package elletix.coddleonline.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.desmond.parallaxviewpager.ExpandableFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import elletix.coddleonline.R;
import elletix.coddleonline.database.VitalDetailsCL;
import elletix.coddleonline.rows.ExpandableListAdapter;
import elletix.coddleonline.rows.IntrapartumVitalRow;
import elletix.coddleonline.rows.Row;
import elletix.coddleonline.uploader.WCFCall;
import elletix.coddleonline.utility.Utility;
import elletix.coddleonline.xmpp.SettingsManager;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class VitalDetailsFragment extends ExpandableFragment {
    private ExpandableListAdapter adapter;
    private List<String> _listDataHeader = new ArrayList<String>();
    /**
     * Backs the adapter together with _listDataHeader, matched by index; it is changed only on the
     * UI thread.
     */
    List<Row> rows;
    Timer timer;
    MyTimerTask myTimerTask;
    SettingsManager settingsManager;
    final Logger log = Log4jHelper.getLogger("VitalDetails Fragment");
    /**
     * Set while a fetch is in progress, so a tick that fires during the fetch is skipped.
     */
    boolean isRunning = false;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_intrapartum_vital, container, false);
        mPosition = getArguments().getInt("position");

        rows= new ArrayList<>();

        settingsManager = new SettingsManager(getActivity().getBaseContext());


        try {
            mListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView1);
            View placeHolderView = inflater.inflate(R.layout.header_placeholder, mListView, false);
            mListView.addHeaderView(placeHolderView);
            adapter = new ExpandableListAdapter(rows, getActivity().getApplicationContext(), _listDataHeader,false);
            mListView.setAdapter(adapter);
        }

        catch (Exception e)
        {
            e.printStackTrace();
            log.error("Exception is :"+e.getMessage());
        }
        setListViewOnScrollListener();
        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // A cancelled Timer or TimerTask cannot be scheduled again, so each resume builds new
        // ones.
        timer = new java.util.Timer();

        myTimerTask = new MyTimerTask();

        // The first fetch runs after 1000 ms, then one runs every 5000 ms; because the rate is
        // fixed, a fetch that overruns makes the later runs fire back to back to catch up.
        timer.scheduleAtFixedRate(
                myTimerTask,

                1000,

                5000
        );
    }

    public void GetVitalList() {
        try {
            WCFCall wcfCall = new WCFCall();
            // Runs on the timer thread. The case record number comes from a static field of
            // IntrapartumpatientListFragment, so that selection must exist before polling starts.
            ArrayList<VitalDetailsCL> vitalDetailsCLs = wcfCall.FetchVitalList(IntrapartumpatientListFragment.mIntrapartumpatientdetailCL._CaseRecordNo,getActivity(),SettingsManager.serverurl);

            // The new lists are built off the UI thread and swapped in on it, so the adapter's
            // lists never change while the list view reads them.
            final List<Row> newRows = new ArrayList<Row>();
            final List<String> newHeaders = new ArrayList<String>();

            for (int i = 0; i < vitalDetailsCLs.size(); i++) {
                VitalDetailsCL vitaldetails = vitalDetailsCLs.get(i);
                newHeaders.add(Utility.GetLocaleDatetime(vitaldetails._RECORDED_DATE_TIME));
                newRows.add(new IntrapartumVitalRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), vitaldetails,false));
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rows.clear();
                    _listDataHeader.clear();
                    rows.addAll(newRows);
                    _listDataHeader.addAll(newHeaders);
                    adapter.notifyDataSetChanged();
                }
            });


        } catch (Exception e) {
            // A failed fetch is logged, and the list keeps its previous contents until the next
            // tick.
            log.error("Error in Vital Details Fragment" + e.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops polling while the fragment is hidden; onDestroy repeats both cancels, which has no
        // further effect once they have run.
        if (myTimerTask != null) {
            myTimerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myTimerTask != null) {
            myTimerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // The flag is cleared after GetVitalList returns, which also happens when that method
            // catches an error.
            if (!isRunning) {
                isRunning = true;
                GetVitalList();
                isRunning = false;
            }
        }
    }

}
