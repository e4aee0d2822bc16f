/*
 * Robolectric tests that drive the app's money screens against an in-process stub backend, one
 * user flow per test. Each test writes the records it needs straight into the server's named
 * tables through the helpers at the bottom. It then hosts a fragment or starts an activity, clicks
 * views, waits with Await.until, and checks both the latest toast and what the server stored.
 * setUp gives every test a fresh server with two logged-in accounts. Tests that need the worker's
 * side switch the session with Session.login and set the picked role with UserCache.putType before
 * hosting the next screen.
 */
package com.garvorix.fangshui.control.financial;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garvorix.fangshui.Await;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.Screens;
import com.garvorix.fangshui.Session;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.control.financial.newPackpage.BankcardPayActivity;
import com.garvorix.fangshui.control.mine.AddCardActivity;
import com.garvorix.fangshui.control.mine.AddColleagueActivity;
import com.garvorix.fangshui.control.mine.BankCardActivity;
import com.garvorix.fangshui.control.mine.BondActivity;
import com.garvorix.fangshui.control.mine.BondListActivity;
import com.garvorix.fangshui.control.mine.ColleagueActivity;
import com.garvorix.fangshui.control.mine.CostActivity;
import com.garvorix.fangshui.control.mine.CostPayActivity;
import com.garvorix.fangshui.control.mine.TicketActivity;
import com.garvorix.fangshui.control.mine.UserOrderActivity;
import com.garvorix.fangshui.control.mine.WalletActivity;
import com.garvorix.fangshui.control.mine.WithdrawActivity;
import com.garvorix.fangshui.control.mine.WithdrawRecordActivity;
import com.garvorix.fangshui.dialog.ConfirmDialog;
import com.garvorix.fangshui.entity.User;
import com.manggeek.android.geek.GeekActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer;
import stubserver.Store;

import static com.garvorix.fangshui.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older money screens (ledger, budget and payment, deposits, payroll, wallet, bond, colleagues, fees). */
@RunWith(RobolectricTestRunner.class)
public class LedgerJobsTest {

    /**
     * The main user, who acts as owner or payer. The tests search by the trailing digits
     * "2220002", which match only OTHER and not this number.
     */
    private static final String MOBILE = "13822220001";
    /**
     * The counterpart account: payee, worker or colleague, depending on the test.
     */
    private static final String OTHER = "13822220002";

    /**
     * A new stub server for each test; every helper writes into its record tables and the asserts
     * read them back.
     */
    private BackendServer server;
    private User other;
    private User user;

    /**
     * OTHER logs in first so the account exists on the server, and MOBILE logs in last so the
     * screens run as the main user; tests that later log in OTHER again take over the worker's
     * side the same way.
     */
    @Before
    public void setUp() {
        server = Session.fresh();
        other = Session.login(server, OTHER);
        user = Session.login(server, MOBILE);
    }

