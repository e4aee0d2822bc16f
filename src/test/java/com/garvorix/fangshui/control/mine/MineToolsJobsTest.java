/*
 * Robolectric tests that drive the Mine tab's tools screen by screen against a stub backend and
 * check both what each screen shows and what it stores. Each test gets an empty server from setUp,
 * with MOBILE logged in. Records owned by someone else are made by logging in as OTHER, calling
 * the business layer through Session.call, and then logging back in as MOBILE. A payment
 * provider's report is simulated by setting payState to "y" directly on a stored record. Helpers
 * at the end drive the app's city, place and photo pickers, and handBack passes each picker's
 * result back to the screen that opened it.
 */
package com.garvorix.fangshui.control.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.garvorix.fangshui.Await;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.Screens;
import com.garvorix.fangshui.Session;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.SelectBo;
import com.garvorix.fangshui.control.center.AllRecommendFragment;
import com.garvorix.fangshui.control.center.MyRecommendFragment;
import com.garvorix.fangshui.control.center.RecommendActivity;
import com.garvorix.fangshui.control.financial.AddRecommendActivity;
import com.garvorix.fangshui.control.financial.AddRecommendCardActivity;
import com.garvorix.fangshui.control.financial.RecommendDetailActivity;
import com.garvorix.fangshui.control.main.ContactUsActivity;
import com.garvorix.fangshui.control.shortcut.RepairPayActivity;
import com.garvorix.fangshui.control.v4.MainActivity;
import com.garvorix.fangshui.control.v4.advest.AdvestActivity;
import com.garvorix.fangshui.control.v4.advest.AdvestListActivity;
import com.garvorix.fangshui.control.v4.cost.AddCostActivity;
import com.garvorix.fangshui.control.v4.cost.CostDetailActivity;
import com.garvorix.fangshui.control.v4.cost.CostListActivity;
import com.garvorix.fangshui.control.v4.finance.FinanceActivity;
import com.garvorix.fangshui.control.v4.finance.FinanceDetailActivity;
import com.garvorix.fangshui.control.v4.finance.FinanceListActivity;
import com.garvorix.fangshui.control.v4.mine.MyVideoListActivity;
import com.garvorix.fangshui.control.v4.pay.PlatformPayActivity;
import com.garvorix.fangshui.control.v4.pay.PlatformPayListActivity;
import com.garvorix.fangshui.control.v4.video2.HomeVideoActivity;
import com.garvorix.fangshui.entity.HomeVideoEntity;
import com.garvorix.fangshui.entity.User;
import com.garvorix.fangshui.view.MyUploadSingleView;
import com.garvorix.fangshui.view.PlatformPayItemView;
import com.manggeek.android.geek.http.Result;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.BackendServer;
import stubserver.Store;

import static com.garvorix.fangshui.Screens.hereIs;
import static com.garvorix.fangshui.Screens.fragmentView;
import static com.garvorix.fangshui.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab's tools (invite, referrals, fees, cost info, ads, finance, my videos, contact us). */
@RunWith(RobolectricTestRunner.class)
public class MineToolsJobsTest {

    /**
     * The user who is logged in when each test's screens run.
     */
    private static final String MOBILE = "13811112222";
    /**
     * A second account that owns seeded records, so that lists of all entries and of the user's
     * own entries give different counts.
     */
    private static final String OTHER = "13833334444";

    /**
     * Recreated for every test, so get(0) on a record list refers to a record made within that
     * test.
     */
    private BackendServer server;
    /**
     * The logged-in user, whose id lets a seeded record (the saved bank card) belong to them.
     */
    private User user;

    @Before
    public void setUp() {
        // The server has to exist before login, because login runs against it.
        server = Session.fresh();
        user = Session.login(server, MOBILE);
    }

