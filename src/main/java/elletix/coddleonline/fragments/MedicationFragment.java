/*
 * Shows the medications recorded for one patient's case as an expandable list, and disables adding
 * or editing when the user is a patient or once the case has delivery details. onCreateView loads
 * the patient details, fills the shared row and header lists through FillRows, and binds them to
 * an ExpandableListAdapter. onResume refills those lists, registers a broadcast receiver that
 * refills them again (or closes the activity) on incoming actions, and binds MainService. onPause
 * undoes the binding and the registration, so each resume must be paired with a pause.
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
import elletix.coddleonline.activities.MedicationActivity;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.DeliveryDetails;
import elletix.coddleonline.database.DeliveryDetailsAdapter;
import elletix.coddleonline.database.MedicationAdapter;
import elletix.coddleonline.database.MedicationCL;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.PatientDetailsCL;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.rows.ExpandableListAdapter;
import elletix.coddleonline.rows.MedicationRow;
import elletix.coddleonline.rows.Row;
import elletix.coddleonline.utility.Roles;
import elletix.coddleonline.utility.Utility;
import elletix.coddleonline.xmpp.MainService;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class MedicationFragment extends ExpandableFragment {
	private ExpandableListView expandableListView1;
	private ExpandableListAdapter adapter;
	List<Row> rows;
	private List<String> _listDataHeader = new ArrayList<String>();
	ButtonFloat buttonnewMedication;
	String patientID;
	/**
	 * Passed to every ExpandableListAdapter created here; once set to false, nothing in this class
	 * sets it back to true.
	 */
	boolean allowedit = true;
	BroadcastReceiver _xmppreceiver;
	PatientDetailsCL patientDetailsCL ;
	
	Logger log = Log4jHelper.getLogger("Medication Fragment");

	public MedicationFragment() {
	}

	/**
	 * The patient ID given here is written to the saved state, so a fragment recreated through the
	 * no-argument constructor gets it back in onCreate.
	 */
	public MedicationFragment(String _patientID) {  	
		patientID=_patientID;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.containsKey("PatientID")) {
			patientID = savedInstanceState.getString("PatientID");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("PatientID", patientID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {		
		View rootView = inflater.inflate(R.layout.fragment_medication, container, false);
		// Throws if the fragment was created without an arguments bundle.
		mPosition = getArguments().getInt("position");
		PatientDetailsAdapter patientDetailsAdapter = new PatientDetailsAdapter(getActivity()
				.getBaseContext());
		patientDetailsAdapter.open();

		// Kept so the PATIENT broadcast can compare its ID extra against this record.
		patientDetailsCL =patientDetailsAdapter
				.GetDetailsbyPatientDetailsID(patientID);

		patientDetailsAdapter.close();
		rows= new ArrayList<Row>();
		// Must be looked up before FillRows, which hides this button when delivery details exist.
		buttonnewMedication =(ButtonFloat) rootView.findViewById(R.id.buttonnewMedication);
		FillRows();
		
		buttonnewMedication.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), MedicationActivity.class);	
				i.putExtra("PatientID", patientID);
				getActivity().startActivity(i);	
			}
		});
		if (UserRoleCL.Role==Roles.PATIENT){
			allowedit =false;
			buttonnewMedication.setVisibility(View.GONE);		
		}
		
		mListView=((ExpandableListView) rootView.findViewById(R.id.expandableListView1)); 
		View placeHolderView = inflater.inflate(R.layout.header_placeholder, mListView, false);
		mListView.addHeaderView(placeHolderView);
		TextView emptyText = (TextView) rootView.findViewById(android.R.id.empty);
		emptyText.setText("No Mecidations available");
		mListView.setEmptyView(emptyText);
		// The adapter holds the same rows and _listDataHeader lists by reference, so later clears
		// and refills appear after notifyDataSetChanged.
		adapter = new ExpandableListAdapter( rows,getActivity().getApplicationContext(),_listDataHeader, allowedit);
		mListView.setAdapter(adapter);
		setListViewOnScrollListener();
		return rootView;

	}

	/**
	 * Finds the case for patientID and returns early if there is none, leaving the lists as they
	 * are. Otherwise it appends one formatted creation-date header and one MedicationRow per
	 * medication, at matching indexes. If the case has delivery details, editing is turned off.
	 */
	private void FillRows() {

		CaseAdapter caseAdapter = new CaseAdapter(getActivity()
				.getApplicationContext());
		caseAdapter.open();
		CaseCL caseCL = caseAdapter.GetDetailsbyPatientID(patientID);
		caseAdapter.close();
		if (caseCL == null)
			return;
		MedicationAdapter medicationAdapter= new MedicationAdapter(getActivity().getBaseContext());
		medicationAdapter.open();
		ArrayList<MedicationCL> Medication_List = medicationAdapter.GetDetailsbyCaseID(caseCL._CaseID);
		medicationAdapter.close();
		
		for (int i=0; i<Medication_List.size();i++){
			MedicationCL medicationCL = Medication_List.get(i);
			 _listDataHeader.add(Utility.GetFormatedDateTime(medicationCL.CreatedDate));
			 rows.add(new MedicationRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), medicationCL,true));
			log.info("Medication Rows Added are : "+medicationCL);
		}
		
		DeliveryDetailsAdapter  deliveryDetailsAdapter = new DeliveryDetailsAdapter(	getActivity().getBaseContext());
		deliveryDetailsAdapter.open();
       DeliveryDetails deliveryDetails= deliveryDetailsAdapter.GetDetailsbyCaseID(caseCL._CaseID);		
		deliveryDetailsAdapter.close();
		if(deliveryDetails!=null){
			// On the first call from onCreateView the adapter is still null, so only the flag and
			// the button change. A later call from onResume with allowedit still true rebuilds the
			// adapter with false. After that, wasEditable is false and no rebuild happens.
			boolean wasEditable = allowedit;
			allowedit =false;
			buttonnewMedication.setVisibility(View.GONE);			
			if (wasEditable && adapter != null) {
				adapter = new ExpandableListAdapter( rows,getActivity().getApplicationContext(),_listDataHeader, allowedit);
				mListView.setAdapter(adapter);
			}
		}


	}
	
	@Override
	public void onResume() {
	    // FillRows only appends, so without these clears every resume would duplicate the whole
	    // list.
	    _listDataHeader.clear();
	    rows.clear();
		FillRows();
		adapter.notifyDataSetChanged();
		// A new receiver is created on each resume and unregistered in onPause.
		_xmppreceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				String action= intent.getAction();
				if (action.equals("elletix.coddleonline.xmpp.action.MEDICATION"))
				{
					_listDataHeader.clear();
					rows.clear();
					FillRows();
					adapter.notifyDataSetChanged();

				}
				else if(action.equals("elletix.coddleonline.xmpp.action.PATIENT")) {
					// The ID defaults to 0 when the extra is missing. The list is reloaded only
					// when the ID matches the loaded patient details, and then the patient ID is
					// replaced by the one in the broadcast.
					int ID = intent.getIntExtra("ID", 0);
					if (patientDetailsCL.ID ==ID){
						patientID = intent.getStringExtra("PatientID");
						_listDataHeader.clear();
						rows.clear();
						FillRows();
						adapter.notifyDataSetChanged();
					}
				}
				else if(action.equals("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS"))
				{
					// A doctor's screen is closed when delivery details arrive; any other role
					// reloads the list, and FillRows then turns editing off.
					if (UserRoleCL.Role==Roles.DOCTOR){
						getActivity().finish();
					}else{
						_listDataHeader.clear();
						rows.clear();
						FillRows();
						adapter.notifyDataSetChanged();
					}
				}else if(action.equals("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS"))
				{
					getActivity().finish();
				}
				
			}
		};

		IntentFilter bintentFilter;
		bintentFilter = new IntentFilter(
				"elletix.coddleonline.xmpp.action.MEDICATION");	
		bintentFilter.addAction("elletix.coddleonline.xmpp.action.PATIENT");

		bintentFilter.addAction("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS");		
		bintentFilter.addAction("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS");
		
		// Registered on the base context; onPause unregisters from the same context.
		getActivity().getBaseContext().registerReceiver(    		
				_xmppreceiver, bintentFilter);

		// Bind to the service
		Intent intent = new Intent(getActivity().getBaseContext(),
				MainService.class);

		// BIND_AUTO_CREATE starts MainService if it is not running; the connection callbacks do
		// nothing.
		getActivity().bindService(intent, _mainServiceConnection,
				Context.BIND_AUTO_CREATE);    

		
		super.onResume();

	}

	@Override
	public void onPause() {

		super.onPause();
		// Undoes the bind and the registration made in onResume, which makes them again on the
		// next resume.
		getActivity().unbindService(_mainServiceConnection);
		getActivity().getBaseContext().unregisterReceiver(_xmppreceiver);

	}

	private ServiceConnection _mainServiceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {

		}

		public void onServiceDisconnected(ComponentName className) {

		}

	};


}
