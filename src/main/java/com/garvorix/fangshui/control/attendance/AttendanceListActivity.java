/*
 * Fetches the order list from AttendanceBo.punch once on create and shows each order as a project
 * row with picture, project name, contact name and address. initView must run first, because it
 * creates the wait dialog and binds the adapter that the callback in initData notifies. Tapping a
 * row opens AttendanceActivity with that order's id as the projectId extra.
 */
package com.garvorix.fangshui.control.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.AttendanceBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.entity.Attendance;

import java.util.ArrayList;
import java.util.List;

public class AttendanceListActivity extends BaseActivity {
    @FindViewById(id = R.id.listView)
    private ListView listView;

    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_list);
        initView();
        initData();
    }

    /**
     * Shows the wait dialog, then on success replaces attendanceList with the order list and
     * notifies the adapter; the dialog is dismissed on both outcomes.
     */
    private void initData() {
        waitDialog.show();
        AttendanceBo.punch(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    Attendance attendance = result.getObj(Attendance.class);
                    attendanceList = attendance.getOrder();
                    adapter.notifyDataSetChanged();
                } else {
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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // AttendanceActivity reads projectId with getIntExtra and a default of -1, and
                // uses it only when the cached user type is not "user".
                Intent intent = new Intent(mActivity, AttendanceActivity.class);
                // The click position indexes attendanceList directly because the adapter's
                // positions are list indices.
                intent.putExtra("projectId",attendanceList.get(i).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Empty until the first successful response, so the list shows no rows and no click can reach
     * the listener before data arrives.
     */
    private List<Attendance.OrderBean> attendanceList = new ArrayList<>();
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return attendanceList.size();
        }

        @Override
        public Object getItem(int i) {
            // The position is returned instead of the OrderBean; the click listener indexes
            // attendanceList itself.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // A freshly inflated item_project row gets a ViewHolder stored in its tag; recycled
            // rows take it back from the tag.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_project, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            GeekBitmap.display(mActivity, holder.photo,attendanceList.get(i).getProjectPicture());
            holder.projectName.setText(attendanceList.get(i).getProjectName());
            holder.name.setText(attendanceList.get(i).getContactName());
            holder.address.setText(attendanceList.get(i).getAddress());

            return convertView;
        }

        // Holds the child views of one item_project row, looked up once when the row is inflated.
        class ViewHolder {
            ImageView photo;
            TextView projectName;
            TextView name;
            TextView part;
            TextView address;

            public ViewHolder(View itemView) {
                photo = (ImageView) itemView.findViewById(R.id.photo);
                projectName = (TextView) itemView.findViewById(R.id.project_name);
                name = (TextView) itemView.findViewById(R.id.name);
                part = (TextView) itemView.findViewById(R.id.part);
                address = (TextView) itemView.findViewById(R.id.address);
            }
        }
    };

}
