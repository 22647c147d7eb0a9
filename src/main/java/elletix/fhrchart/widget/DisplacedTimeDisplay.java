/*
 * Shows, as whole minutes, how much chart time is still hidden to the right of the visible part of
 * the tracked scrolling view; with no tracked view it shows null.
 */
package elletix.fhrchart.widget;

import android.content.Context;
import android.util.AttributeSet;

import elletix.fhrchart.view.ScrollLinkedTextView;
import elletix.fhrchart.view.TimeSpaceAwareView;

public class DisplacedTimeDisplay extends ScrollLinkedTextView<Integer> {

	public DisplacedTimeDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected Integer getLinkedValues( TimeSpaceAwareView trackingView ) {
		if( null == trackingView )
			return null;
		
		double msPerPixel = trackingView.getMillisecondsPerPixel();	
		int screenWidthPx = getResources().getDisplayMetrics().widthPixels;
		// Hidden pixels are the view width minus one screen width minus the current scroll, e.g.
		// 5000 − 1000 − 3000 = 1000 px, which at 60 ms/px gives 60000 ms.
		long offsetMs = (long)( ( trackingView.getMeasuredWidth() - screenWidthPx - trackingView.getScrollParent().getScrollX() ) * msPerPixel );
		
		// Integer division truncates, so both 60000 ms and 119999 ms give 1.
		return (int) offsetMs / 60000;
	}
}
