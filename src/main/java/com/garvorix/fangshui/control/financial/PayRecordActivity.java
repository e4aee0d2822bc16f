/*
 * Lists payment records by project. onCreate attaches the adapter and creates the wait dialog in
 * initView, then initData fetches the project list through ProjectBo.checkList and swaps it into
 * projectList. The adapter reads projectList on every call, so replacing that reference and
 * calling notifyDataSetChanged is what refreshes the rows. Tapping a row opens
 * PayRecordDetailActivity for that project's id, and the detail text opens PayDetailActivity.
 */
package com.garvorix.fangshui.control.financial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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
import com.garvorix.fangshui.entity.Project;
import com.garvorix.fangshui.view.ListViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 付款记录
 */
public class PayRecordActivity extends BaseActivity {

    @FindViewById(id = R.id.listView)
    private ListView listView;
    @FindViewById(id = R.id.detail)
    private TextView detailTv;
    @FindViewById(id = R.id.parent)
    private LinearLayout parent;
    /**
     * Starts empty so the adapter reports zero rows until the first successful response replaces
     * it.
     */
    private List<Project> projectList = new ArrayList<>();
    /**
     * Created in initView; initData depends on it being non-null.
     */
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_record);
        // initView must run first, because initData shows waitDialog, which is null until initView
        // creates it.
        initView();
        initData();
    }

    private void initData() {
        waitDialog.show();
        ProjectBo.checkList(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int tag, Result result) {
                if (result.isSuccess()) {
                    // The list reference is replaced rather than filled in place; the adapter
                    // reads the field on each call, so it sees the new rows.
                    projectList = result.getListObj(Project.class);
                    // Receives the new row count along with the parent layout, before the list
                    // itself is redrawn.
                    ListViewHelper.checkEmptyView(mActivity, projectList.size(), parent);
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure projectList keeps its previous contents; the dialog is still
                    // dismissed below in either branch.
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
                Intent intent = new Intent(mActivity, PayRecordDetailActivity.class);
                // position indexes projectList directly; the extra key must match the "projectId"
                // key that PayRecordDetailActivity reads with getStringExtra.
                intent.putExtra("projectId", projectList.get(position).getProjectId());
                startActivity(intent);
            }
        });
        detailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, PayDetailActivity.class));
            }
        });
    }

    /**
     * Built as a field initializer, so it exists before onCreate runs and initView can attach it.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return projectList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the Project; getItemId does the same.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is inflated only when no recycled view is offered; its ViewHolder is
            // stored as the tag so later binds skip the findViewById lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_pay_record, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.nameTv.setText(projectList.get(position).getProjectName());
            viewHolder.timeTv.setText(TimeUtil.getDateToStringss(projectList.get(position).getCreateTime()));
            // The amount is appended as-is after the prefix, so a countMoney of 1200 shows as "应收
            // ¥1200".
            viewHolder.moneyTv.setText("应收 ¥" + projectList.get(position).getCountMoney());
            return convertView;
        }

        class ViewHolder {

            TextView moneyTv;
            TextView nameTv;
            TextView timeTv;

            public ViewHolder(View view) {
                moneyTv = (TextView) view.findViewById(R.id.money);
                nameTv = (TextView) view.findViewById(R.id.name);
                timeTv = (TextView) view.findViewById(R.id.time);
            }
        }

    };
}
