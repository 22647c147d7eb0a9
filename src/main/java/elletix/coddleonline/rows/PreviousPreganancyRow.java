/*
 * Shows one earlier pregnancy as a row: the child's age, sex, birth weight in Kg and four text
 * fields copied as they are. The age is stored as a count of months in a string and is split into
 * years and months for display. GetPatientID and GetPrevPregnancyID read identifiers from the
 * current record, which SetPatientCL can replace.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import elletix.coddleonline.R;
import elletix.coddleonline.database.PreviousPregnancyCL;

public class PreviousPreganancyRow implements Row {
	public final Context context;
	private final LayoutInflater inflater;
	PreviousPregnancyCL previouspreganancyCL;

	public PreviousPreganancyRow(LayoutInflater inflater, Context context, PreviousPregnancyCL previouspreganancyCL) {
		this.inflater = inflater;
		this.context = context;
		this.previouspreganancyCL = previouspreganancyCL;
	}
	
	/**
	 * Reaches the patient ID through the record's linked patient list entry.
	 */
	public String GetPatientID() {
		return previouspreganancyCL.getPatientListCL().patientID;
	}
	
	public String GetPrevPregnancyID() {
		return previouspreganancyCL._PreviousPregnancyID;
	}
	
	public void SetPatientCL(PreviousPregnancyCL previouspreganancyCL) {
		this.previouspreganancyCL = previouspreganancyCL;

	}

	@Override
	public int getViewType() {
		return RowType.PREVIOUSPREGANANCY_ROW.ordinal();

	}

	@Override
	public View getView(View convertView) {
		View view;
		ViewHolder holder;
		if (convertView == null) {
			view = inflater.inflate(R.layout.items_previouspreganancy, null);
			holder = new ViewHolder(
					(TextView) view.findViewById(R.id.textViewAge),
					(TextView) view.findViewById(R.id.textViewSex),
					(TextView) view.findViewById(R.id.textViewBirthWt),
					(TextView) view.findViewById(R.id.textViewAWSBNND),
					(TextView) view.findViewById(R.id.textViewLabour),
					(TextView) view.findViewById(R.id.textViewPurePerium),
					(TextView) view.findViewById(R.id.textViewDeliveryType));
			
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// _Age is parsed as a whole number of months; text that is not an integer makes
		// Integer.valueOf throw, and nothing here catches it.
		int marriedyears = Integer.valueOf(previouspreganancyCL._Age) / 12;
		int marriedmonths = Integer.valueOf(previouspreganancyCL._Age) % 12;
		
		String age= "";
		
		// Only a total of zero months reaches this text; the checks below keep it, since both
		// parts are zero.
		if(marriedmonths==0 && marriedyears==0) {
			age ="0 Months";
		}
		
		
		// Traced: 27 gives "2 Years, 3 Months", 5 gives "5 Months" and 24 gives "2 Years"; a part
		// that is zero is left out of the text.
		if (marriedmonths != 0 ) {
			if (marriedyears!= 0 ){
				age = String.valueOf(marriedyears)+" Years, "+String.valueOf(marriedmonths)+" Months";
			}
			else {
				age = String.valueOf(marriedmonths)+" Months";

			}
		}
		else {
			if (marriedyears!= 0 ){
				age = String.valueOf(marriedyears)+" Years";

			}
		}
		
		holder.textViewAge.setText(age);
		
		holder.textViewSex.setText(previouspreganancyCL._Sex);
		// The value is joined to " Kg" by string concatenation, so 2.5 shows as "2.5 Kg".
		holder.textViewBirthWt
				.setText(previouspreganancyCL._BirthWt + " Kg");
		holder.textViewAWSBNND.setText(previouspreganancyCL._AWSBNND);
		holder.textViewLabour.setText(previouspreganancyCL._Labour);
		holder.textViewPurePerium.setText(previouspreganancyCL._Puerperium);
		holder.textViewDeliveryType.setText(previouspreganancyCL._Deliverytype);
		return view;
	}

	private class ViewHolder {
		final TextView textViewAge;
		final TextView textViewSex;
		final TextView textViewBirthWt;
		final TextView textViewAWSBNND;
		final TextView textViewLabour;
		final TextView textViewPurePerium;
		final TextView textViewDeliveryType;

		public ViewHolder(TextView textViewAge, TextView textViewSex,
				TextView textViewBirthWt, TextView textViewAWSBNND,
				TextView textViewLabour, TextView textViewPurePerium,
				TextView textViewDeliveryType) {
			this.textViewAge = textViewAge;
			this.textViewSex = textViewSex;
			this.textViewBirthWt = textViewBirthWt;
			this.textViewAWSBNND = textViewAWSBNND;
			this.textViewLabour = textViewLabour;
			this.textViewPurePerium = textViewPurePerium;
			this.textViewDeliveryType = textViewDeliveryType;

		}
	}
}
