package elletix.coddleonline.faddingactionbar.view;

/**
 * Listener used on {@link ObservableScrollable} Views to allow the scrollable to notify
 * the FadingActionBarHelper about the scrolling.
 *
 */
public interface OnScrollChangedCallback {

    /**
     * Receives the scrollable's new offsets, l first and then t.
     */
    void onScroll(int l, int t);

}
