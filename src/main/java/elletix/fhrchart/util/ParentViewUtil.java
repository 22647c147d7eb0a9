package elletix.fhrchart.util;

import android.view.ViewParent;
import android.widget.HorizontalScrollView;

/**
 * Used by the strip charts to determine what time window should be showing
 * 
 */
public class ParentViewUtil {

  /**
   * Recursively iterate up the parent hierarchy until a scroll view is found.
   * 
   * @param parent
   *          A valid view within the UI hierarchy.
   * @return Either the first HorizontalScrollView up the hierarchy from that
   *         parent, or null if iterating exits the hierarchy.
   */
  public static HorizontalScrollView findScrollParent(ViewParent parent) {

    // A null parent means the walk has gone past the root without meeting a HorizontalScrollView.
    if (parent != null) {
      if (parent instanceof HorizontalScrollView) {
        return (HorizontalScrollView) parent;
      } else {
        // Only the nearest HorizontalScrollView is returned, even when it is not the one a caller
        // expects.
        return findScrollParent(parent.getParent());
      }
    } else {
      return null;
    }
  }
}
