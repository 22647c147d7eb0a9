/*
 * Binds one vital-signs record to a list row showing the recorded date, systolic and diastolic
 * blood pressure, and temperature. On a null convertView, getView inflates the
 * intrapartum_vital_details layout and caches its four TextViews in a ViewHolder kept as the
 * view's tag. A recycled view instead gets its holder back from that tag. Every call then rewrites
 * all four fields from whichever record SetImmunization or the constructor last supplied.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import elletix.coddleonline.R;
import elletix.coddleonline.database.VitalDetailsCL;
import elletix.coddleonline.utility.Utility;

public class IntrapartumVitalRow implements Row {
    /**
     * Record displayed by getView; it must be non-null when getView or GetImmunizationID runs.
     */
    VitalDetailsCL vitaldetailscl;
    boolean edit_enabled=false;
    private final LayoutInflater inflater;
    public final  Context context;

    public IntrapartumVitalRow(LayoutInflater inflater, Context context, VitalDetailsCL vitaldetailscl, boolean edit_enabled) {
        this.inflater = inflater;
        this.context = context;
        this.vitaldetailscl = vitaldetailscl;
        this.edit_enabled=edit_enabled;
    }




    /**
     * Only swaps the backing record; callers must request the view again for the row to show it.
     */
    public void SetImmunization(VitalDetailsCL immunizationCL){
        this.vitaldetailscl= immunizationCL;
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
        // The holder is built only for a freshly inflated view; a reused view must carry this
        // class's ViewHolder as its tag, or the cast below fails.
        if (convertView == null) {
            view = (ViewGroup) inflater.inflate(R.layout.intrapartum_vital_details, null);
            holder = new ViewHolder((TextView) view.findViewById(R.id.vitaltextViewDate),
                    (TextView) view.findViewById(R.id.vitatextViewBPsys),(TextView) view.findViewById(R.id.vitatextViewBPdia),
                     (TextView) view.findViewById(R.id.textViewvitalTemp));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The date goes through Utility.GetLocaleDatetime, and both blood pressure values are set
        // as they are.
        holder.vitaltextViewDate.setText(Utility.GetLocaleDatetime(vitaldetailscl._RECORDED_DATE_TIME));
        holder.vitatextViewBPsys.setText(vitaldetailscl._BPSys);
        holder.vitatextViewBPdia.setText(vitaldetailscl._BPDia);
        // Temperature is passed through String.valueOf before setText, unlike the blood pressure
        // fields.
        holder.textViewvitalTemp.setText(String.valueOf(vitaldetailscl._TEMPERATURE));

        return view;
    }

    @Override
    public int getViewType() {
        // The ordinal of INTRAPARTUM_VITAL_ROW identifies this row kind, so it changes if RowType
        // constants are reordered.
        return RowType.INTRAPARTUM_VITAL_ROW.ordinal();
    }

    /**
     * Uses the recorded date-time string as this row's identifier.
     */
    public String GetImmunizationID(){ return vitaldetailscl._RECORDED_DATE_TIME; }

    private class ViewHolder {
        final TextView vitaltextViewDate;
        final TextView vitatextViewBPsys;
        final TextView vitatextViewBPdia;
        final TextView textViewvitalTemp;
        public ViewHolder(TextView vitaltextViewDate, TextView vitatextViewBPsys,
                          TextView vitatextViewBPdia, TextView textViewvitalTemp) {
            this.vitaltextViewDate=vitaltextViewDate;
            this.vitatextViewBPsys=vitatextViewBPsys;
            this.vitatextViewBPdia=vitatextViewBPdia;
            this.textViewvitalTemp=textViewvitalTemp;
        }
    }

}
