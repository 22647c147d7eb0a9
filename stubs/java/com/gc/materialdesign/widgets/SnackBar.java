// Stand-in for com.gc.materialdesign.widgets.SnackBar (navasmdc MaterialDesignLibrary): a bar at the bottom of
// the screen with a message (android.R.id.message) and a button (android.R.id.button1). It hides itself 3.5 s
// after show() or when its button is pressed (which then calls the button's listener); hiding calls the
// OnHideListener.
package com.gc.materialdesign.widgets;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SnackBar extends android.app.Dialog {
    public interface OnHideListener {
        void onHide();
    }

    private static final long SHOW_MILLIS = 3500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hide = new Runnable() {
        public void run() {
            dismiss();
        }
    };
    private OnHideListener onHideListener;

    public SnackBar(Activity activity, String text, String buttonText, final View.OnClickListener onClickListener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        TextView message = new TextView(activity);
        message.setId(android.R.id.message);
        message.setText(text);
        layout.addView(message, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button button = new Button(activity);
        button.setId(android.R.id.button1);
        button.setText(buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                if (onClickListener != null) onClickListener.onClick(v);
            }
        });
        layout.addView(button);
        setContentView(layout);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The screen behind stays usable while the bar shows.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    public void setOnhideListener(OnHideListener listener) {
        onHideListener = listener;
    }

    @Override
    public void show() {
        super.show();
        handler.postDelayed(hide, SHOW_MILLIS);
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(hide);
        if (!isShowing()) return;
        super.dismiss();
        if (onHideListener != null) onHideListener.onHide();
    }
}
