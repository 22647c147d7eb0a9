/*
 * Draws a time-based strip chart inside a TimeScrollView: the scroll view's current time sits at
 * the view's right edge, and one minute spans 0.375 inch. setWaveData stores records, and
 * renderDataWave maps each wave form of a valid type to rows of y pixels, kept in a Wave per wave
 * type. onDraw then paints the background, the minute and ten-second grid, the value labels and
 * the waves near the visible scroll range. Subclasses supply the Y scale, the valid types and the
 * labels.
 */
package elletix.fhrchart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

import elletix.fhrchart.model.Wave;
import elletix.fhrchart.model.WaveDataObject;
import elletix.fhrchart.model.WaveForm;
import elletix.fhrchart.model.WaveType;
import elletix.fhrchart.util.ParentViewUtil;

import org.apache.commons.lang3.time.DateUtils;

/**
 * A time based strip chart drawn inside a {@link TimeScrollView}.
 * 
 */
public abstract class StripChartView extends TimeSpaceAwareView {

  protected static final String BLANK = "";
  private static int DEFAULT_DENSITY = 240;
  // constants to use to indicate whether we are stretching width or height
  private static int HEIGHT = 1;
  protected static int LABEL_BOTTOM = 1;
  protected static int LABEL_TOP = 0;
  /**
   * Inches per minute: init multiplies it by the screen's dots per inch.
   */
  private static double MAJOR_X = 0.375; 
  private static int MAX_HISTORY = 240;
  private static int WIDTH = 0;
  private static float textSize = 12f;

  private double millisecondsPerPixel;
  /**
   * Pixels per minute.
   */
  protected double oneMinute;
  private double pixelsPerSecond, tenSeconds;

  /**
   * The recorded data.
   */
  private TreeSet<WaveDataObject> waveData;

  /**
   * False until data and a measured size allow rendering; drawWaveData retries the render while it
   * is false.
   */
  protected boolean dataWaveReady = false;

  /**
   * Scale applied to wave values when converting them to pixels.
   */
  protected double densityScale = 0;

  private int history = 0;

  private boolean initializing = true;

  private Paint majorLinePaint = new Paint();
  private Paint minorLinePaint = new Paint();

  protected double scaleY = 0;
  /**
   * Looked up during construction, when the view may have no parent yet; getScroll repeats the
   * lookup while this is null.
   */
  private TimeScrollView scroll = (TimeScrollView) ParentViewUtil
      .findScrollParent(getParent());

  /**
   * The start of the chart's history.
   */
  private Date startTime = new Date();
  /**
   * The paint to use to draw the text.
   */
  private Paint txtPaint = new Paint();
  /**
   * Per wave type, the rendered waves keyed by record start time; a wave with an equal start time
   * replaces the earlier one.
   */
  private HashMap<WaveType, TreeMap<Date, Wave>> waves = new HashMap<WaveType, TreeMap<Date, Wave>>();

  int density = DEFAULT_DENSITY;

  /**
   * Initializes an instance of this object via the attributes supplied in XML.
   * 
   * @param context
   *          The context in which this view is contained in.
   * @param attrs
   *          The set of attributes defined in XML.
   */
  public StripChartView(Context context, AttributeSet attrs) {

    super(context, attrs);
    init();

  }

  private int getHistory() {

    if (getCurrentTime() != null) {
      // Integer division truncates to whole minutes, so 119 seconds counts as 1.
      history = Math.round((getCurrentTime().getTime() - startTime.getTime())
          / 60000);
    }
    // A zero history falls back to MAX_HISTORY; otherwise ten minutes of margin are added.
    return history == 0 ? MAX_HISTORY : history + 10;
  }

  /**
   * Returns the time at a pixel column plus the given minutes: the right edge shows the current
   * time, and each pixel to the left is millisecondsPerPixel earlier. Width 1000, column 940 and
   * 1000 ms per pixel give 60 seconds before now.
   */
  private Date getMinute(int pixelsInFront, int minutes) {
    double mspp = getMillisecondsPerPixel();
    long totalpixel = (long) ((getMeasuredWidth() - (long) (pixelsInFront)) * mspp);
    long currenttime = getCurrentTime().getTime();

    GregorianCalendar cal = new GregorianCalendar();
    cal.setTimeInMillis(currenttime - totalpixel);
    cal.add(GregorianCalendar.MINUTE, minutes);
    return cal.getTime();
  }

  protected double calcScale(double max) {

    return (getMeasuredHeight() - textSize / 2 - textSize / 2) / max;
  }

  protected void drawBackground(Canvas canvas) {

    canvas.drawColor(Color.BLACK);
  }

  public Date getCurrentTime() {

    return getScroll().getCurrentTime();
  }

  protected double getPixelsPerSecond() {

    return pixelsPerSecond;
  }

