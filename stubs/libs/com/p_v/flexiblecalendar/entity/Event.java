// Replacement for FlexibleCalendar's Event: a marker on a day, drawn in its colour.
package com.p_v.flexiblecalendar.entity;

public interface Event {
    int getColor();
}
