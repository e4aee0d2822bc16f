/*
 * Robolectric tests that drive the older project, stage-photo, day-work, clock-in and attendance
 * screens against an in-memory BackendServer, then check both the rows it stored and what the
 * screens show. Each test starts from Session.fresh() and a logged-in worker, and seeds orders,
 * bids, users, day-work and clock-in rows through helpers that write maps straight into
 * server.records(...). Screens are opened with Screens.start or hosted as fragments in a
 * GeekActivity, and the next screen is picked up with Screens.next(). Camera, place and picker
 * results are passed back by hand with receiveResult, because a screen started here never answers
 * its caller on its own. Await.until polls for async loads and uploads, while Screens.settle lets
 * pending work run for a fixed time.
 */
package com.garvorix.fangshui.control.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvorix.fangshui.Await;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.Screens;
import com.garvorix.fangshui.Session;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.control.attendance.AttendanceListActivity;
import com.garvorix.fangshui.control.engineRecord.AttendanceFragment;
import com.garvorix.fangshui.control.engineRecord.ManageFragment;
import com.garvorix.fangshui.control.main.projectDiary.WorkerSelectorFragment;
import com.garvorix.fangshui.control.main.projectDiary.ProjectPicDetailActivity;
import com.garvorix.fangshui.control.attendance.LocationAttendanceActivity;
import com.garvorix.fangshui.entity.User;
import com.manggeek.android.geek.GeekActivity;

import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.BackendServer;

import static com.garvorix.fangshui.Screens.pickPhoto;
import static com.garvorix.fangshui.Screens.deviceAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Older screens: projects, stage records, day work, clock in and out, attendance. */
@RunWith(RobolectricTestRunner.class)
public class ProjectsJobsTest {

    /**
     * Fresh per test from setUp; the helpers write seed rows into it and the assertions read rows
     * back from it.
     */
    private BackendServer server;
    /**
     * The logged-in account. Helpers use its id as the worker on seeded bids and as the owner on
     * orders from ownOrder.
     */
    private User user;

    @Before
    public void setUp() {
        // A new backend per test, so record lists start empty and get(0) in the assertions is the
        // row that test created.
        server = Session.fresh();
        user = Session.login(server, "13700001111");
    }

