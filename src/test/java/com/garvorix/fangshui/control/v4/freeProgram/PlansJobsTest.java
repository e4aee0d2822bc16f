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
import com.garvorix.fangshui.control.shortcut.RepairPayActivity;
import com.garvorix.fangshui.control.v4.MainActivity;
import com.garvorix.fangshui.control.v4.video.VideoPlayerActivity;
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
import java.nio.file.Files;
import java.net.URL;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home grid: plans, academy videos, forum, standards, warranty, charity (J19-J32). */
@RunWith(RobolectricTestRunner.class)
public class PlansJobsTest {

    private BackendServer server;
    private User me;

    @Before
    public void setUp() {
        server = Session.fresh();
        me = Session.login(server, "13800000019");
    }

    @Test
    public void j19_plansByTypeCityAndMine() {
        Map<String, Object> mine = record("cityId", "330100", "cityName", "杭州市", "type", "2", "name", "我的车库方案");
        mine.put("userId", me.getId());
        server.records("plan").add(mine);
        Activity list = tile("方案共享");
        Screens.settle(1500);
        String all = rows(list);
        assertTrue(all, all.contains("老旧小区屋面翻新方案") && all.contains("地下室底板防水方案"));

        click(list.findViewById(R.id.scheme_type));
        click(find(dialog(), "土建防水方案"));
        pickCity(list, list.findViewById(R.id.city), "杭州市");
        Screens.settle(1500);
        String hangzhou2 = rows(list);
        assertTrue(hangzhou2, hangzhou2.contains("地铁车站结构防水方案") && hangzhou2.contains("我的车库方案"));
        assertFalse(hangzhou2.contains("老旧小区屋面翻新方案") || hangzhou2.contains("地下室底板防水方案"));

        click(list.findViewById(R.id.mine));
        Screens.settle(1500);
        String my = rows(list);
        assertTrue(my, my.contains("我的车库方案") && !my.contains("地铁车站结构防水方案"));
    }

