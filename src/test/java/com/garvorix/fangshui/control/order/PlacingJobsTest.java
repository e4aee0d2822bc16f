/*
 * Robolectric tests for the older order flow against a stub backend: the role hub, the map home,
 * placing and appointing, bidding, accepting, finishing, rating, the centres and search.
 * Session.login switches the current user, and every later request runs as that user. Tests
 * therefore build another user's order or bid first through OrderBo calls that Session.call runs
 * to completion, and only then log in as the user under test. Verification (typeCode "y") and paid
 * rights (order_right records) are written straight into the server's tables to unlock each step.
 * Screen results are handed between activities by hand with receiveResult, and helpers wait on
 * toasts, dialogs and started Intents.
 */
package com.garvorix.fangshui.control.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvorix.fangshui.Await;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.Screens;
import com.garvorix.fangshui.Session;
import com.garvorix.fangshui.bo.OrderBo;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.control.main.PlaceOrderActivity;
import com.garvorix.fangshui.control.mine.CostActivity;
import com.garvorix.fangshui.entity.User;
import com.manggeek.android.geek.http.Result;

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
import java.util.List;
import java.util.Map;

import stubserver.BackendServer;
import stubserver.Store;

import static com.garvorix.fangshui.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older screens: role hub, centres, map home, placing, bidding, my orders, rating. */
@RunWith(RobolectricTestRunner.class)
public class PlacingJobsTest {

    private BackendServer server;

    @Before
    public void setUp() {
        // No login here; each test logs in whichever user it needs, often several in turn.
        server = Session.fresh();
    }

