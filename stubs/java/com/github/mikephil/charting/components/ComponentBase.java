// Stand-in for com.github.mikephil.charting.components.ComponentBase (MPAndroidChart 2.x, a renderer: not rebuilt): a chart part whose settings are
// accepted and ignored.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    public void setEnabled(boolean enabled) {}

    public void setTextSize(float size) {}

    public void setTextColor(int color) {}
}
