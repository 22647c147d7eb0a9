// Stand-in for com.github.mikephil.charting.components.XAxis (MPAndroidChart 2.x, a renderer: not rebuilt): mLabelWidth is the labels' width in pixels,
// 1 while nothing is drawn.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
    public enum XAxisPosition { BOTTOM }

    public int mLabelWidth = 1;

    public void setDrawAxisLine(boolean enabled) {}

    public void setDrawGridLines(boolean enabled) {}

    public void setAvoidFirstLastClipping(boolean enabled) {}

    public void setSpaceBetweenLabels(int characters) {}

    public void setPosition(XAxisPosition position) {}
}
