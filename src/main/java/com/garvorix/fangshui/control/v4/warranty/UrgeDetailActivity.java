/*
 * Shows one warranty request, taken from the intent extra "DATA", with its paged comment list, and
 * lets the user post a new comment. onCreate reads the entity and calls initData. initData fills
 * the header views and wires the call, send and pull-to-refresh handlers. It then attaches the
 * adapter and load-more scroll listener and fetches page 0 through initCommentList. Scrolling to
 * the end runs loadMoreCallBack, which appends the page held in pageNum; listGeneration, shared by
 * both fetches, keeps a stale append off a freshly reloaded list. Pull-to-refresh and a successful
 * post both rerun initData, which rebuilds the whole setup and reloads the first page.
 */
package com.garvorix.fangshui.control.v4.warranty;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.SoftUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.entity.CommentEntity;
import com.garvorix.fangshui.entity.PublicityWarrantyEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;

import java.util.ArrayList;
import java.util.List;

public class UrgeDetailActivity extends BaseActivity {

    @FindViewById(id = R.id.avatar)
    private ImageView avatarIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.mobile)
    private TextView mobileTv;
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.call)
    private TextView callTv;
    @FindViewById(id = R.id.product_name)
    private TextView productNameTv;
    @FindViewById(id = R.id.content)
    private EditText contentEt;
    @FindViewById(id = R.id.send)
    private View sendTv;
    @FindViewById(id = R.id.swipe)
    private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.list_view)
    private ListView listView;

    /**
     * Record shown in the header. initData, the send request and each load-more request read its
     * id, and the dial button reads its mobile, so it must be assigned before initData runs.
     */
    private PublicityWarrantyEntity entity;
    /**
     * Next comment page to request. A successful initCommentList sets it to 1 and each successful
     * non-empty fetch adds one, so scrolling after the first load asks for page 1.
     */
    private int pageNum;
    /**
     * Bumped each time the list is reloaded from page 0, so a load-more response that started
     * before the reload is ignored.
     */
    private int listGeneration;
    /**
     * Backing list for the adapter: initCommentList replaces it with page 0, loadMore appends to
     * it, and getCount and getView read it on every layout pass.
     */
    private List<CommentEntity> entityList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_urge);
        if (Build.VERSION.SDK_INT >= 21) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }

        // The cast expects the caller to put a PublicityWarrantyEntity under "DATA"; initData
        // reads it straight away, so this assignment has to come first.
        entity = (PublicityWarrantyEntity) getIntent().getSerializableExtra("DATA");

        initData();
    }

    private void initData() {
        String avatarUrl = entity.getAvatarUrl();
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarIv.setImageResource(R.mipmap.ic_launcher_round);
        } else {
            GeekBitmap.display(mActivity, avatarIv, avatarUrl);
        }
        nameTv.setText(entity.getNickName());
        mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
        cityTv.setText(entity.getCityName());
        String userId = entity.getUserId();
        // The call button shows when the record has no user id or its user id differs, ignoring
        // case, from the logged-in user's id as a string; a record with user id "42" viewed by
        // user 42 hides it. INVISIBLE keeps the button's space in the layout.
        if (TextUtils.isEmpty(userId) || !userId.equalsIgnoreCase(String.valueOf(UserCache.getUser().getId()))) {
            callTv.setVisibility(View.VISIBLE);
        } else {
            callTv.setVisibility(View.INVISIBLE);
        }
        callTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in, so the user still
                // confirms the call and no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+entity.getMobile()));
                startActivity(intent);
            }
        });
        productNameTv.setText("保修项目：" + entity.getProductName());
        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addComment();
            }
        });

        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(0xffffffff);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reruns all of initData, not just initCommentList, so handlers and the
                // adapter are set again; the page-0 response is what stops the spinner.
                initData();
            }
        });

        // A new listener is built on every initData call and replaces the previous one on the
        // ListView.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);
        listView.setAdapter(adapter);
        initCommentList();
    }

    private void initCommentList() {
        // Incrementing before the request marks every load-more started earlier as stale, even one
        // whose response arrives after this reload's.
        listGeneration++;
        MainBo.getWarrantyRecordList(entity.getId(), 0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int successType, Result response) {
                // Stopped before the success check so a failed reload does not leave the spinner
                // running.
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccess()) {
                    // The list is replaced rather than appended to, so rows from later pages
                    // disappear and paging restarts at page 1.
                    entityList = response.getListObj(CommentEntity.class);
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                } else {
                    response.printErrorMsg();
                }
            }
        });
    }

    private void addComment() {
        String content = contentEt.getText().toString();
        // An empty field shows the input's hint as a toast instead of sending; text of only spaces
        // still passes, since isEmpty checks only for null or zero length.
        if (TextUtils.isEmpty(content)) {
            PrintUtil.toastMakeText(contentEt.getHint().toString());
            return;
        }
        // Disabled while the request runs to block a second post, and re-enabled in the callback
        // on both outcomes.
        sendTv.setEnabled(false);
        MainBo.addWarrantyRecord(entity.getId(), content, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int successType, Result response) {
                SoftUtil.hideKeyboard(mActivity);
                sendTv.setEnabled(true);
                if (response.isSuccess()) {
                    // On success the header and page 0 reload so the new comment appears, then the
                    // field is cleared; on failure the typed text stays for a retry.
                    initData();
                    contentEt.setText("");
                } else {
                    response.printErrorMsg();
                }
            }
        });
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return entityList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the CommentEntity; the row data is read from entityList
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs once
            // per inflated row.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_warranty_record_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.setPosition(position);
            CommentEntity entity = entityList.get(position);
            GeekBitmap.display(mActivity, viewHolder.avatarIv, entity.getAvatarUrl());
            viewHolder.nameTv.setText(entity.getNickName());
            viewHolder.timeTv.setText(TimeUtil.getDateToString(entity.getCreateTime(), "yyyy年MM月dd HH:mm:ss"));
            viewHolder.remarkTv.setText(entity.getRemark());
            viewHolder.mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
            return convertView;
        }

        class ViewHolder {
            private int position;
            private CircleImageView avatarIv;
            private TextView nameTv;
            private TextView timeTv;
            private TextView remarkTv;
            private TextView mobileTv;

            public void setPosition(int position) {
                this.position = position;
            }

            public ViewHolder(View convertView) {
                avatarIv = (CircleImageView) convertView.findViewById(R.id.avatar);
                nameTv = (TextView) convertView.findViewById(R.id.name);
                timeTv = (TextView) convertView.findViewById(R.id.time);
                remarkTv = (TextView) convertView.findViewById(R.id.remark);
                mobileTv = (TextView) convertView.findViewById(R.id.mobile);
            }
        }
    };

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            // Captured before the request so the callback can tell whether initCommentList ran
            // while it was pending.
            final int generation = listGeneration;
            MainBo.getWarrantyRecordList(entity.getId(), pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int successType, Result response) {
                    if (response.isSuccess()) {
                        List<CommentEntity> list = response.getListObj(CommentEntity.class);
                        // An empty page leaves pageNum unchanged, so the next scroll asks for the
                        // same page again. A stale generation drops the rows and keeps the pageNum
                        // the reload set. For example, after a reload pageNum is 1, and one
                        // non-empty page makes it 2.
                        if (list.size() > 0 && generation == listGeneration) {
                            entityList.addAll(list);
                            pageNum++;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        response.printErrorMsg();
                    }
                    // The footer is hidden after every response, success or failure, so the
                    // loading row does not stay on screen.
                    if (null != footerView) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }

        // Scroll positions are ignored; loading is driven only by loadMore.
        @Override
        public void onScroll(int lastItemPosition) {

        }
    };
}
