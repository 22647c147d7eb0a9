/*
 * Feeds a ListView with one row per PatientDetailsCL in the given list, using the item_patientlist
 * layout, with getItemId equal to the position. getView reuses convertView when one is passed and
 * otherwise inflates a new row. It then fills it with patientName, _DocID, _ReferenceDoctor and
 * _UID from the record at that position.
 */
package elletix.coddleonline.listadapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import elletix.coddleonline.R;
import elletix.coddleonline.database.PatientDetailsCL;

public class PatientListAdapter extends BaseAdapter {
	
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<PatientDetailsCL> patientListItems;

	
	public PatientListAdapter(Activity activity,
			ArrayList<PatientDetailsCL> patientListItems) {
		this.activity = activity;
		this.patientListItems = patientListItems;
		
	}

	@Override
	public int getCount() {
		return patientListItems.size();
	}

	@Override
	public Object getItem(int location) {
		return patientListItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Rows are inflated with no parent, and a recycled row is refilled below, so every field
		// must be set on each call or old text would remain.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item_patientlist, null);
		
		TextView  Tvname    = (TextView) convertView.findViewById(R.id.Tvname);
		TextView  tvDoctorName   = (TextView) convertView.findViewById(R.id.tvDoctorName);
		TextView  casenotv   = (TextView) convertView.findViewById(R.id.casenotv);
		TextView  lmptv   = (TextView) convertView.findViewById(R.id.lmptv);
        PatientDetailsCL m = patientListItems.get(position);
        
        Tvname.setText(m.patientName);
        tvDoctorName.setText(m._DocID);
        casenotv.setText(m._ReferenceDoctor);
        lmptv.setText(m._UID);
		
		return convertView;
	}

	
}
