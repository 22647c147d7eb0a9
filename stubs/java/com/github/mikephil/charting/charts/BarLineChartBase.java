// Stand-in for com.github.mikephil.charting.charts.BarLineChartBase (MPAndroidChart 2.x): a chart view that keeps
// the data it is given (getData) and draws it between its left y axis labels and its x labels, with legend
// and description; while it has no data it shows the no-data text and its description line.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<?>> extends View {
    protected T mData;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Share of the x range drawn; animateX runs it from 0 to 1. */
    protected float mPhaseX = 1f;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(), mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private String mDescription = "", mNoDataText = "No chart data available.", mNoDataTextDescription;
    private boolean mDrawGridBackground = true, mPinchZoom, mTouchEnabled = true, mDragEnabled = true,
            mScaleEnabled = true, mHighlightEnabled = true, mAutoScaleMinMax;
    private float mYMin, mYRange = 1f, mLeft, mTop, mRight, mBottom;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        invalidate();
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

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        mAutoScaleMinMax = enabled;
    }

    /** Lets the parent (a list) take over vertical drags again. */
    public void enableScroll() {
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
    }

    /** Draws the data from left to right over the given time. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    protected abstract void drawData(Canvas canvas);

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected int xCount() {
        return Math.max(1, mData.getXVals().size());
    }

    /** Whether the entry at this x index is inside the drawn (animated) share. */
    protected boolean isDrawn(int xIndex) {
        return xIndex < Math.ceil(xCount() * mPhaseX);
    }

    protected float px(int xIndex) {
        return mLeft + (xIndex + 0.5f) * (mRight - mLeft) / xCount();
    }

    /** Values above the axis maximum land above the plot area. */
    protected float py(float value) {
        return mBottom - (value - mYMin) / mYRange * (mBottom - mTop);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float text = dp(10);
        mPaint.setTextSize(text);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);
        mPaint.setPathEffect(null);
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (mData == null) {
            mPaint.setColor(Color.GRAY);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            if (mNoDataTextDescription != null)
                canvas.drawText(mNoDataTextDescription, getWidth() / 2f, getHeight() / 2f + text * 1.5f, mPaint);
            return;
        }
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (DataSet<?> set : mData.getDataSets()) {
            min = Math.min(min, set.getYMin());
            max = Math.max(max, set.getYMax());
        }
        if (mAxisLeft.isStartAtZero()) min = Math.min(0f, min);
        if (!Float.isNaN(mAxisLeft.getAxisMaxValue())) max = mAxisLeft.getAxisMaxValue();
        mYMin = min;
        mYRange = max > min ? max - min : 1f;
        boolean yLabels = mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled();
        mLeft = yLabels ? mPaint.measureText(String.valueOf(Math.round(max))) + dp(8) : dp(4);
        mRight = getWidth() - dp(4);
        mTop = dp(8);
        mBottom = getHeight() - dp(4) - (mXAxis.isEnabled() ? dp(mXAxis.getTextSize()) + dp(4) : 0)
                - (mLegend.isEnabled() ? text * 1.5f : 0);
        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mLeft, mTop, mRight, mBottom, mPaint);
        }
        if (yLabels) {
            mPaint.setColor(mAxisLeft.getTextColor());
            mPaint.setTextAlign(Paint.Align.RIGHT);
            int n = Math.max(2, mAxisLeft.getLabelCount());
            for (int i = 0; i < n; i++) {
                float v = mYMin + mYRange * i / (n - 1);
                canvas.drawText(String.valueOf(Math.round(v)), mLeft - dp(4), py(v), mPaint);
            }
        }
        if (mXAxis.isEnabled()) drawXAxis(canvas);
        if (mLegend.isEnabled()) drawLegend(canvas, text);
        if (!mDescription.isEmpty()) {
            mPaint.setColor(Color.BLACK);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            mPaint.setTextSize(text);
            canvas.drawText(mDescription, mRight, getHeight() - dp(4), mPaint);
        }
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(text);
        drawData(canvas);
    }

    private void drawXAxis(Canvas canvas) {
        mPaint.setColor(mXAxis.getTextColor());
        if (mXAxis.isDrawAxisLineEnabled()) canvas.drawLine(mLeft, mBottom, mRight, mBottom, mPaint);
        if (mXAxis.isDrawGridLinesEnabled())
            for (int i = 0; i < xCount(); i++) canvas.drawLine(px(i), mTop, px(i), mBottom, mPaint);
        mPaint.setTextSize(dp(mXAxis.getTextSize()));
        List<String> labels = mData.getXVals();
        for (String label : labels) mXAxis.mLabelWidth = Math.max(mXAxis.mLabelWidth, (int) mPaint.measureText(label));
        for (int i = 0; i < labels.size(); i += mXAxis.getSpaceBetweenLabels() + 1) {
            float x = px(i), half = mPaint.measureText(labels.get(i)) / 2f;
            // Keeps the first and last labels inside the view.
            if (mXAxis.isAvoidFirstLastClippingEnabled()) x = Math.max(half, Math.min(getWidth() - half, x));
            canvas.drawText(labels.get(i), x, mBottom + mPaint.getTextSize() + dp(2), mPaint);
        }
    }

    private void drawLegend(Canvas canvas, float text) {
        float x = mLeft, y = getHeight() - dp(4);
        mPaint.setTextSize(text);
        mPaint.setTextAlign(Paint.Align.LEFT);
        for (DataSet<?> set : mData.getDataSets()) {
            mPaint.setColor(set.getColor());
            canvas.drawRect(x, y - text, x + text, y, mPaint);
            mPaint.setColor(mLegend.getTextColor());
            canvas.drawText(set.getLabel(), x + text * 1.5f, y, mPaint);
            x += text * 3f + mPaint.measureText(set.getLabel());
        }
    }
}
