/*
 * Shows a case's Pitocin notes in an expandable list, one group per note headed by its recorded
 * time in local format. While the fragment is resumed, the list is refreshed from the server every
 * five seconds. onResume starts a Timer whose MyTimerTask calls GetVitalList on the timer's
 * background thread. That method fetches the notes through WCFCall, builds new header and row
 * lists off the UI thread, then swaps them into the lists shared with the adapter on the UI
 * thread. onPause and onDestroy cancel the task and the timer.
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
import elletix.coddleonline.database.PitocinNotesDetailsCL;
import elletix.coddleonline.rows.ExpandableListAdapter;
import elletix.coddleonline.rows.IntrapartumPitonicNotesRow;
import elletix.coddleonline.rows.Row;
import elletix.coddleonline.uploader.WCFCall;
import elletix.coddleonline.utility.Utility;
import elletix.coddleonline.xmpp.SettingsManager;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

/**
 * Fragment for the list of Pitocin notes
 */
public class PitonicNotesFragment extends ExpandableFragment {

    private ExpandableListAdapter adapter;

    List<Row> rows;
    SettingsManager settingsManager;
    /**
     * Group headers, kept index-aligned with rows: header i is the recorded time of the note in
     * row i.
     */
    private List<String> _listDataHeader = new ArrayList<String>();
    final Logger log = Log4jHelper.getLogger("Pitocin Notes Fragment");
    Timer timer;
    MyTimerTask myTimerTask;
    /**
     * Set while GetVitalList runs, so that a tick arriving during a fetch is skipped.
     */
    boolean isRunning = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_intrapartum_pitocin_notes, container, false);
        // mPosition is inherited. Reading it requires the fragment to have been given arguments
        // containing "position".
        mPosition = getArguments().getInt("position");
        rows = new ArrayList<Row>();


        settingsManager = new SettingsManager(getActivity().getBaseContext());
        try {
            mListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView1);
            View placeHolderView =
                    inflater.inflate(R.layout.header_placeholder, mListView, false);
            // The placeholder header is added before setAdapter, since older Android versions
            // reject addHeaderView after an adapter is set.
            mListView.addHeaderView(placeHolderView);


            // The adapter wraps the same rows and header lists that GetVitalList later clears and
            // refills.
            adapter = new ExpandableListAdapter(rows, getActivity().getApplicationContext(), _listDataHeader, false);

            mListView.setAdapter(adapter);

            setListViewOnScrollListener();
        } catch (Exception e) {
            e.printStackTrace();
            log.error("Exception is: " + e.getMessage());
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        timer = new Timer();
        myTimerTask = new MyTimerTask();
        // The first run comes after 1 s and then every 5 s. A new Timer is made on each resume
        // because a cancelled Timer cannot schedule again.
        timer.scheduleAtFixedRate(myTimerTask, 1000, 5000);

    }

    @Override
    public void onPause() {
        super.onPause();
        if (myTimerTask != null) {
            myTimerTask.cancel();
        }

        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Fetches the pitocin notes of the current case and refreshes the list
     */
    public void GetVitalList() {
        try {
            WCFCall wcfCall = new WCFCall();
            // The case record number is read from the static mIntrapartumpatientdetailCL of
            // IntrapartumpatientListFragment, so that field must be set before the timer fires.
            ArrayList<PitocinNotesDetailsCL> pitocinNotesDetailsCLs = wcfCall.FetchPitocinList(IntrapartumpatientListFragment.mIntrapartumpatientdetailCL._CaseRecordNo, getActivity(), SettingsManager.serverurl);

            final List<Row> newRows = new ArrayList<Row>();
            final List<String> newHeaders = new ArrayList<String>();

            for (int i = 0; i < pitocinNotesDetailsCLs.size(); i++) {
                PitocinNotesDetailsCL pitonicnotesdetails = pitocinNotesDetailsCLs.get(i);
                newHeaders.add(Utility.GetLocaleDatetime(pitonicnotesdetails._RECORDED_DATE_TIME));
                newRows.add(new IntrapartumPitonicNotesRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), pitonicnotesdetails, true));
            }
            // The shared lists are changed only here on the UI thread, together with
            // notifyDataSetChanged, so the adapter never sees them mid-update.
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
            // A failed fetch leaves the previous notes on screen until the next successful tick.
            log.error("Error in Pitocin" + e.getMessage());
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


    /**
     * Timer task that periodically reloads the list, skipping a run while the previous one is still busy
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            if (!isRunning) {
                isRunning = true;
                GetVitalList();
                isRunning = false;
            }

        }
    }
}
