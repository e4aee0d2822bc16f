/*
 * Looks up a single user from the typed search text, shows their avatar, nickname and masked
 * mobile, and hands that user back to the launching screen as the quote recipient. The search
 * button trims the input and passes it to MainBo.searchUser. A successful response fills the
 * entity field and shows dataLayout, while a failed one hides dataLayout. The confirm button
 * returns the entity only while a search result is on screen, and otherwise shows a prompt.
 */
package com.garvorix.fangshui.control.v4.quote;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.entity.UserEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;

/**
 * @类描述 选择接收人
 */

public class SelectMobileActivity extends BaseActivity {

    @FindViewById(id = R.id.search)
    private View searchTv;
    @FindViewById(id = R.id.content)
    private EditText contentEt;
    @FindViewById(id = R.id.data_layout)
    private View dataLayout;
    @FindViewById(id = R.id.avatar)
    private ImageView avatarIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.mobile)
    private TextView mobileTv;
    @FindViewById(id = R.id.confirm)
    private TextView confirmTv;

    /**
     * Holds the last successful search result; a later failed search hides the layout but leaves
     * this value in place.
     */
    private UserEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_select);

        // The status bar colour and light-mode calls are made only on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            //设置状态栏颜色
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEt.getText().toString().trim();
                if(TextUtils.isEmpty(content)) {
                    // Empty or whitespace-only input sends no request; the field's hint text is
                    // shown as the toast instead.
                    PrintUtil.toastMakeText(contentEt.getHint().toString());
                }else {
                    MainBo.searchUser(content, new NewResultCallBack() {

                        @Override
                        public void onResultSuccess(int code, Result result) {
                            if(result.isSuccess()) {
                                entity = result.getObj(UserEntity.class);
                                GeekBitmap.display(mActivity, avatarIv, entity.getAvatarUrl());
                                nameTv.setText(entity.getNickName());
                                // Only the displayed number is masked; the entity keeps the full
                                // mobile for the returned result.
                                mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
                                dataLayout.setVisibility(View.VISIBLE);
                            }else {
                                result.printErrorMsg();
                                dataLayout.setVisibility(View.INVISIBLE);
                            }
                        }

                    });
                }
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks are needed: after a success followed by a failed search, entity is
                // still non-null but the layout is INVISIBLE, so visibility is what stops a stale
                // user from being returned.
                if(dataLayout.getVisibility() == View.VISIBLE && entity != null) {
                    // Reuses the intent that started this activity, so its original extras travel
                    // back along with "DATA".
                    Intent intent = getIntent();
                    intent.putExtra("DATA", entity);
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    PrintUtil.toastMakeText("请选择报价接收人");
                }
            }
        });
    }


}
