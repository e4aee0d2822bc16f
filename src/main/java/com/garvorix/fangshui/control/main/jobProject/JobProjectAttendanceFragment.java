/*
 * Shows one construction record for a project the user picks, with its pictures sorted into four
 * process stages. initData loads the user's project list, fills the name picker and selects the
 * first project through initListView. Choosing a name or pulling to refresh calls initListView
 * with the stored orderId and orderDetail. initListView rebuilds picRecordList as four empty stage
 * slots, fetches the project detail and copies each picture URL into the slot whose state matches
 * its process. The adapter then shows a single row whose radio buttons move showPicItem between
 * slots, and a tap on the image opens the picture detail screen for that stage.
 */
package com.garvorix.fangshui.control.main.jobProject;

import android.content.Intent;
import android.graphics.Color;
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

import com.konggeek.android.oss.OSSUpload;
import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.OrderBo;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.control.main.projectDiary.ProjectPicDetailActivity;
import com.garvorix.fangshui.dialog.ProjectChooseDialog;
import com.garvorix.fangshui.entity.JobProjectDetail;
import com.garvorix.fangshui.entity.ProjectNew;

import java.util.ArrayList;
import java.util.List;

public class JobProjectAttendanceFragment extends GeekFragment {

    private static final int PERMISSION_CODE_WRITE_STORAGE = 11;

    private WaitDialog waitDialog;

    @FindViewById(id = R.id.swipe)
    private SwipeRefreshLayout swipeRefreshLayout;

    @FindViewById(id = R.id.listView)
    private ListView listView;

    @FindViewById(id = R.id.project)
    private TextView projectTv;

    /**
     * Detail of the selected project, null until the first successful initListView reply; getCount
     * returns 0 while it is null, so getView never runs before a project exists.
     */
    private JobProjectDetail project;

    private ProjectChooseDialog chooseDialog;

    /**
     * Replaced by each project-list reply; the chooser's position indexes into it, which works
     * only because nameList is built from it in the same order.
     */
    private List<ProjectNew> projectNewList = new ArrayList<>();
    private List<String> nameList = new ArrayList<>();
    private List<JobProjectDetail.PicFromBean> picList = new ArrayList<>();
    /**
     * Index 0–3 into both picRecordList and states, set by the radio buttons; initListView does
     * not reset it, so a reload keeps showing the last chosen stage.
     */
    private int showPicItem = 0;

    /**
     * Holds four slots in states order between initListView calls, and getView and showPic read it
     * by showPicItem.
     */
    private List<PicStateBean> picRecordList = new ArrayList<>();

    /**
     * Written wherever a stage image is drawn, and read by the image click handler to choose
     * between opening the detail screen and showing a toast.
     */
    private boolean isShowPic = false;

    private String type = "lord";
    /**
     * Process names in the radio order: before is 0, between is 1, after is 2 and end is 3; they
     * are matched against each picture's getProcess and sent as the detail screen's process extra.
     */
    private String[] states = new String[]{"front", "in", "after", "sale"};

    /**
     * Set from the chosen ProjectNew entry and reused by pull-to-refresh and the detail screen, so
     * they always describe the order shown.
     */
    private int orderId;
    private int orderDetail;
    private boolean isUpload = false;
    private String userId = "";

