package elletix.fhrchart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class ChartView extends View {

  private static double TWO_PI = Math.PI * 2;

  /**
   * Advances the offset and redraws the chart.
   */
  class RefreshHandler extends Handler {

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg) {

      // Each message moves the wave one pixel. setOffset queues the next message at once, so the
      // animation keeps going until the handler's messages are removed.
      setOffset(getOffset() + 1);
      invalidate();
    }

    public void sleep(long delayMillis) {

      // Removing pending messages first keeps at most one refresh in the queue.
      this.removeMessages(0);
      sendMessageDelayed(obtainMessage(0), delayMillis);
    }
  }

  private double piWidth;
  private int vertical_mid, width, height;
  private Paint dotPaint = new Paint();

  private Paint linePaint = new Paint();

  int[] y;

  // the real values are set inside onSizeChanged; the data length
  // of the wave form is the width of the view

  private float[] lines = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };

  private RefreshHandler mRedrawHandler = new RefreshHandler();

  private int offset = 0;

  public ChartView(Context context, AttributeSet attrs) {

    super(context, attrs);
    setFocusable(true);
    // The measured size is still 0 during construction. The real sizes are set in onSizeChanged.
    height = getMeasuredHeight();
    width = getMeasuredWidth();
    linePaint.setColor(Color.WHITE);
    dotPaint.setColor(Color.CYAN);

  }

  public int getOffset() {

    return offset;
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.view.View#onDraw(android.graphics.Canvas)
   */
  @Override
  protected void onDraw(Canvas canvas) {

    super.onDraw(canvas);
    canvas.drawLines(lines, linePaint);
    // Only every fifth column gets a dot.
    for (int x = 0; x < width; x += 5) {
      int k = x + offset;

      // wrap the index so the wave scrolls in from the left each time
      while (!(k < width)) {
        // Wraps k into 0..width-1. For example, with width 100, x 95 and offset 10, k goes from
        // 105 to 5.
        k -= width;
      }
      // A negative offset leaves k below 0, and that column is skipped.
      if (k >= 0) {
        canvas.drawPoint(x, y[k], dotPaint);
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.view.View#onSizeChanged(int, int, int, int)
   */
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {

    super.onSizeChanged(w, h, oldw, oldh);

    width = getMeasuredWidth();
    height = getMeasuredHeight();
    // One full sine period spans the view width.
    piWidth = TWO_PI / width;
    vertical_mid = height / 2;
    lines = new float[8];
    // The first line runs vertically at mid-width from top to bottom. The second runs horizontally
    // at mid-height from x 0 to the right edge.
    lines[0] = lines[2] = width / 2;
    lines[3] = height;
    lines[5] = vertical_mid;
    lines[6] = width;
    lines[7] = vertical_mid; // last plot end

    y = new int[width];

    // Samples range from 0 to about 2 * vertical_mid, so they stay inside the view height.
    for (int i = 0; i < width; i++)
      y[i] = (int) (vertical_mid * Math.sin(i * piWidth)) + vertical_mid;
  }

  public void setOffset(int offset) {

    this.offset = offset;
    // A 0 ms delay queues the redraw at once. Its handler calls back into this method, which
    // continues the animation.
    mRedrawHandler.sleep(0);
  }
}
