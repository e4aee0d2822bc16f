/*
 * Lists the order projects of the cached logged-in user page by page, with pull-to-refresh and
 * load-more, and lets that user grant another user, given by the "id" intent extra, access to one
 * order through UserBo.addGrant. Refresh replaces projectNewList and sets pageNum to 1, while
 * load-more appends a page only if pageNum is unchanged since the request. A successful grant
 * removes that row from the list.
 */
package com.garvorix.fangshui.control.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.OrderBo;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.entity.ProjectNew;

import java.util.ArrayList;
import java.util.List;

public class UserOrderActivity extends BaseActivity {
	
	@FindViewById(id = R.id.swipe)
	private SwipeRefreshLayout swipeRefreshLayout;
	@FindViewById(id = R.id.listView)
	private ListView listView;
	
	private List<ProjectNew> projectNewList = new ArrayList<>();
	private WaitDialog waitDialog;
	/**
	 * The grantee's id from the intent; it is distinct from the cached user whose orders are
	 * listed.
	 */
	private int userId;
	private int pageNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_order);
		initView();
		initData();
	}

	private void initView() {
		// Defaults to -1 when the extra is absent.
		userId = getIntent().getIntExtra("id", -1);
		// Must exist before onCreate calls initData, which shows it.
		waitDialog = new WaitDialog(mActivity);
		swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
		swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			 
			@Override
			public void onRefresh() {
				initData();
			}
		});
		LoadMoreListener loadMoreListener = new LoadMoreListener(listView,mInflater,loadMoreCallBack);
		listView.setOnScrollListener(loadMoreListener);
		listView.setAdapter(adapter);
	}

	private void initData() {
		waitDialog.show();
		// Page 0 of the cached user's orders; userId does not affect which orders are listed.
		OrderBo.userOrderProjectList(0,UserCache.getUser().getId(), new NewResultCallBack() {
			
			@Override
			public void onResultSuccess(int id, Result result) {
				if (result.isSuccess()) {
					// Replaces the list and resets paging, so the next load-more requests page 1.
					projectNewList = result.getListObj(ProjectNew.class);
					pageNum = 1;
					adapter.notifyDataSetChanged();
				} else {
					result.printErrorMsg();
				}
				if(swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
				waitDialog.dismiss();
				
			}
		});
	}
	
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return projectNewList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int id, View v, ViewGroup arg2) {
			ViewHolder viewHolder;
			if(v == null){
				v = mInflater.inflate(R.layout.item_colleague, null);
				viewHolder = new ViewHolder(v);
				v.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)v.getTag();
			}
			
			viewHolder.nameTv.setText(projectNewList.get(id).getProjectName());
			viewHolder.accountTv.setText(projectNewList.get(id).getOrderNo());
			
			// Name, order number and picture are rebound on every call, since the row view may be
			// a recycled one.
			GeekBitmap.display(mActivity, viewHolder.headIv, projectNewList.get(id).getOrderPic());
			// Logs both ids on every row bind.
			PrintUtil.log("http---->ID: userId:"+userId+"  UserCache.getUser.getId:"+UserCache.getUser().getId());
			viewHolder.callTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					waitDialog.show();
					// Compares userId with the cached user's id. A grant is sent only when the two
					// differ.
					if(userId != UserCache.getUser().getId()){
						PrintUtil.log("http----->userId:" + userId +" orderId:" + projectNewList.get(id).getOrderId());
						// Both ids are sent as strings.
						UserBo.addGrant(""+userId, ""+ projectNewList.get(id).getOrderId(), new NewResultCallBack() {

							@Override
							public void onResultSuccess(int code, Result result) {
								if(result.isSuccess()){
									PrintUtil.toastMakeText("添加成功");
									// On success the row at the captured position is removed and
									// the list redrawn.
									projectNewList.remove(id);
									adapter.notifyDataSetChanged();
								}else{
									result.printErrorMsg();
								}
								waitDialog.dismiss();
							}
						});
					}else{
						// When the two ids are equal, no request is made and a toast is shown
						// instead.
						PrintUtil.toastMakeText("不能给自己添加授权");
						waitDialog.dismiss();
					}
					
				}
			});
			
			return v;
		}
		
		class ViewHolder {
			CircleImageView headIv;
			TextView nameTv;
			TextView callTv;
			TextView accountTv;
			
			public ViewHolder(View v){
				headIv = (CircleImageView)v.findViewById(R.id.head);
				nameTv = (TextView)v.findViewById(R.id.name);
				callTv = (TextView)v.findViewById(R.id.call);
				accountTv = (TextView)v.findViewById(R.id.account);
				
				// Set once when the holder is built, because every row shows the same label and a
				// visible account field.
				callTv.setText("添加授权");
				accountTv.setVisibility(View.VISIBLE);	
			}
		}
	};
	
	private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {

		@Override
		public void loadMore(final View footerView) {
			// Requests the next page of the logged-in user's orders.
			final int requestedPage = pageNum;
			OrderBo.userOrderProjectList(pageNum, UserCache.getUser().getId(), new NewResultCallBack() {
				
				@Override
				public void onResultSuccess(int code, Result result) {
					if (result.isSuccess()) {
						List<ProjectNew> temps = result.getListObj(ProjectNew.class);
						// Same stale-page guard as refresh: if a refresh reset pageNum while this
						// request was pending, the result is dropped. An empty page leaves pageNum
						// unchanged, so the next scroll retries it.
						if (temps.size() > 0 && requestedPage == pageNum) {
							projectNewList.addAll(temps);
							pageNum ++;
							adapter.notifyDataSetChanged();
						}
					} else {
						result.printErrorMsg();
					}
					// The footer is hidden whatever the outcome.
					if (footerView != null) {
						footerView.setVisibility(View.GONE);
					}
					
					waitDialog.dismiss();
				}
			});
		}

		@Override
		public void onScroll(int arg0) {

		}
	};

}
