// Stand-in for the app's copy of material-calendarview (CalendarDay): wraps the served prolific CalendarDay.
package com.garvorix.materialcalendarview;

import java.util.Date;

public class CalendarDay {

    private final com.prolificinteractive.materialcalendarview.CalendarDay day;

    public CalendarDay(com.prolificinteractive.materialcalendarview.CalendarDay day) {
        this.day = day;
    }

    public Date getDate() {
        return day.getDate();
    }
}
