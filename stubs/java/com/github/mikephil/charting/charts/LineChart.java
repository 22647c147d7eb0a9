// Stand-in for com.github.mikephil.charting.charts.LineChart (MPAndroidChart 2.x): draws each LineDataSet as a
// line through its points, with circles and, if enabled, the formatted values.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (LineDataSet set : mData.getDataSets()) {
            Path path = new Path();
            for (Entry e : set.getYVals()) {
                if (!isDrawn(e.getXIndex())) continue;
                if (path.isEmpty()) path.moveTo(px(e.getXIndex()), py(e.getVal()));
                else path.lineTo(px(e.getXIndex()), py(e.getVal()));
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setColor(set.getColor());
            mPaint.setPathEffect(set.getDashPathEffect());
            canvas.drawPath(path, mPaint);
            mPaint.setPathEffect(null);
            mPaint.setStyle(Paint.Style.FILL);
            float radius = dp(set.getCircleSize());
            for (Entry e : set.getYVals()) {
                if (!isDrawn(e.getXIndex())) continue;
                float x = px(e.getXIndex()), y = py(e.getVal());
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, radius, mPaint);
                if (!set.isDrawValuesEnabled()) continue;
                mPaint.setColor(set.getColor());
                String text = set.getValueFormatter() == null ? String.valueOf(e.getVal())
                        : set.getValueFormatter().getFormattedValue(e.getVal());
                canvas.drawText(text, x, y - radius - dp(3), mPaint);
            }
        }
    }
}
