/*
 * Searches for colleagues by the text typed into the input field and shows the matches in a list.
 * Tapping a match opens UserOrderActivity for that person. A search goes through
 * UserBo.muhuMobile, whose result is parsed into GrantSearch entries. Those entries replace
 * grantSearList, and notifyDataSetChanged makes the anonymous adapter redraw from the new list.
 * The adapter and the item click listener both index the same field, so a row position always
 * refers to the latest search result.
 */
package com.garvorix.fangshui.control.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.dialog.ConfirmDialog;
import com.garvorix.fangshui.entity.GrantSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * -------------------------------------
 * 添加同事界面
 */
public class AddColleagueActivity extends BaseActivity {

    @FindViewById(id = R.id.input)
    private EditText inputEt;
    @FindViewById(id = R.id.search)
    private TextView searchTv;
    @FindViewById( id= R.id.listView)
    private ListView listView;

    /**
     * Backing data for the adapter. Each successful search replaces this reference outright, so
     * earlier results are dropped rather than merged.
     */
    private List<GrantSearch> grantSearList = new ArrayList<>();
    /**
     * getCount and getView read grantSearList on every call instead of holding a copy. That is why
     * reassigning the field and then calling notifyDataSetChanged is enough to show new results.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return grantSearList.size();
        }

        // Returns the position itself, not the entry. Code needing the GrantSearch looks it up in
        // grantSearList by position, as the item click listener does.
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
            ViewHolder viewHolder;
            // Row recycling: a row is inflated only when no recycled view is offered. Its holder
            // is kept in the view's tag, so later binds skip the findViewById lookups.
            if (convertView == null){
                convertView = mInflater.inflate(R.layout.item_colleague,null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            viewHolder.nameTv.setTag(position);
            viewHolder.nameTv.setText(grantSearList.get(position).getNickName());
            viewHolder.accountTv.setText(grantSearList.get(position).getMobile());
            // The avatar is requested again on every bind, so a recycled row is repointed at the
            // current entry's avatar URL.
            GeekBitmap.display(mActivity, viewHolder.headIv, grantSearList.get(position).getAvatarUrl());

            return convertView;
        }

        // Looks up the four row views once per inflated row. The call label gets its text but is
        // hidden, and the account label is made visible. As a result every row shows avatar,
        // nickname and mobile.
        class ViewHolder{
            CircleImageView headIv;
            TextView nameTv;
            TextView callTv;
            TextView accountTv;
            public ViewHolder(View view){
                headIv = view.findViewById(R.id.head);
                nameTv = view.findViewById(R.id.name);
                callTv = view.findViewById(R.id.call);
                accountTv = view.findViewById(R.id.account);
                callTv.setText("确认添加");
                callTv.setVisibility(View.GONE);
                accountTv.setVisibility(View.VISIBLE);
            }
        }
    };

    private ConfirmDialog confirmDialog;

    private WaitDialog waitDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_colleague);
        initView();
    }

    private void initView(){
        confirmDialog = new ConfirmDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);
        listView.setAdapter(adapter);

        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = inputEt.getText().toString();
                // Only empty input is rejected; both checks catch the same empty string. Any
                // non-empty text, such as letters or spaces, is sent to the search unchanged.
                if (TextUtils.isEmpty(mobile)||("".equals(mobile))){
                    PrintUtil.toastMakeText("请输入正确的手机号");
                    return;
                }
                UserBo.muhuMobile(mobile, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int id, Result result) {
                        if (result.isSuccess()){
                            // getListObj turns the result into GrantSearch objects. Assigning the
                            // new list before notifying keeps the count and rows consistent.
                            grantSearList = result.getListObj(GrantSearch.class);
                            adapter.notifyDataSetChanged();
                        }else {
                            result.printErrorMsg();
                        }
                        // Dismissed after either branch of the result.
                        waitDialog.dismiss();
                    }
                });
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the list from the most recent successful search, and that
                // entry's id is passed under the key "id".
                Intent intent = new Intent(mActivity, UserOrderActivity.class);
                intent.putExtra("id", grantSearList.get(position).getId());
                startActivity(intent);
            }
        });
    }

}