  protected TimeScrollView getScroll() {

    if (scroll == null) {
      scroll = (TimeScrollView) ParentViewUtil.findScrollParent(getParent());
    }
    return scroll;
  }

  protected HashMap<WaveType, TreeMap<Date, Wave>> getWaves() {

    return waves;
  }

  protected abstract float getMinYValue();

  public void init() {

    majorLinePaint.setColor(0xff404040);
    minorLinePaint.setColor(0xff101010);
    txtPaint.setTextSize(textSize);
    txtPaint.setColor(0xff575757);
    txtPaint.setTextAlign(Paint.Align.CENTER);

    // At 160 dpi, oneMinute is 60 pixels, pixelsPerSecond 1, tenSeconds 10 and
    // millisecondsPerPixel 1000.
    int density = getResources().getDisplayMetrics().densityDpi;
    this.density = density;
    oneMinute = density * MAJOR_X;
    pixelsPerSecond = oneMinute / 60;
    tenSeconds = pixelsPerSecond * 10;
    millisecondsPerPixel = 1000 / pixelsPerSecond;
    // scaleY times density gives back getYMajor(), the pixel gap between major horizontal lines.
    scaleY = getYMajor() / density;

    // Evaluates to 2.0 for any non-zero density.
    densityScale = density * 2.0 / density;
  }
  
  protected abstract int getYDivisions();
  

  protected abstract boolean isValidWaveType(WaveType type);

  @Override
  public double getMillisecondsPerPixel() {

    return millisecondsPerPixel;
  }

  protected abstract double getYMajor();

  protected abstract double getYMinor();

  /*
   * (non-Javadoc)
   * 
   * @see android.view.View#onDraw(android.graphics.Canvas)
   */
  @Override
  protected void onDraw(Canvas canvas) {

    super.onDraw(canvas);

    // The first draw jumps to the right end of the content, where the current time sits.
    if (initializing) {
      HorizontalScrollView sv = ParentViewUtil
          .findScrollParent(getParent());
      sv.fullScroll(View.FOCUS_RIGHT);
      // Real-time mode is switched on once, on the first draw.
      getScroll().setUseRealTime(true);
      initializing = false;
    }

    int beginningPixel = getScroll().getScrollX();
    int endPixel = beginningPixel + canvas.getWidth();
    float textsizeby2 = textSize / 2;
    float actualheight = getMeasuredHeight();
    float maxheight = actualheight - textsizeby2;

    /*
     * Draw the background stuff on a canvas given the start/end scrolling
     * position, then the wave data between those positions.
     */

    drawBackground(canvas);
    drawGrid(canvas, beginningPixel, endPixel);
    drawWaveData(canvas, beginningPixel, endPixel, textsizeby2, maxheight);

  }

  protected void renderDataWave() {

    if (waveData == null || waveData.isEmpty() || getMeasuredHeight() == 0
        || getMeasuredWidth() == 0) {
      dataWaveReady = false;
      return;
    }

    float textsizeby2 = textSize / 2;
    float actualheight = getMeasuredHeight();
    float maxheight = actualheight - textsizeby2;

    for (WaveDataObject waveDataObject : waveData) {

      Date startTime = waveDataObject.getStartTime();
      int recordFreq = waveDataObject.getRecordFrequency();

      for (WaveForm waveForm : waveDataObject.getWaveForms()) {
        WaveType wt = WaveType.getWaveType(waveForm.getWaveType());

        if (!isValidWaveType(wt)) {
          continue;
        }

        byte[] waveFormBytes = waveForm.getWaveData();

        TreeMap<Date, Wave> timeSeries = waves.get(wt);

        if (timeSeries == null) {
          timeSeries = new TreeMap<Date, Wave>();
          waves.put(wt, timeSeries);
        }

        float[] yArray = null;
        float minY = getMinYValue();
        // Holds at least one minute of samples; slots past the wave form stay 0, which
        // drawWaveData skips because 0 is above the grid.
        yArray = new float[Math.max(recordFreq * 60, waveFormBytes.length)];

        for (int i = 0; i < waveFormBytes.length; i++) {
          // Bytes are read unsigned, offset by the minimum, truncated, scaled and subtracted from
          // maxheight. With maxheight 200 and minY 50, byte 150 maps to 0, and byte 40 maps to
          // 220, which is out of range and stored as -1.
          float pixel = maxheight
              - (float) ((int) ((waveFormBytes[i] & 0x00FF) - minY) * densityScale);
          // Mark values outside the chart area as missing
          if (pixel >= 0 && pixel <= maxheight) {
            yArray[i] = pixel;
          } else {
            yArray[i] = -1;
          }

        }
        Wave wave = new Wave(startTime, recordFreq, (float) getPixelsPerSecond());
        wave.setYValues(yArray);

        timeSeries.put(startTime, wave);
      }
    }
    
    dataWaveReady = true;
  }

