/*
 * Shows one patient's visits as an expandable list read from the local database, one group per
 * visit headed by its formatted date. onCreateView loads the patient details and builds the list.
 * onResume rebuilds the list and registers a broadcast receiver that rebuilds it again on visit,
 * patient or delivery-details broadcasts; onPause unregisters that receiver. The row list and the
 * header list are filled in step and must be cleared together before each refill. A floating
 * button opens VisitActivity for the patient and is hidden once the case has delivery details.
 */
package elletix.coddleonline.fragments;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.desmond.parallaxviewpager.ExpandableFragment;
import com.gc.materialdesign.views.ButtonFloat;

import java.util.ArrayList;
import java.util.List;

import elletix.coddleonline.R;
import elletix.coddleonline.activities.VisitActivity;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.DeliveryDetails;
import elletix.coddleonline.database.DeliveryDetailsAdapter;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.PatientDetailsCL;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.database.VisitsAdapter;
import elletix.coddleonline.database.VisitsCL;
import elletix.coddleonline.rows.ExpandableListAdapter;
import elletix.coddleonline.rows.Row;
import elletix.coddleonline.rows.VisitRow;
import elletix.coddleonline.utility.Roles;
import elletix.coddleonline.utility.Utility;
import elletix.coddleonline.xmpp.MainService;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class VisitsFragment extends ExpandableFragment {

    /**
     * Stays null if onCreateView throws; onResume and the receiver check it so they skip
     * refreshing a list that was never set up.
     */
    private ExpandableListAdapter adapter;

    /**
     * Group titles, one per entry in rows at the same index; both lists are handed to the adapter,
     * so they are refilled in place rather than replaced.
     */
    private List<String> _listDataHeader = new ArrayList<String>();

    List<Row> rows;

    BroadcastReceiver _xmppreceiver;
    /**
     * Loaded once in onCreateView; its ID is matched against the ID extra of patient broadcasts.
     */
    PatientDetailsCL patientDetailsCL;

    boolean allowedit = false;
    ButtonFloat buttonnewVisit;

    final Logger log = Log4jHelper.getLogger("Visit Fragment");
    private ServiceConnection _mainServiceConnection =  new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {


        }

        public void onServiceDisconnected(ComponentName className) {

        }

    };
    private ExpandableListView expandableListView1;
    /**
     * Key for every database lookup; it survives recreation through the PatientID entry of the
     * saved state.
     */
    String patientID;

    public VisitsFragment()
    {
        super();
    }

    public VisitsFragment(String patientID)
    {
        super();
        this.patientID = patientID;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment comes back through the no-argument constructor, so the ID is
        // restored from saved state only when nothing set it.
        if (patientID == null && savedInstanceState != null) {
            patientID = savedInstanceState.getString("PatientID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_visits, container, false);
        // Reads the position from the fragment's arguments, which must be set before the view is
        // created.
        mPosition = getArguments().getInt("position");
        try {
            PatientDetailsAdapter patientDetailsAdapter = new PatientDetailsAdapter(getActivity().getBaseContext());
            patientDetailsAdapter.open();
            patientDetailsCL = patientDetailsAdapter.GetDetailsbyPatientDetailsID(patientID);
            patientDetailsAdapter.close();
            // rows and the button must exist before FillRows runs, because FillRows appends to
            // rows and may hide the button.
            rows= new ArrayList<>();
            buttonnewVisit = (ButtonFloat) rootView.findViewById(R.id.buttonnewVisit);
            FillRows();
            mListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView1);
            View placeHolderView = inflater.inflate(R.layout.header_placeholder, mListView, false);
            TextView emptyText = (TextView) rootView.findViewById(android.R.id.empty);
            emptyText.setText("No Visits available");
            mListView.setEmptyView(emptyText);
            mListView.addHeaderView(placeHolderView);
            // Created after FillRows, so the first data is already in the lists the adapter wraps.
            adapter = new ExpandableListAdapter(rows, getActivity().getApplicationContext(), _listDataHeader, allowedit);
            mListView.setAdapter(adapter);
            setListViewOnScrollListener();

            buttonnewVisit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), VisitActivity.class);
                    i.putExtra("PatientID",patientID);
                    getActivity().startActivity(i);
                }
            });
        }
        catch(Exception e)
        {
            // A failure is only logged; the inflated view is still returned, possibly without an
            // adapter.
            log.error("Exception is : "+e.getMessage());
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PatientID", patientID);
    }

    @Override
    public void onResume() {
        // Rebuilds the list on every return to this screen, for example after VisitActivity
        // finishes, so newly added visits appear.
        if (adapter != null) {
            _listDataHeader.clear();
            rows.clear();
            FillRows();
            adapter.notifyDataSetChanged();
        }

        _xmppreceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if (adapter == null) return;
                String action = intent.getAction();
                if (action.equals("elletix.coddleonline.xmpp.action.VISITS")) {
                    _listDataHeader.clear();
                    rows.clear();
                    FillRows();
                    adapter.notifyDataSetChanged();
                } else if (action.equals("elletix.coddleonline.xmpp.action.PATIENT")) {

                    // A missing ID extra reads as 0. The list is rebuilt with the broadcast's
                    // PatientID only when this ID matches the loaded patient details.
                    int ID = intent.getIntExtra("ID", 0);

                    if (patientDetailsCL.ID == ID) {
                        patientID = intent.getStringExtra("PatientID");
                        _listDataHeader.clear();
                        rows.clear();
                        FillRows();
                        adapter.notifyDataSetChanged();
                    }
                } else if (action.equals("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS")) {

                    // Doctors leave the screen when delivery details arrive; other roles rebuild
                    // the list, and that rebuild hides the new-visit button once delivery details
                    // exist.
                    if (UserRoleCL.Role == Roles.DOCTOR) {
                        getActivity().finish();
                    } else {
                        _listDataHeader.clear();
                        rows.clear();
                        FillRows();
                        adapter.notifyDataSetChanged();
                    }
                } else if (action.equals("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS")) {
                    getActivity().finish();
                }


            }
        };
        IntentFilter bintentFilter = new IntentFilter("elletix.coddleonline.xmpp.action.VISITS");
        bintentFilter.addAction("elletix.coddleonline.xmpp.action.PATIENT");
        bintentFilter.addAction("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS");
        bintentFilter.addAction("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS");
        // Registered on each resume and unregistered in onPause, so registration stays paired with
        // the resume cycle.
        getActivity().getBaseContext().registerReceiver(_xmppreceiver, bintentFilter);

        Intent intent = new Intent(getActivity().getBaseContext(), MainService.class);
        // BIND_AUTO_CREATE starts MainService if it is not already running; the binding is
        // released in onPause.
        getActivity().bindService(intent, _mainServiceConnection, Context.BIND_AUTO_CREATE);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // These calls match the bind and register done in onResume; calling either one without
        // that earlier step throws IllegalArgumentException.
        getActivity().unbindService(_mainServiceConnection);
        getActivity().getBaseContext().unregisterReceiver(_xmppreceiver);
    }

    /**
     * Appends and never clears, so callers must empty both lists first. Finds the case for
     * patientID, then that case's visits, and adds one date header and one VisitRow per visit in
     * list order. With no case it returns with the lists empty, and the empty view shows No Visits
     * available.
     */
    private void FillRows() {

        CaseAdapter caseAdapter = new CaseAdapter(getActivity().getApplicationContext());
        caseAdapter.open();
        CaseCL caseCL = caseAdapter.GetDetailsbyPatientID(patientID);
        caseAdapter.close();
        if (caseCL == null)
            return;
        VisitsAdapter visitsAdapter = new VisitsAdapter((getActivity().getBaseContext()));
        visitsAdapter.open();
        ArrayList<VisitsCL> Visits_List = visitsAdapter.GetDetailsbyCaseID(caseCL._CaseID);
        visitsAdapter.close();

        for (int i = 0; i < Visits_List.size(); i++) {
            VisitsCL vcl = Visits_List.get(i);
            _listDataHeader.add(Utility.GetFormatedDateTime(vcl._Date));
            rows.add(new VisitRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), vcl));
        }

        DeliveryDetailsAdapter deliveryDetailsAdapter = new DeliveryDetailsAdapter(getActivity().getBaseContext());
        deliveryDetailsAdapter.open();
        DeliveryDetails deliveryDetails = deliveryDetailsAdapter.GetDetailsbyCaseID(caseCL._CaseID);
        deliveryDetailsAdapter.close();

        // Any delivery details for the case hide the new-visit button; nothing here makes it
        // visible again.
        if (deliveryDetails != null) {
            allowedit = false;
            buttonnewVisit.setVisibility(View.GONE);

        }

    }

}
