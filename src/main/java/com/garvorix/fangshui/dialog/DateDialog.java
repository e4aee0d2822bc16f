/*
 * Bottom sheet dialog with year, month and day number pickers that hands the picked date to a
 * DateConfirmListener. initView fills the pickers with today's date and links the year and month
 * pickers to setDayMaxValue, which resizes the day range through getDaysByYearMonth whenever
 * either changes. A listener must be registered with one of the setDateConfirmListener overloads
 * before confirm is tapped, because the confirm handler calls it without a null check. On confirm
 * the picker values are zero-padded and joined into a yyyy-MM-dd string.
 */
package com.garvorix.fangshui.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.GeekDialog;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;

import java.util.Calendar;

import net.simonvt.numberpicker.NumberPicker;

public class DateDialog extends GeekDialog {

    public DateDialog(GeekActivity mActivity) {
        super(mActivity);
        setContentView(R.layout.dialog_date, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.BOTTOM);
        initView();
    }

    @FindViewById(id = R.id.np_year)
    private NumberPicker mYearPicker;
    @FindViewById(id = R.id.np_month)
    private NumberPicker mMonthPicker;
    @FindViewById(id = R.id.np_day)
    private NumberPicker mDayPicker;
    @FindViewById(id = R.id.confirm)
    private TextView confirmTv;
    @FindViewById(id = R.id.cancel)
    private TextView cancelTv;

    /**
     * Calendar values written in initView, setDefaultDate and the two-argument
     * setDateConfirmListener; the confirm handler reads the pickers, not these fields.
     */
    private int year;
    private int month;
    private int day;

    private void initView() {
        Calendar mCalendar = Calendar.getInstance();
        year = mCalendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so the month picker below gets month + 1; March is 2
        // here and 3 on the picker.
        month = mCalendar.get(Calendar.MONTH);
        day = mCalendar.get(Calendar.DATE);

        // The year range runs from 0 to the largest int, so the year picker has no practical upper
        // bound.
        mYearPicker.setMaxValue(Integer.MAX_VALUE);
        mYearPicker.setMinValue(0);
        mYearPicker.setValue(year,"年");
        // A year change can change February's length, e.g. 2024 to 2023 lowers the day maximum
        // from 29 to 28, so the day range is recomputed.
        mYearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setDayMaxValue();
            }
        });
        // Pads values below 10 with a leading zero (7 shows as "07"); each picker and format apply
        // the same rule.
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
        mMonthPicker.setValue(month + 1,"月");
        mMonthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setDayMaxValue();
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

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // e.g. year 2024, month 3, day 7 give month "03", day "07" and date "2024-03-07";
                // the year is not padded because it is concatenated directly.
                String mouth =  format(mMonthPicker.getValue());
                String day =  format(mDayPicker.getValue());
                String date = mYearPicker.getValue()+"-" + mouth + "-"+day;

                dateConfirmListener.confirm(date,mouth,day);
                dismiss();
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Builds the padded strings sent to the listener: 3 becomes "03", 12 stays "12".
     */
    public String format(int value) {
        String text = String.valueOf(value);
        if (value < 10) {
            text = "0" + text;
        }
        return text;
    }

    /**
     * Takes a month from 1 to 12, matching the month picker's range, and a day of that month.
     */
    public void setDateConfirmListener(DateConfirmListener dateConfirmListener, int month, int day) {
        this.dateConfirmListener = dateConfirmListener;
        this.month = month;
        this.day = day;
        mMonthPicker.setValue(month,"月");
        // The day range is updated before the day is set, so a day such as 31 fits even when
        // today's month is shorter than the requested one.
        setDayMaxValue();
        mDayPicker.setValue(day,"日");
    }

    /**
     * Stores today's date in the fields with a 1-based month; it does not move the pickers.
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
        // Both values come from the pickers, so the maximum follows what the user has selected,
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
         */
        public void confirm(String date,String month,String day);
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
        // month is 1-based and converted for Calendar. Calendar.set is applied lazily, so pinning
        // DATE to 1 before roll stops today's day, e.g. the 31st, from pushing February into
        // March. Example: (2023, 2) returns 28.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, 1);// 把日期设置为当月第一天
        calendar.roll(Calendar.DATE, -1);// 日期回滚一天，也就是最后一天
        return calendar.get(Calendar.DATE);
    }



}
