/*
 * Drives the shop screens end to end under Robolectric against a stub backend, checking both what
 * the screens show and what lands in the backend's record tables. Each test gets a fresh server
 * and a logged-in user in setUp, starts screens through Screens, and waits for asynchronous loads
 * with Await. It follows each tap into the next started activity with next(), which also records
 * that activity so tearDown can unregister it from EventBus. Where no app screen can move an order
 * forward, tests seed orders through ShopBo calls and then edit the returned record maps in place.
 */
package com.garvorix.fangshui.control.shop;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvorix.fangshui.Await;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.Screens;
import com.garvorix.fangshui.Session;
import com.garvorix.fangshui.bo.ShopBo;
import com.garvorix.fangshui.entity.AddOrderEntity;
import com.garvorix.fangshui.entity.AddressEntity;
import com.garvorix.fangshui.control.address.AddressJobsTest;
import com.garvorix.fangshui.control.address.AddressManagerActivity;
import com.garvorix.fangshui.control.shortcut.RepairPayActivity;
import com.garvorix.fangshui.control.v4.MainActivity;
import com.manggeek.android.geek.http.Result;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer;
import stubserver.Store;

import static com.garvorix.fangshui.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Shop: goods, cart, checkout, goods orders, after-sales. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class MallJobsTest {

    /**
     * Replaced in every setUp; records(table) returns maps the tests both read and write, and
     * later reads of the same map (num going from 2 to 3) show the server changes those maps in
     * place.
     */
    private BackendServer server;

    /** Screens this test opened: none stays subscribed to EventBus after it. */
    private final List<Activity> opened = new ArrayList<>();

    /**
     * Runs before each test, so no cart line, address or order carries over between tests; login
     * is given this new server, so it must follow fresh.
     */
    @Before
    public void setUp() {
        server = Session.fresh();
        Session.login(server, "13800003600");
    }

    @After
    public void tearDown() {
        // Activities that subscribed during a test would otherwise stay registered on the default
        // EventBus and receive events posted by later tests; the isRegistered check skips screens
        // that never subscribed.
        for (Activity a : opened) {
            if (EventBus.getDefault().isRegistered(a)) {
                EventBus.getDefault().unregister(a);
            }
        }
    }

    @Test
    public void goodsGridDetailAndReviews() {
        // Child 3 of the bottom option group is the Shop tab; the goods grid loads asynchronously,
        // so the test waits for one known name before checking a second.
        MainActivity main = keep(Screens.start(MainActivity.class));
        RadioGroup option = main.findViewById(R.id.option);
        ((RadioButton) option.getChildAt(3)).performClick();
        Await.until(() -> Screens.texts(main).contains("聚氨酯防水涂料 20kg"));
        assertTrue(Screens.texts(main).contains("SBS改性沥青防水卷材 4mm"));

        // row() climbs from the matching text to its RecyclerView item, so the click reaches the
        // item's own listener rather than an inner TextView.
        row(main, "聚氨酯防水涂料 20kg").performClick();
        GoodsDetailActivity detail = next();
        Await.until(() -> Screens.texts(detail).contains("已售126件"));
        assertTrue(Screens.texts(detail).contains("¥420.00"));
        assertTrue(Screens.texts(detail).contains("涂刷顺滑"));
        assertTrue(Screens.texts(detail).contains("JS聚合物水泥基防水涂料 18kg"));

        // tv_has_comment opens the full review list, where the review's whole text and its author
        // appear.
        detail.findViewById(R.id.tv_has_comment).performClick();
        GoodsCommentActivity comments = next();
        Await.until(() -> Screens.texts(comments).contains("涂刷顺滑，厨房卫生间做完闭水试验不漏"));
        assertTrue(Screens.texts(comments).contains("李先生"));
    }

    @Test
    public void cartAddsEditsAndDeletes() {
        GoodsDetailActivity detail = goods("聚氨酯防水涂料 20kg");
        detail.findViewById(R.id.tv_cart).performClick();
        // The spec sheet is a Dialog, so its views are searched through the dialog window's decor
        // view, not the activity's.
        Dialog spec = ShadowDialog.getLatestDialog();
        Await.until(() -> find(spec.getWindow().getDecorView(), "单组份 20kg") != null);
        rowOf(find(spec.getWindow().getDecorView(), "单组份 20kg")).performClick();
        // One tap on tv_add brings the count to 2, which the detail screen's spec summary shows
        // before anything is sent to the server.
        spec.findViewById(R.id.tv_add).performClick();
        assertEquals("已选: 单组份 20kg,2件", ((TextView) detail.findViewById(R.id.tv_spec)).getText().toString());
        spec.findViewById(R.id.tv_cart).performClick();
        Await.until(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first cart record holds SKU 101 with num 2; this map is kept and read again after
        // the cart screen changes the quantity.
        Map<String, Object> row = server.records("cart").get(0);
        assertEquals("101", row.get("goodsSkuId"));
        assertEquals(2, ((Number) row.get("num")).intValue());

        detail.findViewById(R.id.goods_detail_top_cart1).performClick();
        CartActivity cart = next();
        Await.until(() -> Screens.texts(cart).contains("规格:单组份 20kg"));
        View line = row(cart, "聚氨酯防水涂料 20kg");
        line.findViewById(R.id.tv_add).performClick();
        Await.until(() -> text(row(cart, "聚氨酯防水涂料 20kg"), R.id.tv_num).equals("3"));
        // The same map object now reads 3, so the server updated the existing cart record instead
        // of adding another.
        assertEquals(3, ((Number) row.get("num")).intValue());
        cart.findViewById(R.id.iv_all).performClick();
        // With all lines selected, 1104.00 is 3 pieces at 368.00 each.
        assertEquals("1104.00", text(cart.findViewById(R.id.ll_buy), R.id.tv_price));

        cart.findViewById(R.id.tv_edit).performClick();
        cart.findViewById(R.id.tv_delete).performClick();
        // Delete waits for the TitleDialog's confirm; afterwards the list shows its empty
        // placeholder and the cart table is empty.
        confirm();
        Await.until(() -> Screens.texts(cart).contains("暂无数据"));
        assertTrue(server.records("cart").isEmpty());
    }

    @Test
    public void buyNowWithNewAddressThenPayLeavesOrderUnpaid() {
        GoodsDetailActivity detail = goods("聚氨酯防水涂料 20kg");
        detail.findViewById(R.id.tv_buy).performClick();
        Dialog spec = ShadowDialog.getLatestDialog();
        Await.until(() -> find(spec.getWindow().getDecorView(), "单组份 20kg") != null);
        rowOf(find(spec.getWindow().getDecorView(), "单组份 20kg")).performClick();
        spec.findViewById(R.id.tv_add).performClick();
        spec.findViewById(R.id.tv_buy).performClick();
        ConfirmOrderActivity confirm = next();
        // tv_total_price stays empty until the confirm screen's order data arrives, so this wait
        // guards every later read of it.
        Await.until(() -> !text(confirm.getWindow().getDecorView(), R.id.tv_total_price).isEmpty());
        assertTrue(Screens.texts(confirm).contains("共2件商品"));

        // With no address yet, rl_no_address opens the address form; fill saves it and the confirm
        // screen shows it on return.
        confirm.findViewById(R.id.rl_no_address).performClick();
        AddressJobsTest.fill(next(), "王芳", "13900003801", "浙江省", "杭州市", "西湖区", "文三路90号", false);
        Await.until(() -> Screens.texts(confirm).contains("浙江省杭州市西湖区文三路90号"));
        // 736.00 is 2 × 368.00 with a ¥0.00 fare, and 40kg is 2 × 20kg for the chosen spec.
        assertEquals("736.00", text(confirm.getWindow().getDecorView(), R.id.tv_total_price));
        assertEquals("40kg", text(confirm.getWindow().getDecorView(), R.id.tv_weight));
        assertEquals("¥0.00", text(confirm.getWindow().getDecorView(), R.id.tv_fare));
        ((TextView) confirm.findViewById(R.id.tv_mark)).setText("工作日送货");
        // The mall_order record already exists once the payment screen opens, unpaid and carrying
        // the typed remark.
        confirm.findViewById(R.id.tv_pay).performClick();

        RepairPayActivity pay = next();
        assertTrue(Screens.texts(pay).contains("确认支付¥736.00"));
        Map<String, Object> order = server.records("mall_order").get(0);
        assertEquals("unpaid", order.get("state"));
        assertEquals("工作日送货", order.get("remark"));
        // Choosing Alipay and tapping pay ends in the 支付取消 toast here; the order stays unpaid
        // while a pay_order record with the same total is written.
        pay.findViewById(R.id.alipay_layout).performClick();
        pay.findViewById(R.id.pay_layout).performClick();
        Await.until(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("unpaid", order.get("state"));
        assertEquals("736.00", server.records("pay_order").get(0).get("totalPrice"));

        // Backing out of payment asks for confirmation, then opens the order list on page 1, where
        // the new order shows as 待付款.
        pay.onBackPressed();
        confirm();
        OrderListActivity orders = next();
        Await.until(() -> find(tab(orders, 1), "合计：¥736.00") != null);
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("待付款", text(rowOf(find(tab(orders, 1), "合计：¥736.00")), R.id.tv_state));
    }

    @Test
    public void shippedOrderLogisticsReceiptReviewAndDelete() {
        // Two orders share one address: SKU 101 × 1 stays unpaid, and SKU 201 × 2 is marked
        // shipped by ship().
        String address = newAddress();
        order("101", "1", address);
        Map<String, Object> shipped = order("201", "2", address);
        ship(shipped);

        MainActivity main = mine();
        // tv_num3 counts shipped orders and tv_num1 unpaid ones, one each here.
        Await.until(() -> "1".equals(text(main.getWindow().getDecorView(), R.id.tv_num3)));
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.tv_num1));
        main.findViewById(R.id.rl_state3).performClick();
        OrderListActivity orders = next();
        Await.until(() -> find(tab(orders, 3), "合计：¥105.00") != null);
        // The unpaid 383.00 order must not appear in tab 3, which lists shipped orders.
        assertEquals(null, find(tab(orders, 3), "合计：¥383.00"));
        rowOf(find(tab(orders, 3), "合计：¥105.00")).performClick();

        GoodsOrderDetailActivity detail = next();
        Await.until(() -> Screens.texts(detail).contains("待收货"));
        // On a shipped order tv_option1 opens logistics and tv_option2 confirms receipt; after
        // receipt the same tv_option1 becomes the review action.
        detail.findViewById(R.id.tv_option1).performClick();
        assertTrue(Screens.texts(next()).contains("物流单号：SF1000003640"));
        detail.findViewById(R.id.tv_option2).performClick();
        confirm();
        Await.until(() -> Screens.texts(detail).contains("待评价"));
        // Confirming receipt sets the record state to hassend while the screen shows 待评价.
        assertEquals("hassend", shipped.get("state"));

        detail.findViewById(R.id.tv_option1).performClick();
        OrderCommentActivity review = next();
        Await.until(() -> find(review.getWindow().getDecorView(), "SBS改性沥青防水卷材 4mm") != null);
        ((TextView) review.findViewById(R.id.et_comment)).setText("卷材厚实，搭接好施工");
        review.findViewById(R.id.tv_publish).performClick();
        confirm();
        Await.until(review::isFinishing);
        // The new review is expected at index 1, after a comment record that is already in the
        // table.
        assertEquals("卷材厚实，搭接好施工", server.records("mall_goods_comment").get(1).get("content"));
        // Returning to the detail screen refreshes it; a reviewed order shows 已完成, and tv_option1
        // then deletes it.
        AddressJobsTest.back(detail);
        Await.until(() -> Screens.texts(detail).contains("已完成"));

        detail.findViewById(R.id.tv_option1).performClick();
        confirm();
        Await.until(detail::isFinishing);
        // After deletion only the unpaid order made at the start of the test remains, with its
        // single detail line.
        assertEquals(1, server.records("mall_order").size());
        assertEquals(1, server.records("mall_order_detail").size());
    }

    @Test
    public void afterSalesAppliedRefusedAndReapplied() {
        // A one-piece SKU 301 order is shipped by hand and then received through ShopBo, which
        // lets after-sales be applied from its detail screen.
        Map<String, Object> order = order("301", "1", newAddress());
        ship(order);
        assertTrue(Session.call(l -> ShopBo.confirmOrder(Store.text(order.get("id")), l)).isSuccess());

        MainActivity main = mine();
        // ll_order opens the list on tab 0, where the received order is found by its 待评价 label.
        main.findViewById(R.id.ll_order).performClick();
        OrderListActivity orders = next();
        Await.until(() -> find(tab(orders, 0), "待评价") != null);
        rowOf(find(tab(orders, 0), "待评价")).performClick();
        GoodsOrderDetailActivity detail = next();
        Await.until(() -> Screens.texts(detail).contains("申请售后"));
        find(detail.getWindow().getDecorView(), "申请售后").performClick();
        apply("桶身破损漏液");
        // The after-sales request is stored on the order's detail line, not on the order: its
        // state and refuseReson carry the request and the reason.
        Map<String, Object> line = server.records("mall_order_detail").get(0);
        assertEquals("applyrefund", line.get("state"));
        assertEquals("桶身破损漏液", line.get("refuseReson"));

        line.put("state", "refuserefund"); // the shop refuses, which no screen of the app does
        // rl_state4 opens the after-sales list, which shows the refusal set directly on the
        // record.
        main.findViewById(R.id.rl_state4).performClick();
        OrderServiceListActivity services = next();
        Await.until(() -> Screens.texts(services).contains("售后被拒绝"));
        find(services.getWindow().getDecorView(), "已拒绝，重新申请").performClick();
        apply("桶身破损漏液，附照片");
        // Reapplying rewrites the same detail line: state returns to applyrefund and the reason is
        // replaced.
        assertEquals("applyrefund", line.get("state"));
        assertEquals("桶身破损漏液，附照片", line.get("refuseReson"));
        AddressJobsTest.back(services);
        Await.until(() -> Screens.texts(services).contains("正在售后中"));
    }

    @Test
    public void cartCheckoutTakesDefaultAddressChargesFareAndEmptiesCart() {
        // This address is saved with the default flag, so the confirm screen fills it in without a
        // tap.
        newAddress();
        // Cart lines are seeded through ShopBo, 3 of SKU 201 and 1 of SKU 301.
        assertTrue(Session.call(l -> ShopBo.addCart("201", "", "3", l)).isSuccess());
        assertTrue(Session.call(l -> ShopBo.addCart("301", "", "1", l)).isSuccess());
        CartActivity cart = keep(Screens.start(CartActivity.class));
        Await.until(() -> Screens.texts(cart).contains("规格:II型 18kg"));
        cart.findViewById(R.id.tv_buy).performClick();
        // Checking out with no line selected is refused with a toast and opens nothing.
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
        row(cart, "SBS改性沥青防水卷材 4mm").findViewById(R.id.iv_state).performClick();
        // Only the SBS line is selected: 135.00 is 3 pieces at 45.00.
        assertEquals("135.00", text(cart.findViewById(R.id.ll_buy), R.id.tv_price));
        cart.findViewById(R.id.tv_buy).performClick();

        ConfirmOrderActivity confirm = next();
        Await.until(() -> Screens.texts(confirm).contains("浙江省杭州市西湖区文三路90号"));
        assertEquals("¥135.00", text(confirm.getWindow().getDecorView(), R.id.tv_goods_total_price));
        // Here a ¥15.00 fare applies, so the total is 135.00 + 15.00 = 150.00, for 13.5kg, or
        // 4.5kg per piece.
        assertEquals("¥15.00", text(confirm.getWindow().getDecorView(), R.id.tv_fare));
        assertEquals("150.00", text(confirm.getWindow().getDecorView(), R.id.tv_total_price));
        assertEquals("13.5kg", text(confirm.getWindow().getDecorView(), R.id.tv_weight));
        // A second address, saved with "n" while the confirm screen is open, appears only when
        // picked from the address list.
        Session.call(l -> ShopBo.saveAddress(null, "王强", "13900003802", "科技园路1号", "440000", "440300", "440305", "n", l));
        confirm.findViewById(R.id.ll_has_address).performClick();
        AddressManagerActivity select = next();
        Await.until(() -> Screens.texts(select).contains("王强"));
        row(select, "王强").performClick();
        Await.until(() -> Screens.texts(confirm).contains("广东省深圳市南山区科技园路1号"));
        // Only the selected line leaves the cart, so SKU 301 remains; the order takes the picked
        // contact and that line's quantity of 3.
        confirm.findViewById(R.id.tv_pay).performClick();
        assertTrue(Screens.texts(next()).contains("确认支付¥150.00"));
        List<Map<String, Object>> left = server.records("cart");
        assertEquals(1, left.size());
        assertEquals("301", left.get(0).get("goodsSkuId"));
        assertEquals("150.00", server.records("mall_order").get(0).get("totalPrice"));
        assertEquals("王强", server.records("mall_order").get(0).get("contactName"));
        assertEquals(3, ((Number) server.records("mall_order_detail").get(0).get("goodsNumber")).intValue());
    }

    @Test
    public void checkoutScreensRefuseWithoutSpecOrAddress() {
        GoodsDetailActivity detail = goods("聚氨酯防水涂料 20kg");
        detail.findViewById(R.id.tv_buy).performClick();
        Dialog spec = ShadowDialog.getLatestDialog();
        spec.findViewById(R.id.tv_cart).performClick();
        // Both buttons of the spec sheet refuse with a toast while no spec is picked, and no cart
        // record is written.
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
        spec.findViewById(R.id.tv_buy).performClick();
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
        assertTrue(server.records("cart").isEmpty());

        Await.until(() -> find(spec.getWindow().getDecorView(), "单组份 20kg") != null);
        rowOf(find(spec.getWindow().getDecorView(), "单组份 20kg")).performClick();
        // Buying right after picking the spec, with no tap on tv_add, orders one piece.
        spec.findViewById(R.id.tv_buy).performClick();
        ConfirmOrderActivity confirm = next();
        Await.until(() -> !text(confirm.getWindow().getDecorView(), R.id.tv_total_price).isEmpty());
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.rl_no_address).getVisibility());
        // The total shows even without an address: 383.00 for one piece.
        assertEquals("383.00", text(confirm.getWindow().getDecorView(), R.id.tv_total_price));
        confirm.findViewById(R.id.tv_pay).performClick();
        assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
        // Gives any order request time to reach the server before asserting that none was written.
        Screens.settle(300);
        assertTrue(server.records("mall_order").isEmpty());
    }

    @Test
    public void orderTabsFilterByStateAndCancelOrRefundMovesOrders() {
        String address = newAddress();
        // The unpaid order is SKU 101 × 1 at 383.00; the other is SKU 201 × 2 at 105.00 once its
        // state is changed below.
        Map<String, Object> unpaid = order("101", "1", address);
        Map<String, Object> paid = order("201", "2", address);
        paid.put("state", "haspaid"); // paid, which only the payment service can say

        MainActivity main = mine();
        // tv_num2 counts paid orders and reads 1 once the changed state is loaded.
        Await.until(() -> "1".equals(text(main.getWindow().getDecorView(), R.id.tv_num2)));
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.tv_num1));
        main.findViewById(R.id.rl_state1).performClick();
        OrderListActivity orders = next();
        // Tab 1 holds unpaid orders and tab 2 paid ones; each order must show only in its own tab.
        Await.until(() -> find(tab(orders, 1), "合计：¥383.00") != null && find(tab(orders, 2), "合计：¥105.00") != null);
        assertEquals(null, find(tab(orders, 1), "合计：¥105.00"));
        assertEquals(null, find(tab(orders, 2), "合计：¥383.00"));

        // Cancelling from the list sets the record to cancel and empties the unpaid tab.
        find(tab(orders, 1), "取消订单").performClick();
        confirm();
        Await.until(() -> find(tab(orders, 1), "暂无数据") != null);
        assertEquals("cancel", unpaid.get("state"));

        rowOf(find(tab(orders, 2), "合计：¥105.00")).performClick();
        GoodsOrderDetailActivity detail = next();
        Await.until(() -> Screens.texts(detail).contains("申请退单"));
        // For a paid order tv_option1 asks for a refund, which sets the state to applyrefund.
        detail.findViewById(R.id.tv_option1).performClick();
        confirm();
        Await.until(() -> Screens.texts(detail).contains("申请退款中"));
        assertEquals("applyrefund", paid.get("state"));
        MainActivity again = mine();
        Await.until(() -> "1".equals(text(again.getWindow().getDecorView(), R.id.tv_num4)));
        // With no unpaid order left the unpaid badge is hidden, while tv_num4 counts the refund
        // request.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.tv_num1).getVisibility());
    }

    // ---- helpers ----

    private <T extends Activity> T keep(T activity) {
        // Each activity a test starts or reaches goes into opened for tearDown.
        opened.add(activity);
        return activity;
    }

    /** The screen the app just started. */
    private <T extends Activity> T next() {
        // Like Screens.next, but the screen is also kept for EventBus cleanup.
        return keep(Screens.<T>next());
    }

    /** On the after-sales screen just started: types the reason, publishes, confirms. */
    private void apply(String reason) {
        OrderServiceActivity service = next();
        // Gives the after-sales screen time to load before the reason is typed.
        Screens.settle(200);
        ((TextView) service.findViewById(R.id.et_comment)).setText(reason);
        service.findViewById(R.id.tv_publish).performClick();
        confirm();
        Await.until(service::isFinishing);
        assertEquals("申请售后成功", ShadowToast.getTextOfLatestToast());
    }

    /** The main screen on its Mine tab. */
    private MainActivity mine() {
        // Child 4 of the option group is the Mine tab; the wait lets its order section come up
        // before callers use it.
        MainActivity main = keep(Screens.start(MainActivity.class));
        ((RadioButton) ((RadioGroup) main.findViewById(R.id.option)).getChildAt(4)).performClick();
        Await.until(() -> main.findViewById(R.id.ll_order) != null);
        return main;
    }

    /** A new address of the user, made through ShopBo: its id. */
    private String newAddress() {
        // The trailing "y" makes this the default address, which checkout picks without a tap.
        Result saved = Session.call(l -> ShopBo.saveAddress(null, "王芳", "13900003801", "文三路90号",
                "330000", "330100", "330106", "y", l));
        // Returns the id read from the server's reply.
        return saved.getObj(AddressEntity.class).getId();
    }

    /** A new unpaid buy-now order made through ShopBo: its record. */
    private Map<String, Object> order(String skuId, String number, String addressId) {
        Result made = Session.call(l -> ShopBo.directAddOrder(skuId, number, addressId, "", l));
        String id = made.getObj(AddOrderEntity.class).getId();
        // The record is taken from the live table, so later puts on it change what the server
        // serves.
        for (Map<String, Object> order : server.records("mall_order")) {
            if (Store.same(order.get("id"), id)) {
                return order;
            }
        }
        // Reached only when no record matches; reports the server's error message.
        throw new AssertionError(made.getErrorMsg());
    }

    /** The shop's side, which no screen of the app does: the order is paid and shipped. */
    private static void ship(Map<String, Object> order) {
        // Sets the state to send with payment and shipping times; the logistics number is the one
        // the logistics screen must show.
        order.put("state", "send");
        order.put("payTime", Store.now());
        order.put("sendTime", Store.now());
        order.put("logisticsNo", "SF1000003640");
    }

    /** The root view of the order list's tab with this ORDER_PAGE. */
    private static View tab(OrderListActivity orders, int page) {
        // Tabs are matched by their ORDER_PAGE argument, not by their position in the fragment
        // list; fragments without arguments are skipped.
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("ORDER_PAGE", -1) == page) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + page);
    }

    /** Main screen > Shop tab > the goods of this name: its detail screen, loaded. */
    private GoodsDetailActivity goods(String name) {
        MainActivity main = keep(Screens.start(MainActivity.class));
        RadioGroup option = main.findViewById(R.id.option);
        ((RadioButton) option.getChildAt(3)).performClick();
        Await.until(() -> Screens.texts(main).contains(name));
        row(main, name).performClick();
        GoodsDetailActivity detail = next();
        // tv_sell_num starting with 已售 means the detail data has arrived.
        Await.until(() -> text(detail.getWindow().getDecorView(), R.id.tv_sell_num).startsWith("已售"));
        return detail;
    }

    static String text(View root, int id) {
        // The view under id must be a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list row (RecyclerView child) showing a text that contains this one. */
    static View row(Activity activity, String text) {
        // find matches any text that contains the given one, so a short text can hit another row.
        View v = find(activity.getWindow().getDecorView(), text);
        return rowOf(v);
    }

    static View rowOf(View v) {
        // Climbs parents until the parent is a RecyclerView, so v must sit inside one.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps "confirm" on the TitleDialog just shown. */
    static void confirm() {
        // Acts on whichever dialog was shown last, so it must follow the tap that opened the
        // confirmation.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm).performClick();
    }
}
