package elletix.coddleonline.calendar;

import android.content.Context;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * A calendar cell; the grid checks the chosen day, which is then shown highlighted.
 */
public class CheckableLayout extends FrameLayout implements Checkable {
    private boolean checked;

    public CheckableLayout(Context context) {
        super(context);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        setBackgroundColor(checked ? 0xFF80DEEA : 0);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
