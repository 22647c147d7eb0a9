/*
 * Draws a candlestick chart of blood pressure across visits. getView inflates item_candlechart on
 * first use or reuses the chart from the recycled view's tag, reapplies axis, zoom and legend
 * settings on every call, then hands the chart whatever Getdata builds from the visit list.
 * Getdata turns each visit with both readings present into one candle spanning diastolic to
 * systolic, labelled with the visit's formatted date; with no visits at all it returns null and
 * the chart is cleared.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;

import java.util.ArrayList;

import elletix.coddleonline.R;
import elletix.coddleonline.database.VisitsCL;
import elletix.coddleonline.utility.Utility;

public class CandleChartRow implements Row {
    private final LayoutInflater inflater;
    public final Context context;
    /**
     * Reassigned on every getView call, so it always points at the holder of the view bound most
     * recently.
     */
    ViewHolder holder;
    ArrayList<VisitsCL>  visitsCLs;

    public CandleChartRow(LayoutInflater inflater, Context context, ArrayList<VisitsCL> listVisitsCLs) {
        this.inflater = inflater;
        this.context = context;
        this.visitsCLs = listVisitsCLs;
    }

    @Override
    public View getView(View convertView) {

        if (convertView == null) {
            ViewGroup viewGroup = (ViewGroup) inflater.inflate(
                    R.layout.item_candlechart, null);

             holder = new ViewHolder(
                     (CandleStickChart) viewGroup.findViewById(R.id.candlechart));

            viewGroup.setTag(holder);
            convertView = viewGroup;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.candleStickChart.setDescription("");
        holder.candleStickChart.setPinchZoom(true);
        holder.candleStickChart.getXAxis().setDrawGridLines(false);
        holder.candleStickChart.setDrawGridBackground(false);
        holder.candleStickChart.enableScroll();
        // Lets the left axis minimum follow the data instead of being pinned to zero, while the
        // maximum is fixed at 200 below.
        holder.candleStickChart.getAxisLeft().setStartAtZero(false);

        XAxis xAxis = holder.candleStickChart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setSpaceBetweenLabels(1);
        xAxis.setAvoidFirstLastClipping(true);

        holder.candleStickChart.getAxisRight().setEnabled(false);
        YAxis leftAxis = holder.candleStickChart.getAxisLeft();
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setAxisMaxValue(200f);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        holder.candleStickChart.getAxisLeft().setDrawLabels(true);

        Legend legend = holder.candleStickChart.getLegend();
        legend.setEnabled(true);

        CandleData data = Getdata();

        // Null only comes back for a null or empty list; clear removes any earlier data so the
        // no-data text can show. A list whose visits are all skipped still yields a data object
        // with an empty set.
        if (data == null) {
            holder.candleStickChart.clear();
        } else {
            holder.candleStickChart.setData(data);
        }

        holder.candleStickChart.setNoDataText("");
        holder.candleStickChart.setNoDataTextDescription("No Data available for Blood Pressure.");
        return convertView;
    }

    @Override
    public int getViewType() {
        return RowType.CANDLECHART_ROW.ordinal();
    }


        private class ViewHolder {
            final CandleStickChart candleStickChart;
            public ViewHolder(CandleStickChart candleStickChart) {
                this.candleStickChart = candleStickChart;
            }
        }

    private CandleData Getdata() {
        if (visitsCLs == null || visitsCLs.size() == 0) {
            return null;
        }
        ArrayList<CandleEntry> yVals1 = new ArrayList<CandleEntry>();  // Y Value
        ArrayList<String> xVals = new ArrayList<String>();
        // The CandleEntry built below passes systolic as both high and open and diastolic as both
        // low and close, so each candle body spans exactly from diastolic to systolic.
        for (int i = 0; i < visitsCLs.size(); i++)
        {
            if (visitsCLs.get(i)._BPSystolic.toString().isEmpty())
            {
                continue;
            }
            if (visitsCLs.get(i)._BPDiastolic.toString().isEmpty())
            {
                continue;
            }
            // x index points at the date label added right after
            yVals1.add(new CandleEntry(xVals.size(),Float.valueOf(visitsCLs.get(i)._BPSystolic), Float.valueOf(visitsCLs.get(i)._BPDiastolic), Float.valueOf(visitsCLs.get(i)._BPSystolic), Float.valueOf(visitsCLs.get(i)._BPDiastolic)));
            // Labels are appended only for kept visits, so with visits A, B and C where B lacks a
            // systolic value, A gets x 0 and label 0, C gets x 1 and label 1, and B leaves no gap.
            xVals.add( Utility.GetFormatedDateTime(visitsCLs.get(i)._Date));
        }

      /*
         * Here we set some properties for the candle body
         * - "setDecreasingColor" sets the fill-color for descending candles
         * - "setDecreasingPaintStyle" sets the style for the body when descending
         * - "setIncreasingColor" sets the fill-color for ascending candles
         * - "setIncreasingPaintStyle" sets the style for the body when ascending
         * - "setShadowWidth" sets the width of the shadow (high-low) line in pixels
         */
        CandleDataSet set1 = new CandleDataSet(yVals1, "Blood Pressure (mmHg)");
        set1.setShadowColor(Color.DKGRAY);
        set1.setShadowWidth(0.7f);
        // Decreasing and increasing candles share one colour and fill style, so a candle looks the
        // same whichever way open and close compare.
        set1.setDecreasingColor(Color.parseColor("#7f8da9"));
        set1.setDecreasingPaintStyle(Paint.Style.FILL);
        set1.setIncreasingColor(Color.parseColor("#7f8da9"));
        set1.setIncreasingPaintStyle(Paint.Style.FILL);
        set1.setDrawValues(true);
        set1.setColor(Color.parseColor("#7f8da9"));

        // The label list and the entry list have the same length, one label per candle.
        return new CandleData(xVals, set1);
    }



}
