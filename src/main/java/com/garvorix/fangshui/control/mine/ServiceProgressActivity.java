/*
 * Displays the activity_service_progress layout and does nothing else: it loads no data and sets
 * no listeners.
 */
package com.garvorix.fangshui.control.mine;

import android.os.Bundle;

import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;

public class ServiceProgressActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_progress);
    }
}
