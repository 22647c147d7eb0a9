package elletix.fhrchart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import java.util.Date;

/**
 * Every strip chart is managed by a TimeScrollView, which supplies the time
 * shown by the charts inside it. Views inside it find it through
 * TimeSpaceAwareView#getScrollParent(). Redrawing this view also invalidates
 * every StripChartView it contains.
 * 
 */
public class TimeScrollView extends HorizontalScrollView {

  /**
   * The time currently shown; replaced by the system time in real-time mode.
   */
  private Date currentTime = null;

  private boolean useRealTime;

  /**
   * Initializes an instance of this object via the attributes supplied in XML.
   * 
   * @param context
   *          The context in which this view is contained in.
   * @param attrs
   *          The set of attributes defined in XML.
   */
  public TimeScrollView(Context context, AttributeSet attrs) {

    super(context, attrs);
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.view.View#onDraw(android.graphics.Canvas)
   */
  @Override
  protected void onDraw(Canvas canvas) {

    super.onDraw(canvas);
    // Each draw refreshes the time and redraws every strip chart inside.
    this.setCurrentTime(getCurrentTime());
  }

  public Date getCurrentTime() {
    
    // With no time ever set, the view runs in real time.
    if (currentTime == null) {
      useRealTime = true;
    }

    if (useRealTime) {
      // Each call returns a new Date in real time, so two calls in one draw can differ.
      currentTime = new Date();
    }

    return currentTime;
  }

  /**
   * Searches the whole subtree but does not look inside a StripChartView.
   */
  private void invalidateStripCharts(ViewGroup parent) {

    for (int i = 0; i < parent.getChildCount(); i++) {
      View v = parent.getChildAt(i);
      if (v instanceof StripChartView) {
        v.invalidate();
      } else if (v instanceof ViewGroup) {
        invalidateStripCharts((ViewGroup) v);
      }
    }
  }

  public void setCurrentTime(Date currentTime) {
 
    this.currentTime = currentTime;
    this.invalidate();
    invalidateStripCharts(this);
  }

  public  void setUseRealTime(boolean isRealtime) {
	  System.out.println("isRealtime.." + isRealtime);
    useRealTime = isRealtime;
  }
  public  void scrollToBeginning() {
	  System.out.println("scrolling..");
    this.fullScroll(FOCUS_LEFT);
    // Scrolling to the start freezes the time at its last value.
    useRealTime = false;
  }
  public  void scrollToEnd() {
    this.fullScroll(FOCUS_RIGHT);
    // Scrolling to the end goes back to real time.
    useRealTime = true;
  }
}
