/*
 * Shows a work-day calendar for the current user's projects. initData loads the project list,
 * picks the first project and calls initShowDate, which fetches that project's records for the
 * month held in monthTime and hands them to showView. showView marks each recorded day on the
 * calendar and fills the day, hour and overtime totals. Tapping a day routes through selectorDate
 * to open RecordDayOrderActivity, and choosing another project or changing month repeats the
 * initShowDate request with the new ids or month.
 */
package com.garvorix.fangshui.control.main.projectDiary;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.OrderBo;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.dialog.MessageDialog;
import com.garvorix.fangshui.dialog.ProjectChooseDialog;
import com.garvorix.fangshui.entity.ProjectNew;
import com.garvorix.fangshui.entity.RecordDayOrderEntity;
import com.garvorix.materialcalendarview.CalendarDay;
import com.garvorix.materialcalendarview.MaterialCalendarView;
import com.garvorix.materialcalendarview.OnDateSelectedListener;
import com.garvorix.materialcalendarview.OnMonthChangedListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DayWorkOrderFragment extends GeekFragment {
    @FindViewById(id = R.id.project)
    private TextView projectTv;
    @FindViewById(id = R.id.calendar_view)
    private MaterialCalendarView calendarView;
    @FindViewById(id = R.id.datetime)
    private LinearLayout dateTimeLin;
    @FindViewById(id = R.id.day_num)
    private TextView dayNumTv;
    @FindViewById(id = R.id.worker_num)
    private TextView workerNumTv;
    @FindViewById(id = R.id.add_work_num)
    private TextView addWorkNumTv;
    /**
     * Project chooser; its rows come from nameList, which is built in the same order as
     * projectNewList so a chosen position indexes both.
     */
    private ProjectChooseDialog chooseDialog;
    private WaitDialog waitDialog;
    private List<String> nameList = new ArrayList<>();
    /**
     * Ids of the selected project, sent with every month request; they stay 0 until the project
     * list answers.
     */
    private int orderId, orderDetilId;
    private List<ProjectNew> projectNewList = new ArrayList<>();
    /**
     * Month key for the records request: a formatted day string with its last three characters
     * removed, set in initData and again on each month change.
     */
    private String monthTime;
    /**
     * Records of the shown month; null until the first orderWorkDay answer succeeds, which is why
     * date taps are ignored before then.
     */
    private RecordDayOrderEntity dayOrderEntity;
    private MessageDialog messageDialog;
    private String projectName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_day_work_order, container, false);
        initView();
        initData();
        return view;
    }

    private void initView() {
        chooseDialog = new ProjectChooseDialog(mActivity);
        messageDialog = new MessageDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);
        projectTv.setOnClickListener(click);
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // Trims the formatted day the same way initData does, so both paths send monthTime
                // in one shape.
                PrintUtil.log("http--->month:" + TimeUtil.parseString(date.getDate(), TimeUtil.DEFAULT_DAY_FORMAT));
                monthTime = TimeUtil.parseString(date.getDate(), TimeUtil.DEFAULT_DAY_FORMAT);
                monthTime = monthTime.substring(0, monthTime.length() - 3);
                initShowDate();
            }
        });
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date,
                                       boolean selected) {
                // Without loaded records there is nothing to compare the tap against, so the tap's
                // selection is undone and nothing opens.
                if (dayOrderEntity == null) {
                    calendarView.setDateSelected(date.getDate(), false);
                    return;
                }
                selectorDate(date);
                // The tapped day is deselected first and showView then reselects every recorded
                // day, so a tap never leaves an unrecorded day highlighted.
                calendarView.setDateSelected(date.getDate(), false);
                showView();
            }
        });
    }

    private void initData() {
        waitDialog.show();
        // Seeds monthTime from the current time so the first request covers the present month.
        String timeYearMonth = TimeUtil.getDateToString(System.currentTimeMillis(), TimeUtil.DEFAULT_DAY_FORMAT);
        monthTime = timeYearMonth.substring(0, timeYearMonth.length() - 3);
        OrderBo.jobOrderProjectList(UserCache.getUser().getId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                // Dismissed first, so the dialog shown by initShowDate stays up for its request.
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    projectNewList = result.getListObj(ProjectNew.class);
                    // Cleared with each answer, because initData runs again on every visibility
                    // change and would otherwise append duplicate names.
                    nameList.clear();
                    if (projectNewList.size() > 0) {
                        // The first project becomes the default selection, and its ids feed the
                        // initShowDate call below.
                        projectTv.setText(projectNewList.get(0).getProjectName());
                        orderId = projectNewList.get(0).getOrderId();
                        orderDetilId = projectNewList.get(0).getOrderDetliId();
                        projectName = projectNewList.get(0).getProjectName();
                        initShowDate();
                        for (int i = 0; i < projectNewList.size(); i++) {
                            nameList.add(projectNewList.get(i).getProjectName());
                        }
                    } else {
                        projectTv.setText("暂无项目");
                        // With no projects both the calendar and the totals are hidden;
                        // initShowDate makes them visible again when it runs.
                        calendarView.setVisibility(View.GONE);
                        dateTimeLin.setVisibility(View.GONE);
                    }
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private void initShowDate() {
        // Re-shown here because an earlier empty project list may have hidden them.
        calendarView.setVisibility(View.VISIBLE);
        dateTimeLin.setVisibility(View.VISIBLE);
        waitDialog.show();
        PrintUtil.log("http--->record/order_work_day.htm  orderId:" + orderId + "  orderDetailId:" + orderDetilId + " monthTime:" + monthTime);
        OrderBo.orderWorkDay(orderId, orderDetilId, monthTime, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                if (result.isSuccess()) {
                    // Replaces the previous month's records; on a failed answer the old entity
                    // stays in place.
                    dayOrderEntity = result.getObj(RecordDayOrderEntity.class);
                    showView();
                } else {
                    result.printErrorMsg();
                }
                // Dismissed on both branches, so a failed request still clears the dialog.
                waitDialog.dismiss();
            }
        });
    }

    // 打开所选日期的记工页面，日期未到则提示
    private void selectorDate(CalendarDay date) {
        // Formatted with the same pattern as each record's time below, so the two compare as plain
        // strings.
        String selectDate = TimeUtil.parseString(date.getDate(), TimeUtil.DEFAULT_DAY_FORMAT);
        // Defaults passed to the next screen when the day has no record: the flag "n" and the
        // literal text "null" as the work id.
        String isRemark = "n";
        String orderWorkId = "null";
        if (dayOrderEntity.getFrom() != null) {
            // Stops at the first record on the same day. For example, with three records where the
            // second matches, isRemark becomes "y" and the second record's id is passed on.
            for (int i = 0; i < dayOrderEntity.getFrom().size(); i++) {
                String pickTime = TimeUtil.getDateToString(dayOrderEntity.getFrom().get(i).getTimeDate(), TimeUtil.DEFAULT_DAY_FORMAT);
                if (pickTime.equals(selectDate)) {
                    isRemark = "y";
                    orderWorkId = dayOrderEntity.getFrom().get(i).getId();
                    break;
                }
            }
        }
        // Only when this check returns true does the recording screen open; otherwise the message
        // dialog below is shown instead.
        if (TimeUtil.compareBegoneTime(selectDate)) {
            Intent intent = new Intent(mActivity, RecordDayOrderActivity.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("orderDetilId", orderDetilId);
            intent.putExtra("projectName", projectName);
            intent.putExtra("selectDate", selectDate);
            intent.putExtra("isRemark", isRemark);
            intent.putExtra("orderWorkId", orderWorkId);
            startActivity(intent);
        } else {
            messageDialog.setCancelListener("时间还未到，暂无法记工", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                }
            });
            messageDialog.show();
        }
    }

    private void showView() {
        // Each record's timestamp becomes a selected date. For example, three records mark three
        // days. Dates already selected are left as they are.
        if (dayOrderEntity.getFrom() != null) {
            for (int i = 0; i < dayOrderEntity.getFrom().size(); i++) {
                Date date = new Date(dayOrderEntity.getFrom().get(i).getTimeDate());
                calendarView.setDateSelected(date, true);
            }
        }
        // The totals are shown as the entity returns them, each with its own label and unit text.
        dayNumTv.setText("天数:         " + dayOrderEntity.getWorkDay() + " /天");
        workerNumTv.setText("总工时:     " + dayOrderEntity.getWorkTime() + " /小时");
        addWorkNumTv.setText("加班:         " + dayOrderEntity.getOverTime() + " /小时");
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == projectTv) {
                PrintUtil.log("http--->nameList:" + nameList.size());
                chooseDialog.setConfirmListener(nameList, new ProjectChooseDialog.ProjectChooseListener() {
                    @Override
                    public void choose(String name, int position) {
                        projectTv.setText(name);
                        // The project is looked up by its index in the chooser list.
                        orderId = projectNewList.get(position).getOrderId();
                        orderDetilId = projectNewList.get(position).getOrderDetliId();
                        projectName = projectNewList.get(position).getProjectName();
                        // Reloads the currently shown month for the newly chosen project.
                        initShowDate();
                    }
                });
                chooseDialog.show();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until the project list has arrived, so no request is sent with the default zero
        // ids.
        if (!projectNewList.isEmpty()) {
            initShowDate();
        }
        PrintUtil.log("http---->onResume");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hiding and showing, reloading the project list and resetting the selection
        // to its first project.
        initData();
        PrintUtil.log("http---->onHiddenChanged");
    }
}