    /**
     * Shows at most one row, the selected project, with the picture of the stage at showPicItem.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return project != null ? 1 : 0;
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
                convertView = mInflater.inflate(R.layout.item_project_construction_record1, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The user-info block of the shared row layout is not used on this screen.
            viewHolder.userInfo.setVisibility(View.GONE);
            // A slot still holding its initial URL gets the placeholder image instead of a network
            // load.
            if (!picRecordList.get(showPicItem).getImgURL().equals("")) {
                GeekBitmap.display(mActivity, viewHolder.imageView, picRecordList.get(showPicItem).getImgURL());
                isShowPic = true;
            } else {
                isShowPic = false;
                viewHolder.imageView.setImageResource(R.mipmap.ic_no_image);
            }
            ViewHolder finalViewHolder = viewHolder;
            // Registered again on every getView call because the holder is reused, so the listener
            // always updates the view currently on screen.
            viewHolder.radioRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == finalViewHolder.radioBtBefore.getId()) {
                        showPic(0);
                    } else if (checkedId == finalViewHolder.radioBtBetween.getId()) {
                        showPic(1);
                    } else if (checkedId == finalViewHolder.radioBtAfter.getId()) {
                        showPic(2);
                    } else if (checkedId == finalViewHolder.radioBtEnd.getId()) {
                        showPic(3);
                    }
                }

                // Writing the shared showPicItem lets later getView calls and the image click open
                // the same stage the user picked.
                private void showPic(final int i) {
                    showPicItem = i;
                    if (!picRecordList.get(showPicItem).getImgURL().equals("")) {
                        isShowPic = true;
                        GeekBitmap.display(mActivity, finalViewHolder.imageView, picRecordList.get(showPicItem).getImgURL());
                    } else {
                        isShowPic = false;
                        finalViewHolder.imageView.setImageResource(R.mipmap.ic_no_image);
                    }
                }
            });
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isShowPic is false when the current stage has no picture, so the detail
                    // screen is opened only for a stage that has an image.
                    if (isShowPic) {
                        Intent intent = new Intent(mActivity, ProjectPicDetailActivity.class);
                        intent.putExtra("type", type);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("orderDetail", orderDetail);
                        // For example, with the "after" radio checked showPicItem is 2 and "after"
                        // is sent as the process.
                        intent.putExtra("process", states[showPicItem]);
                        // userWorkId is the project owner's id, while userId is the logged-in user
                        // from UserCache.
                        intent.putExtra("userWorkId", project.getUserId() + "");
                        intent.putExtra("userId", UserCache.getUser().getId() + "");
                        intent.putExtra("showBtn", "n");
                        startActivityForResult(intent, 1111);

                    } else {
                        // The toast tells the user that there is no picture yet and no detail can
                        // be shown.
                        PrintUtil.toastMakeText("暂无图片，无法查看详情");
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            RadioGroup radioRg;
            RadioButton radioBtBefore;
            RadioButton radioBtBetween;
            RadioButton radioBtAfter;
            RadioButton radioBtEnd;

            LinearLayout userInfo;

            public ViewHolder(View v) {
                imageView = v.findViewById(R.id.imageview);
                radioRg = v.findViewById(R.id.radio_rg);
                radioBtBefore = v.findViewById(R.id.radio_before);
                radioBtBetween = v.findViewById(R.id.radio_between);
                radioBtAfter = v.findViewById(R.id.radio_after);
                radioBtEnd = v.findViewById(R.id.radio_end);
                userInfo = v.findViewById(R.id.userInfo);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = setContentView(inflater, R.layout.fragment_project_manage, container, false);
        initView();
        initData();
        return v;
    }


    private void initView() {
        OSSUpload.getUpload().init(mActivity, "https://api.app.example/common/alioss/distribute_token.htm");
        waitDialog = new WaitDialog(mActivity);
        chooseDialog = new ProjectChooseDialog(mActivity);

        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // A refresh reloads only the current order's detail, not the project list.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // 数据刷新
                initListView(orderId, orderDetail);
            }
        });
        listView.setAdapter(adapter);

        // The listener is set again on each tap with the current nameList, so a reloaded list is
        // reflected the next time the dialog opens.
        projectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDialog.setConfirmListener(nameList, new ProjectChooseDialog.ProjectChooseListener() {
                    @Override
                    public void choose(String name, int position) {
                        projectTv.setText(name);
                        // The position refers to projectNewList, and this stays valid because
                        // nameList was filled from it in the same order.
                        orderId = projectNewList.get(position).getOrderId();
                        orderDetail = projectNewList.get(position).getOrderDetliId();
                        initListView(orderId, orderDetail);
                    }
                });
                chooseDialog.show();
            }
        });
    }

    private void initData() {
        waitDialog.show();
        OrderBo.jobOrderProjectList(UserCache.getUser().getId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                // Dismissed first, so the dialog shown by initListView stays up for its request.
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    // Replaced wholesale rather than appended, so a repeated load keeps one copy
                    // of each project.
                    projectNewList = result.getListObj(ProjectNew.class);
                    // Cleared with each reply so that repeated loads don't duplicate names.
                    nameList.clear();
                    if (projectNewList.size() > 0) {
                        projectTv.setText(projectNewList.get(0).getProjectName());
                        orderId = projectNewList.get(0).getOrderId();
                        orderDetail = projectNewList.get(0).getOrderDetliId();
                        userId = projectNewList.get(0).getUserId() + "";
                        // Only the first project's detail is loaded automatically; the others load
                        // when picked in the dialog.
                        initListView(orderId, orderDetail);
                        for (int i = 0; i < projectNewList.size(); i++) {
                            nameList.add(projectNewList.get(i).getProjectName());
                        }
                    } else {
                        // With no projects, the label says there is no construction-record project
                        // yet and no detail request is made.
                        projectTv.setText("暂无施工记录项目");
                    }
                } else {
                    result.printErrorMsg();
                }
                // The refresh animation ends on failure as well as on success.
                if (swipeRefreshLayout.isRefreshing()) {
                    // 结束刷新动画
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * The parameters shadow the fields, and every caller passes the field values.
     */
    private void initListView(int orderId, int orderDetail) {
        // Cleared before the request so that a tap made before the reply shows the toast.
        isShowPic = false;
        waitDialog.show();
        // The slots are rebuilt before the request because the reply only fills in URLs and never
        // creates slots.
        picRecordList.clear();
        for (int i = 0; i < 4; i++) {
            picRecordList.add(new PicStateBean(states[i], "", ""));
        }
        OrderBo.jobProjectList(type, orderId + "", orderDetail + "", null, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    project = result.getObj(JobProjectDetail.class);
                    picList = project.getPicFrom();
                    // Each picture goes into the first slot whose state equals its process, and a
                    // later picture with the same process overwrites it; for example, a picture
                    // with process "in" fills slot 1. A process not in states is ignored.
                    for (int i = 0; i < picList.size(); i++) {
                        for (int j = 0; j < 4; j++) {
                            if (picRecordList.get(j).getState().equals(picList.get(i).getProcess())) {
                                picRecordList.get(j).setImgURL(picList.get(i).getPicture());
                                break;
                            }
                        }
                    }
                    // Causes getView to redraw the row from the filled slots for the stage at
                    // showPicItem.
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    // 结束刷新动画
                    swipeRefreshLayout.setRefreshing(false);
                }
                waitDialog.dismiss();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Calls initData on every change, whether the fragment is being hidden or shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        initData();
    }

    /**
     * One stage slot: the process name it matches and the picture URL found for it.
     */
    class PicStateBean {
        String state;
        String imgURL;
        String content;

        public PicStateBean(String state, String imgURL, String content) {
            this.state = state;
            this.imgURL = imgURL;
            this.content = content;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getImgURL() {
            return imgURL;
        }

        public void setImgURL(String imgURL) {
            this.imgURL = imgURL;
        }

        public String getContnet() {
            return content;
        }

        public void setContnet(String contnet) {
            this.content = contnet;
        }
    }

    /**
     * Builds the same four empty slots in states order as initListView does.
     */
    class PicListBean {
        List<PicStateBean> picStateList;

        public PicListBean() {
            this.picStateList = new ArrayList<>();
            picStateList.add(new PicStateBean(states[0], "", ""));
            picStateList.add(new PicStateBean(states[1], "", ""));
            picStateList.add(new PicStateBean(states[2], "", ""));
            picStateList.add(new PicStateBean(states[3], "", ""));
        }

        public List<PicStateBean> getPicStateList() {
            return picStateList;
        }

        public void setPicStateList(List<PicStateBean> picStateList) {
            this.picStateList = picStateList;
        }
    }
}
