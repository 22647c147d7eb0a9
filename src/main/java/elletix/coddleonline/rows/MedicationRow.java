/*
 * Displays one medication record in a list row as drug name, dose, and notes. getView inflates
 * items_medication for a new view, caches the three TextViews in a ViewHolder tag, and fills them
 * from the current record on every call. The getters expose the record's medication ID and,
 * through its patient record, the patient ID. SetMedicationCL replaces the record that later
 * getView calls show.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import elletix.coddleonline.R;
import elletix.coddleonline.database.MedicationCL;

public class MedicationRow implements Row {
    private final LayoutInflater inflater;
    public final Context context;
    MedicationCL medicationCL;
    boolean edit_enabled;
    /**
     * Holder of the last bound view; each getView call overwrites it.
     */
    ViewHolder holder;

    public MedicationRow(LayoutInflater inflater, Context context, MedicationCL medicationCL,boolean edit_enabled) {
        this.inflater = inflater;
        this.context = context;
        this.medicationCL = medicationCL;
        this.edit_enabled=edit_enabled;
    }
    /**
     * Returns the ID of the current record, so after SetMedicationCL it reflects the new
     * medication.
     */
    public String GetMedicationID(){
        return  medicationCL._MedicationID;
    }
    public String GetPatientID(){
        // Reaches the patient ID through the record's patient object, so both the record and
        // getPatientListCL must return non-null.
        return  medicationCL.getPatientListCL().patientID;
    }

    /**
     * Swaps the backing record; the visible row changes only once getView runs again.
     */
    public void SetMedicationCL(MedicationCL medicationCL){
        this.medicationCL= medicationCL;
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

        // Inflation and holder creation happen only without a convertView; a reused view must hold
        // this class's ViewHolder as its tag.
        if (convertView == null) {
            view = (ViewGroup) inflater.inflate(R.layout.items_medication, null);
            holder = new ViewHolder((TextView) view.findViewById(R.id.textViewDrugName),
                    (TextView) view.findViewById(R.id.textViewDose),
                    (TextView) view.findViewById(R.id.textViewMedicationNotes));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // All three fields are rewritten on every bind so a recycled view never shows the previous
        // medication.
        holder.textViewDrugName.setText(medicationCL._Name);
        holder.textViewDose.setText(medicationCL._Dose);
        holder.textViewMedicationNotes.setText(medicationCL._Notes);

        return view;
    }

    @Override
    public int getViewType() {
        return RowType.MEDICATION_ROW.ordinal();
    }

    private class ViewHolder {
        final TextView textViewDrugName;
        final TextView textViewDose;
        final TextView textViewMedicationNotes;


        public ViewHolder(TextView textViewDrugName,
                          TextView textViewDose,
                          TextView textViewMedicationNotes) {
            this.textViewDrugName = textViewDrugName;
            this.textViewDose = textViewDose;
            this.textViewMedicationNotes = textViewMedicationNotes;
        }
    }
}
