/*
 * Shows the users of one project order as a list, each with a photo for one of four work stages
 * that the row's radio buttons choose. When the view is created it starts two requests: one for
 * the owner's projects, which fill a name chooser, and one for the current order's users. Picking
 * a name sets orderId and reloads the users. Three per-row lists stay index-aligned with userList:
 * the chosen stage, the shown photo's detail id or -1, and the user id as text. Tapping a photo
 * that has a detail id opens its detail screen.
 */
package com.garvorix.fangshui.control.engineRecord;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.OrderBo;
import com.garvorix.fangshui.control.main.projectDiary.ProjectPicDetailActivity;
import com.garvorix.fangshui.dialog.ProjectChooseDialog;
import com.garvorix.fangshui.entity.ProjectDetail;
import com.garvorix.fangshui.entity.ProjectNew;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 考勤
 */
public class AttendanceFragment extends GeekFragment {

    @FindViewById(id = R.id.project)
    private TextView projectTv;
    @FindViewById(id = R.id.swipe)
    private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.listView)
    private ListView listView;

    private WaitDialog waitDialog;
    private ProjectChooseDialog chooseDialog;

    /**
     * Filled by the project-list request; a name picked in the chooser is matched back against it
     * to find the order id.
     */
    private List<ProjectNew> projectNewList = new ArrayList<>();

    private List<ProjectDetail.UserFromBean> userList = new ArrayList<>();
    private List<String> nameList = new ArrayList<>();
    /**
     * Per row, an index from 0 to 3 into states naming the stage whose photo the row shows; every
     * row is reset to 0 on each load.
     */
    private List<Integer> showPicItem = new ArrayList<>();
    /**
     * Sent as the user-list request's type and also as an extra to the detail screen.
     */
    private String type = "lord";
    /**
     * Stage keys compared with each picture's process; their order matches the four stage radio
     * buttons: before, between, after and end.
     */
    private String[] states = new String[] { "front", "in", "after", "sale" };
    /**
     * Per row, the detail id of the photo shown, or -1 when the chosen stage has no photo; the
     * photo click tests this value.
     */
    private List<Integer> orderDetail = new ArrayList<>();
    /**
     * Per row, the user's id as text, passed to the detail screen.
     */
    private List<String> userWorkIdList = new ArrayList<>();

    /**
     * The host sets both values before the view is created, because initView reads them; an
     * orderId of -1 is still sent to the user-list request as "-1".
     */
    private int userId = 0;
    private int orderId = -1;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_check_user, container, false);
        initView();
        return view;
    }

    private void initView() {
        waitDialog = new WaitDialog(mActivity);
        chooseDialog = new ProjectChooseDialog(mActivity);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });
        // adapter is an instance field set at construction, so it already exists when the view is
        // built.
        listView.setAdapter(adapter);
        projectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is registered again with nameList on every tap, so names that
                // arrived after view creation are offered.
                chooseDialog.setConfirmListener(nameList, new ProjectChooseDialog.ProjectChooseListener() {
                    @Override
                    public void choose(String name, int index) {
                        projectTv.setText(name);
                        // Matching is by name. With duplicate names the last match wins; with no
                        // match orderId keeps its old value and that order is reloaded.
                        for (int i = 0; i < projectNewList.size(); i++) {
                            if (projectNewList.get(i).getProjectName().equals(name)) {
                                orderId = projectNewList.get(i).getOrderId();
                            }
                        }
                        initListView(orderId);
                    }
                });
                chooseDialog.show();
            }
        });
        // The chooser lists the projects of userId, the owner whose records these are.
        OrderBo.userOrderProjectList(userId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                if (result.isSuccess()) {
                    // Replaces the list; nameList is rebuilt in the same order, so a name's
                    // position matches its project.
                    projectNewList = result.getListObj(ProjectNew.class);
                    nameList.clear();
                    for (int i = 0; i < projectNewList.size(); i++) {
                        nameList.add(projectNewList.get(i).getProjectName());
                    }
                } else {
                    result.printErrorMsg();
                }
            }
        });
        // Runs without waiting for the project-list request; the two callbacks share no state.
        initListView(orderId);
    }

    /**
     * One row per user in userList; each row reads its stage and detail id from showPicItem and
     * orderDetail at the same position, so those lists must be refilled whenever userList changes.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return userList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the user.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_project_construction_record,null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ProjectDetail.UserFromBean userItem = userList.get(position);
            // The user-info subviews are looked up on every call rather than kept in the holder.
            CircleImageView head = (CircleImageView) holder.userInfo.findViewById(R.id.head);
            TextView name = (TextView) holder.userInfo.findViewById(R.id.name);
            TextView mobile = (TextView) holder.userInfo.findViewById(R.id.mobile);
            TextView address = (TextView) holder.userInfo.findViewById(R.id.address);
            GeekBitmap.display(mActivity, head, userItem.getAvatarUrl());
            name.setText(userItem.getNickName());
            mobile.setText(userItem.getMobile());
            // 点击呼叫电话
            mobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + userItem.getMobile()));
                    startActivity(intent);
                }
            });

            // 显示当前所选阶段的图片
            holder.imageview.setImageResource(R.mipmap.ic_no_image);
            // Shows the first picture whose process equals the row's stage key. For example, a
            // stored stage of 2 gives states[2] = "after", so the first picture with process
            // "after" is loaded and its detail id stored. With no match the placeholder stays and
            // orderDetail keeps its current value.
            for (int i = 0; i < userItem.getPicFrom().size(); i++) {
                if (states[showPicItem.get(position)].equals(userItem.getPicFrom().get(i).getProcess())) {
                    GeekBitmap.display(mActivity, holder.imageview, userItem.getPicFrom().get(i).getPicture());
                    orderDetail.set(position, userItem.getPicFrom().get(i).getOrderDetilId());
                    break;
                }
            }

            // Final copy so the anonymous listeners below can use the holder.
            final ViewHolder viewHolder = holder;

            // Removed before check() so that setting a recycled row's buttons does not fire the
            // listener left from the row this view last showed, which would overwrite that other
            // position's stage.
            holder.radioRg.setOnCheckedChangeListener(null);
            RadioButton[] stageButtons = { holder.radioBtBefore, holder.radioBtBetween, holder.radioBtAfter, holder.radioBtEnd };
            // The array order matches states, so a stored index i checks the i-th stage button.
            holder.radioRg.check(stageButtons[showPicItem.get(position)].getId());

            holder.radioRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == viewHolder.radioBtBefore.getId()) {
                        showPic(0, position);
                    } else if (checkedId == viewHolder.radioBtBetween.getId()) {
                        showPic(1, position);
                    } else if (checkedId == viewHolder.radioBtAfter.getId()) {
                        showPic(2, position);
                    } else if (checkedId == viewHolder.radioBtEnd.getId()) {
                        showPic(3, position);
                    }
                }

                // Stores the chosen stage and resets the detail id to -1, then searches the way
                // getView does; a stage with no photo keeps -1, so the detail screen cannot be
                // opened.
                private void showPic(int index, int position) {
                    viewHolder.imageview.setImageResource(R.mipmap.ic_no_image);
                    showPicItem.set(position, index);
                    orderDetail.set(position, -1);
                    for (int i = 0; i < userItem.getPicFrom().size(); i++) {
                        if (states[index].equals(userItem.getPicFrom().get(i).getProcess())) {
                            GeekBitmap.display(mActivity, viewHolder.imageview, userItem.getPicFrom().get(i).getPicture());
                            orderDetail.set(position, userItem.getPicFrom().get(i).getOrderDetilId());
                            break;
                        }
                    }
                }
            });
            holder.imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 means the current stage has no photo.
                    if (orderDetail.get(position) != -1) {
                        Intent intent = new Intent(mActivity, ProjectPicDetailActivity.class);
                        intent.putExtra("type", type);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("orderDetail", (Serializable) orderDetail.get(position));
                        intent.putExtra("process", states[showPicItem.get(position)]);
                        intent.putExtra("userWorkId", userWorkIdList.get(position));
                        startActivityForResult(intent, 1111);
                    } else {
                        PrintUtil.toastMakeText("暂无图片，无法查看详情");
                    }
                }
            });
            return convertView;
        }

        class ViewHolder{
            ImageView imageview;
            RadioGroup radioRg;
            RadioButton radioBtBefore;
            RadioButton radioBtBetween;
            RadioButton radioBtAfter;
            RadioButton radioBtEnd;
            LinearLayout userInfo;

            public ViewHolder(View convertView) {
                imageview = (ImageView) convertView.findViewById(R.id.imageview);
                radioRg = (RadioGroup) convertView.findViewById(R.id.radio_rg);
                radioBtBefore = (RadioButton) convertView.findViewById(R.id.radio_before);
                radioBtBetween = (RadioButton) convertView.findViewById(R.id.radio_between);
                radioBtAfter = (RadioButton) convertView.findViewById(R.id.radio_after);
                radioBtEnd = (RadioButton) convertView.findViewById(R.id.radio_end);
                userInfo = (LinearLayout) convertView.findViewById(R.id.userInfo);
            }

        }

    };

    /**
     * waitDialog must already exist, so this runs only after initView. Each successful load
     * refills the per-row lists with one default entry per user (stage 0, no detail) before the
     * adapter is notified.
     */
    private void initListView(int orderId) {
        // waitDialog must already exist, so this runs only after initView has created it.
        waitDialog.show();
        OrderBo.userProjectList(type, orderId + "", new NewResultCallBack(){
            @Override
            public void onResultSuccess(int taskId, Result result) {
                if (result.isSuccess()) {
                    ProjectDetail obj = result.getObj(ProjectDetail.class);
                    // userList is replaced rather than filled in place; the adapter reads the
                    // field on every call, so it sees the new list once it is notified.
                    userList = obj.getUserFrom();
                    showPicItem.clear();
                    orderDetail.clear();
                    userWorkIdList.clear();
                    // For example, three users give showPicItem [0, 0, 0], orderDetail [-1, -1,
                    // -1] and userWorkIdList holding each user id as text.
                    for (int i = 0; i < userList.size(); i++) {
                        showPicItem.add(0);
                        orderDetail.add(-1);
                        userWorkIdList.add(userList.get(i).getUserId() + "");
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                // A pull-to-refresh ends here, on success or on failure, so the indicator never
                // stays on screen.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                waitDialog.dismiss();
            }
        });
    }
}