    @Test
    public void roleHubKeepsOwnerOrWorkerMode() {
        // The returned User is kept so user() can reach its server record later.
        User me = Session.login(server, "13811110008");
        com.garvorix.fangshui.control.login.SelectActivity hub = Screens.start(com.garvorix.fangshui.control.login.SelectActivity.class);
        androidx.viewpager.widget.ViewPager slides = Screens.first(hub.findViewById(R.id.banner), androidx.viewpager.widget.ViewPager.class);
        // The hub's slide pager is found inside the banner view and is done once it holds one
        // slide per banner record.
        Await.until(() -> slides.getAdapter() != null && slides.getAdapter().getCount() == server.records("banner").size());
        hub.findViewById(R.id.job).performClick();
        // nextIntent only reads the started Intent, so the hub stays current for the next taps.
        Intent main = nextIntent();
        assertEquals(com.garvorix.fangshui.control.main.MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("work", UserCache.getType());
        // The cached role word is "work" while the server record stores "worker" for the same
        // choice.
        assertEquals("worker", user(me).get("type"));
        hub.findViewById(R.id.user).performClick();
        nextIntent();
        assertEquals("user", UserCache.getType());
        assertEquals("user", user(me).get("type"));

        hub.findViewById(R.id.order).performClick();
        // This start happens at once on the click, so the Intent is read directly; with no
        // location fix the city name extra is empty.
        Intent order = shadowOf(hub).getNextStartedActivity();
        assertEquals(PlaceOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("", order.getStringExtra("cityName"));
        hub.findViewById(R.id.file_center).performClick();
        // Opening the file centre leaves the cached role as it was.
        assertEquals("work", UserCache.getType());
        assertEquals("文件中心", shadowOf(hub).getNextStartedActivity().getStringExtra("title"));

        // taking orders needs the city of a location fix
        hub.findViewById(R.id.take_order).performClick();
        // With no last known location the hub refuses to open order taking.
        assertEquals("定位失败，无法跳转", ShadowToast.getTextOfLatestToast());
        deviceInHangzhou();
        // A new hub is started after the fix is set and given 1.5 s before the tap.
        com.garvorix.fangshui.control.login.SelectActivity located = Screens.start(com.garvorix.fangshui.control.login.SelectActivity.class);
        Screens.settle(1500);
        located.findViewById(R.id.take_order).performClick();
        Intent pick = nextIntent();
        assertEquals(PickActivity.class.getName(), pick.getComponent().getClassName());
        // The pick screen gets the city id that matches the fix set by deviceInHangzhou.
        assertEquals("330100", pick.getStringExtra("cityId"));
        assertEquals("work", UserCache.getType());
    }

    @Test
    public void mapHomeShowsCityPointsAndSwitchesCity() {
        // placedOrder leaves the owner logged in, so the next login makes the worker current.
        placedOrder();
        Session.login(server, "13811110010");
        UserCache.putType("work");
        deviceInHangzhou();
        com.garvorix.fangshui.control.main.MainActivity main = Screens.start(com.garvorix.fangshui.control.main.MainActivity.class);
        com.amap.api.maps.MapView map = main.findViewById(R.id.mapView);
        // The map's markers are read by reflection; the test waits for four of them.
        Await.until(() -> markers(map).size() == 4);
        Await.until(() -> Screens.texts(main).contains("附近有1个订单"));
        // The worker's record lacks typeCode "y", so the verification prompt appears; dismissing
        // it keeps it from being the latest dialog below.
        dialogText("还未实名认证，是否去认证？").dismiss();

        for (com.amap.api.maps.model.Marker m : markers(map)) {
            if (m.getTitle().startsWith("西湖防水建材店")) {
                // Centring the camera on the chosen marker lets the tap in the middle of the map
                // hit it.
                map.getMap().moveCamera(com.amap.api.maps.CameraUpdateFactory.changeLatLng(m.getPosition()));
            }
        }
        Screens.settle(200);
        tap(map);
        Dialog info = ShadowDialog.getLatestDialog();
        String shown = texts(info.getWindow().getDecorView());
        // The info dialog shows a masked number, while the call button dials the full one, as the
        // next assertion shows.
        assertTrue(shown, shown.contains("西湖防水建材店") && shown.contains("1390000****"));
        info.findViewById(R.id.call).performClick();
        assertEquals("tel:13900002201", shadowOf(main).getNextStartedActivity().getDataString());

        main.findViewById(R.id.city).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        // The city picker's answer is fed back by hand; after the switch only the other city's
        // single point remains.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("city", "上海市"));
        Await.until(() -> markers(map).size() == 1 && markers(map).get(0).getTitle().startsWith("浦东防水材料行"));
    }

    @Test
    public void placeOrderAsksVerifyThenRightThenPlaces() throws IOException {
        User owner = Session.login(server, "13811110001");
        PlaceOrderActivity place = Screens.start(new Intent(Screens.app(), PlaceOrderActivity.class).putExtra("cityName", ""));
        // Lets the screen finish its start-up work before fields are filled.
        Screens.settle(500);
        ((EditText) place.findViewById(R.id.project_name)).setText("阳光小区屋面翻新");
        ((EditText) place.findViewById(R.id.remark)).setText("屋顶渗水");
        place.findViewById(R.id.location_layout).performClick();
        // The location picker's result, with the province, city, area id, coordinates and address
        // the form expects.
        shadowOf(place).receiveResult(shadowOf(place).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("province", "浙江省").putExtra("city", "杭州市").putExtra("ad", "西湖区").putExtra("areaId", "330106")
                .putExtra("longitude", "120.1350").putExtra("latitude", "30.2790").putExtra("address", "文三路90号"));
        confirm(place);
        // With the other fields filled, the first rule hit is the minimum of two pictures.
        assertEquals("至少上传2张说明图片", ShadowToast.getTextOfLatestToast());
        pickPhotos(place, place.findViewById(R.id.photo), 2);
        // appoint a platform worker of the city for a set price
        ((ViewGroup) place.findViewById(R.id.staff_layout)).findViewById(R.id.appoint_order).performClick();
        com.garvorix.fangshui.control.main.order.AppointOrderActivity appoint = Screens.next();
        ListView workers = appoint.findViewById(R.id.listView);
        Await.until(() -> rows(workers) == 1);
        // getView with no convert view builds a row apart from the list, so its checkbox can be
        // clicked without layout.
        View worker = workers.getAdapter().getView(0, null, workers);
        assertTrue(texts(worker).contains("陈师傅"));
        worker.findViewById(R.id.checkbox).performClick();
        ((EditText) appoint.findViewById(R.id.search)).setText("500");
        appoint.findViewById(R.id.confirm).performClick();
        Await.until(appoint::isFinishing);
        // Robolectric does not deliver activity results by itself, so the appoint screen's code
        // and data are passed to the form by hand.
        shadowOf(place).receiveResult(appoint.getIntent(), shadowOf(appoint).getResultCode(), shadowOf(appoint).getResultIntent());
        ViewGroup staff = place.findViewById(R.id.staff_layout);
        assertTrue(texts(staff).contains("已指定"));
        ((EditText) staff.findViewById(R.id.orderArea)).setText("120");
        staff.findViewById(R.id.select_time).performClick();
        // The time picker is confirmed with its preset value.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();

        confirm(place);
        // The first full submit stops at verification; once typeCode is "y", the next one stops at
        // the missing place right.
        dialogText("还未实名认证，是否去认证？");
        user(owner).put("typeCode", "y");
        confirm(place);
        dialogText("您没有下单权限，请速去购买").findViewById(R.id.confirm).performClick();
        Intent buy = shadowOf(place).getNextStartedActivity();
        assertEquals(CostActivity.class.getName(), buy.getComponent().getClassName());
        // The buy button opens the cost screen with type "pick", and no order has been stored yet.
        assertEquals("pick", buy.getStringExtra("type"));
        assertTrue(server.records("old_order").isEmpty());

        // A paid place right is the last gate; the same form now submits.
        giveRight(owner, "place");
        confirm(place);
        Await.until(place::isFinishing);
        assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> order = server.records("old_order").get(0);
        assertEquals("阳光小区屋面翻新", order.get("projectName"));
        assertEquals("文三路90号", order.get("address"));
        assertEquals("330100", order.get("cityId"));
        assertEquals("simple", order.get("orderType"));
        assertEquals(2, ((List<?>) order.get("picture")).size());
        assertEquals("wait", order.get("state"));
        assertEquals("y", order.get("specifyType"));
        // The appointed worker is the third home_point record; Store.text turns the stored value
        // into the text compared here.
        assertEquals(String.valueOf(server.records("home_point").get(2).get("id")), Store.text(order.get("specify")));
        // The total comes from the price typed on the appoint screen, not from the area.
        assertEquals(500.0, (Double) order.get("totalprice"), 0.001);
    }

    @Test
    public void wholePackageOrderKeepsBrandQuoteAndInvoice() throws Exception {
        User owner = Session.login(server, "13811110014");
        // Verified and granted up front, so only the form's own checks stop the first submit.
        user(owner).put("typeCode", "y");
        giveRight(owner, "place");
        PlaceOrderActivity place = Screens.start(new Intent(Screens.app(), PlaceOrderActivity.class).putExtra("cityName", "杭州市"));
        place.findViewById(R.id.explain).performClick();
        com.garvorix.fangshui.control.main.ExplainActivity explain = Screens.next();
        assertTrue(Screens.texts(explain).contains("下单说明"));
        place.findViewById(R.id.order_model).performClick();
        // The choose helper reaches the screen's popup through its field name, given here as
        // "orderModelPop".
        choose(place, "orderModelPop", "全包(人工、耗材、安全、质量、进度)");
        ViewGroup staff = place.findViewById(R.id.staff_layout);
        staff.findViewById(R.id.brand).performClick();
        choose(place, "selectPop", "自选品牌");
        assertEquals("自选品牌", ((TextView) staff.findViewById(R.id.brand)).getText().toString());
        staff.findViewById(R.id.total_Rb).performClick();
        // These two choices produce the stored flags checked at the end: whole "n" and isInvoice
        // "y".
        staff.findViewById(R.id.noinclude_Rb).performClick();
        ((EditText) staff.findViewById(R.id.orderArea)).setText(".5");
        staff.findViewById(R.id.select_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        place.findViewById(R.id.location_layout).performClick();
        shadowOf(place).receiveResult(shadowOf(place).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("province", "浙江省").putExtra("city", "杭州市").putExtra("ad", "西湖区").putExtra("areaId", "330106")
                .putExtra("longitude", "120.1350").putExtra("latitude", "30.2790").putExtra("address", "文三路90号"));
        pickPhotos(place, place.findViewById(R.id.photo), 2);
        confirm(place);
        // The project name is checked here even though every other field is already filled.
        assertEquals("请先填写项目名称", ShadowToast.getTextOfLatestToast());
        ((EditText) place.findViewById(R.id.project_name)).setText("地下室堵漏");
        confirm(place);
        Await.until(place::isFinishing);
        Map<String, Object> order = server.records("old_order").get(0);
        assertEquals("whole", order.get("orderType"));
        assertEquals("自选品牌", order.get("orderQuality"));
        assertEquals("n", order.get("whole"));
        assertEquals("y", order.get("isInvoice"));
        assertEquals(0.5, (Double) order.get("orderArea"), 0.001);
    }

    @Test
    public void workerBidsOnNearbyOrderAfterBuyingTheRight() throws IOException {
        // The order belongs to the owner; logging in the worker afterwards makes the bids run as
        // the worker.
        int orderId = placedOrder();
        User worker = Session.login(server, "13811110002");
        user(worker).put("typeCode", "y");
        PickActivity pick = Screens.start(new Intent(Screens.app(), PickActivity.class).putExtra("cityId", "330100"));
        ListView list = pick.findViewById(R.id.listView);
        // The adapter stays null until the first load, so both conditions are polled.
        Await.until(() -> list.getAdapter() != null && rows(list) == 1);
        list.performItemClick(null, 0, 0);
        PickInfoNewActivity info = Screens.next();
        // Waits for the loaded detail text before reading it.
        Await.until(() -> Screens.texts(info).contains("FS"));
        String shown = Screens.texts(info);
        assertTrue(shown, shown.contains("阳光小区屋面翻新") && shown.contains("文三路90号"));

        info.findViewById(R.id.location).performClick();
        CheckLocationActivity where = Screens.next();
        assertTrue(Screens.texts(where).contains("文三路90号"));
        where.findViewById(R.id.terminus).performClick();
        RouteNaviActivity route = Screens.next();
        // The route's end is shown as latitude, then longitude, with trailing zeros dropped:
        // 30.2790 becomes 30.279.
        assertTrue(Screens.texts(route), Screens.texts(route).contains("终点：30.279, 120.135"));

        ((EditText) info.findViewById(R.id.guess_day)).setText("5");
        ((EditText) info.findViewById(R.id.day_price)).setText("380");
        ViewGroup images = info.findViewById(R.id.imageGroup);
        // The first child of the image group holds the picker button for the case pictures.
        pickPhotos(info, images.getChildAt(0).findViewById(R.id.img), 2);
        info.findViewById(R.id.confirm).performClick();
        // Verified but without a take right, the worker gets the purchase prompt and no bid is
        // stored.
        dialogText("您没有接单权限，请速去购买");

        giveRight(worker, "take");
        info.findViewById(R.id.confirm).performClick();
        Await.until(info::isFinishing);
        Map<String, Object> bid = server.records("old_bid").get(0);
        assertEquals(String.valueOf(orderId), String.valueOf(bid.get("orderId")));
        // The bid's totalPrice is the typed day price kept as text, and a new bid is stored in the
        // state "haswait".
        assertEquals("380", bid.get("totalPrice"));
        assertEquals("haswait", bid.get("state"));
    }

    @Test
    public void itemisedBidCarriesBudgetItemsToTheOwner() throws IOException {
        // An "indiv" order makes the bid screen require itemised budget lines.
        int orderId = placedOrder("indiv");
        User worker = Session.login(server, "13811110013");
        user(worker).put("typeCode", "y");
        giveRight(worker, "take");
        PickInfoNewActivity info = Screens.start(new Intent(Screens.app(), PickInfoNewActivity.class)
                .putExtra("from", "nearBy").putExtra("id", orderId));
        Await.until(() -> Screens.texts(info).contains("阳光小区屋面翻新"));
        ((EditText) info.findViewById(R.id.guess_day)).setText("6");
        info.findViewById(R.id.confirm).performClick();
        // For this order type the budget is checked before the price and pictures.
        assertEquals("请先编辑单位预算内容", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.unit_budget_layout).performClick();
        PickInfoNewNextActivity items = Screens.next();
        // Adds a second line below the one already there; confirming with that line empty is
        // refused.
        items.findViewById(R.id.add_layout).performClick();
        LinearLayout rowsLayout = items.findViewById(R.id.item_layout);
        ((EditText) rowsLayout.getChildAt(0).findViewById(R.id.edit1)).setText("卷材防水层");
        ((EditText) rowsLayout.getChildAt(0).findViewById(R.id.edit2)).setText("45");
        items.findViewById(R.id.confirm).performClick();
        assertEquals("预算名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) rowsLayout.getChildAt(1).findViewById(R.id.edit1)).setText("保护层");
        ((EditText) rowsLayout.getChildAt(1).findViewById(R.id.edit2)).setText("12.5");
        items.findViewById(R.id.confirm).performClick();
        Await.until(items::isFinishing);
        shadowOf(info).receiveResult(items.getIntent(), shadowOf(items).getResultCode(), shadowOf(items).getResultIntent());
        ViewGroup images = info.findViewById(R.id.imageGroup);
        pickPhotos(info, images.getChildAt(0).findViewById(R.id.img), 2);
        info.findViewById(R.id.confirm).performClick();
        Await.until(info::isFinishing);
        Map<String, Object> bid = server.records("old_bid").get(0);
        // Item names are joined with a comma, and the total is their sum as text: 45 + 12.5 =
        // 57.5.
        assertEquals("卷材防水层,保护层", bid.get("explain"));
        assertEquals("57.5", bid.get("totalPrice"));

        // the owner opens the bid and sees its items
        Session.login(server, "13811110009");
        OrderDetailActivity detail = Screens.start(new Intent(Screens.app(), OrderDetailActivity.class)
                .putExtra("orderId", orderId).putExtra("orderState", "待接单"));
        ListView bids = detail.findViewById(R.id.listView);
        Await.until(() -> rows(bids) == 1);
        // The bid's row is built on its own; tapping its header expands the items, and the wait
        // covers that change.
        View row = bids.getAdapter().getView(1, null, bids);
        row.findViewById(R.id.head_layout).performClick();
        Await.until(() -> row.findViewById(R.id.detail_layout).getVisibility() == View.VISIBLE);
        String shown = texts(row);
        assertTrue(shown, shown.contains("保护层") && shown.contains("12.5元") && shown.contains("57.5元"));
    }

    @Test
    public void acceptOneSubItemOfAnOldOrder() {
        User worker = Session.login(server, "13811110003");
        UserCache.putType("work");
        Screens.start(com.garvorix.fangshui.control.main.MainActivity.class);
        // Opens order 1 from the server's seeded data, which lists two sub-items.
        PickInfoActivity info = Screens.start(new Intent(Screens.app(), PickInfoActivity.class).putExtra("id", 1));
        LinearLayout items = info.findViewById(R.id.listView);
        Await.until(() -> items.getChildCount() == 2);
        assertTrue(Screens.texts(info).contains("滨江花园地下车库堵漏"));
        info.findViewById(R.id.pick).performClick();
        assertEquals("请选择一个分项", ShadowToast.getTextOfLatestToast());
        // The second sub-item is selected, and it is stored below as dateId 2.
        items.getChildAt(1).performClick();
        info.findViewById(R.id.pick).performClick();
        dialogText("还未实名认证，是否去认证？");
        user(worker).put("typeCode", "y");
        info.findViewById(R.id.pick).performClick();
        // This prompt's wording differs from the bid screen's, so the exact text is matched.
        dialogText("您没有接单权限了，请速去购买");
        giveRight(worker, "take");
        info.findViewById(R.id.pick).performClick();
        Await.until(info::isFinishing);
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> taken = server.records("accept_record").get(0);
        assertEquals("2", String.valueOf(taken.get("dateId")));

        // the worker's view of the order lists the sub-item taken
        JobOrderDetailActivity mine = Screens.start(new Intent(Screens.app(), JobOrderDetailActivity.class).putExtra("projectId", 1));
        ListView subItems = mine.findViewById(R.id.listView);
        Await.until(() -> rows(subItems) == 1);
        assertTrue(texts(subItems.getAdapter().getView(0, null, subItems)).contains("涂料工"));
    }

    @Test
    public void ownerAcceptsBidAndFinishesWorkerWithdrawsBid() {
        int orderId = placedOrder();
        // Each bid logs in its own worker, so the second worker stays logged in for the taking
        // screen below.
        bid(orderId, "13811110004");
        bid(orderId, "13811110005");
        // the worker of the second bid withdraws it from the taking screen
        JobOrderTakingActivity taking = Screens.start(new Intent(Screens.app(), JobOrderTakingActivity.class)
                .putExtra("orderId", orderId).putExtra("orderState", "已投标").putExtra("orderDetailId", 2));
        Await.until(() -> Screens.texts(taking).contains("阳光小区屋面翻新"));
        taking.findViewById(R.id.confirm).performClick();
        Await.until(taking::isFinishing);
        // Withdrawing leaves only the first worker's bid.
        assertEquals(1, server.records("old_bid").size());

        Session.login(server, "13811110009");
        UserCache.putType("user");
        com.garvorix.fangshui.control.main.MainActivity main = Screens.start(com.garvorix.fangshui.control.main.MainActivity.class);
        main.findViewById(R.id.order_rb).performClick();
        Screens.settle(500);
        // TakeFragment is nested in a fragment of the main screen, which this file's fragment
        // helper searches.
        TakeFragment take = fragment(main, TakeFragment.class);
        ListView waiting = take.getView().findViewById(R.id.listView);
        Await.until(() -> rows(waiting) == 1);
        waiting.performItemClick(null, 0, 0);
        OrderDetailActivity detail = Screens.next();
        ListView bids = detail.findViewById(R.id.listView);
        Await.until(() -> rows(bids) == 1);
        View row = bids.getAdapter().getView(1, null, bids);
        assertTrue(texts(row).contains("13811110004"));
        row.findViewById(R.id.head_layout).performClick();
        Await.until(() -> row.findViewById(R.id.detail_layout).getVisibility() == View.VISIBLE);
        // The five days come from the bid helper.
        assertTrue(texts(row).contains("5天"));
        row.findViewById(R.id.accept).performClick();
        Await.until(detail::isFinishing);
        assertEquals("已同意订单", ShadowToast.getTextOfLatestToast());
        assertEquals("finish", server.records("old_bid").get(0).get("state"));
        // Accepting a bid marks the bid "finish" and moves the order to "haswait".
        assertEquals("haswait", server.records("old_order").get(0).get("state"));

        TookFragment took = fragment(main, TookFragment.class);
        // The taken list was built before the acceptance, so it is reloaded by hand.
        took.initData();
        ListView taken = took.getView().findViewById(R.id.listView);
        Await.until(() -> rows(taken) == 1);
        taken.getAdapter().getView(0, null, taken).findViewById(R.id.confirm_left).performClick();
        dialogText("是否确认竣工结单").findViewById(R.id.confirm).performClick();
        Await.until(() -> "订单完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("finish", server.records("old_order").get(0).get("state"));
        // Finishing marks the order "finish" and the bid "complete", in the reverse of the words
        // used when accepting.
        assertEquals("complete", server.records("old_bid").get(0).get("state"));

        // the done tab offers rating the order's workers
        main.findViewById(R.id.done).performClick();
        Screens.settle(500);
        ListView done = fragment(main, DoneFragment.class).getView().findViewById(R.id.listView);
        Await.until(() -> rows(done) == 1);
        TextView rate = done.getAdapter().getView(0, null, done).findViewById(R.id.confirm_right);
        assertEquals("评价", rate.getText().toString());
        rate.performClick();
        Intent next = nextIntent();
        assertEquals(NewEvaluationActivity.class.getName(), next.getComponent().getClassName());
        // The rating screen gets the order id as an int extra.
        assertEquals(orderId, next.getIntExtra("orderId", -1));
    }

    @Test
    public void ownerRatesTheWorkersOfAFinishedOrder() {
        int orderId = placedOrder();
        bid(orderId, "13811110006");
        Session.login(server, "13811110009");
        Map<String, Object> bid = server.records("old_bid").get(0);
        // The acceptance and finishing go through OrderBo directly, skipping the screens tested
        // elsewhere.
        assertTrue(Session.call(l -> OrderBo.userAcceptRefuse(String.valueOf(bid.get("id")), "finish", l)).isSuccess());
        assertTrue(Session.call(l -> OrderBo.finishOrder(String.valueOf(orderId), "complete", l)).isSuccess());

        NewEvaluationActivity rate = Screens.start(new Intent(Screens.app(), NewEvaluationActivity.class).putExtra("orderId", orderId));
        LinearLayout people = rate.findViewById(R.id.data_layout);
        Await.until(() -> people.getChildCount() == 1);
        assertTrue(Screens.texts(rate).contains("13811110006"));
        rate.findViewById(R.id.confirm).performClick();
        // Both rating and remark are required, checked in that order.
        assertEquals("您还未进行评分", ShadowToast.getTextOfLatestToast());
        ((android.widget.RatingBar) people.getChildAt(0).findViewById(R.id.startview)).setRating(4);
        rate.findViewById(R.id.confirm).performClick();
        assertEquals("评价内容不得为空", ShadowToast.getTextOfLatestToast());
        ((EditText) people.getChildAt(0).findViewById(R.id.text)).setText("施工认真,按时完工");
        rate.findViewById(R.id.confirm).performClick();
        Await.until(rate::isFinishing);
        Map<String, Object> eval = server.records("old_eval").get(0);
        // The rating bar's 4 is stored as the integer 4.
        assertEquals(4, eval.get("evalNumber"));
        // The half-width comma typed here is stored as a full-width one.
        assertEquals("施工认真，按时完工", eval.get("remarks"));
        assertEquals("y", server.records("old_order").get(0).get("isEval"));

        // the single-worker rating screen: three ratings and a remark
        String workerId = String.valueOf(bid.get("userId")).replace(".0", "");
        EvaluationActivity one = Screens.start(new Intent(Screens.app(), EvaluationActivity.class)
                .putExtra("orderId", String.valueOf(orderId)).putExtra("userId", workerId));
        // 1900.00 is the bid's five days times its 380 per day.
        Await.until(() -> Screens.texts(one).contains("¥1900.00"));
        assertTrue(Screens.texts(one).contains("¥380/天"));
        ((android.widget.RatingBar) one.findViewById(R.id.ratingbar)).setRating(5);
        ((android.widget.RatingBar) one.findViewById(R.id.ratingbar2)).setRating(4);
        ((android.widget.RatingBar) one.findViewById(R.id.ratingbar3)).setRating(5);
        ((EditText) one.findViewById(R.id.remarks)).setText("专业");
        one.findViewById(R.id.confirm).performClick();
        Await.until(one::isFinishing);
        Map<String, Object> three = server.records("old_eval").get(1);
        // Only the second bar is set to 4, so "major" holds that bar's value.
        assertEquals("4", three.get("major"));
        assertEquals(workerId, three.get("userId"));
    }

    @Test
    public void centresAndSearchFindByName() throws IOException {
        Session.login(server, "13811110007");
        com.garvorix.fangshui.control.center.OperationCenterActivity ops = Screens.start(com.garvorix.fangshui.control.center.OperationCenterActivity.class);
        ListView opList = ops.findViewById(R.id.listView);
        // The operation centre lists two entries; the first one's call and share buttons are
        // checked.
        Await.until(() -> rows(opList) == 2);
        opList.getAdapter().getView(0, null, opList).findViewById(R.id.callbtn).performClick();
        assertEquals("tel:021-66660002", shadowOf(ops).getNextStartedActivity().getDataString());
        opList.getAdapter().getView(0, null, opList).findViewById(R.id.share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        com.garvorix.fangshui.control.center.FileCenterActivity files = Screens.start(com.garvorix.fangshui.control.center.FileCenterActivity.class);
        ListView groups = files.findViewById(R.id.listView);
        Await.until(() -> rows(groups) == 2);
        files.findViewById(R.id.search).performClick();
        // An empty search is refused before any request.
        assertEquals("请输入文件名称搜索", ShadowToast.getTextOfLatestToast());
        ((EditText) files.findViewById(R.id.content)).setText("合同");
        files.findViewById(R.id.search).performClick();
        Await.until(() -> rows(groups) == 1);
        View contract = groups.getAdapter().getView(0, null, groups);
        assertTrue(texts(contract).contains("防水工程合同范本"));
        byte[] doc = "合同正文".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // The file is put on the server at the address the contract's download uses.
        upload("http://api.service.example/oss/file/contract.doc", doc);
        // FileProvider keeps the folders of the first test that used it, in another data folder.
        ((Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        contract.findViewById(R.id.download).performClick();
        // Downloading starts a chooser whose EXTRA_INTENT holds the view Intent for the saved
        // file.
        Intent open = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().getPath().endsWith("/download/防水工程合同范本"));
        // The saved file is named after the document, under filesDir/download, and holds exactly
        // the uploaded bytes.
        assertTrue(java.util.Arrays.equals(doc, java.nio.file.Files.readAllBytes(
                new File(new File(Screens.app().getFilesDir(), "download"), "防水工程合同范本").toPath())));

        placedOrder();
        com.garvorix.fangshui.control.main.SearchActivity search = Screens.start(new Intent(Screens.app(),
                com.garvorix.fangshui.control.main.SearchActivity.class).putExtra("cityId", "330100"));
        ((EditText) search.findViewById(R.id.input)).setText("阳光");
        ListView found = search.findViewById(R.id.listview);
        Await.until(() -> rows(found) == 1);
        assertTrue(texts(found.getAdapter().getView(0, null, found)).contains("订单详情"));
        ((EditText) search.findViewById(R.id.input)).setText("陈师傅");
        // A worker's result row is told from an order's by its call text.
        Await.until(() -> rows(found) == 1 && texts(found.getAdapter().getView(0, null, found)).contains("拨打电话"));
        View worker = found.getAdapter().getView(0, null, found);
        assertEquals("陈师傅", ((TextView) worker.findViewById(R.id.title)).getText().toString());
        worker.findViewById(R.id.call).performClick();
        assertEquals("tel:13900002203", shadowOf(search).getNextStartedActivity().getDataString());
    }

    @Test
    public void rules_bidsAndAnswersFollowTheOrderState() {
        int orderId = placedOrder();
        bid(orderId, "13811110011");
        // The same worker's second bid on the order is refused with 40001.
        Result again = Session.call(l -> OrderBo.jobReceiptOrder(orderId, "400", "fangshui/order/e.jpg,fangshui/order/f.jpg", "simple", "4",
                "", "", "", "", "", "", l));
        assertEquals("40001", again.getRetCode());
        Object bidId = server.records("old_bid").get(0).get("id");
        // only the owner answers a bid or finishes the order
        assertEquals("40003", Session.call(l -> OrderBo.userAcceptRefuse(String.valueOf(bidId), "finish", l)).getRetCode());
        assertEquals("40003", Session.call(l -> OrderBo.finishOrder(String.valueOf(orderId), "complete", l)).getRetCode());
        Session.login(server, "13811110009");
        // The owner gets 40001 when finishing an order whose bid is not yet accepted.
        assertEquals("40001", Session.call(l -> OrderBo.finishOrder(String.valueOf(orderId), "complete", l)).getRetCode());
        assertTrue(Session.call(l -> OrderBo.userAcceptRefuse(String.valueOf(bidId), "finish", l)).isSuccess());
        // a taken order takes no more bids; an accepted bid can't be withdrawn
        Result late = Session.call(l -> OrderBo.jobReceiptOrder(orderId, "300", "fangshui/order/e.jpg,fangshui/order/f.jpg", "simple", "3",
                "", "", "", "", "", "", l));
        assertEquals("40001", late.getRetCode());
        Session.login(server, "13811110011");
        // Withdrawing an accepted bid is refused with 40001.
        assertEquals("40001", Session.call(l -> com.garvorix.fangshui.bo.UserBo.jobDeleteOrder(String.valueOf(bidId), l)).getRetCode());
        // The worker's finished list holds the one accepted order.
        assertEquals(1, Session.call(l -> OrderBo.jobOrderList("finish", 0, l)).getListObj(com.garvorix.fangshui.entity.OrderNew.class).size());
    }

    @Test
    public void rules_bidScreenChecksDaysPriceAndCases() {
        int orderId = placedOrder();
        Session.login(server, "13811110012");
        PickInfoNewActivity info = Screens.start(new Intent(Screens.app(), PickInfoNewActivity.class)
                .putExtra("from", "nearBy").putExtra("id", orderId));
        Await.until(() -> Screens.texts(info).contains("阳光小区屋面翻新"));
        info.findViewById(R.id.confirm).performClick();
        // The checks run in order: days present, then more than zero, then day price, then
        // pictures.
        assertEquals("请输入预计工期", ShadowToast.getTextOfLatestToast());
        ((EditText) info.findViewById(R.id.guess_day)).setText("0");
        info.findViewById(R.id.confirm).performClick();
        assertEquals("预计工期至少大于1天", ShadowToast.getTextOfLatestToast());
        ((EditText) info.findViewById(R.id.guess_day)).setText("3");
        info.findViewById(R.id.confirm).performClick();
        assertEquals("请先输入天工报酬", ShadowToast.getTextOfLatestToast());
        ((EditText) info.findViewById(R.id.day_price)).setText("12.345");
        // The field keeps at most two decimals by cutting: 12.345 becomes 12.34, not 12.35.
        assertEquals("12.34", ((EditText) info.findViewById(R.id.day_price)).getText().toString());
        info.findViewById(R.id.confirm).performClick();
        assertEquals("至少需要上传2张以上以往案例", ShadowToast.getTextOfLatestToast());
        // No refused check stored a bid.
        assertTrue(server.records("old_bid").isEmpty());
    }

    // ---- helpers ----

    /** A bid on the order by a new verified worker with the right to take orders. */
    private void bid(int orderId, String mobile) {
        // The worker stays logged in after the bid, which callers rely on.
        User worker = Session.login(server, mobile);
        user(worker).put("typeCode", "y");
        giveRight(worker, "take");
        // The bid offers 380 per day over 5 days; later tests read both numbers.
        Result r = Session.call(l -> OrderBo.jobReceiptOrder(orderId, "380", "fangshui/order/c.jpg,fangshui/order/d.jpg", "simple", "5",
                "", "", "", "", "", "", l));
        // The server's error message becomes the assertion message.
        assertTrue(r.getErrorMsg(), r.isSuccess());
    }

    private static <T> T fragment(androidx.fragment.app.FragmentActivity main, Class<T> type) {
        // Only fragments one level down, in each top fragment's child manager, are searched;
        // top-level fragments themselves are never matched.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment c : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(c)) {
                    return type.cast(c);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static List<com.amap.api.maps.model.Marker> markers(com.amap.api.maps.MapView map) {
        try {
            // getMarkers is looked up on the runtime class of the map object and opened with
            // setAccessible.
            java.lang.reflect.Method m = map.getMap().getClass().getDeclaredMethod("getMarkers");
            m.setAccessible(true);
            // The markers are copied into a new list, so a snapshot taken now is not changed by
            // later reloads of the map.
            return new java.util.ArrayList<>((List<com.amap.api.maps.model.Marker>) m.invoke(map.getMap()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap in the middle of the view. */
    private static void tap(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // A down and an up at the same point 50 ms apart make a tap; the 200 ms settle lets the
        // resulting dialog appear.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        Screens.settle(200);
    }

    /** Waits until the app starts a screen; answers its Intent without starting it. */
    private static Intent nextIntent() {
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the Intent it read; each read consumes that
        // Intent from the application's queue.
        Await.until(() -> (next[0] = shadowOf(Screens.app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The device's position: 文三路, 杭州市西湖区. */
    private static void deviceInHangzhou() {
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2790);
        fix.setLongitude(120.1350);
        // The fix carries the current time, and the GPS provider is enabled so the fix can be read
        // as the last known location.
        fix.setTime(System.currentTimeMillis());
        android.location.LocationManager gps = (android.location.LocationManager) Screens.app().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(gps).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
    }

    /** Puts a file into the server's file store, as the platform's staff do. */
    private static void upload(String url, byte[] bytes) throws IOException {
        // A plain POST of the raw bytes to the given address, which must answer 200.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(bytes);
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /**
     * Collects every TextView's text depth-first, one per line, so buttons and edit fields are
     * included too.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** An order placed by another owner through the order endpoint; answers its id. */
    private int placedOrder() {
        return placedOrder("simple");
    }

    private int placedOrder(String orderType) {
        User owner = Session.login(server, "13811110009");
        user(owner).put("typeCode", "y");
        giveRight(owner, "place");
        // Places the order through the order endpoint with fixed fields; orderType is the one
        // value callers choose.
        Result r = Session.call(l -> OrderBo.insertOrder("阳光小区屋面翻新", "浙江省杭州市西湖区", "屋顶渗水", "fangshui/order/a.jpg,fangshui/order/b.jpg",
                "屋面防水", "330000", "330100", "330106", "120.1350", "30.2790", orderType, "1", "2030-05-01", "120", "", "", "n", "",
                0, 0, "n", "n", l));
        assertTrue(r.getErrorMsg(), r.isSuccess());
        // The newest record is the order just placed; its address is overwritten so screens show
        // the street address the tests look for.
        Map<String, Object> order = server.records("old_order").get(server.records("old_order").size() - 1);
        order.put("address", "文三路90号");
        // The stored id may be any Number, and intValue covers both integer and double storage.
        return ((Number) order.get("id")).intValue();
    }

    private Map<String, Object> user(User u) {
        for (Map<String, Object> rec : server.records("user")) {
            // Ids are compared as text, with ".0" removed from the record's value so a
            // double-stored id matches.
            if (String.valueOf(u.getId()).equals(String.valueOf(rec.get("id")).replace(".0", ""))) {
                return rec;
            }
        }
        throw new AssertionError("no user " + u.getId());
    }

    /** A paid right, as the payment provider's report would leave it. */
    private void giveRight(User u, String type) {
        // An order_right record for the user with the type "place" or "take" and payState "y"
        // grants that right.
        Map<String, Object> right = new LinkedHashMap<>();
        right.put("userId", user(u).get("id"));
        right.put("type", type);
        right.put("payState", "y");
        server.records("order_right").add(right);
    }

    /** Taps the entry of the screen's open picker popup (its field popField) with this text. */
    private static void choose(Activity screen, String popField, String entry) throws ReflectiveOperationException {
        // getDeclaredField looks only at the screen's own class, so the popup must be declared
        // there.
        java.lang.reflect.Field f = screen.getClass().getDeclaredField(popField);
        f.setAccessible(true);
        android.widget.PopupWindow pop = (android.widget.PopupWindow) f.get(screen);
        assertTrue(pop.isShowing());
        // The entry is found by the start of its text inside the popup's content.
        Screens.textStartingWith(pop.getContentView(), entry).performClick();
        Screens.settle(200);
    }

    /** Taps the confirm button a little after the last tap (the screen drops taps within a second). */
    private static void confirm(Activity screen) {
        Screens.settle(1100);
        screen.findViewById(R.id.confirm).performClick();
    }

    /** Waits until a confirm dialog asks this; answers that dialog. */
    private static Dialog dialogText(String expected) {
        // The one-slot array lets the polling lambda hand back the dialog it matched.
        Dialog[] found = new Dialog[1];
        Await.until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView content = d.findViewById(R.id.content);
                // Only a showing dialog whose content view has exactly this text matches, so
                // earlier prompts that are still listed are skipped.
                if (content != null && d.isShowing() && content.getText().toString().equals(expected)) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Puts n pictures on the device, picks them through the button's picker and waits for the uploads. */
    private void pickPhotos(Activity form, View button, int n) throws IOException {
        for (int i = 0; i < n; i++) {
            // Files are named case0.jpg, case1.jpg and so on in public Pictures; each call writes
            // over the last call's files.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "case" + i + ".jpg");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // A 40 by 30 bitmap saved as JPEG is enough to be a picture the picker can list.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        button.performClick();
        Activity photos = Screens.next();
        ListView list = Screens.first(photos.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < n; i++) {
            // Selects the first n entries of the picker's list.
            list.performItemClick(null, i, i);
        }
        // The confirm button's text starts with the count of selected pictures, such as "确定(2/"
        // after two picks.
        Screens.textStartingWith(photos.getWindow().getDecorView(), "确定(" + n + "/").performClick();
        Await.until(photos::isFinishing);
        // The picker's result goes back to the form by hand, and the 2 s settle then leaves time
        // for the uploads.
        shadowOf(form).receiveResult(photos.getIntent(), shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        Screens.settle(2000);
    }
}
