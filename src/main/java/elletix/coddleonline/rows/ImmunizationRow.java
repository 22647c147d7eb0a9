/*
 * Renders one immunization record as a list item with five fields: type, name, injection date,
 * medication advice and other details. The record and an edit flag are mutable fields.
 * SetImmunization swaps the record, and GetPatientID and GetImmunizationID read identifiers from
 * whichever record is current. getView reuses a recycled view's tagged holder when it gets one, or
 * else inflates items_immunisation, and then always rebinds all five fields.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import elletix.coddleonline.R;
import elletix.coddleonline.database.Immunization;

public class ImmunizationRow implements Row {
	
		private final LayoutInflater inflater;
		public final Context context;
		
	
		Immunization immunization;
		/**
		 * Edit flag set in the constructor and changed only through setEdit_enabled; getView does
		 * not read it, so changing it alters no displayed text.
		 */
		boolean edit_enabled;
		
	
		public ImmunizationRow(LayoutInflater inflater,Context context, Immunization immunization, boolean edit_enabled ) {
			this.inflater = inflater;
			this.context = context;
			this.immunization=immunization;
			this.edit_enabled = edit_enabled;
		}
	    /**
	     * Goes through the record's getPatientListCL(); throws NullPointerException if the record
	     * or the object that method returns is null.
	     */
	    public String GetPatientID() {
	    	return immunization.getPatientListCL().patientID;
	    }

		public void SetImmunization(Immunization immunization) {
			
			this.immunization=immunization;
			
		}
		public boolean isEdit_enabled() {
			return edit_enabled;
		}
		public void setEdit_enabled(boolean edit_enabled) {
			this.edit_enabled = edit_enabled;
		}
		
		@Override
		public View getView(View convertView) {
			View view = convertView;
			ViewHolder holder;
			if (convertView == null) {
				view = inflater.inflate(R.layout.items_immunisation, null);
				holder = new ViewHolder(
						(TextView) view.findViewById(R.id.textViewImmunetype),
						(TextView) view.findViewById(R.id.textViewINJNAME),
						(TextView) view.findViewById(R.id.textViewInjecteddate), 
						(TextView) view.findViewById(R.id.textViewMedicationAdv),
						(TextView) view.findViewById(R.id.textViewOther));

				view.setTag(holder);
			} else {
				// Precondition: a non-null convertView must carry this class's holder as its tag,
				// or the cast throws ClassCastException.
				holder = (ViewHolder) view.getTag();
			}
			
			
			// All five fields are rewritten on each call, so a recycled view keeps none of the
			// previous record's text.
			holder.textViewImmunetype.setText(immunization._Type);
			holder.textViewINJNAME.setText(immunization._Name);
			holder.textViewInjecteddate.setText(immunization._Injectiondate);
			holder.textViewMedicationAdv.setText(immunization._MedicationAdvice);
			holder.textViewOther.setText(immunization._OtherDetails);
			

			return view;
		}

		@Override
		public int getViewType() {
			// Ordinal of IMMUNIZATION_ROW; reordering RowType's constants changes this number.
			return RowType.IMMUNIZATION_ROW.ordinal();
		}

		public String GetImmunizationID() {
			// Returns the identifier of the current record, so after SetImmunization it refers to
			// the new one.
			return immunization._ImmunizationID;
		}

		
		private class ViewHolder {
			final TextView textViewImmunetype;
			final TextView textViewINJNAME;
			final TextView textViewInjecteddate;
			final TextView textViewMedicationAdv;
			final TextView textViewOther;
			
			public ViewHolder(TextView textViewImmunetype,
					TextView textViewINJNAME, TextView textViewInjecteddate,
					TextView textViewMedicationAdv, TextView textViewOther) {
				this.textViewImmunetype = textViewImmunetype;
				this.textViewINJNAME = textViewINJNAME;
				this.textViewInjecteddate = textViewInjecteddate;
				this.textViewMedicationAdv = textViewMedicationAdv;
				this.textViewOther = textViewOther;
			}

			 
			
		}

	}
