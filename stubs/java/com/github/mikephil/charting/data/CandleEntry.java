// Stand-in for com.github.mikephil.charting.data.CandleEntry (MPAndroidChart 2.x): high and low at an x index
// (open and close are not kept: nothing draws them); its value is the middle of high and low.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    private final float mHigh, mLow;

    public CandleEntry(int xIndex, float high, float low, float open, float close) {
        super((high + low) / 2f, xIndex);
        mHigh = high;
        mLow = low;
    }

    public float getHigh() {
        return mHigh;
    }

    public float getLow() {
        return mLow;
    }
}
