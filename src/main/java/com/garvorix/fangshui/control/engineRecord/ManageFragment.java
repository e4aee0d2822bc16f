/*
 * Shows, for one project order, each worker's construction record as a list row with a four-stage
 * photo switcher. The host should call setUserId and setOrderId before the view is created,
 * because initView uses both and otherwise sends -1. userId loads the project names for the
 * chooser, and orderId loads the first list. Picking a project maps its name back to an orderId
 * and reloads through initListView. That reload replaces userList and rebuilds the per-row lists
 * showPicItem, orderDetail and userWorkIdList, which the adapter reads and writes by row position.
 */
package com.garvorix.fangshui.control.engineRecord;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.garvorix.fangshui.control.main.projectDiary.ProjectPicDetailActivity;
import com.garvorix.fangshui.dialog.ProjectChooseDialog;
import com.garvorix.fangshui.entity.ProjectDetail;
import com.garvorix.fangshui.entity.ProjectNew;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ManageFragment extends GeekFragment{

	@FindViewById(id=R.id.swipe)
	private SwipeRefreshLayout swipeRefreshLayout;
	@FindViewById(id=R.id.listView)
	private ListView listView;
	@FindViewById(id=R.id.project)
	private TextView projectTv;
	
	private ProjectChooseDialog chooseDialog;
	private WaitDialog waitDialog;
	private List<ProjectNew> projectNewList = new ArrayList<>();
	private List<ProjectDetail.UserFromBean> userList = new ArrayList<>();
	/**
	 * Project names in the same order as projectNewList; the chooser lists these and hands back
	 * the picked name.
	 */
	private List<String> nameList = new ArrayList<>();
	/**
	 * Per row, the selected stage as an index into states, from 0 to 3.
	 */
	private List<Integer> showPicItem = new ArrayList<>();
	
	/**
	 * Sent as the list type with every load and passed on to the detail screen.
	 */
	private String type = "work";
	
	/**
	 * Stage keys matched against each photo's process; index 0 to 3 follows the radio buttons
	 * before, between, after and end.
	 */
	private String[] states = new String[]{"front","in","after","sale"};
	
	/**
	 * Stays -1 unless the host sets it before the view is created.
	 */
	private int userId = -1;
	private int orderId = -1;
	/**
	 * Per row, the order detail id of the photo shown, or -1 when the chosen stage has no photo.
	 */
	private List<Integer> orderDetail = new ArrayList<>();
	/**
	 * Per row, the worker's user id as a string, filled in getView and passed to the detail
	 * screen.
	 */
	private List<String> userWorkIdList = new ArrayList<>();
	
	public void setOrderId(int orderId){
		this.orderId = orderId;
	}
	
	public void setUserId(int userId){
		this.userId = userId;
	}


	@Override
	public  View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = setContentView(inflater, R.layout.fragment_check_user, container, false);
		initView();
		return view;
	}
	
	private void initView(){
		waitDialog = new WaitDialog(mActivity);
		
				
		chooseDialog = new ProjectChooseDialog(mActivity);
		
		swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
		swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
		// The refresh listener is empty, so pulling only starts the spinner; initListView stops it
		// when its next load finishes.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				
			}
		});	
		
		listView.setAdapter(adapter);
		
		projectTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// nameList is filled only once the project request below succeeds, so an early tap
				// shows an empty chooser. The picked name is looked up in projectNewList: with
				// duplicate names the last match sets orderId, and with no match the previous
				// orderId is loaded again.
				chooseDialog.setConfirmListener(nameList, new ProjectChooseDialog.ProjectChooseListener() {
					@Override
					public void choose(String projectName, int position) {
						projectTv.setText(projectName);
						for(int i=0;i<projectNewList.size();i++){
							if(projectNewList.get(i).getProjectName().equals(projectName)){
								orderId = projectNewList.get(i).getOrderId();
							}
						}
						initListView(orderId);
					}
				});
				chooseDialog.show();
			}
		});
		
		// The chooser lists the projects of userId, the owner whose records these are.
		OrderBo.userOrderProjectList(userId, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int code, Result result) {
				if(result.isSuccess()){
					projectNewList = result.getListObj(ProjectNew.class);
					nameList.clear();
					for(int i=0;i<projectNewList.size();i++){
						nameList.add(projectNewList.get(i).getProjectName());
					}
				}else{
					result.printErrorMsg();
				}
			}
		});
		
		// Runs with the orderId from setOrderId, or -1, without waiting for the project names to
		// arrive.
		initListView(orderId);
	}
	
	
	/**
	 * Requests the workers and their photos for one order. The wait dialog is dismissed and any
	 * refresh spinner stopped after every reply; on failure userList and the row lists keep their
	 * old contents.
	 */
	private void initListView(int orderId){
		waitDialog.show();
		OrderBo.userProjectList(type, orderId+"", new NewResultCallBack() {
			@Override
			public void onResultSuccess(int tag,Result result) {
				if(result.isSuccess()){
					ProjectDetail detail = result.getObj(ProjectDetail.class);
					userList = detail.getUserFrom();
					// Rebuilds the per-row lists so set(position, ...) in getView stays in range. New
					// rows start on stage 0 with no photo.
					showPicItem.clear();
					orderDetail.clear();
					userWorkIdList.clear();
					for(int i=0;i<userList.size();i++){
						showPicItem.add(0);
						orderDetail.add(-1);
						userWorkIdList.add("");
					}
					adapter.notifyDataSetChanged();
				}else{
					result.printErrorMsg();
				}
				if(swipeRefreshLayout.isRefreshing()){
					swipeRefreshLayout.setRefreshing(false);
				}
				waitDialog.dismiss();
			}
		});
	}
	
	/**
	 * Rows come straight from userList, and getItem returns only the position, so all row state
	 * lives in the parallel lists indexed by position.
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return position;
		}
		
		@Override
		public int getCount() {
			return userList.size();
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.item_project_construction_record, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			final ProjectDetail.UserFromBean userItem = userList.get(position);
			// The id is recorded only when the row is drawn, so a row that has never been shown
			// has an empty entry.
			userWorkIdList.set(position, userItem.getUserId()+"");
			
			CircleImageView head = (CircleImageView) holder.userInfo.findViewById(R.id.head);
			TextView name = (TextView) holder.userInfo.findViewById(R.id.name);
			TextView mobile = (TextView) holder.userInfo.findViewById(R.id.mobile);
			TextView address = (TextView) holder.userInfo.findViewById(R.id.address);
			GeekBitmap.display(mActivity, head, userItem.getAvatarUrl());
			name.setText(userItem.getNickName());
			mobile.setText(userItem.getMobile());
			mobile.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+userItem.getMobile()));
					startActivity(intent);
				}
			});
			// 设置默认显示无图图片
			holder.imageview.setImageResource(R.mipmap.ic_no_image);
			// Resetting first stops a recycled view, or a stage with no photo, from keeping the
			// previous row's image or detail id. Only the first photo whose process matches the
			// stage is used; for example stage 1 looks for "in".
			orderDetail.set(position, -1);
			for(int i=0;i<userItem.getPicFrom().size();i++){
				if(states[showPicItem.get(position)].equals(userItem.getPicFrom().get(i).getProcess())){
					GeekBitmap.display(mActivity, holder.imageview, userItem.getPicFrom().get(i).getPicture());
					orderDetail.set(position, userItem.getPicFrom().get(i).getOrderDetilId());
					break;
				}
			}
			
			// 选择施工阶段，切换显示的图片
			holder.radioRg.setOnCheckedChangeListener(null);
			// With the old listener removed just above, checking this row's stored stage on a
			// recycled view cannot run the previous row's showPic. For example stage 2 checks the
			// after button.
			int[] stageIds = new int[]{holder.radioBtBefore.getId(), holder.radioBtBetween.getId(), holder.radioBtAfter.getId(), holder.radioBtEnd.getId()};
			holder.radioRg.check(stageIds[showPicItem.get(position)]);
			holder.radioRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {        
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == holder.radioBtBefore.getId()) {
						showPic(0, position); 
					} else if (checkedId == holder.radioBtBetween.getId()) {
						showPic(1, position);  
					} else if (checkedId == holder.radioBtAfter.getId()) {
						showPic(2, position);  
					} else if (checkedId == holder.radioBtEnd.getId()) {
						showPic(3, position);   
					}
				}
				
				// Same lookup as in getView, but it also stores the new stage so the choice
				// survives scrolling and view recycling.
				private void showPic(int process, int position){
					holder.imageview.setImageResource(R.mipmap.ic_no_image);
					showPicItem.set(position, process);
					orderDetail.set(position, -1);
					for(int i=0;i<userItem.getPicFrom().size();i++){
						if(states[process].equals(userItem.getPicFrom().get(i).getProcess())){
							GeekBitmap.display(mActivity, holder.imageview, userItem.getPicFrom().get(i).getPicture());
							orderDetail.set(position, userItem.getPicFrom().get(i).getOrderDetilId());
							break;
						}
					}
				}
			});
			
			holder.imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// -1 means the current stage has no photo, so there is nothing to open.
					// Otherwise the detail screen gets the stage key, the shown photo's detail id
					// and this row's worker id.
					if(orderDetail.get(position)!=-1)
					{
						Intent intent = new Intent(mActivity, ProjectPicDetailActivity.class);
						intent.putExtra("type", type);
						intent.putExtra("orderId", orderId);
						intent.putExtra("orderDetail", (Serializable)orderDetail.get(position));
						intent.putExtra("process", states[showPicItem.get(position)]);
						intent.putExtra("userWorkId", userWorkIdList.get(position));
						startActivityForResult(intent, 1111);
					}else{
						PrintUtil.toastMakeText("暂无图片，无法查看详情");
					}
				}
			});
			return convertView;
		}
		
		// Caches the row's views; the head, name, mobile and address views are still looked up
		// through userInfo on every getView.
		class ViewHolder{
			ImageView imageview;
			RadioGroup radioRg;
			RadioButton radioBtBefore;
			RadioButton radioBtBetween;
			RadioButton radioBtAfter;
			RadioButton radioBtEnd;
			LinearLayout userInfo;
			
			
			public ViewHolder (View convertView) {
				imageview = (ImageView) convertView.findViewById(R.id.imageview);
				radioRg = (RadioGroup) convertView.findViewById(R.id.radio_rg);
				radioBtBefore = (RadioButton) convertView.findViewById(R.id.radio_before);
		        radioBtBetween = (RadioButton) convertView.findViewById(R.id.radio_between);
		        radioBtAfter = (RadioButton) convertView.findViewById(R.id.radio_after);
		        radioBtEnd = (RadioButton) convertView.findViewById(R.id.radio_end);
		        userInfo = (LinearLayout) convertView.findViewById(R.id.userInfo);
			}
		}
	};
}
