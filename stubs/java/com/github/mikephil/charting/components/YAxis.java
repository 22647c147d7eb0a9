// Stand-in for com.github.mikephil.charting.components.YAxis (MPAndroidChart 2.x, a renderer: not rebuilt).
package com.github.mikephil.charting.components;

/**
 * Its settings are dropped, whereas MPAndroidChart's YAxis keeps them for drawing.
 */
public class YAxis extends ComponentBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART }

    public void setAxisMaxValue(float max) {}

    public void setLabelCount(int count) {}

    public void setStartAtZero(boolean startAtZero) {}

    public void setDrawLabels(boolean enabled) {}

    public void setPosition(YAxisLabelPosition position) {}
}
