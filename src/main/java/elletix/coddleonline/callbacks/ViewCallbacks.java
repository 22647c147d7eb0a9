/*
 * Callback reporting a selected view, identified by a string.
 */
package elletix.coddleonline.callbacks;

public interface ViewCallbacks {
    void onItemSelected(String view);
}
