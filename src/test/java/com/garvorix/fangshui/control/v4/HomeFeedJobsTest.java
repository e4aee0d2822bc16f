/*
 * Robolectric tests of the Home tab and the screens it opens, run against a fresh stub backend
 * with a logged-in user and a 360dp-wide, 1600dp-tall screen. The screen size decides how many
 * rows are laid out at once, which matters because several helpers see only attached rows. Each
 * test places the device with hereIs, or leaves it unplaced, and starts MainActivity. It then
 * finds the home fragment's view through homeView, waits with Await.until for network-backed
 * content, and checks visible text, backend records and started intents. Helpers gather TextViews,
 * climb from a text to its RecyclerView row, count unread marks and loaded feed items, and collect
 * clickable ImageViews such as banner pictures.
 */
package com.garvorix.fangshui.control.v4;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garvorix.fangshui.Await;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.Screens;
import com.garvorix.fangshui.Session;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.control.main.LocationActivity2;
import com.garvorix.fangshui.control.main.MessageDetailTwoActivity;
import com.garvorix.fangshui.control.main.MessageListActivity;
import com.garvorix.fangshui.control.main.TopListActivity;
import com.garvorix.fangshui.control.v4.video2.HomeVideoActivity;
import com.garvorix.fangshui.entity.City;
import com.garvorix.fangshui.entity.HomeVideoEntity;
import com.garvorix.fangshui.service.GeTuiIntentService;
import com.garvorix.fangshui.view.ImageviewPageActivity;
import com.igexin.sdk.message.GTTransmitMessage;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer;

