/*
 * Renders one infant details record as a list item with five fields: time, gender, weight,
 * anomalies and feeding. SetInfantDetails swaps the record. GetPatientID and GetInfantDetailsID
 * read from whichever record is current. getView reuses a recycled view's holder from its tag, or
 * else inflates items_infantdetails and caches the five text views. It then rebinds all of them
 * from the record.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import elletix.coddleonline.R;
import elletix.coddleonline.database.DeliveryDetails;
import elletix.coddleonline.database.InfantDetails;

public class InfantDetailsRow implements Row {

    private final LayoutInflater inflater;
    public final Context context;


    /**
     * Record read by getView, GetPatientID and GetInfantDetailsID; a null here makes each of them
     * throw NullPointerException.
     */
    InfantDetails infantDetails;
    DeliveryDetails deliveryDetails;
    boolean edit_enabled;


    /**
     * The argument order differs from the field order: the edit flag comes before the delivery
     * details.
     */
    public InfantDetailsRow(LayoutInflater inflater, Context context, InfantDetails infantDetails, boolean edit_enabled, DeliveryDetails deliveryDetails) {
        this.inflater = inflater;
        this.context = context;
        this.infantDetails = infantDetails;
        this.deliveryDetails = deliveryDetails;
        this.edit_enabled = edit_enabled;
    }

    public String GetPatientID() {
        // Reaches the patient through the record's getPatientListCL(); a null record or a null
        // linked object throws NullPointerException.
        return infantDetails.getPatientListCL().patientID;
    }

    public void SetInfantDetails(InfantDetails infantDetails) {

        this.infantDetails = infantDetails;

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
        // Only a null convertView triggers inflation; any other view is taken as one this class
        // built earlier.
        if (convertView == null) {
            view = inflater.inflate(R.layout.items_infantdetails, null);
            holder = new ViewHolder(
                    (TextView) view.findViewById(R.id.itextViewTime),
                    (TextView) view.findViewById(R.id.itextViewGender),
                    (TextView) view.findViewById(R.id.itextViewWeight),
                    (TextView) view.findViewById(R.id.itextViewAnamolies),
                    (TextView) view.findViewById(R.id.itextViewBabyFeeding));

            view.setTag(holder);
        } else {
            // Precondition: the recycled view's tag must be this class's holder, or the cast
            // throws ClassCastException.
            holder = (ViewHolder) view.getTag();
        }


        // Every field is set again on each call, so a reused view shows nothing left over from the
        // previous infant.
        holder.textViewTime.setText(infantDetails._time);
        holder.textViewGender.setText(infantDetails._gender);
        holder.textViewWeight.setText(infantDetails._weight);
        holder.textViewAnamolies.setText(infantDetails._Anomalies);
        holder.textViewBabyFeeding.setText(infantDetails._BabyFeeding);


        return view;
    }

    @Override
    public int getViewType() {
        // Returns the ordinal of DELIVERY_DETAILS_ROW; the value follows the declaration order of
        // RowType.
        return RowType.DELIVERY_DETAILS_ROW.ordinal();
    }

    public String GetInfantDetailsID() {
        // Identifier of the current record; after SetInfantDetails it returns the new record's
        // value.
        return infantDetails._InfantDetailsID;
    }


    private class ViewHolder {
        final TextView textViewTime;
        final TextView textViewGender;
        final TextView textViewWeight;
        final TextView textViewAnamolies;
        final TextView textViewBabyFeeding;

        public ViewHolder(TextView textViewTime,
                          TextView textViewGender, TextView textViewWeight,
                          TextView textViewAnamolies, TextView textViewBabyFeeding) {
            this.textViewTime = textViewTime;
            this.textViewGender = textViewGender;
            this.textViewWeight = textViewWeight;
            this.textViewAnamolies = textViewAnamolies;
            this.textViewBabyFeeding = textViewBabyFeeding;
        }
    }

}
