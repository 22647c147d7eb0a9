// Stand-in for com.rengwuxian.materialedittext.MaterialSpinner (a material spinner with a hint, kept in the
// MaterialEditText package): a Spinner whose hint is entry 0, followed by the adapter's items, and whose
// floating label is drawn above a chosen item.
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;

public class MaterialSpinner extends Spinner {
    private String hint, floatingLabelText;
    private SpinnerAdapter items;
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        items = adapter;
        if (hint == null || adapter == null) {
            super.setAdapter(adapter);
            return;
        }
        ArrayList<Object> list = new ArrayList<>();
        list.add(hint);
        for (int i = 0; i < adapter.getCount(); i++) list.add(adapter.getItem(i));
        ArrayAdapter<Object> withHint = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, list);
        withHint.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        super.setAdapter(withHint);
    }

    /** The hint becomes position 0; the items move one place down. */
    public void setHint(String hint) {
        this.hint = hint;
        if (items != null) setAdapter(items);
    }

    /** Label shown above the spinner once an item other than the hint is chosen; empty for none. */
    public void setFloatingLabelText(String text) {
        floatingLabelText = text;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        String label = floatingLabelText != null ? floatingLabelText : hint;
        if (label != null && !label.isEmpty() && (hint == null || getSelectedItemPosition() > 0))
            canvas.drawText(label, getPaddingLeft(), labelPaint.getTextSize(), labelPaint);
    }
}
