/*
 * Confirmation screen whose only action, tapping the confirm text, opens MainActivity.
 */
package com.garvorix.fangshui.control.financial.newPackpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.control.main.MainActivity;

public class ReferSuccessActivity extends BaseActivity {

    @FindViewById(id = R.id.confirm)
    private TextView confirmTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_success);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No flags are set and finish() is not called, so this screen stays on the back
                // stack beneath MainActivity.
                Intent intent=new Intent(mActivity, MainActivity.class);
                startActivity(intent);
            }
        });
    }
}
