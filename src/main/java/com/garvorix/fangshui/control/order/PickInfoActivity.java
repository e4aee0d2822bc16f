/*
 * Shows one order's details and lets the user accept it for one of its sub-items. The order id
 * from the launching intent is fetched in initData. The reply fills the header views and hands the
 * sub-item list to initProjectLayout, which builds one row per shown sub-item and records each
 * row's checkbox in checkBoxList, tagged with the sub-item id. The pick button reads the checked
 * box from checkBoxList and sends the accept request with that id. The call and location buttons
 * use the loaded order and do nothing until it has arrived.
 */
package com.garvorix.fangshui.control.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.manager.ActivityManager;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.OrderBo;
import com.garvorix.fangshui.control.login.VerifyActivity;
import com.garvorix.fangshui.control.main.MainActivity;
import com.garvorix.fangshui.control.mine.CostActivity;
import com.garvorix.fangshui.dialog.ConfirmDialog;
import com.garvorix.fangshui.entity.Order;

import java.util.ArrayList;
import java.util.List;

public class PickInfoActivity extends BaseActivity {
    private WaitDialog waitDialog;
    private ConfirmDialog confirmDialog;
    @FindViewById(id = R.id.project_name)
    private TextView projectName;
    @FindViewById(id = R.id.address)
    private TextView addressTv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.mobile)
    private TextView mobileTv;
    @FindViewById(id = R.id.call)
    private TextView callTv;
    @FindViewById(id = R.id.location)
    private TextView locationTv;

    @FindViewById(id = R.id.listView)
    private LinearLayout listView;
    @FindViewById(id = R.id.pick)
    private TextView pickTv;

    /**
     * Null until the detail request succeeds; the call and location handlers return early while it
     * is null.
     */
    private Order order;

    /**
     * Replaced by the order's sub-item list when the details arrive; it may then be null, which
     * initProjectLayout checks for.
     */
    private List<Order> projectList = new ArrayList<>();
    /**
     * Checkboxes of the rows added to the layout, in the same order as the layout's children, each
     * tagged with its sub-item id.
     */
    private List<CheckBox> checkBoxList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_info);
        // initView runs first because initData shows the wait dialog that initView creates.
        initView();
        initData();
    }

    private void initData() {
        waitDialog.show();

        // -1 is sent when the intent has no "id" extra.
        int id = getIntent().getIntExtra("id", -1);
        OrderBo.acceptOrderInfo(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int retCode, Result result) {
                if (result.isSuccess()) {
                    order = result.getObj(Order.class);
                    projectName.setText(order.getProjectName());
                    nameTv.setText(order.getNickName());
                    mobileTv.setText(order.getMobile());
                    addressTv.setText(order.getAddres());

                    projectList = order.getOrderDates();
                    // Rows are built only after the list has been assigned from the response.
                    initProjectLayout();
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    private void initView() {
        waitDialog = new WaitDialog(mActivity);
        confirmDialog = new ConfirmDialog(mActivity);

        pickTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays true when no box is checked, which stops the request with a toast. If more
                // than one box is checked, the loop keeps the tag of the last one in list order.
                boolean isPick = true;
                int dateId = -1;
                for (int i = 0; i < checkBoxList.size(); i++) {
                    if (checkBoxList.get(i).isChecked()) {
                        isPick = false;
                        // The tag holds the sub-item id set in initProjectLayout, not the row
                        // position.
                        dateId = (Integer) checkBoxList.get(i).getTag();
                    }
                }
                if (isPick) {
                    PrintUtil.toastMakeText("请选择一个分项");
                    return;
                }
                waitDialog.show();
                // Sends the same order id that was used to load the details, together with the
                // chosen sub-item id.
                OrderBo.acceptOrder(getIntent().getIntExtra("id", -1),dateId, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int retCode, Result result) {
                        if (result.isSuccess()) {
                            PrintUtil.toastMakeText("接单成功");
                            // On success every screen except MainActivity is closed, then
                            // MainActivity is switched to page 1.
                            ActivityManager.getActivity().finishExceptOne(MainActivity.class);
                            ((MainActivity) ActivityManager.getActivity().get(MainActivity.class)).choosePage(1);
                        } else {
                            // Ret code 40039 offers to open VerifyActivity, 40041 offers to open
                            // CostActivity with type "pick", and any other failure just prints the
                            // server's error message.
                            if (result.getRetCode().equals("40039")) {
                                confirmDialog.setConfirmListener("还未实名认证，是否去认证？", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        startActivity(new Intent(mActivity, VerifyActivity.class));
                                    }
                                });
                                confirmDialog.show();

                            } else if (result.getRetCode().equals("40041")) {
                                confirmDialog.setConfirmListener("您没有接单权限了，请速去购买", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(mActivity, CostActivity.class);
                                        intent.putExtra("type", "pick");
                                        startActivity(intent);
                                    }
                                });
                                confirmDialog.show();

                            } else {
                                result.printErrorMsg();

                            }
                        }
                        // Dismissed after every reply, whichever branch ran.
                        waitDialog.dismiss();
                    }
                });
            }
        });
        callTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (order == null) {
                    return;
                }
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + order.getMobile()));
                startActivity(dialIntent);
            }
        });
        locationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (order == null) {
                    return;
                }
                Intent intent = new Intent(mActivity, CheckLocationActivity.class);
                intent.putExtra("latitude", order.getLatitude());
                intent.putExtra("longitude", order.getLongitude());
                intent.putExtra("address", order.getAddres());
                startActivity(intent);
            }
        });
    }

    private void initProjectLayout() {
        // Clears old rows before building new ones.
        listView.removeAllViews();
        if (projectList!=null&&projectList.size() > 0) {
            int size = projectList.size();
            for (int i = 0; i < size; i++) {
                View view = mInflater.inflate(R.layout.item_pick_info, null);

                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView number = (TextView) view.findViewById(R.id.number);
                TextView time = (TextView) view.findViewById(R.id.time);
                TextView money = (TextView) view.findViewById(R.id.money);
                TextView full = (TextView) view.findViewById(R.id.full);

                name.setText(projectList.get(i).getCateName());
                // The unit label depends on getCompany: "day" gives e.g. "报酬: 200元/天", "hour"
                // gives "元/小时", and any other value leaves the money text as inflated.
                if (projectList.get(i).getCompany().equals("day")) {
                    money.setText("报酬: " + projectList.get(i).getPrice() + "元/天");
                } else if (projectList.get(i).getCompany().equals("hour")) {
                    money.setText("报酬: " + projectList.get(i).getPrice() + "元/小时");
                }
                time.setText("到岗时间:" + TimeUtil.getDateToStringOrder(projectList.get(i).getStartTime()) + "~" + TimeUtil.getDateToStringOrder(projectList.get(i).getEndTime()));
                number.setText("人数:" + projectList.get(i).getCountPeople() + "人");
                // A getCountRenShu of "no" means the sub-item still takes people, so the full
                // marker is hidden. Any other value shows the marker and hides the checkbox, so
                // the row cannot be chosen.
                if (projectList.get(i).getCountRenShu().equals("no")) {
                    full.setVisibility(View.GONE);
                } else {
                    full.setVisibility(View.VISIBLE);
                    checkBox.setVisibility(View.GONE);
                }

                // Position of this row among the shown rows, or -1 when the sub-item is full.
                final int j = projectList.get(i).getCountRenShu().equals("no") ? checkBoxList.size() : -1;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (j < 0) {
                            return;
                        }
                        // single choice: check the tapped row, uncheck all others
                        for (int k = 0; k < checkBoxList.size(); k++) {
                            // The checkbox is also fetched from the k-th child of the layout; that
                            // child matches checkBoxList index k because both are appended
                            // together below.
                            CheckBox c = (CheckBox) listView.getChildAt(k).findViewById(R.id.checkbox);
                            if (k == j) {
                                checkBoxList.get(k).setChecked(true);
                                c.setChecked(true);
                            } else {
                                checkBoxList.get(k).setChecked(false);
                                c.setChecked(false);

                            }
                        }
                    }
                });
                // Only sub-items whose getUserChoice is "no" are shown. Others are inflated but
                // never added, and they get no entry in checkBoxList. For example, with three
                // sub-items where the second is "yes", the layout holds two rows, and their
                // indices 0 and 1 match checkBoxList.
                if (projectList.get(i).getUserChoice().equals("no")) {
                    checkBox.setTag(projectList.get(i).getId());
                    checkBoxList.add(checkBox);
                    listView.addView(view);
                }
            }

        }
    }
}
