/*
 * Preserves the vertical offsets of the header container and list-view background when this frame
 * lays out again. Until the header is found and the background, if there is one, first sits at the
 * header's height, layout is plain. After that, each pass records the children's tops, lays out,
 * and shifts each child back by the change.
 */
package elletix.coddleonline.faddingactionbar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import elletix.coddleonline.R;

/**
 * Helper ViewGroup to wrap everything declared in the FadingActionBarHelper spec.
 *
 */
public class RootLayout extends FrameLayout {

    private View mHeaderContainer;

    private View mListViewBackground;

    private boolean mInitialized = false;

    public RootLayout(Context context) {
        super(context);
    }

    public RootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RootLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mHeaderContainer == null) {
            mHeaderContainer = findViewById(R.id.fab__header_container);
        }
        if (mListViewBackground == null) {
            mListViewBackground = findViewById(R.id.fab__listview_background);
        }
        if (mHeaderContainer == null) {
            super.onLayout(changed, left, top, right, bottom);
            return; // Wait for the real layout
        }

        if (!mInitialized) {
            super.onLayout(changed, left, top, right, bottom);
            // Initialization waits for a pass where the background's top equals the header height,
            // or where there is no background at all; until then offsets are not preserved.
            if (mListViewBackground == null || mListViewBackground.getTop() == mHeaderContainer.getHeight()) {
                mInitialized = true;
            }
            return;
        }

        // Layout has changed. let's calculate layout difference
        final int headerTopPrevious = mHeaderContainer.getTop();
        final int listViewBackgroundTopPrevious = mListViewBackground != null ? mListViewBackground.getTop() : 0;

        super.onLayout(changed, left, top, right, bottom);

        final int headerTopCurrent = mHeaderContainer.getTop();
        if (headerTopCurrent != headerTopPrevious) {
            // Example: the header was earlier moved to top -120 and super.onLayout puts it back at
            // 0, so offsetting by -120 - 0 restores -120. With no background, both background tops
            // read 0, so the background branch below is skipped.
            mHeaderContainer.offsetTopAndBottom(headerTopPrevious - headerTopCurrent);
        }
        final int listViewBackgroundTopCurrent = mListViewBackground != null ? mListViewBackground.getTop() : 0;
        if (listViewBackgroundTopCurrent != listViewBackgroundTopPrevious) {
            mListViewBackground.offsetTopAndBottom(listViewBackgroundTopPrevious - listViewBackgroundTopCurrent);
        }
    }

}
