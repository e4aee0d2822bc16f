/*
 * Shows one user's money summary for an order, identified by the orderId and userId extras. It
 * lists their condition items in two sections, "yes" items and all others, and lets the viewer
 * dial the user, add an item to either section, or start a payment. onResume calls initData, so
 * the summary is fetched on first display and again whenever the screen returns to the foreground.
 * That covers coming back from PayActivity, and an item added through a dialog triggers a reload
 * as well. Until the first load succeeds, financial is null and every action button does nothing.
 */
package com.garvorix.fangshui.control.financial;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.ProjectBo;
import com.garvorix.fangshui.dialog.AddConditionDialog;
import com.garvorix.fangshui.dialog.PayTypeDialog;
import com.garvorix.fangshui.entity.Money;
import com.garvorix.fangshui.view.Text2Activity;

import java.util.ArrayList;
import java.util.List;

public class PayPersonActivity extends BaseActivity {

    @FindViewById(id = R.id.down_title)
    private TextView downTitleTv;
    @FindViewById(id = R.id.up_title)
    private TextView upTitleTv;
    @FindViewById(id = R.id.up)
    private TextView upTv;
    @FindViewById(id = R.id.down)
    private TextView downTv;
    @FindViewById(id = R.id.head)
    private CircleImageView headIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.time)
    private TextView timeTv;
    @FindViewById(id = R.id.should)
    private TextView shouldTv;
    @FindViewById(id = R.id.already)
    private TextView alreadyTv;
    @FindViewById(id = R.id.not)
    private TextView notTv;
    @FindViewById(id = R.id.condition)
    private TextView conditionTv;
    @FindViewById(id = R.id.pay)
    private TextView payTv;
    @FindViewById(id = R.id.call)
    private TextView callTv;
    @FindViewById(id = R.id.up_layout)
    private LinearLayout upLayout;
    @FindViewById(id = R.id.down_layout)
    private LinearLayout downLayout;
    @FindViewById(id = R.id.tip)
    private TextView tipTv;

    private WaitDialog waitDialog;
    /**
     * Latest summary from the server. It stays null until a load succeeds, and the action handlers
     * return early while it is null.
     */
    private Money financial;
    private AddConditionDialog addConditionDialog;
    private PayTypeDialog payTypeDialog;
    /**
     * All condition items from the last load. upList and downList are rebuilt from it, split by
     * each item's type.
     */
    private List<Money.ConditionBean> allList = new ArrayList<>();
    private List<Money.ConditionBean> upList = new ArrayList<>();
    private List<Money.ConditionBean> downList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_person);
        // initData is not called here, because onResume runs right after onCreate and loads the
        // data then.
        initView();
    }

    private void initData() {
        waitDialog.show();
        // Both lists are emptied before each request so that a reload does not append to items
        // from an earlier load.
        upList.clear();
        downList.clear();
        ProjectBo.userOutMoney(getIntent().getStringExtra("orderId"), getIntent().getStringExtra("userId"), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                if (result.isSuccess()) {
                    financial = result.getObj(Money.class);
                    allList = financial.getCondition();
                    GeekBitmap.display(mActivity, headIv, financial.getAvatarUrl());
                    nameTv.setText(financial.getNickName());
                    timeTv.setText("总工时：" + financial.getTime());
                    shouldTv.setText("¥" + financial.getCountUserMoney());
                    alreadyTv.setText("¥" + financial.getOutMoney());
                    notTv.setText("¥" + financial.getUnpaidMoney());
                    conditionTv.setText("¥" + financial.getCondMoney());
                    // Items of type "yes" go to upList and any other value goes to downList. For
                    // example, types [yes, no, yes] give two items in the up section and one in
                    // the down section.
                    if (allList.size() > 0) {
                        for (int i = 0; i < allList.size(); i++) {
                            if (allList.get(i).getType().equals("yes")) {
                                upList.add(allList.get(i));
                            } else {
                                downList.add(allList.get(i));
                            }
                        }
                    }
                    // Both sections are redrawn only after a successful load; after an error the
                    // rows already shown stay on screen.
                    initUpLayout();
                    initDownLayout();
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    private void initView() {
        waitDialog = new WaitDialog(mActivity);
        addConditionDialog = new AddConditionDialog(mActivity);
        payTypeDialog = new PayTypeDialog(mActivity);
        callTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (financial == null) {
                    return;
                }
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + financial.getMobile()));
                startActivity(intent);
            }
        });
        upTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (financial == null) {
                    return;
                }
                // One dialog serves both sections. Each tap replaces its title and callback, and
                // the flag passed to conditionAdd is "yes" here and "no" for the deduction button.
                addConditionDialog.setConfirmListener("请选择增项名称", new AddConditionDialog.ConfirmListener() {
                    @Override
                    public void confirm(String condition, String money) {
                        waitDialog.show();
                        ProjectBo.conditionAdd(financial.getOrderDetailsOrderId(), condition, money, "yes", new NewResultCallBack() {
                            @Override
                            public void onResultSuccess(int requestCode, Result result) {
                                if (result.isSuccess()) {
                                    PrintUtil.toastMakeText("添加成功");
                                    // Reloads after the item is added, so the totals and both
                                    // sections show it.
                                    initData();
                                } else {
                                    result.printErrorMsg();
                                }
                                waitDialog.dismiss();
                            }
                        });
                    }
                });
                addConditionDialog.show();
            }
        });
        // Mirrors the add button above, but the new item is sent with type "no", so it appears in
        // the lower section.
        downTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (financial == null) {
                    return;
                }
                addConditionDialog.setConfirmListener("请选择减项名称", new AddConditionDialog.ConfirmListener() {
                    @Override
                    public void confirm(String condition, String money) {
                        waitDialog.show();
                        ProjectBo.conditionAdd(financial.getOrderDetailsOrderId(), condition, money, "no", new NewResultCallBack() {
                            @Override
                            public void onResultSuccess(int requestCode, Result result) {
                                if (result.isSuccess()) {
                                    PrintUtil.toastMakeText("添加成功");
                                    initData();
                                } else {
                                    result.printErrorMsg();
                                }
                                waitDialog.dismiss();
                            }
                        });
                    }
                });
                addConditionDialog.show();
            }
        });
        payTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (financial == null) {
                    return;
                }
                // The first option pays the unpaid balance in "order" mode, where PayActivity
                // leaves the amount editable. The second pays the condition amount in "cond" mode,
                // where the amount is locked.
                payTypeDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, PayActivity.class);
                        intent.putExtra("orderCode", financial.getOrderCode());
                        // Converted to a string because PayActivity reads "should" with
                        // getStringExtra.
                        intent.putExtra("should", String.valueOf(financial.getUnpaidMoney()));
                        intent.putExtra("type", "order");
                        startActivity(intent);
                    }
                });
                payTypeDialog.setConfirmListener2(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, PayActivity.class);
                        intent.putExtra("orderCode", financial.getOrderCode());
                        intent.putExtra("should", financial.getCondMoney());
                        intent.putExtra("type", "cond");
                        startActivity(intent);
                    }
                });
                payTypeDialog.show();
            }
        });
        // Opens a fixed information screen; it needs no loaded data, so unlike the other buttons
        // there is no null check.
        tipTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, Text2Activity.class);
                startActivity(intent);
            }
        });
    }

    private void initUpLayout() {
        // Old rows are removed first so each reload replaces the section rather than adding to it.
        // An empty list hides the section title and leaves the container empty.
        upLayout.removeAllViews();
        if (upList == null || upList.size() <= 0) {
            upTitleTv.setVisibility(View.GONE);
            return;
        }
        for (int j = 0; j < upList.size(); j++) {
            // Each item gets a freshly inflated row; nothing is recycled, so the section is
            // rebuilt in full every time.
            View item = mInflater.inflate(R.layout.item_condition, null);
            TextView nameTv = item.findViewById(R.id.name);
            TextView moneyTv = item.findViewById(R.id.money);
            TextView timeTv = item.findViewById(R.id.time);
            timeTv.setText(TimeUtil.getDateToStringOrder(upList.get(j).getUpdateTime()));
            nameTv.setText(upList.get(j).getCondition());
            // An item whose state is "freeze" shows its amount in red; every other state shows it
            // in black.
            if (upList.get(j).getState().equals("freeze")) {
                moneyTv.setTextColor(Color.RED);
            } else {
                moneyTv.setTextColor(Color.BLACK);
            }
            moneyTv.setText("¥" + upList.get(j).getOrderAmount());
            upLayout.addView(item);
        }
        // The title is shown again here because an earlier empty load may have hidden it.
        upTitleTv.setVisibility(View.VISIBLE);
    }

    /**
     * Same steps as initUpLayout, applied to downList, the lower container and its title.
     */
    private void initDownLayout() {
        downLayout.removeAllViews();
        if (downList == null || downList.size() <= 0) {
            downTitleTv.setVisibility(View.GONE);
            return;
        }
        for (int j = 0; j < downList.size(); j++) {
            View item = mInflater.inflate(R.layout.item_condition, null);
            TextView nameTv = item.findViewById(R.id.name);
            TextView moneyTv = item.findViewById(R.id.money);
            TextView timeTv = item.findViewById(R.id.time);
            timeTv.setText(TimeUtil.getDateToStringOrder(downList.get(j).getUpdateTime()));
            nameTv.setText(downList.get(j).getCondition());
            if (downList.get(j).getState().equals("freeze")) {
                moneyTv.setTextColor(Color.RED);
            } else {
                moneyTv.setTextColor(Color.BLACK);
            }
            moneyTv.setText("¥" + downList.get(j).getOrderAmount());
            downLayout.addView(item);
        }
        downTitleTv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes every time the screen becomes visible, so after a payment made in PayActivity
        // the paid and unpaid amounts come from a new server load.
        initData();
    }
}
