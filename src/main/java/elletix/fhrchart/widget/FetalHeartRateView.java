/*
 * Adapts the generic strip chart to fetal heart rate: a y axis starting at 30 bpm with minor steps
 * of 10 and major steps of 60 over seven divisions, accepting only heart-rate waves. Label drawing
 * is handed to the base routine with the bpm suffix and the FHR prefix.
 */
package elletix.fhrchart.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import elletix.fhrchart.model.WaveType;
import elletix.fhrchart.view.StripChartView;

public class FetalHeartRateView extends StripChartView {

	private static final int yMajor = 30;
	private static final int yMinor = 10;
	private static final int yMajorDivisions = 7;
	private static final String bpm = " bpm";
	private static final String preLabel = "FHR ";
	/**
	 * Floor of the y axis, shared by the label call and getMinYValue so both agree.
	 */
	private static final int minYValue = 30;
	
	public FetalHeartRateView( Context context, AttributeSet attrs ) {
		super( context, attrs );
		init();
	}

	@Override
	protected void drawYLabels( Canvas c, float top, float bottom, Paint p, float baselineOffset, int msPerScreenSegment, int scrollX ) {
		// Delegates to the base overload, supplying the unit, prefix, top label placement and the
		// 30 bpm floor.
		drawYLabels( c, top, bottom, p, baselineOffset, msPerScreenSegment, scrollX, 3, bpm, preLabel, 240, LABEL_TOP, minYValue );
	}
	
	@Override
	protected float getMinYValue() {
		return minYValue;
	}
	
	@Override
	protected int getYDivisions() {
		return yMajorDivisions;
	}
	
	@Override
	protected double getYMajor() {
		return 60;
	}
	
	@Override
	protected double getYMinor() {
		return yMinor;
	}
	
	@Override
	protected boolean isValidWaveType( WaveType waveType ) {
		// Any wave type that does not report heart rate is rejected, whatever its source.
		return waveType.isHeartRate();
	}
	


}
