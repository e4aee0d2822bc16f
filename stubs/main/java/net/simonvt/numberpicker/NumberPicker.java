// Stand-in for the simonvt NumberPicker fork: Android's NumberPicker with the fork's setValue(value, unitLabel), the label shown after each number.
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Extends the platform NumberPicker, so its drawing, styling and scrolling come from Android,
 * unlike the simonvt library, whose NumberPicker extends LinearLayout and reimplements the picker
 * itself.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public interface Formatter {
        String format(int value);
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    private Formatter formatter;
    private String label = "";

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Sets the value and the unit label shown after every number (e.g. "年"). */
    public void setValue(int value, String label) {
        this.label = label == null ? "" : label;
        super.setValue(value);
        applyFormatter();
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
        applyFormatter();
    }

    private void applyFormatter() {
        super.setFormatter(new android.widget.NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return (formatter == null ? String.valueOf(value) : formatter.format(value)) + label;
            }
        });
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener(listener == null ? null : new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }
}
