/*
 * Draws a line chart of patient weight across visits inside a single list row. getView inflates
 * item_linechart when there is no view to reuse, keeps the LineChart in a ViewHolder tag, and
 * reconfigures its axes and interaction on every call. generateDataLine builds the data from the
 * visit list passed to the constructor, and getView either sets that data or clears the chart when
 * nothing is returned. Because each call re-applies the full setup and restarts the animation, a
 * recycled chart never keeps settings from a previous bind.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

import elletix.coddleonline.R;
import elletix.coddleonline.database.VisitsCL;
import elletix.coddleonline.utility.IntegerValueFormatter;
import elletix.coddleonline.utility.Utility;

public class LinechartRow implements Row {
    private final LayoutInflater inflater;
    public final Context context;
    /**
     * Visits to plot, in list order; a null or empty list yields no chart data.
     */
    ArrayList<VisitsCL> visitsCLs;
    /**
     * Holder of the most recently bound view, reassigned on each getView call.
     */
    ViewHolder holder;

    public LinechartRow(LayoutInflater inflater, Context context, ArrayList<VisitsCL> visitsCLs) {
        this.inflater = inflater;
        this.context = context;
        this.visitsCLs = visitsCLs;
    }


    @Override
    public int getViewType() {
        return RowType.LINECHART_ROW.ordinal();
    }

    @Override
    public View getView(View convertView) {
        View view = convertView;

        if (convertView == null) {
            view = (ViewGroup) inflater.inflate(R.layout.item_linechart, null);
            holder = new ViewHolder((LineChart) view.findViewById(R.id.linechart));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The chart is reconfigured on every bind rather than only at inflation, so the same
        // settings apply to new and recycled charts alike.
        holder.lineChart.setDescription("");
        holder.lineChart.getXAxis().setDrawAxisLine(false);
        holder.lineChart.setDrawGridBackground(false);
        holder.lineChart.setHighlightEnabled(true);
        holder.lineChart.setPinchZoom(false);
        XAxis xAxis = holder.lineChart.getXAxis();
        xAxis.setDrawAxisLine(true);
        xAxis.setTextSize(9f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setSpaceBetweenLabels(1);
        xAxis.setAvoidFirstLastClipping(true);
        int y = xAxis.mLabelWidth;
        Log.e("width", "xlablewidth" + y);

        // The left axis is capped at 200 with five labels; the right axis is disabled further
        // down, so only this axis carries values.
        YAxis leftAxis = holder.lineChart.getAxisLeft();
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setAxisMaxValue(200f);
        leftAxis.setLabelCount(5);

        // A null result means there are no visits, so the chart is cleared rather than showing
        // stale data from an earlier bind.
        LineData cd = generateDataLine();
        if (cd == null) {
            holder.lineChart.clear();
        } else {
            holder.lineChart.setData(cd);
        }
        holder.lineChart.enableScroll();

        // The left axis is not forced to start at zero, and auto-scaling is enabled below, so the
        // visible range follows the plotted weights within the 200 cap.
        holder.lineChart.getAxisLeft().setStartAtZero(false);
        holder.lineChart.setTouchEnabled(true);
        holder.lineChart.setDragEnabled(true);
        holder.lineChart.setScaleEnabled(true);
        holder.lineChart.getAxisRight().setEnabled(false);
        // Runs a one-second horizontal animation each time the row is bound.
        holder.lineChart.animateX(1000);
        holder.lineChart.setNoDataText("");
        holder.lineChart.setNoDataTextDescription("No Data available for Weight.");
        holder.lineChart.setAutoScaleMinMaxEnabled(true);
        return view;
    }

    /**
     * Builds one dataset where each visit becomes a point at its list index with its weight as the
     * value, labelled by its formatted date. For three visits, the points sit at x 0, 1 and 2, and
     * the x labels are the three dates in the same order. Returns null when the list is null or
     * empty.
     */
    private LineData generateDataLine() {
        LineData data = null;
        if (visitsCLs != null && visitsCLs.size() != 0) {
            ArrayList<Entry> e1 = new ArrayList<>();
            ArrayList<String> xvals = new ArrayList<>();
            for (int i = 0; i < visitsCLs.size(); i++) {
                // The entry's x position is the loop index, so point order and label order both
                // follow visitsCLs.
                e1.add(new Entry(Float.valueOf(visitsCLs.get(i)._Weight), i));
                xvals.add(Utility.GetFormatedDateTime(visitsCLs.get(i)._Date));
            }
            LineDataSet d1 = new LineDataSet(e1, "Weight (kg)");
            d1.setLineWidth(1.75f);
            d1.setCircleSize(5f);
            d1.setCircleColor(Color.parseColor("#00CC00"));
            d1.setColor(Color.parseColor("#00CC00"));
            // The line is dashed with 10-unit dashes and 5-unit gaps, starting at phase 0.
            d1.enableDashedLine(10f, 5f, 0f);
            d1.setDrawValues(true);
            // Point values are drawn on the chart and formatted by IntegerValueFormatter.
            d1.setValueFormatter(new IntegerValueFormatter(0));

            ArrayList<LineDataSet> sets = new ArrayList<>();
            sets.add(d1);
            data = new LineData(xvals, sets);
        }
        return data;
    }

    private class ViewHolder {
        final LineChart lineChart;

        public ViewHolder(LineChart lineChart) {
            this.lineChart = lineChart;
        }
    }
}
