/*
 * Shows a two-column text row: getView inflates descriptionrow once per recycled view, keeps its
 * two TextViews in a ViewHolder on the view's tag, and sets them to the left and right strings
 * passed in or changed through the setters.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import elletix.coddleonline.R;

public class DescriptionRow implements Row {
    private final LayoutInflater inflater;
    public final Context context;
    String leftstring;
    String rightString;


    public DescriptionRow(LayoutInflater inflater, Context context,String lefttext,String righttext) {
        this.inflater = inflater;
        this.context = context;
        this.leftstring=lefttext;
        this.rightString=righttext;
    }


    /**
     * Takes effect the next time getView binds a view; text already on screen is not changed.
     */
    public void SetLeftString(String leftstring)
    {
        this.leftstring=leftstring;
    }

    public void SetRightString(String rightstring)
    {
        this.rightString=rightstring;
    }


    @Override
    public View getView(View convertView) {
        ViewHolder viewHolder;

        // A recycled view is assumed to carry this class's ViewHolder in its tag, set when it was
        // first inflated here.
        if (convertView == null) {
            ViewGroup viewGroup = (ViewGroup) inflater.inflate(
                    R.layout.descriptionrow, null);

            viewHolder = new ViewHolder(
                    (TextView) viewGroup.findViewById(R.id.textdateselected),
                    (TextView) viewGroup.findViewById(R.id.textnumberofappointment));


            viewGroup.setTag(viewHolder);
            convertView = viewGroup;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The left string goes to the textdateselected view and the right one to
        // textnumberofappointment.
        viewHolder.dateTextView.setText(leftstring);
        viewHolder.noofappointmentsTextView.setText(rightString);
        return convertView;
    }

    @Override
    public int getViewType() {
        return RowType.DESCRIPTION_ROW.ordinal();
    }


    private class ViewHolder {
        final TextView dateTextView;
        final TextView noofappointmentsTextView;
        public ViewHolder(TextView dateTextView,
                          TextView noofappointmentsTextView) {
            this.dateTextView = dateTextView;
            this.noofappointmentsTextView = noofappointmentsTextView;

        }

    }


}
