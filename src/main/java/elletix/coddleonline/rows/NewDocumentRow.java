/*
 * Renders one stored document as a clickable link in a list row. getView always inflates
 * list_item_documents, ignoring any view passed in. It shows the document's name and linkifies it
 * to a URL built from the server address in SettingsManager and the document's relative path.
 * SetPatientCL replaces the document that later calls display.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.regex.Pattern;

import elletix.coddleonline.R;
import elletix.coddleonline.activities.PatientProfileActivity;
import elletix.coddleonline.database.DocumentsCL;
import elletix.coddleonline.xmpp.SettingsManager;

public class NewDocumentRow implements Row {
    PatientProfileActivity dlf = new PatientProfileActivity();
    private final LayoutInflater inflater;
    public final Context context;
    DocumentsCL documentsCL;
    /**
     * Built from the context in the constructor and read for the server address in each link.
     */
    SettingsManager settingsManager;

    public NewDocumentRow(LayoutInflater inflater, Context context,
                          DocumentsCL documentsCL) {
        this.inflater = inflater;
        this.context = context;
        this.documentsCL = documentsCL;
        this.settingsManager = new SettingsManager(context);
    }

    /**
     * Replaces the document shown; since each getView call inflates a new view, the next call
     * reflects it.
     */
    public void SetPatientCL(DocumentsCL documentsCL){
        this.documentsCL= documentsCL;
    }

    @Override
    public View getView(View convertView) {


        // A fresh view is inflated every time; convertView is not reused
        View view = (ViewGroup) inflater.inflate(R.layout.list_item_documents, null);
        ViewHolder holder = new ViewHolder((TextView) view.findViewById(R.id.textViewDocument)
        );
        view.setTag(holder);
        // The TextView first receives the full URL, then its text is replaced by the document name
        // a few lines below.
        holder.textViewDocumentName.setText("http://"+settingsManager.serverurl + "/Coddleonline/" + documentsCL.Path);

            Pattern p1 = Pattern.compile("");

            documentsCL.Path.split("/");
            // Show the document name as the link text
            holder.textViewDocumentName.setText(documentsCL.Name);
            holder.textViewDocumentName.setPaintFlags(8);

                // The target is the server address, then "/Coddleonline/", then the path with
                // spaces turned into %20; for example "scan 1.pdf" becomes
                // ".../Coddleonline/scan%201.pdf".
                Linkify.addLinks(holder.textViewDocumentName, p1, "http://" + settingsManager.serverurl + "/Coddleonline/" + documentsCL.Path.replaceAll(" ", "%20") );
        return view;

    }

    @Override
    public int getViewType() {
        // The view type is NEW_DOCUMENT_ROW's ordinal and follows the declared order of RowType.
        return RowType.NEW_DOCUMENT_ROW.ordinal();
    }

    private class ViewHolder {
        final TextView textViewDocumentName;


        public ViewHolder(TextView textViewDocument) {
            this.textViewDocumentName =textViewDocument;

        }
    }
}
