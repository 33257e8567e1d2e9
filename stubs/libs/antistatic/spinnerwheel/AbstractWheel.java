// Replacement for android-spinnerwheel's AbstractWheel: a current index over the adapter's items, shown as three rows and moved by drag or tap.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

public abstract class AbstractWheel extends LinearLayout {
    /** Rows shown: the current item in the middle, its neighbours dimmed. */
    private static final int VISIBLE_ITEMS = 3;

    private final int touchSlop;
    private NumericWheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private float touchStart;
    private boolean dragged;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Position of the event along the wheel's axis. */
    protected abstract float positionOf(MotionEvent event);

    /** Size of the wheel along its axis. */
    protected abstract int axisLength();

    /** Layout parameters that give each row an equal share of the axis. */
    protected abstract LayoutParams rowLayoutParams();

    public void setViewAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(currentItem);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        setCurrentItem(currentItem);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to index: wrapped round on a cyclic wheel, otherwise kept within the items.
     */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            currentItem = Math.max(0, index);
        } else if (cyclic) {
            currentItem = ((index % count) + count) % count;
        } else {
            currentItem = Math.max(0, Math.min(count - 1, index));
        }
        showRows();
    }

    private void showRows() {
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemsCount();
        for (int row = 0; row < VISIBLE_ITEMS; row++) {
            View convertView = row < old.size() ? old.get(row) : null;
            int index = currentItem + row - VISIBLE_ITEMS / 2;
            if (cyclic && count > 0) {
                index = ((index % count) + count) % count;
            }
            View view = index >= 0 && index < count
                    ? adapter.getItem(index, convertView, this)
                    : adapter.getEmptyItem(convertView, this);
            view.setAlpha(row == VISIBLE_ITEMS / 2 ? 1f : 0.4f);
            addView(view, rowLayoutParams());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float position = positionOf(event);
        int rowSize = axisLength() / VISIBLE_ITEMS;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStart = position;
                dragged = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float delta = position - touchStart;
                if (Math.abs(delta) > touchSlop) {
                    dragged = true;
                }
                if (dragged && rowSize > 0) {
                    int steps = (int) (delta / rowSize);
                    if (steps != 0) {
                        // Dragging down brings earlier items into the middle.
                        setCurrentItem(currentItem - steps);
                        touchStart += steps * rowSize;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged && rowSize > 0) {
                    // A tap on a neighbour row makes it current.
                    if (position < rowSize) {
                        setCurrentItem(currentItem - 1);
                    } else if (position >= rowSize * (VISIBLE_ITEMS - 1)) {
                        setCurrentItem(currentItem + 1);
                    }
                    performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
