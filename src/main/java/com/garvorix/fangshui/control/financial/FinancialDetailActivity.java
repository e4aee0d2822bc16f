/*
 * Shows the details of one split or payment entry in one of two modes, chosen by the type extra.
 * The user mode fetches a single person's record by userId and time and shows their avatar, unit
 * price and totals. Any other type fetches an order by orderId and time, shows the project picture
 * and lists colleagues, each with their own call button. Both modes fill the shared project field,
 * which the main call button reads.
 */
package com.garvorix.fangshui.control.financial;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.ProjectBo;
import com.garvorix.fangshui.entity.Project;

import java.util.List;

/**
 * 明细详情
 */
public class FinancialDetailActivity extends BaseActivity {
	private WaitDialog waitDialog;

	@FindViewById(id = R.id.head)
	private CircleImageView headIv;
	@FindViewById(id = R.id.name)
	private TextView nameTv;
	@FindViewById(id = R.id.call)
	private TextView callTv;
	@FindViewById(id = R.id.project_name)
	private TextView projectNameTv;
	@FindViewById(id = R.id.address)
	private TextView addressTv;
	@FindViewById(id = R.id.work_time)
	private TextView workTimeTv;
	@FindViewById(id = R.id.time)
	private TextView timeTv;
	@FindViewById(id = R.id.pay)
	private TextView payTv;
	@FindViewById(id = R.id.money)
	private TextView moneyTv;
	@FindViewById(id = R.id.hide_layout)
	private View hide_layout;
	@FindViewById(id = R.id.hide_layout2)
	private View hide_layout2;

	@FindViewById(id = R.id.colleague_layout)
	private LinearLayout colleagueLayout;

	/**
	 * Stays null until a detail request succeeds; the main call button does nothing before then.
	 */
	private Project project;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_financial_detail);
		initView();
		initData();
	}

	private void initData() {
		waitDialog.show();
		String userId = getIntent().getStringExtra("userId");
		// A missing orderId becomes -1; only the non-user mode sends it.
		int orderId = getIntent().getIntExtra("orderId",-1);
		String splitTime = getIntent().getStringExtra("time");
		// The two hidden rows are shown only in the user mode, and the colleague list is shown
		// only in the other mode.
		if (getIntent().getStringExtra("type").equals("user")) {
			hide_layout.setVisibility(View.VISIBLE);
			hide_layout2.setVisibility(View.VISIBLE);
			colleagueLayout.setVisibility(View.GONE);
			ProjectBo.splitUserInfo(userId,splitTime, new NewResultCallBack() {
				@Override
				public void onResultSuccess(int requestCode, Result result) {
					if (result.isSuccess()) {
						project = result.getObj(Project.class);
						GeekBitmap.display(mActivity, headIv, project.getAvatarUrl());
						projectNameTv.setText(project.getProjectName());
						nameTv.setText(project.getNickName());
						addressTv.setText(project.getAddress());
						timeTv.setText(project.getTime());
						workTimeTv.setText(project.getCountTime());
						payTv.setText(project.getDanjia());
						moneyTv.setText(project.getCountPrice()+"元");
					} else {
						result.printErrorMsg();
					}
					waitDialog.dismiss();
				}
			});
		} else {
			hide_layout.setVisibility(View.GONE);
			hide_layout2.setVisibility(View.GONE);
			colleagueLayout.setVisibility(View.VISIBLE);
			ProjectBo.splitOrderInfo(orderId,splitTime, new NewResultCallBack() {
				@Override
				public void onResultSuccess(int requestCode, Result result) {
					if (result.isSuccess()) {
						project = result.getObj(Project.class);
						GeekBitmap.display(mActivity, headIv, project.getProjectPicture());
						projectNameTv.setText(project.getProjectName());
						nameTv.setText(project.getNickName());
						addressTv.setText(project.getAddress());
						// In this mode the time field shows the total price with a yuan sign
						// rather than a time.
						timeTv.setText("¥"+project.getCountPrice());
						workTimeTv.setText(project.getCountTime());
						moneyTv.setText(project.getCountPrice()+"元");

						List<Project.UserBean> list = project.getUser();
						initColleagueLayout(list);
					} else {
						result.printErrorMsg();
					}
					waitDialog.dismiss();
				}
			});
		}

	}

	private void initView() {
		waitDialog = new WaitDialog(mActivity);

		callTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (project == null) {
					return;
				}
				// The dial action opens the dialer with the number filled in but does not place
				// the call itself.
				Intent phoneIntent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + project.getMobile()));
				//启动
				startActivity(phoneIntent);
			}
		});
	}

	private void initColleagueLayout(List<Project.UserBean> list) {
		// Clearing first lets repeated calls rebuild the list rather than append duplicates. A
		// null or empty list leaves the layout empty.
		colleagueLayout.removeAllViews();
		if (list != null && list.size() > 0) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				View view = mInflater.inflate(R.layout.item_colleague, null);
				CircleImageView imageView = view.findViewById(R.id.head);
				TextView nameTv = view.findViewById(R.id.name);
				TextView accountTv = view.findViewById(R.id.account);
				TextView callTv = view.findViewById(R.id.call);

				GeekBitmap.display(mActivity, imageView, list.get(i).getAvatarUrl());
				nameTv.setText(list.get(i).getNickName());
				accountTv.setText(list.get(i).getMobile());

				// The loop index is copied into a final local, so each row's listener dials that
				// row's own colleague.
				final int position = i;
				callTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent phoneIntent = new Intent("android.intent.action.DIAL",
								Uri.parse("tel:" + list.get(position).getMobile()));
						//启动
						startActivity(phoneIntent);
					}
				});

				colleagueLayout.addView(view);
			}
		}
	}
}