    @Test
    public void j20_publishPlanWithPictures() {
        photosOnDevice(3);
        Activity list = tile("方案共享");
        click(list.findViewById(R.id.add));
        Activity publish = Screens.next();
        Screens.settle(1000);
        pickCity(publish, publish.findViewById(R.id.city), "杭州市");
        click(publish.findViewById(R.id.scheme_type));
        click(find(dialog(), "土建防水方案"));
        ((EditText) publish.findViewById(R.id.program_name)).setText("屋顶花园防水方案");
        pickPhotos(publish, publish.findViewById(R.id.photo), 2);
        pickPhotos(publish, publish.findViewById(R.id.photo2), 1);
        awaitUploads(publish.findViewById(R.id.pic_layout), publish.findViewById(R.id.pic_layout2));

        click(publish.findViewById(R.id.publish));
        Await.until(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> plan = server.records("plan").get(server.records("plan").size() - 1);
        assertEquals("屋顶花园防水方案", plan.get("name"));
        assertEquals("330100", plan.get("cityId"));
        assertEquals("杭州市", plan.get("cityName"));
        assertEquals("2", plan.get("type"));
        assertEquals(2, String.valueOf(plan.get("sceneImg")).split(",").length);
        assertEquals(1, String.valueOf(plan.get("planImg")).split(",").length);
    }

    @Test
    public void j21_openPlanPayDownloadAndComment() throws IOException {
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
        Intent pay = shadowOf(Screens.app()).getNextStartedActivity();
        assertEquals(RepairPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("payPlanOrder", pay.getStringExtra("payType"));
        assertEquals("9.90", pay.getStringExtra("TOTAL_PRICE"));
        Map<String, Object> order = server.records("plan_order").get(0);
        assertEquals(String.valueOf(order.get("id")), pay.getStringExtra("id"));
        assertEquals("n", order.get("state"));

        // the app's own paid event: the document is downloaded and offered to share
        EventBus.getDefault().post("PAY_STATE");
        File doc = new File(detail.getFilesDir(), "download/plan-roof.doc");
        Await.until(doc::isFile);
        Screens.settle(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareFileDialog);

        click(detail.findViewById(R.id.comment_layout));
        Activity comments = Screens.next();
        Screens.settle(500);
        ((EditText) comments.findViewById(R.id.content)).setText("方案很实用");
        click(comments.findViewById(R.id.send));
        Await.until(() -> rows(comments).contains("方案很实用"));
        assertTrue(Screens.texts(comments).contains("1条评论"));
        assertEquals(1, server.records("plan_comment").size());
    }

    @Test
    public void j22_academyVideosPraisePlayComment() {
        Activity list = tile("防水学院");
        Screens.settle(1000);
        String all = rows(list);
        assertTrue(all, all.contains("说明：卷材热熔施工要点") && all.contains("说明：涂料防水层厚度检测"));

        click(row(list, "说明：涂料防水层厚度检测"));
        Activity detail = Screens.next();
        click(detail.findViewById(R.id.praise_layout));
        Await.until(() -> Screens.texts(detail).contains("点赞1"));
        click(detail.findViewById(R.id.play));
        Intent play = shadowOf(Screens.app()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://files.app.example/seed/live-2.mp4", play.getStringExtra("DATA"));

        click(detail.findViewById(R.id.comment_layout));
        Activity comments = Screens.next();
        Screens.settle(500);
        ((EditText) comments.findViewById(R.id.content)).setText("讲得清楚");
        click(comments.findViewById(R.id.send));
        Await.until(() -> rows(comments).contains("讲得清楚"));
        assertTrue(Screens.texts(comments).contains("1条评论"));
        assertTrue(Screens.texts(detail).contains("评论1"));

        // the list, loaded again (as on every resume), counts the praise and the comment
        Activity again = Screens.start(InterConnectActivity.class);
        Screens.settle(1000);
        String counted = text(row(again, "说明：涂料防水层厚度检测"));
        assertTrue(counted, counted.contains("点赞1") && counted.contains("评论1"));
    }

    @Test
    public void j23_publishAcademyVideo() throws IOException {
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
        Await.until(() -> show.findViewById(R.id.progress).getVisibility() == View.INVISIBLE);
        Screens.settle(500);

        click(show.findViewById(R.id.publish));
        Await.until(show::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> live = server.records("live").get(server.records("live").size() - 1);
        assertEquals("聚氨酯涂膜施工演示", live.get("remark"));
        assertEquals("上海市", live.get("cityName"));
        assertTrue(String.valueOf(live.get("videoUrl")).startsWith("fangshui/videoorder/"));
        assertTrue(String.valueOf(live.get("videoImg")).startsWith("fangshui/cover/"));

        click(list.findViewById(R.id.mine));
        Screens.settle(1000);
        String mine = rows(list);
        assertTrue(mine, mine.contains("说明：聚氨酯涂膜施工演示") && !mine.contains("说明：卷材热熔施工要点"));
    }

    // ---- helpers ----

    private static File deviceFile(String name, String content) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file;
    }

    /** Puts a file into the server's file store (as an upload through the OSS stand-in does). */
    private static void upload(String key, String content) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.service.example/oss/" + key).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(content.getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /** The row of the screen's list that shows this text: on screen, else as the list's adapter makes it. */
    private static View row(Activity screen, String text) {
        View shown = search(screen.getWindow().getDecorView(), text);
        while (shown != null && shown.getParent() instanceof View) {
            if (shown.getParent() instanceof RecyclerView || shown.getParent() instanceof AdapterView) {
                return shown;
            }
            shown = (View) shown.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) first(screen.getWindow().getDecorView(), AdapterView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, (ViewGroup) list);
            if (search(row, text) != null) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Image files in the device's camera folder, for the photo picker to list. */
    private static void photosOnDevice(int count) {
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
        for (int i = 0; i < count; i++) {
            photos.performItemClick(null, i, i);
        }
        click(first(picker.getWindow().getDecorView(), TextView.class, "确定"));
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Screens.settle(300);
    }

    /** Waits until every upload slot in the layouts has its uploaded file's URL. */
    private static void awaitUploads(ViewGroup... layouts) {
        Await.until(() -> {
            for (ViewGroup layout : layouts) {
                for (int i = 0; i < layout.getChildCount(); i++) {
                    View child = layout.getChildAt(i);
                    if (child instanceof MyUploadSingleView && TextUtils.isEmpty(((MyUploadSingleView) child).getImageUrl())) {
                        return false;
                    }
                }
            }
            return true;
        });
    }

    /** The first view of this type (and, when given, whose text starts with prefix). */
    private static View first(View v, Class<?> type, String... prefix) {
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
        View v = find(main.getWindow().getDecorView(), title);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        return Screens.next();
    }

    /** The city picker's answer (LocationActivity hands the tapped name back as "city"). */
    private static void pickCity(Activity screen, View cityView, String city) {
        click(cityView);
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("city", city));
    }

    /** The texts of every row of the screen's visible lists (each row as its adapter makes it). */
    private static String rows(Activity screen) {
        StringBuilder out = new StringBuilder();
        rows(screen.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void rows(View v, StringBuilder out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            Adapter a = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; i < a.getCount(); i++) {
                View row = a.getView(i, null, (ViewGroup) v);
                row.setVisibility(View.VISIBLE);
                texts(row, out);
            }
        } else if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            RecyclerView.Adapter<RecyclerView.ViewHolder> a = ((RecyclerView) v).getAdapter();
            for (int i = 0; i < a.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = a.createViewHolder((ViewGroup) v, a.getItemViewType(i));
                a.bindViewHolder(holder, i);
                texts(holder.itemView, out);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                rows(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static String text(View v) {
        StringBuilder out = new StringBuilder();
        texts(v, out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d.getWindow().getDecorView();
    }

    private static void click(View v) {
        v.performClick();
        Screens.settle(300);
    }

    /** The visible TextView showing exactly this text. */
    private static TextView find(View root, String text) {
        TextView found = search(root, text);
        assertNotNull("no view shows " + text, found);
        return found;
    }

    private static TextView search(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = search(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static Map<String, Object> record(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            r.put((String) kv[i], kv[i + 1]);
        }
        return r;
    }
}
