// Stand-in for com.gc.materialdesign.views.ProgressBarCircularIndetermininate (navasmdc MaterialDesignLibrary,
// name spelt as there): Android's indeterminate circular progress bar.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressBarCircularIndetermininate extends ProgressBar {
    public ProgressBarCircularIndetermininate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
