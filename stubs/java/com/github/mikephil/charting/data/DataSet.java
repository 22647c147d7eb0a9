// Stand-in for com.github.mikephil.charting.data.DataSet (MPAndroidChart 2.x): a labelled series of entries
// with its colour.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public abstract class DataSet<T extends Entry> {
    private final List<T> mYVals;
    private final String mLabel;
    private int mColor = Color.rgb(140, 234, 255);
    private boolean mDrawValues = true;

    public DataSet(List<T> yVals, String label) {
        mYVals = yVals;
        mLabel = label;
    }

    public List<T> getYVals() {
        return mYVals;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T e : mYVals) min = Math.min(min, low(e));
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T e : mYVals) max = Math.max(max, high(e));
        return max;
    }

    protected float low(T e) {
        return e.getVal();
    }

    protected float high(T e) {
        return e.getVal();
    }
}
