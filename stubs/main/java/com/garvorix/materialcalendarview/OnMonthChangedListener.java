// Stand-in for the app's copy of material-calendarview (OnMonthChangedListener): the shown month changed.
package com.garvorix.materialcalendarview;

public interface OnMonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
