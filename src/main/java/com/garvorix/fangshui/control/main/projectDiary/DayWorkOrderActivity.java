/*
 * Shows a month calendar for one work order, marks the days that have a recorded entry, and shows
 * the totals for work days, hours and overtime. initData fetches a RecordDayOrderEntity for
 * orderId, orderDetilId and monthTime, and showView then draws it. The fetch runs from onCreate,
 * from onResume and whenever the visible month changes. Tapping a date goes through selectorDate,
 * which opens RecordDayOrderActivity for a recorded day that has already begun and shows a message
 * dialog otherwise.
 */
package com.garvorix.fangshui.control.main.projectDiary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.OrderBo;
import com.garvorix.fangshui.dialog.MessageDialog;
import com.garvorix.fangshui.entity.RecordDayOrderEntity;
import com.garvorix.materialcalendarview.CalendarDay;
import com.garvorix.materialcalendarview.MaterialCalendarView;
import com.garvorix.materialcalendarview.OnDateSelectedListener;
import com.garvorix.materialcalendarview.OnMonthChangedListener;

import java.util.Date;

/*
	每日报到
 */
public class DayWorkOrderActivity extends BaseActivity {


	@FindViewById(id = R.id.calendar_view)
	private MaterialCalendarView calendarView;
	@FindViewById(id = R.id.day_num)
	private TextView dayNumTv;
	@FindViewById(id = R.id.worker_num)
	private TextView workerNumTv;
	@FindViewById(id = R.id.add_work_num)
	private TextView addWorkNumTv;
	@FindViewById(id = R.id.confirm)
	private TextView confirmTv;


	private int orderId, orderDetilId;
	private String monthTime; //月份时间，日期字符串去掉日部分

	private String projectName;//项目名称

	private WaitDialog waitDialog;
	private MessageDialog messageDialog  ;//弹窗提示

	private RecordDayOrderEntity dayOrderEntity;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_day_work_order);
		initView();
		initData();
	}



	private void initView() {

		// Both ids default to 0 when the extra is missing.
		orderId = getIntent().getIntExtra("orderId",0);
		orderDetilId = getIntent().getIntExtra("orderDetilId",0);
		projectName = getIntent().getStringExtra("projectName");

		//默认为当前月份
		String timeStr = TimeUtil.getDateToString(System.currentTimeMillis(), TimeUtil.DEFAULT_DAY_FORMAT);
		// Drops the last three characters of the day string, which removes the day part when the
		// format ends in a separator and two day digits.
		monthTime = timeStr.substring(0,timeStr.length()-3);

		messageDialog = new MessageDialog(mActivity);
		waitDialog = new WaitDialog(mActivity);



		calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
			@Override
			public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
				//当月份改变，改变月份时间
				PrintUtil.log("http--->month:" + TimeUtil.parseString(date.getDate(), TimeUtil.DEFAULT_DAY_FORMAT) );
				monthTime = TimeUtil.parseString(date.getDate(), TimeUtil.DEFAULT_DAY_FORMAT);
				monthTime = monthTime.substring(0,monthTime.length()-3);

				// Reloads the records for the newly shown month.
				initData();
			}
		});

		calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
			@Override
			public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
				// A tap would otherwise toggle the selection; it is cleared so that only the
				// recorded days, which showView selects again, appear selected.
				calendarView.setDateSelected(date.getDate(), false); //手动取消选中
				// Before the first response arrives there is nothing to show or compare against.
				if(dayOrderEntity == null){
					return;
				}
				showView(); //重新显示信息
				selectorDate(date);//判断是否在工单时间内,点击日期弹出窗口
			}
		});

	}

	private void initData() {

		waitDialog.show();

		PrintUtil.log("http--->record/order_work_day.htm" +"  orderId:"+orderId+"  orderDetailId:"+orderDetilId + " monthTime:"+monthTime);

		OrderBo.orderWorkDay(orderId, orderDetilId, monthTime, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int requestId, Result result) {
				if(result.isSuccess()){
					// The selections from earlier loads are never cleared, because showView only
					// ever selects dates.
					dayOrderEntity = result.getObj(RecordDayOrderEntity.class);
					showView();
				}else{
					result.printErrorMsg();
				}
				waitDialog.dismiss();
			}
		});
	}


	//部分数据显示
	private void showView() {

		//标记已记工的日期为选中
		if(dayOrderEntity.getFrom() != null){
			for(int i=0; i<dayOrderEntity.getFrom().size(); i++){
				// getTimeDate is used as epoch milliseconds for the Date.
				long date = dayOrderEntity.getFrom().get(i).getTimeDate();
				calendarView.setDateSelected(new Date(date), true);
			}
		}


		dayNumTv.setText("天数:         "+ dayOrderEntity.getWorkDay()+" /天");
		workerNumTv.setText("总工时:     "+ dayOrderEntity.getWorkTime()+" /小时");
		addWorkNumTv.setText("加班:         "+ dayOrderEntity.getOverTime()+" /小时");


	}


	//判断是否在工单时间内,点击日期弹出窗口
	private void selectorDate(CalendarDay date){

		String selectDate = TimeUtil.parseString(date.getDate(), TimeUtil.DEFAULT_DAY_FORMAT);
		boolean isTime = false;
		// This placeholder is only passed on when a match sets isTime, so it is always overwritten
		// before use.
		String orderWorkId = "null";
		if(dayOrderEntity.getFrom()!=null){
			for(int i=0; i<dayOrderEntity.getFrom().size(); i++){
				// Comparing the formatted day strings ignores the time of day; if several entries
				// match, the last one wins.
				if(TimeUtil.getDateToString(dayOrderEntity.getFrom().get(i).getTimeDate(), TimeUtil.DEFAULT_DAY_FORMAT).equals(selectDate)){
					orderWorkId = dayOrderEntity.getFrom().get(i).getId();
					isTime = true;
				}
			}
		}

		//判断时间是否已到
		boolean isGoTime = TimeUtil.compareBegoneTime(selectDate);


		// A day that has begun opens the record screen if it has an entry and shows a message if
		// it has none; a later day only shows a message.
		if(isGoTime){
			if(isTime){
				Intent intent = new Intent(mActivity, RecordDayOrderActivity.class);
				intent.putExtra("orderId",orderId);
				intent.putExtra("orderDetilId",orderDetilId);
				intent.putExtra("projectName", projectName);
				intent.putExtra("selectDate",selectDate);
				intent.putExtra("isRemark", "y");
				intent.putExtra("orderWorkId",orderWorkId);
				startActivity(intent);
			}else {
				messageDialog.setCancelListener("暂未记工，无法查看", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						messageDialog.dismiss();
					}
				});
				messageDialog.show();
			}

		}else {
			messageDialog.setCancelListener("时间还未到，暂无法记工",  new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					messageDialog.dismiss();
				}
			});
			messageDialog.show();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate, so the first start fetches twice; it also refreshes the
		// calendar after returning from RecordDayOrderActivity.
		initData();
	}
}
