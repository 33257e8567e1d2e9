// Replacement for FlexibleCalendar's BaseCellView: a day or weekday cell, a TextView that draws a dot for each event of its day.
package com.p_v.flexiblecalendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.p_v.flexiblecalendar.entity.Event;

import java.util.ArrayList;
import java.util.List;

public class BaseCellView extends TextView {
    /** Cell types handed to the calendar view's getCellView. */
    public static final int TODAY = 0;
    public static final int REGULAR = 1;
    public static final int OUTSIDE_MONTH = 2;

    private final List<Integer> eventColors = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseCellView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public BaseCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The events of the cell's day; null or empty for none. */
    public void setEvents(List<? extends Event> events) {
        eventColors.clear();
        if (events != null) {
            for (Event event : events) {
                eventColors.add(event.getColor());
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (eventColors.isEmpty()) {
            return;
        }
        float radius = 2.5f * getResources().getDisplayMetrics().density;
        float gap = radius * 3;
        float x = getWidth() / 2f - gap * (eventColors.size() - 1) / 2f;
        float y = getHeight() - radius * 2;
        for (int color : eventColors) {
            dotPaint.setColor(color);
            canvas.drawCircle(x, y, radius, dotPaint);
            x += gap;
        }
    }
}
