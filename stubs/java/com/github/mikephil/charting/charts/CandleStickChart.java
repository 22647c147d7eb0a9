// Stand-in for com.github.mikephil.charting.charts.CandleStickChart (MPAndroidChart 2.x, a renderer: not rebuilt): keeps its CandleData.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CandleData;

public class CandleStickChart extends BarLineChartBase<CandleData> {
    public CandleStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
