/*
 * Shows the payment breakdown for one project. initData reads the "projectId" extra sent by
 * PayRecordActivity and asks ProjectBo.checkListInfo for that project. It fills the header with
 * the project name, address and total, and hands the per-person WoRecordBean list to the adapter.
 * As in the list screen, initView runs first so the wait dialog and adapter exist before the
 * request starts. Tapping a person row opens PayPersonActivity with that record's orderId and
 * userId as string extras.
 */
package com.garvorix.fangshui.control.financial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.ProjectBo;
import com.garvorix.fangshui.entity.Money;

import java.util.ArrayList;
import java.util.List;

/**
 * 付款记录详情
 */
public class PayRecordDetailActivity extends BaseActivity {

    @FindViewById(id = R.id.listView)
    private ListView listView;
    @FindViewById(id = R.id.money)
    private TextView moneyTv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.address)
    private TextView addressTv;
    /**
     * Holds the per-person records from the response; it is empty until then, so the list shows no
     * rows.
     */
    private List<Money.WoRecordBean> projectList = new ArrayList<>();
    private WaitDialog waitDialog;
    /**
     * Taken from the intent in initData; getStringExtra yields null if the extra was not sent, and
     * that value is passed on unchanged.
     */
    private String projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_record_detail);
        initView();
        initData();
    }

    private void initData() {
        // The dialog opens before the request and is dismissed in the callback whichever branch
        // runs.
        waitDialog.show();
        projectId = getIntent().getStringExtra("projectId");
        ProjectBo.checkListInfo(projectId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int tag, Result result) {
                if (result.isSuccess()) {
                    Money money = result.getObj(Money.class);
                    nameTv.setText(money.getProjectName());
                    addressTv.setText(money.getAddress());
                    // A total of 350 is shown as "¥350"; the header is only set on success, so a
                    // failed call leaves the layout's own text.
                    moneyTv.setText("¥" + money.getCountMoney());
                    // Replaces the list reference; the adapter reads projectList on each call, so
                    // the notify below is what shows the new rows.
                    projectList = money.getWoRecord();
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    private void initView() {
        waitDialog = new WaitDialog(mActivity);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, PayPersonActivity.class);
                // Both ids go through String.valueOf so the receiving screen gets them as strings
                // regardless of the getter types.
                intent.putExtra("orderId", String.valueOf(projectList.get(position).getOrderId()));
                intent.putExtra("userId", String.valueOf(projectList.get(position).getUserId()));
                startActivity(intent);
            }
        });
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return projectList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // Inflated only when nothing is recycled; the holder kept in the tag avoids repeat
                // lookups.
                convertView = mInflater.inflate(R.layout.item_pay_record_detail, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.nameTv.setText(projectList.get(position).getNickName());
            viewHolder.shouldTv.setText("¥" + projectList.get(position).getCountUserMoney());
            // Unpaid amount, shown with the same ¥ prefix as the amount due above it.
            viewHolder.notYetTv.setText("¥" + projectList.get(position).getUnpaidMoney());
            // Total hours follow the label directly, so a countTime of 8 gives "总工时:8".
            viewHolder.timeTv.setText("总工时:" + projectList.get(position).getCountTime());
            // Called on every bind, including recycled rows, with the current record's avatar URL.
            GeekBitmap.display(mActivity, viewHolder.headIv, projectList.get(position).getAvatarUrl());
            return convertView;
        }

        class ViewHolder {
            CircleImageView headIv;
            TextView shouldTv;
            TextView notYetTv;
            TextView nameTv;
            TextView timeTv;

            public ViewHolder(View view) {
                headIv = (CircleImageView) view.findViewById(R.id.head);
                shouldTv = (TextView) view.findViewById(R.id.should);
                notYetTv = (TextView) view.findViewById(R.id.notYet);
                nameTv = (TextView) view.findViewById(R.id.name);
                timeTv = (TextView) view.findViewById(R.id.time);
            }
        }

    };
}
