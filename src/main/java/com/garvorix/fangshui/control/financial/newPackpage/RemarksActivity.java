/*
 * Shows the text passed in the "remarks" extra and, when editing is allowed, returns the edited
 * text to the caller. Editing is blocked when the cached user type is "work" or the "type" extra
 * is "close". Otherwise confirm returns the trimmed text under result code 101.
 */
package com.garvorix.fangshui.control.financial.newPackpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.cache.UserCache;

public class RemarksActivity  extends GeekActivity {
    @FindViewById(id = R.id.confirm)
    private TextView confirm;

    @FindViewById(id = R.id.feedTitle)
    private TextView feedTitleTv;

    @FindViewById(id = R.id.feedBack)
    private EditText feedBackEt;

    /**
     * Holds the trimmed text from the most recent confirm press.
     */
    private String remarks = "";

    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_remarks);
        String initialRemarks = getIntent().getStringExtra("remarks");
        type = getIntent().getStringExtra("type");
        feedBackEt.setText(initialRemarks);

        // Disabling the field, removing focus and dropping the key listener together make it
        // read-only; with confirm hidden, no result is set.
        if (UserCache.getType().equals("work")||type.equals("close")) {
            feedTitleTv.setText("您的增减原因如下：");
            feedBackEt.setHint("");
            feedBackEt.setEnabled(false);
            feedBackEt.setFocusable(false);
            feedBackEt.setKeyListener(null);
            confirm.setVisibility(View.GONE);

        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remarks = feedBackEt.getText().toString().trim();
                // Text that is only whitespace trims to empty and is rejected with a toast, and
                // the activity stays open.
                if(remarks == null || remarks.equals("")) {
                    PrintUtil.toastMakeText("请先输入说明内容在提交");
                    return;
                }
                // Reusing the incoming intent sends its other extras back along with the updated
                // "remarks"; the caller has to check for result code 101.
                Intent intent = getIntent();
                intent.putExtra("remarks", remarks);
                setResult(101, intent);
                finish();
            }
        });
    }
}
