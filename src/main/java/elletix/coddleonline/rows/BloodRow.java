/*
 * Renders one blood group result as a list row: getView inflates items_bloodgrouptest, keeps its
 * two TextViews in a ViewHolder set as the view's tag, and fills them from the BloodGroupCL record
 * held in a field that SetPatientCL can swap before the next getView call.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import elletix.coddleonline.R;
import elletix.coddleonline.database.BloodGroupCL;

public class BloodRow implements Row {
    private final LayoutInflater inflater;
    public final Context context;
    BloodGroupCL bloodGroupCL;

    public BloodRow(LayoutInflater inflater, Context context, BloodGroupCL bloodGroupCL) {
        this.inflater = inflater;
        this.context = context;
        this.bloodGroupCL = bloodGroupCL;
    }

    /**
     * Replaces the record only; a view already returned keeps its old text until getView runs
     * again.
     */
    public void SetPatientCL(BloodGroupCL bloodGroupCL){
        this.bloodGroupCL=bloodGroupCL;
    }

    @Override
    public View getView(View convertView) {

        // convertView is never read here, so every call inflates and returns a fresh layout even
        // when the list offers a recycled one.
        View row=null;
        ViewGroup viewGroup =(ViewGroup) inflater.inflate(
                          R.layout.items_bloodgrouptest, null);

        ViewHolder viewHolder =new ViewHolder(
                                               (TextView) viewGroup
                                         .findViewById(R.id.textViewBloodGroup),
                                                       (TextView) viewGroup
                                         .findViewById(R.id.textViewComments));


                viewGroup.setTag(viewHolder);
                row = viewGroup;

        viewHolder.textViewBloodGroup.setText(bloodGroupCL.BloodGroup);




            viewHolder.textViewComments.setText(String.valueOf(bloodGroupCL.comments));


        return row;
    }

    @Override
    public int getViewType() {
        return RowType.PATIENTLIST_ROW.ordinal();
    }


    /**
     * Holds direct references to the two TextViews so they are looked up once per inflation.
     */
    private class ViewHolder {
        final TextView textViewBloodGroup;
        final TextView textViewComments;

        public ViewHolder(TextView textViewBloodGroup,TextView textViewComments) {
            this.textViewBloodGroup=textViewBloodGroup;
            this.textViewComments=textViewComments;
        }

    }

}
