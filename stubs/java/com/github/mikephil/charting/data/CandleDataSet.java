// Stand-in for com.github.mikephil.charting.data.CandleDataSet (MPAndroidChart 2.x, a renderer: not rebuilt): a candle series.
package com.github.mikephil.charting.data;

import android.graphics.Paint;

import java.util.ArrayList;

public class CandleDataSet extends DataSet<CandleEntry> {
    public CandleDataSet(ArrayList<CandleEntry> yVals, String label) {
        super(yVals, label);
    }

    /**
     * Colours and styles are dropped, whereas MPAndroidChart keeps them to draw the candles.
     */
    public void setShadowColor(int color) {}

    public void setShadowWidth(float width) {}

    public void setIncreasingColor(int color) {}

    public void setIncreasingPaintStyle(Paint.Style style) {}

    public void setDecreasingColor(int color) {}

    public void setDecreasingPaintStyle(Paint.Style style) {}
}
