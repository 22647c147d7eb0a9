// Stand-in for com.github.mikephil.charting.components.XAxis (MPAndroidChart 2.x): the x labels, drawn under the
// chart; mLabelWidth is the widest label's width in pixels, measured when drawn.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
    public enum XAxisPosition { BOTTOM }

    public int mLabelWidth = 1;
    private boolean mDrawAxisLine = true, mDrawGridLines = true, mAvoidFirstLastClipping;
    private int mSpaceBetweenLabels = 4;
    private XAxisPosition mPosition = XAxisPosition.BOTTOM;

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return mAvoidFirstLastClipping;
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
        mAvoidFirstLastClipping = enabled;
    }

    /** Number of labels left out between two drawn ones. */
    public int getSpaceBetweenLabels() {
        return mSpaceBetweenLabels;
    }

    public void setSpaceBetweenLabels(int characters) {
        mSpaceBetweenLabels = characters;
    }

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }
}
