/*
 * Each list row builds or rebinds its view and reports its type.
 */
package elletix.coddleonline.rows;

import android.view.View;

public interface Row {
    public View getView(View convertView);

    public int getViewType();
}
