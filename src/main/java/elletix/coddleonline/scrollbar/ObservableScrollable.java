package elletix.coddleonline.scrollbar;

/**
 * 
 * Interface to be implemented by any and all views that need to offer Scroll listener capabilities to other classes.
 * 
 */
public interface ObservableScrollable {
    /**
     * Hands the view the callback to invoke whenever its scroll position changes.
     */
    void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback);
}
