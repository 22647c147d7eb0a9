/*
 * Renders one intrapartum patient record as a list item with the name, the location, the para and
 * gravida numbers and a condition icon chosen from the level given at construction. getView reuses
 * a recycled view's tagged holder, or else inflates item_intrapartum_patient, and then rebinds
 * every field. The record can be read with GetIntrapartumpatientdetailCL or replaced with
 * SetPatientCL. level has no setter, so a row's icon colour stays as constructed.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import elletix.coddleonline.R;
import elletix.coddleonline.database.IntrapartumpatientdetailCL;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class IntrapartumPatientRow implements Row {

	/**
	 * Logger named after this class, created with each row instance.
	 */
	final Logger log = Log4jHelper.getLogger("IntrapartumPatientRow");
	private final LayoutInflater inflater;
	public final Context context;

	
	IntrapartumpatientdetailCL intrapatientdetailCL;
	/**
	 * Severity level that decides the condition icon; fixed at construction.
	 */
	int level;
	

	public IntrapartumPatientRow(LayoutInflater inflater,Context context,
			IntrapartumpatientdetailCL intrapatientdetailCL,int level) {
		this.inflater = inflater;
		this.context = context;
		this.intrapatientdetailCL=intrapatientdetailCL;
		this.level = level;
	}
	
	public IntrapartumpatientdetailCL GetIntrapartumpatientdetailCL(){
		return intrapatientdetailCL;
	}

	public void SetPatientCL(IntrapartumpatientdetailCL intrapatientdetailCL) {
		this.intrapatientdetailCL=intrapatientdetailCL;
	}



	@Override
	public View getView(View convertView) {
		View view = convertView;
		ViewHolder holder;
			if (convertView == null) {
				view = inflater.inflate(R.layout.item_intrapartum_patient, null);
				holder = new ViewHolder(
						(TextView) view.findViewById(R.id.IntraTvname),
						(TextView) view.findViewById(R.id.IntratvLocationName),
						(TextView) view.findViewById(R.id.p1notv),
						(TextView) view.findViewById(R.id.g1tv),
						(ImageView) view.findViewById(R.id.conditionicon)
				);

				view.setTag(holder);
			} else {
				// Precondition: a non-null convertView must carry this class's holder as its tag,
				// or the cast throws ClassCastException.
				holder = (ViewHolder) view.getTag();
			}
			
			// All four texts and the icon are set on every call, so a recycled view shows no data
			// from the previous patient.
			holder.IntraTvname.setText(intrapatientdetailCL.patientName);
		  holder.IntratvLocationName.setText(intrapatientdetailCL._PatientLocation);
		  // Para and gravida are converted with String.valueOf before display; passing an int
		  // straight to setText would select the resource-id overload instead.
		  holder.p1notv.setText(String.valueOf(intrapatientdetailCL._Para));
		  holder.g1tv.setText(String.valueOf(intrapatientdetailCL._Gravida));
		  // Condition icon colour by level: 0-4 normal, 5-7 yellow, otherwise red.
		  if((level>=0) && (level<=4)){
			  // Example: level 3 gets this drawable, level 6 falls to the yellow branch, and both
			  // level 8 and level -1 fail the two range checks and get the red drawable.
			  holder.conditionicon.setImageResource(R.drawable.sidebarselector);
		  } else if((level>=5) && (level<=7)){
			  holder.conditionicon.setImageResource(R.drawable.sidebarselectoryellow);
		  } else{
			  holder.conditionicon.setImageResource(R.drawable.sidebarselectorred); 
		  }
		
		
		return view;

	}
	
	
	
	
	

	@Override
	public int getViewType() {
		// Ordinal of INTRAPARTUM_PATIENT_ROW, which depends on the declaration order of RowType.
		return RowType.INTRAPARTUM_PATIENT_ROW.ordinal();
	}

	private class ViewHolder {
		final TextView IntraTvname;
		final TextView IntratvLocationName;
        final TextView p1notv;
        final TextView g1tv;
        final ImageView conditionicon;
		

		public ViewHolder(TextView IntraTvname, TextView IntratvLocationName,TextView p1notv,TextView g1tv,ImageView conditionicon
                            ) {
			this.IntraTvname = IntraTvname;
			this.IntratvLocationName = IntratvLocationName;
			this.p1notv = p1notv;
			this.g1tv = g1tv;
			this.conditionicon = conditionicon;
		}

		
	}

}
