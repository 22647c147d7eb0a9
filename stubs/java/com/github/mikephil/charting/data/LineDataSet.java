// Stand-in for com.github.mikephil.charting.data.LineDataSet (MPAndroidChart 2.x, a renderer: not rebuilt): a line series.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;

public class LineDataSet extends DataSet<Entry> {
    public LineDataSet(ArrayList<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setLineWidth(float width) {}

    public void setCircleSize(float size) {}

    public void setCircleColor(int color) {}

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {}

    /**
     * The formatter is never kept or called, whereas MPAndroidChart uses it for the value labels.
     */
    public void setValueFormatter(ValueFormatter formatter) {}
}
