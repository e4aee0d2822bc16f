/*
 * Drives the hiring, find-work, surplus-stock and water-hometown screens under Robolectric against
 * a backend stub server that setUp creates and logs in to before each test. Each test starts a
 * screen with Screens.start, follows taps into the next screen with Screens.next, and waits with
 * Await.until for server replies to render. It then checks both the visible texts and the records
 * the server stored. The static helpers below walk view trees to collect texts or find views, and
 * answer pickers by feeding a result straight back into the waiting screen. forResult must run
 * after each picker tap so that Screens.next later returns the screen under test and not the
 * picker.
 */
package com.garvorix.fangshui.control.shortcut;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.garvorix.fangshui.Await;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.Screens;
import com.garvorix.fangshui.Session;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.control.main.PublishFreeCarActivity;
import com.garvorix.fangshui.control.main.PublishRoadCarActivity;
import com.garvorix.fangshui.control.main.PublishSelectionActivity;
import com.garvorix.fangshui.control.main.WaterHometownActivity;
import com.garvorix.fangshui.control.mine.FoundJobActivity;
import com.garvorix.fangshui.control.mine.surplusMarket.FoundJobListActivity;
import com.garvorix.fangshui.control.mine.surplusMarket.PublishSurplusActivity;
import com.garvorix.fangshui.control.mine.surplusMarket.SurplusDetailActivity;
import com.garvorix.fangshui.control.mine.surplusMarket.SurplusMarketActivity;
import com.garvorix.fangshui.view.MyUploadSingleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hiring, find work, surplus stock, water hometown; each screen started by its own Intent. */
@RunWith(RobolectricTestRunner.class)
public class HiringJobsTest {

    /**
     * A new server for each test, set in setUp; tests read its record families directly and some
     * edit them before starting a screen.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // A fresh server each time means the counts asserted below, such as two hire rows or one
        // follow record, do not depend on what an earlier test published.
        server = Session.fresh();
        // rules_ownPostsOfferNoCall later reads this logged-in user's id from UserCache to mark
        // posts as this user's own.
        Session.login(server, "13844445555");
    }

    /** Lets replies still on their way (lists load on start and again on resume) land in this test. */
    @After
    public void tearDown() {
        // This is the same 300 ms settle the tests use after switching tabs.
        Screens.settle(300);
    }

    /**
     * The full list holds two hire posts. Picking Hangzhou narrows it to one, whose detail centres
     * the map on latitude 30.2799 and dials the full number. The 'mine' tab then shows nothing,
     * because this user has not posted.
     */
    @Test
    public void hiringPostsByCityMineAndDetail() {
        Activity list = Screens.start(HireListActivity.class);
        ListView rows = list.findViewById(R.id.listView);
        // The wait is on the row count rather than a fixed time, because the list fills from a
        // server reply.
        Await.until(() -> count(rows) == 2);
        Screens.settle(300); // the two first loads (setChecked and onResume) land before the tap
        String all = rows(rows);
        assertTrue(all, all.contains("徐汇物业") && all.contains("李工") && all.contains("公示天数 ：5天"));

        // own() is used because it skips the insides of list rows, so a row's view with the same
        // id can't be returned in place of the screen's city selector.
        pickCity(list, own(list, R.id.city), "杭州");
        Await.until(() -> count(rows) == 1);
        assertTrue(rows(rows).contains("139xxxx9301"));

        // row() rebuilds row 0 through the adapter, so the tap reaches the row's detail button
        // even if that row is not laid out.
        row(rows, 0).findViewById(R.id.detail).performClick();
        Activity detail = Screens.next();
        Await.until(() -> Screens.texts(detail).contains("急招防水工2名，卫生间闭水施工"));
        assertTrue(Screens.texts(detail).contains("浙江省杭州市西湖区文三路100号"));
        MapView map = detail.findViewById(R.id.map);
        // The camera target must equal the post's stored latitude within 1e-6, so the map is
        // centred on the post.
        assertEquals(30.2799, map.getMap().getCameraPosition().target.latitude, 1e-6);
        detail.findViewById(R.id.call).performClick();
        // The call button starts an activity whose data is tel: followed by the full number,
        // although the list shows the number masked.
        assertEquals("tel:13900009301", shadowOf(Screens.app()).getNextStartedActivity().getDataString());

        // An empty list is also the state before the reply arrives, so a fixed 800 ms settle is
        // used here instead of waiting for a count.
        list.findViewById(R.id.mine).performClick();
        Screens.settle(800);
        assertEquals(0, count(rows));
    }