    @Test
    public void inviteSharesAppLinkAndReportsNoShareApp() {
        // The first Mine item opens a share dialog rather than a new screen.
        mineItem(R.id.miv_item1);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // No share app is present under Robolectric, so choosing this target closes the dialog and
        // shows the failure toast checked below; the settle gives the dismissal and the toast time
        // to post.
        share.findViewById(R.id.wechat_layout).performClick();
        Screens.settle(200);
        assertFalse(share.isShowing());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void referralsListAllAndMineThenDetail() {
        // The referral is created as OTHER, so MOBILE's own list must stay empty while the list of
        // all referrals shows it.
        Session.login(server, OTHER);
        Result added = Session.call(l -> SelectBo.addRecommend("121.47", "31.23", "上海市黄浦区南京东路1号", "屋面渗漏需要维修",
                "王先生", "13955556666", "", "310100", "", "alipay", "8", "wang@alipay.example", "", "", "", "", "", "", l));
        assertTrue(added.isSuccess());
        // The list of all referrals shows only paid ones (the saved-card test sees an unpaid
        // referral under mine only), so this record is marked paid before the screen loads.
        server.records("recommend").get(0).put("payState", "y"); // the payment provider's report
        Session.login(server, MOBILE);

        mineItem(R.id.miv_item2);
        RecommendActivity referrals = Screens.next();
        ListView all = fragmentView(referrals, AllRecommendFragment.class).findViewById(R.id.listView);
        // Waiting for the adapter count and then settling lets the row views lay out, so
        // getChildAt(0) and the text scan find them.
        Await.until(() -> all.getAdapter().getCount() == 1);
        Screens.settle(200);
        assertTrue(Screens.texts(referrals).contains("上海市"));
        ListView mine = fragmentView(referrals, MyRecommendFragment.class).findViewById(R.id.listView);
        // The one referral belongs to OTHER, so the current user's list is empty.
        assertEquals(0, mine.getAdapter().getCount());

        all.getChildAt(0).findViewById(R.id.detail).performClick();
        RecommendDetailActivity detail = Screens.next();
        Await.until(() -> Screens.texts(detail).contains("王先生"));
        String shown = Screens.texts(detail);
        // The detail screen masks the contact's mobile: the middle four digits of 13955556666
        // become xxxx, giving 139xxxx6666.
        assertTrue(shown.contains("139xxxx6666"));
        assertTrue(shown.contains("wang@alipay.example"));
        assertTrue(shown.contains("地址: 上海市黄浦区南京东路1号"));
    }

    @Test
    public void submitReferralWithAlipayAccountGoesToPay() {
        // Sets the device location, so the place picker opened by pickPlace has places to list
        // near these coordinates.
        hereIs(31.2304, 121.4737);
        mineItem(R.id.miv_item2);
        RecommendActivity referrals = Screens.next();
        referrals.findViewById(R.id.add).performClick();
        AddRecommendActivity add = Screens.next();
        // Choosing this city is what yields the cityId 310100 asserted on the stored record.
        pickCity(add, R.id.city, "上海市");
        pickPlace(add, R.id.address_title);
        type(add, R.id.contact_name, "李女士");
        type(add, R.id.contact_mobile, "13977778888");
        type(add, R.id.detail, "地下室渗水");
        type(add, R.id.price, "12");
        // Ticking the alipay box sets the account type and makes the account text the field that
        // must be filled.
        add.findViewById(R.id.alipayCb).performClick();
        type(add, R.id.alipay_account, "li@alipay.example");
        // Submitting stores the referral, opens the pay screen for it and finishes the form.
        add.findViewById(R.id.add).performClick();

        RepairPayActivity pay = Screens.next();
        Map<String, Object> rec = server.records("recommend").get(0);
        // The stored id is not a String, so it is converted before comparing it with the String
        // extra.
        assertEquals(String.valueOf(rec.get("id")), pay.getIntent().getStringExtra("id"));
        assertEquals("payRecommend", pay.getIntent().getStringExtra("payType"));
        assertEquals("310100", rec.get("cityId"));
        // The commission is stored as the text typed, "12", not as a number.
        assertEquals("12", rec.get("commissionPrice"));
        assertEquals("alipay", rec.get("accountType"));
        assertEquals("li@alipay.example", rec.get("alipayAccount"));
        assertTrue(add.isFinishing());
    }

    @Test
    public void commissionStaysInRangeAccountIsRequiredAndBankCardIsChecked() {
        hereIs(30.2741, 120.1551);
        // Started directly, without going through the Mine tab, because only the form is under
        // test.
        AddRecommendActivity add = Screens.start(AddRecommendActivity.class);
        EditText price = add.findViewById(R.id.price);
        // The commission field is held between 1 and 20: typing 25 becomes 20, the increase button
        // at 20 leaves 20, and typing 0 becomes 1.
        type(add, R.id.price, "25");
        assertEquals("20", price.getText().toString());
        add.findViewById(R.id.increase).performClick();
        assertEquals("20", price.getText().toString());
        type(add, R.id.price, "0");
        assertEquals("1", price.getText().toString());

        pickCity(add, R.id.city, "杭州市");
        // The map row is a second way into the same place picker.
        pickPlace(add, R.id.rl_map);
        type(add, R.id.contact_name, "赵先生");
        type(add, R.id.contact_mobile, "13966667777");
        type(add, R.id.detail, "厨房防水");
        add.findViewById(R.id.weixinCb).performClick();
        add.findViewById(R.id.add).performClick();
        // Choosing the weixin account type with no account typed is refused with a toast, and no
        // request is made.
        assertEquals("请输入微信账号", ShadowToast.getTextOfLatestToast());

        // the bank choice opens the card form, which checks the card number's length
        add.findViewById(R.id.bankCb).performClick();
        AddRecommendCardActivity card = Screens.next();
        type(card, R.id.name, "赵六");
        // A four-digit card number fails the length check; the sixteen-digit number typed next
        // passes it.
        type(card, R.id.bank_card, "6222");
        type(card, R.id.bank_name, "建设银行");
        type(card, R.id.branch, "杭州西湖支行");
        card.findViewById(R.id.add).performClick();
        assertEquals("银行卡长度有误，请审核", ShadowToast.getTextOfLatestToast());
        type(card, R.id.bank_card, "6222020200112233");
        card.findViewById(R.id.add).performClick();
        // Passing the card form's result back fills the account line with the bank name followed
        // by the last four digits, here 2233.
        handBack(add, card);
        assertEquals("建设银行尾号2233", ((TextView) add.findViewById(R.id.bank_account)).getText().toString());
        // Nothing is sent to the server until the referral form's own submit button is pressed.
        assertTrue(server.records("recommend").isEmpty());

        add.findViewById(R.id.add).performClick();
        // With the bank account now chosen, the same submit goes through to the pay screen.
        assertTrue(Screens.next() instanceof RepairPayActivity);
        Map<String, Object> rec = server.records("recommend").get(0);
        assertEquals("bank", rec.get("accountType"));
        assertEquals("6222020200112233", rec.get("bankCard"));
        assertEquals("赵六", rec.get("realName"));
        assertEquals("杭州市", rec.get("cityName"));
    }

    @Test
    public void savedCardIsOfferedAndUnpaidReferralIsListedUnderMineOnly() {
        // Seeds a wallet card directly in the store; its userId ties it to the logged-in user, so
        // the referral form finds it when it opens.
        Map<String, Object> card = new HashMap<>();
        card.put("id", 1L);
        card.put("userId", user.getId());
        card.put("bankName", "工商银行");
        card.put("bankCard", "6212260000001234");
        card.put("branch", "上海分行");
        card.put("nickName", "孙七");
        server.records("bank").add(card); // a card the user saved in the wallet
        hereIs(31.2304, 121.4737);
        AddRecommendActivity add = Screens.start(AddRecommendActivity.class);
        TextView account = add.findViewById(R.id.bank_account);
        // The form loads the saved card asynchronously and shows bank name plus last four digits
        // (6212260000001234 gives 1234).
        Await.until(() -> "工商银行尾号1234".equals(account.getText().toString()));
        pickCity(add, R.id.city, "上海市");
        pickPlace(add, R.id.address_title);
        type(add, R.id.contact_name, "周先生");
        type(add, R.id.contact_mobile, "13912341234");
        type(add, R.id.detail, "阳台渗水");
        add.findViewById(R.id.bankCb).performClick();
        // Leaving the card form without a result keeps the saved card as the chosen account.
        Screens.next().finish(); // the card form, left without a new card
        add.findViewById(R.id.add).performClick();
        assertTrue(Screens.next() instanceof RepairPayActivity);
        Map<String, Object> rec = server.records("recommend").get(0);
        // The referral refers to the saved card by its id 1 (sent as the text "1") and copies the
        // card's nickName as realName.
        assertEquals("1", rec.get("bankId"));
        assertEquals("孙七", rec.get("realName"));
        assertEquals("6212260000001234", rec.get("bankCard"));

        // This referral was never marked paid, so it appears under mine and not in the list of all
        // referrals.
        RecommendActivity referrals = Screens.start(RecommendActivity.class);
        ListView mine = fragmentView(referrals, MyRecommendFragment.class).findViewById(R.id.listView);
        Await.until(() -> mine.getAdapter().getCount() == 1);
        // The settle lets the second fragment finish its own load before its count is read as
        // zero.
        Screens.settle(300);
        assertEquals(0, ((ListView) fragmentView(referrals, AllRecommendFragment.class).findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void payPlatformFeesThenSeePaidOnesInHistory() {
        // The third Mine item opens the platform fee screen, which builds one item view per fee
        // (three here).
        mineItem(R.id.miv_item3);
        PlatformPayActivity fees = Screens.next();
        LinearLayout items = fees.findViewById(R.id.parent_layout);
        Await.until(() -> items.getChildCount() == 3);
        PlatformPayItemView first = (PlatformPayItemView) items.getChildAt(0);
        // Screens.texts joins texts with newlines, so this matches the first fee's name followed
        // by its unit price.
        assertTrue(Screens.texts(fees).contains("信息发布费\n¥10.00"));
        ((EditText) first.getChildAt(2)).setText("2");
        assertTrue(first.isChecked());
        fees.findViewById(R.id.confirm).performClick();

        RepairPayActivity pay = Screens.next();
        // The total is unit price times count: 10.00 × 2 gives 20.00.
        assertEquals("确认支付¥20.00", ((TextView) pay.findViewById(R.id.pay)).getText().toString());
        // Picking the alipay channel and paying cannot complete under Robolectric, so the cancel
        // toast is awaited; the order was stored before payment, with payState "n".
        pay.findViewById(R.id.alipay_layout).performClick();
        pay.findViewById(R.id.pay_layout).performClick();
        Await.until(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> order = server.records("postage_order").get(0);
        // The stored total is the text "20.00".
        assertEquals("20.00", order.get("totalPrice"));
        assertEquals("n", order.get("payState"));

        // the history lists paid orders only: this one once the payment provider reports it paid
        fees.findViewById(R.id.record).performClick();
        PlatformPayListActivity history = Screens.next();
        RecyclerView rows = history.findViewById(R.id.recycler_view);
        Screens.settle(500);
        assertEquals(0, rows.getAdapter().getItemCount());
        // Marks the order paid, as the payment provider would.
        order.put("payState", "y");
        // A fresh history screen is started because the open one has already loaded its empty
        // list.
        history = Screens.start(PlatformPayListActivity.class);
        Screens.settle(500);
        String shown = Screens.texts(history);
        // A paid row shows the channel with the amount, and the fee name with its count after an
        // asterisk.
        assertTrue(shown, shown.contains("支付宝支付\n¥20.00"));
        assertTrue(shown.contains("信息发布费*2"));
    }

    @Test
    public void feeScreenRefusesNoItemAndCheckedItemWithoutCount() {
        PlatformPayActivity fees = Screens.start(PlatformPayActivity.class);
        LinearLayout items = fees.findViewById(R.id.parent_layout);
        Await.until(() -> items.getChildCount() == 3);
        // Confirming with no item ticked gives the first toast; ticking an item (child 0 of the
        // item is its box) without a count gives the second.
        fees.findViewById(R.id.confirm).performClick();
        assertEquals("请选择一个项目", ShadowToast.getTextOfLatestToast());
        ((CheckBox) ((ViewGroup) items.getChildAt(1)).getChildAt(0)).setChecked(true);
        fees.findViewById(R.id.confirm).performClick();
        assertEquals("请输入数量或金额", ShadowToast.getTextOfLatestToast());
        // No pay screen was started by either refused confirm.
        assertNull(shadowOf(Screens.app()).getNextStartedActivity());
    }

    @Test
    public void costInfoListThenDetailWithServiceRowsAndCall() {
        Session.login(server, OTHER);
        // The cost entry is created as OTHER with city 330100, a 12-month term and a single
        // service row passed as JSON.
        assertTrue(Session.call(l -> MainBo.addCost("330100", "杭州防水工程有限公司", "12",
                "[{\"sortNum\":1,\"serviceName\":\"卷材防水\",\"serviceRemark\":\"45元/平方米\"}]", l)).isSuccess());
        Session.login(server, MOBILE);

        mineItem(R.id.miv_item4);
        CostListActivity costs = Screens.next();
        RecyclerView rows = costs.findViewById(R.id.recycler_view);
        // The list is a RecyclerView, so its laid-out child count is used as the row count.
        Await.until(() -> rows.getChildCount() == 1);
        String shown = Screens.texts(costs);
        assertTrue(shown, shown.contains("发布单位：杭州防水工程有限公司"));
        assertTrue(shown.contains("有效期：12个月"));
        // The row shows a city name although addCost was given only a city id.
        assertTrue(shown.contains("杭州市"));

        rows.getChildAt(0).findViewById(R.id.detail).performClick();
        CostDetailActivity detail = Screens.next();
        Await.until(() -> Screens.texts(detail).contains("卷材防水"));
        shown = Screens.texts(detail);
        assertTrue(shown.contains("45元/平方米"));
        // The publisher's mobile is masked the same way as referral contacts: OTHER shows as
        // 138xxxx4444.
        assertTrue(shown.contains("138xxxx4444"));
        // The call button opens the dialer (ACTION_DIAL, not a direct call) with the publisher's
        // full number.
        detail.findViewById(R.id.call).performClick();
        Intent dial = shadowOf(Screens.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + OTHER, dial.getDataString());
    }

    @Test
    public void publishCostInfoWithTwoServiceRows() {
        mineItem(R.id.miv_item4);
        CostListActivity costs = Screens.next();
        costs.findViewById(R.id.add).performClick();
        AddCostActivity add = Screens.next();
        // The term starts at one month and each click on add adds one, so the two clicks give the
        // 3 months asserted below.
        pickCity(add, R.id.city, "宁波市");
        type(add, R.id.company_name, "宁波建材");
        add.findViewById(R.id.add).performClick();
        add.findViewById(R.id.add).performClick();
        // The form starts with one service row; add_cost appends a second one, so rows 0 and 1
        // both exist.
        LinearLayout rows = add.findViewById(R.id.cost_layout);
        add.findViewById(R.id.add_cost).performClick();
        serviceRow(rows, 0, "涂料防水", "30元/平方米");
        serviceRow(rows, 1, "堵漏", "按处计价");
        add.findViewById(R.id.publish).performClick();

        Await.until(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(add.isFinishing());
        Map<String, Object> cost = server.records("cost").get(0);
        // The term is stored as an integer 3, not as text.
        assertEquals(3, cost.get("monthCount"));
        // Choosing this city yields cityId 330200 and stores the city name as well.
        assertEquals("330200", cost.get("cityId"));
        assertEquals("宁波市", cost.get("cityName"));
        List<?> details = (List<?>) cost.get("costOrderDetails");
        assertEquals("堵漏", ((Map<?, ?>) details.get(1)).get("serviceName"));
        // Service rows are numbered from 1 in their on-screen order, so the second row gets
        // sortNum 2, stored as a long.
        assertEquals(2L, ((Map<?, ?>) details.get(1)).get("sortNum"));

        // The list screen stays alive under the finished form; switching it to the user's own
        // entries shows the entry just published.
        costs.findViewById(R.id.mine).performClick();
        RecyclerView list = costs.findViewById(R.id.recycler_view);
        Await.until(() -> list.getChildCount() == 1);
        assertTrue(Screens.texts(costs).contains("发布单位：宁波建材"));
    }

    @Test
    public void publishRefusesMissingCityCompanyOrServiceRows() {
        AddCostActivity add = Screens.start(AddCostActivity.class);
        // Checks run in a fixed order: a missing city and a missing company are reported in a
        // dialog, while problems with service rows are reported in a toast.
        add.findViewById(R.id.publish).performClick();
        assertEquals("请先选择位置", dialogText());
        pickCity(add, R.id.city, "杭州市");
        add.findViewById(R.id.publish).performClick();
        assertEquals("请输入发布单位", dialogText());
        type(add, R.id.company_name, "杭州防水");
        LinearLayout rows = add.findViewById(R.id.cost_layout);
        ((EditText) rows.getChildAt(0).findViewById(R.id.name)).setText("卷材");
        add.findViewById(R.id.publish).performClick();
        assertEquals("请填写完成服务项目", ShadowToast.getTextOfLatestToast());
        // Removing the only row leads to the at-least-one-row message instead.
        add.findViewById(R.id.minus_cost).performClick();
        add.findViewById(R.id.publish).performClick();
        assertEquals("请最少输入一条服务项目", ShadowToast.getTextOfLatestToast());
        // The settle gives any stray request time to arrive before the store is checked as empty.
        Screens.settle(300);
        assertTrue(server.records("cost").isEmpty());
    }

    @Test
    public void adsAndBannersListPaidOnesByType() {
        Session.login(server, OTHER);
        // Three entries are created as OTHER: an advertisement, a banner, and a second
        // advertisement that stays unpaid.
        Session.call(l -> MainBo.addBanner("advertisement", "310100", "屋面防水季", "专业团队十年质保", "seed/ad-1.jpg", "7", l));
        Session.call(l -> MainBo.addBanner("banner", "330100", "", "", "seed/banner-9.jpg", "3", l));
        Session.call(l -> MainBo.addBanner("advertisement", "310100", "未付款的广告", "不应展示", "seed/ad-2.jpg", "1", l));
        List<Map<String, Object>> ads = server.records("banner");
        // The store may already hold banners, so the entries just added are found from the end of
        // the list; the first two are marked paid.
        ads.get(ads.size() - 3).put("payState", "y"); // the payment provider's reports
        ads.get(ads.size() - 2).put("payState", "y");
        Session.login(server, MOBILE);

        mineItem(R.id.miv_item5);
        AdvestListActivity list = Screens.next();
        // The list opens on advertisements and shows only paid ones, so the unpaid one's title
        // must not appear.
        Await.until(() -> Screens.texts(list).contains("屋面防水季"));
        String shown = Screens.texts(list);
        assertTrue(shown, shown.contains("公示天数：7天"));
        assertTrue(shown.contains("专业团队十年质保"));
        assertFalse(shown.contains("未付款的广告"));
        // Here the mine button leads to the banner-type entry, which OTHER created, with its 3
        // days and its city's name.
        list.findViewById(R.id.mine).performClick();
        Await.until(() -> Screens.texts(list).contains("公示天数：3天"));
        assertTrue(Screens.texts(list).contains("杭州市"));
    }

    @Test
    public void buyAdSlotWithPhotoGoesToPayWithItsPrice() throws Exception {
        mineItem(R.id.miv_item5);
        AdvestListActivity list = Screens.next();
        list.findViewById(R.id.add).performClick();
        AdvestActivity add = Screens.next();
        // The add button opens the form for the type the list is showing, advertisement.
        assertEquals("advertisement", add.getIntent().getStringExtra("TYPE"));
        pickCity(add, R.id.city, "广州市");
        type(add, R.id.title, "外墙防水");
        type(add, R.id.remark, "十年质保，免费上门勘察");
        // The photo is uploaded asynchronously; publishing before the URL is set would send no
        // picture.
        pickPhoto(add, R.id.photo);
        MyUploadSingleView upload = ((LinearLayout) add.findViewById(R.id.img_layout)).getChildAt(0).findViewById(R.id.img);
        Await.until(() -> upload.getImageUrl() != null);
        // Five days are entered, and the pay screen below asks ¥25.00 for them.
        type(add, R.id.day, "5");
        add.findViewById(R.id.publish).performClick();

        RepairPayActivity pay = Screens.next();
        // The new entry is the last banner record, since the store may hold earlier ones.
        Map<String, Object> ad = server.records("banner").get(server.records("banner").size() - 1);
        assertEquals(String.valueOf(ad.get("id")), pay.getIntent().getStringExtra("id"));
        assertEquals("payAdBanner", pay.getIntent().getStringExtra("payType"));
        assertEquals("确认支付¥25.00", ((TextView) pay.findViewById(R.id.pay)).getText().toString());
        assertEquals(upload.getImageUrl(), ad.get("pic"));
        // The day count is stored as the integer 5.
        assertEquals(5, ad.get("dayCount"));
        assertEquals("440100", ad.get("cityId"));
        // The entry waits unpaid until the provider reports payment.
        assertEquals("n", ad.get("payState"));
    }

    @Test
    public void adFormRefusesMissingFieldsAndBannerFormAsksNoTitleOrText() {
        // The banner store may not start empty, so the count before the test is kept to show that
        // no entry is added.
        int before = server.records("banner").size();
        AdvestActivity add = Screens.start(new Intent(Screens.app(), AdvestActivity.class).putExtra("TYPE", "advertisement"));
        // The advertisement form checks city, then content, then title, then days, and reports
        // each in a dialog.
        add.findViewById(R.id.publish).performClick();
        assertEquals("请先选择城市", dialogText());
        pickCity(add, R.id.city, "深圳市");
        add.findViewById(R.id.publish).performClick();
        assertEquals("请输入广告内容", dialogText());
        type(add, R.id.remark, "防水补漏");
        add.findViewById(R.id.publish).performClick();
        assertEquals("请输入广告标题", dialogText());
        type(add, R.id.title, "补漏");
        add.findViewById(R.id.publish).performClick();
        assertEquals("请输入公示天数", dialogText());
        Screens.settle(300);
        assertEquals(before, server.records("banner").size());

        // The banner form hides the title and the text fields, so neither is asked for.
        AdvestActivity banner = Screens.start(new Intent(Screens.app(), AdvestActivity.class).putExtra("TYPE", "banner"));
        assertEquals(View.GONE, banner.findViewById(R.id.title_layout).getVisibility());
        assertEquals(View.GONE, banner.findViewById(R.id.remark).getVisibility());
    }

    @Test
    public void financeListingsThenDetailWithMapAndCall() {
        Session.login(server, OTHER);
        // Arguments start with longitude then latitude; the map assertions below confirm this
        // order.
        assertTrue(Session.call(l -> MainBo.addFinance("120.2119", "30.2084", "seed/finance-1.jpg", "0571-55556666", "330100",
                "杭州金诚担保有限公司", "6217000011112222", "中国银行", "104331000000", "杭州市滨江区江南大道500号", l)).isSuccess());
        Session.login(server, MOBILE);
        // Eleven copies of OTHER's listing, with ids 100 to 110, make twelve listings, more than
        // one page of ten.
        for (int i = 0; i < 11; i++) {
            Map<String, Object> more = new HashMap<>(server.records("financeco").get(0));
            more.put("id", 100 + i);
            server.records("financeco").add(more);
        }

        mineItem(R.id.miv_item6);
        FinanceListActivity list = Screens.next();
        ListView rows = list.findViewById(R.id.listView);
        // The first page holds ten rows; autoLoadMore fetches the second, and the long settle
        // covers the refresh animation, after which all twelve are shown.
        Await.until(() -> rows.getAdapter().getCount() == 10);
        assertTrue(((SmartRefreshLayout) list.findViewById(R.id.smart_refresh_layout)).autoLoadMore());
        Screens.settle(1500);
        Await.until(() -> rows.getAdapter().getCount() == 12);
        Screens.settle(200);
        assertTrue(Screens.texts(list).contains("公司名称: 杭州金诚担保有限公司"));
        // Every listing belongs to OTHER, because the copies keep the original's fields, so the
        // user's own list is empty.
        list.findViewById(R.id.mine).performClick();
        Await.until(() -> rows.getAdapter().getCount() == 0);

        // Going back to all reloads from the first page, so the count is ten again.
        list.findViewById(R.id.all).performClick();
        Await.until(() -> rows.getAdapter().getCount() == 10);
        Screens.settle(200);
        rows.getChildAt(0).findViewById(R.id.detail).performClick();
        FinanceDetailActivity detail = Screens.next();
        Await.until(() -> Screens.texts(detail).contains("杭州金诚担保有限公司"));
        String shown = Screens.texts(detail);
        // The detail lists card number, bank, pay number and phone one per line, in that order.
        assertTrue(shown.contains("6217000011112222\n中国银行\n104331000000\n0571-55556666"));
        assertTrue(shown.contains("杭州市"));
        // The map's camera is centred on the listing's stored coordinates.
        LatLng target = ((MapView) detail.findViewById(R.id.map)).getMap().getCameraPosition().target;
        assertEquals(30.2084, target.latitude, 1e-6);
        assertEquals(120.2119, target.longitude, 1e-6);
        detail.findViewById(R.id.share).performClick();
        detail.findViewById(R.id.call).performClick();
        // The call button dials the publisher's mobile (OTHER), not the company phone shown on the
        // page.
        assertEquals("tel:" + OTHER, shadowOf(Screens.app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void publishFinanceListingWithPhotoAndPlace() throws Exception {
        // Sets the device location for the place picker.
        hereIs(22.5431, 114.0579);
        mineItem(R.id.miv_item6);
        FinanceListActivity list = Screens.next();
        list.findViewById(R.id.add).performClick();
        FinanceActivity add = Screens.next();
        pickCity(add, R.id.city, "深圳市");
        pickPlace(add, R.id.address_title);
        type(add, R.id.company_name, "深圳融达金融服务有限公司");
        type(add, R.id.bank_number, "6228480000123456");
        type(add, R.id.bank_name, "农业银行");
        type(add, R.id.pay_number, "103584000001");
        // Without a phone and a photo the publish is refused silently; the settle gives a request
        // time to arrive before the store is checked.
        add.findViewById(R.id.publish).performClick();
        Screens.settle(300);
        assertTrue(server.records("financeco").isEmpty()); // refused: no phone (the screen shows no message)
        type(add, R.id.address_tel, "0755-55558888");
        pickPhoto(add, R.id.photo);
        // The uploaded photo's view is the first child of the picture row.
        MyUploadSingleView upload = ((LinearLayout) add.findViewById(R.id.pic_layout)).getChildAt(0).findViewById(R.id.img);
        Await.until(() -> upload.getImageUrl() != null);
        add.findViewById(R.id.publish).performClick();

        Await.until(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(add.isFinishing());
        Map<String, Object> finance = server.records("financeco").get(0);
        assertEquals("深圳融达金融服务有限公司", finance.get("companyName"));
        assertEquals(upload.getImageUrl(), finance.get("picture"));
        assertEquals("0755-55558888", finance.get("companyTel"));
        assertEquals("深圳市", finance.get("cityName"));
        // The address is filled in from the picked place, not typed.
        assertFalse(Store.isEmpty(finance.get("address")));
    }

    @Test
    public void myVideosListDeleteAndReplay() {
        // One video belongs to OTHER and two to the user, so the user's grid must show two.
        Session.login(server, OTHER);
        addVideo("杭州市西湖区文三路1号");
        Session.login(server, MOBILE);
        addVideo("上海市黄浦区南京东路2号");
        addVideo("上海市徐汇区漕溪北路3号");

        mineItem(R.id.miv_item7);
        MyVideoListActivity mine = Screens.next();
        RecyclerView grid = mine.findViewById(R.id.recyclerView);
        Await.until(() -> grid.getChildCount() == 2);
        String shown = Screens.texts(mine);
        // With this data the video added last is the first cell, so the delete below removes it.
        assertTrue(shown, shown.contains("上海市徐汇区漕溪北路3号\n"));
        assertFalse(shown.contains("杭州市西湖区"));

        // Deleting asks for confirmation in a dialog; confirming removes the video from the grid
        // and from the server.
        grid.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认删除该视频？", ((TextView) confirm.findViewById(R.id.content)).getText().toString());
        confirm.findViewById(R.id.confirm).performClick();
        Await.until(() -> grid.getChildCount() == 1);
        assertFalse(Screens.texts(mine).contains("上海市徐汇区漕溪北路3号"));
        assertTrue(server.records("homevideo").stream().noneMatch(v -> "上海市徐汇区漕溪北路3号".equals(v.get("address"))));

        // Tapping a cell opens the player with the cell's position and the list of videos now
        // shown, so index 0 is the remaining video.
        grid.getChildAt(0).performClick();
        HomeVideoActivity replay = Screens.next();
        assertEquals(0, replay.getIntent().getIntExtra("POSITION", -1));
        List<?> data = (List<?>) replay.getIntent().getSerializableExtra("DATA");
        assertEquals("上海市黄浦区南京东路2号", ((HomeVideoEntity) data.get(0)).getAddress());
    }

    @Test
    public void contactUsShowsCompanyPhonesAndToolsGrid() {
        // The info item opens InfoActivity, from which the contact row leads to the contact
        // screen.
        mineItem(R.id.cl_info);
        InfoActivity info = Screens.next();
        info.findViewById(R.id.ll_contact).performClick();
        ContactUsActivity contact = Screens.next();
        // The company's name, address and phones are loaded from the server.
        Await.until(() -> Screens.texts(contact).contains("示例防水科技有限公司"));
        String shown = Screens.texts(contact);
        assertTrue(shown.contains("上海市浦东新区张江路500号"));
        assertTrue(shown.contains("400-820-0000"));
        assertTrue(shown.contains("021-55550000"));
        assertEquals(View.GONE, contact.findViewById(R.id.more_image1).getVisibility());
        RecyclerView grid = contact.findViewById(R.id.more_rv);
        // The tools grid holds seven entries; the first five labels appear in this order.
        assertEquals(7, grid.getAdapter().getItemCount());
        assertTrue(shown.contains("防水招标\n视频培训\n标准中心\n平台资费\n造价信息"));

        // The first call button dials the company's first phone number.
        contact.findViewById(R.id.more_call1).performClick();
        assertEquals("tel:400-820-0000", shadowOf(Screens.app()).getNextStartedActivity().getDataString());
        // The label itself has no click listener, so the cell that holds it, its parent, is
        // clicked instead.
        for (View t : views(grid, new ArrayList<>())) {
            if (t instanceof TextView && "造价信息".equals(((TextView) t).getText().toString())) {
                ((View) t.getParent()).performClick();
            }
        }
        assertTrue(Screens.next() instanceof CostListActivity);
    }

    /** Clicks the city field, taps the city's row in the app's city picker and hands the result back. */
    private static void pickCity(Activity caller, int field, String city) {
        // Settling first lets the caller finish laying out before its field is clicked.
        Screens.settle(300);
        caller.findViewById(field).performClick();
        Activity picker = Screens.next();
        ListView cities = picker.findViewById(R.id.listview);
        // getView with a null convert view builds each row on demand, so rows off screen are
        // reached too; the outer loop stops once a click has finished the picker, and break only
        // leaves the inner loop.
        for (int i = 0; i < cities.getAdapter().getCount() && !picker.isFinishing(); i++) {
            for (View t : views(cities.getAdapter().getView(i, null, cities), new ArrayList<>())) {
                // Only a clickable TextView with the exact city name is tapped.
                if (t instanceof TextView && city.equals(((TextView) t).getText().toString()) && t.hasOnClickListeners()) {
                    t.performClick();
                    break;
                }
            }
        }
        handBack(caller, picker);
    }

    /** Clicks the address field and picks the first place the app's place picker lists. */
    private static void pickPlace(Activity caller, int field) {
        caller.findViewById(field).performClick();
        Activity picker = Screens.next();
        ListView places = picker.findViewById(R.id.listview);
        // Places load asynchronously; the settle then lays out row 0, so getChildAt(0) is not
        // null.
        Await.until(() -> places.getAdapter().getCount() > 0);
        Screens.settle(200);
        places.performItemClick(places.getChildAt(0), 0, 0);
        handBack(caller, picker);
    }

    /**
     * Robolectric does not deliver activity results on its own, so the picker's result code and
     * data are passed to the caller here.
     */
    private static void handBack(Activity caller, Activity picker) {
        // The picker sets its result before finishing, so waiting for isFinishing ensures the
        // result is there.
        Await.until(picker::isFinishing);
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Screens.settle(200);
    }

    /**
     * Collects the view and all of its descendants depth-first, parents before children, into out,
     * and returns out so it can be looped over directly.
     */
    private static List<View> views(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Opens the Mine tab of the main screen and clicks one of its items. */
    private static MainActivity mineItem(int id) {
        // Child 4 of the option group is the Mine tab; the settle lets its fragment attach before
        // the item is looked up.
        MainActivity main = Screens.start(MainActivity.class);
        RadioGroup option = main.findViewById(R.id.option);
        option.getChildAt(4).performClick();
        Screens.settle(300);
        main.findViewById(id).performClick();
        return main;
    }

    private static void addVideo(String address) {
        // Stored for whoever is logged in at the time, with fixed Shanghai codes, coordinates and
        // media paths; only the address differs between calls.
        assertTrue(Session.call(l -> MainBo.addLiveHome("310100", "310101", address, "121.4737", "31.2304",
                "fangshui/video/v.mp4", "fangshui/video/v.jpg", "uncommend", l)).isSuccess());
    }

    /** Puts an image on the device, clicks the photo field, taps the image in the picker (and confirms). */
    private static void pickPhoto(Activity caller, int field) throws Exception {
        // An 8×8 PNG is written to the shared pictures folder so that the picker has exactly one
        // image to list.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "photo.png"));
        caller.findViewById(field).performClick();
        Activity picker = Screens.next();
        ListView files = null;
        // Keeps the last ListView found in the picker's view tree, the list of files.
        for (View v : views(picker.getWindow().getDecorView(), new ArrayList<>())) {
            files = v instanceof ListView ? (ListView) v : files;
        }
        // Clicks position 0 with a null view, as the code does not look for the row's view.
        files.performItemClick(null, 0, 0);
        for (View v : views(picker.getWindow().getDecorView(), new ArrayList<>())) {
            // The picker allows choosing several images, so the confirm button whose label starts
            // with the chosen count is clicked.
            if (v instanceof TextView && ((TextView) v).getText().toString().startsWith("确定(1/")) {
                v.performClick(); // several may be chosen: confirm
            }
        }
        handBack(caller, picker);
    }

    /**
     * Row order on screen decides each service's sortNum when it is published.
     */
    private static void serviceRow(LinearLayout rows, int index, String name, String remark) {
        ((EditText) rows.getChildAt(index).findViewById(R.id.name)).setText(name);
        ((EditText) rows.getChildAt(index).findViewById(R.id.remark)).setText(remark);
    }

    /** The message of the dialog shown last (the screens' MessageDialog). */
    private static String dialogText() {
        // Fails the test if the most recent dialog is not showing, so a stale dialog's text is
        // never returned.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.content)).getText().toString();
    }
}
