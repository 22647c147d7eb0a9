/*
 * Represents one stored document as a list row: getView shows the document's name in the
 * list_item_fhr layout, reusing a recycled view's ViewHolder when given one, while GetDocumentID
 * and GetDocumentLink hand the record's ID and Path to callers.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import elletix.coddleonline.R;
import elletix.coddleonline.database.DocumentsCL;

public class DocumentRow implements Row {
    private final LayoutInflater inflater;
    public final Context context;
    DocumentsCL documentsCL;

    public DocumentRow(LayoutInflater inflater, Context context, DocumentsCL documentsCL ) {
        this.inflater = inflater;
        this.context = context;
        this.documentsCL = documentsCL;

    }

    /**
     * Both getters read the current record, so after SetPatientCL they return the new record's
     * values.
     */
    public String GetDocumentID()
    {
        return documentsCL.DocumentID;
    }

    public String GetDocumentLink()
    {
        return documentsCL.Path;
    }

    public void SetPatientCL(DocumentsCL documentsCL){
        this.documentsCL=documentsCL;
    }

    @Override
    public View getView(View convertView) {
        ViewHolder documentViewHolder;

        if (convertView == null) {
            ViewGroup viewGroup = (ViewGroup) inflater.inflate(
                    R.layout.list_item_fhr, null);

            documentViewHolder = new ViewHolder(
                    (TextView) viewGroup.findViewById(R.id.lblListHeader),
                    (ImageView) viewGroup.findViewById(R.id.ivedit));

            viewGroup.setTag(documentViewHolder);
            convertView = viewGroup;
        } else {
            // A recycled view is expected to carry this class's ViewHolder, placed on its tag when
            // it was first inflated here.
            documentViewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the name is bound; ID and Path stay out of the view and are reached through the
        // getters.
        documentViewHolder.lblListHeader.setText(documentsCL.Name);
        return convertView;
    }

    @Override
    public int getViewType() {
        return RowType.DOCUMENT_ROW.ordinal();
    }


    private class ViewHolder {
        final TextView lblListHeader;
        final ImageView imgExpand;
        public ViewHolder(TextView lblListHeader,
                          ImageView imgExpand) {
            this.lblListHeader = lblListHeader;
            this.imgExpand = imgExpand;
        }

    }


}
