/*
 * Builds one list row for an ultrasound record held in a UsgCL: type, gestational age in weeks and
 * days, EDD, remarks and a document link. When no convertView is given, getView inflates
 * items_usgtest, finds its six TextViews once and stores them in a ViewHolder as the view's tag.
 * On reuse it reads that holder back instead of searching the layout again. Every call rewrites
 * the fields from the current usgCL, which SetPatientCL can replace between calls.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.graphics.Paint;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.regex.Pattern;

import elletix.coddleonline.R;
import elletix.coddleonline.database.UsgCL;
import elletix.coddleonline.utility.Utility;
import elletix.coddleonline.xmpp.SettingsManager;

public class USGDetailsRow implements Row {
	UsgCL usgCL;
	public final Context context;
	SettingsManager settingsManager;
	private final LayoutInflater inflater;
    public USGDetailsRow(LayoutInflater inflater, Context context, UsgCL usgCL) {
        this.inflater = inflater;
        this.context = context;
        this.usgCL = usgCL;
        this.settingsManager = new SettingsManager(context);
    }
   

    @Override
    public int getViewType() {
        return RowType.URINETEST_ROW.ordinal();
    }

    @Override
    public View getView(View convertView) {
        View view;
        
        ViewHolder viewHolder;
        
        // inflate the layout
        if (convertView == null) {
            view = (ViewGroup) inflater.inflate(R.layout.items_usgtest, null);
            // TextView
            TextView textViewUSGType = (TextView) view.findViewById(R.id.textViewUSGType);
            TextView textViewGestationalageweek = (TextView) view.findViewById(R.id.textViewGestationalageweek);
            TextView textViewGestationalageday = (TextView) view.findViewById(R.id.textViewGestationalageday);
            TextView textViewEDD = (TextView) view.findViewById(R.id.textViewEDD);
            TextView textViewRemarks = (TextView) view.findViewById(R.id.textViewRemarks);
            TextView textViewdocu = (TextView) view.findViewById(R.id.textViewdocu);
            // view holder for optimization
            viewHolder = new ViewHolder(textViewUSGType, textViewGestationalageweek,textViewGestationalageday,textViewEDD,textViewRemarks,textViewdocu);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            // A convertView passed in must have been built by this class's getView, because its
            // tag is cast to this ViewHolder; a view carrying another tag type throws
            // ClassCastException here.
            viewHolder = (ViewHolder) view.getTag();
           
        }
        
        viewHolder.textViewUSGType.setText(usgCL.USG_type);
        // String.valueOf makes the text the number itself; an int passed straight to setText would
        // instead be looked up as a string resource id.
        viewHolder.textViewGestationalageweek.setText(String.valueOf(usgCL.Gestationalageweek));
        viewHolder.textViewGestationalageday.setText(String.valueOf(usgCL.Gestationalageday));
        
        String edd = Utility.GetFormatedDateTime(usgCL.EDD);
        viewHolder.textViewEDD.setText(edd);
        viewHolder.textViewRemarks.setText(usgCL.comments);
        //////////////USG Document
        if(usgCL.Documentpath.isEmpty()){
        	 viewHolder.textViewdocu.setText("---");
        }else
        {
        	String filepath="http://"+SettingsManager.serverurl+"/Coddleonline/" + usgCL.Documentpath;
            Pattern p1 = Pattern.compile("");
            // Shows only the file name without its extension.
            viewHolder.textViewdocu.setText(Utility.GetFileNameWithoutExtension(filepath));
            viewHolder.textViewdocu.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            // Linkify builds each link's URL by putting the scheme argument in front of the
            // matched text, and the empty pattern's matched text is empty, so the target is
            // filepath itself with spaces encoded, e.g. "scan 1.pdf" becomes "scan%201.pdf".
            Linkify.addLinks(viewHolder.textViewdocu, p1, filepath.replaceAll(" ", "%20"));
        }
       
        
        return view;
    }

    /**
     * Swaps the record shown; the change appears only on the next getView call, which writes the
     * fields again.
     */
    public void SetPatientCL(UsgCL usgCL)
    {
    	this.usgCL = usgCL;
    }
    // this is used so you only ever have to do
    // inflation and finding by ID once ever per View
    private class ViewHolder {
        final TextView textViewUSGType;
        final TextView textViewGestationalageweek;
        final TextView textViewGestationalageday;
        final TextView textViewEDD;
        final TextView textViewRemarks;
        final TextView textViewdocu;
        

        public ViewHolder(TextView textViewUSGType, TextView textViewGestationalageweek,TextView textViewGestationalageday,TextView textViewEDD,TextView textViewRemarks,TextView textViewDocument) {
            this.textViewUSGType = textViewUSGType;
            this.textViewGestationalageweek = textViewGestationalageweek;
            this.textViewGestationalageday = textViewGestationalageday;
            this.textViewEDD = textViewEDD;
            this.textViewRemarks = textViewRemarks;
            this.textViewdocu = textViewDocument;
        }
    }
}
