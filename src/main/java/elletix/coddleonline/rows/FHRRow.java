/*
 * Shows one FHRGraphCL record as a list item whose header is the record's creation date in local
 * format. The record sits in a mutable field: SetPatientCL swaps it, and the next getView call and
 * GetFHRID both read the new one. getView builds or reuses the item view and keeps its child views
 * in a private holder stored as the view's tag, so later calls skip the lookups.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import elletix.coddleonline.R;
import elletix.coddleonline.database.FHRGraphCL;
import elletix.coddleonline.utility.Utility;

public class FHRRow implements Row {

    private final LayoutInflater inflater;
    public final Context context;

    /**
     * Record shown by this row; getView and GetFHRID both read through it, so a null here makes
     * either throw NullPointerException.
     */
    FHRGraphCL fHRGraphCL;


    public FHRRow(LayoutInflater inflater, Context context, FHRGraphCL fHRGraphCL ) {
        this.inflater = inflater;
        this.context = context;
        this.fHRGraphCL = fHRGraphCL;
    }

    /**
     * Reads FHRID from whichever record is current, so after SetPatientCL it returns the new
     * record's identifier.
     */
    public String GetFHRID() {
        return fHRGraphCL.FHRID;
    }
    public void SetPatientCL(FHRGraphCL fHRGraphCL) {
        this.fHRGraphCL = fHRGraphCL;
    }

    /**
     * A recycled view is reused only when its tag is this row's holder; otherwise a new one is
     * inflated. The header is rebound on
     * every call because a recycled view still holds the previous row's date.
     */
    @Override
    public View getView(View convertView) {
        View view = convertView;
        ViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            view = inflater.inflate(R.layout.list_item_fhr, null);
            holder = new ViewHolder((TextView) view.findViewById(R.id.lblListHeader) ,(ImageView) view.findViewById(R.id.ivedit) );
            view.setTag(holder);
        } else {
            // Reached only when the tag is a ViewHolder, so this cast cannot fail.
            holder = (ViewHolder) view.getTag();
        }
        holder.lblListHeader.setText(Utility.GetLocaleDatetime(fHRGraphCL._CreatedDate));
        return view;
    }

    @Override
    public int getViewType() {
        // Ordinal of PATIENTLIST_ROW; the number follows RowType's declaration order, so
        // reordering those constants changes it.
        return RowType.PATIENTLIST_ROW.ordinal();
    }

    private class ViewHolder {
        final TextView lblListHeader;
        final ImageView imgExpand;

        public ViewHolder(TextView lblListHeader , ImageView imgExpand) {
            this.lblListHeader = lblListHeader;
            this.imgExpand = imgExpand;

        }
    }

}
