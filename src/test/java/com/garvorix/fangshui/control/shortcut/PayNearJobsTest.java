/*
 * Robolectric tests drive the app's map, publish, pay, place-picker and picture screens against a
 * stub backend, then check what the screens show and which records the backend stored. Each test
 * gets a fresh backend and login in setUp, sets the device location, and starts a screen through
 * Screens. It then clicks views and follows each started activity with Screens.next or picked,
 * using Await.until for asynchronous loads. The helpers at the end walk view trees, count map
 * markers through reflection, send synthetic taps, and feed a payment result into the pay screen's
 * handler. The default EventBus is replaced before and after every test, so subscribers never
 * cross between tests.
 */
package com.garvorix.fangshui.control.shortcut;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.garvorix.fangshui.Await;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.Screens;
import com.garvorix.fangshui.Session;
import com.garvorix.fangshui.control.v4.MainActivity;
import com.garvorix.fangshui.control.main.LocationActivity;
import com.garvorix.fangshui.control.mine.LocationChooseActivity;
import com.garvorix.fangshui.control.v4.NearByFragment;
import com.garvorix.fangshui.entity.City;
import com.garvorix.fangshui.view.ImageviewPageActivity;
import com.garvorix.fangshui.view.SideLetterBar;
import com.garvorix.fangshui.control.auth.AuthCenterActivity;
import com.garvorix.fangshui.control.v4.video2.PublishVideoActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer;

import static com.garvorix.fangshui.Screens.picked;
import static com.garvorix.fangshui.Screens.deviceAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Near and Publish tabs, paying, the city and place pickers, image viewing. */
@RunWith(RobolectricTestRunner.class)
public class PayNearJobsTest {

