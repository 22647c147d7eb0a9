/*
 * Renders one cervical details record as a list item showing its recorded date-time in local
 * format and its dilation value. getView reuses a recycled view's tagged holder, or else inflates
 * intrapartum_cervical_details. It then rebinds both texts from the record field, which
 * SetPatientCL can replace between calls.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import elletix.coddleonline.R;
import elletix.coddleonline.database.CervicalDetailsCL;
import elletix.coddleonline.utility.Utility;

public class IntrapartumCervicalRow implements Row{


	private final LayoutInflater inflater;
	public final Context context;
	
	CervicalDetailsCL cervicalCL;
	/**
	 * Stored from the constructor; getView does not use it, whereas IntrapartumPatientRow picks
	 * its icon from a level.
	 */
	int level;
	

	public IntrapartumCervicalRow(LayoutInflater inflater,Context context,
			CervicalDetailsCL cervicalCL,int level) {
		this.inflater = inflater;
		this.context = context;
		this.cervicalCL=cervicalCL;
		this.level = level;
	}


	public void SetPatientCL(CervicalDetailsCL cervicalCL) {
		this.cervicalCL=cervicalCL;
	}



	@Override
	public View getView(View convertView) {
		View view = convertView;
		ViewHolder holder;
		if (convertView == null) {
			view = inflater.inflate(R.layout.intrapartum_cervical_details, null);
			holder = new ViewHolder(
					(TextView) view.findViewById(R.id.cervicaltextViewDate),
					(TextView) view.findViewById(R.id.cervicaltextViewCervicalDilation)
					);

			view.setTag(holder);
		} else {
			// Precondition: a non-null convertView must carry this class's holder as its tag, or
			// the cast throws ClassCastException.
			holder = (ViewHolder) view.getTag();
		}

		// The date is formatted through Utility.GetLocaleDatetime, while the dilation text is
		// shown as stored; both are rewritten so a reused view drops the old values.
		holder.cervicaltextViewDate.setText(Utility.GetLocaleDatetime(cervicalCL._RECORDED_DATE_TIME));
		holder.cervicaltextViewCervicalDilation.setText(cervicalCL._CERVICALDILATION);

		return view;

	}

	@Override
	public int getViewType() {
		// Ordinal of INTRAPARTUM_CERVICAL_ROW, which depends on the declaration order of RowType.
		return RowType.INTRAPARTUM_CERVICAL_ROW.ordinal();
	}

	private class ViewHolder {
		final TextView cervicaltextViewDate;
		final TextView cervicaltextViewCervicalDilation;


		public ViewHolder(TextView cervicaltextViewDate,TextView cervicaltextViewCervicalDilation
                            ) {
			this.cervicaltextViewDate = cervicaltextViewDate;
			this.cervicaltextViewCervicalDilation = cervicaltextViewCervicalDilation;
		}

		
	}

}
