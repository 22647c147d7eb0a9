/*
 * Builds one list row for a VDRL test record. getView inflates items_vdrltest on every call
 * without using convertView, wraps its two TextViews in a ViewHolder set as the tag, and fills
 * them from the current vdrlCL, which SetPatientCL can replace.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import elletix.coddleonline.R;
import elletix.coddleonline.database.VDRLCL;

public class VdrlRow implements Row {
	VDRLCL vdrlCL;
	public final Context context;
	private final LayoutInflater inflater;
    public VdrlRow(LayoutInflater inflater, Context context, VDRLCL vdrlCL) {
        this.inflater = inflater;
        this.context = context;
        this.vdrlCL = vdrlCL;
    }
   

    @Override
    public int getViewType() {
        return RowType.VDRL_ROW.ordinal();
    }

    @Override
    public View getView(View convertView) {
        View view;
        ViewHolder viewHolder;
        view = (ViewGroup) inflater.inflate(R.layout.items_vdrltest, null);
        TextView textViewVDRL = (TextView) view.findViewById(R.id.textViewVDRL);
        TextView textViewComments = (TextView) view.findViewById(R.id.textViewvdrlComments);
        viewHolder = new ViewHolder(textViewVDRL,textViewComments);
        view.setTag(viewHolder);
        // Both values pass through String.valueOf, so non-text fields appear as their string form
        // instead of being taken by setText as resource ids.
        viewHolder.textViewVDRL.setText(String.valueOf(vdrlCL.VDLR));
        viewHolder.textViewComments.setText(String.valueOf(vdrlCL.comments));       
        return view;
    }

    /**
     * Takes effect on the next getView call, which builds a new view from this record.
     */
    public void SetPatientCL(VDRLCL vdrlCL)
    {
    	this.vdrlCL = vdrlCL;
    }
    // holds the row's TextViews, found once per inflated View
    private class ViewHolder {
    	final TextView textViewVDRL;
    	final  TextView textViewComments;
    	public ViewHolder(TextView textViewVDRL, TextView textViewComments) {
            this.textViewVDRL = textViewVDRL;
            this.textViewComments = textViewComments;
        }
    }
}
