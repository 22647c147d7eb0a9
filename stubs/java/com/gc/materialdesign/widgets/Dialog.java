// Stand-in for com.gc.materialdesign.widgets.Dialog (navasmdc MaterialDesignLibrary): a dialog with a title,
// a message and Cancel/Accept buttons (ids android.R.id.title, message, button2, button1); either button
// dismisses the dialog, then calls its listener.
package com.gc.materialdesign.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Dialog extends android.app.Dialog {
    private View.OnClickListener onAccept, onCancel;

    public Dialog(Context context, String title, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        TextView titleView = text(context, android.R.id.title, title);
        titleView.setTextSize(20);
        titleView.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        layout.addView(titleView);
        layout.addView(text(context, android.R.id.message, message));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.addView(button(context, android.R.id.button2, "Cancel", false));
        buttons.addView(button(context, android.R.id.button1, "Accept", true));
        layout.addView(buttons);
        setContentView(layout);
    }

    public void setOnAcceptButtonClickListener(View.OnClickListener listener) {
        onAccept = listener;
    }

    public void setOnCancelButtonClickListener(View.OnClickListener listener) {
        onCancel = listener;
    }

    private static TextView text(Context context, int id, String text) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(text);
        return view;
    }

    private Button button(Context context, int id, String text, final boolean accept) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                View.OnClickListener listener = accept ? onAccept : onCancel;
                if (listener != null) listener.onClick(v);
            }
        });
        return button;
    }
}
