// Stand-in for com.github.mikephil.charting.data.LineData (MPAndroidChart 2.x): the data of a LineChart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class LineData extends ChartData<LineDataSet> {
    public LineData(ArrayList<String> xVals, ArrayList<LineDataSet> dataSets) {
        super(xVals, dataSets);
    }
}
