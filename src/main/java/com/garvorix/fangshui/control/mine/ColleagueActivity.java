/*
 * Loads the current user's grant list from UserBo.userGranList into grantList and shows it through
 * an inline BaseAdapter, with a picture, name and number on each row. Tapping a row, or the detail
 * text on a row, opens CheckProjectRecordActivity with that entry's orderId and userId. The add
 * button opens AddColleagueActivity. The list is fetched again every time the screen resumes, so
 * entries added on that screen appear when the user comes back.
 */
package com.garvorix.fangshui.control.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.control.engineRecord.CheckProjectRecordActivity;
import com.garvorix.fangshui.entity.GrantEntity;

import java.util.ArrayList;
import java.util.List;

public class ColleagueActivity extends BaseActivity{

	@FindViewById(id = R.id.title)
	private TextView titleTv;
	@FindViewById(id = R.id.add)
	private TextView addTv;
	@FindViewById(id = R.id.confirm)
	private TextView confirmTv;
	@FindViewById(id = R.id.listView)
	private ListView listView;

	private WaitDialog waitDialog;
	
	/**
	 * Each successful load replaces this list as a whole, and the adapter, the row listener and
	 * the detail listener all index into it by list position.
	 */
	private List<GrantEntity> grantList = new ArrayList<GrantEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_colleague);

		// initView must run first because it creates waitDialog, which initData shows straight
		// away.
		initView();
		
		initData();
	}

	private void initData() {
		waitDialog.show();
		waitDialog.show();
		// On success the fetched list replaces the old one and the rows are redrawn. On failure
		// the old rows stay and only the error is reported. The dialog is dismissed in both cases.
		UserBo.userGranList(new NewResultCallBack() {
			@Override
			public void onResultSuccess(int code, Result result) {
				if(result.isSuccess()){
					// Assigning a new list rather than appending to the old one means repeated
					// loads from onResume never duplicate rows.
					grantList = result.getListObj(GrantEntity.class);
					adapter.notifyDataSetChanged();
				}else {
					result.printErrorMsg();
				}
				waitDialog.dismiss();
			}
		});
	}

	private void initView() {
		addTv.setVisibility(View.VISIBLE);
		confirmTv.setVisibility(View.GONE);
		
		waitDialog = new WaitDialog(mActivity);
		
		// The adapter is a field initializer, so it already exists when the activity is
		// constructed and is non-null here.
		listView.setAdapter(adapter);

		addTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mActivity, AddColleagueActivity.class));
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(mActivity, CheckProjectRecordActivity.class);
				// No header views are added, so the clicked position maps directly onto an index
				// in grantList.
				intent.putExtra("orderId", grantList.get(position).getOrderId());
				intent.putExtra("userId", grantList.get(position).getUserId());
				startActivity(intent);
			}
		});
	}
	
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return grantList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			public ViewHolder(View v) {
				headIv = (CircleImageView) v.findViewById(R.id.head);
				nameTv = (TextView) v.findViewById(R.id.name);
				callTv = (TextView) v.findViewById(R.id.call);
				accountTv = (TextView) v.findViewById(R.id.account);
				checkBox = (CheckBox) v.findViewById(R.id.checkbox);
				// Hiding the checkbox and fixing the label happen only when a row is first
				// inflated; recycled rows keep those settings.
				checkBox.setVisibility(View.GONE);
				callTv.setText("查看详情");
			}

			CircleImageView headIv;
			TextView nameTv;
			TextView accountTv;
			TextView callTv;
			CheckBox checkBox;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_colleague, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameTv.setTag(position);

			GrantEntity entity= grantList.get(position);
			// Prefixing with an empty string turns the value into text whatever its type.
			holder.nameTv.setText("" + entity.getOrderName());
			holder.accountTv.setText("编号: " + entity.getOrderNo());
			GeekBitmap.display(mActivity, holder.headIv, entity.getOrderPic());

			// The listener is attached again on every bind, so a recycled row opens the entry it
			// currently shows and not the one it was first built for.
			holder.callTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mActivity, CheckProjectRecordActivity.class);
					intent.putExtra("orderId", grantList.get(position).getOrderId());
					intent.putExtra("userId", grantList.get(position).getUserId());
					startActivity(intent);
				}
			});
			return convertView;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		
		// onResume also runs after onCreate, and afterwards whenever this screen returns to the
		// front, for example after AddColleagueActivity closes.
		initData();
	}
}
