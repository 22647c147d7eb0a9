/*
 * Turns one HCVCL record into a list item showing its rapid test result and its comments. getView
 * inflates items_hcvtest, wraps the two text views in a holder set as the view's tag, and fills
 * them from the record field. SetPatientCL can replace that record before the next getView call.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import elletix.coddleonline.R;
import elletix.coddleonline.database.HCVCL;

public class HcvRow implements Row {
	
		private final LayoutInflater inflater;
		public final Context context;
		
		HCVCL hcvCL;
		
	
		public HcvRow(LayoutInflater inflater,Context context, HCVCL hcvCL ) {
			this.inflater = inflater;
			this.context = context;
			this.hcvCL=hcvCL;
		
		}

		public void SetPatientCL(HCVCL hcvCL) {
			this.hcvCL=hcvCL;
		}
			
		@Override
		public View getView(View convertView) {
			// A fresh layout is inflated every time; convertView is not reused.
			View view = inflater.inflate(R.layout.items_hcvtest, null);
			ViewHolder holder = new ViewHolder(
					(TextView) view.findViewById(R.id.textViewHCVTest), (TextView) view.findViewById(R.id.textViewComments));
			view.setTag(holder);
			
			// HCVTestRapid is passed to setText as is, while comments below goes through
			// String.valueOf.
			holder.textViewHCVTest.setText(hcvCL.HCVTestRapid);
			
			holder.textViewComments.setText(String.valueOf(hcvCL.comments));
			
			return view;
		}

		@Override
		public int getViewType() {
			// Returns the ordinal of HIV_TEST_ROW, the same value HivRow.getViewType returns, so
			// both row classes report one view type.
			return RowType.HIV_TEST_ROW.ordinal();
		}

		private class ViewHolder {
			final TextView textViewHCVTest;
			final TextView textViewComments;

			public ViewHolder(
					TextView textViewHCVTest,TextView textViewComments) {
				this.textViewHCVTest =  textViewHCVTest;
				this.textViewComments= textViewComments;
				
				
				
			}
		}

	}
