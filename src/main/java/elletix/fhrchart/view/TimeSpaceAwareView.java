package elletix.fhrchart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import elletix.fhrchart.util.ParentViewUtil;
import elletix.fhrchart.util.ViewNestingException;

/**
 * 
 * 
 * Useful for all non root views like the strip charts too
 * 
 */
public abstract class TimeSpaceAwareView extends View {

  public TimeSpaceAwareView(Context context, AttributeSet attrs) {

    super(context, attrs);
  }

  /**
   * 
   * Get the scroll parent, so that the scroll position and time can be
   * referenced by this data linked view.
   * 
   * @return The first matching TimeScrollView that can be found in the view's
   *         parent
   * @throws ViewNestingException
   *           If no scroll parent is found up the view hierarchy.
   */
  public TimeScrollView getScrollParent() throws ViewNestingException {

    // If the nearest HorizontalScrollView is not a TimeScrollView, this cast throws
    // ClassCastException rather than ViewNestingException.
    TimeScrollView parent = (TimeScrollView) ParentViewUtil
        .findScrollParent(getParent());
    if (parent != null) {
      return parent;
    } else {
      throw new ViewNestingException("This View must be contained somewhere "
          + "within a TimeScrollView.");
    }
  }

  /**
   * 
   * Get the time milliseconds scale of the graph. The ratio of the time/pixels
   * that determine how 1 pixels relates to one millisecond. For instance, if
   * the graph is showing waves being displayed as 1px = 1 second. Then the
   * returned value would be 1000.
   * 
   * @return The scale (1 pixel = n milliseconds).
   */
  public abstract double getMillisecondsPerPixel();

}
