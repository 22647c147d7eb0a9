/*
 * Shows one thyroid test result as eight text fields: T3, T4, TSH, free T3, free T4,
 * thyroglobulin, antibodies and comments. Every getView inflates a new view and builds a new
 * holder, so convertView is not used and each bind inflates the layout again.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import elletix.coddleonline.R;
import elletix.coddleonline.database.ThyroidCL;

public class ThyroidRow implements Row {

	public final Context context;
	private final LayoutInflater inflater;
	/**
	 * The result shown by the row; SetPatientCL replaces it, and the change shows on the next
	 * bind.
	 */
	ThyroidCL thyroidCL;

	public ThyroidRow(LayoutInflater inflater, Context context, ThyroidCL thyroidCL) {
		this.inflater = inflater;
		this.context = context;
		this.thyroidCL = thyroidCL;
	}
	
	public void SetPatientCL(ThyroidCL thyroidCL) {
		this.thyroidCL = thyroidCL;

	}

	@Override
	public int getViewType() {
		return RowType.THYROID_ROW.ordinal();
	}

	@Override
	public View getView(View convertView) {
		View view;
		ViewHolder holder;
		
		// Unlike the other rows, there is no path that reuses a view here, and the tag set below
		// is never read back in this class.
		view = inflater.inflate(R.layout.items_thyroidtest, null);
		holder = new ViewHolder(
				(TextView) view.findViewById(R.id.textViewT3),
				(TextView) view.findViewById(R.id.textViewT4),
				(TextView) view.findViewById(R.id.textViewTSH),
				(TextView) view.findViewById(R.id.textViewFreeT3),
				(TextView) view.findViewById(R.id.textViewFreeT4),
				(TextView) view.findViewById(R.id.textViewThyroglobulin),
				(TextView) view.findViewById(R.id.textViewThyroidAntibodies),
				(TextView) view.findViewById(R.id.textViewthyroidComments));
		view.setTag(holder);
		
		{
			// String.valueOf turns each value into text, so an object field that is null shows as
			// the word null.
			holder.textViewT3.setText(String.valueOf(thyroidCL.T3));
			holder.textViewT4.setText(String.valueOf(thyroidCL.T4));
			holder.textViewTSH.setText(String.valueOf(thyroidCL.TSH));
			holder.textViewFreeT3.setText(String.valueOf(thyroidCL.FreeT3));
			holder.textViewFreeT4.setText(String.valueOf(thyroidCL.FreeT4));
			holder.textViewThyroglobulin.setText(String.valueOf(thyroidCL.Thyroglobulin));
			holder.textViewThyroidAntibodies.setText(String.valueOf(thyroidCL.ThyroidAntibodies));
			holder.textViewComments.setText(String.valueOf(thyroidCL.comments));
		}
		return view;
	}

	/**
	 * A new holder is built on each call and only groups the eight children found above.
	 */
	private class ViewHolder {
		final TextView textViewT3;
		final TextView textViewT4;
		final TextView textViewTSH;
		final TextView textViewFreeT3;
		final TextView textViewFreeT4;
		final TextView textViewThyroglobulin;
		final TextView textViewThyroidAntibodies;
		final TextView textViewComments;
		
		public ViewHolder(TextView textViewT3, TextView textViewT4,
				TextView textViewTSH, TextView textViewFreeT3,
				TextView textViewFreeT4, TextView textViewThyroglobulin,
				TextView textViewThyroidAntibodies, TextView textViewComments) {
			super();
			this.textViewT3 = textViewT3;
			this.textViewT4 = textViewT4;
			this.textViewTSH = textViewTSH;
			this.textViewFreeT3 = textViewFreeT3;
			this.textViewFreeT4 = textViewFreeT4;
			this.textViewThyroglobulin = textViewThyroglobulin;
			this.textViewThyroidAntibodies = textViewThyroidAntibodies;
			this.textViewComments = textViewComments;
		}
		
	}
}
