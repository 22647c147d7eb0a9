// Stand-in for com.github.mikephil.charting.data.CandleDataSet (MPAndroidChart 2.x): a candle series with its
// shadow (high-low line) and body settings; a candle rises when close is above open.
package com.github.mikephil.charting.data;

import android.graphics.Paint;

import java.util.ArrayList;

public class CandleDataSet extends DataSet<CandleEntry> {
    private int mShadowColor, mIncreasingColor, mDecreasingColor;
    private float mShadowWidth = 3f;
    private Paint.Style mIncreasingPaintStyle = Paint.Style.STROKE, mDecreasingPaintStyle = Paint.Style.FILL;

    public CandleDataSet(ArrayList<CandleEntry> yVals, String label) {
        super(yVals, label);
        mShadowColor = mIncreasingColor = mDecreasingColor = getColor();
    }

    @Override
    protected float low(CandleEntry e) {
        return e.getLow();
    }

    @Override
    protected float high(CandleEntry e) {
        return e.getHigh();
    }

    public int getShadowColor() {
        return mShadowColor;
    }

    public void setShadowColor(int color) {
        mShadowColor = color;
    }

    /** Width of the shadow line, in dp. */
    public float getShadowWidth() {
        return mShadowWidth;
    }

    public void setShadowWidth(float width) {
        mShadowWidth = width;
    }

    public int getIncreasingColor() {
        return mIncreasingColor;
    }

    public void setIncreasingColor(int color) {
        mIncreasingColor = color;
    }

    public int getDecreasingColor() {
        return mDecreasingColor;
    }

    public void setDecreasingColor(int color) {
        mDecreasingColor = color;
    }

    public Paint.Style getIncreasingPaintStyle() {
        return mIncreasingPaintStyle;
    }

    public void setIncreasingPaintStyle(Paint.Style style) {
        mIncreasingPaintStyle = style;
    }

    public Paint.Style getDecreasingPaintStyle() {
        return mDecreasingPaintStyle;
    }

    public void setDecreasingPaintStyle(Paint.Style style) {
        mDecreasingPaintStyle = style;
    }
}
