/*
 * Shows the current user's system notifications in a list and opens a detail screen for a tapped
 * row. onCreateView builds the view and wait dialog through initView. Each onResume then reloads
 * page 0 from UserBo.messageList into messageList, which the adapter reads on every call. A tap
 * passes the row's message id and the fixed type "system" on to MessageDetailActivity.
 */
package com.garvorix.fangshui.control.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.entity.Message;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageFragment extends GeekFragment { //系统通知

    @FindViewById(id = R.id.listView)
    private ListView listView;
    private WaitDialog waitDialog;

    private List<Message> messageList = new ArrayList<>();
    private String identy;
    private int pageNum;
    private String type = "system";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_system_message, container, false);
        initView();
        return view;
    }

    private void initData() {
        // The account type picks the role sent to the server: "work" maps to "worker" and anything
        // else to "user". getType must not return null here.
        if(UserCache.getType().equals("work")){
            identy = "worker";
        }else{
            identy = "user";
        }
        // pageNum is reset to 0 and the category passed is the literal "system", so each resume
        // replaces the list with the first page only.
        pageNum = 0;
        waitDialog.show();
        UserBo.messageList(identy, pageNum, "system", new NewResultCallBack() {
            @Override
            public void onResultSuccess(int tag, Result result) {
                if(result.isSuccess()){
                    // Assigning a new list is enough, because the adapter reads the messageList
                    // field on each call rather than holding its own reference.
                    messageList = result.getListObj(Message.class);
                    adapter.notifyDataSetChanged();
                }else {
                    result.printErrorMsg();
                }
                // The dialog is dismissed on both branches, so a failed response does not leave it
                // showing.
                waitDialog.dismiss();
            }
        });
    }

    private void initView() {
        // Runs from onCreateView, which comes before the first onResume, so waitDialog exists by
        // the time initData shows it.
        waitDialog = new WaitDialog(mActivity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, MessageDetailActivity.class);
                // The tapped position indexes messageList, the same list that getCount sizes, so
                // each row maps to its own message.
                intent.putExtra("messageId", messageList.get(position).getId());
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return messageList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the Message; the row data is read from messageList
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are reused: a fresh row is inflated only when there is no recycled view, and
            // its ViewHolder is kept in the view's tag so the three lookups run once per row.
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.item_message, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameTv.setText(messageList.get(position).getTitle());
            holder.contentTv.setText(messageList.get(position).getContent());
            // Each row shows the message's update time.
            holder.timeTv.setText(TimeUtil.getDateToStringss(messageList.get(position).getUpdateTime()));
            return convertView;
        }
        class ViewHolder{
            TextView timeTv;
            TextView nameTv;
            TextView contentTv;
            public ViewHolder(View view){
                timeTv = view.findViewById(R.id.time);
                nameTv = view.findViewById(R.id.name);
                contentTv = view.findViewById(R.id.content);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }
}
