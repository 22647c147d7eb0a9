/*
 * Turns one HbsAg test record into a list item showing its value and its comments. getView
 * inflates items_hbsagtest, wraps the two text views in a holder set as the view's tag, and fills
 * them from the record field. SetPatientCL can replace that record between calls.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import elletix.coddleonline.R;
import elletix.coddleonline.database.HbsAg;

public class HbsAGRow implements Row{
	
		private final LayoutInflater inflater;
		public final Context context;
		
		HbsAg hbsAg;
		
	
		public HbsAGRow(LayoutInflater inflater,Context context, HbsAg hbsAg ) {
			this.inflater = inflater;
			this.context = context;
			this.hbsAg=hbsAg;
		
		}

		public void SetPatientCL(HbsAg hbsAg) {
			this.hbsAg=hbsAg;
		}
			
		@Override
		public View getView(View convertView) {
			// A fresh layout is inflated every time; convertView is not reused.
			View view = inflater.inflate(R.layout.items_hbsagtest, null);
			// Both lookups are done once per inflate and handed to the holder, so the two setText
			// calls below work on the freshly inflated children.
			ViewHolder holder = new ViewHolder(
					(TextView) view.findViewById(R.id.textViewHbsAg), (TextView) view.findViewById(R.id.textViewComment));
			view.setTag(holder);
			
			holder.textViewHbsAg.setText(hbsAg.HbsAgvalue);
			// Comments go through String.valueOf, so the text is built from the field whatever its
			// declared type.
			holder.textViewComments.setText(String.valueOf(hbsAg.comments));
			
			return view;
		}

		@Override
		public int getViewType() {
			// Ordinal of HBSAG_ROW; the value depends on the declaration order of RowType's
			// constants.
			return RowType.HBSAG_ROW.ordinal();
		}

		private class ViewHolder {
			final TextView textViewHbsAg;
			final TextView textViewComments;
			

			public ViewHolder(
					TextView textViewHbsAg, TextView textViewComments) {
				this.textViewHbsAg =  textViewHbsAg;
				this.textViewComments = textViewComments;
				
			}
		}

	}
