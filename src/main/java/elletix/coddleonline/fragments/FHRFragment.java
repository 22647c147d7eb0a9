/*
 * Shows a patient's stored FHR records as a list under a header placeholder, opens a stored record
 * when one is tapped, and offers a floating button to start a new recording. Fillrows looks up the
 * case for the patient ID, loads that case's FHR graph records into the shared rows list, and
 * hides the new-recording button once delivery details exist. While the fragment is resumed it
 * binds MainService and listens for broadcasts that reload the list or, for doctors, close the
 * activity. onPause undoes both.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.desmond.parallaxviewpager.ListViewFragment;
import com.gc.materialdesign.views.ButtonFloat;

import java.util.ArrayList;
import java.util.List;

import elletix.coddleonline.R;
import elletix.coddleonline.activities.BluetoothFHRTimeSeries;
import elletix.coddleonline.activities.Static_Stored_FHR;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.DeliveryDetails;
import elletix.coddleonline.database.DeliveryDetailsAdapter;
import elletix.coddleonline.database.FHRGraphAdapter;
import elletix.coddleonline.database.FHRGraphCL;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.PatientDetailsCL;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.rows.FHRRow;
import elletix.coddleonline.rows.ListViewAdapter;
import elletix.coddleonline.rows.Row;
import elletix.coddleonline.utility.Roles;
import elletix.coddleonline.utility.Utility;
import elletix.coddleonline.xmpp.MainService;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class FHRFragment extends ListViewFragment
{
	ListViewAdapter adapter;
	ButtonFloat buttonnewFHR;
	ListView listViewFHR;
	PatientDetailsCL patientDetailsCL;

	/**
	 * Backing list shared by the adapter, the click handler and Fillrows; list position p maps to
	 * rows index p-1 because of the header.
	 */
	List<Row> rows;
	/**
	 * Key used to look up the case. It is set by the constructor or restored from saved state, and
	 * replaced when a matching PATIENT broadcast arrives.
	 */
	String patientID;
	Logger log = Log4jHelper.getLogger("FHR Fragment");
	/**
	 * A new receiver is created on each onResume and kept here so that onPause unregisters that
	 * same instance.
	 */
	BroadcastReceiver _xmppreceiver;


	/**
	 * The callbacks do nothing; the binding exists so that, with BIND_AUTO_CREATE, MainService is
	 * created and stays bound while this fragment is resumed.
	 */
	private ServiceConnection _mainServiceConnection = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName className,
									   IBinder service)
		{
		}

		public void onServiceDisconnected(ComponentName className)
		{
		}
	};

	
	  public FHRFragment(String PatientID) 
	  {
		  patientID=PatientID;
	  }

	  /**
	   * Used when the system recreates the fragment; patientID then comes from the saved state in
	   * onCreate.
	   */
	  public FHRFragment()
	  {
	  }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
		{
			patientID = savedInstanceState.getString("PatientID");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saved so that a fragment recreated through the no-argument constructor reloads the same
		// patient.
		outState.putString("PatientID", patientID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.fragment_fhr, container, false);
		
		// Requires an arguments Bundle; if the "position" key is missing, getInt returns 0.
		mPosition = getArguments().getInt("position");
	  
		buttonnewFHR=(ButtonFloat)rootView.findViewById(R.id.buttonnewFHR);
		buttonnewFHR.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent i=new Intent(getActivity(),BluetoothFHRTimeSeries.class);
				// Sends the current patient ID, which a PATIENT broadcast may have replaced since
				// the view was built.
				i.putExtra("PatientID",patientID);
				getActivity().startActivity(i);
			}
		});
		  
		PatientDetailsAdapter patientDetailsAdapter = new PatientDetailsAdapter(getActivity().getBaseContext());
		patientDetailsAdapter.open();
		// Kept for the PATIENT broadcast check, which compares its ID with the ID extra in the
		// broadcast.
		patientDetailsCL = patientDetailsAdapter.GetDetailsbyPatientDetailsID(patientID);
		patientDetailsAdapter.close();
		rows = new ArrayList<Row>();
		mListView = (ListView) rootView.findViewById(R.id.listViewFHR);
		
		TextView emptyText = (TextView)rootView.findViewById(android.R.id.empty);
		emptyText.setText("No FHR Details available");
		
		View placeHolderView = inflater.inflate(R.layout.header_placeholder, mListView, false);
		// Added before setAdapter, which older Android versions require for header views.
		mListView.addHeaderView(placeHolderView);
		
		mListView.setEmptyView(emptyText);
		adapter=new ListViewAdapter(rows);
		mListView.setAdapter(adapter);	
		setListViewOnScrollListener();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
									long arg3)
			{
				// position 0 is the header placeholder
				if (position == 0)
				{
					return;
				}
				Intent i=new Intent(getActivity(),Static_Stored_FHR.class);
				// Skips the header: tapping position 3 opens rows.get(2).
				i.putExtra("FHRID",((FHRRow) rows.get(position-1)).GetFHRID());
				startActivity(i);
				log.info("On Click Of ListItem FHR: We Start PatientFHRPlotterActivity and Send FHR ID->"+((FHRRow) rows.get(position-1)).GetFHRID());
			}
		});
		// First load; onResume clears the list and loads it again each time the fragment resumes.
		Fillrows();

		return rootView;
	}

	public void onResume()
	{
		// Cleared first because onCreateView already filled rows and Fillrows only appends;
		// without this, each resume would duplicate every entry.
		rows.clear();
		Fillrows();
		_xmppreceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action
						.equals("elletix.coddleonline.xmpp.action.ACTION_MESSAGE_FHRGRAPH"))
				{

					rows.clear();
					Fillrows();
					adapter.notifyDataSetChanged();

				} else if (action.equals("elletix.coddleonline.xmpp.action.PATIENT") && patientDetailsCL.ID == intent.getIntExtra("ID", 0))

				{

					// Runs only when the broadcast's ID matches the loaded patient details ID (a
					// missing extra reads as 0); the fragment then takes the new patient ID before
					// reloading.
					patientID = intent.getStringExtra("PatientID");

					rows.clear();
					Fillrows();
					adapter.notifyDataSetChanged();


				} else if (action
						.equals("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS")) {
					// Doctors leave the screen when delivery details change; other roles reload,
					// which also hides the new-recording button if delivery details now exist.
					if (UserRoleCL.Role == Roles.DOCTOR) {
						getActivity().finish();
					} else {

						rows.clear();
						Fillrows();
						adapter.notifyDataSetChanged();
					}
				} else if (action
						.equals("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS")) {
					getActivity().finish();
				}
			}
		};


		IntentFilter bintentFilter = new IntentFilter(
				"elletix.coddleonline.xmpp.action.ACTION_MESSAGE_FHRGRAPH");
		bintentFilter.addAction("elletix.coddleonline.xmpp.action.PATIENT");
		bintentFilter
				.addAction("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS");
		bintentFilter
				.addAction("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS");

		// Registered on the base context, the same context onPause unregisters from.
		Utility.registerOwnReceiver(getActivity().getBaseContext(), _xmppreceiver,
				bintentFilter);

		Intent intent = new Intent(getActivity().getBaseContext(),
				MainService.class);

		getActivity().bindService(intent, _mainServiceConnection,
				Context.BIND_AUTO_CREATE);

		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Undoes exactly what onResume set up, so each resume and pause pair binds and registers
		// once.
		getActivity().unbindService(_mainServiceConnection);
		getActivity().getBaseContext().unregisterReceiver(_xmppreceiver);
	}

	public void Fillrows()
	{

		CaseAdapter caseAdapter=new CaseAdapter(getActivity().getApplicationContext());
		caseAdapter.open();
		CaseCL caseCL=caseAdapter.GetDetailsbyPatientID(patientID);
		caseAdapter.close();
		// With no case, nothing is added; callers have already cleared rows, so the empty text
		// shows.
		if (caseCL == null)
		{
			adapter.notifyDataSetChanged();
			return;
		}

		FHRGraphAdapter fhrGraphAdapter=new FHRGraphAdapter(getActivity().getApplicationContext());
		fhrGraphAdapter.open();
		// Rows are appended in the order the database adapter returns them.
		ArrayList<FHRGraphCL> fhrGraphCLs=fhrGraphAdapter.GetDetailsbyCaseID(caseCL._CaseID);
		fhrGraphAdapter.close();

		for (int i = 0; i < fhrGraphCLs.size(); i++)
		{
			rows.add(new FHRRow(LayoutInflater.from(getActivity()
					.getBaseContext()), getActivity().getBaseContext(),fhrGraphCLs.get(i)));

			log.info("FHR Rows added are: "+fhrGraphCLs.get(i));
		}
		adapter.notifyDataSetChanged();
		DeliveryDetailsAdapter deliveryDetailsAdapter=new DeliveryDetailsAdapter(getActivity().getBaseContext());
		deliveryDetailsAdapter.open();
		DeliveryDetails deliveryDetails=deliveryDetailsAdapter.GetDetailsbyCaseID(caseCL._CaseID);
		deliveryDetailsAdapter.close();

		if(deliveryDetails!=null)
		{
			// Nothing in this fragment shows the button again, so it stays hidden for the life of
			// this view.
			buttonnewFHR.setVisibility(View.GONE);
		}

	}

}
