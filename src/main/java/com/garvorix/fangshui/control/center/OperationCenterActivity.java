/*
 * Shows a searchable, paged list of operation contacts fetched through SelectBo.getOperationList,
 * with a dial action and a share action on each row. onCreate wires the views and then calls
 * initData to load page 0. Pull-to-refresh and every edit of the search box also call initData,
 * which replaces entityList, while load-more calls loadMoreData, which appends the page at
 * pageNum. The two callbacks share entityList, pageNum and reloadSeq: reloadSeq lets a reload
 * ignore replies to older reloads, and it stops a load-more page from being appended once a reload
 * has started.
 */
package com.garvorix.fangshui.control.center;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.SelectBo;
import com.garvorix.fangshui.dialog.ShareDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.OperationEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class OperationCenterActivity extends BaseActivity {
	@FindViewById(id = R.id.smart_refresh_layout)
	private SmartRefreshLayout refreshLayout;
	@FindViewById(id = R.id.listView)
	private ListView listView;
	@FindViewById(id = R.id.content)
	private EditText contentEt;
	/**
	 * One dialog serves every row; each share click sets the row's URL before showing it.
	 */
	private ShareDialog shareDialog;
	private WaitDialogNoBack waitDialog;
	/**
	 * Next page to request. initData sets it to 1 on success, so a first load-more asks for
	 * page 1.
	 */
	private int pageNum = 0;
	/**
	 * Search filter taken from contentEt; it stays null until the first edit, so the first load
	 * and any refresh before typing send null.
	 */
	private String nickName;
	/** Incremented on every full reload; only the reply to the latest one is applied. */
	private int reloadSeq = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center_operation);
		initView();
		initData();
	}



	private void initView() {
		waitDialog = new WaitDialogNoBack(mActivity);
		shareDialog = new ShareDialog(mActivity);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				initData();
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				loadMoreData();
			}
		});
		listView.setAdapter(adapter);
		contentEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every single keystroke starts a full reload, and reloadSeq makes sure only the
				// reply to the last keystroke is applied.
				nickName = contentEt.getText().toString();
				initData();
			}
		});
	}



	private List<OperationEntity> entityList = new ArrayList();
	/**
	 * The adapter reads the entityList field on each call, so the new list that initData assigns
	 * is picked up by notifyDataSetChanged.
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return entityList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// An inflated row keeps its ViewHolder in its tag, so a recycled row skips the
			// findViewById lookups.
			if (view == null) {
				view = mInflater.inflate(R.layout.item_operation_center_list, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			OperationEntity entity = entityList.get(position);
			// Concatenating with an empty string passes text to setText whatever type getMobileNo
			// returns.
			holder.titleTv.setText(entity.getNickName());
			holder.mobileTv.setText("" + entity.getMobileNo());
			// The listeners are set again on every bind, so a recycled row dials or shares the
			// entity now at this position, not the one it first showed.
			holder.callbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getMobileNo()));
					startActivity(intent);
				}
			});
			holder.shareTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The nickname is percent-encoded so spaces or non-ASCII characters survive in
					// the query; the mobile number is appended as it is.
					String url = "http://api.app-host.example/user/share_fangshui.htm" +
							"?nickName=" + Uri.encode(entity.getNickName()) +
							"&mobile=" + entity.getMobileNo();
					PrintUtil.log("http--->url:"+url);
					shareDialog.setUrl(url);
					shareDialog.show();
				}
			});
			holder.addressTv.setText(entity.getAddress());
			return view;
		}

		class ViewHolder {
			private TextView titleTv, mobileTv, callbtn, shareTv, addressTv;

			public ViewHolder(View view) {
				titleTv = (TextView) view.findViewById(R.id.title);
				mobileTv = (TextView) view.findViewById(R.id.mobile);
				callbtn = (TextView) view.findViewById(R.id.callbtn);
				shareTv = (TextView) view.findViewById(R.id.share);
				addressTv = (TextView) view.findViewById(R.id.address);
			}

		}
	};

	/**
	 * 从网络获取最新数据
	 */
	private void initData() {
		// Example: with reloadSeq at 4, typing two characters starts requests with seq 5 and 6;
		// the reply to 5 sees reloadSeq 6 and is dropped, whatever order the replies come in.
		final int seq = ++reloadSeq;
		SelectBo.getOperationList(0,nickName, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int callBackId, Result result) {
				if (seq != reloadSeq) {
					return;
				}
				if (result.isSuccess()) {
					// The whole list is replaced, and pageNum becomes 1 because this request
					// fetched page 0.
					entityList = result.getListObj(OperationEntity.class);
					pageNum = 1;
					adapter.notifyDataSetChanged();
				} else {
					result.printErrorMsg();
				}
				if (refreshLayout.isRefreshing()) {
					refreshLayout.finishRefresh(true);
				}
				waitDialog.dismiss();
			}
		});
	}

	/**
	 * 从网络获取更多数据
	 */
	private void loadMoreData() {
		// The current sequence is captured without being incremented, so a load-more never makes a
		// reload's reply stale.
		final int seq = reloadSeq;
		SelectBo.getOperationList(pageNum,nickName, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int callBackId, Result result) {
				if (result.isSuccess()) {
					List<OperationEntity> list = result.getListObj(OperationEntity.class);
					// An empty page leaves pageNum unchanged, so the next load-more asks for the
					// same page again. Example: if reloadSeq is 2 when the request starts and a
					// keystroke raises it to 3, the page is dropped rather than appended to the
					// new list.
					if (list.size() > 0 && seq == reloadSeq) {
						entityList.addAll(list);
						pageNum++;
						adapter.notifyDataSetChanged();
					}
				} else {
					result.printErrorMsg();
				}
				if (refreshLayout.isLoading()) {
					refreshLayout.finishLoadMore(true);
				}
			}
		});
	}
}