    @Test
    public void projectCreatedAndRecordAddedWithPhoto() throws Exception {
        // The list screen is opened with the title extra it reads. The row it creates is asserted
        // below with type "lord".
        Activity host = Screens.start(new Intent(Screens.app(), ShowProjectActivity.class).putExtra("title", "监管记录"));
        Screens.settle(500);
        host.findViewById(R.id.create).performClick();
        Activity create = Screens.next();
        ((EditText) create.findViewById(R.id.content)).setText("滨江花园屋面");
        create.findViewById(R.id.confirm).performClick();
        // Saving goes to the backend asynchronously; the form finishes only after it succeeds, so
        // waiting on isFinishing also waits for the stored row.
        Await.until(create::isFinishing);
        assertEquals("lord", server.records("supervise").get(0).get("type"));

        // back on the list: it reloads when it shows again
        host = Screens.start(new Intent(Screens.app(), ShowProjectActivity.class).putExtra("title", "监管记录"));
        ListView list = host.findViewById(R.id.listView);
        // The adapter count includes footer views (such as a load-more row), so they are
        // subtracted to count real rows: exactly one project.
        Await.until(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
        Screens.settle(300);
        // Row 0 is clicked with a null view; the list handles the click by position only.
        list.performItemClick(null, 0, 0);
        Activity detail = Screens.next();
        Screens.settle(500);
        detail.findViewById(R.id.create).performClick();
        Activity record = Screens.next();
        // The record form heads itself with the project picked on the list, which shows it
        // received that project.
        assertTrue(Screens.texts(record).contains("项目名称：滨江花园屋面"));
        pickPhoto(record, record.findViewById(R.id.photo));
        ((EditText) record.findViewById(R.id.remark)).setText("防水层完成第一遍");
        record.findViewById(R.id.confirm).performClick();
        Await.until(record::isFinishing);
        Map<String, Object> rec = server.records("supervise_record").get(0);
        assertEquals("防水层完成第一遍", rec.get("content"));
        // The uploaded photo's key, not a local path, is stored; the prefix is the folder the
        // upload used.
        assertTrue(String.valueOf(rec.get("pic")).startsWith("fangshui/order/"));
    }

    @Test
    public void workerAddsStagePhotoAndOwnerSeesIt() throws Exception {
        // Seeds order 9004 with an accepted bid by this worker, so the stage screen and the
        // owner's check screen have an order to work on.
        workOn(9004, "滨江花园屋面");
        // The cached user type is what the screens read to tell a worker from an owner; it is set
        // before each screen opens.
        UserCache.putType("worker");
        Activity pics = Screens.start(new Intent(Screens.app(), ProjectPicDetailActivity.class)
                .putExtra("type", "work").putExtra("orderId", 9004).putExtra("orderDetail", 9004)
                .putExtra("process", "front").putExtra("userWorkId", user.getId() + "").putExtra("showBtn", "y"));
        // Lets the screen's first load finish before the photo is picked.
        Screens.settle(500);
        // On this screen the confirm button opens the picker, and the picked photo uploads and is
        // stored at once.
        pickPhoto(pics, pics.findViewById(R.id.confirm));
        Await.until(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> rec = server.records("order_record").get(0);
        assertEquals("front", rec.get("process"));
        assertEquals("9004", rec.get("orderDetilId"));
        assertTrue(String.valueOf(rec.get("picture")).startsWith("fangshui/order/"));

        // the owner checks the order's records: the worker's front photo opens its stage page
        User owner = Session.login(server, "13700002222");
        // Reassigns the seeded order to the owner so it appears among the owner's projects.
        server.records("old_order").get(0).put("userId", Long.valueOf(owner.getId()));
        // A second order of the owner with no records. Picking it in the project chooser below
        // must leave the worker list empty.
        Map<String, Object> other = new LinkedHashMap<>();
        other.put("id", 9005);
        other.put("userId", Long.valueOf(owner.getId()));
        other.put("projectName", "西湖小区外墙");
        server.records("old_order").add(other);
        // From here the app acts as the owner.
        UserCache.putType("user");
        Activity check = Screens.start(new Intent(Screens.app(), com.garvorix.fangshui.control.engineRecord.CheckProjectRecordActivity.class)
                .putExtra("orderId", 9004).putExtra("userId", owner.getId()));
        ListView workers = check.findViewById(R.id.listView);
        // Waits until the list has rows and shows the worker's mobile number, which proves the
        // worker row loaded.
        Await.until(() -> workers.getAdapter().getCount() - workers.getFooterViewsCount() > 0 && Screens.texts(check).contains("13700001111"));
        // The photo thumbnail of the first worker row opens that worker's stage page.
        workers.getChildAt(0).findViewById(R.id.imageview).performClick();
        Activity stage = Screens.next();
        assertEquals("施工记录", ((TextView) stage.findViewById(R.id.title)).getText().toString());
        // Exactly one photo cell, the front-stage photo uploaded above.
        Await.until(() -> ((ViewGroup) stage.findViewById(R.id.grid_layout)).getChildCount() == 1);

        // on both tabs the project label lists the owner's projects: another one shows its records
        for (int tab = 0; tab < 2; tab++) {
            ((RadioButton) ((RadioGroup) check.findViewById(R.id.option)).getChildAt(tab)).setChecked(true);
            Screens.settle(300);
            View page = Screens.fragmentView((FragmentActivity) check, tab == 0 ? ManageFragment.class : AttendanceFragment.class);
            ListView users = page.findViewById(R.id.listView);
            // Screens.rows counts list rows. With the first project selected, one worker row is
            // expected.
            Await.until(() -> Screens.rows(users) == 1);
            page.findViewById(R.id.project).performClick();
            Screens.settle(300);
            // The project chooser is a dialog. Tapping the second project reloads the list for an
            // order with no workers, so rows drop to 0.
            Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "西湖小区外墙").performClick();
            Await.until(() -> Screens.rows(users) == 0);
        }
    }

    @Test
    public void workerRecordsADayOfWork() throws Exception {
        // Pins the device clock to an evening, so the 15th of the shown month is already past and
        // may be recorded.
        SystemClock.setCurrentTimeMillis(time("2026-12-17 18:00"));
        workOn(9003, "滨江花园屋面");
        ActivityController<GeekActivity> controller = Robolectric.buildActivity(GeekActivity.class).setup();
        GeekActivity host = controller.get();
        // commitNow attaches the fragment synchronously, so its views exist as soon as this line
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new JobProjectFragment()).commitNow();
        TextView project = host.findViewById(R.id.project);
        // The project label fills in once the worker's orders load.
        Await.until(() -> "滨江花园屋面".equals(project.getText().toString()));
        Screens.settle(500);
        day(host.findViewById(R.id.calendar_view), "15").performClick();
        Activity record = Screens.next();
        // The record form receives the tapped day and shows it in yyyy-MM-dd form.
        assertEquals("2026-12-15", ((TextView) record.findViewById(R.id.time)).getText().toString());
        ((TextView) record.findViewById(R.id.work_time)).setText("8");
        ((TextView) record.findViewById(R.id.over_time)).setText("2");
        ((EditText) record.findViewById(R.id.remark)).setText("东侧屋面卷材");
        record.findViewById(R.id.confirm).performClick();
        // Saving without a photo is refused with a message dialog before anything is sent.
        assertEquals("请先上传照片", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        // The dialog is closed so the next confirm is not hidden behind it.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        pickPhoto(record, record.findViewById(R.id.photo));
        record.findViewById(R.id.confirm).performClick();
        Await.until(record::isFinishing);
        Map<String, Object> w = server.records("order_work").get(0);
        // The stored createTime is the tapped day, not the pinned clock time.
        assertEquals("2026-12-15", w.get("createTime"));
        assertEquals("8", w.get("workTime"));
        assertEquals("2", w.get("overTime"));
        assertTrue(String.valueOf(w.get("picture")).startsWith("fangshui/order/"));
        // Pause and resume make the fragment reload its month totals, which now include the 8
        // hours just saved.
        controller.pause().resume();
        TextView hours = host.findViewById(R.id.worker_num);
        Await.until(() -> hours.getText().toString().contains(" 8 /小时"));
        Screens.settle(300);
    }

    @Test
    public void workerClocksInAndOutWithPhotoAndPlace() throws Exception {
        workOn(9001, "滨江花园屋面");
        // Fakes the device location so the place screen can resolve a non-empty address.
        deviceAt(30.2741, 120.1551);
        LocationAttendanceActivity screen = Screens.start(LocationAttendanceActivity.class);
        TextView project = screen.findViewById(R.id.project);
        Await.until(() -> "滨江花园屋面".equals(project.getText().toString()));
        Screens.settle(500);
        screen.findViewById(R.id.start).performClick();
        // Checks come in a fixed order: work part first, then the clock-in photo.
        assertEquals("请填写施工部位", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.part).performClick();
        // Picks the work part from the choice sheet the part button opened.
        choose("详见考勤开工图片");
        screen.findViewById(R.id.start).performClick();
        assertEquals("请先拍摄开工照片", ShadowToast.getTextOfLatestToast());

        // the camera wrote no file: the failed upload closes the wait and says so
        screen.findViewById(R.id.start_photo).performClick();
        // An OK result arrives without any file having been written, so the upload has nothing to
        // send and fails.
        shadowOf(screen).receiveResult(Await2.nextStarted(), Activity.RESULT_OK, null);
        Screens.settle(1500);
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
        // The waiting dialog from the upload must be closed again after the failure.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        // Clears the failed photo, so a new one can be taken on the same button.
        screen.findViewById(R.id.start_delete).performClick();

        // This time the camera writes a real JPEG where the screen asked, and the upload succeeds.
        takePhoto(screen, screen.findViewById(R.id.start_photo), false);
        // Confirms the place on the place screen; its result is handed back to this screen, which
        // then clocks in.
        clockAt(screen, screen.findViewById(R.id.start));
        TextView startTime = screen.findViewById(R.id.startTime);
        // The placeholder text is replaced by the clock-in time once the backend accepts it.
        Await.until(() -> !"暂未打卡".equals(startTime.getText().toString()));
        Map<String, Object> w = server.records("word_record").get(0);
        assertTrue(String.valueOf(w.get("picture")).startsWith("fangshui/attendance/"));
        assertTrue(String.valueOf(w.get("address")).length() > 0);
        assertEquals("详见考勤开工图片", w.get("local"));
        // A second clock-in on the same open record is refused locally.
        screen.findViewById(R.id.start).performClick();
        assertEquals("您已打过上班卡", ShadowToast.getTextOfLatestToast());

        // the system rebuilt the screen while the camera was open
        Activity rebuilt = takePhoto(screen, screen.findViewById(R.id.finish_photo), true);
        clockAt(rebuilt, rebuilt.findViewById(R.id.end));
        // The clock-out updates the same stored map w, so polling it for endTime works.
        Await.until(() -> w.get("endTime") != null);
        Screens.settle(800);
        assertTrue(String.valueOf(w.get("endPicture")).startsWith("fangshui/attendance/"));
        // The location did not change between the two clocks, so both addresses match.
        assertEquals(w.get("address"), w.get("endAddress"));
    }

    @Test
    public void attendanceOfOneDayWithCalendar() throws Exception {
        // the screen opens on the device's real today; the other day is the 10th (11th) of its month
        java.time.LocalDate today = java.time.LocalDate.now();
        // The other day must differ from today: the 10th, or the 11th when today is itself the
        // 10th.
        java.time.LocalDate other = today.withDayOfMonth(today.getDayOfMonth() == 10 ? 11 : 10);
        UserCache.putType("worker");
        workOn(9002, "滨江花园屋面");
        // Today: one finished clock of 09:00 to 10:30 (90 minutes) plus one still open with no
        // end, which counts as a clock but adds no minutes.
        clockIn(9002, today + " 09:00", today + " 10:30");
        clockIn(9002, today + " 14:00", null);
        // The other day: one clock of 08:00 to 12:00, which is 240 minutes.
        clockIn(9002, other + " 08:00", other + " 12:00");
        Activity projects = Screens.start(AttendanceListActivity.class);
        ListView list = projects.findViewById(R.id.listView);
        Await.until(() -> Screens.texts(projects).contains("滨江花园屋面"));
        // The first project row opens that project's attendance screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity screen = Screens.next();
        TextView count = screen.findViewById(R.id.count);
        // Today's summary: 2 clocks, and 90 minutes in total, because only the finished one has
        // minutes.
        Await.until(() -> count.getText().toString().equals("今日打卡2次，工时总计90分钟"));
        assertEquals("我的考勤", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals(today.toString(), ((TextView) screen.findViewById(R.id.calendar)).getText().toString());

        screen.findViewById(R.id.calendar).performClick();
        Screens.settle(300);
        // The calendar appears as a popup window, so its view is found through the latest popup
        // and not through the activity.
        View calendar = shadowOf(Screens.app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_calendar_mcv);
        day(calendar, String.valueOf(other.getDayOfMonth())).performClick();
        // After picking the other day: 1 clock of 240 minutes, and the list holds only that
        // record.
        Await.until(() -> count.getText().toString().equals("今日打卡1次，工时总计240分钟"));
        assertEquals(other.toString(), ((TextView) screen.findViewById(R.id.calendar)).getText().toString());
        assertEquals(1, ((ListView) screen.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void ownerSeesWhoWorkedTodayAndPayTotals() {
        // A worker user row, so the owner's screens can show the worker's name.
        worker(7001, "王师傅", "13700007001");
        // Two orders by the same worker at different prices. 3000 over 10 days gives 300 per day,
        // and 1000 over 4 days gives 250 per day.
        ownOrder(9006, "滨江花园屋面", 7001, "3000", "10");
        ownOrder(9007, "城西仓库", 7001, "1000", "4");
        java.time.LocalDate today = java.time.LocalDate.now();
        // Only 9006 has work dated today. 9007's only day is two days ago, so today's list marks
        // it as not recorded.
        dayWork(9006, today.toString(), 8, 0, "");
        dayWork(9006, today.minusDays(1).toString(), 8, 0, "");
        dayWork(9007, today.minusDays(2).toString(), 8, 0, "");

        GeekActivity day = Robolectric.buildActivity(GeekActivity.class).setup().get();
        day.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DayProjectAttendanceFragment()).commitNow();
        // The second project is awaited, because its row is the last to appear.
        Await.until(() -> Screens.texts(day).contains("城西仓库"));
        String rows = Screens.texts(day);
        // Screens.texts joins view texts with newlines, so each row reads as name, project, state.
        assertTrue(rows, rows.contains("王师傅\n滨江花园屋面\n已记工"));
        assertTrue(rows, rows.contains("王师傅\n城西仓库\n未记工"));

        GeekActivity count = Robolectric.buildActivity(GeekActivity.class).setup().get();
        count.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CountProjectAttendanceFragment()).commitNow();
        // The total is 2 days × 300 on 9006 (600) plus 1 day × 250 on 9007 (250), which is 850.
        Await.until(() -> Screens.texts(count).contains("合计：¥850.00"));
        ListView list = count.findViewById(R.id.listView);
        // Expands the first worker's sheet, which shows one line per project.
        list.getChildAt(0).findViewById(R.id.show_layout).performClick();
        String sheet = Screens.texts(count);
        // Each line reads project, days worked, days × daily rate, and the daily rate: 2 × 300 =
        // 600 here.
        assertTrue(sheet, sheet.contains("滨江花园屋面\n2天\n600.00\n¥300.00"));
        assertTrue(sheet, sheet.contains("城西仓库\n1天\n250.00\n¥250.00"));
    }

    @Test
    public void dayWorkSumsHoursAndOvertimeOfTheShownMonth() throws Exception {
        // the calendar opens on the device's real month: the work lies in the two months before it
        java.time.YearMonth last = java.time.YearMonth.now().minusMonths(1);
        worker(7001, "王师傅", "13700007001");
        ownOrder(9005, "滨江花园屋面", 7001, "3000", "10");
        // Last month holds 2 days: 8 + 9 = 17 hours and 2 + 1 = 3 overtime.
        dayWork(9005, last.atDay(15).toString(), 8, 2, "东侧屋面卷材");
        dayWork(9005, last.atDay(16).toString(), 9, 1, "");
        // The month before holds 1 day of 10 hours and 3 overtime, so switching months must change
        // all three totals.
        dayWork(9005, last.minusMonths(1).atDay(20).toString(), 10, 3, "西侧");
        // the owner picks the order's worker
        GeekActivity host = Robolectric.buildActivity(GeekActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WorkerSelectorFragment()).commitNow();
        ListView workers = host.findViewById(R.id.listView);
        Await.until(() -> Screens.texts(host).contains("王师傅"));
        // Picking the worker opens that worker's day-work calendar.
        workers.performItemClick(workers.getChildAt(0), 0, 0);
        Activity screen = Screens.next();
        TextView days = screen.findViewById(R.id.day_num);
        TextView hours = screen.findViewById(R.id.worker_num);
        TextView overtime = screen.findViewById(R.id.add_work_num);
        com.prolificinteractive.materialcalendarview.MaterialCalendarView calendar = screen.findViewById(R.id.calendar_view);
        // Two months after last is next month. Every day there is still to come, so tapping one is
        // refused.
        show(calendar, last.plusMonths(2));
        day(calendar, "20").performClick();
        assertEquals("时间还未到，暂无法记工", dialogText());
        // Last month: its totals load and are checked as 2 days, 17 hours and 3 overtime.
        show(calendar, last);
        Await.until(() -> days.getText().toString().contains(" 2 /天"));
        assertTrue(hours.getText().toString().contains(" 17 /小时"));
        assertTrue(overtime.getText().toString().contains(" 3 /小时"));
        day(calendar, "14").performClick();
        // The 14th has no record; viewing it is refused.
        assertEquals("暂未记工，无法查看", dialogText());
        day(calendar, "16").performClick();
        // The 16th has a record, so tapping it opens that day's record read-only.
        Activity record = Screens.next();
        TextView workTime = record.findViewById(R.id.work_time);
        Await.until(() -> "9".equals(workTime.getText().toString()));
        assertEquals("1", ((TextView) record.findViewById(R.id.over_time)).getText().toString());
        // An empty remark is shown as the placeholder text.
        assertEquals("暂无备注", ((TextView) record.findViewById(R.id.remark)).getText().toString());
        // The read-only record hides the photo picker.
        assertEquals(View.GONE, record.findViewById(R.id.photo).getVisibility());

        // The month before: 1 day, 10 hours, 3 overtime.
        show(calendar, last.minusMonths(1));
        Await.until(() -> days.getText().toString().contains(" 1 /天"));
        assertTrue(hours.getText().toString().contains(" 10 /小时"));
        assertTrue(overtime.getText().toString().contains(" 3 /小时"));
        Screens.settle(300);
    }

    @Test
    public void projectFormsRefuseEmptyNameAndEmptyRecord() {
        // TYPE "lord" sets the form title. Empty input must store nothing.
        Activity create = Screens.start(new Intent(Screens.app(), CreateProjectActivity.class).putExtra("TYPE", "lord"));
        assertEquals("创建监管记录", ((TextView) create.findViewById(R.id.title)).getText().toString());
        create.findViewById(R.id.confirm).performClick();
        // An empty project name is refused with a toast, and the count check below confirms
        // nothing reached the backend.
        assertEquals("请输入项目名称", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.records("supervise").size());

        // DATA carries the project as JSON; TYPE "work" sets the title shown next.
        Activity record = Screens.start(new Intent(Screens.app(), CreateProjectDetailActivity.class).putExtra("TYPE", "work")
                .putExtra("DATA", "{\"id\":\"1\",\"name\":\"滨江花园屋面\",\"createTime\":0}"));
        assertEquals("施工实时记录", ((TextView) record.findViewById(R.id.title)).getText().toString());
        record.findViewById(R.id.confirm).performClick();
        // An empty record is refused with a dialog rather than a toast.
        assertEquals("请输入实时记录内容", dialogText());
        assertEquals(0, server.records("supervise_record").size());
    }

    // ---- helpers ----

    private void worker(int id, String nickName, String mobile) {
        // A bare user row: only the id, name and mobile the owner screens read.
        Map<String, Object> worker = new LinkedHashMap<>();
        worker.put("id", id);
        worker.put("nickName", nickName);
        worker.put("mobile", mobile);
        server.records("user").add(worker);
    }

    /** An order of the logged-in owner whose bid by the worker (totalPrice for dayNumber days) was accepted. */
    private void ownOrder(int orderId, String name, int workerId, String totalPrice, String dayNumber) {
        // The order belongs to the logged-in user, here acting as owner; state "haswait" is the
        // order state the screens list.
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", orderId);
        o.put("userId", Long.valueOf(user.getId()));
        o.put("projectName", name);
        o.put("state", "haswait");
        server.records("old_order").add(o);
        // The bid shares the order's id. Its "finish" state marks it accepted, and its price and
        // days set the daily rate.
        Map<String, Object> bid = new LinkedHashMap<>();
        bid.put("id", orderId);
        bid.put("orderId", orderId);
        bid.put("userId", workerId);
        bid.put("totalPrice", totalPrice);
        bid.put("dayNumber", dayNumber);
        bid.put("state", "finish");
        server.records("old_bid").add(bid);
    }

    /** The message of the open message dialog, which the test then closes. */
    private static String dialogText() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails when no dialog is open, so a toast shown in its place is caught.
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.content)).getText().toString();
        // Closes the dialog so later taps reach the screen behind it.
        dialog.findViewById(R.id.cancel).performClick();
        return text;
    }

