// Stand-in for com.gc.materialdesign.utils.ShowHideOnScroll (navasmdc MaterialDesignLibrary): a touch listener
// for a list that hides the floating button while the list is scrolled down and shows it when scrolled up.
package com.gc.materialdesign.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.gc.materialdesign.views.ButtonFloat;

public class ShowHideOnScroll implements View.OnTouchListener {
    private final ButtonFloat button;
    private float lastY;

    public ShowHideOnScroll(ButtonFloat button) {
        this.button = button;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) lastY = event.getY();
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - lastY;
            // A finger moving up scrolls the list down. A button the app has removed (GONE) stays so.
            if (button.getVisibility() != View.GONE && Math.abs(dy) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                button.setVisibility(dy < 0 ? View.INVISIBLE : View.VISIBLE);
                lastY = event.getY();
            }
        }
        return false;
    }
}
