/*
 * Shows a fixed one-patient demo list in the same layout as the live intrapartum list, and opens
 * the demo FHR time series graph activity when that row is tapped. It makes no server call and
 * runs no timer. The list is built once in onCreateView.
 */
package elletix.coddleonline.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import elletix.coddleonline.R;
import elletix.coddleonline.database.IntrapartumpatientdetailCL;
import elletix.coddleonline.rows.IntrapartumPatientRow;
import elletix.coddleonline.rows.ListViewAdapter;
import elletix.coddleonline.rows.Row;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class DemoIntrapartumpatientListFragment extends Fragment {

	public DemoIntrapartumpatientListFragment() {

	}

	public DemoIntrapartumpatientListFragment(Context ctx) {

	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_intrapartum_patientlist, container, false);	
		
		Logger log = Log4jHelper.getLogger("IntrapartumpatientListFragment");
		
		ListView lv = (ListView) rootView.findViewById(R.id.listView1);

		List<Row> rows = new ArrayList<Row>();
		
		// Creating a demo IntrapartumpatientdetailCL with the details of a patient

		for (int i = 0; i < 1; i++) {
			IntrapartumpatientdetailCL intrapartumpatientdetailCL = new IntrapartumpatientdetailCL();

			intrapartumpatientdetailCL.patientName = "Jane D";
			intrapartumpatientdetailCL._Gravida = 2;
			intrapartumpatientdetailCL._Para = 1;
			intrapartumpatientdetailCL._PatientLocation = "Ward1";
			// The trailing 1 is passed in the slot where the live list passes the patient's
			// cervical dilation.
			rows.add(new IntrapartumPatientRow(LayoutInflater.from(getActivity()
					.getBaseContext()), getActivity().getBaseContext(),
					intrapartumpatientdetailCL,1));

			log.info("Intrapartum Rows Added are : " + i);
		}

		ListViewAdapter adapter = new ListViewAdapter(rows);
		
		lv.setAdapter(adapter);
		
		// Click Event to open the demo FHR time series graph
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// The class name is fully qualified because this package holds a fragment with the
				// same simple name.
				Intent i = new Intent(getActivity(), elletix.coddleonline.activities.DemoIntraPartumFHRTimeSeriesGraph.class);
				
				startActivity(i);
				log.info("Clicked On One Item Of Intrapartum List");
					
			}
		});
		
		return rootView;
	}
	
	/**
	 * Only the superclass step runs here, since the demo rows never change after onCreateView.
	 */
	@Override
	public void onResume() {
		
		super.onResume();
		
		

	}

}
