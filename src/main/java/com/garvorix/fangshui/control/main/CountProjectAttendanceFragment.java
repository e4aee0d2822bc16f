/*
 * Lists per-person attendance totals fetched by AttendanceBo.workSingle with type "count",
 * reloading on every onResume. Each row shows a name and a total price. Below that it adds one
 * inflated sub-row per FromBean entry, showing project name, time, count and price. Tapping a
 * row's header toggles its detail block. adapter2 reads projectList2 directly for its size and row
 * data, so the reply must replace that list before the adapter is set again.
 */
package com.garvorix.fangshui.control.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.AttendanceBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.entity.Attendance;
import com.garvorix.fangshui.entity.Attendance2;

import java.util.ArrayList;
import java.util.List;

public class CountProjectAttendanceFragment extends GeekFragment {
    @FindViewById(id = R.id.listView)
    private ListView listView;

    private WaitDialog waitDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = setContentView(inflater, R.layout.fragment_project_attendance_detail, container, false);

        initView();

        return view;
    }

    private void initData() {
        waitDialog.show();
        AttendanceBo.workSingle(type, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                if (result.isSuccess()) {
                    // Replaces the field that adapter2 reads; setAdapter then makes the ListView
                    // rebuild its rows at the new size.
                    projectList2 = result.getListObj(Attendance2.class);
                    listView.setAdapter(adapter2);
                    adapter2.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    private List<Attendance> projectList = new ArrayList<>();
    private List<Attendance2> projectList2 = new ArrayList<>();
    private String type;

    private void initView() {
        // The type is fixed here rather than passed in, so every request from this fragment uses
        // "count".
        type = "count";
        waitDialog = new WaitDialog(mActivity);
        // adapter2 already exists because field initializers run at construction. It shows the
        // empty starting list until the first reply arrives.
        listView.setAdapter(adapter2);
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    private BaseAdapter adapter2 = new BaseAdapter() {

        @Override
        public int getCount() {
            return projectList2.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the Attendance2 object; code that needs the data
            // reads projectList2.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_project_attendance_2, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A recycled row still holds the sub-rows of the item it last showed, so they are
            // cleared first. For example, a view reused from an item with 3 entries for an item
            // with 1 would otherwise show 4.
            holder.detailLayout.removeAllViews();

            holder.nameTv.setText(projectList2.get(position).getNickName());
            holder.moneyTv.setText("合计：¥" + projectList2.get(position).getCountPrice());
            List<Attendance2.FromBean> from = projectList2.get(position).getFrom();
            // A null or empty from list leaves the detail block with no sub-rows.
            if (from != null && from.size() > 0) {
                final int size = from.size();
                for (int i = 0; i < size; i++) {
                    View itemView = mInflater.inflate(R.layout.item_project_attendance_item, null);
                    TextView nameTv = itemView.findViewById(R.id.name);
                    final TextView timeTv = itemView.findViewById(R.id.time);
                    TextView payTv = itemView.findViewById(R.id.pay);
                    TextView moneyTv = itemView.findViewById(R.id.money);

                    nameTv.setText(from.get(i).getProjectName());
                    timeTv.setText(from.get(i).getTime());
                    // Concatenating with "" turns the value into text. If it is an int, passing it
                    // on its own would make setText treat it as a string resource id.
                    payTv.setText(from.get(i).getCountPrice() + "");
                    moneyTv.setText("¥" + from.get(i).getPrice());
                    holder.detailLayout.addView(itemView);
                }
            }
            return convertView;
        }

        class ViewHolder {

            TextView nameTv, moneyTv;
            LinearLayout detailLayout;
            LinearLayout showLayout;

            /**
             * The lookups run once per inflated view. The holder is stored as the view's tag, so
             * recycled views skip them.
             */
            public ViewHolder(View view) {
                showLayout = view.findViewById(R.id.show_layout);
                detailLayout = view.findViewById(R.id.detail_layout);
                nameTv = view.findViewById(R.id.name);
                moneyTv = view.findViewById(R.id.money);

                showLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isShown is true only when the block and all its ancestors are visible.
                        // The toggle switches between VISIBLE and GONE, so a hidden block gives up
                        // its space.
                        if (detailLayout.isShown()) {
                            detailLayout.setVisibility(View.GONE);
                        } else {
                            detailLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    };

}
