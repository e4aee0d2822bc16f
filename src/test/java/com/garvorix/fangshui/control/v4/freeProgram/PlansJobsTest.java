/*
 * Robolectric tests for the home grid's tiles, each run against a BackendServer that Session.fresh
 * seeds and Session.login signs into before every test. A test opens a tile through tile, drives
 * the list and publish screens with taps, typed text and picker answers, and then checks either
 * the rows the lists render or the records the server stored. Screens reached by
 * startActivityForResult (city, photo, video and place pickers) are started by hand from the
 * captured Intent, and their answer is handed back with receiveResult. List contents are read
 * through allRows, which rebuilds every row from its adapter, so rows outside the viewport still
 * count. Server records are plain maps, and extra rows are seeded with record before the screen
 * that loads them opens.
 */
package com.garvorix.fangshui.control.v4.freeProgram;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvorix.fangshui.Await;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.Screens;
import com.garvorix.fangshui.Session;
import com.garvorix.fangshui.control.main.InterConnectActivity;
import com.garvorix.fangshui.control.main.InterConnectShowActivity;
import com.garvorix.fangshui.control.shortcut.ForumListActivity;
import com.garvorix.fangshui.control.shortcut.PublishForumActivity;
import com.garvorix.fangshui.control.shortcut.RepairPayActivity;
import com.garvorix.fangshui.control.v4.MainActivity;
import com.garvorix.fangshui.control.v4.video.VideoPlayerActivity;
import com.garvorix.fangshui.control.v4.warranty.WarrantyActivity;
import com.garvorix.fangshui.dialog.ShareFileDialog;
import com.garvorix.fangshui.entity.User;
import com.garvorix.fangshui.view.MyUploadSingleView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home grid: plans, academy videos, forum, standards, warranty, charity. */
@RunWith(RobolectricTestRunner.class)
public class PlansJobsTest {

    private BackendServer server;
    /**
     * The signed-in user; tests copy its id into seeded records so that those records count as the
     * user's own under the mine filters.
     */
    private User me;

    @Before
    public void setUp() {
        server = Session.fresh();
        me = Session.login(server, "13800000019");
    }

    @Test
    public void plansByTypeCityAndMine() {
        // Seeded before the tile opens, so the first load already includes it; type "2" is the
        // value the publish test stores for the 土建防水方案 choice, which is why the type filter below
        // keeps this plan.
        Map<String, Object> mine = record("id", 100L, "cityId", "330100", "cityName", "杭州市", "type", "2", "name", "我的车库方案");
        mine.put("userId", me.getId());
        server.records("plan").add(mine);
        Activity list = tile("方案共享");
        Screens.settle(1500);
        String all = rows(list);
        assertTrue(all, all.contains("老旧小区屋面翻新方案") && all.contains("地下室底板防水方案"));

        // Type and city filters combine: after both are set, the two plans named in the
        // assertFalse drop out, while the seeded 地铁车站 plan and this test's own plan remain.
        click(list.findViewById(R.id.scheme_type));
        click(find(dialog(), "土建防水方案"));
        pickCity(list, list.findViewById(R.id.city), "杭州市");
        Screens.settle(1500);
        String hangzhou2 = rows(list);
        assertTrue(hangzhou2, hangzhou2.contains("地铁车站结构防水方案") && hangzhou2.contains("我的车库方案"));
        assertFalse(hangzhou2.contains("老旧小区屋面翻新方案") || hangzhou2.contains("地下室底板防水方案"));

        // The mine filter is expected to keep only the plan carrying me's id, so the other user's
        // plan that survived the earlier filters disappears.
        click(list.findViewById(R.id.mine));
        Screens.settle(1500);
        String my = rows(list);
        assertTrue(my, my.contains("我的车库方案") && !my.contains("地铁车站结构防水方案"));
    }

