/*
 * Lists the standard cost items returned by UserBo.userStandardList and lets the user select at
 * most one of them with the row checkboxes, which sends that item to CostPayActivity. costList,
 * checkList and idList are parallel lists indexed by row position. The checkbox listener keeps
 * only the tapped flag set and records the chosen price. The pay button reads idList to find the
 * selection and forwards its id, the price and the incoming type extra with request code 11. Each
 * row's title toggles a details panel, and a separate button opens TicketActivity.
 */
package com.garvorix.fangshui.control.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.entity.Message;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CostActivity extends BaseActivity {

	@FindViewById(id = R.id.listView)
	private ListView listView;
	@FindViewById(id = R.id.pay)
	private TextView payTv;
	@FindViewById(id = R.id.ticket)
	private TextView ticketTv;

	private WaitDialog waitDialog;

	/**
	 * After a load, checkList holds each row's selected flag and idList holds that row's id as
	 * text, or "" when the row is not selected. Both lists are the same length as costList.
	 */
	private List<Message> costList = new ArrayList<Message>();
	private List<Boolean> checkList = new ArrayList<Boolean>();

	private List<String> idList = new ArrayList<String>();

	/**
	 * Read from the intent and passed on unchanged to CostPayActivity; it is null when the caller
	 * sent no type extra.
	 */
	private String type = "";
	
	/**
	 * Stays null until a checkbox is tapped. It becomes the selected item's price, or 0.0 when the
	 * selection is cleared.
	 */
	private Double price;

	/**
	 * Gives at least one integer digit and exactly two decimals: 5 becomes "5.00", 0.5 becomes
	 * "0.50" and 1234.567 becomes "1234.57".
	 */
	private DecimalFormat df = new DecimalFormat("######0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cost);

		initView();

		initData();
	}

	private void initView() {
		type = getIntent().getStringExtra("type");
		
		waitDialog = new WaitDialog(mActivity);

		listView.setAdapter(adapter);

		ticketTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, TicketActivity.class));
			}
		});

		payTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String id="";
				// Selection is single, so at most one entry is non-empty. For idList ["", "12",
				// ""] the loop stops with id "12". With nothing selected, or with an empty list,
				// id stays "" and the toast below is shown instead.
				for(int i=0;i<idList.size();i++){
					if(!idList.get(i).equals("")){
						id=idList.get(i);
						break;
					}
				}
				if(id.equals("")){
					PrintUtil.toastMakeText("请选择付款项目");
					return;
				}
				
				Intent intent = new Intent(mActivity, CostPayActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("price", price);
				intent.putExtra("type", type);
				startActivityForResult(intent, 11);
			}
		});
	}

	private void initData() {
		waitDialog.show();

		UserBo.userStandardList(new NewResultCallBack() {

			@Override
			public void onResultSuccess(int code, Result result) {
				if (result.isSuccess()) {
					// The flags are appended, not reset. initData runs only from onCreate, so they
					// start empty and end up with one false and one "" per item.
					costList = result.getListObj(Message.class);
					for (int i = 0; i < costList.size(); i++) {
						checkList.add(false);
						idList.add("");
					}
					adapter.notifyDataSetChanged();
				} else {
					result.printErrorMsg();
				}
				waitDialog.dismiss();
			}
		});
	}

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return costList.size();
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
				arrow = (ImageView) v.findViewById(R.id.arrow);
				titleLayout = v.findViewById(R.id.title_layout);
				checkBox = (CheckBox) v.findViewById(R.id.checkbox);
				contentLayout = v.findViewById(R.id.content_layout);
				content = (TextView) v.findViewById(R.id.content);
				price = (TextView) v.findViewById(R.id.price);
			}

			ImageView arrow;
			View titleLayout;
			CheckBox checkBox;
			View contentLayout;
			TextView content;
			TextView price;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_cost, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Expand state lives only in the view. isShown decides whether to hide or show the
			// details panel, and the arrow icon is swapped to match.
			holder.titleLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (holder.contentLayout.isShown()) {
						holder.arrow
								.setImageResource(R.mipmap.ic_pull_up_huge);
						holder.contentLayout.setVisibility(View.GONE);
					} else {
						holder.arrow
								.setImageResource(R.mipmap.ic_drop_down_huge);
						holder.contentLayout.setVisibility(View.VISIBLE);
					}
				}
			});

			holder.checkBox.setText(costList.get(position).getTitle());
			holder.content.setText(costList.get(position).getContent());
			holder.price.setText(df.format(costList.get(position).getPrice())
					+ " 元");

			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The tapped row flips its own flag and every other row is cleared. For
					// example, with checkList [true, false, false], tapping row 1 gives [false,
					// true, false], idList ["", id1, ""] and price = price1. Tapping row 1 again
					// clears all three flags and sets price to 0.0.
					for (int i = 0; i < checkList.size(); i++) {
						if (i == position) {
							if (checkList.get(position)) {
								checkList.set(i, false);
								idList.set(i, "");
								price=0.0;
							}
							else {
								checkList.set(i, true);
								idList.set(i, costList.get(position).getId()+"");
								price=costList.get(position).getPrice();
							}
						} else {
							checkList.set(i, false);
							idList.set(i, "");
						}
					}
					// Redraws every row so that checkboxes cleared by the loop are shown
					// unchecked.
					notifyDataSetChanged();
				}
			});
			// The checked state is always reapplied from checkList, because a recycled CheckBox
			// keeps whatever state it last showed and also toggles itself when clicked.
			if (checkList.get(position)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}

			return convertView;
		}
	};
}
