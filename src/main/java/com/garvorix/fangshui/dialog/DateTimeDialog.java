/*
 * Bottom sheet dialog with two tab-like headers, dateTv and timeTv, that show the current date and
 * time choice and switch between a year/month/day picker panel and an hour/minute picker panel.
 * initView fills every picker from the current time, and each picker's change listener rewrites
 * its header text. The year and month listeners also resize the day range through setDayMaxValue
 * and getDaysByYearMonth. On confirm, the padded date parts and the joined header texts go to an
 * optional DateConfirmListener. showIndex stores a caller-chosen number before showing, and
 * getIndex returns it.
 */
package com.garvorix.fangshui.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.GeekDialog;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;

import java.util.Calendar;

import net.simonvt.numberpicker.NumberPicker;

public class DateTimeDialog extends GeekDialog {

    public DateTimeDialog(GeekActivity mActivity) {
        super(mActivity);
        setContentView(R.layout.dialog_time_date, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.BOTTOM);
        initView();
    }

    @FindViewById(id = R.id.date)
    private TextView dateTv;
    @FindViewById(id = R.id.time)
    private TextView timeTv;

    @FindViewById(id = R.id.date_line)
    private View dateLine;
    @FindViewById(id = R.id.time_line)
    private View timeLine;

    @FindViewById(id = R.id.confirm)
    private TextView confirmTv;

    @FindViewById(id = R.id.date_layout)
    private View dateLayout;
    @FindViewById(id = R.id.time_layout)
    private View timeLayout;

    @FindViewById(id = R.id.np_year)
    private NumberPicker mYearPicker;
    @FindViewById(id = R.id.np_month)
    private NumberPicker mMonthPicker;
    @FindViewById(id = R.id.np_day)
    private NumberPicker mDayPicker;

    @FindViewById(id = R.id.np_hour)
    private NumberPicker mHourPicker;
    @FindViewById(id = R.id.np_minute)
    private NumberPicker mMinutePicker;

    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    /**
     * Set only by showIndex and returned by getIndex; nothing else in the dialog reads it.
     */
    private int index;

