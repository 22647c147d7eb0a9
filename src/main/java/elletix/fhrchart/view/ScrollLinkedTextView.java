package elletix.fhrchart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import elletix.coddleonline.R;

/**
 * Subclasses display text in a text view below the visible strip chart. Useful
 * for displaying values at specific times across all visible waves.
 * 
 */
public abstract class ScrollLinkedTextView<T extends Object> extends TextView {

  /**
   * The resource id of the strip chart linked to this view.
   */
  private int ref;
  private String textFormat;

  /**
   * Initializes an instance of this object via the attributes supplied in XML.
   * 
   * @param context
   *          The context in which this view is contained in.
   * @param attrs
   *          The set of attributes defined in XML.
   */
  public ScrollLinkedTextView(Context context, AttributeSet attrs) {

    super(context, attrs);
    TypedArray array = context.obtainStyledAttributes(attrs,
        R.styleable.ScrollLinkedTextView);
    // ref is -1 when the attribute is absent.
    ref = array.getResourceId(0, -1);
    textFormat = array.getString(1);
    array.recycle();
  }

  protected String getLinkedText(TimeSpaceAwareView parent) {

    T values = getLinkedValues(parent);
    // Null values give null text. The values are passed to the format as a single argument.
    return values == null ? null : String.format(getTextFormat(), values);
  }

  protected abstract T getLinkedValues(TimeSpaceAwareView parent);

  public String getTextFormat() {

    return textFormat;
  }

  @Override
  protected void onDraw(Canvas canvas) {

    // The chart is looked up from the root on every draw, so the text follows the chart's current
    // state.
    TimeSpaceAwareView targetView = (TimeSpaceAwareView) getRootView()
        .findViewById(ref);
    String text = getLinkedText(targetView);
    if (!TextUtils.equals(text == null ? "" : text, getText())) {
      super.setText(text);
    }
    super.onDraw(canvas);
  }

  public void setTextFormat(String textFormat) {

    this.textFormat = textFormat;
  }
}
