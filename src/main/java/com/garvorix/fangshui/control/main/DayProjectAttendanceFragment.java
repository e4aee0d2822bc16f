/*
 * Lists attendance entries of type "day", each with an avatar, name, project name, time and a
 * recorded or not-recorded state. initView runs from onCreateView and attaches the adapter.
 * onResume then fetches the list through AttendanceBo.workSingle, so the list reloads every time
 * the fragment resumes. The adapter is built in the constructor and reads the projectList field at
 * call time, so replacing that field in the callback and notifying the adapter is enough to show
 * new data.
 */
package com.garvorix.fangshui.control.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.AttendanceBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.entity.Attendance;
import com.garvorix.fangshui.entity.Attendance2;

import java.util.ArrayList;
import java.util.List;

public class DayProjectAttendanceFragment extends GeekFragment {

    @FindViewById(id = R.id.listView)
    private ListView listView;

    private List<Attendance> projectList = new ArrayList<>();
    private List<Attendance2> projectList2 = new ArrayList<>();
    private BaseAdapter adapter;
    private String type;
    private WaitDialog waitDialog;

    /**
     * Building the adapter here is possible because it touches mInflater and projectList only
     * inside its methods, which run after the fragment has a view.
     */
    public DayProjectAttendanceFragment(){
        projectList = new ArrayList<>();
        projectList2 = new ArrayList<>();
        adapter = new BaseAdapter(){
            @Override
            public int getCount() {
                return projectList.size();
            }

            @Override
            public Object getItem(int i) {
                // Returns the position itself rather than the Attendance entry.
                return i;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                ViewHolder holder;
                // Inflates and caches the view holder only for a fresh row. Recycled rows reuse
                // the holder stored in their tag.
                if(view ==null){
                    view = mInflater.inflate(R.layout.item_project_attendance, null);
                    holder = new ViewHolder(view);
                    view.setTag(holder);
                }else{
                    holder = (ViewHolder)view.getTag();
                }
                GeekBitmap.display(mActivity, holder.headIv, projectList.get(i).getAvatarUrl());
                holder.nameTv.setText(projectList.get(i).getNickName());
                holder.addressTv.setText(projectList.get(i).getProjectName());
                holder.timeTv.setText(TimeUtil.getDateToStringss(projectList.get(i).getCreateTime()));
                // Only the exact value "yes" shows the recorded label. Every other value shows the
                // not-recorded label.
                if(projectList.get(i).getType().equals("yes")){
                    holder.stateTv.setText("已记工");
                }else{
                    holder.stateTv.setText("未记工");
                }
                return view;
            }

            class ViewHolder{
                CircleImageView headIv;
                TextView nameTv;
                TextView addressTv;
                TextView stateTv;
                TextView timeTv;


                public ViewHolder(View view){
                    headIv = (CircleImageView)view.findViewById(R.id.head);
                    nameTv = (TextView)view.findViewById(R.id.name);
                    addressTv = (TextView)view.findViewById(R.id.address);
                    stateTv = (TextView)view.findViewById(R.id.state);
                    timeTv = (TextView)view.findViewById(R.id.time);
                }
            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_project_attendance_detail, container, false);
        initView();
        return view;
    }

    private void initData(){
        waitDialog.show();
        AttendanceBo.workSingle(type, new NewResultCallBack(){
            @Override
            public void onResultSuccess(int tag, Result result) {
                if(result.isSuccess()){
                    // This swaps in a new list object. The adapter reads the field on every call,
                    // so setting it again and notifying it shows the new entries.
                    projectList = result.getListObj(Attendance.class);

                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }else{
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    private void initView(){
        // The fixed period sent with every workSingle request.
        type = "day";
        waitDialog = new WaitDialog(mActivity);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreateView, so the wait dialog and
        // the request repeat each time the user comes back.
        initData();
    }
}
