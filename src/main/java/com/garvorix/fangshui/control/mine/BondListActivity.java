/*
 * Lists the authorizations the user has granted, each showing the project, the creation time and
 * the authorized person's nickname, and lets one be revoked. UserBo.listAuth fills authList on
 * create and again after each successful revoke. The revoke button's listener is attached once per
 * row view, and it finds its row through the position that getView stores in the name view's tag.
 */
package com.garvorix.fangshui.control.mine;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.dialog.ConfirmDialog;
import com.garvorix.fangshui.entity.Auth;

import java.util.ArrayList;
import java.util.List;

/**
 * 授权列表
 */

public class BondListActivity extends BaseActivity {

    @FindViewById(id = R.id.listView)
    private ListView listView;

    private WaitDialog waitDialog;
    private List<Auth> authList = new ArrayList<>();
    private ConfirmDialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bond_list);

        initView();
        // initView runs first because initData uses the wait dialog created there.
        initData();
    }

    private void initData() {
        waitDialog.show();
        UserBo.listAuth((NewResultCallBack) (requestCode, result) -> {
            if (result.isSuccess()) {
                // Each successful load replaces the list. After the adapter refresh, the positions
                // stored in row tags refer to the new list.
                authList = result.getListObj(Auth.class);
                adapter.notifyDataSetChanged();
            } else {
                result.printErrorMsg();
            }
            waitDialog.dismiss();
        });
    }

    private void initView() {
        confirmDialog=new ConfirmDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);
        listView.setAdapter(adapter);
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return authList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        // Holds the row views. Its constructor also wires the revoke button, because it runs only
        // when a row view is first inflated.
        class ViewHolder {
            TextView nameTv;
            TextView timeTv;
            TextView dismissTv;
            TextView bondMan;

            public ViewHolder(View convertView) {
                nameTv = (TextView) convertView.findViewById(R.id.name);
                timeTv = (TextView) convertView.findViewById(R.id.time);
                dismissTv = (TextView) convertView.findViewById(R.id.dismiss);
                bondMan=(TextView) convertView.findViewById(R.id.bond_man);
                dismissTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.setConfirmListener("确认解除授权？", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The tag is read when the user confirms rather than captured
                                // earlier. A recycled view keeps its holder while getView rewrites
                                // the tag on every bind, so a view first bound at 0 and later
                                // rebound at 5 revokes item 5.
                                int pos=(int)nameTv.getTag();
                                waitDialog.show();
                                // On success the list is fetched again so it reflects the change;
                                // on failure the shown list is left as it is.
                                UserBo.updateAuth(authList.get(pos).getId(),(NewResultCallBack) (i, result) -> {
                                    if(result.isSuccess()){
                                        PrintUtil.toastMakeText("解除成功");
                                        initData();
                                    }else{
                                        result.printErrorMsg();
                                    }
                                    waitDialog.dismiss();
                                });
                            }
                        });
                        confirmDialog.show();
                    }
                });
            }
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_bond_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The revoke listener reads this tag to find the row's authorization.
            holder.nameTv.setTag(pos);
            holder.nameTv.setText(authList.get(pos).getProjectName());
            holder.timeTv.setText(TimeUtil.getDateToStringOrder(authList.get(pos).getCreateTime()));
            // Prefixes the nickname with a fixed label.
            holder.bondMan.setText("被授权人："+authList.get(pos).getAuthNickName());
            return convertView;
        }
    };
}
