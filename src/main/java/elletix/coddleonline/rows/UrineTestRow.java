/*
 * Builds one list row for a urine test record from a UrineCL: glucose and acetone values and
 * presence flags, colour, specific gravity, pH, Na, K, protein, osmolality and comments. getView
 * inflates items_urinetest on every call and never reads convertView, so each row costs a full
 * inflation plus twelve findViewById lookups. The found TextViews are wrapped in a ViewHolder and
 * set as the view's tag. Every TextView is then filled from the current urineCL, which
 * SetPatientCL can swap between calls.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import elletix.coddleonline.R;
import elletix.coddleonline.database.UrineCL;

public class UrineTestRow implements Row {
    UrineCL urineCL;
    public final Context context;
    private final LayoutInflater inflater;

    /**
     * Only stores references; nothing is inflated until getView runs.
     */
    public UrineTestRow(LayoutInflater inflater, Context context, UrineCL urineCL) {
        this.inflater = inflater;
        this.context = context;
        this.urineCL = urineCL;
    }
    @Override
    public int getViewType() {
        // The ordinal of a RowType constant serves as the adapter view type, so the value always
        // lies between zero and the number of RowType constants minus one.
        return RowType.URINETEST_ROW.ordinal();
    }

    @Override
    public View getView(View convertView) {
        View view;
        
        ViewHolder viewHolder;
        
        // inflate the layout; convertView is not reused
        view = (ViewGroup) inflater.inflate(R.layout.items_urinetest, null);
        // TextView
        TextView textViewGlucoseValue = (TextView) view.findViewById(R.id.textViewGlucoseValue);
        TextView textViewIsGlucosePresent = (TextView) view.findViewById(R.id.textViewIsGlucosePresent);
        TextView textViewIsAcetonePresent = (TextView) view.findViewById(R.id.textViewIsAcetonePresent);
        TextView textViewColor = (TextView) view.findViewById(R.id.textViewColor);
        TextView textViewAcetoneValue = (TextView) view.findViewById(R.id.textViewAcetoneValue);
        TextView textViewSpecificGravity = (TextView) view.findViewById(R.id.textViewSpecificGravity);
        TextView textViewPH = (TextView) view.findViewById(R.id.textViewPH);           
        TextView textViewNA = (TextView) view.findViewById(R.id.textViewNA);
        TextView textViewK = (TextView) view.findViewById(R.id.textViewK);
        TextView textViewProtein = (TextView) view.findViewById(R.id.textViewProtein);        
        TextView textViewOsmolality = (TextView) view.findViewById(R.id.textViewOsmolality);  
        TextView textViewComments = (TextView) view.findViewById(R.id.textViewurineComments);
        // view holder for optimization
        viewHolder = new ViewHolder(textViewGlucoseValue, textViewIsGlucosePresent,textViewIsAcetonePresent,
        		textViewColor,textViewAcetoneValue,textViewSpecificGravity,textViewPH,textViewNA,textViewK,textViewProtein,textViewOsmolality,textViewComments);
        // The holder is attached to the fresh view, but because convertView is ignored, later
        // calls still search the new layout instead of reading this tag.
        view.setTag(viewHolder);
        
        viewHolder.textViewGlucoseValue.setText(urineCL.Glucosevalue);
        // Boolean and numeric fields go through String.valueOf so the text shows the value; an int
        // passed directly to setText would be treated as a string resource id rather than printed.
        viewHolder.textViewIsGlucosePresent.setText(String.valueOf(urineCL.isGlucose));
        viewHolder.textViewIsAcetonePresent.setText(String.valueOf(urineCL.IsAcetonePresent));
        viewHolder.textViewColor.setText(String.valueOf(urineCL.Color));
        viewHolder.textViewAcetoneValue.setText(String.valueOf(urineCL.AcetoneValue));
        viewHolder.textViewSpecificGravity.setText(String.valueOf(urineCL.SpecificGravity));
        viewHolder.textViewPH.setText(String.valueOf(urineCL.PH));
        viewHolder.textViewNA.setText(String.valueOf(urineCL.Na));
        viewHolder.textViewK.setText(String.valueOf(urineCL.K));
        viewHolder.textViewProtein.setText(String.valueOf(urineCL.Protien));
        viewHolder.textViewOsmolality.setText(String.valueOf(urineCL.Osmolality));
        // If comments holds a null reference, String.valueOf(Object) returns the word "null", so a
        // missing comment appears as that word rather than as blank text.
        viewHolder.textViewComments.setText(String.valueOf(urineCL.comments));
       
        
        return view;
    }

    /**
     * Replaces the record to show; views returned earlier keep their old values because each
     * getView call builds and fills a brand-new view.
     */
    public void SetPatientCL(UrineCL urineCL)
    {
    	this.urineCL = urineCL;
    }
    // holds the row's TextViews, found once per inflated View
    private class ViewHolder {
    	final TextView textViewGlucoseValue;
    	final  TextView textViewIsGlucosePresent;
    	final  TextView textViewIsAcetonePresent;
    	final  TextView textViewColor;
    	final  TextView textViewAcetoneValue;
    	final  TextView textViewSpecificGravity;
    	final  TextView textViewPH;           
    	final  TextView textViewNA;
    	final  TextView textViewK;
    	final  TextView textViewProtein;      
    	final  TextView textViewOsmolality;   
    	final  TextView textViewComments;
        /**
         * Argument order must match the order used in getView, since all twelve parameters share
         * one type and a swapped pair would compile yet put values in the wrong TextView.
         */
        public ViewHolder(TextView textViewGlucoseValue, TextView textViewIsGlucosePresent,TextView textViewIsAcetonePresent,
        		 TextView textViewColor,TextView textViewAcetoneValue,TextView textViewSpecificGravity,TextView textViewPH,
        		 TextView textViewNA,TextView textViewK,TextView textViewProtein,TextView textViewOsmolality,TextView textViewComments) {
            this.textViewGlucoseValue = textViewGlucoseValue;
            this.textViewIsGlucosePresent = textViewIsGlucosePresent;
            this.textViewIsAcetonePresent = textViewIsAcetonePresent;
            this.textViewColor = textViewColor;
            this.textViewAcetoneValue= textViewAcetoneValue;
            this.textViewSpecificGravity = textViewSpecificGravity;
            this.textViewPH = textViewPH;
            this.textViewNA = textViewNA;
            this.textViewK = textViewK;
            this.textViewProtein = textViewProtein;
            this.textViewOsmolality = textViewOsmolality;
            this.textViewComments = textViewComments;
        }
    }
}
