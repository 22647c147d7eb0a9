// Stand-in for com.github.mikephil.charting.charts.CandleStickChart (MPAndroidChart 2.x): draws each CandleEntry
// as a shadow line from low to high and a body from open to close, coloured by whether it rises or falls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;

public class CandleStickChart extends BarLineChartBase<CandleData> {
    public CandleStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = (px(1) - px(0)) * 0.4f;
        for (CandleDataSet set : mData.getDataSets()) {
            for (CandleEntry e : set.getYVals()) {
                if (!isDrawn(e.getXIndex())) continue;
                float x = px(e.getXIndex());
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp(set.getShadowWidth()));
                mPaint.setColor(set.getShadowColor());
                canvas.drawLine(x, py(e.getHigh()), x, py(e.getLow()), mPaint);
                boolean rising = e.getClose() > e.getOpen();
                mPaint.setColor(rising ? set.getIncreasingColor() : set.getDecreasingColor());
                mPaint.setStyle(rising ? set.getIncreasingPaintStyle() : set.getDecreasingPaintStyle());
                canvas.drawRect(x - half, py(Math.max(e.getOpen(), e.getClose())), x + half,
                        py(Math.min(e.getOpen(), e.getClose())), mPaint);
                if (!set.isDrawValuesEnabled()) continue;
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor());
                canvas.drawText(String.valueOf(e.getHigh()), x, py(e.getHigh()) - dp(3), mPaint);
            }
        }
    }
}
