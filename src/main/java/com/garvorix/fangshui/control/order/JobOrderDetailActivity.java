/*
 * Loads one project's work order using the projectId Intent extra and shows its contact, project
 * name, address and a list of its detail rows. onCreate sets up the dialog, the list adapter and
 * the address click before it starts the request. The success callback stores the JobOrder, fills
 * the header views and swaps the list behind the adapter. The adapter reads the orderList field on
 * every call, so pointing that field at new data and notifying is enough to redraw the rows.
 * Tapping the address opens a location screen with the stored coordinates.
 */
package com.garvorix.fangshui.control.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.ProjectBo;
import com.garvorix.fangshui.entity.JobOrder;

import java.util.ArrayList;
import java.util.List;

public class JobOrderDetailActivity extends BaseActivity {

    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.mobile)
    private TextView mobileTv;
    @FindViewById(id = R.id.project_name)
    private TextView projectNameTv;
    @FindViewById(id = R.id.address)
    private TextView addressTv;
    @FindViewById(id = R.id.listView)
    private ListView listView;

    private WaitDialog waitDialog;
    /**
     * Null until the load succeeds. The address click checks it before reading the coordinates.
     */
    private JobOrder order;
    /**
     * Starts empty so the adapter reports zero rows before the response. On success it is replaced
     * as a whole, not filled in place.
     */
    private List<JobOrder.OrderDetailsBean> orderList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_order_detail);
        initView();
        initData();
    }

    private void initData(){
        waitDialog.show();
        // If the extra is absent, -1 is used and the request is still sent.
        int id = getIntent().getIntExtra("projectId", -1);
        ProjectBo.projectWorkInfo(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int id, Result result) {
                if (result.isSuccess()){
                    order = result.getObj(JobOrder.class);
                    nameTv.setText(order.getNickName());
                    mobileTv.setText(order.getMobile());
                    projectNameTv.setText(order.getProjectName());
                    addressTv.setText(order.getAddres());
                    // The field must be reassigned before notifyDataSetChanged, because getCount
                    // and getView read it at call time.
                    orderList = order.getOrderDetails();
                    adapter.notifyDataSetChanged();
                }else {
                    result.printErrorMsg();
                }
                // Dismissed on both branches.
                waitDialog.dismiss();
            }
        });
    }

    private void initView(){
        waitDialog = new WaitDialog(mActivity);
        // adapter is set by a field initializer, so it already exists when onCreate reaches this
        // call.
        listView.setAdapter(adapter);
        addressTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // order is null until the load succeeds, so the tap does nothing before the data
                // has arrived.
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

    /**
     * Row views are recycled through a ViewHolder stored as the view's tag, so the child lookups
     * run only when a row is first inflated.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return orderList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row bean, so callers that need the data must
            // index orderList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_order_detail, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(orderList.get(position).getCateName());
            // The start and end times are each formatted by TimeUtil and joined with "~" after the
            // arrival-time label.
            holder.time.setText("到岗时间："+ TimeUtil.getDateToStringOrder(orderList.get(position).getStartTime())+"~"
                    +TimeUtil.getDateToStringOrder(orderList.get(position).getEndTime()));
            // Only "hour" and "day" set the salary text. Any other value leaves the money text
            // untouched, so a recycled row would keep the previous row's text.
            if (orderList.get(position).getCompany().equals("hour")){
                holder.money.setText("薪酬："+orderList.get(position).getTotalPrice()+"/小时");
            }else if (orderList.get(position).getCompany().equals("day")){
                holder.money.setText("薪酬："+orderList.get(position).getTotalPrice()+"/天");
            }

            return convertView;
        }

        class ViewHolder {
            TextView name;
            TextView time;
            TextView number;
            TextView money;

            public ViewHolder(View view) {
                name = view.findViewById(R.id.name);
                time = view.findViewById(R.id.time);
                number = view.findViewById(R.id.number);
                // The number view is hidden once, when the row is inflated, and stays hidden each
                // time the row is reused.
                number.setVisibility(View.GONE);
                money = view.findViewById(R.id.money);
            }
        }
    };
}
