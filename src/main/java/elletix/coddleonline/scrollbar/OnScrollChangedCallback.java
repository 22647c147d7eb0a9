package elletix.coddleonline.scrollbar;

/**
 * 
 * Generic callback holder to broadcast scroll events to interested parties.
 *
 */
public interface OnScrollChangedCallback {
    /**
     * Receives the new scroll position first and the previous one second.
     */
    void onScroll(int top, int old);
}