  protected void drawWaveData(Canvas canvas, int beginningPixel, int endPixel,
      float textsizeby2, float actualheight) {

    // Covers data set before the view was measured.
    if (!dataWaveReady) {
      renderDataWave();
    }

    HashMap<WaveType, TreeMap<Date, Wave>> waves = getWaves();
    int width = getMeasuredWidth();

    for (WaveType wt : waves.keySet()) {
      if (!isValidWaveType(wt)) {
        continue;
      }

      // Only waves starting from one minute before the left edge's time, up to but not including
      // one minute after the right edge's time, are drawn.
      Date maxWaveDate = getMinute(endPixel, 1);
      Date minWaveDate = getMinute(beginningPixel, -1);
      SortedMap<Date, Wave> wav = waves.get(wt).subMap(minWaveDate, maxWaveDate);

      Float lastyPixel = null;
      Float lastxPixel = null;
      for (Date startRecord : wav.keySet()) {
        float secondsAgo = (getCurrentTime().getTime() - startRecord.getTime()) / 1000;

        Wave w = wav.get(startRecord);

        float[] yValues = w.getYValues();

        for (int i = 0; i < yValues.length; i++) {
          // With width 1000, one pixel per second and a record 30 seconds old, sample 0 lands at x
          // 970; later samples step right by the block size.
          float xPixel = (float) (width - secondsAgo * getPixelsPerSecond() + i
              * w.getBlockSize());

          float yPixel = yValues[i];

          // Samples are skipped, and the line breaks, when they lie left of the view, more than a
          // minute past the right edge, above the top margin (this covers the -1 and 0 markers) or
          // at the bottom limit.
          if (xPixel < beginningPixel || yPixel < textsizeby2
              || yPixel >= actualheight
              || xPixel > (endPixel + oneMinute)) {
            lastyPixel = lastxPixel = null;
            continue;
          }

          // Blocks of a pixel or more are drawn as squares ending at the sample's y; smaller ones
          // are joined by lines from the previous sample.
          if (w.getBlockSize() >= 1) {
            canvas.drawRect(xPixel, yPixel - w.getBlockSize(), xPixel
                + w.getBlockSize(), yPixel, wt.getPaint());
          } else {
            if (lastyPixel != null && lastxPixel != null) {
              canvas.drawLine(lastxPixel, lastyPixel, xPixel, yPixel,
                  wt.getPaint());

            } else if (yPixel > textsizeby2) {
              canvas.drawPoint(xPixel, yPixel, wt.getPaint());
            }
          }
          if (yPixel > textsizeby2) {
            lastyPixel = yPixel;
            lastxPixel = xPixel;
          } else {
            lastyPixel = lastxPixel = null;
          }
        }
      }
    }

    setDrawingCacheEnabled(true);
  }

  protected void drawGrid(Canvas canvas, int beginningPixel, int endPixel) {

    int width = getMeasuredWidth();
    int currentseconds = getCurrentTime().getSeconds();
    // Gives the x of the next whole minute after the current time: width 1000, one pixel per
    // second, 15 seconds past the minute and 60-pixel minutes give 1045, with major lines at 1045,
    // 985, 925 and so on leftward.
    float initial = (float) (width - pixelsPerSecond * currentseconds + oneMinute);
    int xPixLabel = 0;

    float textsizeby2 = textSize / 2;
    float actualheight = getMeasuredHeight();
    float maxheight = actualheight - textsizeby2;
    for (float xPixel = initial; xPixel >= beginningPixel; xPixel -= oneMinute) {
      if (xPixel <= (endPixel + oneMinute)) {
        canvas.drawLine(xPixel, textsizeby2, xPixel,
            maxheight, majorLinePaint);

        xPixLabel = (int) (xPixel - tenSeconds);
        // Fills the minute to the left with a line every ten seconds: 1035 down to 995 in that
        // example.
        while (xPixLabel > (xPixel - oneMinute)) {
          canvas.drawLine(xPixLabel, textsizeby2, xPixLabel, maxheight,
              minorLinePaint);
          xPixLabel -= tenSeconds;
        }
      }
    }

    drawYGrid(canvas, textsizeby2, maxheight, majorLinePaint, minorLinePaint,
        txtPaint, initial, beginningPixel, endPixel);

  }

