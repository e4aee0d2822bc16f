/*
 * Shows the platform fee items as a column of selectable rows and sends the chosen ones on to
 * payment. onCreate wires both buttons to one listener and then calls initData, which fetches the
 * item list and hands it to initLayout to build one row view per item. When the user confirms,
 * getCheckPostage reads the rows back out of parentLayout and checks them. It then starts
 * RepairPayActivity with the selected items. The rows themselves are the only record of what the
 * user picked and typed.
 */
package com.garvorix.fangshui.control.v4.pay;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.control.shortcut.RepairPayActivity;
import com.garvorix.fangshui.entity.PostageEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.view.PlatformPayItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台缴费
 */
public class PlatformPayActivity extends BaseActivity {
    @FindViewById(id = R.id.parent_layout)
    private LinearLayout parentLayout;

    @FindViewById(id = R.id.record)
    private View recordTv;
    @FindViewById(id = R.id.confirm)
    private View confirmTv;

    /**
     * One listener serves both buttons and picks the action by comparing the clicked view with the
     * bound fields.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == recordTv) {
                startActivity(new Intent(mActivity, PlatformPayListActivity.class));
            } else if (v == confirmTv) {
                getCheckPostage();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_platform);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        recordTv.setOnClickListener(clickListener);
        confirmTv.setOnClickListener(clickListener);
        initData();
    }

    /**
     * Appends rows in list order without clearing parentLayout first, so this relies on being
     * called once per screen; a second call would duplicate every row.
     */
    private void initLayout(List<PostageEntity> list) {
        for (int i = 0; i < list.size(); i++) {
            PostageEntity entity = list.get(i);
            PlatformPayItemView itemView = new PlatformPayItemView(mActivity);
            itemView.setEntity(entity);
            parentLayout.addView(itemView);
        }
    }

    /**
     * On failure only the error is printed and no rows are added, so confirming later just shows
     * the "select an item" toast.
     */
    private void initData() {
        MainBo.getPostageList(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    List<PostageEntity> list = result.getListObj(PostageEntity.class);
                    initLayout(list);
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Only children that are PlatformPayItemView count, so any other views inside parentLayout are
     * skipped. Each checked row's typed number and computed total are written onto its entity
     * before the entity is collected.
     */
    private void getCheckPostage() {
        ArrayList<PostageEntity> list = new ArrayList<>();
        for (int i = 0; i < parentLayout.getChildCount(); i++) {
            View childView = parentLayout.getChildAt(i);
            if (childView instanceof PlatformPayItemView) {
                PlatformPayItemView itemView = (PlatformPayItemView) childView;
                if (itemView.isChecked()) {
                    PostageEntity entity = itemView.getEntity();
                    entity.setNum(itemView.getNumber());
                    entity.setSingleTotalPrice(itemView.getTotalPrice());
                    list.add(entity);
                }
            }
        }
        // The checks run in order: first that something is checked, then that every checked row
        // has a number.
        if (list.isEmpty()) {
            PrintUtil.toastMakeText("请选择一个项目");
            return;
        }
        // For example, if three rows are checked and the second has an empty number, the loop
        // stops at index 1 and the quantity toast is shown without navigating.
        boolean isFlag = true;
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.isEmpty(list.get(i).getNum())) {
                isFlag = false;
                break;
            }
        }
        if (!isFlag) {
            PrintUtil.toastMakeText("请输入数量或金额");
            return;
        }

        // The whole checked list goes as one ArrayList extra under "DATA", tagged with "PLAT_FORM"
        // under "TYPE".
        Intent intent = new Intent(mActivity, RepairPayActivity.class);
        intent.putExtra("TYPE", "PLAT_FORM");
        intent.putExtra("DATA", list);
        startActivity(intent);
    }

}
