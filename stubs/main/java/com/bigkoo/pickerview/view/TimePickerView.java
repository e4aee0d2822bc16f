// Stand-in for Android-PickerView TimePickerView: a bottom dialog with year/month/day/hour/minute/second wheels inside the range; submit reports the Date.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final TimePickerBuilder options;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
    }

    public void show() {
        final Calendar start = options.startDate;
        final Calendar end = options.endDate;
        final Calendar current = (Calendar) (options.date != null ? options.date : Calendar.getInstance()).clone();
        LinearLayout wheels = new LinearLayout(options.context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker picker = new NumberPicker(options.context);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            int min;
            int max;
            if (i == 0) {
                min = start != null ? start.get(Calendar.YEAR) : 1900;
                max = end != null ? end.get(Calendar.YEAR) : 2100;
            } else if (i == 1) {
                min = 1;
                max = 12;
            } else if (i == 2) {
                min = 1;
                max = 31;
            } else if (i == 3) {
                min = 0;
                max = 23;
            } else {
                min = 0;
                max = 59;
            }
            final String label = LABELS[i];
            picker.setMinValue(min);
            picker.setMaxValue(max);
            picker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return value + label;
                }
            });
            int value = current.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            picker.setValue(Math.max(min, Math.min(max, value)));
            pickers[i] = picker;
            if (options.type == null || (i < options.type.length && options.type[i])) {
                wheels.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        Dialog dialog = PickerDialog.create(options.context, "", 18, 0xFF057dff, 0xFF057dff, 17, wheels,
                new Runnable() {
                    @Override
                    public void run() {
                        Calendar chosen = (Calendar) current.clone();
                        chosen.set(Calendar.DAY_OF_MONTH, 1);
                        chosen.set(Calendar.YEAR, pickers[0].getValue());
                        chosen.set(Calendar.MONTH, pickers[1].getValue() - 1);
                        int day = Math.min(pickers[2].getValue(), chosen.getActualMaximum(Calendar.DAY_OF_MONTH));
                        chosen.set(Calendar.DAY_OF_MONTH, day);
                        chosen.set(Calendar.HOUR_OF_DAY, pickers[3].getValue());
                        chosen.set(Calendar.MINUTE, pickers[4].getValue());
                        chosen.set(Calendar.SECOND, pickers[5].getValue());
                        if (start != null && chosen.before(start)) {
                            chosen = (Calendar) start.clone();
                        }
                        if (end != null && chosen.after(end)) {
                            chosen = (Calendar) end.clone();
                        }
                        options.listener.onTimeSelect(chosen.getTime(), null);
                    }
                });
        dialog.show();
    }
}