  protected void drawYGrid(Canvas canvas, float textsizeby2, float maxheight,
      Paint majorLinePaint, Paint minorLinePaint, Paint txtPaint, float xPixel,
      int beginningPixel, int endPixel) {

    // The pixel gap between major lines equals getYMajor(); minor lines split it in the ratio of
    // getYMinor() to getYMajor(), so 30 and 10 put minor lines at +10 and +20.
    double actualscale = scaleY * density;

    double yMinorScale = getYMinor() * actualscale / getYMajor();

    for (float y = textsizeby2; y <= maxheight; y += actualscale) {
      canvas.drawLine(beginningPixel, y, endPixel, y, majorLinePaint);

      // Minor lines stop at the next major line and at the bottom limit.
      for (int ym = (int) (y + yMinorScale); ym < y + actualscale
          && ym < maxheight; ym += yMinorScale) {
        canvas.drawLine(beginningPixel, ym, endPixel, ym, minorLinePaint);
      }

    }
    drawYLabels(canvas, textsizeby2, maxheight, txtPaint, xPixel, beginningPixel, endPixel);

  }

  protected abstract void drawYLabels(Canvas canvas, float textsizeby2, float maxheight,
      Paint txtPaint, float xPixel, int beginningPixel, int endPixel);
  
  /**
   * Draws label columns every three minutes, the first one xMinorLength minutes left of the
   * next-minute line, each centred half a minute right of its start. Rows follow the major lines
   * from the top, starting at maxLabel and dropping by chartToRightStepSize, so 240 and 30 give
   * 240, 210, 180.
   */
  protected void drawYLabels(Canvas canvas, float textsizeby2, float maxheight,
      Paint txtPaint, float xPixel, int beginningPixel, int endPixel, int xMinorLength,
      String majorText, String minorText, int maxLabel, int minorInPos, int chartToRightStepSize) {

    double actualscale = density * scaleY;
    // a column of labels every third minute
    for (int k = (int) (xPixel - (oneMinute * xMinorLength)); k >= beginningPixel; k = (int) (k - oneMinute * 3)) {
      if (k <= endPixel) {
        // text after the value
        String majorMinor;
        // text before the value
        String majorMinorText;
        // LABEL_TOP puts the affixes on the top label only; LABEL_BOTTOM puts them on the row
        // whose value is 0 and every row below it, since that mode never clears them.
        if (minorInPos == LABEL_TOP) {
          majorMinor = majorText;
          majorMinorText = minorText;
        } else {
          majorMinor = BLANK;
          majorMinorText = BLANK;
        }
        int m = maxLabel;
        for (float fmyS = textsizeby2; fmyS <= maxheight; fmyS += actualscale) {
          if (minorInPos == LABEL_BOTTOM && m == 0) {
            majorMinor = majorText;
            majorMinorText = minorText;
          }

          String label = majorMinorText + m + majorMinor;
          m -= chartToRightStepSize;

          canvas.drawText(label, (float) (k + oneMinute / 2),
              (txtPaint.getTextSize() / 2) + fmyS, txtPaint);
          if (minorInPos == LABEL_TOP) {
            majorMinor = BLANK;
            majorMinorText = BLANK;
          }
        }

      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.view.View#onMeasure(int, int)
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    setMeasuredDimension(measureSize(widthMeasureSpec, StripChartView.WIDTH),
        measureSize(heightMeasureSpec, StripChartView.HEIGHT));
  }

  private int measureSize(int measureSpec, int type) {

    int finalsize = 0;
    int mode = MeasureSpec.getMode(measureSpec);
    int size = MeasureSpec.getSize(measureSpec);
    if (mode == MeasureSpec.EXACTLY) {
      finalsize = size;
    } else if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
      int density = getResources().getDisplayMetrics().densityDpi;
      if (type == StripChartView.WIDTH) {
        // History minutes times pixels per minute: 240 minutes at 160 dpi gives 14400 pixels.
        finalsize = (int) (getHistory() * density * MAJOR_X);
      } else if (type == StripChartView.HEIGHT) {
        // Equals getYMajor() times the divisions, plus one pixel and one text height; 30 pixels
        // and 8 divisions give 253.
        finalsize = (int) (density * scaleY * getYDivisions() + 1 + textSize);
      }
      if (mode == MeasureSpec.AT_MOST) {
        finalsize = Math.min(finalsize, size);
      }
    }
    return finalsize;
  }

  public void setMillisecondsPerPixel(double msnpp) {

    millisecondsPerPixel = msnpp;
  }

  public void setStartTime(Date startTime) {

    // A null start time is set 24 hours before the current time, which getHistory turns into 1440
    // minutes plus margin.
    if (startTime != null) {
      this.startTime = startTime;
    } else {
      this.startTime = DateUtils.addHours(
          getCurrentTime(), -24);
    }
  }

  public void setWaveData(TreeSet<WaveDataObject> waveData) {

    this.waveData = waveData;
    // Old series are dropped so they do not mix with the new set; if the view is not yet measured,
    // rendering waits for the next draw.
    waves.clear();
    renderDataWave();
  }

}
