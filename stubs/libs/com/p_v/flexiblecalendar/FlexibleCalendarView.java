// Replacement for FlexibleCalendar's FlexibleCalendarView: a weekday header and a month grid whose cells and events come from the app, moved by month.
package com.p_v.flexiblecalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.p_v.flexiblecalendar.entity.Event;
import com.p_v.flexiblecalendar.view.BaseCellView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class FlexibleCalendarView extends LinearLayout {

    public interface OnMonthChangeListener {
        /**
         * Called when the user swipes to another month. month counts from 0, as in Calendar;
         * direction is 1 for the next month and -1 for the previous one.
         */
        void onMonthChange(int year, int month, int direction);
    }

    public interface OnDateClickListener {
        /** month counts from 0, as in Calendar. */
        void onDateClick(int year, int month, int day);
    }

    public interface EventDataProvider {
        /** month counts from 0, as in Calendar; null or empty for a day without events. */
        List<? extends Event> getEventsForTheDay(int year, int month, int day);
    }

    public interface CalendarView {
        BaseCellView getCellView(int position, View convertView, ViewGroup parent, int cellType);

        BaseCellView getWeekdayCellView(int position, View convertView, ViewGroup parent);

        String getDayOfWeekDisplayValue(int dayOfWeek, String defaultValue);
    }

    private static final int DAYS_IN_WEEK = 7;
    private static final int MAX_ROWS = 6;

    private final LinearLayout weekRow;
    private final List<LinearLayout> monthRows = new ArrayList<>();
    private final BaseCellView[] weekdayCells = new BaseCellView[DAYS_IN_WEEK];
    private final BaseCellView[] dayCells = new BaseCellView[DAYS_IN_WEEK * MAX_ROWS];
    private final int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
    private final int touchSlop;

    private int year;
    private int month;
    /** Grid position of the shown month's first day. */
    private int offset;
    private int selectedYear = -1;
    private int selectedMonth;
    private int selectedDay;
    private int horizontalSpacing;
    private int verticalSpacing;
    private CalendarView calendarView;
    private EventDataProvider eventDataProvider;
    private OnMonthChangeListener onMonthChangeListener;
    private OnDateClickListener onDateClickListener;
    private float downX;
    private float downY;

    public FlexibleCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        weekRow = new LinearLayout(context);
        addView(weekRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < MAX_ROWS; i++) {
            LinearLayout row = new LinearLayout(context);
            monthRows.add(row);
            addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH);
        refresh();
    }

    /** The cells built so far are dropped, so every cell comes from the new calendar view. */
    public void setCalendarView(CalendarView calendarView) {
        this.calendarView = calendarView;
        Arrays.fill(weekdayCells, null);
        Arrays.fill(dayCells, null);
        refresh();
    }

    /** Only kept: the cells read it on the next refresh, so this may be called off the UI thread. */
    public void setEventDataProvider(EventDataProvider eventDataProvider) {
        this.eventDataProvider = eventDataProvider;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.onMonthChangeListener = listener;
    }

    public void setOnDateClickListener(OnDateClickListener listener) {
        this.onDateClickListener = listener;
    }

    public void setWeekViewBackgroundResource(int resId) {
        weekRow.setBackgroundResource(resId);
    }

    public void setMonthViewHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
        refresh();
    }

    public void setMonthViewVerticalSpacing(int spacing) {
        verticalSpacing = spacing;
        refresh();
    }

    public void goToCurrentMonth() {
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH);
        refresh();
    }

    public void moveToNextMonth() {
        moveMonth(1);
    }

    public void moveToPreviousMonth() {
        moveMonth(-1);
    }

    private void moveMonth(int direction) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        calendar.add(Calendar.MONTH, direction);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        refresh();
    }

    /**
     * Rebuilds the header and the shown month's cells, asking the provider again for each day's
     * events.
     */
    public void refresh() {
        String[] weekdayNames = new DateFormatSymbols().getShortWeekdays();
        weekRow.removeAllViews();
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            int dayOfWeek = (firstDayOfWeek - 1 + i) % DAYS_IN_WEEK + 1;
            BaseCellView cell = calendarView != null
                    ? calendarView.getWeekdayCellView(i, weekdayCells[i], weekRow)
                    : orNew(weekdayCells[i]);
            String name = weekdayNames[dayOfWeek];
            cell.setText(calendarView != null ? calendarView.getDayOfWeekDisplayValue(dayOfWeek, name) : name);
            weekdayCells[i] = cell;
            weekRow.addView(cell, cellLayoutParams());
        }

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        offset = (calendar.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + DAYS_IN_WEEK) % DAYS_IN_WEEK;
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int rows = (offset + daysInMonth + DAYS_IN_WEEK - 1) / DAYS_IN_WEEK;
        Calendar today = Calendar.getInstance();

        for (int r = 0; r < MAX_ROWS; r++) {
            LinearLayout row = monthRows.get(r);
            row.removeAllViews();
            row.setVisibility(r < rows ? VISIBLE : GONE);
            ((LayoutParams) row.getLayoutParams()).topMargin = r == 0 ? 0 : verticalSpacing;
        }
        for (int position = 0; position < rows * DAYS_IN_WEEK; position++) {
            final int day = position - offset + 1;
            boolean inMonth = day >= 1 && day <= daysInMonth;
            int cellType = !inMonth ? BaseCellView.OUTSIDE_MONTH
                    : isDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), day)
                    ? BaseCellView.TODAY : BaseCellView.REGULAR;
            LinearLayout row = monthRows.get(position / DAYS_IN_WEEK);
            BaseCellView cell = calendarView != null
                    ? calendarView.getCellView(position, dayCells[position], row, cellType)
                    : orNew(dayCells[position]);
            dayCells[position] = cell;
            if (inMonth) {
                cell.setText(String.valueOf(day));
                EventDataProvider provider = eventDataProvider;
                cell.setEvents(provider == null ? null : provider.getEventsForTheDay(year, month, day));
                cell.setSelected(isDate(selectedYear, selectedMonth, selectedDay, day));
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectDay(day);
                    }
                });
            } else {
                cell.setText("");
                cell.setEvents(null);
                cell.setSelected(false);
                cell.setOnClickListener(null);
                cell.setClickable(false);
            }
            row.addView(cell, cellLayoutParams());
        }
        requestLayout();
    }

    private void selectDay(int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        for (int position = 0; position < dayCells.length; position++) {
            if (dayCells[position] != null) {
                dayCells[position].setSelected(position - offset + 1 == day);
            }
        }
        if (onDateClickListener != null) {
            onDateClickListener.onDateClick(year, month, day);
        }
    }

    private boolean isDate(int y, int m, int d, int day) {
        return y == year && m == month && d == day;
    }

    private BaseCellView orNew(BaseCellView cell) {
        return cell != null ? cell : new BaseCellView(getContext());
    }

    private LayoutParams cellLayoutParams() {
        LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        params.leftMargin = horizontalSpacing / 2;
        params.rightMargin = horizontalSpacing - horizontalSpacing / 2;
        return params;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                return dx > touchSlop && dx > Math.abs(event.getY() - downY);
            default:
                return false;
        }
    }

    /**
     * A horizontal swipe across a fifth of the width moves a month: leftwards to the next one,
     * rightwards to the previous one.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In this stub a month changes only when the finger lifts after a mostly horizontal swipe
        // longer than a fifth of the view's width, and the grid is rebuilt in place with no
        // sliding animation, unlike FlexibleCalendar, which pages between months in a ViewPager.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > getWidth() / 5f && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    int direction = dx < 0 ? 1 : -1;
                    moveMonth(direction);
                    if (onMonthChangeListener != null) {
                        onMonthChangeListener.onMonthChange(year, month, direction);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }
}
