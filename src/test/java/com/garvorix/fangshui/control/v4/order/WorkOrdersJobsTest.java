/*
 * Robolectric tests drive the work-order, repair, survey, quote and video-order screens against a
 * per-test BackendServer, then check both the shown texts and the records the server stored. Each
 * test seeds the server's record lists directly through the add and own helpers, starts a screen
 * with Screens.start, and follows the screens it opens with Screens.next. Pickers for place,
 * photo, city and video are finished activities whose results pickResult hands back by hand.
 * Asynchronous replies are waited for with Await.until, and with Screens.settle where no single
 * condition marks the end. The last test calls MainBo directly to check server-side rules without
 * any screen.
 */
package com.garvorix.fangshui.control.v4.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvorix.fangshui.Await;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.Screens;
import com.garvorix.fangshui.Session;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.control.main.LocationActivity;
import com.garvorix.fangshui.control.shortcut.RepairPayActivity;
import com.garvorix.fangshui.control.v4.quote.QuoteActivity;
import com.garvorix.fangshui.control.v4.quote.QuoteDetailActivity;
import com.garvorix.fangshui.control.v4.quote.QuoteListActivity;
import com.garvorix.fangshui.control.v4.quote.SelectMobileActivity;
import com.garvorix.fangshui.control.v4.repair.AllRepairListFragment;
import com.garvorix.fangshui.control.v4.repair.MyRepairListFragment;
import com.garvorix.fangshui.control.v4.repair.RepairActivity;
import com.garvorix.fangshui.control.v4.repair.RepairDetailActivity;
import com.garvorix.fangshui.control.v4.repair.RepairListActivity;
import com.garvorix.fangshui.control.v4.survey.SurveyActivity;
import com.garvorix.fangshui.control.v4.survey.SurveyDetailActivity;
import com.garvorix.fangshui.control.v4.survey.SurveyListActivity;
import com.garvorix.fangshui.control.v4.videoorder.VideoOrderActivity;
import com.garvorix.fangshui.control.v4.videoorder.VideoOrderDetailActivity;
import com.garvorix.fangshui.control.v4.videoorder.VideoOrderEvaluationActivity;
import com.garvorix.fangshui.control.v4.videoorder.VideoOrderListActivity;
import com.garvorix.fangshui.entity.User;
import com.garvorix.fangshui.entity.VideoOrderEntity;
import com.manggeek.android.geek.http.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.BackendServer;

