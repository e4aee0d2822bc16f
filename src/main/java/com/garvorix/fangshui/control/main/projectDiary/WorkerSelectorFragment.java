/*
 * Lists the workers on one of the current user's projects so that one can be picked for daily work
 * logging. initData loads the cached user's projects, fills the chooser names, selects the first,
 * and initShowList loads that order's workers into userList, which the adapter renders. Choosing
 * another project in the dialog reloads the workers, and tapping a row opens DayWorkOrderActivity
 * for that worker. initData runs again on every onHiddenChanged, so hiding or showing the fragment
 * refetches and resets the selection to the first project.
 */
package com.garvorix.fangshui.control.main.projectDiary;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.OrderBo;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.dialog.ProjectChooseDialog;
import com.garvorix.fangshui.entity.ProjectNew;
import com.garvorix.fangshui.entity.User;

import java.util.ArrayList;
import java.util.List;

/**
* 按项目列出可记工的人员
*/
public class WorkerSelectorFragment extends GeekFragment {

	private WaitDialog waitDialog;
	@FindViewById(id = R.id.project)
	private TextView projectTv;
	@FindViewById(id = R.id.listView)
	private ListView listView;
	private ProjectChooseDialog chooseDialog; // 选择项目

	/**
	 * 0 until projects load, and reset to 0 when the user has none; sent to DayWorkOrderActivity.
	 */
	private int orderId = 0;
	private String projectName; // 项目名
	private int orderDetilId;

	/**
	 * Parallel to projectNewList: the chooser's index into nameList is used to read
	 * projectNewList.
	 */
	private List<String> nameList = new ArrayList<>();
	private List<ProjectNew> projectNewList = new ArrayList<>();
	/**
	 * Replaced as a whole by each response rather than modified; the adapter reads this field
	 * directly.
	 */
	private List<User> userList = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = setContentView(inflater, R.layout.fragment_worker_selector, container, false);
		initView();
		initData();
		return view;
	}

	private void initView() {
		waitDialog = new WaitDialog(mActivity);
		chooseDialog = new ProjectChooseDialog(mActivity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mActivity, DayWorkOrderActivity.class);
				intent.putExtra("orderId", orderId);
				// Row position indexes userList directly, because the adapter draws from the same
				// list.
				intent.putExtra("orderDetilId", userList.get(position).getOrderDetilId());
				intent.putExtra("projectName", projectName);
				startActivity(intent);

			}
		});

		projectTv.setOnClickListener(click);
	}

	/**
	 * nameList is cleared when the reply arrives so repeated calls do not duplicate dialog entries.
	 * The first project is selected by default.
	 */
	private void initData() {
		waitDialog.show();
		OrderBo.userOrderProjectList(UserCache.getUser().getId(), new NewResultCallBack() {

			@Override
			public void onResultSuccess(int code, Result result) {
				// Dismissed first, so the dialog shown by initShowList stays up for its request.
				waitDialog.dismiss();
				if (result.isSuccess()) {
					projectNewList=result.getListObj(ProjectNew.class);
					nameList.clear();
					// With no projects, orderId and the worker list are reset.
					if(projectNewList.size()>0) {
						projectTv.setText(projectNewList.get(0).getProjectName());
						projectName=projectNewList.get(0).getProjectName();
						orderId=projectNewList.get(0).getOrderId();
						
						for(int i=0;i<projectNewList.size();i++) {
							nameList.add(projectNewList.get(i).getProjectName());
						}
						initShowList(orderId);
					}else {
						projectTv.setText("暂无施工记录项目");
						orderId = 0;
						projectName = null;
						userList = new ArrayList<>();
						adapter.notifyDataSetChanged();
					}
				} else {
					result.printErrorMsg();
				}

			}
		});
	}

	/**
	 * Shows its own wait dialog and dismisses it after the reply, whether it succeeded or not.
	 */
	private void initShowList(int orderId) {
		waitDialog.show();
		UserBo.userWorkList(orderId, new NewResultCallBack() {

			@Override
			public void onResultSuccess(int code, Result result) {
				if (result.isSuccess()) {
					userList=result.getListObj(User.class);
					adapter.notifyDataSetChanged();
				} else {
					result.printErrorMsg();
				}
				waitDialog.dismiss();

			}
		});
		
	}

	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v==projectTv) {
				// The listener and names are set again on every click, so the dialog reflects the
				// latest loaded projects.
				chooseDialog.setConfirmListener(nameList, new ProjectChooseDialog.ProjectChooseListener() {
					
					@Override
					public void choose(String name,int index) {
						projectTv.setText(name);
						projectName = name;
						// The project is looked up by its index in the chooser list.
						orderId = projectNewList.get(index).getOrderId();
						initShowList(orderId);
						
					}
				});
				chooseDialog.show();
			}
			
		}
	};

	/**
	 * getItem returns the position, not the User; callers read userList themselves.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return userList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a new row stores its ViewHolder as the tag, and a reused row
			// reads it back.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_headinfo, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final User userItem = userList.get(position);
			GeekBitmap.display(mActivity, holder.headImg, userItem.getAvatarUrl());
			holder.nameTv.setText(""+userItem.getNickName());
			holder.mobile.setText(""+userItem.getMobile());
			// The dial listener is reassigned on every bind, so a recycled row dials the number of
			// the user now shown in it.
			holder.callbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer with the number filled in; the call is not
					// placed automatically.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + userItem.getMobile()));
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			private CircleImageView headImg;
			private TextView nameTv, mobile,callbtn;
			private RatingBar startview;

			public ViewHolder(View convertView) {
				startview = (RatingBar) convertView.findViewById(R.id.startview);
				headImg = (CircleImageView) convertView.findViewById(R.id.head);
				nameTv = (TextView) convertView.findViewById(R.id.name);
				mobile = (TextView) convertView.findViewById(R.id.mobile);
				callbtn = (TextView) convertView.findViewById(R.id.callbtn);
				// The rating bar in the shared row layout is hidden in this list.
				startview.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Called both when the fragment is hidden and when it is shown, and both reload the data.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		initData();
		PrintUtil.log("http---->onHiddenChanged");
	}

}
