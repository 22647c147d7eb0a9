/*
 * Shows intrapartum patients in a list that is reloaded from the server every five seconds while
 * the fragment is visible, and opens a profile activity when a row is tapped. onCreateView binds
 * the views and gives the adapter the shared rows list. onResume starts a Timer whose task calls
 * GetPatientList on the timer thread, with a progress spinner shown around each fetch.
 * GetPatientList builds new rows off the UI thread and swaps them into the adapter's list on the
 * UI thread. onPause and onDestroy cancel the task and timer, and isRunning stops a tick from
 * starting a fetch while another is still running.
 */
package elletix.coddleonline.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.views.ProgressBarCircularIndetermininate;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import elletix.coddleonline.R;
import elletix.coddleonline.activities.IntrapartumPatientProfileActivity;
import elletix.coddleonline.database.IntrapartumpatientdetailCL;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.rows.IntrapartumPatientRow;
import elletix.coddleonline.rows.ListViewAdapter;
import elletix.coddleonline.rows.Row;
import elletix.coddleonline.uploader.WCFCall;
import elletix.coddleonline.xmpp.SettingsManager;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class DemoIntraPartumFHRTimeSeriesGraph extends Fragment {
	ListView lv;
	List<Row> rows;
	Context ctx;
	ListViewAdapter adapter;
	String  p_age;
	SettingsManager settingsManager;
	int noofintrapartumpat,gravida_value,para_value;
	/**
	 * Set by MyTimerTask for the length of a fetch, so a tick that arrives during a slow fetch is
	 * skipped instead of starting a second one.
	 */
	boolean isRunning = false;
	MyTimerTask  myTimerTask;
	Timer timer;
	ProgressBarCircularIndetermininate progressBarCircularIndetermininate;
	TextView textnoofPatients;
	
	/**
	 * Static and set on each row click, so it holds the record of the last tapped patient for as
	 * long as the class is loaded, across fragment instances.
	 */
	public static IntrapartumpatientdetailCL  mIntrapartumpatientdetailCL  ; 
	
	Logger log = Log4jHelper.getLogger("Intrapartum Patient List Fragment");

	public DemoIntraPartumFHRTimeSeriesGraph() {
	}

	public DemoIntraPartumFHRTimeSeriesGraph(Context ctx) {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_intrapartum_patientlist, container, false);	
		
		Logger log = Log4jHelper.getLogger("IntrapartumpatientListFragment");
		
		 lv = (ListView) rootView.findViewById(R.id.listView1);
		 textnoofPatients=(TextView)rootView.findViewById(R.id.textnoofPatients);
		 progressBarCircularIndetermininate=(ProgressBarCircularIndetermininate) rootView.findViewById(R.id.progressBarCircularIndetermininate);
		 progressBarCircularIndetermininate.setBackgroundColor(Color.parseColor("#00BCD4"));
		 // This list object is the one the adapter reads. GetPatientList refills it in place
		 // rather than assigning a new list, so the adapter keeps seeing current data.
		 rows = new ArrayList<Row>(); 
		 
			settingsManager = new SettingsManager(getActivity().getApplicationContext());
			ctx = getActivity().getApplicationContext();
		 adapter = new ListViewAdapter(rows);
		
		lv.setAdapter(adapter);
		
		// Click Event to open the profile of the selected Intrapartum patient
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				Intent i = new Intent(getActivity(), IntrapartumPatientProfileActivity.class);
				
					// The tap position indexes rows directly. The cast holds because
					// GetPatientList only ever adds IntrapartumPatientRow entries.
					mIntrapartumpatientdetailCL   =  ((IntrapartumPatientRow)rows.get(position)).GetIntrapartumpatientdetailCL();
					 gravida_value    =  mIntrapartumpatientdetailCL._Gravida;
					 para_value    =   mIntrapartumpatientdetailCL._Para;
					 p_age  = mIntrapartumpatientdetailCL._Age;
			
					// Only gravida and para travel in the intent; the full record stays reachable
					// through the static field set above.
					i.putExtra("g_value", gravida_value);
					i.putExtra("p_value", para_value);
					
					startActivity(i);
					log.info("Clicked On One Item Of Intrapartum List");
			}
		});
		
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fresh Timer and task are made on each resume because onPause cancels them and a
		// cancelled Timer cannot be scheduled again. The first fetch runs after 1 s, then every 5
		// s.
		timer=new Timer();
		myTimerTask=new MyTimerTask();
		timer.scheduleAtFixedRate(myTimerTask, 1000, 5000);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Cancelling both stops fetches while the fragment is hidden.
		if (myTimerTask != null)
			myTimerTask.cancel();
		if (timer != null)
			timer.cancel();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (myTimerTask != null)
			myTimerTask.cancel();
		if (timer != null)
			timer.cancel();
	}
	// Function  To get Patient List From Server...
	public int GetPatientList()
	{

		try {
			
			WCFCall wcfCall = new WCFCall();

			// This is a blocking network call, which is why it runs on the timer thread and not
			// the UI thread.
			final ArrayList<IntrapartumpatientdetailCL> intrapartumpatientdetailCLs = wcfCall.FetchIntrapartumList((UserRoleCL.UserID), ctx, SettingsManager.serverurl);

			// The new rows are built here and copied into the list shared with the adapter on
			// the UI thread, where the adapter is told about it.
			final List<Row> newRows = new ArrayList<Row>();
			// A null result leaves newRows empty, so the UI step clears the list and shows zero
			// patients.
			if (intrapartumpatientdetailCLs != null) 
			{
				for (int i = 0; i < intrapartumpatientdetailCLs.size(); i++) 
				{
					IntrapartumpatientdetailCL intrapartumpatientdetailCL = intrapartumpatientdetailCLs.get(i);
					int cervicaldilation=intrapartumpatientdetailCL._cervicaldilation;
					
					newRows.add(new IntrapartumPatientRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(),
							intrapartumpatientdetailCL,cervicaldilation));
				}
			}
			// notifying list adapter about data changes
			// so that it renders the list view with updated data

			getActivity().runOnUiThread(new Runnable() 
			{
			    public void run() 
			    {
			        // update UI component
			    	if(intrapartumpatientdetailCLs==null)
			    	{
			    		// For example, a null result shows "0 Patients" and leaves
			    		// noofintrapartumpat unchanged, while three records show "3 Patients" and
			    		// store 3.
			    		textnoofPatients.setText(0+""+" Patients");
			    	}
					else
					{
						textnoofPatients.setText(String.valueOf(intrapartumpatientdetailCLs.size()) + " Patients");
						noofintrapartumpat=intrapartumpatientdetailCLs.size();
					}
			    	if (rows != null)
			    	{
			    		// The clear and refill happen on the UI thread right before
			    		// notifyDataSetChanged, so the adapter never reads the list halfway
			    		// through a change.
			    		rows.clear();
			    		rows.addAll(newRows);
			    	}
			    	adapter.notifyDataSetChanged();
			    }

			});

		}

		catch (Exception ex) 
		{
			// On failure nothing is posted to the UI, so the list and count keep their previous
			// values.
			log.error("Get IntraPartum" + ex.getMessage());
		}
		// The count returned is whatever an earlier UI update stored, because this call's update
		// is only posted and runs later on the UI thread.
		return noofintrapartumpat;

	}
	
	
	/**
	 * Runs on the Timer's background thread. It shows the spinner, fetches, then hides the
	 * spinner, with the UI changes posted to the UI thread.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {

			try {

				if (!isRunning) {
					isRunning = true;

					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progressBarCircularIndetermininate.setVisibility(View.VISIBLE);
						}
					});

					// GetPatientList catches its own exceptions, so control normally reaches the
					// reset of isRunning below.
					GetPatientList();

					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressBarCircularIndetermininate.setVisibility(View.INVISIBLE);
						}
					});

					isRunning = false;

				}

			} catch (Exception ex) {
				// Clearing the flag here keeps a failure before the fetch, such as in posting to
				// the UI, from blocking every later tick.
				isRunning = false;
			}

		}

	}

}
