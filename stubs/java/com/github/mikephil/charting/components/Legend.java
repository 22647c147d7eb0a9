// Stand-in for com.github.mikephil.charting.components.Legend (MPAndroidChart 2.x, a renderer: not rebuilt).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