    /** A day of work of the logged-in worker on the order, as record/order_record_work_add.htm keeps it. */
    private void dayWork(int orderId, String day, int hours, int overtime, String remark) {
        Map<String, Object> w = new LinkedHashMap<>();
        // Ids count up from 1 in insertion order: 1, 2, 3 for three days.
        w.put("id", server.records("order_work").size() + 1);
        // The order ids are stored as strings, and the user id as a Long.
        w.put("orderId", String.valueOf(orderId));
        w.put("orderDetilId", String.valueOf(orderId));
        w.put("userId", Long.valueOf(user.getId()));
        w.put("workTime", String.valueOf(hours));
        w.put("overTime", String.valueOf(overtime));
        w.put("remker", remark);
        // Every seeded day has a photo key.
        w.put("picture", "fangshui/order/day.jpg");
        w.put("createTime", day);
        server.records("order_work").add(w);
    }

    private static long time(String text) throws Exception {
        // Parsed in the default time zone, giving epoch milliseconds as the clock rows store them.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text).getTime();
    }

    /** A clock-in of the logged-in worker on the order, as punch/insert_punch.htm keeps it (end: clocked out then). */
    private void clockIn(int orderId, String start, String end) throws Exception {
        Map<String, Object> w = new LinkedHashMap<>();
        // Ids follow insertion order, as in dayWork.
        w.put("id", server.records("word_record").size() + 1);
        w.put("projectId", orderId);
        w.put("userId", Long.valueOf(user.getId()));
        w.put("startTime", time(start));
        w.put("picture", "fangshui/attendance/in.jpg");
        w.put("address", "杭州市西湖区");
        w.put("local", "详见考勤开工图片");
        // A null end leaves the clock open: no endTime, endPicture or end address.
        if (end != null) {
            w.put("endTime", time(end));
            w.put("endPicture", "fangshui/attendance/out.jpg");
            w.put("endAddress", "杭州市西湖区");
            w.put("endLocal", "详见考勤收工图片");
        }
        server.records("word_record").add(w);
    }

