/*
 * Shows wages grouped by project in a swipe-menu expandable list. Each group is one Financial
 * entry (project name, total hours, total pay), and each child is one entry of its from list
 * (time, hours, pay). Views are prepared in onCreateView, and onResume calls initData, which
 * requests ProjectBo.checkSplit with "order" and swaps in the returned list, so the data reloads
 * each time the fragment is resumed. Tapping a child opens FinancialDetailActivity with the
 * group's userId, the child's orderId and time, and type "order".
 */
package com.garvorix.fangshui.control.financial;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allen.expandablelistview.BaseSwipeMenuExpandableListAdapter;
import com.allen.expandablelistview.SwipeMenuExpandableListView;
import com.baoyz.swipemenulistviews.ContentViewWrapper;
import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.ProjectBo;
import com.garvorix.fangshui.entity.Financial;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目工资
 */
public class ProjectFinancialFragment extends GeekFragment {

    @FindViewById(id = R.id.expand_list_view)
    private SwipeMenuExpandableListView listView;
    /**
     * Starts empty so no groups show before the first response; each element must carry a non-null
     * from list, since child counts and lookups call into it.
     */
    private List<Financial> financialList = new ArrayList<>();
    /**
     * Created in initView; the shown calls to initData come from onResume, which runs after
     * onCreateView.
     */
    private WaitDialog waitDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_financial_detail, container, false);
        initView();
        return view;
    }

    /**
     * Each call opens the wait dialog and, on success, replaces financialList rather than
     * appending, so repeated calls never duplicate groups.
     */
    public void initData() {
        waitDialog.show();
        // "order" selects the split by project, as opposed to "user" in PersonFinancialFragment;
        // the same word goes out as the "type" extra on click.
        ProjectBo.checkSplit("order", new NewResultCallBack() {
            @Override
            public void onResultSuccess(int tag, Result result) {
                if (result.isSuccess()) {
                    financialList = result.getListObj(Financial.class);
                    adapter.notifyDataSetChanged();
                } else {
                    // A failed request leaves the previous groups in place; the dialog is closed
                    // either way.
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    private void initView() {
        waitDialog = new WaitDialog(mActivity);
        // hide the group indicator
        listView.setGroupIndicator(null);
        // set list view adapter
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here keeps the totals current after returning from FinancialDetailActivity.
        initData();
    }

    private BaseSwipeMenuExpandableListAdapter adapter = new BaseSwipeMenuExpandableListAdapter() {

        @Override
        public ContentViewWrapper getGroupViewAndReUsable(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder groupHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_financial_list , null);
                groupHolder = new GroupViewHolder(convertView);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupViewHolder) convertView.getTag();
            }
            groupHolder.setPosition(groupPosition);
            Financial financial = financialList.get(groupPosition);
            // Groups are labelled by project name, where the per-person fragment uses the
            // nickname.
            groupHolder.nameTv.setText(financial.getProjectName());
            groupHolder.timeTv.setText(financial.getCountTime());
            // With a countPrice of 5000 the row reads "总工资 ¥5000".
            groupHolder.moneyTv.setText("总工资 ¥" + financial.getCountPrice());
            return new ContentViewWrapper(convertView, true);
        }

        @Override
        public ContentViewWrapper getChildViewAndReUsable(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder childHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_financial, null);
                childHolder = new ChildViewHolder(convertView);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildViewHolder) convertView.getTag();
            }
            // These must be refreshed on every bind: the click listener is set once when the row
            // is inflated and reads the holder's fields, so a recycled row would otherwise open
            // the entry it first displayed.
            childHolder.setGroupPosition(groupPosition);
            childHolder.setChildPosition(childPosition);
            // Each child is one element of the group's from list, so childPosition is bounded by
            // getChildrenCount.
            Financial.FromBean fromBean = financialList.get(groupPosition).getFrom().get(childPosition);
            childHolder.dateTv.setText(fromBean.getTime());
            childHolder.timeTv.setText(fromBean.getCountTime());
            childHolder.moneyTv.setText("薪资 ¥" + fromBean.getCountPrice());
            return new ContentViewWrapper(convertView, true);
        }

        @Override
        public int getGroupCount() {
            return financialList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return financialList.get(groupPosition).getFrom().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return financialList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return financialList.get(groupPosition).getFrom().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // The base class helper folds group and child positions into a single long id.
            return getCombinedChildId(groupPosition, childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Position-based ids shift when the list is replaced, so they are not declared stable.
            return false;
        }


        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean isChildSwipable(int groupPosition, int childPosition) {
            // Swiping is allowed on child rows only; groups return false below.
            return true;
        }

        @Override
        public boolean isGroupSwipable(int groupPosition) {
            return false;
        }

        class ChildViewHolder {

            TextView dateTv;
            TextView timeTv;
            TextView moneyTv;
            private int groupPosition, childPosition;

            public void setGroupPosition(int groupPosition) {
                this.groupPosition = groupPosition;
            }

            public void setChildPosition(int childPosition) {
                this.childPosition = childPosition;
            }

            public ChildViewHolder(View view) {
                dateTv = (TextView) view.findViewById(R.id.date);
                timeTv = (TextView) view.findViewById(R.id.time);
                moneyTv = (TextView) view.findViewById(R.id.money);
                // Attached once per inflated view; it reads the holder's current positions at
                // click time rather than capturing them here.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, FinancialDetailActivity.class);
                        intent.putExtra("userId", financialList.get(groupPosition).getUserId());
                        // Unlike the per-person fragment, this also forwards the child's orderId,
                        // alongside the group's userId and the child's time.
                        intent.putExtra("orderId", financialList.get(groupPosition).getFrom().get(childPosition).getOrderId());
                        intent.putExtra("time", financialList.get(groupPosition).getFrom().get(childPosition).getTime());
                        intent.putExtra("type", "order");
                        startActivity(intent);
                    }
                });
            }
        }

        class GroupViewHolder {

            TextView moneyTv;
            TextView nameTv;
            TextView timeTv;

            private int position;

            public void setPosition(int position) {
                this.position = position;
            }

            public GroupViewHolder(View view) {
                nameTv = (TextView) view.findViewById(R.id.name);
                timeTv = (TextView) view.findViewById(R.id.time);
                moneyTv = (TextView) view.findViewById(R.id.money);
            }

        }

    };
}