    /**
     * Publishing is refused first for a missing place and then for a missing remark.
     * photosOnDevice(1) runs before the screen starts so that the picker finds one photo.
     */
    @Test
    public void publishHiringPostThenPay() {
        photosOnDevice(1);
        Activity publish = Screens.start(HireActivity.class);
        // Lets the screen's start-up loads finish before the first tap, so the dialog checked next
        // comes from the tap.
        Screens.settle(500);
        publish.findViewById(R.id.publish).performClick();
        assertTrue(dialogText().contains("请先选择位置"));
        ShadowDialog.getLatestDialog().dismiss();

        // pickPlace answers the place chooser with a Hangzhou location; the stored post's cityName
        // below comes from its city extra.
        pickPlace(publish);
        pickPhotos(publish, publish.findViewById(R.id.photo), 1);
        // Publishing before the photo upload has set its key would store a picture without the
        // upload path checked below.
        awaitUploads(publish.findViewById(R.id.pic_layout));
        // One tap on add raises the day count from 1 to 2, the value stored below.
        // publishAvailabilityThenPay taps none and stores 1; the surplus test taps twice and
        // stores 3.
        publish.findViewById(R.id.add).performClick();
        publish.findViewById(R.id.publish).performClick();
        assertTrue(dialogText().contains("请输入招工要求"));
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) publish.findViewById(R.id.remark)).setText("屋面防水翻新，招工3人");
        publish.findViewById(R.id.publish).performClick();

        // A successful publish opens the pay screen. The post id and payType reach it as Intent
        // extras and are matched against the stored record.
        Activity pay = Screens.next();
        assertEquals(RepairPayActivity.class, pay.getClass());
        assertEquals("payneedWork", pay.getIntent().getStringExtra("payType"));
        Map<String, Object> post = last("hire");
        assertEquals(String.valueOf(post.get("id")), pay.getIntent().getStringExtra("id"));
        assertEquals("330100", post.get("cityId"));
        assertEquals("2", post.get("dayCount"));
        assertEquals("杭州市", post.get("cityName"));
        assertTrue(String.valueOf(post.get("picture")).startsWith("fangshui/order/"));
        // Pays the fee for the record just read, which also checks that the pay order points at
        // this post's id.
        payUnpaid(pay, post);
    }

    /**
     * The find-work list has one post. Its detail shows the post's address and centres the map on
     * longitude 120.2101, and the 'mine' tab is empty for this user.
     */
    @Test
    public void findWorkPostsAndDetail() {
        Activity list = Screens.start(FoundJobListActivity.class);
        ListView rows = list.findViewById(R.id.listView);
        Await.until(() -> count(rows) == 1);
        assertTrue(rows(rows).contains("王师傅") && rows(rows).contains("公示天数 7天"));

        row(rows, 0).findViewById(R.id.detail).performClick();
        Activity detail = Screens.next();
        Await.until(() -> Screens.texts(detail).contains("十年屋面防水经验，求长期活"));
        assertTrue(Screens.texts(detail).contains("浙江省杭州市滨江区江南大道300号"));
        MapView map = detail.findViewById(R.id.map);
        assertEquals(120.2101, map.getMap().getCameraPosition().target.longitude, 1e-6);

        list.findViewById(R.id.mine).performClick();
        Screens.settle(800);
        assertEquals(0, count(rows));
    }

    /**
     * No photo is needed here; only the place and the remark are checked before the form goes to
     * the pay screen.
     */
    @Test
    public void publishAvailabilityThenPay() {
        Activity publish = Screens.start(FoundJobActivity.class);
        Screens.settle(500);
        pickPlace(publish);
        publish.findViewById(R.id.publish).performClick();
        assertTrue(dialogText().contains("请输入求职说明"));
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) publish.findViewById(R.id.remark)).setText("会做外墙防水，求活");
        publish.findViewById(R.id.publish).performClick();

        Activity pay = Screens.next();
        assertEquals("payWorkGoods", pay.getIntent().getStringExtra("payType"));
        Map<String, Object> post = last("work_goods");
        assertEquals(String.valueOf(post.get("id")), pay.getIntent().getStringExtra("id"));
        // The stored address joins pickPlace's address_detailed and address extras: 浙江省杭州市 plus
        // 文三路 gives 浙江省杭州市文三路.
        assertEquals("浙江省杭州市文三路", post.get("address"));
        assertEquals("1", post.get("dayCount"));
        payUnpaid(pay, post);

        // Reopening the list after paying shows the new post under 'mine', even though payUnpaid
        // left it with payState n.
        Activity list = Screens.start(FoundJobListActivity.class);
        Screens.settle(300); // the two first loads of 全部 (setChecked and onResume) land before 我的 is tapped
        list.findViewById(R.id.mine).performClick();
        ListView rows = list.findViewById(R.id.listView);
        // Waiting on either condition lets the assertion below fail with a wrong count if the text
        // never appears.
        Await.until(() -> rows(rows).contains("会做外墙防水，求活") || count(rows) == 1);
        assertEquals(1, count(rows));
    }

    /**
     * The market lists two goods, newest first. Following the newest stores one follow record and
     * hides its button. The 'mine' tab then lists only followed goods, and unfollowing empties it
     * again.
     */
    @Test
    public void surplusStockFollowedAndDetail() {
        Activity market = Screens.start(SurplusMarketActivity.class);
        ListView rows = market.findViewById(R.id.listView);
        Await.until(() -> count(rows) == 2);
        Screens.settle(300); // the two first loads (setChecked and onResume) land before the tap
        String all = rows(rows);
        assertTrue(all, all.contains("产品名称:  聚氨酯防水涂料 50桶") && all.contains("发布单位:  杭州防水材料有限公司")
                && all.contains("公示月数:  2个月"));

        View newest = row(rows, 0);
        assertEquals("+关注", ((TextView) newest.findViewById(R.id.follow)).getText().toString());
        newest.findViewById(R.id.follow).performClick();
        // row(rows, 0) is rebuilt on each poll, so it reflects the adapter's data after the follow
        // reply and not the view captured before the tap.
        Await.until(() -> server.records("follow").size() == 1
                && row(rows, 0).findViewById(R.id.follow).getVisibility() == View.GONE);

        // The 'mine' tab lists followed goods, and each of its rows offers 取消关注 in place of +关注.
        market.findViewById(R.id.mine).performClick();
        Await.until(() -> count(rows) == 1);
        View followed = row(rows, 0);
        assertEquals("取消关注", ((TextView) followed.findViewById(R.id.follow)).getText().toString());
        followed.findViewById(R.id.detail).performClick();
        Activity detail = Screens.next();
        Await.until(() -> Screens.texts(detail).contains("聚氨酯防水涂料 50桶"));
        assertTrue(Screens.texts(detail).contains("地址: 上海市徐汇区漕溪北路88号"));

        // Taps the follow view of the row built before the detail opened; unfollowing deletes the
        // record and the 'mine' list drops to zero rows.
        followed.findViewById(R.id.follow).performClick();
        Await.until(() -> count(rows) == 0);
        assertEquals(0, server.records("follow").size());

        // goodsId is passed as an int, and goods 1 is the older of the two seeded records, opened
        // directly without the list.
        Activity old = Screens.start(new Intent(Screens.app(), SurplusDetailActivity.class).putExtra("goodsId", 1));
        Await.until(() -> Screens.texts(old).contains("SBS改性沥青卷材 200卷"));
        assertTrue(Screens.texts(old).contains("浙江省杭州市西湖区文三路100号"));
    }

    /**
     * A company name is required after the place, contact mobile and product name are filled in.
     * Two taps on add store dayCount 3, and areaId 330106 comes from pickPlace.
     */
    @Test
    public void publishSurplusStockThenPay() {
        Activity publish = Screens.start(PublishSurplusActivity.class);
        Screens.settle(500);
        pickPlace(publish);
        ((EditText) publish.findViewById(R.id.contact_mobile)).setText("13844445555");
        ((EditText) publish.findViewById(R.id.product_name)).setText("丙纶防水卷材 80卷");
        publish.findViewById(R.id.publish).performClick();
        assertTrue(dialogText().contains("请输入发布单位"));
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) publish.findViewById(R.id.company_name)).setText("文三路建材店");
        publish.findViewById(R.id.add).performClick();
        publish.findViewById(R.id.add).performClick();
        publish.findViewById(R.id.publish).performClick();

        Activity pay = Screens.next();
        assertEquals("payGoods", pay.getIntent().getStringExtra("payType"));
        Map<String, Object> goods = last("goods");
        assertEquals(String.valueOf(goods.get("id")), pay.getIntent().getStringExtra("id"));
        assertEquals("丙纶防水卷材 80卷", goods.get("goodsName"));
        assertEquals("3", goods.get("dayCount"));
        assertEquals("330106", goods.get("areaId"));
        payUnpaid(pay, goods);
    }

    /**
     * The screen has three tabs, each a fragment with its own list; shownList finds the one that
     * is visible after each tab switch.
     */
    @Test
    public void waterHometownListsDetailCommentsAndPraise() {
        Activity home = Screens.start(WaterHometownActivity.class);
        RecyclerView cars = shownList(home);
        Await.until(() -> cars.getChildCount() == 1);
        String car = text(cars.getChildAt(0));
        assertTrue(car, car.contains("始发地: 杭州市") && car.contains("目的地: 上海市") && car.contains("公示天数: 3天"));
        cars.getChildAt(0).performClick();
        Activity detail = Screens.next();
        assertTrue(Screens.texts(detail).contains("空车返程，可捎带防水卷材"));

        // The settle gives the tab's fragment time to swap in before shownList looks for the
        // visible list.
        home.findViewById(R.id.second).performClick();
        Screens.settle(300);
        RecyclerView roads = shownList(home);
        Await.until(() -> roads.getChildCount() == 1 && text(roads.getChildAt(0)).contains("长途货运，杭州发全国"));
        roads.getChildAt(0).performClick();
        Activity road = Screens.next();
        assertTrue(Screens.texts(road).contains("长途货运，杭州发全国"));
        road.findViewById(R.id.comment).performClick();
        Activity comments = Screens.next();
        // The comment screen shows its count as text, 0条评论 before the send and 1条评论 after it.
        Await.until(() -> Screens.texts(comments).contains("0条评论"));
        ((EditText) comments.findViewById(R.id.content)).setText("师傅什么时候发车？");
        comments.findViewById(R.id.send).performClick();
        Await.until(() -> Screens.texts(comments).contains("1条评论"));
        assertTrue(rows(comments.findViewById(R.id.list_view)).contains("师傅什么时候发车？"));

        home.findViewById(R.id.third).performClick();
        Screens.settle(300);
        RecyclerView questions = shownList(home);
        Await.until(() -> questions.getChildCount() == 1);
        // Each question row holds a nested list of its sub-titles; praise and comment buttons sit
        // on those sub-rows.
        RecyclerView subs = questions.getChildAt(0).findViewById(R.id.recycler_view);
        Screens.settle(200);
        String shown = text(questions.getChildAt(0));
        assertTrue(shown, shown.contains("卫生间防水选哪种材料？") && shown.contains("2.JS聚合物水泥基涂料"));
        // The first praise makes the sub-row show 点赞1. A second praise only shows a toast, and the
        // server keeps a single praise record.
        subs.getChildAt(0).findViewById(R.id.praise_layout).performClick();
        Await.until(() -> text(subs.getChildAt(0)).contains("点赞1"));
        subs.getChildAt(0).findViewById(R.id.praise_layout).performClick();
        Await.until(() -> "您已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.records("question_sku_praise").size());

        subs.getChildAt(1).findViewById(R.id.comment_layout).performClick();
        Activity quesComments = Screens.next();
        Await.until(() -> Screens.texts(quesComments).contains("0条评论"));
        ((EditText) quesComments.findViewById(R.id.content)).setText("JS涂料更适合墙面");
        quesComments.findViewById(R.id.send).performClick();
        Await.until(() -> Screens.texts(quesComments).contains("1条评论"));
        // The second sub-row is sub-title id 2, and the comment is stored against that id.
        assertEquals("2", String.valueOf(lastOf(server, "question_sku_comment").get("questionnaireSkuId")));
    }

    /**
     * The destination is checked before the title and video. The departure time is chosen through
     * a dialog confirmed by its 确定 button, and the video upload key must start with the video
     * order folder prefix.
     */
    @Test
    public void publishFreeCarThenPay() throws IOException {
        File video = videoOnDevice();
        Activity publish = Screens.start(PublishFreeCarActivity.class);
        pickCity(publish, publish.findViewById(R.id.soruce_city), "杭州");
        publish.findViewById(R.id.publish).performClick();
        assertTrue(dialogText().contains("请选择目的地"));
        pickCity(publish, publish.findViewById(R.id.target_city), "上海");
        publish.findViewById(R.id.out_time).performClick();
        // first() matches text by prefix, so this finds the first TextView under the time dialog
        // whose text begins with 确定.
        first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确定").performClick();
        ((EditText) publish.findViewById(R.id.title)).setText("杭州到上海空车，可带货");
        pickVideo(publish, video);
        publish.findViewById(R.id.publish).performClick();

        Activity pay = Screens.next();
        assertEquals("payCarOrder", pay.getIntent().getStringExtra("payType"));
        Map<String, Object> car = last("free_car");
        assertEquals("杭州市", car.get("soruceAddress"));
        assertEquals("上海市", car.get("targetAddress"));
        assertTrue(String.valueOf(car.get("videoUrl")).startsWith("fangshui/videoorder/"));
        payUnpaid(pay, car);
    }

    /**
     * The 1200dp height gives the question form room to lay out its sub-title rows; typeSub
     * reaches them with getChildAt, which sees only laid-out children.
     */
    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    public void publishRoadCarAndQuestion() throws IOException {
        File video = videoOnDevice();
        Activity road = Screens.start(PublishRoadCarActivity.class);
        pickCity(road, road.findViewById(R.id.city), "杭州");
        ((EditText) road.findViewById(R.id.title)).setText("杭州发长途，专运防水材料");
        road.findViewById(R.id.publish).performClick();
        assertTrue(dialogText().contains("请先上传视频"));
        pickVideo(road, video);
        road.findViewById(R.id.publish).performClick();
        // A road car post needs no payment: once the video is uploaded, publishing finishes the
        // screen with a 发布成功 toast.
        Await.until(road::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals("杭州市", last("road_car").get("cityName"));

        Activity ask = Screens.start(PublishSelectionActivity.class);
        pickCity(ask, ask.findViewById(R.id.city), "杭州");
        ((EditText) ask.findViewById(R.id.title)).setText("地下室防潮怎么做？");
        RecyclerView subs = ask.findViewById(R.id.recycler_view);
        // The form starts with two sub-titles, the minimum, so minus shows a toast instead of
        // removing a row.
        ask.findViewById(R.id.minus).performClick();
        assertEquals("最少创建2个副标题", ShadowToast.getTextOfLatestToast());
        ask.findViewById(R.id.publish).performClick();
        assertTrue(dialogText().contains("请输入副标题"));
        typeSub(subs, 0, "刷防潮涂料");
        typeSub(subs, 1, "做排水盲沟");
        ask.findViewById(R.id.publish).performClick();
        Await.until(ask::isFinishing);
        assertEquals("地下室防潮怎么做？", last("question").get("title"));
        assertEquals("做排水盲沟", last("question_sku").get("title"));
        // The last stored sub-title is linked to the new question by its id.
        assertEquals(last("question").get("id"), last("question_sku").get("questionId"));
    }

    /**
     * Marks the first hire record and the first goods record as this user's own. Own posts hide
     * their call button: the hire detail hides its button as INVISIBLE. In the market, newest
     * first, goods record 0 is row 1, so row 1 loses its button (GONE) while row 0 keeps it.
     */
    @Test
    public void rules_ownPostsOfferNoCall() {
        Object me = UserCache.getUser().getId();
        Map<String, Object> hire = server.records("hire").get(0);
        hire.put("userId", me);
        server.records("goods").get(0).put("userId", me);
        // The hire detail takes its post id as a String extra named ID.
        Activity detail = Screens.start(new Intent(Screens.app(), HireDetailActivity.class)
                .putExtra("ID", String.valueOf(hire.get("id"))));
        Await.until(() -> Screens.texts(detail).contains("急招防水工2名，卫生间闭水施工"));
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.call).getVisibility());

        Activity market = Screens.start(SurplusMarketActivity.class);
        ListView rows = market.findViewById(R.id.listView);
        Await.until(() -> count(rows) == 2);
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.callbtn).getVisibility());
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.callbtn).getVisibility());
    }

    // ---- helpers ----

    /** A video file on the device storage, where the video picker finds it. */
    static File videoOnDevice() throws IOException {
        // The file goes into the public Movies directory, where the video picker lists files.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        File video = new File(dir, "car.mp4");
        java.nio.file.Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        return video;
    }

    /** Taps the video slot, picks the file in the video picker and waits for its upload. */
    static void pickVideo(Activity screen, File video) {
        screen.findViewById(R.id.video).performClick();
        Intent request = forResult(screen);
        Activity picker = Screens.start(request);
        // Clicks the picker list's first entry, which is the only video written by videoOnDevice.
        first(picker.getWindow().getDecorView(), ListView.class, null).performItemClick(null, 0, 0);
        // The picker's result code and Intent are delivered to the waiting screen by hand, as for
        // every picker in these helpers.
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The progress view turning INVISIBLE is taken as the end of the upload.
        Await.until(() -> screen.findViewById(R.id.progress).getVisibility() == View.INVISIBLE);
    }

    /** Types a sub-title into row i of the question form (its text is kept while it has focus). */
    private static void typeSub(RecyclerView subs, int i, String text) {
        EditText field = subs.getChildAt(i).findViewById(R.id.sub_title);
        // The row keeps the typed text only while the field has focus, so focus is requested
        // before setText.
        field.requestFocus();
        field.setText(text);
    }

    /** The list of the fragment shown now. */
    static RecyclerView shownList(Activity screen) {
        // The settle lets a tab's fragment swap finish before the search, so the old tab's list is
        // not found.
        Screens.settle(300);
        return shown(screen.getWindow().getDecorView());
    }

    /**
     * Depth-first search for the first RecyclerView for which isShown() is true, which needs the
     * view and each ancestor to be visible, so lists of hidden fragments are skipped. The search
     * stops at the first match, so lists nested in its rows are not returned; null when none is
     * showing.
     */
    private static RecyclerView shown(View v) {
        if (v instanceof RecyclerView && v.isShown()) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = shown(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Every non-empty, non-button text under v, one per line.
     */
    static String text(View v) {
        StringBuilder out = new StringBuilder();
        texts(v, out);
        return out.toString();
    }

    /** Pays the post's publishing fee by Alipay on the pay screen; the Alipay stand-in answers unpaid. */
    static void payUnpaid(Activity pay, Map<String, Object> post) {
        // Picks the alipay option first and then taps pay, and waits for the 支付取消 toast that ends
        // the flow.
        pay.findViewById(R.id.alipay_layout).performClick();
        pay.findViewById(R.id.pay_layout).performClick();
        Await.until(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        // This static helper has no server field, so it reads the pay orders through
        // BackendServer.start().
        Map<String, Object> order = lastOf(BackendServer.start(), "pay_order");
        assertEquals(String.valueOf(post.get("id")), String.valueOf(order.get("orderId")));
        assertEquals(pay.getIntent().getStringExtra("payType"), order.get("payType"));
        // Every payType used in these tests is charged the same fee, 10.00.
        assertEquals("10.00", order.get("totalPrice"));
        // The post map passed in must still hold payState n after the cancelled payment.
        assertEquals("n", post.get("payState"));
    }

    /** The screen's own view with this id, not one inside its lists' rows. */
    static View own(Activity screen, int id) {
        return own(screen.getWindow().getDecorView(), id);
    }

    /**
     * Depth-first search that does not enter AdapterView or RecyclerView children, so views inside
     * list rows are never matched; returns the first match in tree order, or null.
     */
    private static View own(View v, int id) {
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup && !(v instanceof android.widget.AdapterView)
                && !(v instanceof androidx.recyclerview.widget.RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = own(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Row i of a list as its adapter builds it (also rows scrolled out of sight). */
    static View row(ListView list, int i) {
        // Passing null as convertView makes the adapter build a new view on each call; it is not
        // attached to the list, but its listeners are set by the adapter.
        return list.getAdapter().getView(i, null, list);
    }

    /** The texts of every row of a list. */
    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        // Uses count(), so footer views are not included among the rows read.
        for (int i = 0; i < count(list); i++) {
            texts(row(list, i), out);
        }
        return out.toString();
    }

    /** Rows of a list, without its load-more footer. */
    static int count(ListView list) {
        // For example, two rows plus a load-more footer give getCount() 3, and this returns 2.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static Map<String, Object> lastOf(BackendServer server, String family) {
        // The newest record of a family is the last in the list; an empty family makes get(-1)
        // throw.
        List<Map<String, Object>> all = server.records(family);
        return all.get(all.size() - 1);
    }

    private Map<String, Object> last(String family) {
        return lastOf(server, family);
    }

    /**
     * The Intent the screen just started for a result; it is also taken off the app's list of
     * started screens, so that Screens.next() waits for the next one.
     */
    static Intent forResult(Activity screen) {
        // Takes the Intent off the screen's queue of activities started for a result.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Each call removes one Intent from the app's started list, so the empty loop drains the
        // whole list, not only the picker's Intent.
        while (shadowOf(Screens.app()).getNextStartedActivity() != null) {
            // already taken
        }
        return request;
    }

    /** The city picker's answer (LocationActivity hands the tapped name back as "city"). */
    static void pickCity(Activity screen, View cityView, String city) {
        // The settle lets start-up loads finish before the tap, and the later one lets the screen
        // act on the city it was given.
        Screens.settle(500);
        cityView.performClick();
        Intent picker = forResult(screen);
        // The picker is never started; the screen gets RESULT_OK with the city name in the city
        // extra.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("city", city));
        Screens.settle(300);
    }

    /** The place chooser's answer for 文三路, Xihu district, Hangzhou. */
    static void pickPlace(Activity screen) {
        screen.findViewById(R.id.address_title).performClick();
        Intent picker = forResult(screen);
        // These extras describe a spot on 文三路 in Hangzhou's Xihu district; the publish tests check
        // the areaId, city and joined address they store.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("areaId", "330106")
                .putExtra("longitude", "120.13").putExtra("latitude", "30.2595").putExtra("city", "杭州市")
                .putExtra("address_detailed", "浙江省杭州市").putExtra("address", "文三路"));
        Screens.settle(200);
    }

    /**
     * Writes count blank 40x30 JPEGs named photo0.jpg, photo1.jpg and so on into DCIM, where the
     * photo picker lists them.
     */
    static void photosOnDevice(int count) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        try {
            for (int i = 0; i < count; i++) {
                ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, "photo" + i + ".jpg"));
            }
        } catch (IOException e) {
            // A write failure is turned into an AssertionError so the test fails without callers
            // declaring IOException.
            throw new AssertionError(e);
        }
    }

    /** Taps trigger, picks the first count photos in the picker and hands its answer back. */
    static void pickPhotos(Activity screen, View trigger, int count) {
        trigger.performClick();
        Intent request = forResult(screen);
        Activity picker = Screens.start(request);
        ListView photos = first(picker.getWindow().getDecorView(), ListView.class, null);
        for (int i = 0; i < count; i++) {
            // Selects positions 0 to count-1, using each position as the item id as well.
            photos.performItemClick(null, i, i);
        }
        // The picker hands back its answer only after its 确定 button is tapped.
        first(picker.getWindow().getDecorView(), TextView.class, "确定").performClick();
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Screens.settle(300);
    }

    /** Waits until every upload slot under the layout has its uploaded file's key. */
    static void awaitUploads(View layout) {
        Await.until(() -> allUploaded(layout));
    }

    /**
     * True when v holds no upload slot; false as soon as one slot under v has an empty image key.
     */
    private static boolean allUploaded(View v) {
        if (v instanceof MyUploadSingleView) {
            return !TextUtils.isEmpty(((MyUploadSingleView) v).getImageUrl());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (!allUploaded(((ViewGroup) v).getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The texts of the latest dialog. */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails when no dialog has been shown yet.
        assertNotNull(d);
        StringBuilder out = new StringBuilder();
        texts(d.getWindow().getDecorView(), out);
        // trim drops the newline after the last text, so callers test with contains.
        return out.toString().trim();
    }

    static void texts(View v, StringBuilder out) {
        // Buttons are TextViews, so they are excluded to keep button labels out of the collected
        // text; empty TextViews add nothing.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && !(v instanceof android.widget.Button)) {
            out.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The first view of the type (showing text, when given) under root. */
    @SuppressWarnings("unchecked")
    static <T extends View> T first(View root, Class<T> type, String text) {
        // The text check casts to TextView, so a text may only be given when type is a TextView
        // type; a match needs the text to start with it.
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().startsWith(text))) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no view under root matches.
        return null;
    }
}
