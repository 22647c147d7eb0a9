// Stand-in for com.github.mikephil.charting.charts.LineChart (MPAndroidChart 2.x, a renderer: not rebuilt): keeps its LineData.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;

public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
