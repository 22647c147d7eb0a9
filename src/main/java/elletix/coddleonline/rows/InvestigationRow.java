/*
 * Shows one investigation entry in a list row: its type, upload date, comment, and an optional
 * linked document. The values come as plain strings through the constructor. getView inflates
 * items_investigation once per new view, caches its TextViews in a ViewHolder tag, and rebinds
 * them on each call. When a document path is present, it is joined to the server address held by
 * SettingsManager to form a URL. The TextView shows the file name as its text and is linkified to
 * that URL.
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
import elletix.coddleonline.utility.Utility;
import elletix.coddleonline.database.InvestigationCL;
import elletix.coddleonline.xmpp.SettingsManager;

public class InvestigationRow implements Row {
    private final LayoutInflater inflater;
    public final Context context;
    /**
     * Holder of the most recently bound view; getView reassigns it on every call, so it is not
     * tied to one view.
     */
    ViewHolder holder;
    InvestigationCL investigationCL;
    /**
     * Created in the constructor from the context and read in getView for the server address used
     * in document links.
     */
    SettingsManager settingsManager;
    boolean edit_enabled;
    String investigationType;

    String Uploadedon;

    String comment;

    /**
     * Server-relative document path; it must be non-null because getView calls isEmpty on it
     * outside the try block.
     */
    String Documents;

    public InvestigationRow(LayoutInflater inflater, Context context,
                            String investigationType, String Uploadedon, String comment, String Documents
    ) {
        this.inflater = inflater;
        this.context = context;
        this.investigationType = investigationType;
        this.Uploadedon = Uploadedon;
        this.comment = comment;
        this.Documents = Documents;
        this.settingsManager = new SettingsManager(context);

    }

    @Override
    public int getViewType() {
        return RowType.INVESTIGATION_ROW.ordinal();
    }

    @Override
    public View getView(View convertView) {
        View view = convertView;
        if (convertView == null) {
            view = (ViewGroup) inflater.inflate(R.layout.items_investigation, null);

            holder = new ViewHolder((TextView) view.findViewById(R.id.textViewInvestigationType), (TextView) view.findViewById(R.id.textViewUploadedOn),
                    (TextView) view.findViewById(R.id.textViewComments), (TextView) view.findViewById(R.id.textViewDocuments));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.textViewInvestigationType.setText(investigationType);
        holder.textViewUploadedOn.setText(Uploadedon);
        holder.textViewComment.setText(comment);
       // An empty path shows "---" instead of a link, so no URL is built.
       if (Documents.isEmpty()) {
            holder.textViewDocuments.setText("---");
        } else {
            try {
                // The URL is the server address, then "/Coddleonline/", then the relative path;
                // for a path "lab report.pdf" the link target becomes
                // ".../Coddleonline/lab%20report.pdf" after spaces are replaced below.
                String url="http://" + settingsManager.serverurl + "/Coddleonline/" + Documents;
                Pattern p1 = Pattern.compile("");

                // Show only the file name (without extension) as the link text
                holder.textViewDocuments.setText(Utility.GetFileNameWithoutExtension(url));
                holder.textViewDocuments.setPaintFlags(8);

                // The link target is the URL with each space replaced by %20; the visible text
                // stays the shortened file name.
                Linkify.addLinks(holder.textViewDocuments, p1,
                        url.replaceAll(" ", "%20"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    private class ViewHolder {
        final TextView textViewInvestigationType;
        final TextView textViewUploadedOn;
        final TextView textViewComment;
        final TextView textViewDocuments;

        public ViewHolder(TextView textViewInvestigationType, TextView textViewUploadedOn, TextView textViewComment, TextView textViewDocuments) {
            this.textViewInvestigationType = textViewInvestigationType;
            this.textViewUploadedOn = textViewUploadedOn;
            this.textViewComment = textViewComment;
            this.textViewDocuments = textViewDocuments;

        }
    }


}
