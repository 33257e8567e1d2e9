// Replacement for android-spinnerwheel's WheelVerticalView: the wheel laid out and dragged top to bottom.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * Reads touches by their y coordinate and gives each of the three rows an equal share of the
 * view's height.
 */
public class WheelVerticalView extends AbstractWheel {

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected float positionOf(MotionEvent event) {
        return event.getY();
    }

    @Override
    protected int axisLength() {
        return getHeight();
    }

    @Override
    protected LayoutParams rowLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    }
}
