/*
 * Shows the clock time at the right edge of the visible part of a scrolling time chart. It takes
 * the scroll parent's current time and subtracts the time covered by pixels still hidden to the
 * right. With no tracked view it returns null.
 */
package elletix.fhrchart.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Date;

import elletix.fhrchart.view.ScrollLinkedTextView;
import elletix.fhrchart.view.TimeScrollView;
import elletix.fhrchart.view.TimeSpaceAwareView;

public class RelativeTimeDisplay extends ScrollLinkedTextView<Date> {

	public RelativeTimeDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected Date getLinkedValues( TimeSpaceAwareView trackingView ) {
		if( null == trackingView )
			return null;
		
		double msPerPixel = trackingView.getMillisecondsPerPixel();
		
		TimeScrollView scrollParent = trackingView.getScrollParent();
		
		int screenWidthPx = getResources().getDisplayMetrics().widthPixels;
		// Part of the view that does not fit on one screen; once scrollX reaches it, nothing is
		// hidden and the offset is zero.
		int nonVisibleWidthPx = trackingView.getMeasuredWidth() - screenWidthPx;
		// Hidden pixels times ms per pixel, truncated by longValue, e.g. 500 px at 120 ms/px is
		// 60000 ms.
		long nonVisibleTime = ((Double)( ( nonVisibleWidthPx - scrollParent.getScrollX() ) * msPerPixel )).longValue();
		
		Date currentDate = scrollParent.getCurrentTime();

		// Scrolling left lowers scrollX, enlarges the hidden span and so moves the shown time
		// earlier.
		return new Date( currentDate.getTime() - nonVisibleTime );
	}
}
