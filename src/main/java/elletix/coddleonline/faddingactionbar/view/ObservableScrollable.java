package elletix.coddleonline.faddingactionbar.view;

/**
 * Self-provided interface for view implementations involved in FadingActionBarHelper
 * Any custom View must implement this interface to be able to push onScroll(int x, int y)
 * events back to the FadingActionBarHelper.
 *
 */
public interface ObservableScrollable {

    /**
     * Registers the callback that is to receive this scrollable's scroll offsets.
     */
    void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback);

}
