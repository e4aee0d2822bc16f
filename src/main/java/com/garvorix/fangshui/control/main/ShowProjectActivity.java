/*
 * Hosts either the project attendance fragment or the job project manager in R.id.content, chosen
 * by the "title" extra: one fixed title selects attendance, and any other title, or none, selects
 * the manager.
 */
package com.garvorix.fangshui.control.main;

import android.os.Bundle;

import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.control.main.jobProject.JobProjectManageFragment;

public class ShowProjectActivity extends BaseActivity {

    private ProjectAttendanceFragment projectAttendanceFragment;
    private JobProjectManageFragment jobProjectManageFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_project);
        initView();
    }

    private void initView() {
        projectAttendanceFragment = new ProjectAttendanceFragment();
        jobProjectManageFragment = new JobProjectManageFragment();
        if("监管记录".equals(getIntent().getStringExtra("title"))){
            setDefaultFragment(projectAttendanceFragment, R.id.content);
        }else{
            setDefaultFragment(jobProjectManageFragment, R.id.content);
        }
        // showBack is called on both fragments, including the one that is not shown.
        projectAttendanceFragment.showBack();
        jobProjectManageFragment.showBack();
    }
}
