/*
 * Shows the cervical records of the patient held in
 * IntrapartumpatientListFragment.mIntrapartumpatientdetailCL as an expandable list, one group
 * header per recorded time. While resumed, a Timer polls WCFCall every 5 seconds off the UI
 * thread. Each poll builds new header and row lists, then swaps them into the lists the adapter
 * holds on the UI thread. The timer is stopped in onPause and again in onDestroy.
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
import elletix.coddleonline.database.CervicalDetailsCL;
import elletix.coddleonline.rows.ExpandableListAdapter;
import elletix.coddleonline.rows.IntrapartumCervicalRow;
import elletix.coddleonline.rows.Row;
import elletix.coddleonline.uploader.WCFCall;
import elletix.coddleonline.utility.Utility;
import elletix.coddleonline.xmpp.SettingsManager;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class CervicalDetailsFragment  extends ExpandableFragment {

    private ExpandableListAdapter adapter;
    /**
     * Shared with the adapter by reference and changed only on the UI thread; entry i here pairs
     * with header i in _listDataHeader.
     */
    List<Row> rows;
    Timer timer;
    MyTimerTask myTimerTask;
    SettingsManager settingsManager;
    private List<String> _listDataHeader = new ArrayList<String>();
    Logger log = Log4jHelper.getLogger("Cervical Details Fragment");
    final AtomicBoolean isRunning = new AtomicBoolean(false);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_intrapartum_cervical, container, false);
        // Read from the position argument, so the fragment must be created with an arguments
        // bundle or getArguments returns null here.
        mPosition = getArguments().getInt("position");
        rows = new ArrayList<>();
        settingsManager = new SettingsManager(getActivity().getBaseContext());
        mListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView1);
        // The placeholder header is added before setAdapter, the order older ListView versions
        // require for header views.
        View placeHolderView = inflater.inflate(R.layout.header_placeholder, mListView, false);
        mListView.addHeaderView(placeHolderView);
        adapter= new ExpandableListAdapter( rows, getActivity().getApplicationContext(),_listDataHeader,false);
        mListView.setAdapter(adapter);
        setListViewOnScrollListener();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        timer = new Timer();
        myTimerTask = new MyTimerTask();
        // First poll after 1 second, then every 5 seconds; a new Timer is made per resume because
        // a cancelled one cannot be reused.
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
    public void GetVitalList() {
        try {
            WCFCall wcfCall = new WCFCall();
            // Blocking network call on the timer thread; a null result throws at size() in the
            // loop and lands in the catch, so the shown list stays as it was.
            final ArrayList<CervicalDetailsCL> cervicalDetailsCLs = wcfCall.FetchCervicalList( IntrapartumpatientListFragment.mIntrapartumpatientdetailCL._CaseRecordNo, getActivity(), SettingsManager.serverurl);
            final List<String> newHeaders = new ArrayList<String>();
            final List<Row> newRows = new ArrayList<Row>();
            for (int i = 0; i <cervicalDetailsCLs.size() ; i++) {
                final CervicalDetailsCL cervicaldetails = cervicalDetailsCLs.get(i);
                newHeaders.add(Utility.GetLocaleDatetime(cervicaldetails._RECORDED_DATE_TIME));
                newRows.add(new IntrapartumCervicalRow(LayoutInflater
                        .from(getActivity().getBaseContext()), getActivity()
                        .getBaseContext(), cervicaldetails,10));

            }

            // Lists are built off-thread and swapped in on the UI thread, so the adapter never
            // reads a half-filled list.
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
        }
        catch (Exception e)
        {
            log.error("Error in Cervical Details"+e.getMessage());
        }
    }
    class MyTimerTask extends TimerTask {
        public void run() {
            // The finally clears the flag even if GetVitalList throws, so later ticks are not
            // blocked for good.
            if(isRunning.compareAndSet(false, true))
            {
                try {
                    GetVitalList();
                } finally {
                    isRunning.set(false);
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // onPause has already cancelled both; cancelling an already cancelled Timer or task has no
        // further effect.
        if (myTimerTask != null) {
            myTimerTask.cancel();
        }

        if (timer != null) {
            timer.cancel();
        }
    }
}
