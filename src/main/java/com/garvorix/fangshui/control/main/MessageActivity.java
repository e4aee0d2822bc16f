/*
 * Shows a two-tab message screen, swapping MineMessageFragment and SystemMessageFragment into
 * R.id.content as the RadioGroup selection changes, with the first tab shown on open.
 */
package com.garvorix.fangshui.control.main;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;

public class MessageActivity extends BaseActivity {

    @FindViewById(id = R.id.messageRg)
    private RadioGroup messageRg;

    private MineMessageFragment mineMessageFragment;
    private SystemMessageFragment systemMessageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initView();
    }

    private void initView() {
        mineMessageFragment = new MineMessageFragment();
        systemMessageFragment = new SystemMessageFragment();

        // Both fragments are built before the listener is attached, because checking child 0 can
        // fire it straight away.
        setDefaultFragment(mineMessageFragment, R.id.content);
        messageRg.setOnCheckedChangeListener(onCheckedChangeListener);
        ((RadioButton) messageRg.getChildAt(0)).setChecked(true);
    }

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // Tabs are matched by the position of the checked button; a checked id matching
            // neither child leaves the current fragment in place.
            if (radioGroup.getChildAt(0).getId() == i) {
                switchFragment(mineMessageFragment, R.id.content);
            } else if (radioGroup.getChildAt(1).getId() == i) {
                switchFragment(systemMessageFragment, R.id.content);
            }
        }
    };
}
