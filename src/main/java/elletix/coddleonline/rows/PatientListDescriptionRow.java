/*
 * Builds the header row above the patient list: a patient count, a "Showing" caption and a filter
 * icon that only ANM users see. Both captions are strings supplied by the caller, and a tap on the
 * icon asks the owning fragment to open its filter dialog.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import elletix.coddleonline.R;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.fragments.PatientListFragment;
import elletix.coddleonline.utility.Roles;

public class PatientListDescriptionRow implements Row {

	public final Context context;
	private final LayoutInflater inflater;
	String numberofpatients, showing;
	
	PatientListFragment patientListFragment;
	
	public PatientListDescriptionRow(LayoutInflater inflater, Context context, String numberofpatients, String showing, PatientListFragment patientListFragment) {
		this.inflater = inflater;
		this.context = context;
		this.numberofpatients = numberofpatients;
		this.showing=showing;
		this.patientListFragment = patientListFragment;
	}

	/**
	 * @param showing the showing to set
	 */
	public void SetShowing(String showing) {
		this.showing = showing;
	}

	/**
	 * @param numberofpatient the number of patients to set
	 */
	public void SetNumberofPatient(String numberofpatient) {
		this.numberofpatients = numberofpatient;
	}
	
	

	@Override
	public int getViewType() {
		return RowType.PATIENTDESCRIPTION_ROW.ordinal();
	}

	@Override
	public View getView(View convertView) {
		View view;
		ViewHolder holder;
		if (convertView == null) {
			view = inflater.inflate(R.layout.patientlist_descriptionrow, null);
			holder = new ViewHolder(
					(TextView) view.findViewById(R.id.textnoofPatients),
					(TextView) view.findViewById(R.id.textnumberofappointment),
					(ImageView) view.findViewById(R.id.filterimageView));
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		// Example: numberofpatients "12" and showing "All" give "12 Patients" and "Showing All".
		holder.textnoofPatients.setText(numberofpatients + " Patients");
		holder.textnumberofappointment.setText("Showing "+showing);		
		
		// The role is read from a static field on each bind, so a role change only shows once the
		// row is bound again. INVISIBLE keeps the icon's space, so the layout is the same for
		// every role.
		if (UserRoleCL.Role == Roles.ANM) {
			holder.filterImageView.setVisibility(View.VISIBLE);
		}
		else {
			holder.filterImageView.setVisibility(View.INVISIBLE);
		}
		
		// The listener is attached whatever the role.
		holder.filterImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				patientListFragment.ShowFilterDialog();
			}
		});
		
		return view;
	}

	private class ViewHolder {
		final TextView textnoofPatients;
		final TextView textnumberofappointment;
		final ImageView filterImageView;

		public ViewHolder(TextView textnoofPatients,TextView textnumberofappointment,ImageView filterImageView) {
			this.textnoofPatients = textnoofPatients;
			this.textnumberofappointment = textnumberofappointment;
			this.filterImageView = filterImageView;
		}
	}

}
