/*
 * A tab host fragment that keeps three child fragments and shows one at a time in R.id.content,
 * chosen by the option radio group. DayWorkOrderFragment is installed as the default when the view
 * is created, before the listener is attached.
 */
package com.garvorix.fangshui.control.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.control.main.jobProject.JobProjectAttendanceFragment;
import com.garvorix.fangshui.control.main.jobProject.JobProjectManageFragment;
import com.garvorix.fangshui.control.main.projectDiary.DayWorkOrderFragment;

public class JobProjectFragment extends GeekFragment {
	
	@FindViewById(id = R.id.space)
	private View space;
	@FindViewById(id = R.id.search)
	private ImageView searchIv;
	@FindViewById(id = R.id.option)
	private RadioGroup  optionRg;

	private DayWorkOrderFragment dayWorkOrderFragment;
	private JobProjectManageFragment jobProjectManageFragment;
	private JobProjectAttendanceFragment jobProjectAttendanceFragment;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The child fragments are created on each view creation and are not reused across views.
		View mView = setContentView(inflater, R.layout.fragment_project,container, false);
		initView();
		return mView;
	}

	private void initView() {
		dayWorkOrderFragment = new DayWorkOrderFragment();
		jobProjectManageFragment = new JobProjectManageFragment();
		jobProjectAttendanceFragment = new JobProjectAttendanceFragment();
		setDefaultFragment(dayWorkOrderFragment,R.id.content);
		// The listener is attached before the first radio button is checked, so that check goes
		// through onCheckedChanged too.
		optionRg.setOnCheckedChangeListener(onCheckedChangeListener);
		((RadioButton)optionRg.getChildAt(0)).setChecked(true);
	}

	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Tabs map by child position in the group (0, 1 and 2) to the three fragments; an id
			// outside these children switches nothing.
			if (group.getChildAt(0).getId() == checkedId){
				switchFragment(dayWorkOrderFragment, R.id.content);
			} else if (group.getChildAt(1).getId() == checkedId){
				switchFragment(jobProjectManageFragment, R.id.content);
			} else if (group.getChildAt(2).getId() == checkedId){
				switchFragment(jobProjectAttendanceFragment, R.id.content);
			}
		}
	};
}
