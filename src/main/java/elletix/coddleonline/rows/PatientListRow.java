/*
 * Builds a patient list row with the name, the assigned doctor, the case number and the LMP date.
 * The name and doctor come from fields. The case number and LMP are read from the database on
 * every bind: first the case by patient ID, then the obstetric record by that case's ID.
 * SetPatientCL swaps the patient, and the next bind shows the new one.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import elletix.coddleonline.R;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.ObstetricAdapter;
import elletix.coddleonline.database.ObstetricCL;
import elletix.coddleonline.database.PatientDetailsCL;
import elletix.coddleonline.utility.Utility;

public class PatientListRow implements Row {
	public final Context context;
	private final LayoutInflater inflater;
	PatientDetailsCL patientDetailsCL;	
	/**
	 * Shown after "Assigned to : "; an empty string shows --- instead.
	 */
	String doctorname;
	
	public PatientListRow(LayoutInflater inflater, Context context, PatientDetailsCL patientDetailsCL, String doctorname) {
		this.inflater = inflater;
		this.context = context;
		this.patientDetailsCL = patientDetailsCL;
		this.doctorname = doctorname;
	}
	
	public void SetPatientCL(PatientDetailsCL patientDetailsCL) {
		this.patientDetailsCL = patientDetailsCL;
	}
	
	public PatientDetailsCL GetPatientCL() {
		return patientDetailsCL;
	}

	@Override
	public int getViewType() {
		return RowType.PATIENTLIST_ROW.ordinal();
	}

	@Override
	public View getView(View convertView) {
		View view;
		ViewHolder holder;
		// The first bind inflates the layout and stores the holder in the tag; later binds reuse
		// both.
		if (convertView == null) {
			view = inflater.inflate(R.layout.item_patientlist, null);
			holder = new ViewHolder(
					(TextView) view.findViewById(R.id.Tvname),
					(TextView) view.findViewById(R.id.tvDoctorName),
					(TextView) view.findViewById(R.id.casenotv),
					(TextView) view.findViewById(R.id.lmptv),
					(ImageView) view.findViewById(R.id.btEventType_Y_R),
					(ImageView) view.findViewById(R.id.ivedit));
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		PatientDetailsCL p = patientDetailsCL;
		holder.casenotv.setText("");
		holder.lmptv.setText("");
		// Any exception is printed and ends the binding, including one from the lookups or from a
		// null doctorname. Case number and LMP are cleared above, so a reused view does not keep
		// another patient's.
		try {
			holder.Tvname.setText(p.patientName);	
			if (doctorname.isEmpty())
			{
				holder.tvDoctorName.setText("Assigned to : ---");
			}
			else
			{
				holder.tvDoctorName.setText("Assigned to : "+doctorname);
			}
			// Each adapter is opened for one lookup and closed straight after it.
			CaseAdapter caseAdapter = new CaseAdapter(context);
			caseAdapter.open();
			CaseCL caseCL= caseAdapter.GetDetailsbyPatientID(p.patientID);
			caseAdapter.close();
			holder.casenotv.setText(caseCL._CaseNo);

			ObstetricAdapter obstetricAdapter = new ObstetricAdapter(context);
			obstetricAdapter.open();
			// Depends on the case found above, because the obstetric record is looked up by that
			// case's ID.
			ObstetricCL obstetricCL = obstetricAdapter.GetDetailsbyCaseID(caseCL._CaseID);
			obstetricAdapter.close();
			// With no obstetric record the LMP stays blank; otherwise _LMP is formatted through
			// Utility.
			if (obstetricCL == null)
				holder.lmptv.setText("");
			else
				holder.lmptv.setText(Utility.GetFormatedDateTime(obstetricCL._LMP));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	private class ViewHolder {
		final TextView Tvname;
		final ImageView sidebarImageView;
		final TextView casenotv;
		final TextView lmptv;
		final TextView tvDoctorName;
		final ImageView ivedit;
		public ViewHolder(TextView Tvname, TextView tvDoctorName,TextView casenotv, TextView lmptv, ImageView sidebarImageView, ImageView ivedit) {
			this.Tvname = Tvname;
			this.tvDoctorName = tvDoctorName;
			this.casenotv = casenotv;
			this.lmptv = lmptv;
			this.sidebarImageView = sidebarImageView;
			this.ivedit = ivedit;
		}
	}
}