    /**
     * Stub backend, replaced in every setUp; tests read its stored records by family name
     * ("point", "pay_order", "homevideo") to check what the screens sent.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // The bus is reset before anything in this test can subscribe, so this test's screens
        // register on the new instance.
        freshEventBus();
        server = Session.fresh();
        // Every test below runs as this logged-in phone number; the refusal test depends on the
        // backend telling this user's records from others'.
        Session.login(server, "13866667777");
    }

    @After
    public void tearDown() {
        // Reset again on the way out so this test's still-subscribed screens stay on an instance
        // the next test never gets.
        freshEventBus();
    }

    /**
     * A new default EventBus: screens of other tests stay subscribed to the old one, and the paid
     * branch's "PAY_STATE" must not reach them (nor theirs reach these screens).
     */
    private static void freshEventBus() {
        try {
            // Clearing greenrobot's static default instance makes the next EventBus.getDefault()
            // build a new one.
            Field f = EventBus.class.getDeclaredField("defaultInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test instead of silently keeping the shared bus.
            throw new AssertionError(e);
        }
    }

    @Test
    public void nearTabShowsPointsAndOpensOne() {
        // The location is set before MainActivity starts, so the marker and recommendation counts
        // below are computed around these coordinates.
        deviceAt(30.2790, 120.1350);
        MainActivity main = Screens.start(MainActivity.class);
        NearByFragment near = nearTab(main);
        // paid points within reach: the shop and the order on the map, the self-recommender below
        Await.until(() -> markers(near) == 2);
        RecyclerView recommends = near.getView().findViewById(R.id.recycler_view);
        Await.until(() -> recommends.getAdapter().getItemCount() == 1);

        // A tap at the centre of the map must open the point dialog; its texts are then read from
        // the dialog's decor view, not from the activity.
        tap(main.findViewById(R.id.map));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = texts(dialog.getWindow().getDecorView());
        // The dialog shows the masked phone number, while the call button further down dials the
        // full one.
        assertTrue(shown, shown.contains("李师傅") && shown.contains("139xxxx1102")
                && shown.contains("专业防水补漏门店") && shown.contains("杭州市西湖区文三路120号"));
        // No map app is installed in the test device, so navigation can only answer with a toast.
        dialog.findViewById(R.id.navigation).performClick();
        assertEquals("您尚未安装地图软件", ShadowToast.getTextOfLatestToast());

        // A second tap opens a fresh dialog so the call button is tested on its own.
        tap(main.findViewById(R.id.map));
        ShadowDialog.getLatestDialog().findViewById(R.id.call).performClick();
        // The call starts an activity whose data is a tel: URI holding the unmasked number.
        assertEquals("tel:13900001102", shadowOf(Screens.app()).getNextStartedActivity().getDataString());

        // search a place: the map moves there, reloads the points and marks the spot
        main.findViewById(R.id.search).performClick();
        picked(main, search -> {
            // Typing waits for the search screen's city label to be filled.
            Await.until(() -> ((TextView) search.findViewById(R.id.city)).getText().length() > 0);
            ((EditText) search.findViewById(R.id.inputEt)).setText("西湖");
            ListView tips = search.findViewById(R.id.listview);
            // Waiting on both the tip count and the visible text ensures the tip rows have been
            // laid out before position 0 is clicked.
            Await.until(() -> tips.getAdapter().getCount() > 0 && Screens.texts(search).contains("西湖区"));
            tips.performItemClick(null, 0, 0);
        });
        Await.until(() -> markers(near) == 3);
        MapView map = main.findViewById(R.id.map);
        // The 0.1-degree tolerance only checks that the camera moved near the searched district.
        assertEquals(30.27, map.getMap().getCameraPosition().target.latitude, 0.1);
    }

    @Test
    public void publishMapPointThenPayUnpaidAndPaid() {
        deviceAt(30.2790, 120.1350);
        MainActivity main = Screens.start(MainActivity.class);
        NearByFragment near = nearTab(main);
        Await.until(() -> markers(near) == 2);

        // The order panel needs its address filled in from the location before confirm can go on.
        main.findViewById(R.id.order).performClick();
        TextView address = main.findViewById(R.id.address1);
        Await.until(() -> address.getText().length() > 0);
        main.findViewById(R.id.confirm).performClick();
        // Confirming with an empty remark only shows a toast and starts no pay screen.
        assertEquals("请简要输入订单需求", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.remark)).setText("屋顶漏水需要维修");
        // Three presses of the add button before confirming set up the order whose stored total
        // must be 6.00.
        main.findViewById(R.id.order_add).performClick();
        main.findViewById(R.id.order_add).performClick();
        main.findViewById(R.id.order_add).performClick();
        main.findViewById(R.id.confirm).performClick();

        // Screens.next takes the activity that confirm started; the backend record is read only
        // after that, once the point has been sent.
        RepairPayActivity pay = Screens.next();
        Map<String, Object> point = last("point");
        assertEquals("order", point.get("type"));
        assertEquals("屋顶漏水需要维修", point.get("remark"));
        assertEquals("330100", point.get("cityId"));
        assertEquals("6.00", point.get("totalPrice"));
        // The pay screen is told which kind of order it pays through the "payType" extra.
        assertEquals("payPointOrder", pay.getIntent().getStringExtra("payType"));
        assertTrue(Screens.texts(pay).contains("确认支付¥6.00"));

        pay.findViewById(R.id.pay_layout).performClick();
        // Paying before a method is chosen only shows a toast.
        assertEquals("选择一种支付方式", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.wechat_layout).performClick();
        pay.findViewById(R.id.pay_layout).performClick();
        // WeChat is not installed on the test device, so choosing it ends with this toast instead
        // of a payment.
        Await.until(() -> "未安装最新版微信客户端，请安装后进行支付".equals(ShadowToast.getTextOfLatestToast()));
        pay.findViewById(R.id.alipay_layout).performClick();
        pay.findViewById(R.id.pay_layout).performClick();
        // Under the test, Alipay reports a cancel; the screen must stay open and the point must
        // stay unpaid.
        Await.until(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertEquals("n", point.get("payState"));
        // A cancelled attempt still leaves a pay_order record with the amount and the chosen mode.
        Map<String, Object> order = last("pay_order");
        assertEquals("6.00", order.get("totalPrice"));
        assertEquals("alipay", order.get("payMode"));

        // paid: the provider's report (set here by the test) and Alipay's success result
        point.put("payState", "y");
        paidByAlipay(pay);
        assertTrue(ShadowToast.showedToast("支付成功"));
        assertTrue(pay.isFinishing());
        // After success the Near tab reloads and shows the newly paid point as a third marker, and
        // the place panel is hidden.
        Await.until(() -> markers(near) == 3);
        assertEquals(View.GONE, main.findViewById(R.id.ll_place).getVisibility());
    }


    @Test
    public void publishLocatedVideoThenPay() throws Exception {
        deviceAt(30.2790, 120.1350);
        // A small file in the app's external files directory gives the video picker one clip to
        // list.
        File clip = new File(Screens.app().getExternalFilesDir(null), "clip.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Bitmap frame = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        // The shadow retriever returns this frame for the clip at time 1, which lets the screen
        // build a cover image.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, frame);
        MainActivity main = Screens.start(MainActivity.class);
        ((RadioButton) ((RadioGroup) main.findViewById(R.id.option)).getChildAt(2)).setChecked(true);
        PublishVideoActivity publish = Screens.next();

        publish.findViewById(R.id.publish).performClick();
        // Publishing before any video is chosen only shows a toast.
        assertEquals("请上传视频", ShadowToast.getTextOfLatestToast());
        publish.findViewById(R.id.iv_video).performClick();
        picked(publish, picker -> firstList(picker).performItemClick(null, 0, 0));
        // The hidden progress bar marks the end of the video upload.
        Await.until(() -> publish.findViewById(R.id.progress).getVisibility() == View.INVISIBLE);
        // until the video's cover frame is uploaded too, publish says "请上传封面"
        Await.until(() -> {
            publish.findViewById(R.id.publish).performClick();
            return "请选择地址".equals(ShadowToast.getTextOfLatestToast());
        });

        // The address picker is the next activity; the first place in its list is picked once it
        // loads.
        publish.findViewById(R.id.address_title).performClick();
        picked(publish, picker -> {
            Await.until(() -> firstList(picker).getAdapter().getCount() > 0);
            firstList(picker).performItemClick(null, 0, 0);
        });
        publish.findViewById(R.id.publish).performClick();
        // Choosing cancel in the dialog shown after publishing still leads on to the pay screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();

        RepairPayActivity pay = Screens.next();
        Map<String, Object> video = last("homevideo");
        assertEquals("commend", video.get("type"));
        assertEquals("330100", video.get("cityId"));
        // The stored video and cover paths carry the upload folders as prefixes.
        assertTrue(String.valueOf(video.get("videoUrl")).startsWith("fangshui/videoorder/"));
        assertTrue(String.valueOf(video.get("videoImg")).startsWith("fangshui/cover/"));
        assertTrue(String.valueOf(video.get("address")).startsWith("浙江省杭州市"));
        assertEquals("payLiveOrder", pay.getIntent().getStringExtra("payType"));
        // A located video costs 30.00, against 6.00 for the map order above.
        assertTrue(Screens.texts(pay).contains("确认支付¥30.00"));

        pay.findViewById(R.id.alipay_layout).performClick();
        pay.findViewById(R.id.pay_layout).performClick();
        Await.until(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("n", video.get("payState"));
        paidByAlipay(pay);
        // A successful payment closes both the pay and publish screens while the main screen
        // stays.
        assertTrue(publish.isFinishing() && pay.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void pickCityFromPlacePicker() {
        deviceAt(30.2790, 120.1350);
        LocationChooseActivity place = Screens.start(LocationChooseActivity.class);
        place.findViewById(R.id.city).performClick();
        // Robolectric only records the started intent, so the city screen is started by hand from
        // it, and its result is sent back by hand further down.
        Intent request = shadowOf(Screens.app()).getNextStartedActivity();
        LocationActivity cities = Screens.start(request);
        Screens.settle(300);
        ListView list = cities.findViewById(R.id.listview);
        // header, then the cities of area.xml sorted by pinyin
        assertEquals("北京市", ((City) list.getItemAtPosition(1)).getName());
        assertEquals("武汉市", ((City) list.getItemAtPosition(list.getCount() - 1)).getName());
        assertEquals("杭州市", ((TextView) cities.findViewById(R.id.view_header_tv_located_city)).getText().toString());

        SideLetterBar letters = cities.findViewById(R.id.sideLetterBar);
        // Assuming the 26 letters share the bar's height evenly, 'S' is letter 18, and y is the
        // middle of its slot: for a 520-pixel bar, 520 * 18.5 / 26 = 370.
        float y = letters.getHeight() * (('S' - 'A') + 0.5f) / 26;
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent; the bar must jump the list on touch-down alone.
        letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        Screens.settle(200);
        // the jump to "S" keeps 上海市 (position 7) in view
        assertTrue(list.getFirstVisiblePosition() <= 7 && list.getLastVisiblePosition() >= 7);

        Screens.find(list, "上海市").performClick();
        assertTrue(cities.isFinishing());
        assertEquals("上海市", shadowOf(cities).getResultIntent().getStringExtra("city"));
        // Feeding the city screen's result code and intent back into the place picker is how the
        // picked city reaches it.
        shadowOf(place).receiveResult(request, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("上海市", ((TextView) place.findViewById(R.id.city)).getText().toString());
        MapView map = place.findViewById(R.id.map);
        // The camera must move to the picked city; 0.2 degrees of latitude is the allowed error.
        Await.until(() -> Math.abs(map.getMap().getCameraPosition().target.latitude - 31.23) < 0.2);
    }

    @Test
    public void pickPlaceOnMapOrBySearch() {
        deviceAt(30.2790, 120.1350);
        LocationChooseActivity place = Screens.start(LocationChooseActivity.class);
        // The nearby-place list has to be loaded before search, so that search replaces a filled
        // list.
        Await.until(() -> firstList(place).getAdapter().getCount() > 0);

        ((EditText) place.findViewById(R.id.inputEt)).setText("西湖");
        // Confirm with text in the input opens the search screen, which picked then drives.
        place.findViewById(R.id.confirm).performClick();
        picked(place, search -> {
            ListView tips = search.findViewById(R.id.listview);
            Await.until(() -> tips.getAdapter().getCount() > 0);
            String shown = Screens.texts(search);
            assertTrue(shown, shown.contains("西湖区"));
            tips.performItemClick(null, 0, 0);
        });
        // The chosen tip's name replaces what was typed.
        assertEquals("西湖区", ((EditText) place.findViewById(R.id.inputEt)).getText().toString());
        // The wait gives the list time to reload around the searched place before its first row is
        // clicked.
        Screens.settle(500);

        // Clicking a place row finishes the picker with that place's region and coordinates as
        // string extras.
        firstList(place).performItemClick(null, 0, 0);
        assertTrue(place.isFinishing());
        Intent result = shadowOf(place).getResultIntent();
        assertEquals("330106", result.getStringExtra("areaId"));
        assertEquals("浙江省", result.getStringExtra("province"));
        assertEquals("杭州市", result.getStringExtra("city"));
        assertEquals("西湖区", result.getStringExtra("ad"));
        // Latitude and longitude come back as strings and are parsed here before the tolerance
        // check.
        assertEquals(30.27, Double.parseDouble(result.getStringExtra("latitude")), 0.1);
        assertEquals(120.13, Double.parseDouble(result.getStringExtra("longitude")), 0.1);
        assertFalse(result.getStringExtra("address").isEmpty());
    }

    @Test
    public void viewShopPicturesFullScreen() {
        AuthCenterActivity center = Screens.start(AuthCenterActivity.class);
        ListView shops = center.findViewById(R.id.listView);
        Await.until(() -> shops.getAdapter().getCount() >= 2);
        // Selecting row 1 scrolls the list so the wanted shop's row is attached; rowOf only sees
        // attached children.
        shops.setSelection(1);
        Await.until(() -> Screens.find(shops, "西湖防水工程服务中心") != null);
        View row = rowOf(center.findViewById(R.id.listView), "西湖防水工程服务中心");
        row.findViewById(R.id.shop_pic).performClick();
        Dialog photo = ShadowDialog.getLatestDialog();
        ImageView big = photo.findViewById(R.id.image);
        Await.until(() -> big.getDrawable() != null);
        // Tapping the full-size picture closes its dialog.
        big.performClick();
        assertFalse(photo.isShowing());

        // The row is looked up again instead of reusing the old reference.
        rowOf(center.findViewById(R.id.listView), "西湖防水工程服务中心").findViewById(R.id.detail).performClick();
        Activity shop = Screens.next();
        android.view.ViewGroup pics = shop.findViewById(R.id.pic_layout);
        // The shop screen's picture area must hold exactly one child; its second child view is the
        // clickable picture.
        Await.until(() -> pics.getChildCount() == 1);
        ((android.view.ViewGroup) pics.getChildAt(0)).getChildAt(1).performClick();

        ImageviewPageActivity gallery = Screens.next();
        TextView indicator = gallery.findViewById(R.id.indicator);
        ViewPager pager = gallery.findViewById(R.id.viewpager);
        // The gallery opens on the tapped picture, which is the second of two.
        assertEquals("2/2", indicator.getText().toString());
        assertEquals(1, pager.getCurrentItem());
        Await.until(() -> {
            // The page ImageView is searched inside the pager, and the wait lasts until its image
            // has loaded.
            ImageView page = find(pager, ImageView.class);
            return page != null && page.getDrawable() != null;
        });
        pager.setCurrentItem(0);
        Screens.settle(200);
        assertEquals("1/2", indicator.getText().toString());
    }

    @Test
    public void tagAndSelfPanelsSendTheirTypeAndPeriod() {
        deviceAt(30.2790, 120.1350);
        MainActivity main = Screens.start(MainActivity.class);
        NearByFragment near = nearTab(main);
        Await.until(() -> markers(near) == 2);
        String shown = Screens.texts(main);
        // The panel labels must show their display text and never the raw "tag" type value.
        assertTrue(shown, shown.contains("标注") && shown.contains("毛遂自荐") && shown.contains("个人") && !shown.contains("tag"));

        main.findViewById(R.id.tag).performClick();
        main.findViewById(R.id.tag_company_rl).performClick();
        ((EditText) main.findViewById(R.id.remark)).setText("防水公司在此");
        ((EditText) main.findViewById(R.id.order_day)).setText("2");
        Await.until(() -> ((TextView) main.findViewById(R.id.address1)).getText().length() > 0);
        main.findViewById(R.id.confirm).performClick();
        // The pay screen started here is taken from the queue and left alone; the test goes on
        // with the main screen.
        Screens.next();
        Map<String, Object> tag = last("point");
        assertEquals("tag", tag.get("type"));
        assertEquals("company", tag.get("iocType"));
        assertEquals("20.00", tag.get("totalPrice"));

        main.findViewById(R.id.self).performClick();
        ((EditText) main.findViewById(R.id.remark)).setText("八年卷材施工经验");
        main.findViewById(R.id.confirm).performClick();
        Screens.next();
        Map<String, Object> self = last("point");
        assertEquals("recommend", self.get("type"));
        // The self-recommend panel sends a day count of 1 with a total of 365.00.
        assertEquals("1", self.get("dayCount"));
        assertEquals("365.00", self.get("totalPrice"));
    }

    @Test
    public void payingAnotherUsersOrderIsRefused() {
        // The pay screen is started directly for the first stored point, with price and type as
        // extras, and no publish step.
        Map<String, Object> theirs = server.records("point").get(0);
        RepairPayActivity pay = Screens.start(new Intent(Screens.app(), RepairPayActivity.class)
                .putExtra("id", String.valueOf(theirs.get("id"))).putExtra("payType", "payPointOrder")
                .putExtra("TOTAL_PRICE", "30.00"));
        pay.findViewById(R.id.alipay_layout).performClick();
        pay.findViewById(R.id.pay_layout).performClick();
        Await.until(() -> "无权操作".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal comes before any pay_order record is written.
        assertTrue(server.records("pay_order").isEmpty());
    }

    // ---- helpers ----

    private static View rowOf(ListView list, String text) {
        // Only rows currently attached to the list are searched; a row scrolled out of view fails
        // with an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Returns the first visible ListView in a depth-first walk of the whole window; having none is
     * a test failure, not null.
     */
    static ListView firstList(Activity activity) {
        ListView list = find(activity.getWindow().getDecorView(), ListView.class);
        if (list == null) {
            throw new AssertionError("no list");
        }
        return list;
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Only the matching view's own visibility is checked, not its parents'; a visible list
        // inside a hidden container can still be returned.
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The most recently added record of a family; an empty family throws
     * IndexOutOfBoundsException.
     */
    private Map<String, Object> last(String family) {
        List<Map<String, Object>> all = server.records(family);
        return all.get(all.size() - 1);
    }

    private static NearByFragment nearTab(MainActivity main) {
        RadioGroup option = main.findViewById(R.id.option);
        ((RadioButton) option.getChildAt(1)).performClick();
        Screens.settle(500);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NearByFragment) {
                return (NearByFragment) f;
            }
        }
        throw new AssertionError("no Near tab");
    }

    /** The markers on the Near tab's map. */
    private static int markers(NearByFragment near) {
        try {
            MapView map = near.getView().findViewById(R.id.map);
            // getDeclaredMethod looks only at the map object's own class, so the method must be
            // declared there and not inherited.
            Method m = map.getMap().getClass().getDeclaredMethod("getMarkers");
            m.setAccessible(true);
            // The marker count is the size of the returned list, whatever its element type.
            return ((List<?>) m.invoke(map.getMap())).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap in the middle of the view. */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Down and up fall at the same point 50 ms apart, which reads as a click; the wait lets
        // the click's dialog appear.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Screens.settle(200);
    }

    /** Hands the pay screen Alipay's result for a payment that went through (status 9000). */
    static void paidByAlipay(RepairPayActivity pay) {
        try {
            Field f = RepairPayActivity.class.getDeclaredField("alipayHandler");
            f.setAccessible(true);
            android.os.Handler handler = (android.os.Handler) f.get(pay);
            // The message leaves what at 0 and carries only the result string in obj.
            Message msg = Message.obtain();
            msg.obj = "resultStatus={9000};memo={};result={}";
            handler.sendMessage(msg);
            // sendMessage only queues; the wait lets the handler run and the screen react.
            Screens.settle(300);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    /**
     * A non-visible view cuts off its whole subtree, unlike find; each text is followed by a
     * newline.
     */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
