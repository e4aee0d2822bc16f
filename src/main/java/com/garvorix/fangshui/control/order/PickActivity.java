/*
 * Shows nearby orders for a city in a list and opens the order detail screen when a row or its
 * pick button is tapped. The city id comes from the launching intent, with a default used
 * otherwise. The request is repeated on every resume, so the list refreshes when the user returns.
 * The request callback stores the response in nearByOrder, which the adapter reads for both the
 * row count and each row's content, so the list stays empty until the first successful response.
 */
package com.garvorix.fangshui.control.order;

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
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.OrderBo;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.entity.JobNearByOrder;

public class PickActivity extends BaseActivity {
    @FindViewById(id = R.id.listView)
    private ListView listView;
    @FindViewById(id = R.id.count)
    private TextView countTv;
    private WaitDialog waitDialog;
    private JobNearByOrder nearByOrder;
    /**
     * Default city id, replaced in initData when the intent carries a non-empty "cityId" string.
     */
    private int cityId=330100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick);
        // initView must run here, before onResume calls initData, because initData shows the wait
        // dialog that initView creates.
        initView();
    }

    private void initData() {
        waitDialog.show();

        UserCache.getType();

        String cityIdStr = getIntent().getStringExtra("cityId");
        // A null or empty extra keeps the current cityId; any other non-numeric text makes
        // parseInt throw NumberFormatException.
        if (cityIdStr != null && !"".equals(cityIdStr)){
            cityId=Integer.parseInt(cityIdStr);
        }
        OrderBo.nearbyOrder(cityId,new NewResultCallBack() {
            @Override
            public void onResultSuccess(int retCode, Result result) {
                if (result.isSuccess()) {
                    nearByOrder=result.getObj(JobNearByOrder.class);
                    // The count label uses the size of the getFrom list, e.g. 3 entries give
                    // "附近有3个订单".
                    countTv.setText("附近有"+nearByOrder.getFrom().size()+"个订单");
                    // Redraws the list only after nearByOrder is replaced, since the adapter reads
                    // it directly.
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                // Dismissed on both success and failure so the dialog does not stay up after a
                // reply.
                waitDialog.dismiss();
            }
        });
    }

    private void initView() {
        waitDialog = new WaitDialog(mActivity);

        // The adapter is a field initializer, so it already exists when it is attached here.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mActivity, PickInfoNewActivity.class);
                intent.putExtra("from","nearBy");
                // Position i indexes the getFrom list, the same list the adapter draws rows from.
                intent.putExtra("id",nearByOrder.getFrom().get(i).getOrderId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Reads nearByOrder on every call and keeps no copy of its own, so notifyDataSetChanged is
     * enough to show new data.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Zero rows until the first successful response sets nearByOrder.
            return (nearByOrder==null?0:nearByOrder.getSizeOrder());
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            if (view == null) {
                view = mInflater.inflate(R.layout.item_pick, null);
                vh = new ViewHolder(view);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            if (nearByOrder!=null){
                // Stores the current position on the recycled row, so the pick button listener,
                // created once per row view, opens the order now shown rather than the one the
                // view was first built for.
                vh.projectName.setTag(i);

                GeekBitmap.display(mActivity,vh.photo,nearByOrder.getFrom().get(i).getOrderImg());

                vh.projectName.setText(nearByOrder.getFrom().get(i).getProjectName()+"");
                vh.address.setText(nearByOrder.getFrom().get(i).getAddress());
                vh.time.setText("发布时间:"+TimeUtil.getDateToStringss(nearByOrder.getFrom().get(i).getCreateTime()));
            }

            return view;
        }

        class ViewHolder {
            ImageView photo;
            TextView projectName;
            TextView address;
            TextView time;
            TextView pick;

            public ViewHolder(View view) {
                photo = (ImageView) view.findViewById(R.id.photo);
                projectName = (TextView) view.findViewById(R.id.project_name);
                address = (TextView) view.findViewById(R.id.address);
                time = (TextView) view.findViewById(R.id.time);
                pick = (TextView) view.findViewById(R.id.pick);
                // Attached once when the holder is made; it reads the position tag at click time.
                pick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // the row position is stored as the tag of the project name view
                        int p = (int) projectName.getTag();
                        Intent intent = new Intent(mActivity, PickInfoNewActivity.class);
                        intent.putExtra("from","nearBy");
                        intent.putExtra("id",nearByOrder.getFrom().get(p).getOrderId());
                        startActivity(intent);
                    }
                });
            }
        }
    };
}
