// Stand-in for the app's copy of material-calendarview (MaterialCalendarView): the served prolific 1.4.3 view with listeners of this package.
package com.garvorix.materialcalendarview;

import android.content.Context;
import android.util.AttributeSet;

public class MaterialCalendarView extends com.prolificinteractive.materialcalendarview.MaterialCalendarView {

    public MaterialCalendarView(Context context) {
        super(context);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDateChangedListener(final OnDateSelectedListener listener) {
        super.setOnDateChangedListener(listener == null ? null
                : new com.prolificinteractive.materialcalendarview.OnDateSelectedListener() {
            @Override
            public void onDateSelected(com.prolificinteractive.materialcalendarview.MaterialCalendarView widget,
                                       com.prolificinteractive.materialcalendarview.CalendarDay date, boolean selected) {
                listener.onDateSelected(MaterialCalendarView.this, new CalendarDay(date), selected);
            }
        });
    }

    public void setOnMonthChangedListener(final OnMonthChangedListener listener) {
        super.setOnMonthChangedListener(listener == null ? null
                : new com.prolificinteractive.materialcalendarview.OnMonthChangedListener() {
            @Override
            public void onMonthChanged(com.prolificinteractive.materialcalendarview.MaterialCalendarView widget,
                                       com.prolificinteractive.materialcalendarview.CalendarDay date) {
                listener.onMonthChanged(MaterialCalendarView.this, new CalendarDay(date));
            }
        });
    }
}
