// Stand-in for com.github.mikephil.charting.data.DataSet (MPAndroidChart 2.x, a renderer: not rebuilt): a labelled series of entries; its look is
// accepted and ignored.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class DataSet<T extends Entry> {
    private final List<T> mYVals;
    private final String mLabel;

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

    public void setColor(int color) {}

    public void setDrawValues(boolean enabled) {}
}
