/*
 * Loads and shows one day of punch records through AttendanceBo.punchList, in one of two modes
 * chosen by UserCache.getType(). For type "user" the request uses the orderId and userId extras
 * and the header shows a person; any other type uses the projectId extra and the header shows a
 * project. initView must run before initData, because it creates the wait dialog, binds the
 * adapter and sets cTime to today's date. Picking a date in the calendar popup stores it in cTime
 * and calls initData again. Each successful response replaces attendanceList and notifies the
 * anonymous adapter, which renders one row per record.
 */
package com.garvorix.fangshui.control.attendance;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.AttendanceBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.dialog.CalendarPopupWindow;
import com.garvorix.fangshui.entity.Attendance;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttendanceActivity extends BaseActivity {

    @FindViewById(id = R.id.title)
    private TextView titleTv;
    @FindViewById(id = R.id.head)
    private CircleImageView headIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.project_name)
    private TextView addressTv;
    @FindViewById(id = R.id.count)
    private TextView countTv;
    @FindViewById(id = R.id.calendar)
    private TextView calendarTv;
    @FindViewById(id = R.id.listView)
    private ListView listView;

    private WaitDialog waitDialog;
    private CalendarPopupWindow calendarPopupWindow;

    /**
     * Date string sent with every punchList request: today as yyyy-MM-dd after initView, then
     * whatever string the calendar popup reports.
     */
    private String cTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        // Order matters: initData shows waitDialog and sends cTime, and initView sets up both
        // first.
        initView();
        initData();
    }

    private void initData() {
        // Only the exact type "user" takes the per-order branch; every other type falls to the
        // per-project branch below.
        if (UserCache.getType().equals("user")){
            addressTv.setVisibility(View.VISIBLE);
            waitDialog.show();
            // The orderId extra arrives as a string and must parse as an int, or Integer.valueOf
            // throws; a missing userId extra is sent as -1.
            AttendanceBo.punchList(Integer.valueOf(getIntent().getStringExtra("orderId")), cTime, getIntent().getIntExtra("userId", -1), new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        Attendance attendance = result.getObj(Attendance.class);
                        // In this mode the header shows the person: avatar, nickname and project
                        // name.
                        GeekBitmap.display(mActivity, headIv, attendance.getAvatarUrl());
                        nameTv.setText(attendance.getNickName());
                        addressTv.setText(attendance.getProjectName());
                        // Summary line built from wordCount and timeNum; for example 3 and 120
                        // give "今日打卡3次，工时总计120分钟".
                        countTv.setText("今日打卡"+attendance.getWordCount()+"次，工时总计"+attendance.getTimeNum()+"分钟");
                        // Here the list is swapped when the response holds at least one
                        // record. Otherwise the list is emptied.
                        if (attendance.getWordRecords() != null && attendance.getWordRecords().size() > 0){
                            attendanceList = attendance.getWordRecords();
                        } else {
                            attendanceList = new ArrayList<>();
                        }
                        // attendanceList is reassigned, not edited in place, and the adapter sees
                        // the new list only because it reads the field on every getCount and
                        // getView call.
                        adapter.notifyDataSetChanged();
                    } else {
                        result.printErrorMsg();
                    }
                    // Dismissed on both the success and the failure path, so the dialog does not
                    // stay up after an error.
                    waitDialog.dismiss();
                }
            });
        }else {
            // The project name line is hidden here because nameTv below already shows the project
            // name.
            addressTv.setVisibility(View.GONE);
            waitDialog.show();
            // Sends the projectId extra (-1 if absent) and a null user id, so the request covers
            // the whole project rather than one user.
            AttendanceBo.punchList(getIntent().getIntExtra("projectId", -1), cTime,null, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        Attendance attendance = result.getObj(Attendance.class);
                        GeekBitmap.display(mActivity, headIv, attendance.getProjectPicture());
                        nameTv.setText(attendance.getProjectName());
                        // Same summary format as the user branch, but fed from countDay and
                        // countTime instead of wordCount and timeNum.
                        countTv.setText("今日打卡"+attendance.getCountDay()+"次，工时总计"+attendance.getCountTime()+"分钟");
                        attendanceList = attendance.getWordRecords();
                        adapter.notifyDataSetChanged();
                    } else {
                        result.printErrorMsg();
                    }
                    waitDialog.dismiss();
                }
            });
        }
    }

    private void initView() {
        // The title follows the same type check that initData uses to choose its request.
        if (UserCache.getType().equals("user")){
            titleTv.setText("日志列表");
        }else {
            titleTv.setText("我的考勤");
        }

        // Today is formatted with the device's default time zone and locale, since
        // SimpleDateFormat is built without either.
        Date dt = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time = sdf.format(dt);
        // cTime and the label start on the same string, so the first request matches the date
        // shown.
        cTime = time;
        calendarTv.setText(time);

        calendarPopupWindow = new CalendarPopupWindow(mActivity);

        waitDialog = new WaitDialog(mActivity);

        // The adapter field is built by the field initializers when the activity is constructed,
        // so it is already non-null here.
        listView.setAdapter(adapter);

        calendarTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                calendarPopupWindow.showAsDropDown(calendarTv, 0, Window.toPx(10));
                // The date listener is set each time the popup is shown; its callback writes the
                // picked date into the label and cTime before calling initData, so the reload
                // requests the new date.
                calendarPopupWindow.setOnChangeDateListener(new CalendarPopupWindow.ChangeDateListener() {
                    @Override
                    public void changeDate(String date) {
                        calendarTv.setText(date);
                        cTime = date;
                        initData();
                    }
                });

            }
        });
    }

    /**
     * Starts empty, so getCount returns 0 until the first response arrives; the callbacks swap in
     * a new list rather than editing this one.
     */
    private List<Attendance.WordRecordsBean> attendanceList = new ArrayList<>();
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return attendanceList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the record; getView reads attendanceList
            // directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Row recycling: a new row is inflated and tagged with its ViewHolder only when no
            // view is passed in, otherwise the holder is taken back from the tag.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_attendance, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The start fields are always filled, and the part label gets the prefix "施工部位："
            // before the local value.
            GeekBitmap.display(mActivity, holder.startPhoto, attendanceList.get(i).getPicture());
            holder.startTime.setText(TimeUtil.getDateToStringss(attendanceList.get(i).getStartTime()));
            holder.startAddress.setText(attendanceList.get(i).getAddress());
            holder.startPart.setText("施工部位："+attendanceList.get(i).getLocal());

            // The end section is shown only when endLocal is non-null; visibility is set in both
            // branches because a recycled row can carry the previous row's state.
            if (attendanceList.get(i).getEndLocal() == null){
                holder.endLayout.setVisibility(View.GONE);
            }else {
                holder.endLayout.setVisibility(View.VISIBLE);
                GeekBitmap.display(mActivity, holder.endPhoto, attendanceList.get(i).getEndPicture());
                holder.endTime.setText(TimeUtil.getDateToStringss(attendanceList.get(i).getEndTime()));
                holder.endAddress.setText(attendanceList.get(i).getEndAddress());
                holder.endPart.setText("施工部位："+attendanceList.get(i).getEndLocal());
            }


            return convertView;
        }

        // Caches the child views of one item_attendance row, so a reused row skips the
        // findViewById lookups.
        class ViewHolder{
            LinearLayout endLayout;
            TextView startTime;
            TextView startAddress;
            TextView startPart;
            ImageView startPhoto;
            TextView endTime;
            TextView endAddress;
            TextView endPart;
            ImageView endPhoto;

            public ViewHolder(View itemView) {
                endLayout = (LinearLayout) itemView.findViewById(R.id.end_layout);
                startTime = (TextView) itemView.findViewById(R.id.startTime);
                startAddress = (TextView) itemView.findViewById(R.id.start_address);
                startPart = (TextView) itemView.findViewById(R.id.start_part);
                startPhoto = (ImageView) itemView.findViewById(R.id.start_photo);
                startTime = (TextView) itemView.findViewById(R.id.startTime);
                endAddress = (TextView) itemView.findViewById(R.id.end_address);
                endPart = (TextView) itemView.findViewById(R.id.end_part);
                endPhoto = (ImageView) itemView.findViewById(R.id.end_photo);
                endTime = (TextView) itemView.findViewById(R.id.endTime);
            }
        }
    };

}
