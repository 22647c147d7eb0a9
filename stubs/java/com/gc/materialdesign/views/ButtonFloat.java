// Stand-in for com.gc.materialdesign.views.ButtonFloat (navasmdc MaterialDesignLibrary): the floating action
// button, a plain Android button here.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

public class ButtonFloat extends Button {
    public ButtonFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
