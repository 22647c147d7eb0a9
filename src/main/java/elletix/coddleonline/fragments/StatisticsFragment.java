/*
 * Shows two charts of a patient's visits, a line chart and a candle chart, as the two rows of a
 * plain list. onCreateView loads the patient details and case, reads the case's visits in
 * descending order and builds both rows once; unlike the list fragments, nothing reloads the data
 * on resume. onResume registers a receiver that closes the activity for a doctor when delivery
 * details change and binds MainService, and onPause undoes both.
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
import android.widget.ListView;

import com.desmond.parallaxviewpager.ListViewFragment;

import java.util.ArrayList;

import elletix.coddleonline.R;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.PatientDetailsCL;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.database.VisitsAdapter;
import elletix.coddleonline.database.VisitsCL;
import elletix.coddleonline.rows.CandleChartRow;
import elletix.coddleonline.rows.LinechartRow;
import elletix.coddleonline.rows.ListViewAdapter;
import elletix.coddleonline.rows.Row;
import elletix.coddleonline.utility.Roles;
import elletix.coddleonline.xmpp.MainService;

public class StatisticsFragment extends ListViewFragment
{
	/**
	 * Set by the constructor or restored from the lowercase "patientID" key.
	 */
	String patientID;
	ListViewAdapter listViewAdapter;
	ArrayList<Row> rows;
	PatientDetailsCL patientDetailsCL;
	CaseCL caseCL;
	ListView listchart;
	BroadcastReceiver _xmppreceiver;
	
	public StatisticsFragment()
	{
	}

	public StatisticsFragment(String pID)
	{
		patientID = pID;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A value already set by the constructor takes priority over the saved one.
		if (patientID == null && savedInstanceState != null)
			patientID = savedInstanceState.getString("patientID");
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("patientID", patientID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// Requires arguments with a "position" int; without them getArguments returns null and
		// this throws before the try.
		mPosition = getArguments().getInt("position");

		View rootView = inflater.inflate(R.layout.fragment_statistics, container, false);

		mListView = (ListView) rootView.findViewById(R.id.listView1);
		try
		{
			PatientDetailsAdapter patientDetailsAdapter = new PatientDetailsAdapter(getActivity().getBaseContext());
			patientDetailsAdapter.open();
			patientDetailsCL = patientDetailsAdapter.GetDetailsbyPatientDetailsID(patientID);
			patientDetailsAdapter.close();

			CaseAdapter caseAdapter = new CaseAdapter(getActivity().getBaseContext());
			caseAdapter.open();
			caseCL = caseAdapter.GetDetailsbyPatientID(patientID);
			caseAdapter.close();

			VisitsAdapter visitsAdapter = new VisitsAdapter(getActivity().getBaseContext());
			visitsAdapter.open();
			// One descending visit list feeds both charts. With no case for the patient this line
			// throws, and the catch leaves the list without rows or adapter.
			ArrayList<VisitsCL> visitsCLs = visitsAdapter.GetDetailsbyCaseIDDesc(caseCL._CaseID);
			visitsAdapter.close();

			rows = new ArrayList<Row>();
			rows.add(new LinechartRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), visitsCLs));
			rows.add(new CandleChartRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), visitsCLs));
			listViewAdapter = new ListViewAdapter(rows);

			View placeHolderView = inflater.inflate(R.layout.header_placeholder, mListView, false);
			// The header is added before setAdapter, and the chart rows follow it.
			mListView.addHeaderView(placeHolderView);

			mListView.setAdapter(listViewAdapter);
			this.setListViewOnScrollListener();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		_xmppreceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				String action = intent.getAction();
				// Only delivery details changes are listened for, and for roles other than doctor
				// they do nothing.
				if (action.equals("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS"))
				{
					if(UserRoleCL.Role == Roles.DOCTOR)
						getActivity().finish();
				}
				else if (action.equals("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS"))
				{
					getActivity().finish();
				}
			}
		};

		IntentFilter bintentFilter = new IntentFilter("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS");
		bintentFilter.addAction("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS");
		bintentFilter.addAction("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS");

		// Registered on the base context; onPause unregisters from the same context.
		getActivity().getBaseContext().registerReceiver(_xmppreceiver, bintentFilter);

		Intent intent2 = new Intent(getActivity().getBaseContext(), MainService.class);
		// Held until onPause unbinds it.
		getActivity().bindService(intent2, _mainServiceConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		getActivity().unbindService(_mainServiceConnection);
		getActivity().getBaseContext().unregisterReceiver(_xmppreceiver);
	}
	
	/**
	 * Callbacks are empty; the binding only keeps MainService alive while resumed.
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
