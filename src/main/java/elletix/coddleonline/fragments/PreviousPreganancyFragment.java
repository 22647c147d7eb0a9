/*
 * Shows a patient's previous pregnancy records as an expandable list, one group per record headed
 * "Child" plus its serial number, and lets non-patient users open PreviousPreganancyActivity to
 * add one. onCreateView loads the patient details and builds the list and adapter once, while
 * FillRows fills the shared _listDataHeader and rows lists in step, so index i of each describes
 * the same record. onResume rebuilds both lists, registers a broadcast receiver and binds
 * MainService, and onPause releases both, so the two methods must stay paired. Adding is turned
 * off for the patient role and also once delivery details exist for the case.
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
import elletix.coddleonline.activities.PreviousPreganancyActivity;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.DeliveryDetails;
import elletix.coddleonline.database.DeliveryDetailsAdapter;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.PatientDetailsCL;
import elletix.coddleonline.database.PreviousPregnancyAdapter;
import elletix.coddleonline.database.PreviousPregnancyCL;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.rows.ExpandableListAdapter;
import elletix.coddleonline.rows.PreviousPreganancyRow;
import elletix.coddleonline.rows.Row;
import elletix.coddleonline.utility.Roles;
import elletix.coddleonline.xmpp.MainService;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class PreviousPreganancyFragment extends ExpandableFragment
{
	/**
	 * Created anew in each onResume and unregistered in onPause.
	 */
	BroadcastReceiver _xmppreceiver;
	/**
	 * Group titles for the adapter, kept parallel to rows and cleared together with it before
	 * every refill.
	 */
	private List<String> _listDataHeader = new ArrayList<String>();
	private ExpandableListAdapter adapter;
	List<Row> rows;
	ButtonFloat mFloatAdd;
	String patientID;
	PatientDetailsCL patientDetailsCL;
	/**
	 * Cleared for the patient role or when delivery details exist; its value is handed to the
	 * adapter when onCreateView builds it, after the first FillRows.
	 */
	boolean allowedit = true;
	final Logger log = Log4jHelper.getLogger("Previous Pregnancy Fragment");

	/**
	 * Fragments need a public no-argument constructor for the framework to recreate them;
	 * patientID is then restored in onCreate.
	 */
	public PreviousPreganancyFragment()
	{
	}

	/**
	 * The patient ID lives only in this field, not in the arguments, so onSaveInstanceState stores
	 * it and onCreate reads it back after recreation.
	 */
	public PreviousPreganancyFragment(String pID)
	{
		patientID = pID;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Overwrites patientID only when a saved value exists, so a value set by the constructor
		// otherwise stays.
		if (savedInstanceState != null && savedInstanceState.getString("PatientID") != null)
			patientID = savedInstanceState.getString("PatientID");
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("PatientID", patientID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_previouspreganancy, container, false);
		// The caller must have set arguments holding a "position" int; with no arguments
		// getArguments returns null and this line throws outside the try.
		mPosition = getArguments().getInt("position");
		try
		{
			// Kept in a field because the PATIENT broadcast handler compares its ID.
			PatientDetailsAdapter patientDetailsAdapter = new PatientDetailsAdapter(getActivity().getBaseContext());
			patientDetailsAdapter.open();
			patientDetailsCL = patientDetailsAdapter.GetDetailsbyPatientDetailsID(patientID);
			patientDetailsAdapter.close();

			rows = new ArrayList<Row>();
			mFloatAdd = (ButtonFloat) rootView.findViewById(R.id.buttonnewPreviousPreganancy);
			// Patients may only view, so editing is disabled and the add button hidden here;
			// FillRows may disable them for other roles too.
			if (UserRoleCL.Role == Roles.PATIENT)
			{
				allowedit = false;
				mFloatAdd.setVisibility(View.GONE);
			}

			// Runs before the adapter is built, so the adapter starts with filled lists and the
			// final allowedit.
			FillRows();

			mFloatAdd.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent i = new Intent(getActivity(), PreviousPreganancyActivity.class);
					// The activity gets the patient ID under "PatientID"; a new record appears
					// when onResume refills the list on return.
					i.putExtra("PatientID", patientID);
					getActivity().startActivity(i);
				}
			});

			mListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView1);

			// Inflated with mListView as parent only for layout parameters and not attached;
			// addHeaderView attaches it.
			View placeHolderView = inflater.inflate(R.layout.header_placeholder, mListView, false);
			TextView emptyText = (TextView) rootView.findViewById(android.R.id.empty);
			emptyText.setText("No Previous Pregnancy Details available");
			// With no groups the list shows this text instead.
			mListView.setEmptyView(emptyText);
			mListView.addHeaderView(placeHolderView);
			adapter = new ExpandableListAdapter(rows, getActivity().getApplicationContext(), this._listDataHeader, allowedit);
			mListView.setAdapter(adapter);
			this.setListViewOnScrollListener();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			log.error("Exception is : " + e.getMessage());
		}
		return rootView;
	}

	@Override
	public void onResume()
	{
		// Both lists are cleared first because FillRows only appends; without this every resume
		// would duplicate the groups.
		_listDataHeader.clear();
		rows.clear();
		FillRows();
		adapter.notifyDataSetChanged();
		_xmppreceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				String action = intent.getAction();
				// A previous pregnancy change reloads the whole list.
				if (action.equals("elletix.coddleonline.xmpp.action.PREVIOUS_PREGANACY"))
				{
					_listDataHeader.clear();
					rows.clear();
					FillRows();
					adapter.notifyDataSetChanged();
				}
				else if (action.equals("elletix.coddleonline.xmpp.action.PATIENT"))
				{
					int ID = intent.getIntExtra("ID", 0);
					// A PATIENT broadcast applies only when its "ID" extra matches the loaded
					// patient details (a missing extra reads as 0); the patient ID is then
					// replaced from the "PatientID" extra and the list reloaded.
					if (patientDetailsCL.ID == ID)
					{
						patientID = intent.getStringExtra("PatientID");
						_listDataHeader.clear();
						rows.clear();
						FillRows();
						adapter.notifyDataSetChanged();
					}
				}
				else if (action.equals("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS"))
				{
					// On a delivery details change a doctor's screen closes; other roles reload,
					// which also hides the add button once delivery details exist.
					if (UserRoleCL.Role == Roles.DOCTOR)
						getActivity().finish();
					else
					{
						_listDataHeader.clear();
						rows.clear();
						FillRows();
						adapter.notifyDataSetChanged();
					}
				}
				else if (action.equals("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS"))
				{
					getActivity().finish();
				}
			}
		};

		IntentFilter bintentFilter = new IntentFilter("elletix.coddleonline.xmpp.action.PREVIOUS_PREGANACY");
		bintentFilter.addAction("elletix.coddleonline.xmpp.action.PATIENT");
		bintentFilter.addAction("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS");
		bintentFilter.addAction("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS");

		// Registered on the base context, so onPause must unregister from the same context.
		getActivity().getBaseContext().registerReceiver(_xmppreceiver, bintentFilter);

		Intent intent2 = new Intent(getActivity().getBaseContext(), MainService.class);
		// BIND_AUTO_CREATE creates the service if needed and keeps it alive while bound; the
		// binding is released in onPause.
		getActivity().bindService(intent2, _mainServiceConnection, Context.BIND_AUTO_CREATE);
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Undoes the binding and registration from onResume; unregisterReceiver throws
		// IllegalArgumentException if the receiver is not registered.
		getActivity().unbindService(_mainServiceConnection);
		getActivity().getBaseContext().unregisterReceiver(_xmppreceiver);
	}

	/**
	 * Appends one header and one row per previous pregnancy record of the patient's case, in the
	 * order the adapter returns them, without clearing the lists first. With no case for patientID
	 * it adds nothing and leaves allowedit and the button unchanged.
	 */
	private void FillRows()
	{
		CaseAdapter caseAdapter = new CaseAdapter(getActivity().getApplicationContext());
		caseAdapter.open();
		CaseCL caseCL = caseAdapter.GetDetailsbyPatientID(patientID);
		caseAdapter.close();
		if (caseCL == null)
			return;

		PreviousPregnancyAdapter previousPregnancyAdapter = new PreviousPregnancyAdapter(getActivity().getBaseContext());
		previousPregnancyAdapter.open();
		ArrayList<PreviousPregnancyCL> PreviousPregnancyCL_List = previousPregnancyAdapter.GetDetailsbyCaseID(caseCL._CaseID);
		previousPregnancyAdapter.close();
		for (int i = 0; i < PreviousPregnancyCL_List.size(); i++)
		{
			PreviousPregnancyCL ppcl = PreviousPregnancyCL_List.get(i);
			// For example a record with _SrNo 2 gets the header "Child 2".
			_listDataHeader.add("Child " + ppcl._SrNo);
			rows.add(new PreviousPreganancyRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), ppcl));
			log.info("Previous Pregnancy Rows Added are : " + ppcl);
		}
		// Once delivery details exist, no further entries can be added
		DeliveryDetailsAdapter deliveryDetailsAdapter = new DeliveryDetailsAdapter(getActivity().getBaseContext());
		deliveryDetailsAdapter.open();
		DeliveryDetails deliveryDetails = deliveryDetailsAdapter.GetDetailsbyCaseID(caseCL._CaseID);
		deliveryDetailsAdapter.close();
		// Runs on every refill; nothing here makes the button visible again once hidden.
		if (deliveryDetails != null)
		{
			allowedit = false;
			mFloatAdd.setVisibility(View.GONE);
		}

	}

	/**
	 * Callbacks are empty; the binding only keeps MainService running while this fragment is
	 * resumed.
	 */
	private ServiceConnection _mainServiceConnection = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName className, IBinder service)
		{
		}

		public void onServiceDisconnected(ComponentName className)
		{
		}
	};
}
