/*
 * Lets the user search names by a typed keyword and pick one result to hand back to the caller.
 * The send button rejects empty input, calls FinancialBo.getFinancialNameList, swaps the returned
 * list into entityList and refreshes the inline adapter, which renders avatar, nickname and mobile
 * for each row. Tapping a row writes that entity as JSON under "DATA" on the launching intent and
 * finishes with RESULT_OK.
 */
package com.garvorix.fangshui.control.financial;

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
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.FinancialBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.entity.FinancialNameEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchNameListActivity extends BaseActivity {
    @FindViewById(id = R.id.content)
    private EditText contentEt;
    @FindViewById(id = R.id.send)
    private View sendTv;
    @FindViewById(id = R.id.listView)
    private ListView listView;

    /**
     * Replaced wholesale by each successful search rather than appended to. The adapter reads this
     * field on every call, so reassigning it and then calling notifyDataSetChanged is enough to
     * show the new rows.
     */
    private List<FinancialNameEntity> entityList = new ArrayList<>();

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return entityList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A row view is inflated and given a holder only when nothing is being recycled;
            // recycled rows reuse the holder stored in their tag, which avoids repeated
            // findViewById lookups.
            if (view == null) {
                view = mInflater.inflate(R.layout.item_financial_name_list, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Every field is rebound on each call because a recycled view still carries the
            // previous row's avatar and text.
            FinancialNameEntity entity = entityList.get(i);
            GeekBitmap.display(mActivity, holder.headImg, entity.getAvatarUrl());
            holder.mobileTv.setText(entity.getMobile());
            holder.nameTv.setText(entity.getNickName());
            return view;
        }

        // Caches the row's three child views once per inflated row.
        class ViewHolder {
            public ViewHolder(View view) {
                headImg = (CircleImageView) view.findViewById(R.id.head);
                nameTv = (TextView) view.findViewById(R.id.name);
                mobileTv = (TextView) view.findViewById(R.id.mobile);
            }

            private CircleImageView headImg;
            private TextView nameTv;
            private TextView mobileTv;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_name_search);
        listView.setAdapter(adapter);
        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEt.getText().toString();
                // An empty keyword shows the input's hint as a toast and sends no request.
                if (TextUtils.isEmpty(content)) {
                    PrintUtil.toastMakeText(contentEt.getHint().toString());
                    return;
                }

                FinancialBo.getFinancialNameList(content, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int code, Result result) {
                        if (result.isSuccess()) {
                            // The list shown is exactly the server's latest result; a failed
                            // search leaves the previous results on screen.
                            entityList = result.getListObj(FinancialNameEntity.class);
                            adapter.notifyDataSetChanged();
                        } else {
                            result.printErrorMsg();
                        }
                    }
                });

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The intent that started this screen is reused as the result, so the caller's own
                // extras come back alongside "DATA".
                Intent intent = getIntent();
                // Row position i indexes entityList directly, since the adapter maps row i to
                // entityList.get(i) with no header rows.
                intent.putExtra("DATA", JSONUtil.toString(entityList.get(i)));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


}
