/*
 * Shows the notes for the intrapartum case currently selected in IntrapartumpatientListFragment,
 * refreshing them from the server every five seconds while the fragment is resumed. A
 * java.util.Timer runs MyTimerTask, which calls GetVitalList on the timer thread. GetVitalList
 * builds new rows and headers there, then swaps them into the lists shared with the adapter on the
 * UI thread. onPause and onDestroy cancel the timer, and onResume starts a new one.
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
import java.util.concurrent.atomic.AtomicBoolean;

import elletix.coddleonline.R;
import elletix.coddleonline.database.NotesDetailsCL;
import elletix.coddleonline.rows.ExpandableListAdapter;
import elletix.coddleonline.rows.IntrapartumNotesRow;
import elletix.coddleonline.rows.Row;
import elletix.coddleonline.uploader.WCFCall;
import elletix.coddleonline.utility.Utility;
import elletix.coddleonline.xmpp.SettingsManager;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class NotesDetailsFragment extends ExpandableFragment {


    private ExpandableListAdapter adapter;
    List<Row> rows;
    private List<String> _listDataHeader = new ArrayList<String>();
    MyTimerTask myTimerTask;

    SettingsManager settingsManager;
    Timer timer;
    final Logger log = Log4jHelper.getLogger("NotesDetails Fragment");

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_intrapartum_notes_details, container, false);
        mPosition = getArguments().getInt("position");
        rows = new ArrayList<Row>();
        settingsManager = new SettingsManager(getActivity().getBaseContext());

        mListView = ((ExpandableListView) rootView.findViewById(R.id.expandableListView1));
        View placeHolderView = inflater.inflate(R.layout.header_placeholder, mListView, false);
        mListView.addHeaderView(placeHolderView);

        // The lists are shared with the adapter by reference, and editing is always disabled.
        adapter = new ExpandableListAdapter(rows, getActivity().getApplicationContext(), _listDataHeader, false);
        mListView.setAdapter(adapter);

        setListViewOnScrollListener();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A cancelled java.util.Timer cannot accept new tasks, so each resume creates a fresh
        // timer. The first fetch runs after 1 s, then one runs every 5 s.
        timer = new Timer();
        myTimerTask = new MyTimerTask();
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
     * Shared by all MyTimerTask instances, including one still finishing after its timer was
     * cancelled, so only one fetch runs at a time.
     */
    final AtomicBoolean isRunning = new AtomicBoolean(false);

    class MyTimerTask extends TimerTask {
        public void run() {
            // skip this tick while a previous fetch is still in progress
            if (isRunning.compareAndSet(false, true)) {
                try {
                    GetVitalList();
                } finally {
                    // Clears the flag even if the fetch throws, so later ticks are not blocked for
                    // good.
                    isRunning.set(false);
                }
            }

        }
    }

    public void GetVitalList() {
        try {
            WCFCall wcfCall = new WCFCall();
            // Depends on the static selected-case record in IntrapartumpatientListFragment already
            // being set; the server URL comes from the static SettingsManager field.
            ArrayList<NotesDetailsCL> notesDetailsCLs = wcfCall.FetchNotesList(IntrapartumpatientListFragment.mIntrapartumpatientdetailCL._CaseRecordNo, getActivity(),
                    SettingsManager.serverurl);

            // The new lists are built on the timer thread, and the shared lists are changed only
            // inside runOnUiThread, where the adapter reads them.
            final List<Row> newRows = new ArrayList<Row>();
            final List<String> newHeaders = new ArrayList<String>();
            for (int i = 0; i < notesDetailsCLs.size(); i++) {
                NotesDetailsCL notesdetails = notesDetailsCLs.get(i);

                // Headers and rows are added at matching indexes, so header i belongs to row i.
                newHeaders.add(Utility.GetLocaleDatetime(notesdetails._RECORDED_DATE_TIME));
                newRows.add(new IntrapartumNotesRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), notesdetails, true));


            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rows.clear();
                    rows.addAll(newRows);
                    _listDataHeader.clear();
                    _listDataHeader.addAll(newHeaders);
                    adapter.notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            // Any failure, such as a network error or getActivity() returning null after detach,
            // is logged, and that tick shows nothing new.
            log.error("Error in Notes Details" + e.getMessage());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the cancellation from onPause; cancelling an already cancelled Timer or
        // TimerTask has no further effect.
        if (myTimerTask != null) {
            myTimerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }


}