import static com.garvorix.fangshui.Screens.hereIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab (video feed, city, video screen, notices, headlines). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HomeFeedJobsTest {

    /**
     * Stub backend, rebuilt before each test; tests add to its records or count them.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Session.fresh();
        // Every test runs as this phone number; reply nicknames and unread counts are checked for
        // this user.
        Session.login(server, "13866667777");
    }

    @Test
    public void homeFeedShowsPaidVideosBannerHeadlinesAndRedDot() {
        hereIs(30.2600, 120.1300); // 杭州市西湖区
        MainActivity main = Screens.start(MainActivity.class);
        View home = homeView(main);
        RecyclerView feed = home.findViewById(R.id.recycler_view);
        // The feed counts as loaded once a video from another city appears, so the default list is
        // not limited to the device's city.
        Await.until(() -> Screens.texts(main).contains("上海市黄浦区南京东路300号"));
        String shown = Screens.texts(main);
        assertTrue(shown.contains("杭州市西湖区文三路90号"));
        assertFalse(shown.contains("徐汇区")); // not paid
        assertFalse(shown.contains("滨江区")); // not recommended
        // The location label shows the city found from the device position.
        assertEquals("杭州市", ((TextView) home.findViewById(R.id.tv_location)).getText().toString());
        ViewFlipper flipper = home.findViewById(R.id.view_flipper);
        // The headline flipper is built from the headlines one by one, so the wait is for all
        // three children.
        Await.until(() -> flipper.getChildCount() == 3);
        assertTrue(Screens.texts(main).contains("平台师傅认证开启"));
        // The red dot shows once the unread notice count has loaded.
        Await.until(() -> home.findViewById(R.id.message_tip).getVisibility() == View.VISIBLE);

        // The second option switches the feed to nearby videos only, so the Shanghai entries leave
        // the list.
        home.findViewById(R.id.rl_option2).performClick();
        Await.until(() -> Screens.texts(main).contains("杭州市滨江区江南大道588号"));
        assertFalse(Screens.texts(main).contains("上海市黄浦区"));

        View banner = home.findViewById(R.id.banner);
        // The banner's pictures are its ImageViews that have click listeners; there must be two,
        // and the second is opened.
        Await.until(() -> clickable(banner).size() == 2);
        Await.until(() -> ((ImageView) clickable(banner).get(1)).getDrawable() != null);
        ImageView cover = itemOf(feed, "杭州市滨江区江南大道588号").findViewById(R.id.iv_image);
        // The wait for a feed cover as well lets image loading settle before the gallery is
        // opened.
        Await.until(() -> cover.getDrawable() != null);
        clickable(banner).get(1).performClick();
        ImageviewPageActivity gallery = Screens.next();
        assertEquals("2/2", ((TextView) gallery.findViewById(R.id.indicator)).getText().toString());
    }

    @Test
    public void feedPagingStopsAfterAnEmptyPageAndNearbyNeedsALocation() {
        // Eleven copies of the first video get ids 100 to 110 and distinct addresses, so the feed
        // needs more than one page.
        for (int i = 0; i < 11; i++) {
            Map<String, Object> v = new LinkedHashMap<>(server.records("homevideo").get(0));
            v.put("id", 100 + i);
            v.put("address", "杭州市西湖区测试路" + i + "号");
            server.records("homevideo").add(v);
        }
        MainActivity main = Screens.start(MainActivity.class); // no location fix
        View home = homeView(main);
        RecyclerView feed = home.findViewById(R.id.recycler_view);
        SmartRefreshLayout refresh = home.findViewById(R.id.srl_refresh);
        // The first page holds 10 items and the second the remaining 3, so the third request
        // returns an empty page.
        Await.until(() -> videos(feed) == 10);
        // autoLoadMore returns true only when it starts a load; the 1.5 s wait covers the load and
        // its animation.
        assertTrue(refresh.autoLoadMore());
        Screens.settle(1500);
        Await.until(() -> videos(feed) == 13);
        assertTrue(refresh.autoLoadMore());
        Screens.settle(1500);
        assertEquals(13, videos(feed));
        assertFalse(refresh.autoLoadMore()); // the empty page ended the list

        // Without a fix the label reads the failure text and the nearby option refuses with a
        // toast, leaving the feed as it was.
        assertEquals("定位失败", ((TextView) home.findViewById(R.id.tv_location)).getText().toString());
        home.findViewById(R.id.rl_option2).performClick();
        assertEquals("打开定位才能查看附近视频哦~", ShadowToast.getTextOfLatestToast());
        assertEquals(13, videos(feed));
    }

    @Test
    public void pickedCityReloadsTheNearbyList() {
        hereIs(30.2600, 120.1300);
        MainActivity main = Screens.start(MainActivity.class);
        View home = homeView(main);
        home.findViewById(R.id.tv_location).performClick();
        LocationActivity2 picker = Screens.next();
        ListView cities = picker.findViewById(R.id.listview);
        // More than six rows means the city list has loaded past its header entries.
        Await.until(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 6);
        GridView hot = picker.findViewById(R.id.heaeer_gridview_hot_city);
        hot.performItemClick(null, 1, 1); // 上海市
        Await.until(picker::isFinishing);
        // The picker's result is handed back to the main activity by hand, as Robolectric does not
        // deliver it.
        shadowOf(main).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Await.until(() -> "上海市".contentEquals(((TextView) home.findViewById(R.id.tv_location)).getText()));
        // The wait lasts until the reload has cleared every Hangzhou video.
        Await.until(() -> !Screens.texts(main).contains("杭州市西湖区"));
        String shown = Screens.texts(main);
        assertTrue(shown.contains("上海市黄浦区南京东路300号"));
        assertFalse(shown.contains("徐汇区")); // not paid

        // Started on its own, the picker still returns a City object under the "city" extra.
        LocationActivity2 again = Screens.start(LocationActivity2.class);
        Await.until(() -> ((ListView) again.findViewById(R.id.listview)).getAdapter() != null);
        ((GridView) again.findViewById(R.id.heaeer_gridview_hot_city)).performItemClick(null, 8, 8); // 重庆市
        Await.until(again::isFinishing);
        assertEquals("重庆市", ((City) shadowOf(again).getResultIntent().getSerializableExtra("city")).getName());
    }

    @Test
    public void videoScreenCommentsRepliesCallNavigateShare() {
        hereIs(30.2600, 120.1300);
        MainActivity main = Screens.start(MainActivity.class);
        homeView(main);
        Await.until(() -> Screens.texts(main).contains("杭州市西湖区文三路90号"));
        // The row holding this address is clicked to open the video screen.
        itemOf(main.getWindow().getDecorView(), "杭州市西湖区文三路90号").performClick();
        HomeVideoActivity video = Screens.next();
        Screens.settle(300);
        // The video screen's page is found by the same address text.
        View page = itemOf(video.getWindow().getDecorView(), "杭州市西湖区文三路90号");

        page.findViewById(R.id.tv_comment).performClick();
        Dialog comments = ShadowDialog.getLatestDialog();
        // Tapping the comment bar opens a second dialog; send types into whichever dialog opened
        // last.
        comments.findViewById(R.id.ll_comment).performClick();
        send("屋面做得很专业");
        Await.until(() -> texts(comments).contains("屋面做得很专业"));
        // A reply button on a comment row opens the bar again, now as a reply to that row.
        itemOf(comments.getWindow().getDecorView(), "屋面做得很专业").findViewById(R.id.tv_reply).performClick();
        send("请问保修几年");
        Await.until(() -> texts(comments).contains("请问保修几年"));
        itemOf(comments.getWindow().getDecorView(), "请问保修几年").findViewById(R.id.tv_reply).performClick();
        send("十年质保");
        Await.until(() -> texts(comments).contains("十年质保"));
        // The first text is stored as a comment and the two answers as replies.
        assertEquals(1, server.records("homevideo_comment").size());
        assertEquals(2, server.records("homevideo_reply").size());
        // The second reply stores the nickname of the reply it answers.
        assertEquals("用户7777", server.records("homevideo_reply").get(1).get("toNickName"));
        comments.dismiss();

        page.findViewById(R.id.tv_comment).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        Await.until(() -> texts(again).contains("屋面做得很专业"));
        // A reopened dialog shows the comment with a "more" button, and its replies appear only
        // after that click.
        View more = again.findViewById(R.id.tv_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Await.until(() -> texts(again).contains("十年质保") && texts(again).contains("请问保修几年"));
        again.dismiss();

        page.findViewById(R.id.tv_phone).performClick();
        Intent dial = shadowOf(Screens.app()).getNextStartedActivity();
        // The phone button opens the dialer with the video's number and does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900001101", dial.getDataString());

        page.findViewById(R.id.tv_location).performClick();
        assertEquals("您尚未安装地图软件", ShadowToast.getTextOfLatestToast());
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Installing a package under this name through the shadow package manager makes the map
        // choice dialog appear.
        shadowOf(Screens.app().getPackageManager()).installPackage(amap);
        page.findViewById(R.id.tv_location).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_map_gd).performClick();
        // The chosen map option starts a route URI in that app's scheme.
        assertTrue(shadowOf(Screens.app()).getNextStartedActivity().getDataString().startsWith("androidamap://route"));

        page.findViewById(R.id.tv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wechat_layout).performClick();
        Screens.settle(200);
        // Sharing to WeChat on the test device ends in the failure toast.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noticeIsMarkedReadAndTheRedCountDrops() {
        MainActivity main = Screens.start(MainActivity.class);
        View home = homeView(main);
        Await.until(() -> home.findViewById(R.id.message_tip).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.rl_message).performClick();
        MessageListActivity list = Screens.next();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        Await.until(() -> Screens.texts(list).contains("平台服务升级通知"));
        // Both notices start unread, each row showing its state mark.
        assertEquals(2, unreadMarks(rows));
        itemOf(rows, "防水施工安全提示").performClick();
        MessageDetailTwoActivity detail = Screens.next();
        assertTrue(Screens.texts(detail).contains("雨季施工请做好基层含水率检测，避免涂膜起鼓。"));
        assertEquals("消息详情", ((TextView) detail.findViewById(R.id.title_top)).getText().toString());
        // Opening one notice marks it read on the backend, and the count read back through
        // MainBo.redCount drops to 1.
        assertEquals("1", Session.call(l -> MainBo.redCount(l)).getData());

        // A fresh list screen is started so the marks are drawn from the updated data.
        MessageListActivity reopened = Screens.start(MessageListActivity.class);
        RecyclerView rows2 = reopened.findViewById(R.id.recycler_view);
        Await.until(() -> Screens.texts(reopened).contains("平台服务升级通知"));
        assertEquals(1, unreadMarks(rows2));
        itemOf(rows2, "平台服务升级通知").performClick();
        Screens.next();
        assertEquals("0", Session.call(l -> MainBo.redCount(l)).getData());
        MainActivity back = Screens.start(MainActivity.class);
        View home2 = homeView(back);
        // With nothing unread left, a new main screen hides the red dot.
        Await.until(() -> home2.findViewById(R.id.message_tip).getVisibility() == View.GONE);
    }

    @Test
    public void pushNotificationOpensTheNoticeList() {
        Map<String, Object> notice = server.records("notice").get(1);
        // The payload is built from the second stored notice's id, title and content.
        String payload = "{\"id\":\"" + notice.get("noticeId") + "\",\"title\":\"" + notice.get("title")
                + "\",\"message\":\"" + notice.get("content") + "\"}";
        GeTuiIntentService service = Robolectric.setupService(GeTuiIntentService.class);
        service.onReceiveMessageData(service, new GTTransmitMessage(payload.getBytes()));
        NotificationManager manager = (NotificationManager) Screens.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is read back under id 2, and its title must be the notice's title.
        Notification shown = shadowOf(manager).getNotification(2);
        assertEquals("防水施工安全提示", shadowOf(shown).getContentTitle().toString());
        // A push for another notice must not cancel the first notification's pending intent.
        service.onReceiveMessageData(service, new GTTransmitMessage("{\"id\":\"99\",\"title\":\"t\",\"message\":\"m\"}".getBytes()));
        assertFalse(shadowOf(shown.contentIntent).isCanceled()); // a later push keeps this one's tap
        // The intent saved in that pending intent is started by hand to open the notice list.
        MessageListActivity list = Screens.start(shadowOf(shown.contentIntent).getSavedIntent());
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        Await.until(() -> Screens.texts(list).contains("防水施工安全提示"));
        itemOf(rows, "防水施工安全提示").performClick();
        MessageDetailTwoActivity detail = Screens.next();
        assertTrue(Screens.texts(detail).contains("防水施工安全提示"));
    }

    @Test
    public void headlinesFromTheFlipperOpenTheirDetail() {
        MainActivity main = Screens.start(MainActivity.class);
        View home = homeView(main);
        home.findViewById(R.id.message_ll).performClick();
        TopListActivity list = Screens.next();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        Await.until(() -> Screens.texts(list).contains("防水行业新规发布"));
        // The headline list holds exactly the three headlines.
        assertEquals(3, rows.getAdapter().getItemCount());
        itemOf(rows, "春季防水施工指南").performClick();
        MessageDetailTwoActivity detail = Screens.next();
        // The same detail screen shows this title for headlines and another for notices.
        assertEquals("头条详情", ((TextView) detail.findViewById(R.id.title_top)).getText().toString());
        assertTrue(Screens.texts(detail).contains("基层处理、附加层与闭水试验三步不可省略。"));
    }

    /** Types into the comment bar that opened last and sends it. */
    private static void send(String text) {
        Dialog bar = ShadowDialog.getLatestDialog();
        ((EditText) bar.findViewById(R.id.content)).setText(text);
        bar.findViewById(R.id.iv_comment).performClick();
    }

    /**
     * isShown also checks every ancestor, so text in a hidden part of the dialog is left out.
     */
    private static String texts(Dialog dialog) {
        List<TextView> all = new ArrayList<>();
        textViews(dialog.getWindow().getDecorView(), all);
        StringBuilder out = new StringBuilder();
        for (TextView t : all) {
            if (t.isShown()) {
                out.append(t.getText()).append('\n');
            }
        }
        return out.toString();
    }

    /**
     * Collects every TextView in depth-first order, hidden or not; callers filter by visibility
     * themselves.
     */
    private static void textViews(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textViews(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The row (child of a RecyclerView) that shows this text. */
    private static View itemOf(View root, String text) {
        // Takes the first TextView whose text matches exactly; the text must sit inside a
        // RecyclerView row, or the upward climb passes the root and the cast fails.
        List<TextView> all = new ArrayList<>();
        textViews(root, all);
        for (TextView t : all) {
            if (text.contentEquals(t.getText())) {
                View v = t;
                while (!(v.getParent() instanceof RecyclerView)) {
                    v = (View) v.getParent();
                }
                return v;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static int unreadMarks(RecyclerView rows) {
        int n = 0;
        // Only rows attached to the RecyclerView are counted, and each must contain a view with
        // the state id.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.state).getVisibility() == View.VISIBLE) {
                n++;
            }
        }
        return n;
    }

    @SuppressWarnings("unchecked")
    private static int videos(RecyclerView feed) {
        return ((BaseQuickAdapter<HomeVideoEntity, ?>) feed.getAdapter()).getData().size();
    }

    private static View homeView(MainActivity main) {
        // The wait lets the fragments attach, and the first MainFragment's root view is returned.
        Screens.settle(300);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no home");
    }

    private static List<View> clickable(View view) {
        List<View> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<View> out) {
        // Takes ImageViews with a click listener, in depth-first order; the banner test relies on
        // that order to pick its second picture.
        if (view instanceof ImageView && view.hasOnClickListeners()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
