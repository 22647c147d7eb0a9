/*
 * Turns one HIVCL record into a list item showing its rapid test result and its comments. getView
 * inflates items_hivtest, wraps the two text views in a holder set as the view's tag, and fills
 * them from the record field. SetPatientCL can replace that record before the next getView call.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import elletix.coddleonline.R;
import elletix.coddleonline.database.HIVCL;

public class HivRow implements Row {
	
		private final LayoutInflater inflater;
		public final Context context;
		
		HIVCL hivCL;
		
	
		public HivRow(LayoutInflater inflater,Context context, HIVCL hivCL ) {
			this.inflater = inflater;
			this.context = context;
			this.hivCL=hivCL;
		
		}

		public void SetPatientCL(HIVCL hivCL) {
			this.hivCL=hivCL;
		}
			
		@Override
		public View getView(View convertView) {
			// A fresh layout is inflated every time; convertView is not reused.
			View view = inflater.inflate(R.layout.items_hivtest, null);
			ViewHolder holder = new ViewHolder(
					(TextView) view.findViewById(R.id.textViewHivTest), (TextView) view.findViewById(R.id.textViewComments));
			view.setTag(holder);
			
			// HIVTestRapid is passed to setText as is, while comments below goes through
			// String.valueOf.
			holder.textViewHivTest.setText(hivCL.HIVTestRapid);
			
			holder.textViewComments.setText(String.valueOf(hivCL.comments));
			
			return view;
		}

		@Override
		public int getViewType() {
			// Ordinal of HIV_TEST_ROW, the same value HcvRow.getViewType returns.
			return RowType.HIV_TEST_ROW.ordinal();
		}

		private class ViewHolder {
			final TextView textViewHivTest;
			final TextView textViewComments;

			public ViewHolder(
					TextView textViewHivTest,TextView textViewComments) {
				this.textViewHivTest =  textViewHivTest;
				this.textViewComments= textViewComments;
				
				
				
			}
		}

	}
