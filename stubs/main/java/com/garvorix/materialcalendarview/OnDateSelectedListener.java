// Stand-in for the app's copy of material-calendarview (OnDateSelectedListener): a day was selected or deselected.
package com.garvorix.materialcalendarview;

public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
