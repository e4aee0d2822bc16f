/*
 * Searches orders and contacts in one city as the user types and lists the matches, each row with
 * an action button. The city id arrives as a string extra and is parsed once in initView. Each
 * edit that leaves non-empty text sends UserBo.home with that text, and a response is applied only
 * if the box still holds the same text, so late answers to older keystrokes cannot overwrite newer
 * results. The anonymous adapter reads searchList directly, so replacing or clearing that list and
 * then calling notifyDataSetChanged is how results reach the screen.
 */
package com.garvorix.fangshui.control.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.control.order.OrderDetailActivity;
import com.garvorix.fangshui.control.order.PickInfoNewActivity;
import com.garvorix.fangshui.entity.Order;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    @FindViewById(id = R.id.input)
    private EditText inputEt;

    @FindViewById(id = R.id.cancel)
    private TextView cancelTv;

    @FindViewById(id = R.id.listview)
    private ListView listView;

    /**
     * Current results; swapped for a new list on each accepted response and cleared when the input
     * is emptied.
     */
    private List<Order> searchList = new ArrayList<>();

    private String cityIdStr = "";
    private int cityId;
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
    }

    private void initView() {
        cityIdStr = getIntent().getStringExtra("cityId");
        // The "cityId" extra must be a decimal integer string; Integer.parseInt throws
        // NumberFormatException on null or any other text.
        cityId = Integer.parseInt(cityIdStr);
        // The adapter field gets its instance when the activity object is constructed, before
        // onCreate runs, so it is already non-null here.
        listView.setAdapter(adapter);
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is kept in a final local so the callback can compare it with the box's
                // contents when the response arrives.
                final String key = inputEt.getText().toString();
                if (!TextUtils.isEmpty(key)) {
                    UserBo.home(cityId, key, new NewResultCallBack() {
                        @Override
                        public void onResultSuccess(int tasktype, Result result) {
                                // Example: typing "ab" sends requests for "a" and then "ab"; if
                                // the "a" response comes back last, "a" no longer equals the box
                                // text "ab" and it is ignored.
                                if (!key.equals(inputEt.getText().toString())) {
                                    return;
                                }
                                if (result.isSuccess()) {
                                    searchList = result.getListObj(Order.class);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    result.printErrorMsg();
                                }
                            }
                    });
                } else {
                    // An empty box sends no request and just empties the list; a response still
                    // pending for earlier text is then dropped by the check above, because its key
                    // differs from the empty box.
                    searchList.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // The row count follows searchList as it stands when the list view asks, which is why
            // every change to it is followed by notifyDataSetChanged.
            return searchList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            TextView title;
            TextView name;
            TextView mobile;
            TextView address;
            TextView call;

            public ViewHolder(View convertView) {
                title = convertView.findViewById(R.id.title);
                name = convertView.findViewById(R.id.name);
                mobile = convertView.findViewById(R.id.mobile);
                address = convertView.findViewById(R.id.address);
                call = convertView.findViewById(R.id.call);
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (null == convertView) {
                // Inflated without a parent, so the layout params on the row's root in the XML are
                // not applied.
                convertView = mInflater.inflate(R.layout.item_search, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setTag(position);
            holder.title.setText(searchList.get(position).getProjectName());
            holder.name.setText("联系人:   " + searchList.get(position).getNickName());
            holder.mobile.setText("电话号码:  " + searchList.get(position).getMobile());
            holder.address.setText(searchList.get(position).getAddress());
            // Rows whose type is "order" get an order-details button; every other type gets a dial
            // button for that row's mobile number.
            if ("order".equals(searchList.get(position).getType())) {
                holder.call.setText("订单详情");
                // Listeners are set again on every bind, so a recycled row never keeps the
                // position captured for the item it showed before.
                holder.call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A user of type "work" opens the pick-info screen with the order id and
                        // source "nearBy"; everyone else opens order details with a fixed
                        // order-state label and source "Search".
                        if (UserCache.getType().equals("work")) {
                            Intent intent = new Intent(mActivity, PickInfoNewActivity.class);
                            intent.putExtra("from", "nearBy");
                            intent.putExtra("id", searchList.get(position).getId());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mActivity, OrderDetailActivity.class);
                            intent.putExtra("orderState", "待接单");
                            intent.putExtra("orderId", searchList.get(position).getId());
                            intent.putExtra("from", "Search");
                            startActivity(intent);
                        }
                    }
                });
            } else {
                holder.call.setText("拨打电话");
                holder.call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + searchList.get(position).getMobile()));
                        startActivity(intent);

                    }
                });
            }
            return convertView;
        }
    };
}
