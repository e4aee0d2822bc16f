/*
 * Shows the attendance screen by inflating its layout when created; it holds no other logic or
 * state.
 */
package com.garvorix.fangshui.control.main;

import android.os.Bundle;

import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;

public class AttendanceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
    }
}
