/*
 * Popup holding a month-mode MaterialCalendarView that starts on today's date, with week labels
 * beginning on Sunday. Picking a day formats it as a zero-padded year-month-day string and passes
 * it to the ChangeDateListener set through setOnChangeDateListener. The popup then closes.
 * setTitle changes only the header text.
 */
package com.garvorix.fangshui.dialog;

import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.popup.GeekPopupWindow;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarPopupWindow extends GeekPopupWindow {
    @FindViewById(id = R.id.pop_calendar_mcv)
    private MaterialCalendarView mCalendarView;
    @FindViewById(id = R.id.cancel)
    private TextView cancelTv;
    @FindViewById(id = R.id.pick)
    private TextView pickTv;
    @FindViewById(id = R.id.title)
    private TextView titleTv;

    private MaterialCalendarView.StateBuilder edit;
    private ChangeDateListener mListener;

    private String time;

    public CalendarPopupWindow(GeekActivity mActivity) {
        super(mActivity);

        setContentView(R.layout.pop_calendar, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);

        initView();
    }

    private void initView() {
        mCalendarView.setShowOtherDates(4);
        // The labels start with Sunday to match setFirstDayOfWeek(Calendar.SUNDAY) below, so the
        // two must be changed together.
        String[] arr = {"日","一","二","三","四","五","六"};
        mCalendarView.setWeekDayLabels(arr);
        mCalendarView.setWeekDayTextAppearance(R.style.TextAppearance_MaterialCalendarWidget_White);
        CalendarDay date = mCalendarView.getSelectedDate();
        Date curDate = new Date(System.currentTimeMillis());
        mCalendarView.setSelectedDate(curDate);

        // The first day of week and the month display mode are applied together by the single
        // commit at the end of the chain.
        edit = mCalendarView.state().edit();
        edit.setFirstDayOfWeek(Calendar.SUNDAY)
        .setCalendarDisplayMode(CalendarMode.MONTHS)
        .commit();

        mCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                // CalendarDay months are zero-based here, hence the +1; a month index of 0 becomes
                // "01" and a day of 7 becomes "07", so month and day always have two digits.
                String month = date.getMonth() + 1 < 10? "0"+String.valueOf(date.getMonth() + 1):String.valueOf(date.getMonth() + 1);
                String day = date.getDay() < 10? "0"+String.valueOf(date.getDay()):String.valueOf(date.getDay());

                time = String.valueOf(date.getYear())+"-"+month + "-" + day;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // Without a listener the choice is only stored in time, and the popup still
                // closes.
                if(mListener != null){
                    mListener.changeDate(time);
                }
                dismiss();
            }
        });
    }

    public void setOnChangeDateListener(ChangeDateListener listener){
        this.mListener = listener;
    }

    public void setTitle(String title){
        titleTv.setText(title);
    }

    public interface ChangeDateListener {
        void changeDate(String date);
    }
}
