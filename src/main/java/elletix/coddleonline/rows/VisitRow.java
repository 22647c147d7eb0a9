/*
 * Builds one list row for a visit record from VisitsCL: weight, blood pressure, edema, ByDates,
 * Clinically and ByUsg values, presentation, FHS, remarks, notes, next due date, uric acid,
 * cholesterol, HB and glucose. getView inflates items_visit only when given no convertView and
 * keeps its fifteen TextViews in a ViewHolder tag; a recycled view reuses that holder. Each call
 * rewrites all fifteen fields from the current visitsCL, so a recycled view never keeps another
 * visit's values. GetPatientID and GetVisitID read identifiers from that same record, and
 * SetVisitsCL swaps it.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import elletix.coddleonline.R;
import elletix.coddleonline.database.VisitsCL;

public class VisitRow implements Row {
    VisitsCL visitsCL;
    public final Context context;
    private final LayoutInflater inflater;
    
    public VisitRow(LayoutInflater inflater, Context context, VisitsCL visitsCL) {
        this.inflater = inflater;
        this.context = context;
        this.visitsCL = visitsCL;
    }
    /**
     * Reaches the patient ID through the record returned by getPatientListCL, so that call must
     * return a non-null object or this throws NullPointerException.
     */
    public String GetPatientID() {
        return visitsCL.getPatientListCL().patientID;
    }
    /**
     * Reads _VisitID from whichever record is current, so the result changes once SetVisitsCL
     * swaps the record.
     */
    public String GetVisitID() {
        return visitsCL._VisitID;
    }
    @Override
    public int getViewType() {
        return RowType.VISIT_ROW.ordinal();
    }
    /**
     * A view already returned is not refreshed; the new record's values appear on the next getView
     * call.
     */
    public void SetVisitsCL(VisitsCL visitsCL){
    	this.visitsCL = visitsCL;
    }

    @Override
    public View getView(View convertView) {
        View view;
        
        ViewHolder viewHolder;
        
        // inflate the layout
        if (convertView == null) {
            view = (ViewGroup) inflater.inflate(R.layout.items_visit, null);
            // TextView
            TextView textViewWeight = (TextView) view.findViewById(R.id.textViewWeight);
            TextView textViewBP = (TextView) view.findViewById(R.id.textViewBP);
            TextView textEdema = (TextView) view.findViewById(R.id.textEdema);           
            TextView textViewByDates = (TextView) view.findViewById(R.id.textViewByDates);
            TextView textViewClinically = (TextView) view.findViewById(R.id.textViewClinically);
            TextView textViewByUSG = (TextView) view.findViewById(R.id.textViewByUSG);
            TextView textViewPresentation = (TextView) view.findViewById(R.id.textViewPresentation);
            TextView textViewFHS = (TextView) view.findViewById(R.id.textViewFHS);
            TextView textViewRemarks = (TextView) view.findViewById(R.id.textViewRemarks);            
            TextView textViewNotes = (TextView) view.findViewById(R.id.textViewNotes);
            TextView textViewNextDueDate = (TextView) view.findViewById(R.id.textViewNextDueDate);
            TextView textViewuriacid = (TextView) view.findViewById(R.id.textViewuricacid);
            TextView textViewCholesterol = (TextView) view.findViewById(R.id.textViewCholesterol);
            TextView textHB = (TextView) view.findViewById(R.id.textViewhb);
            TextView textViewGlucose =(TextView) view.findViewById(R.id.textViewGlucose);
            // view holder for optimization
            viewHolder = new ViewHolder(textViewWeight, textViewBP,textEdema,
            		textViewByDates,textViewClinically,textViewByUSG,textViewPresentation,textViewFHS,textViewRemarks,
            		textViewNotes,textViewNextDueDate,textViewuriacid,textViewCholesterol,textHB,textViewGlucose);
            // Attaching the holder as the tag is what lets the else branch recover all fifteen
            // TextViews without searching the layout again.
            view.setTag(viewHolder);
        } else {
            view = convertView;
            // convertView must have been built by this class's getView, since its tag is cast to
            // this ViewHolder; a view built by another row type would throw ClassCastException
            // here.
            viewHolder = (ViewHolder) view.getTag();
           
        }
        
        // Apart from blood pressure, each field goes to setText unchanged, and every one of the
        // fifteen is set on each call so a recycled view shows only this visit.
        viewHolder.textViewWeight.setText(visitsCL._Weight);
        // Systolic and diastolic are joined with a slash, e.g. 120 and 80 give "120/80".
        viewHolder.textViewBP.setText(String.valueOf(visitsCL._BPSystolic) + "/" + visitsCL._BPDiastolic);
        viewHolder.textEdema.setText(visitsCL._Edema);
        viewHolder.textViewByDates.setText(visitsCL._ByDates);
        viewHolder.textViewClinically.setText(visitsCL._Clinically);
        viewHolder.textViewByUSG.setText(visitsCL._ByUsg);
        viewHolder.textViewPresentation.setText(visitsCL._Presentation);
        viewHolder.textViewFHS.setText(visitsCL._FHS);
        viewHolder.textViewRemarks.setText(visitsCL._Remarks);
        viewHolder.textViewNotes.setText(visitsCL._Notes);
        viewHolder.textViewNextDueDate.setText(visitsCL._NextDueDate);
        viewHolder.textViewuriacid.setText(visitsCL._UricAcid);
        viewHolder.textViewCholesterol.setText(visitsCL._Cholestrol);
        viewHolder.textViewGlucose.setText(visitsCL._Glucose);
        viewHolder.textHB.setText(visitsCL._HB);
       
        
        return view;
    }

    // this is used so you only ever have to do
    // inflation and finding by ID once ever per View
    private class ViewHolder {
        final TextView textViewWeight;
        final TextView textViewBP;
        final TextView textEdema;
        final TextView textViewByDates;
        final TextView textViewClinically;
        final TextView textViewByUSG;
        final TextView textViewPresentation;
        final TextView textViewFHS;
        final TextView textViewRemarks;
        final TextView textViewNotes;
        final TextView textViewNextDueDate;
        final TextView textViewuriacid;
        final TextView textViewCholesterol;
        final TextView textHB;
        final TextView textViewGlucose;

        /**
         * Argument order must match the order used in getView, since all fifteen parameters share
         * one type and a swapped pair would compile yet show a value under the wrong label.
         */
        public ViewHolder(TextView textViewWeight, TextView textViewBP,TextView textEdema,
        		TextView textViewByDates,TextView textViewClinically,TextView textViewByUSG,TextView textViewPresentation,TextView textViewFHS,TextView textViewRemarks,
        		TextView textViewNotes,TextView textViewNextDueDate,TextView textViewuriacid,TextView textViewCholesterol,TextView textHB,TextView textViewGlucose) {
            this.textViewWeight = textViewWeight;
            this.textViewBP = textViewBP;
            this.textEdema = textEdema;
            this.textViewByDates = textViewByDates;
            this.textViewClinically = textViewClinically;
            this.textViewByUSG = textViewByUSG;
            this.textViewPresentation = textViewPresentation;
            this.textViewFHS = textViewFHS;
            this.textViewRemarks = textViewRemarks;
            this.textViewNotes = textViewNotes;
            this.textViewNextDueDate = textViewNextDueDate;
            this.textViewuriacid = textViewuriacid;
            this.textViewCholesterol = textViewCholesterol;
            this.textHB = textHB;
            this.textViewGlucose = textViewGlucose;
        }
    }
}
