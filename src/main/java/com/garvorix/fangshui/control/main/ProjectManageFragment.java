/*
 * Shows construction records for the current user's projects: it loads the user's project list,
 * selects the first project, then loads per-worker picture records for that order and shows one
 * list row per worker, with four radio buttons that pick which stage's picture the row shows.
 * Per-row state lives in parallel lists indexed by row position (showPicItem, orderDetail,
 * isShowPic, userWorkIdList), rebuilt in the same loop as userList on each successful detail reply
 * so their lengths match the adapter count. orderId stays 0 until the project list arrives, and
 * onResume, pull-to-refresh and the project chooser all reload the detail for whatever orderId
 * currently holds.
 */
package com.garvorix.fangshui.control.main;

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
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.control.main.projectDiary.ProjectPicDetailActivity;
import com.garvorix.fangshui.dialog.ProjectChooseDialog;
import com.garvorix.fangshui.entity.ProjectDetail;
import com.garvorix.fangshui.entity.ProjectNew;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 项目管理
 */

public class ProjectManageFragment extends GeekFragment {


    /**
     * initView uses these views straight after setContentView, so they must be bound by the time
     * it runs.
     */
    @FindViewById(id = R.id.listView)
    private ListView listView;
    @FindViewById(id = R.id.project)
    private TextView projectTv;
    @FindViewById(id = R.id.swipe)
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Shared by both requests; each reply dismisses it.
     */
    private WaitDialog waitDialog;

    private ProjectChooseDialog chooseDialog;
    /**
     * Replaced wholesale by each project-list reply; its index order matches nameList.
     */
    private List<ProjectNew> projectNewList = new ArrayList<>();
    /**
     * Rows for the adapter; replaced by each detail reply.
     */
    private List<ProjectDetail.UserFromBean> userList = new ArrayList<>();

