/*
 * Adapts the strip chart to maternal uterine activity: a y axis from 0 with minor steps of 5 and
 * major steps of 50 over four divisions, accepting only waves that are both maternal and UA.
 * Besides the mmHg labels from the base routine, it draws a second kPa scale in columns repeated
 * across the chart.
 */
package elletix.fhrchart.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import elletix.fhrchart.model.WaveType;
import elletix.fhrchart.view.StripChartView;

public class UAView extends StripChartView {

	private static int yMajor = 25;
	private static int yMinor = 5;
	private static int yMajorDivisions = 4;
	private static String mmHg = " mmHg";
	private static String kPa = " kPa";
	private static String preLabel="UA ";
	
	public UAView( Context context, AttributeSet attrs ) {
		super( context, attrs );
		init();
	}

	@Override
	protected void drawYLabels( Canvas c, float top, float bottom, Paint p, float baselineOffset, int msPerScreenSegment, int scrollX ) {
		drawYLabels( c, top, bottom, p, baselineOffset, msPerScreenSegment, scrollX, 2, mmHg, preLabel, 100, LABEL_BOTTOM, yMajor );
		
		// Spacing unit for the kPa labels, which are placed two of these apart.
		double pxPerKPaSegment = calcScale( 13.33 );
		// Columns start one minute left of baselineOffset and step three minutes leftwards while x
		// stays non-negative, e.g. oneMinute 100 and baseline 1000 give 900, 600, 300 and 0.
		for( int x = ((Double)( baselineOffset - oneMinute )).intValue(); 
					x >= 0; x -= oneMinute * 3 ) {
			
			int kPaBase = 0;
			String labelAppendix = kPa;
			String tmpLabel = preLabel;
			// Walks up from the bottom; only the first label reads "UA 0 kPa", and the later ones
			// show just 2, 4 and so on, since prefix and suffix are cleared after it.
			for( float y = bottom; y >= top; y -= (2 * pxPerKPaSegment ) ) {
				tmpLabel += kPaBase + labelAppendix;
				kPaBase += 2;
				// Drawn half a minute right of the column's x and lowered by half the text size.
				c.drawText( tmpLabel, (float)(x + ( oneMinute / 2 )), y + ( p.getTextSize() / 2 ), p );
				
				labelAppendix = tmpLabel = "";
			}
		}		
	}
	
	@Override
	protected float getMinYValue() {
		return 0;
	}
	
	@Override
	protected int getYDivisions() {
		return yMajorDivisions;
	}
	
	@Override
	protected double getYMajor() {
		return 50;
	}
	
	@Override
	protected double getYMinor() {
		return yMinor;
	}
	
	@Override
	protected boolean isValidWaveType( WaveType waveType ) {
		// Both flags must hold, so fetal or non-UA maternal waves are rejected.
		return waveType.isMother() && waveType.isUA() ;
	}

}
