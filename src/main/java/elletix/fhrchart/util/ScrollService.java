package elletix.fhrchart.util;

import android.os.Handler;
import android.os.Message;

import elletix.fhrchart.view.TimeScrollView;

/**
 * Used by the strip chart views to do an automated scroll
 * 
 */
public class ScrollService extends Handler {

  /**
   * Constants used to track what state a scroll service is in.
   */
  private static final int FORWARD = 1, PAUSE = 0, REWIND = -1;

  /**
   * The number of pixels to scroll at a time when scrolling.
   */
  private static final int scrollJump = 10;

  /**
   * Instance of this service, as there should only be one, ever.
   */
  private static ScrollService instance = new ScrollService();

  /**
   * The last direction the scroller was requested to be moved in.
   */
  private int direction = PAUSE;

  /**
   * Instructs the service to forwards scroll for a given view.
   * 
   * @param scroll
   *          The view to scroll.
   */
  public static void forward(TimeScrollView scroll) {

    // The direction is set before the message is queued, so any step still in the queue uses the
    // new direction.
    instance.direction = FORWARD;
    instance.removeMessages(FORWARD);
    instance.sendMessage(Message.obtain(instance, FORWARD, scroll));
  }

  /**
   * Instructs the service to pause for a given view.
   * 
   * @param scroll
   *          The view to pause.
   */
  public static void pause(TimeScrollView scroll) {

    instance.direction = PAUSE;
    instance.sendMessage(Message.obtain(instance, PAUSE, scroll));
  }

  /**
   * Instructs the service to rewind scrolling for a given view.
   * 
   * @param scroll
   *          The view to scroll.
   */
  public static void rewind(TimeScrollView scroll) {

    instance.direction = REWIND;
    instance.removeMessages(REWIND);
    instance.sendMessage(Message.obtain(instance, REWIND, scroll));
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.os.Handler#handleMessage(android.os.Message)
   */
  @Override
  public void handleMessage(Message msg) {

    TimeScrollView scroll = (TimeScrollView) msg.obj;
    // Every step moves by the shared direction (-1, 0 or 1) times 10 px, not by msg.what. A paused
    // step moves 0 px.
    scroll.scrollBy(instance.direction * scrollJump, 0);
    // The furthest scroll position: the content's right edge at the view's right edge.
    int scrollEndEdge = scroll.getChildAt(0).getRight() - scroll.getWidth();
    // The chain stops at the end of the content when going forward, at 0 when rewinding, and
    // always when paused.
    if (!((instance.direction == FORWARD && scroll.getScrollX() >= scrollEndEdge)
        || ((instance.direction == REWIND && scroll.getScrollX() <= 0)) || instance.direction == PAUSE)) {
      // Only a message whose code matches the current direction queues the next step. After a
      // change of direction the old chain dies out and only the new one continues. Steps are
      // queued with no delay, so the speed depends on how fast the looper runs them.
      if (msg.what == instance.direction) {
        instance.sendMessage(Message.obtain(instance, msg.what, scroll));
      }
    }
  }

}
