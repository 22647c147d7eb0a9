/*
 * Launches the app under Robolectric and prints the screen it reaches, as a readable outline of
 * the views shown.
 */
package elletix.coddleonline;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: Robolectric launches the app and prints the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // startToLogin returns the activity that the launcher started.
        Activity shown = TestApp.startToLogin();
        System.out.println("Screen: " + shown.getClass().getName() + " \"" + shown.getTitle() + "\"");
        print(shown.getWindow().getDecorView(), "  ");
    }

    private static void print(View v, String indent) {
        // An invisible view and all its children are skipped.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            // getResourceEntryName throws for a view without an id, so each visible EditText needs
            // one.
            System.out.println(indent + "field " + v.getResources().getResourceEntryName(v.getId()) + " [" + e.getHint() + "] = \"" + e.getText() + "\"");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + " \"" + ((TextView) v).getText() + "\"");
        }
        if (v instanceof ViewGroup) {
            // Children keep the same indent, so the output is a flat list.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
        }
    }
}