    @Test
    public void publishPlanWithPictures() {
        // Three images in the camera folder give the picker enough entries for the two scene
        // photos and the one plan photo picked below.
        photosOnDevice(3);
        Activity list = tile("方案共享");
        click(list.findViewById(R.id.add));
        Activity publish = Screens.next();
        Screens.settle(1000);
        pickCity(publish, publish.findViewById(R.id.city), "杭州市");
        click(publish.findViewById(R.id.scheme_type));
        click(find(dialog(), "土建防水方案"));
        ((EditText) publish.findViewById(R.id.program_name)).setText("屋顶花园防水方案");
        // Two photos go to the first slot group and one to the second; the stored sceneImg and
        // planImg are comma-joined lists, so their split lengths of 2 and 1 match these counts.
        pickPhotos(publish, publish.findViewById(R.id.photo), 2);
        pickPhotos(publish, publish.findViewById(R.id.photo2), 1);
        // The image counts asserted later only hold once every slot has its uploaded URL, so both
        // layouts are awaited before publishing.
        awaitUploads(publish.findViewById(R.id.pic_layout), publish.findViewById(R.id.pic_layout2));

        click(publish.findViewById(R.id.publish));
        Await.until(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The newest record is the last one in the list, which is where the publish request lands.
        Map<String, Object> plan = server.records("plan").get(server.records("plan").size() - 1);
        assertEquals("屋顶花园防水方案", plan.get("name"));
        assertEquals("330100", plan.get("cityId"));
        assertEquals("杭州市", plan.get("cityName"));
        assertEquals("2", plan.get("type"));
        assertEquals(2, String.valueOf(plan.get("sceneImg")).split(",").length);
        assertEquals(1, String.valueOf(plan.get("planImg")).split(",").length);
    }

    @Test
    public void openPlanPayDownloadAndComment() throws IOException {
        // The document has to exist in the server's file store before the paid download can fetch
        // it into the app's files folder.
        upload("seed/plan-roof.doc", "屋面方案正文");
        Activity list = tile("方案共享");
        Screens.settle(1000);
        click(row(list, "老旧小区屋面翻新方案").findViewById(R.id.detail));
        Activity detail = Screens.next();
        Screens.settle(1000);
        String shown = Screens.texts(detail);
        assertTrue(shown, shown.contains("方案名称：老旧小区屋面翻新方案") && shown.contains("防水修缮综合方案") && shown.contains("下载0"));

        // not bought yet: an order for the document, paid on the pay screen (stays unpaid)
        click(detail.findViewById(R.id.down_layout));
        // The started Intent is read once, straight after the click's settle, so the order request
        // must already have answered; it carries the new order's id, the pay type and the price.
        Intent pay = shadowOf(Screens.app()).getNextStartedActivity();
        assertEquals(RepairPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("payPlanOrder", pay.getStringExtra("payType"));
        assertEquals("9.90", pay.getStringExtra("TOTAL_PRICE"));
        Map<String, Object> order = server.records("plan_order").get(0);
        assertEquals(String.valueOf(order.get("id")), pay.getStringExtra("id"));
        assertEquals("n", order.get("state"));
        // Started by hand from the captured Intent; choosing Alipay and paying ends in the cancel
        // toast here, yet a pay_order record tied to the plan order is left on the server.
        RepairPayActivity payScreen = Screens.start(pay);
        payScreen.findViewById(R.id.alipay_layout).performClick();
        payScreen.findViewById(R.id.pay_layout).performClick();
        Await.until(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(order.get("id"), server.records("pay_order").get(0).get("orderId"));

        // the app's own paid event: the document is downloaded and offered to share
        EventBus.getDefault().post("PAY_STATE");
        // The local name matches the last part of the uploaded key, kept under download in the
        // app's files folder.
        File doc = new File(detail.getFilesDir(), "download/plan-roof.doc");
        Await.until(doc::isFile);
        Screens.settle(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareFileDialog);

        click(detail.findViewById(R.id.comment_layout));
        Activity comments = Screens.next();
        Screens.settle(500);
        // Sending with an empty box is refused with a prompt dialog, which find asserts is shown.
        click(comments.findViewById(R.id.send));
        find(dialog(), "请输入评价内容");
        ((EditText) comments.findViewById(R.id.content)).setText("方案很实用");
        click(comments.findViewById(R.id.send));
        Await.until(() -> rows(comments).contains("方案很实用"));
        assertTrue(Screens.texts(comments).contains("1条评论"));
        // Exactly one comment record confirms the empty send stored nothing.
        assertEquals(1, server.records("plan_comment").size());
    }

    @Test
    public void academyVideosPraisePlayComment() {
        Activity list = tile("防水学院");
        Screens.settle(1000);
        String all = rows(list);
        assertTrue(all, all.contains("说明：卷材热熔施工要点") && all.contains("说明：涂料防水层厚度检测"));

        // Tapping the row opens the video's detail, where the praise tap raises the counter to 1.
        click(row(list, "说明：涂料防水层厚度检测"));
        Activity detail = Screens.next();
        click(detail.findViewById(R.id.praise_layout));
        Await.until(() -> Screens.texts(detail).contains("点赞1"));
        click(detail.findViewById(R.id.play));
        Intent play = shadowOf(Screens.app()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The DATA extra carries the full file URL of the seeded video, not a stored key.
        assertEquals("http://files.app.example/seed/live-2.mp4", play.getStringExtra("DATA"));

        click(detail.findViewById(R.id.comment_layout));
        Activity comments = Screens.next();
        Screens.settle(500);
        ((EditText) comments.findViewById(R.id.content)).setText("讲得清楚");
        click(comments.findViewById(R.id.send));
        Await.until(() -> rows(comments).contains("讲得清楚"));
        assertTrue(Screens.texts(comments).contains("1条评论"));
        // The detail screen, still alive under the comment screen, shows the new comment count
        // too.
        assertTrue(Screens.texts(detail).contains("评论1"));

        // the list, loaded again (as on every resume), counts the praise and the comment
        Activity again = Screens.start(InterConnectActivity.class);
        Screens.settle(1000);
        String counted = text(row(again, "说明：涂料防水层厚度检测"));
        assertTrue(counted, counted.contains("点赞1") && counted.contains("评论1"));
    }

    @Test
    public void publishAcademyVideo() throws IOException {
        // The file plus a frame registered at time 1 let the app read the clip and take a cover
        // bitmap under Robolectric's media retriever shadow.
        File clip = deviceFile("clip.mp4", "视频数据");
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        Activity list = tile("防水学院");
        click(list.findViewById(R.id.add));
        Activity show = Screens.next();
        Screens.settle(1000);
        pickCity(show, show.findViewById(R.id.city), "上海市");
        ((EditText) show.findViewById(R.id.title)).setText("聚氨酯涂膜施工演示");
        click(show.findViewById(R.id.video));
        Intent request = shadowOf(show).getNextStartedActivityForResult().intent;
        Activity picker = Screens.start(request);
        ((ListView) first(picker.getWindow().getDecorView(), ListView.class)).performItemClick(null, 0, 0);
        shadowOf(show).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The progress view turning INVISIBLE is the only signal that the video and cover uploads
        // have finished.
        Await.until(() -> show.findViewById(R.id.progress).getVisibility() == View.INVISIBLE);
        Screens.settle(500);

        click(show.findViewById(R.id.publish));
        Await.until(show::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> live = server.records("live").get(server.records("live").size() - 1);
        assertEquals("聚氨酯涂膜施工演示", live.get("remark"));
        assertEquals("上海市", live.get("cityName"));
        // Stored values are keys, not URLs: the video and the cover land under separate prefixes.
        assertTrue(String.valueOf(live.get("videoUrl")).startsWith("fangshui/videoorder/"));
        assertTrue(String.valueOf(live.get("videoImg")).startsWith("fangshui/cover/"));

        click(list.findViewById(R.id.mine));
        Screens.settle(1000);
        String mine = rows(list);
        // The remark is shown with the 说明： prefix, as the seeded rows are, and the mine filter
        // drops the seeded video.
        assertTrue(mine, mine.contains("说明：聚氨酯涂膜施工演示") && !mine.contains("说明：卷材热熔施工要点"));
    }

    @Test
    public void forumCommentAndReply() {
        Activity list = tile("防水贴吧");
        Screens.settle(1000);
        String posts = rows(list);
        assertTrue(posts, posts.contains("卫生间翻新后楼下渗水，是否要把瓷砖全拆了重做防水？") && posts.contains("外墙窗边渗水用什么密封胶好？")
                && posts.contains("滨江物业:先做闭水试验找到漏点再说") && posts.contains("共1人回答"));

        // The row is found through its text, then its own detail button opens the post.
        click(row(list, "卫生间翻新后楼下渗水，是否要把瓷砖全拆了重做防水？").findViewById(R.id.detail));
        Activity detail = Screens.next();
        Screens.settle(1000);
        click(detail.findViewById(R.id.comment));
        // send fills the dialog's content box, taps its send button and settles.
        send(dialog(), "建议先做闭水试验");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        Await.until(() -> rows(detail).contains("用户0019:建议先做闭水试验"));

        // Tapping an existing comment's row opens the reply dialog for that comment, so the next
        // send is stored as a reply naming its author.
        click(row(detail, "滨江物业:先做闭水试验找到漏点再说"));
        send(dialog(), "同意，漏点找准了再修");
        Await.until(() -> rows(detail).contains("用户0019回复滨江物业:同意，漏点找准了再修"));
        // Index 2 is the third comment record: the seeded one, the comment sent above, then this
        // reply; commentId and toUserId point back at the seeded comment and its author.
        Map<String, Object> reply = server.records("forum_comment").get(2);
        assertEquals("1", String.valueOf(reply.get("commentId")));
        assertEquals("9002", reply.get("toUserId"));

        // A fresh list reloads the answer count, which now includes the new comment.
        Activity again = Screens.start(ForumListActivity.class);
        Screens.settle(1000);
        assertTrue(rows(again).contains("共2人回答"));
    }

    @Test
    public void publishForumPost() {
        photosOnDevice(2);
        Activity list = tile("防水贴吧");
        click(list.findViewById(R.id.add));
        Activity publish = Screens.next();
        Screens.settle(500);
        click(publish.findViewById(R.id.location));
        // The location picker is never run; its result Intent is built by hand with the extras the
        // publish screen reads.
        Intent picker = shadowOf(publish).getNextStartedActivityForResult().intent;
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("areaId", "330106")
                .putExtra("longitude", "120.13").putExtra("latitude", "30.2595").putExtra("province", "浙江省")
                .putExtra("city", "杭州市").putExtra("address", "文三路"));
        pickPhotos(publish, publish.findViewById(R.id.photo), 2);
        ((EditText) publish.findViewById(R.id.remark)).setText("地下室侧墙渗水，注浆堵漏效果怎么样？");
        // the photos are still uploading: the post waits for them
        click(publish.findViewById(R.id.publish));
        // The refusal comes from the screen itself while any photo slot lacks its URL, and nothing
        // is stored yet.
        assertEquals("图片上传中，请稍后", ShadowToast.getTextOfLatestToast());
        awaitUploads(publish.findViewById(R.id.pic_layout));

        click(publish.findViewById(R.id.publish));
        Await.until(publish::isFinishing);
        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> post = server.records("forum").get(server.records("forum").size() - 1);
        // The expected ids follow the area id: 330106 gives province 330000 and city 330100, and
        // the address joins the province, city and street extras.
        assertEquals("330000", post.get("provinceId"));
        assertEquals("330100", post.get("cityId"));
        assertEquals("330106", post.get("areaId"));
        assertEquals("浙江省杭州市文三路", post.get("address"));
        assertEquals(2, String.valueOf(post.get("pic")).split(",").length);

        Activity again = Screens.start(ForumListActivity.class);
        Screens.settle(1000);
        assertTrue(rows(again).contains("地下室侧墙渗水，注浆堵漏效果怎么样？"));
    }

    @Test
    public void standardsByTypeAndDetail() {
        Activity list = tile("标准中心");
        Screens.settle(1000);
        String all = rows(list);
        // Long content is cut in the list and ends with an ellipsis.
        assertTrue(all, all.contains("标准名称:  着装标准") && all.contains("标准名称:  验收标准")
                && all.contains("标准内容:  施工人员统一穿着反光工装，佩..."));

        click(list.findViewById(R.id.scheme_type));
        click(find(dialog(), "验收标准"));
        Screens.settle(1000);
        String accept = rows(list);
        assertTrue(accept, accept.contains("标准名称:  验收标准") && !accept.contains("着装标准"));

        ListView standards = list.findViewById(R.id.listView);
        // Position 0 is the first row left after the type filter, and its detail shows the full
        // content text.
        standards.performItemClick(null, 0, 0);
        Activity detail = Screens.next();
        Screens.settle(1000);
        assertTrue(Screens.texts(detail).contains("闭水试验蓄水深度不小于20毫米，持续48小时无渗漏为合格。"));
    }

    @Test
    public void publishStandardScheme() {
        photosOnDevice(1);
        Activity list = tile("标准中心");
        click(list.findViewById(R.id.publish));
        Activity add = Screens.next();
        click(add.findViewById(R.id.scheme_type));
        click(find(dialog(), "材料标准"));
        ((EditText) add.findViewById(R.id.text)).setText("卷材进场需复检，厚度偏差不超过0.1毫米。");
        click(add.findViewById(R.id.confirm));
        // Confirming without a picture is refused by toast before any scheme record is made.
        assertEquals("图片不能为空，请先上传一张图片", ShadowToast.getTextOfLatestToast());

        // This picker answers after a single item tap, so unlike pickPhotos no confirm button is
        // tapped.
        click(add.findViewById(R.id.photo));
        Intent request = shadowOf(add).getNextStartedActivityForResult().intent;
        Activity picker = Screens.start(request);
        ((ListView) first(picker.getWindow().getDecorView(), ListView.class)).performItemClick(null, 0, 0);
        shadowOf(add).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The upload slot is reached through the image view's parent layout.
        awaitUploads((ViewGroup) add.findViewById(R.id.img).getParent());
        click(add.findViewById(R.id.confirm));
        Await.until(add::isFinishing);
        assertEquals("方案提交发布成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> scheme = server.records("scheme").get(server.records("scheme").size() - 1);
        assertEquals("材料标准", scheme.get("type"));
        assertTrue(String.valueOf(scheme.get("picture")).startsWith("fangshui/order/"));
        assertEquals("卷材进场需复检，厚度偏差不超过0.1毫米。", scheme.get("content"));
    }

    @Test
    public void warrantyFollowDetailAndMine() {
        // Seeded as this user's unpaid warranty; the public list is expected to leave it out,
        // while the mine filter shows it.
        Map<String, Object> mine = record("id", 100L, "cityId", "330100", "cityName", "杭州市", "productName", "我的厨房防水",
                "yearCount", "3", "payState", "n", "repairTime", 1796054400000L, "createTime", 1796140800000L);
        mine.put("userId", me.getId());
        server.records("warranty").add(mine);
        Activity list = tile("保修公示");
        Screens.settle(1000);
        String all = rows(list);
        assertTrue(all, all.contains("保修项目：滨江广场地下车库防水") && all.contains("保修年限：10年") && !all.contains("我的厨房防水"));

        // Following stores a follow record of type repairPub; the await polls the server until it
        // appears.
        click(row(list, "保修项目：滨江广场地下车库防水").findViewById(R.id.follow));
        Await.until(() -> server.records("follow").size() == 1);
        assertEquals("repairPub", server.records("follow").get(0).get("type"));

        // The 关注 filter is expected to show only followed warranties, so the unfollowed 阳光花园
        // project is gone.
        click(find(list.getWindow().getDecorView(), "关注"));
        Screens.settle(1000);
        View followed = row(list, "保修项目：滨江广场地下车库防水");
        assertFalse(rows(list).contains("阳光花园屋面防水"));
        click(followed.findViewById(R.id.detail));
        Activity detail = Screens.next();
        Screens.settle(1000);
        assertTrue(Screens.texts(detail).contains("项目地址：杭州市滨江区江南大道200号"));
        // Unfollowing from the same row view removes the follow record and, once the filtered list
        // reloads, the row itself.
        click(followed.findViewById(R.id.follow));
        Await.until(() -> server.records("follow").isEmpty());
        Await.until(() -> !rows(list).contains("滨江广场地下车库防水"));

        // The 我的 filter shows the seeded unpaid warranty that the public list hid.
        click(find(list.getWindow().getDecorView(), "我的"));
        Screens.settle(1000);
        String my = rows(list);
        assertTrue(my, my.contains("保修项目：我的厨房防水") && !my.contains("滨江广场地下车库防水"));
    }

    @Test
    public void publishWarrantyThenPay() {
        photosOnDevice(2);
        Activity list = tile("保修公示");
        click(list.findViewById(R.id.add));
        Activity add = Screens.next();
        Screens.settle(1000);
        pickCity(add, add.findViewById(R.id.city), "杭州市");
        // The place picker is not run; its answer is built by hand, and its area and address
        // decide the stored city and province.
        click(add.findViewById(R.id.address_title));
        Intent place = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(place, Activity.RESULT_OK, new Intent().putExtra("areaId", "330203")
                .putExtra("longitude", "121.55").putExtra("latitude", "29.87")
                .putExtra("address_detailed", "浙江省宁波市海曙区").putExtra("address", "中山西路90号"));
        ((EditText) add.findViewById(R.id.product_name)).setText("文三路商铺屋面防水");
        pickPhotos(add, add.findViewById(R.id.photo), 2);
        awaitUploads(add.findViewById(R.id.pic_layout));
        Screens.settle(300);
        ((EditText) add.findViewById(R.id.repair_range)).setText("屋面及天沟渗漏");
        click(add.findViewById(R.id.add));
        // One tap on add moves the day counter to 2.
        assertEquals("2", ((TextView) add.findViewById(R.id.day)).getText().toString());

        click(add.findViewById(R.id.publish));
        // started polls for the pay screen's Intent instead of reading the queue once.
        Intent pay = started();
        assertEquals(RepairPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("payRepairPub", pay.getStringExtra("payType"));
        assertEquals("100.00", pay.getStringExtra("TOTAL_PRICE"));
        Map<String, Object> w = server.records("warranty").get(server.records("warranty").size() - 1);
        assertEquals(String.valueOf(w.get("id")), pay.getStringExtra("id"));
        assertEquals("330200", w.get("cityId")); // the address's city, not the one picked before
        assertEquals("330000", w.get("provinceId"));
        assertEquals("浙江省宁波市海曙区中山西路90号", w.get("address"));
        assertEquals(2, String.valueOf(w.get("picture")).split(",").length);
        // unpaid: not yet public
        assertEquals("n", w.get("payState"));
    }

    @Test
    public void warrantyFollowUpRecords() {
        // A follow-up record for warranty 1 is seeded before the screen loads, so it appears in
        // the first list.
        server.records("warranty_record").add(record("repairPublicityId", "1", "remark", "已联系施工队上门查看",
                "nickName", "滨江物业", "mobile", "13900000002", "createTime", 1796140800000L));
        Activity list = tile("保修公示");
        Screens.settle(1000);
        click(row(list, "保修项目：滨江广场地下车库防水").findViewById(R.id.record));
        Activity urge = Screens.next();
        Screens.settle(1000);
        assertTrue(rows(urge).contains("已联系施工队上门查看"));

        click(urge.findViewById(R.id.send));
        // An empty send is refused by toast and adds no record.
        assertEquals("请输入跟进内容", ShadowToast.getTextOfLatestToast());
        ((EditText) urge.findViewById(R.id.content)).setText("车库东侧又出现渗水，请尽快处理");
        click(urge.findViewById(R.id.send));
        Await.until(() -> rows(urge).contains("车库东侧又出现渗水，请尽快处理"));
        String records = rows(urge);
        assertTrue(records, records.contains("用户0019") && records.contains("已联系施工队上门查看"));
        // Index 1 is the second follow-up record: the seeded one, then the one just sent.
        assertEquals("1", String.valueOf(server.records("warranty_record").get(1).get("repairPublicityId")));
    }

    @Test
    public void charityAllAndMine() {
        // Seeded as this user's charity record; unlike the unpaid warranty it shows in the full
        // list as well as under mine.
        Map<String, Object> mine = record("id", 100L, "cityId", "330100", "cityName", "杭州市", "companyName", "我的社区", "yearCount", "1",
                "content", "社区活动室屋面补漏");
        mine.put("userId", me.getId());
        server.records("welfare").add(mine);
        Activity list = tile("公益慈善");
        Screens.settle(1000);
        String all = rows(list);
        assertTrue(all, all.contains("乐助单位：杭州市西湖区敬老院") && all.contains("乐助单位：浦东新区希望小学")
                && all.contains("有效期：2年") && all.contains("乐助单位：我的社区"));

        click(list.findViewById(R.id.mine));
        Screens.settle(1000);
        String my = rows(list);
        assertTrue(my, my.contains("社区活动室屋面补漏") && !my.contains("杭州市西湖区敬老院"));
    }

    @Test
    public void publishCharity() {
        Activity list = tile("公益慈善");
        click(list.findViewById(R.id.add));
        Activity add = Screens.next();
        Screens.settle(1000);
        click(add.findViewById(R.id.publish));
        // Publishing before a city is picked is refused with a dialog.
        find(dialog(), "请先选择城市");
        pickCity(add, add.findViewById(R.id.city), "上海市");
        ((EditText) add.findViewById(R.id.company_name)).setText("徐汇区社区服务中心");
        click(add.findViewById(R.id.add));
        // Two taps on add give a stored yearCount of 3.
        click(add.findViewById(R.id.add));
        ((EditText) add.findViewById(R.id.content)).setText("为孤寡老人家庭免费检测屋面渗漏。");
        click(add.findViewById(R.id.publish));
        Await.until(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> w = server.records("welfare").get(server.records("welfare").size() - 1);
        assertEquals("310100", w.get("cityId"));
        assertEquals("上海市", w.get("cityName"));
        assertEquals("徐汇区社区服务中心", w.get("companyName"));
        assertEquals("3", w.get("yearCount"));
    }

    /** The publish screens refuse, by their own checks, to send a post that lacks a field. */
    @Test
    public void publishScreensRefuseMissingFields() {
        // Each screen is started directly, and publish is tapped with one field still missing each
        // time; the plan screen prompts in the order city, type, name.
        Activity plan = Screens.start(FreeProgramActivity.class);
        Screens.settle(1000);
        click(plan.findViewById(R.id.publish));
        find(dialog(), "请先选择城市");
        pickCity(plan, plan.findViewById(R.id.city), "杭州市");
        click(plan.findViewById(R.id.publish));
        find(dialog(), "请先选择方案类型");
        click(plan.findViewById(R.id.scheme_type));
        click(find(dialog(), "土建防水方案"));
        click(plan.findViewById(R.id.publish));
        find(dialog(), "请输入方案名称");

        Activity video = Screens.start(InterConnectShowActivity.class);
        Screens.settle(1000);
        pickCity(video, video.findViewById(R.id.city), "杭州市");
        ((EditText) video.findViewById(R.id.title)).setText("无视频的说明");
        click(video.findViewById(R.id.publish));
        find(dialog(), "请先上传视频");

        Activity forum = Screens.start(PublishForumActivity.class);
        ((EditText) forum.findViewById(R.id.remark)).setText("没有定位的帖子");
        click(forum.findViewById(R.id.publish));
        find(dialog(), "请先进行地图定位");

        Activity warranty = Screens.start(WarrantyActivity.class);
        Screens.settle(1000);
        pickCity(warranty, warranty.findViewById(R.id.city), "杭州市");
        click(warranty.findViewById(R.id.publish));
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

        Screens.settle(500);
        // The counts equal the seeded rows the other tests list (three plans, two videos, two
        // posts, two warranties), so none of the refused publishes stored a record.
        assertTrue(server.records("plan").size() == 3 && server.records("live").size() == 2
                && server.records("forum").size() == 2 && server.records("warranty").size() == 2);
    }

    /** A plan's owner downloads its document without paying; a plan without one says so. */
    @Test
    public void planDocumentOwnerAndMissing() throws IOException {
        // The owner's document is put in the file store first, so the download can complete
        // without any order.
        upload("seed/my-plan.doc", "我的方案正文");
        Map<String, Object> mine = record("id", 100L, "cityId", "330100", "cityName", "杭州市", "type", "1",
                "name", "我的方案", "wordUrl", "http://files.app.example/seed/my-plan.doc");
        mine.put("userId", me.getId());
        server.records("plan").add(mine);
        Activity detail = Screens.start(new Intent(Screens.app(), FreeProgramDetailActivity.class).putExtra("ID", 100));
        Screens.settle(1000);
        click(detail.findViewById(R.id.down_layout));
        Await.until(new File(detail.getFilesDir(), "download/my-plan.doc")::isFile);
        // No plan_order means the owner was not sent to pay.
        assertTrue(server.records("plan_order").isEmpty());

        // Seeded plan 2 is expected to lack a document, so its download tap only shows a toast and
        // makes no order.
        Activity other = Screens.start(new Intent(Screens.app(), FreeProgramDetailActivity.class).putExtra("ID", 2));
        Screens.settle(1000);
        click(other.findViewById(R.id.down_layout));
        assertEquals("该用户暂未上传方案", ShadowToast.getTextOfLatestToast());
        assertTrue(server.records("plan_order").isEmpty());
    }

    // ---- helpers ----

    /** The next screen the app started (its Intent). */
    private static Intent started() {
        // A one-element array holds the result because the lambda cannot assign a local; each read
        // takes the Intent off the started queue, and the wait ends at the first non-null one.
        Intent[] next = new Intent[1];
        Await.until(() -> (next[0] = shadowOf(Screens.app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Types into the comment box of the dialog and sends it. */
    private static void send(View dialog, String text) {
        ((EditText) dialog.findViewById(R.id.content)).setText(text);
        click(dialog.findViewById(R.id.send));
        Screens.settle(500);
    }

    /**
     * Writes the text as UTF-8 into the public camera folder, creating the folder first; an
     * existing file of that name is overwritten.
     */
    private static File deviceFile(String name, String content) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file;
    }

    /** Puts a file into the server's file store (as an upload through the OSS stand-in does). */
    private static void upload(String key, String content) throws IOException {
        // Posts the content to the server's file-store path for the key and requires HTTP 200, so
        // a failed seed stops the test here rather than at the download.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.service.example/oss/" + key).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(content.getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /** The row of the screen's list that shows this text: on screen, else as the list's adapter makes it. */
    private static View row(Activity screen, String text) {
        // First climbs from the on-screen TextView to the ancestor whose parent is a list, which
        // is the live row; text not on screen falls back to rows rebuilt from the adapters, which
        // are detached views.
        View shown = Screens.textView(screen.getWindow().getDecorView(), text);
        while (shown != null && shown.getParent() instanceof View) {
            if (shown.getParent() instanceof RecyclerView || shown.getParent() instanceof AdapterView) {
                return shown;
            }
            shown = (View) shown.getParent();
        }
        for (View row : allRows(screen.getWindow().getDecorView(), new java.util.ArrayList<>())) {
            if (Screens.textView(row, text) != null) {
                return row;
            }
        }
        // Thrown when neither the live views nor any adapter row shows the text.
        throw new AssertionError("no row shows " + text);
    }

    /** The texts of every row of the screen's visible lists. */
    private static String rows(Activity screen) {
        // Texts are appended row after row, each ended by a newline, so a contains check can match
        // inside one TextView but not across two.
        StringBuilder out = new StringBuilder();
        for (View row : allRows(screen.getWindow().getDecorView(), new java.util.ArrayList<>())) {
            texts(row, out);
        }
        return out.toString();
    }

    /** Every row of the visible lists under v, each as its adapter makes it. */
    private static java.util.List<View> allRows(View v, java.util.List<View> out) {
        // Hidden subtrees are skipped whole, so lists in a hidden tab or panel add nothing.
        if (!v.isShown()) {
            return out;
        }
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            Adapter a = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; i < a.getCount(); i++) {
                // A null convertView makes the adapter build a fresh row for every position,
                // including ones not laid out; the row is forced visible so later lookups that
                // skip hidden views still see it.
                View row = a.getView(i, null, (ViewGroup) v);
                row.setVisibility(View.VISIBLE);
                out.add(row);
            }
        } else if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            @SuppressWarnings("unchecked")
            RecyclerView.Adapter<RecyclerView.ViewHolder> a = ((RecyclerView) v).getAdapter();
            for (int i = 0; i < a.getItemCount(); i++) {
                // Rows are created and bound straight through the adapter rather than taken from
                // the RecyclerView's children, so positions outside the viewport are included.
                RecyclerView.ViewHolder holder = a.createViewHolder((ViewGroup) v, a.getItemViewType(i));
                a.bindViewHolder(holder, i);
                out.add(holder.itemView);
            }
        } else if (v instanceof ViewGroup) {
            // Only groups that are not lists are walked, so a list nested inside an adapter row is
            // not searched.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                allRows(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Image files in the device's camera folder, for the photo picker to list. */
    private static void photosOnDevice(int count) {
        // Each image is a blank 40 by 30 JPEG named photo0, photo1 and so on; an IOException
        // becomes an AssertionError because the method declares none.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        try {
            for (int i = 0; i < count; i++) {
                ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, "photo" + i + ".jpg"));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps trigger, picks the first count photos in the picker and hands its answer back. */
    private static void pickPhotos(Activity screen, View trigger, int count) {
        click(trigger);
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity picker = Screens.start(request);
        ListView photos = (ListView) first(picker.getWindow().getDecorView(), ListView.class);
        // Items are tapped at positions 0 to count minus 1, so count must not exceed the photos
        // listed; the first TextView starting with 确定 then returns the selection.
        for (int i = 0; i < count; i++) {
            photos.performItemClick(null, i, i);
        }
        click(first(picker.getWindow().getDecorView(), TextView.class, "确定"));
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Waits until every upload slot in the layouts has its uploaded file's URL. */
    private static void awaitUploads(ViewGroup... layouts) {
        Await.until(() -> {
            for (ViewGroup layout : layouts) {
                for (int i = 0; i < layout.getChildCount(); i++) {
                    // Layout children without an upload view are skipped; an empty or null URL in
                    // any upload view keeps the wait going.
                    MyUploadSingleView child = Screens.first(layout.getChildAt(i), MyUploadSingleView.class);
                    if (child != null && TextUtils.isEmpty(child.getImageUrl())) {
                        return false;
                    }
                }
            }
            return true;
        });
    }

    /** The first view of this type (and, when given, whose text starts with prefix). */
    private static View first(View v, Class<?> type, String... prefix) {
        // prefix is optional: with none, the first view of the type in depth-first order is
        // returned; with one, the view is cast to TextView, so type must be a TextView kind.
        if (type.isInstance(v) && (prefix.length == 0 || ((TextView) v).getText().toString().startsWith(prefix[0]))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = first(((ViewGroup) v).getChildAt(i), type, prefix);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Opens Home and taps the grid tile with this title; answers the screen it started. */
    private static Activity tile(String title) {
        MainActivity main = Screens.start(MainActivity.class);
        Screens.settle(500);
        while (shadowOf(Screens.app()).getNextStartedActivity() != null) {
            // screens Home itself started on the way are not the tile's
        }
        // The title's TextView may have no listener itself, so the search climbs its parents to
        // the first one that has a listener and taps that view.
        View v = find(main.getWindow().getDecorView(), title);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        return Screens.next();
    }

    /** Taps the city field, taps the city in the city picker (LocationActivity) and hands its answer back. */
    private static void pickCity(Activity screen, View cityView, String city) {
        click(cityView);
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity picker = Screens.start(request);
        Screens.settle(300);
        // The first row whose TextView shows exactly the city and has a click listener is tapped;
        // if none matches, nothing is tapped, the result code keeps its default and the RESULT_OK
        // check fails.
        for (View row : allRows(picker.getWindow().getDecorView(), new java.util.ArrayList<>())) {
            TextView name = Screens.textView(row, city);
            if (name != null && name.hasOnClickListeners()) {
                click(name);
                break;
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static String text(View v) {
        StringBuilder out = new StringBuilder();
        texts(v, out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        // Only non-empty TextViews are recorded, EditTexts included since they extend TextView;
        // groups are walked child by child in order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static View dialog() {
        // This is the latest dialog of the whole app, not only of one screen; with no dialog,
        // assertNotNull fails.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d.getWindow().getDecorView();
    }

    /**
     * Every tap is followed by a short settle so posted work and quick server replies can land
     * before the next step.
     */
    private static void click(View v) {
        v.performClick();
        Screens.settle(300);
    }

    /** The visible TextView showing exactly this text. */
    private static TextView find(View root, String text) {
        TextView found = Screens.textView(root, text);
        assertNotNull("no view shows " + text, found);
        return found;
    }

    /**
     * Arguments alternate key and value, and keys must be Strings; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key, and LinkedHashMap keeps insertion order.
     */
    private static Map<String, Object> record(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            r.put((String) kv[i], kv[i + 1]);
        }
        return r;
    }
}
