// Stand-in for com.github.mikephil.charting.data.LineDataSet (MPAndroidChart 2.x): a line series with its line,
// circle and value-text settings.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;

public class LineDataSet extends DataSet<Entry> {
    private float mLineWidth = 1f, mCircleSize = 4f;
    private int mCircleColor = Color.rgb(140, 234, 255);
    private DashPathEffect mDashPathEffect;
    private ValueFormatter mValueFormatter;

    public LineDataSet(ArrayList<Entry> yVals, String label) {
        super(yVals, label);
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    /** Radius of the circles, in dp. */
    public float getCircleSize() {
        return mCircleSize;
    }

    public void setCircleSize(float size) {
        mCircleSize = size;
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public DashPathEffect getDashPathEffect() {
        return mDashPathEffect;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }
}
