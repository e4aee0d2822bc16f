/*
 * Shows the signed-in account's messages in a list with a swipe-to-delete menu. onCreateView
 * builds the dialogs, the swipe menu and the adapter. onResume fetches page 0 from the server and
 * swaps the result into messageList, which the adapter reads on every call. Tapping a row opens
 * MessageDetailActivity with that row's id, and confirming a swipe delete sends deleteMessage and
 * then reloads the list through initData. waitDialog is shown before each request and dismissed in
 * its callback.
 */
package com.garvorix.fangshui.control.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.dialog.ConfirmDialog;
import com.garvorix.fangshui.entity.Message;

import java.util.ArrayList;
import java.util.List;

public class MineMessageFragment extends GeekFragment {

	@FindViewById(id = R.id.listView)
	private SwipeMenuListView listView;
	
	private ConfirmDialog confirmDialog;
	private WaitDialog waitDialog;

	private String identy;
	private int pageNum;
	/**
	 * Replaced as a whole on each successful load rather than edited in place; positions from the
	 * click listener, the swipe menu and the adapter all index into it.
	 */
	private List<Message> messageList = new ArrayList<>();

	/**
	 * Sent with the list request and passed to the detail screen; initListView attaches the delete
	 * menu only while it equals "user".
	 */
	private String type = "user";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View contentView = setContentView(inflater, R.layout.fragment_mine_message, container,
				false);
		
		initView();
		
		return contentView;
	}
	
	/**
	 * The role sent to the server follows the cached account type: "work" maps to "worker" and
	 * every other value maps to "user". pageNum is reset to 0, so only the first page is
	 * requested.
	 */
	private void initData() {
		if (UserCache.getType().equals("work")) {
			identy = "worker";
		}else {
			identy = "user";
		}
		pageNum = 0;
		waitDialog.show();
		UserBo.messageList(identy,pageNum, type, new NewResultCallBack() {
			
			@Override
			public void onResultSuccess(int code, Result result) {
				if (result.isSuccess()) {
					// Assigning a new list is enough for the adapter, because getCount and getView
					// read this field on each call instead of keeping their own copy.
					messageList = result.getListObj(Message.class);
					adapter.notifyDataSetChanged();
				}else {
					result.printErrorMsg();
				}
				// Runs on both branches, so the dialog closes whether or not the server reports
				// success.
				waitDialog.dismiss();
			}
		});
	}

	private void initView() {
		confirmDialog = new ConfirmDialog(mActivity);
		waitDialog = new WaitDialog(mActivity);
		
		initListView();
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes messageList directly, and the extras carry the message id and
				// the current type to the detail screen.
				Intent intent = new Intent(mActivity, MessageDetailActivity.class);
				intent.putExtra("messageId", messageList.get(position).getId());
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});
	}
	
	private void initListView() {
		// The menu holds one red item with white text. The creator is attached only for the "user"
		// type, and any other type gets a null creator and so no menu.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(mActivity);
				deleteItem.setWidth(150);
				deleteItem.setBackground(R.color.color_red);
				deleteItem.setTitleColor(Color.parseColor("#ffffff"));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(14);
				menu.addMenuItem(deleteItem);
			}
		};
		if (type.equals("user")) {
			listView.setMenuCreator(creator);
		}else {
			listView.setMenuCreator(null);
		}
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			// position is captured as final, so the confirm callback deletes the row that was
			// swiped; the message itself is looked up only when the user confirms.
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				confirmDialog.setConfirmListener("确认删除该信息？", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteCard(position);
					}
				});
				confirmDialog.show();
				return false;
			}

			@Override
			public void onMenuItem(int position, SwipeMenu menu) {
				
			}
		});
		listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onItemClick(int position) {
				
			}

			@Override
			public void onSwipeStart(int position) {

			}

			@Override
			public void onSwipeEnd(int position) {
				
			}
		});
	}
	
	/**
	 * On success this shows a toast and calls initData, which refetches page 0 instead of removing
	 * the row locally. On failure the error is printed and the list is left unchanged.
	 */
	private void deleteCard(int position) {
		waitDialog.show();
		UserBo.deleteMessage(messageList.get(position).getId(), new NewResultCallBack() {

			@Override
			public void onResultSuccess(int code, Result result) {
				if (result.isSuccess()) {
					PrintUtil.toastMakeText("删除成功");
					initData();
				}else {
					result.printErrorMsg();
				}
				waitDialog.dismiss();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}
	
	/**
	 * Created when the fragment is constructed, so it already exists when initView sets it on the
	 * list.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return messageList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the Message, and getItemId does the same, so
			// neither call gives access to message data.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Holder reuse: a fresh row is inflated and tagged with a new holder, while a recycled
			// row gets its holder back from the tag, so findViewById runs only once per row view.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_message, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			holder.nameTv.setText(messageList.get(position).getTitle());
			holder.contentTv.setText(messageList.get(position).getContent());
			// updateTime is formatted through TimeUtil before it is displayed.
			holder.timeTv.setText(TimeUtil.getDateToStringss(messageList.get(position).getUpdateTime()));
			return convertView;
		}
		
		class ViewHolder {
			TextView timeTv;
			TextView nameTv;
			TextView contentTv;
			
			public ViewHolder(View view) {
				timeTv = (TextView) view.findViewById(R.id.time);
				nameTv = (TextView) view.findViewById(R.id.name);
				contentTv = (TextView) view.findViewById(R.id.content);
			}
		}
	};

}
