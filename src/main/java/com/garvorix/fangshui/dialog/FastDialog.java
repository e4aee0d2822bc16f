/*
 * Centered dialog whose radio group acts as a three-entry shortcut menu. Each option is matched by
 * its child position in the group: the first opens LocationAttendanceActivity, the second opens
 * PickActivity with the city from setCity as an extra, and the third switches the running
 * MainActivity to page index 3. Every option dismisses the dialog after acting.
 */
package com.garvorix.fangshui.dialog;

import android.content.Intent;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.GeekDialog;
import com.manggeek.android.geek.manager.ActivityManager;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.control.attendance.LocationAttendanceActivity;
import com.garvorix.fangshui.control.main.MainActivity;
import com.garvorix.fangshui.control.order.PickActivity;

public class FastDialog extends GeekDialog {
    private String city;

    public FastDialog(GeekActivity mActivity) {
        super(mActivity);
        setContentView(R.layout.dialog_fast,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);
        // RadioGroup reports only changes of the checked id, so picking the option that is already
        // checked does not run the listener.
        optionRg.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    @FindViewById(id = R.id.option)
    private RadioGroup optionRg;

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each checked id is compared with the id of the child at positions 0, 1 and 2, so the
            // order of the options in the layout decides which action runs.
            if(group.getChildAt(0).getId() == checkedId){

               mActivity.startActivity(new Intent(mActivity, LocationAttendanceActivity.class));

               dismiss();
            }else if(group.getChildAt(1).getId() == checkedId){
                Intent intent = new Intent(mActivity, PickActivity.class);
                // city holds whatever setCity last stored; if setCity was never called, the extra
                // is null.
                intent.putExtra("city",city);
                mActivity.startActivity(intent);
                dismiss();
            }else if(group.getChildAt(2).getId() == checkedId){
                ((MainActivity) ActivityManager.getActivity().get(MainActivity.class)).choosePage(3);
                dismiss();
            }
        }
    };

    public void setCity(String city) {
        this.city = city;
    }
}
