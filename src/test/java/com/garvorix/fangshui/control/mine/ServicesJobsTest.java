/*
 * Robolectric tests that drive the app's service screens against an in-process stub backend. Each
 * test seeds records into the named tables of a BackendServer, starts a screen through Screens,
 * and uses Await to wait for its asynchronous loads. It then taps views and checks the toasts, the
 * shown texts and the records the screen's requests left on the server. setUp gives every test a
 * fresh server and one logged-in user. The helpers userId and order tie seeded rows to that user,
 * so the screens' per-user lists can find them.
 */
package com.garvorix.fangshui.control.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvorix.fangshui.Await;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.Screens;
import com.garvorix.fangshui.Session;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.control.center.PublishBlackListActivity;
import com.garvorix.fangshui.control.main.MessageActivity;
import com.garvorix.fangshui.control.main.MessageDetailActivity;
import com.garvorix.fangshui.control.main.MineMessageFragment;
import com.garvorix.fangshui.control.main.SystemMessageFragment;
import com.garvorix.fangshui.control.mine.invoice.InvoiceChooseActivity;
import com.garvorix.fangshui.control.mine.invoice.InvoiceHistoryActivity;
import com.garvorix.fangshui.control.mine.invoice.MakeInvoiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.BackendServer;

import static com.garvorix.fangshui.Screens.pickPhoto;
import static com.garvorix.fangshui.Screens.rows;
import static com.garvorix.fangshui.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Invoices, customer service, feedback, evaluations, messages, blacklist, program (screens started by their Intent). */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {

    /**
     * The login number; userId finds the user record by this same value, so the two must stay
     * equal.
     */
    private static final String MOBILE = "13866667777";

    /**
     * Replaced in every setUp; tests seed its tables and read them back directly.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // The fresh server must exist before login, because Session.login runs against it.
        server = Session.fresh();
        Session.login(server, MOBILE);
    }

    @Test
    public void invoiceAskedForOrderThenInHistory() {
        // The 1280.5 price is expected back as "1280.50  元" on the choose screen, with two
        // decimals and two spaces before the unit.
        order(501, "阳光小区屋面翻新", 1280.5, "y");
        order(502, "车库堵漏", 300, "n"); // no invoice wanted: not offered
        InvoiceChooseActivity choose = Screens.start(InvoiceChooseActivity.class);
        ListView orders = choose.findViewById(R.id.listView);
        // The list fills asynchronously, so the count is polled; only the order that asked for an
        // invoice is expected.
        Await.until(() -> rows(orders) == 1);
        assertTrue(Screens.texts(choose).contains("1280.50  元"));
        // A null view is enough for the list's item-click listener; Screens.next hands back the
        // screen this click started.
        orders.performItemClick(null, 0, 0);
        MakeInvoiceActivity make = Screens.next();
        assertEquals("1280.50  元", ((TextView) make.findViewById(R.id.money)).getText().toString());
        type(make, R.id.invoice_title_ed, "杭州某防水工程有限公司");
        type(make, R.id.taxes_num_ed, "91330100MA2XXXXX1");
        make.findViewById(R.id.confirm).performClick();
        // The invoice request is asynchronous and the screen finishes on success, so records are
        // read only after that.
        Await.until(make::isFinishing);
        Map<String, Object> inv = server.records("invoice").get(0);
        assertEquals("company", inv.get("type"));
        assertEquals("杭州某防水工程有限公司", inv.get("invoiceRise"));
        // The price is stored as the number 1280.5, not as the formatted text the screens show.
        assertEquals(1280.5, inv.get("invoicePrice"));

        // The choose screen is still open under the finished form, so its history button can still
        // be tapped.
        choose.findViewById(R.id.history).performClick();
        InvoiceHistoryActivity history = Screens.next();
        Await.until(() -> rows(history.findViewById(R.id.listView)) == 1);
        String shown = Screens.texts(history);
        // The history row uses a single space before 元, unlike the choose screen; passing shown as
        // the message prints the whole text on failure.
        assertTrue(shown, shown.contains("快递还在路上呢") && shown.contains("阳光小区屋面翻新") && shown.contains("1280.50 元"));
    }

    @Test
    public void invoiceFormRules() {
        order(501, "阳光小区屋面翻新", 800, "y");
        // Started straight from an Intent built by invoiceIntent, skipping the choose list; the
        // form reads the order id and amount from its extras.
        MakeInvoiceActivity make = Screens.start(invoiceIntent(501, 800));
        make.findViewById(R.id.confirm).performClick();
        // The empty-title check runs at once on the click, so the toast is read without waiting.
        assertEquals("发票抬头不能为空", ShadowToast.getTextOfLatestToast());
        type(make, R.id.invoice_title_ed, "某公司");
        make.findViewById(R.id.confirm).performClick();
        assertEquals("公司税号不能为空", ShadowToast.getTextOfLatestToast());
        // a person needs no tax number
        ((RadioGroup) make.findViewById(R.id.radio_group)).check(R.id.personal_rb);
        type(make, R.id.invoice_title_ed, "张三");
        make.findViewById(R.id.confirm).performClick();
        Await.until(make::isFinishing);
        // The personal choice is stored with the type "user", where a company invoice is stored as
        // "company".
        assertEquals("user", server.records("invoice").get(0).get("type"));
        // the same order again: the server refuses it and the form stays
        MakeInvoiceActivity again = Screens.start(invoiceIntent(501, 800));
        type(again, R.id.invoice_title_ed, "张三");
        ((RadioGroup) again.findViewById(R.id.radio_group)).check(R.id.personal_rb);
        again.findViewById(R.id.confirm).performClick();
        // The refusal comes back from the server asynchronously, so the test waits on the toast
        // text instead of on the screen finishing.
        Await.until(() -> "该订单不能开票".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        // The refused request added no second invoice record.
        assertEquals(1, server.records("invoice").size());
    }

    @Test
    public void customerServiceContactsAndFaqByType() {
        CustomServiceActivity service = Screens.start(CustomServiceActivity.class);
        // The hotline text arrives from the server, hence the wait.
        Await.until(() -> Screens.texts(service).contains("客服热线: 400-800-1234"));
        service.findViewById(R.id.orderLayout).performClick();
        QuestionActivity faq = Screens.next();
        Await.until(() -> Screens.texts(faq).contains("订单发布后多久有人接单？")
                && Screens.texts(faq).contains("支付后可以退款吗？") && Screens.texts(faq).contains("如何成为认证师傅？"));
        Screens.settle(500); // the lazy reloads of the pages
        // The order entry opens the FAQ on page index 1 with the matching option checked.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) faq.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(R.id.order, ((RadioGroup) faq.findViewById(R.id.option)).getCheckedRadioButtonId());
    }

    @Test
    public void feedbackSentAndEmptyRefused() {
        FeedBackActivity feedback = Screens.start(FeedBackActivity.class);
        feedback.findViewById(R.id.send).performClick();
        // An empty opinion is refused locally, before any request.
        assertEquals("请输入意见", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.feedBack, "希望增加夜间客服");
        feedback.findViewById(R.id.send).performClick();
        Await.until(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> sent = server.records("feedback").get(0);
        assertEquals("希望增加夜间客服", sent.get("content"));
        // Both sides go through String.valueOf, so an id stored as a different numeric type from
        // the seeded one still compares equal.
        assertEquals(String.valueOf(userId()), String.valueOf(sent.get("userId")));
    }

    @Test
    public void myEvaluationsAndFinanceCentre() {
        // The evaluation list shows the order's project name, so the seeded evaluation below must
        // name this order's id.
        order(501, "阳光小区屋面翻新", 800, "n");
        Map<String, Object> eval = new LinkedHashMap<>();
        eval.put("id", 1);
        eval.put("userId", userId());
        eval.put("orderId", "501");
        eval.put("remarks", "施工认真");
        eval.put("evalNumber", "4");
        server.records("old_eval").add(eval);
        EvaluationListActivity evals = Screens.start(EvaluationListActivity.class);
        ListView list = evals.findViewById(R.id.listView);
        Await.until(() -> rows(list) == 1);
        assertTrue(Screens.texts(evals).contains("项目名称: 阳光小区屋面翻新"));
        assertTrue(Screens.texts(evals).contains("施工认真"));
        // The stored text "4" is shown as a rating of 4.0; the 0.01 delta absorbs float rounding.
        assertEquals(4.0f, ((RatingBar) list.getChildAt(0).findViewById(R.id.ratingbar)).getRating(), 0.01);

        FinaceCenterActivity finance = Screens.start(FinaceCenterActivity.class);
        Await.until(() -> Screens.texts(finance).contains("财务对接人\n王会计"));
        assertTrue(Screens.texts(finance).contains("对公账户"));
    }

    @Test
    public void messagesReadAndDeleted() {
        Map<String, Object> mine = new LinkedHashMap<>();
        mine.put("id", 7);
        mine.put("kind", "user");
        mine.put("userId", userId());
        mine.put("state", "n");
        mine.put("title", "报价提醒");
        mine.put("content", "您的订单收到一条新报价");
        // A creation time in epoch milliseconds.
        mine.put("createTime", 1798761600000L);
        server.records("user_message").add(mine);
        // A copy of mine that differs only in id and owner.
        Map<String, Object> others = new LinkedHashMap<>(mine);
        others.put("id", 8);
        others.put("userId", -1); // someone else's: never listed
        server.records("user_message").add(others);
        UserCache.putType("user"); // the role the old role hub (SelectActivity) keeps
        MessageActivity messages = Screens.start(MessageActivity.class);
        // The list sits inside the message fragment, which the fragment helper finds among the
        // activity's fragments.
        ListView list = fragment(messages, MineMessageFragment.class).getView().findViewById(R.id.listView);
        // The wait covers both the adapter count and the laid-out child, because the swipe below
        // needs getChildAt(0).
        Await.until(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        list.performItemClick(null, 0, 0);
        MessageDetailActivity detail = Screens.next();
        Await.until(() -> Screens.texts(detail).contains("您的订单收到一条新报价"));
        // Opening the message flips its state on the server's own map, and that map is the object
        // mine points to.
        assertEquals("y", mine.get("state"));

        swipeLeft(list); // opens the row's delete button
        TextView delete = Screens.textView(list.getChildAt(0), "删除");
        assertTrue(delete.isShown());
        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认删除该信息？", ((TextView) confirm.findViewById(R.id.content)).getText().toString());
        confirm.findViewById(R.id.confirm).performClick();
        Await.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() == 0);
        // An identity check: mine was changed in place by the read, so a check by content could
        // not single it out.
        assertTrue(server.records("user_message").stream().noneMatch(m -> m == mine));
        // The other user's message is untouched by the delete.
        assertTrue(server.records("user_message").contains(others));

        RadioGroup tabs = messages.findViewById(R.id.messageRg);
        // The second child of the tab group selects the system messages.
        tabs.getChildAt(1).performClick();
        Screens.settle(200);
        // The system fragment is looked up only after the tab switch has had time to show it.
        ListView system = fragment(messages, SystemMessageFragment.class).getView().findViewById(R.id.listView);
        Await.until(() -> system.getAdapter().getCount() == 1);
        Screens.settle(300);
        assertTrue(Screens.texts(messages).contains("系统升级通知"));
    }

    @Test
    public void blacklistPublishedWithPhoto() throws Exception {
        PublishBlackListActivity form = Screens.start(PublishBlackListActivity.class);
        form.findViewById(R.id.confirm).performClick();
        // Validation runs in a fixed order: nickname, then picture, then reason; each click
        // reports only the first missing item.
        assertEquals("请输入拉黑对象的昵称", ShadowToast.getTextOfLatestToast());
        type(form, R.id.nick_name, "王某");
        type(form, R.id.mobile, "13900009999");
        form.findViewById(R.id.confirm).performClick();
        assertEquals("图片不能为空，请先上传一张图片", ShadowToast.getTextOfLatestToast());
        pickPhoto(form, form.findViewById(R.id.photo));
        form.findViewById(R.id.confirm).performClick();
        assertEquals("拉黑理由不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.text, "收款后不施工");
        form.findViewById(R.id.confirm).performClick();
        Await.until(form::isFinishing);
        Map<String, Object> entry = server.records("blacklist").get(0);
        // The type is never set by the test, so this is the form's default choice.
        assertEquals("违反注册协议", entry.get("type"));
        assertEquals("13900009999", entry.get("mobile"));
        // Uploaded pictures are stored by key under this prefix.
        assertTrue(String.valueOf(entry.get("pic")).startsWith("fangshui/order/"));
    }

    @Test
    public void programSubmittedWithTwoPhotos() throws Exception {
        AddProgramActivity form = Screens.start(AddProgramActivity.class);
        type(form, R.id.text, "屋面先做找平层再刷两遍聚氨酯");
        pickPhoto(form, form.findViewById(R.id.photo));
        form.findViewById(R.id.confirm).performClick();
        // With only the first slot filled, the second picture is still demanded.
        assertEquals("图片不能为空，请先上传图片", ShadowToast.getTextOfLatestToast());
        pickPhoto(form, form.findViewById(R.id.photo2));
        form.findViewById(R.id.confirm).performClick();
        assertEquals("请输入图片说明", ShadowToast.getTextOfLatestToast());
        type(form, R.id.remark, "找平后的屋面");
        form.findViewById(R.id.confirm).performClick();
        Await.until(form::isFinishing);
        Map<String, Object> program = server.records("program").get(0);
        assertEquals("屋面工程", program.get("type"));
        assertEquals("找平后的屋面", program.get("picRemark"));
        assertTrue(String.valueOf(program.get("picture")).startsWith("fangshui/order/"));
        assertTrue(String.valueOf(program.get("pic")).startsWith("fangshui/order/"));
        // Each of the two slots uploads its own file, so the two keys differ.
        assertFalse(program.get("picture").equals(program.get("pic")));
    }

    // ---- helpers ----

    private Object userId() {
        // Takes the first user record with the login number; get() throws NoSuchElementException
        // if setUp's login made no record.
        return server.records("user").stream().filter(u -> MOBILE.equals(u.get("mobile"))).findFirst().get().get("id");
    }

    /** An order of the user (as order/create_order.htm keeps it) whose owner did or didn't ask for an invoice. */
    private void order(int id, String name, double price, String isInvoice) {
        // A finished order owned by the logged-in user; isInvoice "y" or "n" decides whether the
        // invoice screen offers it.
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", id);
        o.put("userId", userId());
        o.put("projectName", name);
        o.put("totalprice", price);
        o.put("isInvoice", isInvoice);
        o.put("state", "finish");
        server.records("old_order").add(o);
    }

    private static Intent invoiceIntent(int orderId, double money) {
        // The form reads these two extras: the order id as an int and the amount as a double.
        return new Intent(Screens.app(), MakeInvoiceActivity.class).putExtra("orderId", orderId).putExtra("money", money);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        // Only the activity's top-level fragments are searched; it throws AssertionError when none
        // matches.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A finger drags the first row to the left. */
    private static void swipeLeft(ListView list) {
        View row = list.getChildAt(0);
        // The gesture runs along the vertical middle of the first row and starts at 80% of the
        // list's width, so the leftward drag has room.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() * 0.8f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Two moves of 100 and then 300 pixels, 50 ms apart, make the drag read as a horizontal
        // swipe.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x - 300, y, 0));
        // Lifting the finger at the last point ends the gesture and leaves the row's buttons open.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x - 300, y, 0));
    }
}