    /** The enabled day cell of the calendar showing this day number. */
    /** Turns the calendar to the month at once (its own page animation does not run here). */
    private static void show(com.prolificinteractive.materialcalendarview.MaterialCalendarView calendar, java.time.YearMonth month) {
        // Jumps to the first day of the month without animation. The settle then lets the pager
        // and the month's loading run.
        calendar.setCurrentDate(com.prolificinteractive.materialcalendarview.CalendarDay.from(java.sql.Date.valueOf(month.atDay(1))), false);
        Screens.settle(500);
    }

    /** The day cell of the month the calendar shows (its pager also holds the months beside it). */
    private static View day(View calendar, String number) {
        // Matches only the shown month: a day number such as 20 also appears in neighbouring
        // months kept by the pager.
        return day(calendar, ((com.prolificinteractive.materialcalendarview.MaterialCalendarView) calendar).getCurrentDate(), number);
    }

    /**
     * Depth-first search for an enabled DayView with that text. It returns null when none matches,
     * so the caller's click then throws NullPointerException.
     */
    private static View day(View view, com.prolificinteractive.materialcalendarview.CalendarDay month, String number) {
        if (view.getClass().getSimpleName().equals("DayView") && view.isEnabled()
                && number.equals(((TextView) view).getText().toString())) {
            try {
                // getDate is read by reflection; a failure turns into an AssertionError.
                java.lang.reflect.Method date = view.getClass().getMethod("getDate");
                date.setAccessible(true);
                // Only the month number is compared. Neighbouring months always differ in it, so
                // the year is not needed.
                if (((com.prolificinteractive.materialcalendarview.CalendarDay) date.invoke(view)).getMonth() == month.getMonth()) {
                    return view;
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = day(((ViewGroup) view).getChildAt(i), month, number);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** An order of another user on which the owner accepted the logged-in worker's bid. */
    private void workOn(int orderId, String name) {
        // An owner user with id 8000 + orderId (17004 for order 9004), so it never equals the
        // seeded order ids.
        Map<String, Object> owner = new LinkedHashMap<>();
        owner.put("id", 8000 + orderId);
        owner.put("nickName", "业主" + orderId);
        server.records("user").add(owner);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", orderId);
        o.put("userId", owner.get("id"));
        o.put("nickName", owner.get("nickName"));
        o.put("projectName", name);
        o.put("address", "杭州市西湖区文三路" + orderId + "号");
        // The order's site photos are a list of keys.
        o.put("picture", Collections.singletonList("fangshui/order/site.jpg"));
        o.put("state", "haswait");
        server.records("old_order").add(o);
        Map<String, Object> bid = new LinkedHashMap<>();
        bid.put("id", orderId);
        bid.put("orderId", orderId);
        // The bid names the logged-in worker and is in state "finish", which makes the order the
        // worker's own job.
        bid.put("userId", Long.valueOf(user.getId()));
        bid.put("nickName", user.getNickName());
        bid.put("state", "finish");
        server.records("old_bid").add(bid);
    }

    /** Taps the row of the open choice sheet. */
    private static void choose(String text) {
        // Searches the rows of the latest dialog for a name label with that exact text and clicks
        // it. It fails when the text is missing.
        ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.choose_layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.name);
            if (text.equals(name.getText().toString())) {
                name.performClick();
                return;
            }
        }
        throw new AssertionError("no choice " + text);
    }

    /** The button asks the camera for a photo: the camera writes one where asked; waits for the upload. */
    /** The camera saves a photo and answers the screen, or one the system rebuilt meanwhile. */
    private static Activity takePhoto(Activity screen, View button, boolean rebuild) throws Exception {
        button.performClick();
        // The camera is another app, so only its Intent is captured; the test then plays the
        // camera's part.
        Intent camera = Await2.nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the app's file provider shares external storage as "external" (res/xml/file_paths.xml)
        assertEquals("external", output.getPathSegments().get(0));
        // The URI path "/external/..." becomes the same relative path under external storage,
        // where the screen will read it.
        File file = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // A small 40×30 JPEG is enough for the upload.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (rebuild) {
            Bundle saved = new Bundle();
            // Saves the screen's state and builds a new instance from the same Intent with it, as
            // when the system recreates the screen.
            InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(screen, saved);
            screen = Robolectric.buildActivity(screen.getClass(), screen.getIntent()).setup(saved).get();
        }
        // The camera's answer goes to whichever instance is current. The settle leaves time for
        // the upload.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        Screens.settle(1500);
        return screen;
    }

    /** The button opens the place screen; there the worker confirms the clock. */
    private static void clockAt(Activity screen, View button) {
        button.performClick();
        Activity place = Screens.next();
        TextView address = place.findViewById(R.id.address);
        // The address is filled in once the faked location has been resolved.
        Await.until(() -> address.getText().length() > 0);
        place.findViewById(R.id.attendance).performClick();
        // The attendance tap asks for confirmation in a dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Await.until(place::isFinishing);
        // The place screen's result code and data are handed back to the calling screen by hand.
        shadowOf(screen).receiveResult(place.getIntent(), shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
    }

    /** The next Intent a screen started (not started here: the camera is another app). */
    private static final class Await2 {
        /**
         * Polls for the next started Intent. Reading it removes it from the started queue, so each
         * call sees a new one.
         */
        static Intent nextStarted() {
            Intent[] next = new Intent[1];
            Await.until(() -> (next[0] = shadowOf(Screens.app()).getNextStartedActivity()) != null);
            return next[0];
        }
    }
}
