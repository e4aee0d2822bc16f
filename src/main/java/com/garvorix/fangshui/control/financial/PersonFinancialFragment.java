/*
 * Shows wages grouped by person in a swipe-menu expandable list. Each group is one Financial entry
 * (nickname, total hours, total pay), and each child is one entry of its from list (time, hours,
 * pay). onCreateView only sets up the dialog and adapter; the data is fetched in onResume through
 * ProjectBo.checkSplit with "user", so it reloads whenever the fragment comes back into view.
 * Tapping a child opens FinancialDetailActivity with that person's userId, the child's time and
 * type "user".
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
 * 个人工资详情
 */
public class PersonFinancialFragment extends GeekFragment {
    @FindViewById(id = R.id.expand_list_view)
    private SwipeMenuExpandableListView listView;
    /**
     * Empty at first, so getGroupCount is zero until a response replaces it; every element's from
     * list must be non-null because the child methods call size and get on it.
     */
    private List<Financial> financialList = new ArrayList<>();
    private WaitDialog waitDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView uses listView, so it comes after the layout is set.
        View view = setContentView(inflater, R.layout.fragment_financial_detail, container, false);
        initView();
        return view;
    }

    /**
     * Public and callable again at any time; each call opens the dialog, fetches, and on success
     * replaces financialList wholesale.
     */
    public void initData() {
        waitDialog.show();
        // "user" selects the split by person; ProjectFinancialFragment passes "order" instead, and
        // the same word is sent as the "type" extra on click.
        ProjectBo.checkSplit("user", new NewResultCallBack() {
            @Override
            public void onResultSuccess(int tag, Result result) {
                if (result.isSuccess()) {
                    financialList = result.getListObj(Financial.class);
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure the previous list stays on screen; the dialog is dismissed in
                    // both branches.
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
        // Refetching on every resume means returning from FinancialDetailActivity shows fresh
        // totals; onCreateView has already created waitDialog by this point.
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
            groupHolder.nameTv.setText(financial.getNickName());
            groupHolder.timeTv.setText(financial.getCountTime());
            // Total pay follows the prefix, so a countPrice of 5000 reads "总工资 ¥5000".
            groupHolder.moneyTv.setText("总工资 ¥" + financial.getCountPrice());
            // The row is returned wrapped in a ContentViewWrapper with the same true flag the
            // child rows use.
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
            // Positions are reset on every bind because the click listener is attached once per
            // inflated view and reads these fields; without this, a recycled row would open the
            // entry it first showed.
            childHolder.setGroupPosition(groupPosition);
            childHolder.setChildPosition(childPosition);
            // Child rows index into the group's from list; childPosition stays below its size
            // since getChildrenCount reports that size.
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
            // Combines group and child positions into one long through the base class helper.
            return getCombinedChildId(groupPosition, childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, which change when the list is reloaded, so they are
            // reported as not stable.
            return false;
        }


        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean isChildSwipable(int groupPosition, int childPosition) {
            // Only child rows can be swiped; isGroupSwipable below returns false for every group.
            return true;
        }

        @Override
        public boolean isGroupSwipable(int groupPosition) {
            return false;
        }

        class ChildViewHolder {

            TextView moneyTv;
            TextView timeTv;
            TextView dateTv;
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
                // The listener refers to this holder, not to a fixed position, so it reads
                // whatever groupPosition and childPosition the latest bind stored.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, FinancialDetailActivity.class);
                        // userId comes from the group and time from the child; "type" is set to
                        // "user", matching the split requested in initData.
                        intent.putExtra("userId", financialList.get(groupPosition).getUserId());
                        intent.putExtra("time", financialList.get(groupPosition).getFrom().get(childPosition).getTime() );
                        intent.putExtra("type", "user" );
                        startActivity(intent);
                    }
                });
            }
        }

        class GroupViewHolder {

            TextView moneyTv;
            TextView timeTv;
            TextView nameTv;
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
