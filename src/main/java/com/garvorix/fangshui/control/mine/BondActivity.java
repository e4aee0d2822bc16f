/*
 * Lets the user grant another account access to chosen orders. It pages through orders from
 * OrderBo.orderList, lets each order be ticked, and sends the ticked order ids with the entered
 * account to UserBo.insertAuth. orderList and checkBoxList stay index-aligned: each order has a
 * Boolean at the same index, which the row checkbox writes and the confirm button reads. pageNum
 * holds the next page to request and advances only when a page returns rows. BondListActivity
 * shows the grants already made.
 */
package com.garvorix.fangshui.control.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.ArrayUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.OrderBo;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.dialog.ConfirmDialog;
import com.garvorix.fangshui.entity.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * 授权管理
 */

public class BondActivity extends BaseActivity {

    @FindViewById(id = R.id.listView)
    private ListView listView;
    @FindViewById(id = R.id.mobile)
    private EditText mobileEt;
    @FindViewById(id = R.id.confirm)
    private TextView confirmTv;
    @FindViewById(id = R.id.bond_list)
    private TextView bondListTv;

    private ConfirmDialog confirmDialog;
    private WaitDialog waitDialog;
    private List<Order> orderList = new ArrayList<>();
    /**
     * Parallel to orderList: entry i is the tick state of order i, so every append to orderList
     * must add the same number of entries here.
     */
    private List<Boolean> checkBoxList = new ArrayList<>();
    /**
     * Rebuilt from scratch on each tap of the confirm button.
     */
    private List<String> checkList = new ArrayList<>();
    /**
     * Index of the next page to request; 0 for the first load.
     */
    private int pageNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bond);

        initView();
        initData();
    }

    private void initData() {

        // The first load always asks for page 0. initData runs once from onCreate, so checkBoxList
        // is still empty at this point.
        pageNum = 0;
        waitDialog.show();
        OrderBo.orderList("", pageNum,(NewResultCallBack) (requestCode, result) -> {
            if (result.isSuccess()) {
                orderList = result.getListObj(Order.class);
                // A null list is replaced with an empty one so that getCount and later addAll
                // calls work.
                if (orderList == null) {
                    orderList = new ArrayList<>();
                }
                // pageNum advances only on a non-empty page. After a filled first page the next
                // load-more asks for page 1; after an empty one it asks for page 0 again.
                if (orderList.size() > 0) {
                    pageNum++;
                }
                // Inserting at index i into the empty checkBoxList gives one false per order, for
                // example three orders give [false, false, false].
                for (int i = 0; i < orderList.size(); i++) {
                    checkBoxList.add(i, false);
                }
                adapter.notifyDataSetChanged();
            } else {
                result.printErrorMsg();
            }
            waitDialog.dismiss();
        });
    }

    private void initView() {
        confirmDialog = new ConfirmDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);
        listView.setAdapter(adapter);
        confirmTv.setOnClickListener(view -> {
            checkList.clear();
            String mobile = mobileEt.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                PrintUtil.toastMakeText("请输入授权账号");
                return;
            }
            // Ids are taken from orderList at the same index as each true flag, which relies on
            // the two lists staying aligned.
            for (int i = 0; i < checkBoxList.size(); i++) {
                boolean check = checkBoxList.get(i);
                if (check) {
                    checkList.add(orderList.get(i).getId() + "");
                }
            }
            // An empty joined string is taken to mean that no order was ticked.
            if (TextUtils.isEmpty(ArrayUtil.listToString(checkList))) {
                PrintUtil.toastMakeText("请选择授权项目");
                return;
            }
            waitDialog.show();
            UserBo.insertAuth(ArrayUtil.listToString(checkList), mobile, (NewResultCallBack) (requestCode, result) -> {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("授权成功");
                    finish();
                } else if(result.getRetCode().equals("40030")){
                    confirmDialog.setConfirmListener("授权管理费不足请及时缴纳", v -> {
                        Intent it=new Intent(mActivity,CostActivity.class);
                        it.putExtra("type","bond");
                        startActivity(it);
                    });
                    confirmDialog.show();
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            });
        });

        bondListTv.setOnClickListener(view -> {
            startActivity(new Intent(mActivity, BondListActivity.class));
        });

    }

    /**
     * 加载更多
     */
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(View footerView) {
            // Requests the page at pageNum. An empty or failed page leaves pageNum and both lists
            // unchanged, so the next load-more asks for the same page.
            OrderBo.orderList("", pageNum,(NewResultCallBack) (i, result) -> {
                if (result.isSuccess()) {
                    List<Order> orders = result.getListObj(Order.class);
                    if (orders != null && orders.size() > 0) {
                        orderList.addAll(orders);
                        // 新加载的项默认未选中
                        for (int j = 0; j < orders.size(); j++) {
                            checkBoxList.add(false);
                        }
                        pageNum++;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    result.printErrorMsg();
                }
                // The footer is hidden whichever branch ran above.
                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }

            });
        }

        @Override
        public void onScroll(int firstVisibleItem) {
        }
    };

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return orderList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(int pos, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_bond, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameTv.setTag(pos);
            holder.nameTv.setText(orderList.get(pos).getProjectName());
            holder.timeTv.setText(TimeUtil.getDateToStringOrder(orderList.get(pos).getCreateTime()));
            // A copy is needed because the lambda can only capture an effectively final local.
            ViewHolder finalHolder = holder;
            // The listener is attached again on every bind, so pos is the row's current position
            // even when the view is recycled. It copies the box's new state into checkBoxList.
            holder.checkBox.setOnClickListener(view -> {
                if (finalHolder.checkBox.isChecked()) {
                    checkBoxList.set(pos, true);
                } else {
                    checkBoxList.set(pos, false);
                }
                notifyDataSetChanged();
            });
            // Applying the stored flag again keeps a recycled row from showing another order's
            // tick.
            if (checkBoxList.get(pos)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            return convertView;
        }

        class ViewHolder {
            TextView nameTv;
            TextView timeTv;
            CheckBox checkBox;

            public ViewHolder(View convertView) {
                nameTv = (TextView) convertView.findViewById(R.id.name);
                timeTv = (TextView) convertView.findViewById(R.id.time);
                checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            }
        }
    };

}
