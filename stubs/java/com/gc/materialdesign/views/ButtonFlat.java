// Stand-in for com.gc.materialdesign.views.ButtonFlat (navasmdc MaterialDesignLibrary): a borderless button.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

public class ButtonFlat extends Button {
    public ButtonFlat(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0);
    }
}
