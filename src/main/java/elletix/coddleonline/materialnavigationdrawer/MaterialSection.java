/*
 * Binds a drawer row to its title, icon and target, and passes the row's clicks to the listener,
 * which newSection sets to the drawer activity.
 */
package elletix.coddleonline.materialnavigationdrawer;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

/**
 * One drawer entry: shows a fragment in the drawer's content frame, or starts an activity.
 */
public class MaterialSection {
    final String title;
    final Fragment fragment;
    /**
     * onClick checks intent first, so a section holding both starts the activity.
     */
    final Intent intent;
    final TextView view;

    MaterialSection(TextView view, String title, Drawable icon, Fragment fragment, Intent intent, final MaterialSectionListener listener) {
        this.view = view;
        this.title = title;
        this.fragment = fragment;
        this.intent = intent;
        view.setText(title);
        // The icon goes on the row's left; a null icon leaves the row text-only.
        view.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(MaterialSection.this);
            }
        });
    }
}
