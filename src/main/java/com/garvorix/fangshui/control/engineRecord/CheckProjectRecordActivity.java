/*
 * Reads userId and orderId from the launching intent and hands both to a management fragment and
 * an attendance fragment. The management fragment is shown first, and the radio group's first two
 * buttons switch between the two fragments.
 */
package com.garvorix.fangshui.control.engineRecord;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;

public class CheckProjectRecordActivity extends BaseActivity {

    @FindViewById(id = R.id.option)
    private RadioGroup optionRg;

    private ManageFragment manageFragment;
    private AttendanceFragment attendanceFragment;

    private int userId;
    private int orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_project_record);
        initView();
        initData();
    }

    private void initView() {
        // A missing extra yields -1 for either value.
        userId = getIntent().getIntExtra("userId", -1);
        orderId = getIntent().getIntExtra("orderId", -1);
        manageFragment = new ManageFragment();
        // Set before either fragment creates its view, because the attendance fragment reads both
        // values while building its view.
        manageFragment.setOrderId(orderId);
        manageFragment.setUserId(userId);
        attendanceFragment = new AttendanceFragment();
        attendanceFragment.setUserId(userId);
        attendanceFragment.setOrderId(orderId);

        // 设置默认显示的Fragment
        setDefaultFragment(manageFragment, R.id.content);

        // The listener is attached before the first button is checked, so the tab selection
        // matches the default fragment.
        optionRg.setOnCheckedChangeListener(onCheckedChangeListener);
        ((RadioButton) optionRg.getChildAt(0)).setChecked(true);
    }

    private void initData() {
    }

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Child 0 selects the management fragment and child 1 the attendance fragment; any
            // other id is ignored.
            if (group.getChildAt(0).getId() == checkedId) {
                switchFragment(manageFragment, R.id.content);
            } else if (group.getChildAt(1).getId() == checkedId) {
                switchFragment(attendanceFragment, R.id.content);
            }
        }
    };
}
