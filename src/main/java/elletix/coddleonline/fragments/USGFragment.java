/*
 * Lists the USG records of a patient's case in an expandable list, one group per record headed by
 * its formatted date, read-only for every role. onCreateView loads the patient details and builds
 * the list and adapter once, while FillRows fills _listDataHeader and rows in step so index i of
 * each matches. onResume refills both lists, registers a receiver through
 * Utility.registerOwnReceiver and binds MainService; onPause unbinds and unregisters, so the two
 * must stay paired.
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

import java.util.ArrayList;
import java.util.List;

import elletix.coddleonline.R;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.PatientDetailsCL;
import elletix.coddleonline.database.USGAdapter;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.database.UsgCL;
import elletix.coddleonline.rows.ExpandableListAdapter;
import elletix.coddleonline.rows.Row;
import elletix.coddleonline.rows.USGDetailsRow;
import elletix.coddleonline.utility.Roles;
import elletix.coddleonline.utility.Utility;
import elletix.coddleonline.xmpp.MainService;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class USGFragment extends ExpandableFragment
{
	BroadcastReceiver _xmppreceiver;
	/**
	 * Group titles parallel to rows; both are cleared together before each refill.
	 */
	private List<String> _listDataHeader = new ArrayList<String>();
	private ExpandableListAdapter adapter;
	List<Row> rows;
	String patientID;
	PatientDetailsCL patientDetailsCL;
	final Logger log = Log4jHelper.getLogger("USG Fragment");
	public USGFragment()
	{
	}

	/**
	 * The patient ID is kept only in this field, so onSaveInstanceState stores it and onCreate
	 * restores it.
	 */
	public USGFragment(String pID)
	{
		patientID = pID;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Overwrites patientID only when the key was saved, keeping a constructor value otherwise.
		if (savedInstanceState != null && savedInstanceState.containsKey("PatientID"))
			patientID = savedInstanceState.getString("PatientID");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_usg, container, false);
		// Requires arguments with a "position" int; without them getArguments returns null and
		// this throws outside the try.
		mPosition = getArguments().getInt("position");

		try
		{
			PatientDetailsAdapter patientDetailsAdapter = new PatientDetailsAdapter(getActivity().getBaseContext());
			patientDetailsAdapter.open();
			patientDetailsCL = patientDetailsAdapter.GetDetailsbyPatientDetailsID(patientID);
			patientDetailsAdapter.close();
			rows = new ArrayList<Row>();
			FillRows();
			mListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView1);
			View placeHolderView = inflater.inflate(R.layout.header_placeholder, mListView, false);
			mListView.addHeaderView(placeHolderView);
			TextView emptyText = (TextView) rootView.findViewById(android.R.id.empty);
			emptyText.setText("No USG Details available");
			mListView.setEmptyView(emptyText);
			// Editing is passed as false, so no role can edit USG entries here.
			adapter = new ExpandableListAdapter(rows, getActivity().getApplicationContext(), this._listDataHeader, false);
			mListView.setAdapter(adapter);
		}
		catch (Exception e)
		{
			log.error("Exception is : " + e.getMessage());
		}
		// Placed after the try, so it runs even when loading fails.
		this.setListViewOnScrollListener();
		return rootView;

	}

	@Override
	public void onResume()
	{
		// FillRows only appends, so both lists are cleared first to avoid duplicate groups on each
		// resume.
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
				if (action.equals("elletix.coddleonline.xmpp.action.USG"))
				{
					_listDataHeader.clear();
					rows.clear();
					FillRows();
					adapter.notifyDataSetChanged();
				}
				else if (action.equals("elletix.coddleonline.xmpp.action.PATIENT") && patientDetailsCL.ID == intent.getIntExtra("ID", 0))
				{
					patientID = intent.getStringExtra("PatientID");
					_listDataHeader.clear();
					rows.clear();
					FillRows();
					adapter.notifyDataSetChanged();
				}
				else if (action.equals("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS"))
				{
					// Closes the screen for doctors; other roles ignore delivery details changes.
					if(UserRoleCL.Role == Roles.DOCTOR)
						getActivity().finish();
				}
				else if (action.equals("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS"))
				{
					getActivity().finish();
				}
			}
		};

		IntentFilter bintentFilter = new IntentFilter("elletix.coddleonline.xmpp.action.USG");
		bintentFilter.addAction("elletix.coddleonline.xmpp.action.PATIENT");
		bintentFilter.addAction("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS");
		bintentFilter.addAction("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS");

		// onPause unregisters from the base context passed here.
		Utility.registerOwnReceiver(getActivity().getBaseContext(), _xmppreceiver, bintentFilter);

		Intent intent2 = new Intent(getActivity().getBaseContext(), MainService.class);
		getActivity().bindService(intent2, _mainServiceConnection, Context.BIND_AUTO_CREATE);
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("PatientID", patientID);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		getActivity().unbindService(_mainServiceConnection);
		// unregisterReceiver throws IllegalArgumentException if the receiver is not registered
		// with this context.
		getActivity().getBaseContext().unregisterReceiver(_xmppreceiver);
	}

	/**
	 * Appends one header and one row per USG record of the patient's case, in the adapter's order;
	 * with no case for patientID it adds nothing.
	 */
	private void FillRows()
	{
		CaseAdapter caseAdapter = new CaseAdapter(getActivity().getApplicationContext());
		caseAdapter.open();
		CaseCL caseCL = caseAdapter.GetDetailsbyPatientID(patientID);
		caseAdapter.close();
		if (caseCL == null)
			return;

		USGAdapter usgAdapter = new USGAdapter(getActivity().getBaseContext());
		usgAdapter.open();
		ArrayList<UsgCL> Usg_List = usgAdapter.GetDetailsbyCaseID(caseCL._CaseID);
		usgAdapter.close();
		for (int i = 0; i < Usg_List.size(); i++)
		{
			UsgCL usgCL = Usg_List.get(i);
			// The group title is USGDate as formatted by Utility.GetFormatedDateTime.
			_listDataHeader.add(Utility.GetFormatedDateTime(usgCL.USGDate));
			rows.add(new USGDetailsRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), usgCL));
		}

	}

	/**
	 * Callbacks are empty; the binding only keeps MainService alive while resumed.
	 */
	private ServiceConnection _mainServiceConnection = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName name, IBinder service)
		{
		}
		public void onServiceDisconnected(ComponentName name)
		{
		}
	};

}
