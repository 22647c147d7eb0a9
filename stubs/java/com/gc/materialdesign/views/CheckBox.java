// Stand-in for com.gc.materialdesign.views.CheckBox (navasmdc MaterialDesignLibrary): an Android check box whose
// listener hears the user's taps; setChecked changes the state without calling it.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CheckBox extends android.widget.CheckBox {
    public interface OnCheckListener {
        void onCheck(boolean check);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isCheck() {
        return isChecked();
    }

    public void setOncheckListener(final OnCheckListener listener) {
        // A click toggles the state first, then calls this.
        setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onCheck(isChecked());
            }
        });
    }
}
