/*
 * Binds one pitocin notes record to a list row. getView inflates the
 * intrapartum_pitocin_notes_details layout only when no view is passed in, and caches its three
 * TextViews in a ViewHolder stored as the view's tag. On every call it then fills those TextViews
 * from the current record. SetNotes swaps the record that the next getView call displays.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import elletix.coddleonline.R;
import elletix.coddleonline.database.PitocinNotesDetailsCL;
import elletix.coddleonline.utility.Utility;

public class IntrapartumPitonicNotesRow implements Row {
    /**
     * Backing record read by getView and GetImmunizationID; it must be non-null before either is
     * called, since both read its fields directly.
     */
    PitocinNotesDetailsCL pitonicnotesdetailscl;
    boolean edit_enabled=false;
    private final LayoutInflater inflater;
    public final  Context context;

    public IntrapartumPitonicNotesRow(LayoutInflater inflater, Context context, PitocinNotesDetailsCL pitonicnotesdetailscl, boolean edit_enabled) {
        this.inflater = inflater;
        this.context = context;
        this.pitonicnotesdetailscl = pitonicnotesdetailscl;
        this.edit_enabled=edit_enabled;
    }




    /**
     * Replaces the record without touching any view; the new data appears only on the next getView
     * call.
     */
    public void SetNotes(PitocinNotesDetailsCL intenotesdetailscl){
        this.pitonicnotesdetailscl= intenotesdetailscl;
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
        ViewHolder holder = null;
        // A null convertView means there is nothing to reuse, so the layout is inflated and its
        // holder built; otherwise the tag is cast to this ViewHolder, so convertView must come
        // from an earlier call of this class.
        if (convertView == null) {
            view = (ViewGroup) inflater.inflate(R.layout.intrapartum_pitocin_notes_details, null);
            holder = new ViewHolder((TextView) view.findViewById(R.id.pitonictextViewDate),
                    (TextView) view.findViewById(R.id.pitonictextViewNotes),(TextView) view.findViewById(R.id.pitonictextViewCreateDateTime));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Both timestamps are shown through Utility.GetLocaleDatetime, while the note text is set
        // as stored.
        holder.pitonictextViewDate.setText(Utility.GetLocaleDatetime(pitonicnotesdetailscl._RECORDED_DATE_TIME));
        holder.pitonictextViewNotes.setText(pitonicnotesdetailscl._PITOCINNOTES);
        holder.pitonictextViewCreateDateTime.setText(Utility.GetLocaleDatetime(pitonicnotesdetailscl._CREATED_DATE_TIME));

        return view;
    }

    @Override
    public int getViewType() {
        // The view type is the enum ordinal, so reordering RowType changes the number returned
        // here.
        return RowType.INTRAPARTUM_PITONIC_NOTES_ROW.ordinal();
    }

    /**
     * Returns the record's recorded date-time string as the identifier.
     */
    public String GetImmunizationID(){ return pitonicnotesdetailscl._RECORDED_DATE_TIME; }

    private class ViewHolder {
        final TextView pitonictextViewDate;
        final TextView pitonictextViewNotes;
        final TextView pitonictextViewCreateDateTime;
        public ViewHolder(TextView pitonictextViewDate, TextView pitonictextViewNotes, TextView pitonictextViewCreateDateTime) {
            this.pitonictextViewDate=pitonictextViewDate;
            this.pitonictextViewNotes=pitonictextViewNotes;
            this.pitonictextViewCreateDateTime =pitonictextViewCreateDateTime;

        }
    }

}
