// Stand-in for com.gc.materialdesign.views.Button (navasmdc MaterialDesignLibrary): a plain Android button.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

public class Button extends android.widget.Button {
    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
