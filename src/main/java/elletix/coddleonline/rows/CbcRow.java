/*
 * Renders one complete blood count result as a list row. getView inflates items_cbc on every call,
 * passes sixteen of its TextViews to a ViewHolder that it stores as the view's tag, and writes
 * each CBCCL field into its matching view as text. The record comes from the constructor and can
 * be swapped with SetPatientCL; getViewType reports CBC_ROW so an adapter can tell this row apart
 * from the others.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import elletix.coddleonline.R;
import elletix.coddleonline.database.CBCCL;

public class CbcRow implements Row {
    private final LayoutInflater inflater;
    public final Context context;
    CBCCL cbcCL;

    /**
     * Only stores the references; no view work happens until getView.
     */
    public CbcRow(LayoutInflater inflater, Context context, CBCCL cbcCL ) {
        this.inflater = inflater;
        this.context = context;
        this.cbcCL = cbcCL;

    }

    /**
     * Swaps the record shown; views returned earlier keep their old text, and the next getView
     * call shows the new values.
     */
    public void SetPatientCL(CBCCL cbcCL){
        this.cbcCL=cbcCL;
    }

    @Override
    public View getView(View convertView) {

        // convertView is ignored, so each call builds a fresh layout with new lookups rather than
        // reusing a recycled row; row starts null and is set to the inflated group before
        // returning.
        View row=null;
        ViewGroup viewGroup =(ViewGroup) inflater.inflate(
                          R.layout.items_cbc, null);
        // The lookups are matched to the constructor's parameters purely by position, so the order
        // here must follow the parameter list exactly; swapping two lines binds a value to the
        // wrong label without any error, since every view is cast to the same TextView type.
        ViewHolder viewHolder =	new ViewHolder(
                                               (TextView) viewGroup
                                         .findViewById(R.id.textViewHaemoglobin),
                                               (TextView) viewGroup
                                         .findViewById(R.id.textViewHematocrit),
                                               (TextView) viewGroup
                                         .findViewById(R.id.textViewRBCcount),
                                               (TextView) viewGroup
                                         .findViewById(R.id.textViewWBCCount),
                                               (TextView) viewGroup
                                         .findViewById(R.id.textViewNeutrophils),
                                               (TextView) viewGroup
                                         .findViewById(R.id.textViewLymphocyte),
                                               (TextView) viewGroup
                                            .findViewById(R.id.textViewMonocytes),
                                               (TextView) viewGroup
                                            .findViewById(R.id.textViewEosinophils),
                                               (TextView) viewGroup
                               .findViewById(R.id.textViewMeanCorpusularVolume),
                                               (TextView) viewGroup
                                          .findViewById(R.id.textViewPlateletCount),
                                               (TextView) viewGroup
                                                 .findViewById(R.id.textViewESR),
                                               (TextView) viewGroup
                                            .findViewById(R.id.textViewBasophils),
                                               (TextView) viewGroup
                       .findViewById(R.id.textViewMeanCorpuscularHemoglobin),
                                               (TextView) viewGroup
                                           .findViewById(R.id.textViewDiarhhoea),
                                               (TextView) viewGroup
                 .findViewById(R.id.textViewRedCellDistributionWidth),
                                               (TextView) viewGroup
                                          .findViewById(R.id.textViewComments));


                // The holder is tagged onto the view the same way other rows read recycled holders
                // back, though this method never reads it.
                viewGroup.setTag(viewHolder);
                row = viewGroup;


            // String.valueOf accepts any field type, so a numeric field is shown in Java's default
            // text form and a String field as it is, with no units or rounding added.
            viewHolder.textViewHaemoglobin.setText(String.valueOf(cbcCL.Hemoglobin));

            viewHolder.textViewHematocrit.setText(String.valueOf(cbcCL.Hematocrit));

            viewHolder.textViewRBCcount.setText(String.valueOf(cbcCL.RBCcount ));

            viewHolder.textViewWBCCount.setText(String.valueOf(cbcCL.WBCcount));

            viewHolder.textViewNeutrophils.setText(String.valueOf(cbcCL.Neutrophils));

            viewHolder.textViewLymphocyte.setText(  String.valueOf(cbcCL.Lymphoctye));

            viewHolder.textViewMonocytes.setText(String.valueOf(cbcCL.Monocytes));

            viewHolder.textViewEosinophils.setText(String.valueOf(cbcCL.Eosinophil));

            viewHolder.textViewMeanCorpusularVolume.setText(String.valueOf(cbcCL.MeanCorpusularVolume));

            viewHolder.textViewPlateletCount.setText(String.valueOf(cbcCL.PlateletsCount));

            viewHolder.textViewESR.setText(String.valueOf(cbcCL.ESR));

            viewHolder.textViewBasophils.setText(String.valueOf(cbcCL.Basophils));

            viewHolder.textViewMeanCorpuscularHemoglobin.setText(String.valueOf(cbcCL.MeanCorpuscularHemoglobin));

            viewHolder.textViewRedCellDistributionWidth.setText(String.valueOf(cbcCL.RedCellDistributionWidth));

            viewHolder.textViewComments.setText(String.valueOf(cbcCL.comments));


        return row;
    }

    @Override
    public int getViewType() {
        // The ordinal of CBC_ROW is what an adapter sees as this row's type, so reordering the
        // RowType constants changes the number returned here.
        return RowType.CBC_ROW.ordinal();
    }


    /**
     * Caches the inflated layout's TextViews so each field is set without a further lookup.
     */
    private class ViewHolder {
        final TextView textViewHaemoglobin;
        final TextView textViewHematocrit;
        final TextView textViewRBCcount;
        final TextView textViewWBCCount;
        final TextView textViewNeutrophils;
        final TextView textViewLymphocyte;
        final TextView textViewMonocytes;
        final TextView textViewEosinophils;
        final TextView textViewMeanCorpusularVolume;
        final TextView textViewPlateletCount;
        final TextView textViewESR;
        final TextView textViewBasophils;
        final TextView textViewMeanCorpuscularHemoglobin;
        final TextView textViewRedCellDistributionWidth;
        final TextView textViewComments;


        /**
         * Parameter order is the contract for the lookups in getView; each assignment copies one
         * parameter into the field of the same name.
         */
        public ViewHolder(TextView textViewHaemoglobin,TextView textViewHematocrit,TextView textViewRBCcount,
                          TextView textViewWBCCount,TextView textViewNeutrophils,TextView textViewLymphocyte,
                          TextView textViewMonocytes,TextView textViewEosinophils,TextView textViewMeanCorpusularVolume,
                          TextView textViewPlateletCount, TextView textViewESR, TextView textViewBasophils,
                          TextView textViewMeanCorpuscularHemoglobin,TextView textViewDiarhhoea,
                          TextView textViewRedCellDistributionWidth,TextView textViewComments) {
            this.textViewHaemoglobin=textViewHaemoglobin;
            this.textViewHematocrit=textViewHematocrit;
            this.textViewRBCcount=textViewRBCcount;
            this.textViewWBCCount=textViewWBCCount;
            this.textViewNeutrophils=textViewNeutrophils;
            this.textViewLymphocyte=textViewLymphocyte;
            this.textViewMonocytes=textViewMonocytes;
            this.textViewEosinophils=textViewEosinophils;
            this.textViewMeanCorpusularVolume=textViewMeanCorpusularVolume;
            this.textViewPlateletCount=textViewPlateletCount;
            this.textViewESR=textViewESR;
            this.textViewBasophils=textViewBasophils;
            this.textViewMeanCorpuscularHemoglobin=textViewMeanCorpuscularHemoglobin;
            this.textViewRedCellDistributionWidth=textViewRedCellDistributionWidth;
            this.textViewComments=textViewComments;


        }

    }

}