    /**
     * Built in the same order as projectNewList, so a chooser position maps straight back to a
     * project.
     */
    private List<String> nameList = new ArrayList<>();
    /**
     * Each value indexes states, so 1 selects "in".
     */
    private List<Integer> showPicItem = new ArrayList<>(); //当前显示的哪张图片 0 1 2 3
    /**
     * Stays 0 until the first project-list reply sets it.
     */
    private int orderId = 0;
    /**
     * Sent both to the detail request and to the picture detail screen.
     */
    private String type = "work";
    /**
     * Matched against each picture's getProcess(); index order follows the four radio buttons,
     * before, between, after, end.
     */
    private String states[] = new String[]{"front", "in", "after", "sale"};
    /**
     * -1 until a picture of the selected stage is found, then that picture's getOrderDetilId().
     */
    private List<Integer> orderDetail = new ArrayList<>();
    /**
     * Stored as strings and passed as the userWorkId extra.
     */
    private List<String> userWorkIdList = new ArrayList<>();//userWorkIdList pos 对应的userId
    private List<Boolean> isShowPic = new ArrayList<>();  //某个item是否有显示pic

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData because initData shows waitDialog.
        View view = setContentView(inflater, R.layout.fragment_project_manage, container, false);
        initView();
        initData();
        return view;
    }

    /**
     * Creates the dialogs and wires pull-to-refresh and the project chooser; refreshing reloads
     * only the current order's detail, not the project list.
     */
    private void initView() {
        waitDialog = new WaitDialog(mActivity);
        chooseDialog = new ProjectChooseDialog(mActivity);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        //设置下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //开始刷新网络
                initListView(orderId);
            }
        });

        // The adapter is a field initializer, so it already exists when this runs.
        listView.setAdapter(adapter);

        projectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener and nameList are handed over on every click, so the chooser always
                // gets the latest names.
                chooseDialog.setConfirmListener(nameList, new ProjectChooseDialog.ProjectChooseListener() {
                    @Override
                    public void choose(String content, int pos) {
                        projectTv.setText(content);
                        // The chosen position lines up with projectNewList.
                        orderId = projectNewList.get(pos).getOrderId();

                        initListView(orderId);
                    }
                });
                chooseDialog.show();
            }
        });
    }

    /**
     * Requests the project list for the cached user's id and, when it has any, selects the first
     * project.
     */
    private void initData() {
        waitDialog.show();
        OrderBo.userOrderProjectList(UserCache.getUser().getId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                // Dismissed first, so the dialog shown by initListView stays up for its request.
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    projectNewList = result.getListObj(ProjectNew.class);
                    // Cleared with each reply so repeated loads don't add the names twice.
                    nameList.clear();
                    // With three projects, the first name is shown, its orderId is loaded, and all
                    // three names go into nameList.
                    if (projectNewList.size() > 0) {
                        projectTv.setText(projectNewList.get(0).getProjectName());
                        orderId = projectNewList.get(0).getOrderId();
                        initListView(orderId);
                        for (int i = 0; i < projectNewList.size(); i++) {
                            nameList.add(projectNewList.get(i).getProjectName());
                        }
                    } else {
                        // With no projects, orderId keeps its previous value and the rows are not
                        // reloaded.
                        projectTv.setText("暂无施工记录项目");
                    }
                } else {
                    result.printErrorMsg();
                }
                // Stops the refresh spinner if this load was started by a pull.
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Requests the picture records of the given order for the current type and rebuilds the row
     * lists from the reply.
     */
    private void initListView( int  orderId) {

        waitDialog.show();
        // The order id is sent as a string.
        OrderBo.userProjectList(type, orderId + "", new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                if (result.isSuccess()) {
                    ProjectDetail projectDetail = result.getObj(ProjectDetail.class);
                    // Cleared and refilled together so every list stays as long as userList; for
                    // three workers showPicItem becomes [0,0,0] and orderDetail [-1,-1,-1], so
                    // each row opens on the "front" stage.
                    isShowPic.clear();
                    showPicItem.clear();
                    orderDetail.clear();
                    userWorkIdList.clear();
                    userList = projectDetail
                            .getUserFrom();
                    for (int i = 0; i < userList.size(); i++) {
                        showPicItem.add(0);
                        orderDetail.add(-1);
                        isShowPic.add(false);
                        userWorkIdList.add(userList.get(i).getUserId() + "");
                    }
                    // Rows are redrawn only after the parallel lists are complete, since getView
                    // indexes into them.
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Dismissed after both success and failure so the dialog never stays up.
                waitDialog.dismiss();
            }
        });
    }

    //刷新当前界面的数据，直接请求网络。
    @Override
    public void onResume() {
        super.onResume();
        // Reloads the rows each time the fragment resumes, e.g. on return from the picture detail
        // screen.
        initListView(orderId);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hiding and showing, so the project list is requested again either way.
        initData();
    }

    /**
     * Draws one row per worker from userList and reads and writes the parallel lists at the row's
     * position.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return userList.size();
        }

        @Override
        public Object getItem(int position) {
            // The position itself is returned; rows take their data straight from userList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled views keep their ViewHolder in the tag, so the lookups happen only once per
            // view.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_project_construction_record, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            PrintUtil.log("http---->position:" + position);
            // Captured by the listeners below so each listener acts on this row's worker.
            final ProjectDetail.UserFromBean userInfo = userList.get(position);

            //设置用户信息
            CircleImageView head = viewHolder.userInfo.findViewById(R.id.head);
            final TextView name = viewHolder.userInfo.findViewById(R.id.name);
            TextView mobile = viewHolder.userInfo.findViewById(R.id.mobile);
            TextView address = viewHolder.userInfo.findViewById(R.id.address);
            GeekBitmap.display(mActivity, head, userInfo.getAvatarUrl());
            name.setText(userInfo.getNickName());

            mobile.setText(userInfo.getMobile());
            // Opens the dialer prefilled with the worker's number rather than calling directly.
            mobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + userInfo.getMobile()));
                    startActivity(intent);
                }
            });

            // 重置一下 防止上次存留的图片
            viewHolder.imageview.setImageResource(R.mipmap.ic_no_image);
            // Set back to true below only if a picture of the selected stage is found.
            isShowPic.set(position, false);

            //设置初始显示照片
            for (int j = 0; j < userInfo.getPicFrom().size(); j++) {
                // Takes the first picture whose process equals the selected stage; with
                // showPicItem at 2 it looks for "after", and with no match the placeholder stays.
                if (states[showPicItem.get(position)].equals(userInfo.getPicFrom().get(j).getProcess())) {
                    GeekBitmap.display(mActivity, viewHolder.imageview, userInfo.getPicFrom().get(j).getPicture());
                    orderDetail.set(position, userInfo.getPicFrom().get(j).getOrderDetilId());
                    isShowPic.set(position, true);
                    break;
                }
            }

            // 按当前选中项同步单选按钮的状态
            viewHolder.radioRg.setOnCheckedChangeListener(null);
            // The group's listener was cleared just above, so these programmatic checks cannot run
            // showPic for the row this recycled view showed before; the cast needs every child of
            // the group to be a RadioButton, in states order.
            for (int j = 0; j < viewHolder.radioRg.getChildCount(); j++) {
                RadioButton rad = (RadioButton) viewHolder.radioRg.getChildAt(j);
                if (j == showPicItem.get(position)) {
                    rad.setChecked(true);
                    rad.setOnCheckedChangeListener(null);
                } else {
                    rad.setChecked(false);
                    rad.setOnCheckedChangeListener(null);
                }
            }

            // Installed after the buttons are synced, so only user taps reach showPic, with this
            // row's position and worker.
            viewHolder.radioRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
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

                // Records the chosen stage for the row, then shows the first matching picture;
                // with no match the placeholder stays and orderDetail keeps its earlier value.
                private void showPic(int key, int pos) {
                    viewHolder.imageview.setImageResource(R.mipmap.ic_no_image);
                    PrintUtil.log("http---->isShowPic.size():   position:"  + pos);
                    showPicItem.set(pos, key);
                    for (int j = 0; j < userInfo.getPicFrom().size(); j++) {
                        if (states[key].equals(userInfo.getPicFrom().get(j).getProcess())) {
                            GeekBitmap.display(mActivity, viewHolder.imageview, userInfo.getPicFrom().get(j).getPicture());
                            orderDetail.set(pos, userInfo.getPicFrom().get(j).getOrderDetilId());
                            break;
                        }
                    }
                }
            });

            // Checks again for a picture of the current stage, so tapping the placeholder only
            // shows a message.
            viewHolder.imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean has = false;
                    for (int j = 0; j < userInfo.getPicFrom().size(); j++) {
                        if (states[showPicItem.get(position)].equals(userInfo.getPicFrom().get(j).getProcess())) {
                            has = true;
                            break;
                        }
                    }
                    if (has) {
                        Intent intent = new Intent(mActivity, ProjectPicDetailActivity.class);
                        intent.putExtra("type", type);
                        intent.putExtra("orderId", orderId);
                        // The boxed Integer is put as a Serializable extra.
                        intent.putExtra("orderDetail", (Serializable) orderDetail.get(position));
                        intent.putExtra("process", states[showPicItem.get(position)]);
                        intent.putExtra("userWorkId",userWorkIdList.get(position));
                        intent.putExtra("showBtn", "n");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("userInfo", userInfo);
                        intent.putExtras(bundle);
                        // Request code 1111; onResume reloads the rows once this screen returns.
                        startActivityForResult(intent, 1111);
                    } else {
                        PrintUtil.toastMakeText("暂无图片，无法查看详情");
                    }
                }
            });
            return convertView;
        }

        // Holds the row's views so recycled rows skip the findViewById lookups.
        class ViewHolder {
            ImageView imageview;
            RadioGroup radioRg;
            RadioButton radioBtBefore;
            RadioButton radioBtBetween;
            RadioButton radioBtAfter;
            RadioButton radioBtEnd;
            LinearLayout userInfo;

            public ViewHolder(View convertView) {
                imageview = convertView.findViewById(R.id.imageview);
                radioRg = convertView.findViewById(R.id.radio_rg);
                radioBtBefore = convertView.findViewById(R.id.radio_before);
                radioBtBetween = convertView.findViewById(R.id.radio_between);
                radioBtAfter = convertView.findViewById(R.id.radio_after);
                radioBtEnd = convertView.findViewById(R.id.radio_end);
                userInfo = convertView.findViewById(R.id.userInfo);
            }
        }

    };
}
