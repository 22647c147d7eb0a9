// Stand-in for com.github.mikephil.charting.charts.BarLineChartBase (MPAndroidChart 2.x, a renderer: not rebuilt): a plain view that keeps the data it
// is given (getData) and its axes and legend; it draws nothing, and its look-and-feel settings are accepted and ignored.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

public abstract class BarLineChartBase<T extends ChartData<?>> extends View {
    private T mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(), mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only keeps the reference, whereas MPAndroidChart's setData also works out the axis ranges
     * from the data and redraws the chart.
     */
    public void setData(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(String description) {}

    public void setNoDataText(String text) {}

    public void setNoDataTextDescription(String text) {}

    public void setDrawGridBackground(boolean enabled) {}

    public void setHighlightEnabled(boolean enabled) {}

    public void setPinchZoom(boolean enabled) {}

    public void setTouchEnabled(boolean enabled) {}

    public void setDragEnabled(boolean enabled) {}

    public void setScaleEnabled(boolean enabled) {}

    public void setAutoScaleMinMaxEnabled(boolean enabled) {}

    public void enableScroll() {}

    public void animateX(int durationMillis) {}
}
