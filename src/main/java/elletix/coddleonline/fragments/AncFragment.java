/*
 * Lists a patient's ANC visits in an expandable list, one group per visit, headed by the visit's
 * formatted creation date. FillRows finds the patient's case and appends a header and an AncRow
 * for each ANC record. Once delivery details exist for the case, it also locks editing. The
 * adapter reads the shared rows and _listDataHeader lists. The list is rebuilt on each resume and
 * on ANC, patient and delivery broadcasts received while resumed, and doctors get a read-only view
 * without the add button.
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
import elletix.coddleonline.activities.ANCDetailsActivity;
import elletix.coddleonline.database.ANCDetailsAdapter;
import elletix.coddleonline.database.ANCDetailsCL;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.DeliveryDetails;
import elletix.coddleonline.database.DeliveryDetailsAdapter;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.PatientDetailsCL;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.rows.AncRow;
import elletix.coddleonline.rows.ExpandableListAdapter;
import elletix.coddleonline.rows.Row;
import elletix.coddleonline.utility.Roles;
import elletix.coddleonline.utility.Utility;
import elletix.coddleonline.xmpp.MainService;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class AncFragment extends ExpandableFragment {
    /**
     * Built over rows and _listDataHeader, so a refresh means clearing and refilling those lists
     * and then notifying it; it is replaced when editing becomes locked.
     */
    private ExpandableListAdapter adapter;
    List<Row> rows;
    /**
     * Parallel to rows: entry i is the header for row i.
     */
    private List<String> _listDataHeader = new ArrayList<String>();
    /**
     * Fixed into the adapter when the adapter is built, so turning it false later needs a new
     * adapter.
     */
    boolean allowedit = true;
    Logger log = Log4jHelper.getLogger("ANC Fragment");
    PatientDetailsCL patientDetailsCL;
    BroadcastReceiver _xmppreceiver;
    ButtonFloat buttonnewANCDetails;
    /**
     * Patient whose visits are listed; it is saved in onSaveInstanceState and restored in onCreate
     * when the fragment is recreated through the no-argument constructor.
     */
    String patientID;
    public AncFragment() {
    }
    public AncFragment(String pid) {
        patientID = pid;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills patientID only when the constructor did not, so a value passed in wins over saved
        // state.
        if (patientID == null && savedInstanceState != null)
            patientID = savedInstanceState.getString("PatientID");
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PatientID", patientID);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requires the fragment's arguments to be set and to carry a position.
        mPosition = getArguments().getInt("position");
        View rootView = inflater.inflate(R.layout.fragment_ancdetails, container, false);
		try {
            PatientDetailsAdapter patientDetailsAdapter = new PatientDetailsAdapter(getActivity().getBaseContext());
            patientDetailsAdapter.open();
            patientDetailsCL = patientDetailsAdapter.GetDetailsbyPatientDetailsID(patientID);
            patientDetailsAdapter.close();
            rows = new ArrayList<Row>();
            buttonnewANCDetails = (ButtonFloat) rootView.findViewById(R.id.buttonnewANCDetails);
            // Doctors cannot add or edit visits; allowedit must be set before FillRows runs and
            // the adapter is built, because both read it.
            if (UserRoleCL.Role == Roles.DOCTOR) {
                buttonnewANCDetails.setVisibility(View.GONE);
                allowedit = false;
            }
			// On this first call the adapter is still null, so if delivery details exist FillRows
			// only clears allowedit, and the adapter built below starts read-only.
			FillRows();
			mListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView1);
			// The placeholder header is added before the adapter is set, giving the list a top
			// view above the visit groups.
			View placeHolderView = inflater.inflate(R.layout.header_placeholder, mListView, false);
			mListView.addHeaderView(placeHolderView);
			TextView emptyText = (TextView) rootView.findViewById(android.R.id.empty);
			emptyText.setText("No ANC Details available");
			mListView.setEmptyView(emptyText);
			adapter = new ExpandableListAdapter(rows, getActivity().getApplicationContext(), _listDataHeader, allowedit);
			mListView.setAdapter(adapter);
			setListViewOnScrollListener();
			buttonnewANCDetails.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    Intent i = new Intent(getActivity(), ANCDetailsActivity.class);
                    i.putExtra("PatientID", patientID);
                    getActivity().startActivity(i);
				}
			});
		} catch (Exception e) {
			// A failure while building is only logged; the view is still returned, possibly
			// without an adapter, which onResume and the receiver check for.
			log.error("Exception is : " + e.getMessage());
		}
        return rootView;
    }
    @Override
	public void onResume() {
        // Refreshes on each resume after the first build, picking up changes made while paused;
        // both lists are cleared first because FillRows appends to them.
        if (adapter != null) {
            _listDataHeader.clear();
            rows.clear();
            FillRows();
            adapter.notifyDataSetChanged();
        }
		_xmppreceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Broadcasts are ignored if the list was never set up.
				if (adapter == null)
					return;
				if (action.equals("elletix.coddleonline.xmpp.action.ACTION_MESSAGE_ANC")) {
					_listDataHeader.clear();
					rows.clear();
					FillRows();
					adapter.notifyDataSetChanged();
				}
				else if (action.equals("elletix.coddleonline.xmpp.action.PATIENT")) {
					int ID = intent.getIntExtra("ID",0);
					// Reacts only when the broadcast's ID, 0 if absent, matches the loaded
					// patient's ID; patientID then takes the broadcast's PatientID, while
					// patientDetailsCL keeps the old record.
					if(patientDetailsCL.ID == ID){
						patientID = intent.getStringExtra("PatientID");
						_listDataHeader.clear();
						rows.clear();
						FillRows();
						adapter.notifyDataSetChanged();
					}
				}
				else if (action.equals("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS")) {
					// When a delivery is recorded, a doctor's screen closes; for other roles the
					// list is rebuilt and, through FillRows, locked.
					if(UserRoleCL.Role == Roles.DOCTOR)
						getActivity().finish();
					else {
						_listDataHeader.clear();
						rows.clear();
						FillRows();
						adapter.notifyDataSetChanged();
					}
				}
			}
		};
		IntentFilter bintentFilter = new IntentFilter("elletix.coddleonline.xmpp.action.ACTION_MESSAGE_ANC");
		bintentFilter.addAction("elletix.coddleonline.xmpp.action.PATIENT");
		bintentFilter.addAction("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS");
		getActivity().getBaseContext().registerReceiver(_xmppreceiver, bintentFilter);
		Intent intent2 = new Intent(getActivity().getBaseContext(), MainService.class);
		getActivity().bindService(intent2, _mainServiceConnection, Context.BIND_AUTO_CREATE);
		super.onResume();
	}
    private ServiceConnection _mainServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

    };
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the binding and receiver registration in onResume.
        getActivity().unbindService(_mainServiceConnection);
        getActivity().getBaseContext().unregisterReceiver(_xmppreceiver);
    }
    private void FillRows() {
        CaseAdapter caseAdapter = new CaseAdapter(getActivity().getApplicationContext());
        caseAdapter.open();
        CaseCL caseCL = caseAdapter.GetDetailsbyPatientID(patientID);
        caseAdapter.close();
        // With no case, the lists stay empty, so the list's empty view with its text is shown.
        if (caseCL == null)
            return;
        ANCDetailsAdapter ancDetailsAdapter = new ANCDetailsAdapter(getActivity());
        ancDetailsAdapter.open();
        ArrayList<ANCDetailsCL> ANCDetailsCL_List = ancDetailsAdapter.GetDetailsbyCaseID(caseCL._CaseID);
        ancDetailsAdapter.close();
        // Example: three ANC records give three headers and three rows at matching indices, in the
        // order the adapter returns them.
        for (int i = 0; i < ANCDetailsCL_List.size(); i++) {
            ANCDetailsCL anccl = ANCDetailsCL_List.get(i);
            _listDataHeader.add(Utility.GetFormatedDateTime(anccl.CreatedDate));
            rows.add(new AncRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), anccl));
            log.info("Row AddedTo Anc are " + ANCDetailsCL_List.size());
        }
        DeliveryDetailsAdapter deliveryDetailsAdapter = new DeliveryDetailsAdapter(getActivity().getBaseContext());
        deliveryDetailsAdapter.open();
        DeliveryDetails deliveryDetails = deliveryDetailsAdapter.GetDetailsbyCaseID(caseCL._CaseID);
        deliveryDetailsAdapter.close();
        // Once delivery details exist, the add button is hidden and editing is locked. The adapter
        // is rebuilt only if editing was allowed and an adapter already exists; allowedit never
        // becomes true again, so this happens at most once per fragment, on a refresh after the
        // first build.
        if(deliveryDetails != null) {
            buttonnewANCDetails.setVisibility(View.GONE);
            boolean wasEditable = allowedit;
            allowedit = false;
            if (wasEditable && adapter != null) {
                adapter = new ExpandableListAdapter(rows, getActivity().getApplicationContext(), _listDataHeader, allowedit);
                mListView.setAdapter(adapter);
            }
        }
    }
}