    /**
     * Full ledger flow: amount 500, income, Alipay, payee picked through the search screen, then
     * saving. The income tab should show +500 and the expense tab should not.
     */
    @Test
    public void ledgerAddsAnIncomeWithAPayeeAndListsIt() {
        GeekActivity host = host(new FinancialFragment());
        host.findViewById(R.id.add).performClick();
        AddFinancialActivity add = Screens.next();
        type(add, R.id.price, "500");
        add.findViewById(R.id.in).performClick();
        add.findViewById(R.id.alipay).performClick();
        add.findViewById(R.id.name).performClick();
        SearchNameListActivity search = Screens.next();
        // "2220002" is a substring of OTHER (13822220002) but not of MOBILE (13822220001), so
        // exactly one row is expected.
        type(search, R.id.content, "2220002");
        search.findViewById(R.id.send).performClick();
        ListView names = search.findViewById(R.id.listView);
        Await.until(() -> count(names) == 1);
        names.performItemClick(null, 0, 0);
        // Robolectric does not pass the search screen's result back by itself, so the test hands
        // it to the add screen along with the search screen's own intent and result data.
        shadowOf(add).receiveResult(search.getIntent(), Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertTrue(Screens.texts(add).contains(OTHER));
        type(add, R.id.remark, "防水材料款");
        add.findViewById(R.id.add).performClick();
        Await.until(add::isFinishing);
        assertEquals("添加记账成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> rec = server.records("finance").get(0);
        // Both ids go through Store.text, so the comparison does not depend on the number form
        // each side holds.
        assertEquals(Store.text(other.getId()), Store.text(rec.get("targetUserId")));

        // A new host is needed for each tab fragment; the income page should list the saved entry
        // with a plus sign.
        GeekActivity again = host(new InFinancialFragment());
        Await.until(() -> Screens.texts(again).contains("+500"));
        GeekActivity out = host(new OutFinancialFragment());
        assertTrue(!Screens.texts(out).contains("500"));
    }

    /**
     * The save button checks fields in a fixed order: amount, in/out type, pay method, payee. Each
     * click should report only the first missing field.
     */
    @Test
    public void ledgerFormRefusesMissingFieldsInOrder() {
        AddFinancialActivity add = Screens.start(AddFinancialActivity.class);
        String[] expected = {"请输入金额", "请选择进出类型", "请选择支付方式", "请选择收付款人"};
        Runnable[] fill = {() -> type(add, R.id.price, "80"), () -> add.findViewById(R.id.out).performClick(),
                () -> add.findViewById(R.id.wechat).performClick(), () -> { }};
        // Each pass clicks save, expects the toast for field i, then fills that field so the next
        // pass reaches the next check. The last filler does nothing because the payee check is the
        // final one.
        for (int i = 0; i < expected.length; i++) {
            add.findViewById(R.id.add).performClick();
            assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
            fill[i].run();
        }
        // The search screen refuses an empty query. No finance record may exist after all these
        // refusals.
        SearchNameListActivity search = Screens.start(SearchNameListActivity.class);
        search.findViewById(R.id.send).performClick();
        assertEquals("请输入手机号搜索", ShadowToast.getTextOfLatestToast());
        assertTrue(server.records("finance").isEmpty());
    }

    /**
     * The newer finance screen with the owner role: the four tab labels in order, and clicking the
     * third label moves the pager.
     */
    @Test
    public void financeScreenTabsSwitchPages() {
        UserCache.putType("user"); // the role the user picked
        GeekActivity host = host(new FinanciaNewFragment());
        assertTrue(Screens.texts(host).contains("预算\n决算付款\n质保金\n付款记录"));
        androidx.viewpager.widget.ViewPager pager = Screens.first(host.getWindow().getDecorView(), androidx.viewpager.widget.ViewPager.class);
        click(host.getWindow().getDecorView(), "质保金");
        // "质保金" is the third label, so the pager index is 2.
        assertEquals(2, pager.getCurrentItem());
        // Lets loads started by the page switch run before the test ends.
        Screens.settle(500);
    }

    /**
     * Budget total from the helper: 1000 + 2000 + 3000 = 6000 base, plus 500 added, minus 200
     * taken off, gives 6300. Alipay is refused until the worker agrees. After that it leaves an
     * unpaid order, and the bank-transfer screen needs an uploaded voucher before it files a
     * second unpaid order.
     */
    @Test
    public void wholeBudgetPaidByAlipayStaysUnpaidAndBankVoucherIsKept() throws Exception {
        budget("whole", 1000, 2000, 3000, 500, 200);
        server.records("budget").get(0).put("rovalType", "null"); // the worker has not agreed yet
        GeekActivity waiting = host(new com.garvorix.fangshui.control.financial.newPackpage.PaymentFragment());
        // 6300.00 is the total worked out in the heading of this test.
        Await.until(() -> Screens.texts(waiting).contains("6300.00"));
        waiting.findViewById(R.id.payway_view).findViewById(R.id.alipay).performClick();
        assertEquals("技工还未认可，无法支付", ShadowToast.getTextOfLatestToast());
        server.records("budget").get(0).put("rovalType", "normal");
        // A new fragment is hosted because the first one already loaded the budget in its unagreed
        // state.
        GeekActivity host = host(new com.garvorix.fangshui.control.financial.newPackpage.PaymentFragment());
        Await.until(() -> Screens.texts(host).contains("6300.00"));
        // 6000.00 is the three base items without the 500 added and 200 taken off.
        assertTrue(Screens.texts(host).contains("6000.00 元"));
        View payway = host.findViewById(R.id.payway_view);
        payway.findViewById(R.id.alipay).performClick();
        // In the test environment the Alipay call ends with the "支付取消" toast, and the order it
        // created must stay unpaid ("n").
        Await.until(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> order = server.records("pay_order").get(0);
        assertEquals("6300", order.get("totalPrice"));
        assertEquals("n", order.get("payState"));

        payway.findViewById(R.id.bankpay).performClick();
        BankcardPayActivity bank = Screens.next();
        bank.findViewById(R.id.confirm).performClick();
        assertEquals("请先上传图片", ShadowToast.getTextOfLatestToast());
        // Writes a small real JPEG into the public Pictures folder so the photo picker's list has
        // a file to choose.
        java.io.File file = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_PICTURES), "voucher.jpg");
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        bank.findViewById(R.id.photo).performClick();
        Activity photos = Screens.next();
        // The picker is found by the first ListView in its window; its first row is the voucher
        // written above.
        ListView files = Screens.first(photos.getWindow().getDecorView(), ListView.class);
        files.performItemClick(null, 0, 0);
        Await.until(photos::isFinishing);
        // Hands the picker's result code and data back to the bank screen by hand, as Robolectric
        // does not route results itself.
        shadowOf(bank).receiveResult(photos.getIntent(), shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        Screens.settle(1500); // the upload
        bank.findViewById(R.id.confirm).performClick();
        Await.until(bank::isFinishing);
        // Index 1 because the Alipay attempt above already filed pay_order 0.
        Map<String, Object> voucher = server.records("pay_order").get(1);
        assertEquals("underpay", voucher.get("payMode"));
        assertEquals("n", voucher.get("payState"));
        assertTrue(String.valueOf(voucher.get("bankPicture")).startsWith("fangshui/order/"));
    }

    /**
     * Two-sided budget settlement: the owner edits the adjustment and confirms, which moves the
     * budget to "haswait" and clears agreement. The worker then agrees, which sets rovalType to
     * "normal".
     */
    @Test
    public void ownerSettlesTheBudgetAndTheWorkerAgrees() {
        UserCache.putType("user"); // the role the user picked
        budget("whole", 1000, 2000, 3000, 500, 200);
        // The budget must be in "wait" for the owner's confirm to apply; the helper stores
        // "haswait".
        server.records("budget").get(0).put("budgetState", "wait");
        GeekActivity owner = host(new com.garvorix.fangshui.control.financial.newPackpage.BudgetFragment());
        Await.until(() -> Screens.texts(owner).contains("6300.00"));
        ((EditText) owner.findViewById(R.id.adjust).findViewById(R.id.add)).setText("800");
        // 6600 fits 6000 + 800 − 200: the typed 800 takes the place of the 500 added amount in the
        // total.
        Await.until(() -> Screens.texts(owner).contains("6600.00"));
        owner.findViewById(R.id.confirm).performClick();
        Await.until(() -> "haswait".equals(server.records("budget").get(0).get("budgetState")));
        // Agreement is reset to the string "null", not a Java null, so the worker has to agree
        // again.
        assertEquals("null", server.records("budget").get(0).get("rovalType"));
        Screens.settle(300);

        // Switches the session to the worker and the picked role to "work" before hosting a new
        // budget fragment.
        Session.login(server, OTHER);
        UserCache.putType("work");
        GeekActivity worker = host(new com.garvorix.fangshui.control.financial.newPackpage.BudgetFragment());
        Await.until(() -> Screens.texts(worker).contains("认可"));
        worker.findViewById(R.id.confirm).performClick();
        Await.until(() -> "normal".equals(server.records("budget").get(0).get("rovalType")));
        Await.until(() -> "技工端认可成功".equals(ShadowToast.getTextOfLatestToast()));
        Screens.settle(300);
    }

    /**
     * With no paid order, the warranty page is empty. A paid 6300 order adds a 3% deposit: 6300 ×
     * 0.03 = 189. The worker can see that deposit but cannot withdraw it before the warranty ends.
     */
    @Test
    public void paidBudgetKeepsADepositAndShowsInPaymentRecords() {
        UserCache.putType("user"); // the role the user picked
        budget("whole", 1000, 2000, 3000, 500, 200);
        GeekActivity before = host(new com.garvorix.fangshui.control.financial.newPackpage.GuaranteeFragment());
        assertTrue(Screens.texts(before).contains("暂无项目"));
        // A paid payment for budget order 1, written as if the payment provider had reported it;
        // payType "payOrder" marks it as a budget payment.
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("userId", (double) user.getId());
        p.put("orderId", 1.0);
        p.put("payType", "payOrder");
        p.put("payMode", "alipay");
        p.put("totalPrice", "6300");
        p.put("payState", "y"); // the payment provider's report
        p.put("createTime", (double) Store.now());
        server.records("pay_order").add(p);

        GeekActivity deposit = host(new com.garvorix.fangshui.control.financial.newPackpage.GuaranteeFragment());
        Await.until(() -> Screens.texts(deposit).contains("189.00 元"));
        assertTrue(Screens.texts(deposit).contains("6300.00 元"));
        // The rate is matched with the newlines around it so that only a separate text of exactly
        // "3.00%" counts.
        assertTrue(Screens.texts(deposit).contains("\n3.00%\n"));
        GeekActivity records = host(new com.garvorix.fangshui.control.financial.newPackpage.PayRecordFragment());
        Await.until(() -> Screens.texts(records).contains("屋面防水工程"));
        assertTrue(Screens.texts(records).contains("支付宝支付"));
        // The record page shows the worker's nickname, which the budget helper stores.
        assertTrue(Screens.texts(records).contains(other.getNickName()));
        Screens.settle(300);

        // the worker's deposit stays until the warranty ends
        Session.login(server, OTHER);
        UserCache.putType("work");
        // A saved bank card of the worker with id 5, so the card list has a row to pick.
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("id", 5.0);
        card.put("userId", (double) other.getId());
        card.put("nickName", "用户0002");
        card.put("bankName", "工商银行");
        card.put("bankCard", "6222020200001234567");
        card.put("branch", "杭州西湖支行");
        server.records("bank").add(card);
        GeekActivity mine = host(new com.garvorix.fangshui.control.financial.newPackpage.GuaranteeFragment());
        Await.until(() -> Screens.texts(mine).contains("189.00 元"));
        mine.findViewById(R.id.confirm).performClick();
        BankCardActivity cards = Screens.next();
        ListView list = cards.findViewById(R.id.listView);
        Await.until(() -> count(list) == 1);
        list.performItemClick(null, 0, 0);
        cards.findViewById(R.id.withdraw).performClick();
        // The refusal comes as a toast, and no withdraw record may be written.
        Await.until(() -> "质保期未到".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.records("withdraw").isEmpty());
    }

    /**
     * The worker's receipts page shows the full-package label. The referral done screen's confirm
     * opens the main screen.
     */
    @Test
    public void workerReceiptsPageAndReferralDoneScreen() {
        GeekActivity receipts = host(new com.garvorix.fangshui.control.financial.newPackpage.JobPayRecordFragment());
        assertTrue(Screens.texts(receipts).contains("全包(人工、耗材、安全、质量、进度)"));
        Activity done = Screens.start(com.garvorix.fangshui.control.financial.newPackpage.ReferSuccessActivity.class);
        done.findViewById(R.id.confirm).performClick();
        // The started activity is read from the application's shadow, since the done screen may
        // launch the main screen from the app context.
        assertEquals(com.garvorix.fangshui.control.main.MainActivity.class.getName(),
                shadowOf(Screens.app()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Payroll for a wage of 3000: add a 200 overtime item, pay 1000 offline, which is stored as
     * paid, then pay the item by Alipay. That last payment stays unpaid and freezes the item.
     */
    @Test
    public void payrollAddsAnItemAndPaysAWorkerOfflineThenByAlipay() {
        wage(3000);
        PayRecordActivity records = Screens.start(PayRecordActivity.class);
        ListView projects = records.findViewById(R.id.listView);
        Await.until(() -> count(projects) == 1);
        // "应收 ¥3000" comes from countUserMoney set by wage(3000).
        assertTrue(Screens.texts(records).contains("应收 ¥3000"));
        projects.performItemClick(null, 0, 0);
        PayRecordDetailActivity detail = Screens.next();
        ListView workers = detail.findViewById(R.id.listView);
        Await.until(() -> count(workers) == 1);
        workers.performItemClick(null, 0, 0);
        PayPersonActivity person = Screens.next();
        Await.until(() -> Screens.texts(person).contains(other.getNickName()));
        person.findViewById(R.id.up).performClick();
        // The add dialog is kept before the item-name picker opens, because the picker then
        // becomes the latest dialog.
        android.app.Dialog add = ShadowDialog.getLatestDialog();
        Screens.settle(300); // the item names
        add.findViewById(R.id.name).performClick();
        // The item name is chosen by its label inside the picker dialog, not by position.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "加班补贴");
        ((EditText) add.findViewById(R.id.money)).setText("200");
        add.findViewById(R.id.confirm).performClick();
        Await.until(() -> Screens.texts(person).contains("加班补贴"));
        assertEquals("200", server.records("wage_condition").get(0).get("orderAmount"));

        person.findViewById(R.id.pay).performClick();
        // The pay dialog offers two paths: "order" pays against the wage, "condition" pays the
        // added item.
        ShadowDialog.getLatestDialog().findViewById(R.id.order).performClick();
        PayActivity pay = Screens.next();
        // 1000 is within the 3000 due; real_layout is the offline method, so the payment is stored
        // as paid ("y") at once.
        type(pay, R.id.price, "1000");
        pay.findViewById(R.id.real_layout).performClick();
        pay.findViewById(R.id.pay).performClick();
        Await.until(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("y", server.records("wage_pay").get(0).get("payState"));

        person.findViewById(R.id.pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.condition).performClick();
        PayActivity cond = Screens.next();
        // The condition payment screen is filled in with the 200 of the item added above.
        assertTrue(Screens.texts(cond).contains("200"));
        cond.findViewById(R.id.alipay_layout).performClick();
        cond.findViewById(R.id.pay).performClick();
        Await.until(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("n", server.records("wage_pay").get(1).get("payState"));
        // The unpaid Alipay attempt moves the item to "freeze".
        assertEquals("freeze", server.records("wage_condition").get(0).get("state"));
    }

    /**
     * The owner's split of one wage by worker and by day, then the worker's own view of the same
     * project. Each day is 8 h × 37.5 = 300, and two days add up to the 600 passed to wage().
     */
    @Test
    public void splitsByWorkerAndDayThenTheWorkersOwnView() {
        wage(600);
        List<Map<String, Object>> days = new java.util.ArrayList<>();
        for (String day : new String[]{"2026-12-01", "2026-12-02"}) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("time", day);
            d.put("workTime", 8.0);
            d.put("unitPrice", "37.5");
            d.put("workMoney", 300.0);
            d.put("createTime", (double) Store.now());
            days.add(d);
        }
        // Attaches the day records to the single wage record so the list has one group with two
        // children.
        server.records("wage").get(0).put("days", days);
        GeekActivity host = host(new PersonFinancialFragment());
        android.widget.ExpandableListView list = Screens.first(host.getWindow().getDecorView(), android.widget.ExpandableListView.class);
        Await.until(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        // Child 1 is the second day, 2026-12-02; its view is built straight from the adapter and
        // clicked.
        list.getExpandableListAdapter().getChildView(0, 1, true, null, list).performClick();
        FinancialDetailActivity day = Screens.next();
        Await.until(() -> Screens.texts(day).contains("300元"));
        assertTrue(Screens.texts(day).contains("2026-12-02"));

        Session.login(server, OTHER);
        // orderId 7 is the projectId that wage() stores, seen from the worker's session.
        com.garvorix.fangshui.control.jobFinancial.JobFinancialDetailActivity mine = Screens.start(new Intent(Screens.app(),
                com.garvorix.fangshui.control.jobFinancial.JobFinancialDetailActivity.class).putExtra("orderId", 7));
        ListView mineDays = mine.findViewById(R.id.listView);
        Await.until(() -> count(mineDays) == 2);
        assertTrue(Screens.texts(mine).contains("屋面防水工程"));
    }

    /**
     * The pay screen checks, in order: an amount that parses (a lone "." does not), a chosen
     * method, then that the amount is not above the unpaid 500. Here 600 exceeds it, so nothing is
     * stored.
     */
    @Test
    public void payScreenRefusesNoAmountNoMethodAndOverpaying() {
        wage(500);
        Intent intent = new Intent(Screens.app(), PayActivity.class).putExtra("orderCode", "GZ1")
                .putExtra("should", "500").putExtra("type", "order");
        PayActivity pay = Screens.start(intent);
        pay.findViewById(R.id.pay).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        type(pay, R.id.price, ".");
        pay.findViewById(R.id.pay).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        type(pay, R.id.price, "600");
        pay.findViewById(R.id.pay).performClick();
        assertEquals("选择一种支付方式", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.real_layout).performClick();
        pay.findViewById(R.id.pay).performClick();
        // The overpay check waits instead of asserting at once, as the toast shows up only later.
        Await.until(() -> "超出未付金额".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.records("wage_pay").isEmpty());
    }

    /**
     * Withdraw 120 of a 300 balance to a newly added card, see it in the records, then delete the
     * card from the "mine" card list.
     */
    @Test
    public void walletWithdrawsToANewCardAndDeletesIt() {
        flow(user, 300, "in");
        WalletActivity wallet = Screens.start(WalletActivity.class);
        Await.until(() -> Screens.texts(wallet).contains("¥300.0"));
        wallet.findViewById(R.id.withdraw).performClick();
        WithdrawActivity withdraw = Screens.next();
        Await.until(() -> Screens.texts(withdraw).contains("(我的余额¥300.0)"));
        type(withdraw, R.id.input, "120");
        withdraw.findViewById(R.id.withdraw).performClick();
        BankCardActivity cards = Screens.next();
        cards.findViewById(R.id.add).performClick();
        AddCardActivity add = Screens.next();
        type(add, R.id.name, "张三");
        type(add, R.id.bank_card, "6222020200001234567");
        type(add, R.id.bank_name, "工商银行");
        type(add, R.id.branch, "杭州西湖支行");
        add.findViewById(R.id.add).performClick();
        Await.until(add::isFinishing);
        // Resumes the card screen by hand after the add screen finishes; the test then waits for
        // the new card to show in the list.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(cards);
        ListView list = cards.findViewById(R.id.listView);
        Await.until(() -> count(list) == 1);
        list.performItemClick(null, 0, 0);
        cards.findViewById(R.id.withdraw).performClick();
        Await.until(cards::isFinishing);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        // The amount is read as a Number, because the record may hold it in any numeric type.
        assertEquals(120.0, ((Number) server.records("withdraw").get(0).get("amount")).doubleValue(), 0);

        WithdrawRecordActivity records = Screens.start(WithdrawRecordActivity.class);
        Await.until(() -> Screens.texts(records).contains("-¥120.00"));
        // type "mine" opens the card list in management form, where each row has a delete action.
        BankCardActivity mine = Screens.start(new Intent(Screens.app(), BankCardActivity.class).putExtra("type", "mine"));
        ListView mineList = mine.findViewById(R.id.listView);
        Await.until(() -> count(mineList) == 1);
        // The row view is built from the adapter and its "删除" text is found by the click helper,
        // as it has no fixed id used here.
        click(mineList.getAdapter().getView(0, null, mineList), "删除");
        confirm();
        // Waits for both the server-side removal and the list to empty, which happen separately.
        Await.until(() -> server.records("bank").isEmpty());
        Await.until(() -> count(mineList) == 0);
    }

    /**
     * 15 wallet records are loaded a page at a time: 10 first, then the rest after scrolling to
     * the end.
     */
    @Test
    public void walletListsTheSecondPageOfRecords() {
        for (int i = 0; i < 15; i++) {
            flow(user, 10 + i, "in");
        }
        WalletActivity wallet = Screens.start(WalletActivity.class);
        ListView list = wallet.findViewById(R.id.listView);
        Await.until(() -> count(list) == 10);
        Screens.settle(300); // both first loads (create and resume) land
        // Scrolls by a full list height at most 10 times, stopping once the last row is visible,
        // so the loop cannot run forever.
        for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight());
        }
        // Fires the idle scroll state by hand, since scrolling alone does not deliver it in the
        // test; the listener then loads the next page.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Await.until(() -> count(list) == 15);
    }

    /**
     * Withdrawal checks against a balance of 50: an unparsable amount, more than the balance (60),
     * below the minimum of 10 (5), and no card chosen. The server refuses an over-balance request
     * too, and an Alipay withdrawal of 40 leaves 10.
     */
    @Test
    public void withdrawChecksAmountAndCardBeforeAsking() {
        flow(user, 50, "in");
        WithdrawActivity withdraw = Screens.start(WithdrawActivity.class);
        Await.until(() -> Screens.texts(withdraw).contains("(我的余额¥50.0)"));
        type(withdraw, R.id.input, ".");
        withdraw.findViewById(R.id.withdraw).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.input, "60");
        withdraw.findViewById(R.id.withdraw).performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.input, "5");
        withdraw.findViewById(R.id.withdraw).performClick();
        assertEquals("提现金额最少10元", ShadowToast.getTextOfLatestToast());
        // The card screen is opened with a money value but no card picked, and the bank table is
        // still empty.
        BankCardActivity cards = Screens.start(new Intent(Screens.app(), BankCardActivity.class).putExtra("money", 60.0));
        Screens.settle(300);
        cards.findViewById(R.id.withdraw).performClick();
        assertEquals("请选择银行卡", ShadowToast.getTextOfLatestToast());
        // the server keeps the balance rule too
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("userId", (double) user.getId());
        card.put("bankCard", "6222020200001234567");
        server.records("bank").add(card);
        card.put("id", 77);
        // Calls the backend directly with card 77 and 60.0; 60 is above the balance of 50, so the
        // error message is expected.
        assertEquals("余额不足", Session.call(l -> com.garvorix.fangshui.bo.UserBo.withdrawlsInsert(77, "60.0", l)).getErrorMsg());
        assertTrue(server.records("withdraw").isEmpty());
        // to an Alipay account (the older detail screen)
        com.garvorix.fangshui.control.mine.WithdrawDetailActivity alipay = Screens.start(new Intent(Screens.app(),
                com.garvorix.fangshui.control.mine.WithdrawDetailActivity.class).putExtra("type", "alipay").putExtra("money", 40.0));
        type(alipay, R.id.alipay_input, "zhang@alipay.example");
        alipay.findViewById(R.id.withdraw).performClick();
        Await.until(alipay::isFinishing);
        assertEquals("zhang@alipay.example", server.records("withdraw").get(0).get("alipayName"));
        WalletActivity wallet = Screens.start(WalletActivity.class);
        // 50 − 40 = 10 is left; the trailing newline keeps the match from hitting a longer amount.
        Await.until(() -> Screens.texts(wallet).contains("¥10.0\n"));
    }

    /**
     * Authorizing a colleague on an order first asks for the unpaid fee and opens the fee screen
     * with type "bond". Once fee item 3 is paid, the same confirm writes an auth record, and
     * dismissing it from the list sets its state to "n".
     */
    @Test
    public void bondNeedsThePaidFeeThenAuthorizesAndReleases() {
        order("屋面防水工程");
        BondActivity bond = Screens.start(BondActivity.class);
        ListView orders = bond.findViewById(R.id.listView);
        Await.until(() -> count(orders) == 1);
        // Ticks the checkbox in the first order row, built from the adapter.
        orders.getAdapter().getView(0, null, orders).findViewById(R.id.checkbox).performClick();
        type(bond, R.id.mobile, OTHER);
        bond.findViewById(R.id.confirm).performClick();
        confirm(); // 授权管理费不足请及时缴纳
        CostActivity cost = Screens.next();
        // The fee screen is opened for the authorization fee; no auth record exists yet.
        assertEquals("bond", cost.getIntent().getStringExtra("type"));
        assertTrue(server.records("auth").isEmpty());

        paid(3); // the fee item 授权费用, paid: the payment provider's report
        bond.findViewById(R.id.confirm).performClick();
        Await.until(bond::isFinishing);
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.records("auth").size());
        // A fresh bond screen is started only to open the list of existing authorizations.
        Screens.start(BondActivity.class).findViewById(R.id.bond_list).performClick();
        BondListActivity list = Screens.next();
        Await.until(() -> Screens.texts(list).contains("被授权人：" + other.getNickName()));
        ListView auths = list.findViewById(R.id.listView);
        auths.getAdapter().getView(0, null, auths).findViewById(R.id.dismiss).performClick();
        confirm();
        Await.until(() -> "n".equals(server.records("auth").get(0).get("state")));
        Await.until(() -> count(auths) == 0);
    }

    /**
     * Finding a colleague by partial mobile number and granting them an order writes a grant
     * record with their id. Trying to grant one's own order is refused and leaves the count at
     * one.
     */
    @Test
    public void colleagueFoundByMobileGetsAnOrder() {
        order("地下室堵漏");
        ColleagueActivity colleagues = Screens.start(ColleagueActivity.class);
        Screens.settle(300);
        colleagues.findViewById(R.id.add).performClick();
        AddColleagueActivity add = Screens.next();
        type(add, R.id.input, "2220002");
        add.findViewById(R.id.search).performClick();
        ListView found = add.findViewById(R.id.listView);
        Await.until(() -> count(found) == 1);
        found.performItemClick(null, 0, 0);
        UserOrderActivity orders = Screens.next();
        // The order screen is opened with the found user's id.
        assertEquals(other.getId(), orders.getIntent().getIntExtra("id", -1));
        ListView list = orders.findViewById(R.id.listView);
        Await.until(() -> count(list) == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.call).performClick();
        Await.until(() -> server.records("grant").size() == 1);
        Await.until(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Store.text(other.getId()), Store.text(server.records("grant").get(0).get("grantId")));

        ColleagueActivity again = Screens.start(ColleagueActivity.class);
        Await.until(() -> Screens.texts(again).contains("地下室堵漏"));

        UserOrderActivity mine = Screens.start(new Intent(Screens.app(), UserOrderActivity.class).putExtra("id", user.getId()));
        ListView own = mine.findViewById(R.id.listView);
        Await.until(() -> count(own) == 1);
        own.getAdapter().getView(0, null, own).findViewById(R.id.call).performClick();
        assertEquals("不能给自己添加授权", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.records("grant").size());
    }

    /**
     * Paying a fee item: no selection is refused, and Alipay leaves an unpaid payStandard order of
     * 50.00. The invoice list stays empty until that order counts as paid, and the invoice request
     * keeps the title and price.
     */
    @Test
    public void feeItemPaidByAlipayStaysUnpaid() {
        UserCache.putType("user"); // the role the user picked
        CostActivity cost = Screens.start(new Intent(Screens.app(), CostActivity.class).putExtra("type", "place"));
        ListView items = cost.findViewById(R.id.listView);
        // The "place" type with the owner role lists three fee items.
        Await.until(() -> count(items) == 3);
        cost.findViewById(R.id.pay).performClick();
        assertEquals("请选择付款项目", ShadowToast.getTextOfLatestToast());
        items.getAdapter().getView(0, null, items).findViewById(R.id.checkbox).performClick();
        cost.findViewById(R.id.pay).performClick();
        CostPayActivity pay = Screens.next();
        assertTrue(Screens.texts(pay).contains("确认支付 ¥50.0")); // the newest item, 授权费用
        pay.findViewById(R.id.pay).performClick();
        assertEquals("选择一种支付方式", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.alipay_layout).performClick();
        pay.findViewById(R.id.pay).performClick();
        Await.until(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> order = server.records("pay_order").get(0);
        assertEquals("payStandard", order.get("payType"));
        // The price is kept as a string with two decimals, unlike the invoice price below.
        assertEquals("50.00", order.get("totalPrice"));
        assertEquals("n", order.get("payState"));

        TicketActivity tickets = Screens.start(TicketActivity.class);
        Screens.settle(300);
        // An unpaid order yields no invoice rows.
        assertEquals(0, count(tickets.findViewById(R.id.listView)));
        order.put("payState", "y"); // the payment provider's report
        TicketActivity paid = Screens.start(TicketActivity.class);
        ListView list = paid.findViewById(R.id.listView);
        Await.until(() -> count(list) == 1);

        // An invoice is asked for 50.0, which is stored as the string "50.0".
        com.garvorix.fangshui.control.mine.TicketDetailActivity invoice = Screens.start(new Intent(Screens.app(),
                com.garvorix.fangshui.control.mine.TicketDetailActivity.class).putExtra("price", 50.0));
        type(invoice, R.id.head, "杭州防水工程有限公司");
        type(invoice, R.id.number, "91330100MA2000000X");
        type(invoice, R.id.email, "fin@example.com");
        invoice.findViewById(R.id.confirm).performClick();
        Await.until(invoice::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> rec = server.records("fee_invoice").get(0);
        assertEquals("杭州防水工程有限公司", rec.get("invoiceRise"));
        assertEquals("50.0", rec.get("invoicePrice"));
    }

    // ---- helpers ----

    private static GeekActivity host(Fragment fragment) {
        // Builds a bare GeekActivity through the full create/start/resume cycle. It adds the
        // fragment to the content area with commitNow, so it is attached before returning, then
        // settles 300 ms so the first loads can land.
        GeekActivity host = Robolectric.buildActivity(GeekActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Screens.settle(300);
        return host;
    }

    /** Rows of the list (without the load-more footer). */
    private static int count(ListView list) {
        // A list with a header or load-more footer has a HeaderViewListAdapter, whose count
        // includes those views. Unwrapping it gives only the data rows.
        android.widget.ListAdapter a = list.getAdapter();
        return a instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
    }

    /**
     * Waits until the newest dialog is a ConfirmDialog that is showing, then clicks its confirm
     * button. An earlier dialog that is still the latest would otherwise take the click.
     */
    private static void confirm() {
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
    }

    /**
     * Depth-first search from root for the first TextView whose whole text equals text; it clicks
     * that view and returns its performClick result. It returns false when nothing matches.
     * contentEquals lets styled or spanned text match too.
     */
    private static boolean click(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A wallet flow of the user (what the platform pays in). */
    private void flow(User who, double amount, String incomeType) {
        // Numbers go in as doubles, like the other seeded records; only amount and incomeType
        // change between calls.
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("userId", (double) who.getId());
        f.put("amount", amount);
        f.put("incomeType", incomeType);
        f.put("updateTime", (double) Store.now());
        server.records("fund_record").add(f);
    }

    /** A construction order of the user, as order/create_order.htm keeps it. */
    private void order(String projectName) {
        // Always id 1, so a test can seed only one such order. The picture is a one-element list
        // under the order path.
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", 1.0);
        o.put("userId", (double) user.getId());
        o.put("projectName", projectName);
        o.put("orderNo", "FS1");
        o.put("picture", java.util.Arrays.asList("fangshui/order/a.jpg"));
        o.put("state", "wait");
        o.put("createTime", (double) Store.now());
        server.records("old_order").add(o);
    }

    /** The wage the user owes the other user in a project (what the work-hour records add up to). */
    private void wage(double due) {
        // Id 1 and projectId 7 are fixed, so one wage per test. The worker fields come from OTHER.
        // countUserMoney is the amount the pay screens treat as due.
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("id", 1.0);
        w.put("userId", (double) user.getId());
        w.put("projectId", 7.0);
        w.put("projectName", "屋面防水工程");
        w.put("address", "杭州市西湖区文三路120号");
        w.put("workerId", (double) other.getId());
        w.put("nickName", other.getNickName());
        w.put("mobile", OTHER);
        w.put("countTime", 40.0);
        w.put("countUserMoney", due);
        w.put("orderCode", "GZ1");
        w.put("createTime", (double) Store.now());
        server.records("wage").add(w);
    }

    /** The budget of order 1 (mode orderType) the worker gave the owner: the five plan amounts. */
    private void budget(String orderType, double... amounts) {
        // Each amount becomes one plan item named by its position in names, so more than five
        // amounts would run past the array. The budget is always order 1 with "haswait" and
        // "normal" agreement; tests change those fields afterwards.
        List<Map<String, Object>> plan = new java.util.ArrayList<>();
        String[] names = {"基层处理", "防水涂料", "保护层", "增项", "减项"};
        for (int i = 0; i < amounts.length; i++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", (double) (i + 1));
            item.put("type", names[i]);
            item.put("com", "项");
            item.put("planExplain", names[i]);
            item.put("planNumber", 1.0);
            item.put("totalPrice", amounts[i]);
            plan.add(item);
        }
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", 1.0);
        b.put("orderId", 1.0);
        b.put("orderName", "屋面防水工程");
        b.put("orderType", orderType);
        b.put("budgetState", "haswait");
        b.put("userId", (double) user.getId());
        b.put("workerId", (double) other.getId());
        b.put("nickName", other.getNickName());
        b.put("mobile", OTHER);
        b.put("urlUser", "");
        b.put("finalId", 1.0);
        b.put("rovalType", "normal");
        b.put("plan", plan);
        server.records("budget").add(b);
    }

    /** A paid fee order of the user for fee item itemId. */
    private void paid(int itemId) {
        // Fee orders use orderId for the fee item id and payType "payStandard", already marked
        // paid, with the fixed price 50.00.
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("userId", (double) user.getId());
        p.put("orderId", (double) itemId);
        p.put("payType", "payStandard");
        p.put("totalPrice", "50.00");
        p.put("payState", "y");
        p.put("createTime", (double) Store.now());
        server.records("pay_order").add(p);
    }
}
