/*
 * Displays a notice the caller has already loaded: the NoticeEntity arrives serialized under the
 * "DATA" extra and the top bar text under "title", so no request is made.
 */
package com.garvorix.fangshui.control.main;

import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.entity.NoticeEntity;
import com.garvorix.fangshui.util.DecorViewUtil;

public class MessageDetailTwoActivity extends BaseActivity {
    @FindViewById(id = R.id.title)
    private TextView tvTitle;
    @FindViewById(id = R.id.date)
    private TextView tvDate;
    @FindViewById(id = R.id.content)
    private TextView tvContent;
    @FindViewById(id = R.id.title_top)
    private TextView tvTitleTop;
    private NoticeEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail_two);
        initView();
    }

    private void initView() {
        // The white status bar and light-mode icons are applied only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        String title = getIntent().getStringExtra("title");
        tvTitleTop.setText(title);
        // The cast expects a NoticeEntity under "DATA", which is what MessageListActivity puts
        // there.
        entity = (NoticeEntity) getIntent().getSerializableExtra("DATA");
        tvTitle.setText(entity.getTitle());
        tvContent.setText(entity.getContent());
        // Only the day part of createTime is shown, using TimeUtil's default day format.
        tvDate.setText(TimeUtil.getDateToString(entity.getCreateTime(), TimeUtil.DEFAULT_DAY_FORMAT));
    }
}
