/*
 * Loads the list of projects from ProjectBo.fundOrderList and shows each one's name, creation time
 * and receivable total. Tapping a row opens PayRecordDetailActivity for that project. The adapter
 * reads the projectList field on every call, so the callback only needs to replace the list and
 * notify the adapter.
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

import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.ProjectBo;
import com.garvorix.fangshui.entity.Project;

import java.util.ArrayList;
import java.util.List;

public class PayDetailActivity extends BaseActivity {

    @FindViewById(id = R.id.listView)
    private ListView listView;

    private WaitDialog waitDialog;

    private List<Project> projectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_detail);
        // initView must run first, because initData shows waitDialog and refreshes the adapter,
        // both of which initView sets up.
        initView();
        initData();
    }

    private void initData() {
        waitDialog.show();
        ProjectBo.fundOrderList(new NewResultCallBack() {

            @Override
            public void onResultSuccess(int requestCode, Result result) {
                if (result.isSuccess()) {
                    // The field is replaced with a new list rather than filled. This works because
                    // the adapter reads projectList through the field on every call.
                    projectList = result.getListObj(Project.class);
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                // The dialog is dismissed on both success and error, so a failed load does not
                // leave the screen blocked.
                waitDialog.dismiss();
            }
        });
    }

    private void initView() {
        waitDialog = new WaitDialog(mActivity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mActivity, PayRecordDetailActivity.class);
                // The click position indexes projectList directly. This relies on the list view
                // having no header rows, and none are added here.
                intent.putExtra("projectId", projectList.get(i).getProjectId());
                startActivity(intent);
            }
        });
    }

    /**
     * Sizes and binds rows from the current projectList. getCount is 0 until the first successful
     * load, so the list starts empty.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return projectList.size();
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            // View-holder pattern: a row is inflated and its holder attached once. Recycled rows
            // get their holder back from the tag instead of looking up views again.
            ViewHolder holder = null;
            if (view == null) {
                view = mInflater.inflate(R.layout.item_pay_record, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.nameTv.setText(projectList.get(i).getProjectName());
            // getCreateTime is formatted by TimeUtil for display; the raw value is not shown.
            holder.timeTv.setText(TimeUtil.getDateToStringss(projectList.get(i).getCreateTime()));
            holder.moneyTv.setText("应收 ¥" + projectList.get(i).getCountMoney());
            return view;
        }

        // Caches a row's three text views so getView does not call findViewById on every bind.
        class ViewHolder {

            TextView moneyTv;
            TextView nameTv;
            TextView timeTv;

            public ViewHolder(View view) {
                moneyTv = view.findViewById(R.id.money);
                nameTv = view.findViewById(R.id.name);
                timeTv = view.findViewById(R.id.time);
            }
        }
    };
}
