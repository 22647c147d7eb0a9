/*
 * Callback that lets a caller style a cell's layout for its item.
 */
package elletix.coddleonline.calendar;

public interface OnItemRender {

	void onRender(CheckableLayout checkableLayout, CardGridItem item);
	
}