    private void initView() {
        Calendar mCalendar = Calendar.getInstance();
        year = mCalendar.get(Calendar.YEAR);
        month = mCalendar.get(Calendar.MONTH);
        day = mCalendar.get(Calendar.DATE);
        hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        minute = mCalendar.get(Calendar.MINUTE);

        // The headers start from TimeUtil formats of the current time; later picker changes
        // replace them with text built from the picker values.
        dateTv.setText(TimeUtil.getDateToString(System.currentTimeMillis(),TimeUtil.DEFAULT_DAY_FORMAT));
        timeTv.setText(TimeUtil.getDateToString(System.currentTimeMillis(),TimeUtil.HOUR));

        // The year range runs from 0 to the largest int, so the year picker has no practical upper
        // bound.
        mYearPicker.setMaxValue(Integer.MAX_VALUE);
        mYearPicker.setMinValue(0);
        mYearPicker.setValue(year,"年");
        mYearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The day range is fixed before the header is rebuilt, so the header reads the day
                // picker after any range change; 2024 to 2023 with February selected lowers the
                // maximum from 29 to 28.
                setDayMaxValue();
                dateTv.setText(mYearPicker.getValue()+"-"+format(mMonthPicker.getValue()) + "-"+format(mDayPicker.getValue()));
            }
        });
        mYearPicker.setFormatter(new NumberPicker.Formatter() {
            public String format(int value) {
                String text = String.valueOf(value);
                if (value < 10) {
                    text = "0" + text;
                }
                return text;
            }
        });

        mMonthPicker.setMaxValue(12);
        mMonthPicker.setMinValue(1);
        // Calendar.MONTH counts from zero, so adding one gives the picker's 1–12 value.
        mMonthPicker.setValue(month + 1,"月");
        mMonthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setDayMaxValue();
                dateTv.setText(mYearPicker.getValue()+"-"+format(mMonthPicker.getValue()) + "-"+format(mDayPicker.getValue()));
            }
        });
        mMonthPicker.setFormatter(new NumberPicker.Formatter() {
            public String format(int value) {
                String text = String.valueOf(value);
                if (value < 10) {
                    text = "0" + text;
                }
                return text;
            }
        });

        mDayPicker.setMinValue(1);
        // Until the year or month picker changes, the day range comes from the real current month,
        // not from the picker values.
        mDayPicker.setMaxValue(getCurrentMonthDay());
        mDayPicker.setValue(day,"日");
        mDayPicker.setFormatter(new NumberPicker.Formatter() {
            public String format(int value) {
                String text = String.valueOf(value);
                if (value < 10) {
                    text = "0" + text;
                }
                return text;
            }
        });
        // A day change cannot change the range, so it only rewrites the date header, e.g.
        // "2024-03-07".
        mDayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                dateTv.setText(mYearPicker.getValue()+"-"+format(mMonthPicker.getValue()) + "-"+format(mDayPicker.getValue()));
            }
        });


        // Hours use the 24-hour range 0–23, matching Calendar.HOUR_OF_DAY above.
        mHourPicker.setMaxValue(23);
        mHourPicker.setMinValue(0);
        mHourPicker.setValue(hour,"");
        mHourPicker.setFormatter(new NumberPicker.Formatter() {
            public String format(int value) {
                String text = String.valueOf(value);
                if (value < 10) {
                    text = "0" + text;
                }
                return text;
            }
        });
        mHourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Rebuilds the time header as HH:mm from both pickers, e.g. hour 9 and minute 5
                // give "09:05".
                timeTv.setText(format(mHourPicker.getValue())+":"+format(mMinutePicker.getValue()));
            }
        });
        mMinutePicker.setMaxValue(59);
        mMinutePicker.setMinValue(0);
        mMinutePicker.setValue(minute,"");
        mMinutePicker.setFormatter(new NumberPicker.Formatter() {
            public String format(int value) {
                String text = String.valueOf(value);
                if (value < 10) {
                    text = "0" + text;
                }
                return text;
            }
        });
        mMinutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                timeTv.setText(format(mHourPicker.getValue())+":"+format(mMinutePicker.getValue()));
            }
        });


        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // month and day are zero-padded strings ("03", "07"); the year is concatenated
                // unpadded.
                String mouth =  format(mMonthPicker.getValue());
                String day =  format(mDayPicker.getValue());
                String date = mYearPicker.getValue()+"-" + mouth + "-"+day;

                // The listener is optional here; without one, confirm just closes the dialog.
                // dateTime joins the two header texts with a space, so it carries whatever format
                // those headers currently show.
                if(dateConfirmListener != null)
                    dateConfirmListener.confirm(date,mouth,day,dateTv.getText().toString()+" "+timeTv.getText().toString());
                dismiss();
            }
        });
        // Tapping the date header shows the date panel and its underline and hides the time panel;
        // it does nothing when the date panel is already visible. The time header below mirrors
        // this.
        dateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dateLayout.getVisibility() != View.VISIBLE){
                    dateLayout.setVisibility(View.VISIBLE);
                    dateLine.setVisibility(View.VISIBLE);
                    timeLayout.setVisibility(View.GONE);
                    timeLine.setVisibility(View.GONE);
                }
            }
        });
        timeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(timeLayout.getVisibility() != View.VISIBLE){
                    timeLayout.setVisibility(View.VISIBLE);
                    timeLine.setVisibility(View.VISIBLE);
                    dateLayout.setVisibility(View.GONE);
                    dateLine.setVisibility(View.GONE);
                }
            }
        });

        // The dialog opens on the date panel; the time panel's starting visibility comes from the
        // layout.
        dateLayout.setVisibility(View.VISIBLE);
        dateLine.setVisibility(View.VISIBLE);
    }

    /**
     * Same zero padding as the picker formatters: 5 becomes "05", 12 stays "12".
     */
    public String format(int value) {
        String text = String.valueOf(value);
        if (value < 10) {
            text = "0" + text;
        }
        return text;
    }

    /**
     * Takes a month from 1 to 12 and a day. The day range is updated before the day is set, so a
     * day such as 31 fits even when today's month is shorter.
     */
    public void setDateConfirmListener(DateConfirmListener dateConfirmListener, int month, int day) {
        this.dateConfirmListener = dateConfirmListener;
        this.month = month;
        this.day = day;
        mMonthPicker.setValue(month,"月");
        setDayMaxValue();
        mDayPicker.setValue(day,"日");
        // The pickers were moved in code, so the date header is rewritten directly from their new
        // values.
        dateTv.setText(mYearPicker.getValue()+"-"+format(mMonthPicker.getValue()) + "-"+format(mDayPicker.getValue()));
    }

    /**
     * Stores today's date in the fields with a 1-based month; the pickers and headers are left
     * unchanged.
     */
    private void setDefaultDate() {
        Calendar mCalendar = Calendar.getInstance();
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DATE);

        this.year = year;
        this.month = month+1;
        this.day = day;
    }

    private DateConfirmListener dateConfirmListener;

    public void setDateConfirmListener(DateConfirmListener dateConfirmListener) {
        this.dateConfirmListener = dateConfirmListener;
        setDefaultDate();
    }

    /**
     * 获取年月对应日期上限
     */
    private void setDayMaxValue() {
        // Both values come from the pickers, so the maximum follows the selected year and month,
        // not today's date.
        int year = mYearPicker.getValue();
        int month = mMonthPicker.getValue();
        mDayPicker.setMaxValue(getDaysByYearMonth(year, month));
    }

    public interface DateConfirmListener {
        /**
         *
         * @param date  完整日期  2019-10-10
         * @param month 月份 10
         * @param day 天 10
         * @param dateTime 日期与时间
         */
        public void confirm(String date, String month, String day, String dateTime);
    }

    /**
     * 获取当前月有多少天
     */
    public static int getCurrentMonthDay() {
        // roll changes DATE without carrying into MONTH, so moving day 1 back by one wraps to the
        // month's last day; in February 2024 this returns 29.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, 1);// 把日期设置为当月第一天
        calendar.roll(Calendar.DATE, -1);// 日期回滚一天，也就是最后一天
        return calendar.get(Calendar.DATE);
    }

    /**
     * 获取某年某月有多少天
     */
    public static int getDaysByYearMonth(int year, int month) {
        // month is 1-based and converted for Calendar. Because Calendar.set is applied lazily,
        // setting DATE to 1 before roll stops today's 31st from pushing February into March.
        // Example: (2023, 2) returns 28.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, 1);// 把日期设置为当月第一天
        calendar.roll(Calendar.DATE, -1);// 日期回滚一天，也就是最后一天
        return calendar.get(Calendar.DATE);
    }

    /**
     * Stores the caller's number first so getIndex can return it while the dialog is open and
     * after it closes.
     */
    public void showIndex(int index) {
        this.index = index;
        super.show();
    }

    public int getIndex() {
        return index;
    }
}
