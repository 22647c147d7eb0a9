// Stand-in for com.github.mikephil.charting.components.YAxis (MPAndroidChart 2.x): the value range of a chart
// (from 0 or the lowest value, to the highest value or a fixed maximum) and its labels.
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART }

    private float mAxisMaxValue = Float.NaN;
    private boolean mStartAtZero = true, mDrawLabels = true;
    private int mLabelCount = 6;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;

    /** NaN while the maximum follows the data. */
    public float getAxisMaxValue() {
        return mAxisMaxValue;
    }

    public void setAxisMaxValue(float max) {
        mAxisMaxValue = max;
    }

    public boolean isStartAtZero() {
        return mStartAtZero;
    }

    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setLabelCount(int count) {
        mLabelCount = count;
    }

    public void setPosition(YAxisLabelPosition position) {
        mPosition = position;
    }
}
