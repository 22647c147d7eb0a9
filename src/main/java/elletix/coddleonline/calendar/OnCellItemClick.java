/*
 * Callback for a click on one calendar cell and its grid item.
 */
package elletix.coddleonline.calendar;

import android.view.View;

public interface OnCellItemClick {
	public void onCellClick(View v, CardGridItem item);
}
