/*
 * Renders one intrapartum notes record as a list item showing its recorded date-time in local
 * format and the note text. The record and an edit flag are mutable fields: SetNotes swaps the
 * record, and GetImmunizationID reads from the current one. getView reuses a recycled view's
 * tagged holder, or else inflates intrapartum_notes_details. It then rebinds both texts.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import elletix.coddleonline.R;
import elletix.coddleonline.database.NotesDetailsCL;
import elletix.coddleonline.utility.Utility;

public class IntrapartumNotesRow implements Row {


	private final LayoutInflater inflater;
	public final Context context;
	
	NotesDetailsCL notesdetailscl;
	/**
	 * Edit flag set at construction and through setEdit_enabled; getView never reads it, so it
	 * does not change what is displayed.
	 */
	boolean edit_enabled;

	public IntrapartumNotesRow(LayoutInflater inflater,Context context,
                               NotesDetailsCL notesdetailscl,boolean edit_enabled) {
		this.inflater = inflater;
		this.context = context;
		this.notesdetailscl=notesdetailscl;
		this.edit_enabled = edit_enabled;
	}


	public void SetNotes(NotesDetailsCL notesdetailscl) {
		this.notesdetailscl=notesdetailscl;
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
			view = inflater.inflate(R.layout.intrapartum_notes_details, null);
			holder = new ViewHolder(
					(TextView) view.findViewById(R.id.notestextViewRecordedDateTime),
					(TextView) view.findViewById(R.id.notestextViewNotes)
			);

			view.setTag(holder);
		} else {
			// Precondition: a non-null convertView must have been built by this class, or the cast
			// throws ClassCastException.
			holder = (ViewHolder) view.getTag();
		}

		// The raw recorded date-time is formatted for display here, while the note text is shown
		// unchanged.
		holder.notestextViewRecordedDateTime.setText(Utility.GetLocaleDatetime(notesdetailscl._RECORDED_DATE_TIME));
		holder.notestextViewNotes.setText(notesdetailscl._NOTES);

		return view;

	}

	@Override
	public int getViewType() {
		// Ordinal of INTRAPARTUM_NOTES_ROW; reordering RowType's constants changes it.
		return RowType.INTRAPARTUM_NOTES_ROW.ordinal();
	}

	public String GetImmunizationID() {
		// Returns the raw recorded date-time string of the current notes record, the same value
		// shown formatted in the item's first text view.
		return notesdetailscl._RECORDED_DATE_TIME;
	}

	private class ViewHolder {
		final TextView notestextViewRecordedDateTime;
		final TextView notestextViewNotes;



		public ViewHolder(TextView notestextViewRecordedDateTime, TextView notestextViewNotes
		) {
			this.notestextViewRecordedDateTime = notestextViewRecordedDateTime;
			this.notestextViewNotes = notestextViewNotes;
		}


	}

}