import static com.garvorix.fangshui.Screens.rows;
import static com.garvorix.fangshui.Screens.fragmentView;
import static com.garvorix.fangshui.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Work orders, repairs, surveys, quotes and video orders. Nothing the app shows starts
 * these screens, so each starts by its own Intent.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkOrdersJobsTest {

    /**
     * Used both to log in and as the mobile field of records made by own, so those records belong
     * to the logged-in user.
     */
    private static final String MOBILE = "13822224444";

    /**
     * Fresh for each test; its record lists are mutable and shared with the maps the helpers
     * return.
     */
    private BackendServer server;
    private User me;

    @Before
    public void setUp() {
        // A new server per test keeps records added in one test out of the next.
        server = Session.fresh();
        me = Session.login(server, MOBILE);
    }

    /** Lets replies still on their way land now, not in the next test (which has no user cached). */
    @After
    public void drain() {
        Screens.settle(300);
    }

    @Test
    public void workOrdersAllMineHideAndDetail() {
        // The returned map is the stored record itself, so the status the server writes on hide
        // can be read from it below.
        Map<String, Object> mine = own("work_order", "车库顶板裂缝渗水");
        OrderListActivity list = Screens.start(OrderListActivity.class);
        ListView all = fragmentView(list, AllOrderListFragment.class).findViewById(R.id.listView);
        // Two rows: the seeded work order plus the one just added.
        Await.until(() -> rows(all) == 2);
        Screens.settle(200);
        // The 公示天数 text comes from the dayCount of 2 that own sets.
        assertTrue(Screens.texts(list).contains("公示天数2天"));

        ((RadioGroup) list.findViewById(R.id.option)).check(R.id.mine);
        // Switching tabs swaps fragments, so the pause lets MyOrderListFragment exist before
        // fragmentView looks it up.
        Screens.settle(300);
        ListView my = fragmentView(list, MyOrderListFragment.class).findViewById(R.id.listView);
        Await.until(() -> rows(my) == 1);
        Screens.settle(200);
        // The status label's text carries a trailing newline, so the exact string includes it.
        assertTrue(Screens.texts(list).contains("公开\n"));
        // The operate button opens a dialog whose hide entry sends the status change.
        my.getChildAt(0).findViewById(R.id.operate_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hide).performClick();
        Await.until(() -> "down".equals(mine.get("status")));
        Await.until(() -> Screens.texts(list).contains("隐藏\n"));

        // opened again: the all tab leaves the hidden order out
        OrderListActivity again = Screens.start(OrderListActivity.class);
        ListView all2 = fragmentView(again, AllOrderListFragment.class).findViewById(R.id.listView);
        // Only the seeded order remains, which is why its own 7-day text and detail are checked
        // next.
        Await.until(() -> rows(all2) == 1);
        Screens.settle(200);
        assertTrue(Screens.texts(again).contains("公示天数7天"));
        all2.getChildAt(0).findViewById(R.id.detail).performClick();
        OrderDetailActivity detail = Screens.next();
        Await.until(() -> Screens.texts(detail).contains("卫生间地面渗水，楼下天花板起霉"));
        assertTrue(Screens.texts(detail).contains("浙江省杭州市西湖区文三路100号"));
    }

    @Test
    public void publishWorkOrderGoesToPay() throws IOException {
        // The position fix is set before the form starts, so the location lookup has a fix to
        // read; the saved cityId and cityName below depend on it.
        here(30.2741, 120.1551);
        OrderActivity form = Screens.start(OrderActivity.class);
        form.findViewById(R.id.explain).performClick();
        assertTrue(Screens.next() instanceof OrderIntroActivity);
        form.findViewById(R.id.publish).performClick();
        assertEquals("请先选择位置", dialogText());
        pickPlace(form, R.id.rl_map);
        form.findViewById(R.id.publish).performClick();
        assertEquals("请描述需要维修的问题", dialogText());

        type(form, R.id.remark, "阳台地漏反水");
        type(form, R.id.unit_address, "5幢1201");
        // One press of add takes dayCount from its starting value to the "2" asserted below.
        form.findViewById(R.id.add).performClick();
        pickPhoto(form);
        form.findViewById(R.id.publish).performClick();
        RepairPayActivity pay = Screens.next();
        // Read after Screens.next, by which time the publish reply has already stored the record.
        Map<String, Object> saved = last("work_order");
        assertEquals("payWorkOrder", pay.getIntent().getStringExtra("payType"));
        assertEquals(String.valueOf(saved.get("id")), pay.getIntent().getStringExtra("id"));
        assertEquals("阳台地漏反水", saved.get("remark"));
        assertEquals("2", saved.get("dayCount"));
        assertEquals("330100", saved.get("cityId"));
        assertEquals("杭州市", saved.get("cityName"));
        // The picture path comes from the upload that pickPhoto waited for.
        assertTrue(String.valueOf(saved.get("picture")).startsWith("fangshui/order/"));

        // Choosing alipay and paying creates a pay_order record before the payment step reports
        // 支付取消.
        pay.findViewById(R.id.alipay_layout).performClick();
        pay.findViewById(R.id.pay_layout).performClick();
        Await.until(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> order = last("pay_order");
        assertEquals(String.valueOf(saved.get("id")), String.valueOf(order.get("orderId")));
        // The order total is stored as the string "10.00".
        assertEquals("10.00", order.get("totalPrice"));
    }

    @Test
    public void repairsHiddenShownAgainAndDetail() {
        Map<String, Object> mine = own("repair", "外墙窗边渗水");
        // Writing to the stored map hides the record before the list loads.
        mine.put("status", "down");
        RepairListActivity list = Screens.start(RepairListActivity.class);
        ListView all = fragmentView(list, AllRepairListFragment.class).findViewById(R.id.listView);
        // The hidden record is left out of the all tab, so only the seeded repair shows.
        Await.until(() -> rows(all) == 1);
        Screens.settle(200);
        assertTrue(Screens.texts(list).contains("公示天数5天"));

        ((RadioGroup) list.findViewById(R.id.option)).check(R.id.mine);
        Screens.settle(300);
        ListView my = fragmentView(list, MyRepairListFragment.class).findViewById(R.id.listView);
        Await.until(() -> rows(my) == 1);
        Screens.settle(200);
        assertTrue(Screens.texts(list).contains("隐藏\n"));
        my.getChildAt(0).findViewById(R.id.operate_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.show).performClick();
        Await.until(() -> "up".equals(mine.get("status")));
        Await.until(() -> Screens.texts(list).contains("公开\n"));

        RepairListActivity again = Screens.start(RepairListActivity.class);
        ListView all2 = fragmentView(again, AllRepairListFragment.class).findViewById(R.id.listView);
        // After showing again, both repairs are listed and row 0 is the newly added one, as the
        // detail text below proves.
        Await.until(() -> rows(all2) == 2);
        Screens.settle(200);
        all2.getChildAt(0).findViewById(R.id.detail).performClick();
        RepairDetailActivity detail = Screens.next();
        Await.until(() -> Screens.texts(detail).contains("外墙窗边渗水"));
        assertTrue(Screens.texts(detail).contains("浙江省杭州市上城区解放路1号"));
    }

    @Test
    public void publishRepairWithTimeGoesToPay() throws IOException {
        here(30.2741, 120.1551);
        RepairActivity form = Screens.start(RepairActivity.class);
        pickPlace(form, R.id.address_title);
        form.findViewById(R.id.publish).performClick();
        assertEquals("请描述需要维修的问题", dialogText());

        type(form, R.id.remark, "屋顶防水层起鼓");
        form.findViewById(R.id.time).performClick();
        Dialog times = ShadowDialog.getLatestDialog();
        // The dialog's own time view opens the hour and minute pickers that turn then sets.
        times.findViewById(R.id.time).performClick();
        turn(times.findViewById(R.id.np_hour), 9);
        turn(times.findViewById(R.id.np_minute), 30);
        times.findViewById(R.id.confirm).performClick();
        String time = ((TextView) form.findViewById(R.id.time)).getText().toString();
        // The message argument puts the actual text into the failure report; only the time part is
        // fixed, since the date part varies.
        assertTrue(time, time.endsWith(" 09:30"));
        pickPhoto(form);
        form.findViewById(R.id.publish).performClick();
        RepairPayActivity pay = Screens.next();
        Map<String, Object> saved = last("repair");
        assertEquals("payRepair", pay.getIntent().getStringExtra("payType"));
        assertEquals(String.valueOf(saved.get("id")), pay.getIntent().getStringExtra("id"));
        assertEquals("屋顶防水层起鼓", saved.get("remark"));
        // The stored repairTime, formatted the way the form shows it, must give back the same
        // text, so the picked 09:30 reached the server.
        assertEquals(time, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(saved.get("repairTime")));
        assertTrue(String.valueOf(saved.get("picture")).startsWith("fangshui/order/"));
    }

    @Test
    public void surveysListedOwnDetailOpens() {
        Map<String, Object> mine = own("survey", "地下室侧墙渗水勘察");
        // Set after add, on the stored map, so the detail screen receives it.
        mine.put("quantitiesRemark", "侧墙约120平方米");
        SurveyListActivity list = Screens.start(SurveyListActivity.class);
        ListView rowsView = list.findViewById(R.id.listView);
        Await.until(() -> rows(rowsView) == 2);
        Screens.settle(200);
        // Row 0 is the user's own survey, whose detail opens without the platform fee.
        rowsView.getChildAt(0).findViewById(R.id.detail).performClick();
        SurveyDetailActivity detail = Screens.next();
        Await.until(() -> Screens.texts(detail).contains("地下室侧墙渗水勘察"));
        assertTrue(Screens.texts(detail).contains("侧墙约120平方米"));

        ((RadioGroup) list.findViewById(R.id.option)).check(R.id.mine);
        // The survey list reuses one ListView for both tabs, so the same view drops to the single
        // own row.
        Await.until(() -> rows(rowsView) == 1);
    }

    @Test
    public void othersSurveyDetailNeedsPlatformFee() {
        SurveyListActivity list = Screens.start(SurveyListActivity.class);
        ListView rowsView = list.findViewById(R.id.listView);
        // With no own survey, the only row is the seeded survey of another user.
        Await.until(() -> rows(rowsView) == 1);
        Screens.settle(200);
        rowsView.getChildAt(0).findViewById(R.id.detail).performClick();
        assertEquals("暂无权限查看", ShadowToast.getTextOfLatestToast());
        // No activity was started, so the refusal happens before any navigation.
        assertNull(shadowOf(Screens.app()).getNextStartedActivity());

        Map<String, Object> fee = new LinkedHashMap<>();
        fee.put("userId", me.getId());
        // A paid postage_order for this user is what lifts the refusal on the next opened list.
        fee.put("payState", "y");
        add("postage_order", fee);
        SurveyListActivity again = Screens.start(SurveyListActivity.class);
        ListView rows2 = again.findViewById(R.id.listView);
        Await.until(() -> rows(rows2) == 1);
        Screens.settle(200);
        rows2.getChildAt(0).findViewById(R.id.detail).performClick();
        SurveyDetailActivity detail = Screens.next();
        Await.until(() -> Screens.texts(detail).contains("约300平方米"));
    }

    @Test
    public void publishSurveyGoesToPay() throws IOException {
        // A different fix from the other tests; the saved cityId below must match it.
        here(31.1915, 121.4365);
        SurveyActivity form = Screens.start(SurveyActivity.class);
        form.findViewById(R.id.publish).performClick();
        assertEquals("请先选择位置", dialogText());
        pickPlace(form, R.id.rl_map);
        type(form, R.id.remark, "屋面渗漏点排查");
        type(form, R.id.quantities, "屋面约800平方米");
        form.findViewById(R.id.add).performClick();
        // Two presses of add give dayCount "3", one more than in the work-order test.
        form.findViewById(R.id.add).performClick();
        pickPhoto(form);
        form.findViewById(R.id.publish).performClick();
        RepairPayActivity pay = Screens.next();
        Map<String, Object> saved = last("survey");
        assertEquals("paySupervise", pay.getIntent().getStringExtra("payType"));
        assertEquals(String.valueOf(saved.get("id")), pay.getIntent().getStringExtra("id"));
        assertEquals("屋面约800平方米", saved.get("quantitiesRemark"));
        assertEquals("3", saved.get("dayCount"));
        assertEquals("310100", saved.get("cityId"));
        // repairTime is stored as a Long even though this form sets no time.
        assertTrue(saved.get("repairTime") instanceof Long);
    }

    @Test
    public void quotesAllMineAndDetail() {
        // Copies the seeded quote so its offerer fields stay while the receiver becomes the
        // logged-in user; the seed record itself is left as it is.
        Map<String, Object> toMe = new LinkedHashMap<>(server.records("quote").get(0));
        toMe.put("recieverUserId", me.getId());
        toMe.put("recieverNickName", me.getNickName());
        toMe.put("offerRemark", "施工部位:地下室,简易方案:注浆堵漏");
        add("quote", toMe);
        QuoteListActivity list = Screens.start(QuoteListActivity.class);
        ListView rowsView = list.findViewById(R.id.listView);
        // Two rows in the all tab: the seeded quote and the copy.
        Await.until(() -> rows(rowsView) == 2);
        ((RadioGroup) list.findViewById(R.id.option)).check(R.id.mine);
        Await.until(() -> rows(rowsView) == 1);
        Screens.settle(200);
        assertTrue(Screens.texts(list).contains(me.getNickName() + "（接收人)"));
        // The offerer name comes from the seeded quote that was copied.
        assertTrue(Screens.texts(list).contains("李工（报价人）"));
        rowsView.getChildAt(0).findViewById(R.id.detail).performClick();
        QuoteDetailActivity detail = Screens.next();
        Await.until(() -> Screens.texts(detail).contains("施工部位:地下室,简易方案:注浆堵漏"));
    }

    @Test
    public void requestQuoteFromFoundUserGoesToPay() throws IOException {
        Map<String, Object> other = new LinkedHashMap<>();
        other.put("mobile", "13955556666");
        other.put("nickName", "赵师傅");
        // The id the server's store gives this user must become the quote's recieverUserId.
        Object otherId = add("user", other).get("id");

        QuoteActivity form = Screens.start(QuoteActivity.class);
        // Lets the form's startup work finish before the first click checks validation.
        Screens.settle(1000);
        form.findViewById(R.id.publish).performClick();
        assertEquals("请先选择位置", dialogText());
        form.findViewById(R.id.city).performClick();
        LocationActivity city = Screens.next();
        // Picking 杭州 on the city screen leads to cityId 330100 on the saved quote.
        city.back("杭州");
        pickResult(form, city);
        form.findViewById(R.id.publish).performClick();
        assertEquals("请选择报价接收人", dialogText());

        form.findViewById(R.id.select).performClick();
        SelectMobileActivity select = Screens.next();
        type(select, R.id.content, "13900000000");
        select.findViewById(R.id.search).performClick();
        // An unknown number gives a toast and selects nobody.
        Await.until(() -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        select.findViewById(R.id.confirm).performClick();
        // Confirming with no user found keeps the picker open with a toast, so the search can be
        // retried.
        assertEquals("请选择报价接收人", ShadowToast.getTextOfLatestToast());
        type(select, R.id.content, "13955556666");
        select.findViewById(R.id.search).performClick();
        Await.until(() -> Screens.texts(select).contains("赵师傅"));
        select.findViewById(R.id.confirm).performClick();
        pickResult(form, select);

        type(form, R.id.remark, "厨房防水翻新报价");
        type(form, R.id.remark1, "厨房");
        type(form, R.id.remark2, "拆除后刷涂料");
        type(form, R.id.remark3, "聚氨酯");
        form.findViewById(R.id.publish).performClick();
        assertEquals("请输入品牌选择", dialogText());
        type(form, R.id.remark4, "东方");
        form.findViewById(R.id.publish).performClick();
        assertEquals("请上传图片", dialogText());
        pickPhoto(form);
        form.findViewById(R.id.publish).performClick();
        RepairPayActivity pay = Screens.next();
        Map<String, Object> saved = last("quote");
        assertEquals("paySubitem", pay.getIntent().getStringExtra("payType"));
        assertEquals(String.valueOf(saved.get("id")), pay.getIntent().getStringExtra("id"));
        assertTrue(Screens.texts(pay).contains("确认支付¥10.00"));
        assertEquals(String.valueOf(otherId), saved.get("recieverUserId"));
        assertEquals("赵师傅", saved.get("recieverNickName"));
        // The form joins remark1 to remark4 behind fixed labels, separated by commas; the remark
        // field is not part of this text.
        assertEquals("施工部位:厨房,简易方案:拆除后刷涂料,用料名称:聚氨酯,品牌选择:东方", saved.get("offerRemark"));
        assertEquals("330100", saved.get("cityId"));
    }

    @Test
    public void videoOrdersPraiseCommentAndDetail() {
        VideoOrderListActivity list = Screens.start(VideoOrderListActivity.class);
        RecyclerView rowsView = list.findViewById(R.id.recycler_view);
        // A RecyclerView, so rows are counted through its adapter rather than rows.
        Await.until(() -> rowsView.getAdapter().getItemCount() == 1);
        Screens.settle(300);
        assertTrue(Screens.texts(list).contains("说明：阳台墙角渗水，请师傅看视频报价"));
        rowsView.getChildAt(0).findViewById(R.id.praise_layout).performClick();
        Await.until(() -> Screens.texts(list).contains("点赞：1"));
        // One praise creates exactly one video_order_click record.
        assertEquals(1, server.records("video_order_click").size());

        rowsView.getChildAt(0).findViewById(R.id.comment_layout).performClick();
        VideoOrderEvaluationActivity comments = Screens.next();
        Await.until(() -> Screens.texts(comments).contains("0条评论"));
        comments.findViewById(R.id.send).performClick();
        // Sending empty content stores no comment.
        assertEquals(0, server.records("video_order_comment").size());
        type(comments, R.id.content, "可以上门看看吗");
        comments.findViewById(R.id.send).performClick();
        Await.until(() -> Screens.texts(comments).contains("1条评论"));
        Screens.settle(200);
        assertTrue(Screens.texts(comments).contains("可以上门看看吗"));

        rowsView.getChildAt(0).findViewById(R.id.play).performClick();
        VideoOrderDetailActivity detail = Screens.next();
        Await.until(() -> Screens.texts(detail).contains("阳台墙角渗水，请师傅看视频报价"));
        detail.findViewById(R.id.play).performClick();
        Activity player = Screens.next();
        // The player screen receives the seeded video's address in its DATA extra.
        assertEquals("http://files.app.example/seed/vorder-1.mp4", player.getIntent().getStringExtra("DATA"));
    }

    @Test
    public void publishVideoOrderUploadsAndGoesToPay() throws IOException {
        VideoOrderActivity form = Screens.start(VideoOrderActivity.class);
        // Lets the form's startup work finish before validation is checked.
        Screens.settle(1000);
        form.findViewById(R.id.publish).performClick();
        assertEquals("请先选择城市", dialogText());
        form.findViewById(R.id.city).performClick();
        LocationActivity city = Screens.next();
        city.back("杭州");
        pickResult(form, city);
        form.findViewById(R.id.publish).performClick();
        assertEquals("请输入视频说明", dialogText());
        type(form, R.id.title, "卫生间墙面返潮");
        form.findViewById(R.id.publish).performClick();
        assertEquals("请先上传视频", dialogText());

        // The file only has to exist in the public Movies folder so the gallery picker lists it as
        // entry 0.
        File movie = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "wall.mp4");
        movie.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(movie)) {
            out.write("movie-bytes".getBytes("UTF-8"));
        }
        form.findViewById(R.id.video).performClick();
        Activity gallery = Screens.next();
        Screens.first(gallery.getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        pickResult(form, gallery);
        // Waits for the video upload to finish before publishing.
        Screens.settle(1500);
        form.findViewById(R.id.publish).performClick();
        RepairPayActivity pay = Screens.next();
        Map<String, Object> saved = last("video_order");
        assertEquals("payVideoOrder", pay.getIntent().getStringExtra("payType"));
        assertEquals(String.valueOf(saved.get("id")), pay.getIntent().getStringExtra("id"));
        assertEquals("卫生间墙面返潮", saved.get("remark"));
        assertEquals("杭州市", saved.get("cityName"));
        assertTrue(String.valueOf(saved.get("videoUrl")).startsWith("fangshui/videoorder/"));
    }

    @Test
    public void rules_ownerOnlyStatusOnePraiseEachAndTimeFormat() {
        // The seeded work order and repair belong to another user, so status changes are refused
        // with 40003 and the stored status stays "up".
        Object seeded = server.records("work_order").get(0).get("id");
        Result refused = Session.call(l -> MainBo.updateOrderStatus(String.valueOf(seeded), "down", l));
        assertEquals("40003", refused.getRetCode());
        assertEquals("up", server.records("work_order").get(0).get("status"));
        Object repair = server.records("repair").get(0).get("id");
        assertEquals("40003", Session.call(l -> MainBo.updateRepairStatus(String.valueOf(repair), "down", l)).getRetCode());

        int video = ((Number) server.records("video_order").get(0).get("id")).intValue();
        assertTrue(Session.call(l -> MainBo.addPraise(video, l)).isSuccess());
        // A second praise by the same user still reports success but is not counted again: help
        // count stays 1 and isPraise is "y".
        assertTrue(Session.call(l -> MainBo.addPraise(video, l)).isSuccess());
        VideoOrderEntity shown = Session.call(l -> MainBo.getVideoOrderDetail(video, l)).getObj(VideoOrderEntity.class);
        assertEquals(1, shown.getHelpCount());
        assertEquals("y", shown.getIsPraise());

        // A repair time that does not parse as a date is refused with 40001, and no record is
        // added beyond the seeded one.
        Result badTime = Session.call(l -> MainBo.addRepair(330000, 330106, 330100, "文三路", "120.1", "30.2", "",
                "", "漏水", "明天上午", "3", l));
        assertEquals("40001", badTime.getRetCode());
        assertEquals(1, server.records("repair").size());
    }

    // ---- helpers ----

    /** A record of the family published by the logged-in user in 杭州 (status up). */
    private Map<String, Object> own(String family, String remark) {
        // Every field the list and detail screens read is filled in, with the logged-in user as
        // owner and status "up" so the record is public.
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("cityId", "330100");
        rec.put("cityName", "杭州市");
        rec.put("address", "浙江省杭州市上城区解放路1号");
        rec.put("longitude", "120.17");
        rec.put("latitude", "30.25");
        rec.put("remark", remark);
        rec.put("dayCount", "2");
        rec.put("status", "up");
        rec.put("userId", me.getId());
        rec.put("nickName", me.getNickName());
        rec.put("mobile", MOBILE);
        return add(family, rec);
    }

    /** Adds a record to the server's store with the next id, as the server's own create does. */
    private Map<String, Object> add(String family, Map<String, Object> rec) {
        // Starting from 0, an empty family gets id 1; otherwise the id is one more than the
        // largest, so ids stay unique even if records were removed.
        long id = 0;
        for (Map<String, Object> r : server.records(family)) {
            id = Math.max(id, ((Number) r.get("id")).longValue());
        }
        rec.put("id", id + 1);
        // Every added record gets the same fixed createTime.
        rec.put("createTime", 1796140800000L);
        // The map is stored as is, not copied, so later changes by either the test or the server
        // show on both sides.
        server.records(family).add(rec);
        return rec;
    }

    /** The newest record of the family in the server's store. */
    private Map<String, Object> last(String family) {
        java.util.List<Map<String, Object>> all = server.records(family);
        // Throws if the family has no records; callers use it only after a publish has stored one.
        return all.get(all.size() - 1);
    }

    /** The device's position fix (GPS), as the location stand-in reads it. */
    private static void here(double latitude, double longitude) {
        LocationManager manager = (LocationManager) Screens.app().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider must be enabled, or the simulated fix is not reported.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // A current time keeps the fix from being treated as stale.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    /** Clicks the view that opens the place picker and takes its first place. */
    private static void pickPlace(Activity form, int id) {
        form.findViewById(id).performClick();
        Activity place = Screens.next();
        ListView places = place.findViewById(R.id.listview);
        // The place list fills from an asynchronous search, so it waits for a first entry before
        // clicking it.
        Await.until(() -> places.getAdapter() != null && places.getAdapter().getCount() > 0);
        places.performItemClick(null, 0, 0);
        pickResult(form, place);
    }

    /** Puts a picture on the device, picks it with the photo button and waits for its upload. */
    private void pickPhoto(Activity form) throws IOException {
        // A real 40 by 30 JPEG, so the picker and the upload can decode it.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "leak.jpg");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        form.findViewById(R.id.photo).performClick();
        Activity photos = Screens.next();
        Screens.first(photos.getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        // The confirm button's text counts the selection, so it starts with 确定(1/ once one photo
        // is picked.
        Screens.textStartingWith(photos.getWindow().getDecorView(), "确定(1/").performClick();
        pickResult(form, photos);
        // Waits for the upload that follows the pick.
        Screens.settle(1500);
    }

    /** Hands the finished picker's result back to the screen that started it. */
    private static void pickResult(Activity caller, Activity picker) {
        // The picker sets its result before finishing, so waiting for isFinishing makes sure the
        // result is there.
        Await.until(picker::isFinishing);
        // Robolectric does not route a finished activity's result back on its own; receiveResult
        // delivers it to the caller's onActivityResult.
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        // Gives the caller time to handle the result, which may start its own requests.
        Screens.settle(300);
    }

    /** Turns a picker to value, as a swipe does (the value changes, then its listener hears of it). */
    private static void turn(View view, int value) {
        android.widget.NumberPicker picker = (android.widget.NumberPicker) view;
        int old = picker.getValue();
        // NumberPicker.setValue does not call the change listener, so the listener is called by
        // hand with the old and new values.
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    /** The texts of the latest dialog (a MessageDialog shows its message in a TextView). */
    private static String dialogText() {
        // Lets a dialog opened by the last click show before it is read.
        Screens.settle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        // Texts are joined with newlines and trimmed, so a single message comes back without its
        // trailing newline.
        return out.toString().trim();
    }

    /**
     * Walks the view tree depth first and appends every TextView's text in child order, except the
     * cancel and confirm buttons, so only the message text is left.
     */
    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView && view.getId() != R.id.cancel && view.getId() != R.id.confirm) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
