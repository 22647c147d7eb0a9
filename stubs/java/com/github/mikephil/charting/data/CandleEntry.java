// Stand-in for com.github.mikephil.charting.data.CandleEntry (MPAndroidChart 2.x): high, low, open and close at
// an x index; its value is the middle of high and low.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    private final float mHigh, mLow, mOpen, mClose;

    public CandleEntry(int xIndex, float high, float low, float open, float close) {
        super((high + low) / 2f, xIndex);
        mHigh = high;
        mLow = low;
        mOpen = open;
        mClose = close;
    }

    public float getHigh() {
        return mHigh;
    }

    public float getLow() {
        return mLow;
    }

    public float getOpen() {
        return mOpen;
    }

    public float getClose() {
        return mClose;
    }
}
