package elletix.coddleonline.faddingactionbar;

import android.content.Context;
import android.view.WindowManager;

/**
 * Provides useful methods for retrieving certain Resource metrics, etc...
 *
 */
public class Utils {

    /**
     * @param context the Context
     * @return the Display height in pixels
     */
    public static int getDisplayHeight(Context context) {
        // Height of the default display in pixels; it follows the current orientation, so it
        // changes when the device rotates.
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

}
