/*
 * Robolectric tests that drive the tender and training-video screens end to end against an
 * in-process backend returned by Session.fresh, with a logged-in user. Each test reaches its
 * screen through tool(), which walks from MainActivity's fifth tab through the header and contact
 * screens to a tile of the tools grid. Tests seed or edit the backend's record lists ("tender",
 * "video", "postage_order", "tender_down") before opening a screen, then check both the texts on
 * screen and the records the app wrote back. Picker screens are finished by hand and their results
 * delivered with pickResult, and dialog contents are read as one string by dialogText.
 */
package com.garvorix.fangshui.control.v4.tender;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.manggeek.android.geek.http.Result;
import com.garvorix.fangshui.Await;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.Screens;
import com.garvorix.fangshui.Session;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.control.main.LocationActivity;
import com.garvorix.fangshui.control.shortcut.RepairPayActivity;
import com.garvorix.fangshui.control.v4.MainActivity;
import com.garvorix.fangshui.control.v4.pay.PlatformPayActivity;
import com.garvorix.fangshui.control.v4.video.VideoActivity;
import com.garvorix.fangshui.control.v4.video.VideoListActivity;
import com.garvorix.fangshui.control.v4.video.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.BackendServer;

import static com.garvorix.fangshui.Screens.rows;
import static com.garvorix.fangshui.Screens.fragmentView;
import static com.garvorix.fangshui.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tenders and training videos, from Mine > header > contact us > tools grid. */
@RunWith(RobolectricTestRunner.class)
public class TendersJobsTest {

    /**
     * Number logged in before every test; tenderFileDownloadedByPublisherAndListed expects it
     * shown masked as "138xxxx3333", so changing it means changing that assertion too.
     */
    private static final String MOBILE = "13822223333";

    /**
     * Replaced before each test; tests change its record maps in place and rely on the app's next
     * request seeing those edits.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // Login must follow the new server, since it is given that server; this order gives every
        // test a fresh backend and a logged-in user.
        server = Session.fresh();
        Session.login(server, MOBILE);
    }

    @Test
    public void tendersListAllMineByCityThenDetail() {
        // Tile 0 of the tools grid opens the tender list.
        TenderListActivity list = tool(0);
        ListView all = fragmentView(list, TenderAllFragment.class).findViewById(R.id.listView);
        // The seeded data holds two tenders in the "all" list before any city filter.
        Await.until(() -> rows(all) == 2);
        // A matching row count does not mean the rows have been drawn with their text, so the test
        // waits briefly before reading texts.
        Screens.settle(300);
        assertTrue(Screens.texts(list).contains("标书标题：地下车库渗漏治理招标"));

        list.findViewById(R.id.city).performClick();
        LocationActivity picker = Screens.next();
        picker.back("杭州");
        // LocationActivity.back finishes the picker; pickResult then hands its result to the list,
        // which reloads for Hangzhou.
        pickResult(list, picker);
        // Filtering by Hangzhou leaves one of the two seeded tenders.
        Await.until(() -> rows(all) == 1);
        Screens.settle(300);
        assertTrue(Screens.texts(list).contains("招标单位：滨江物业服务有限公司"));

        // After filtering, the first visible row is the Binjiang tender, so its detail button
        // opens that tender.
        all.getChildAt(0).findViewById(R.id.detail).performClick();
        TenderDetailActivity detail = Screens.next();
        Await.until(() -> Screens.texts(detail).contains("滨江广场地下车库堵漏"));
        assertTrue(Screens.texts(detail).contains("杭州市滨江区江南大道200号"));
        MapView project = detail.findViewById(R.id.map1);
        // The project map is centred on the tender's latitude, checked to within 1e-6.
        assertEquals(30.2084, project.getMap().getCameraPosition().target.latitude, 1e-6);
        detail.findViewById(R.id.call1).performClick();
        // The call button starts an intent whose data is a tel: URI built from the tender's phone
        // number.
        assertEquals("tel:0571-55550202", shadowOf(Screens.app()).getNextStartedActivity().getDataString());

        ((RadioGroup) list.findViewById(R.id.option)).check(R.id.mine);
        // Gives the fragment switch time to finish before the Mine fragment's list is looked up.
        Screens.settle(500);
        ListView mine = fragmentView(list, MyTenderFragment.class).findViewById(R.id.listView);
        // The logged-in user published none of the seeded tenders, so Mine is empty.
        assertEquals(0, rows(mine));
    }

    @Test
    public void tenderFileDownloadedByPublisherAndListed() throws IOException {
        String key = upload("tender/doc.pdf", "标书正文");
        // Making the logged-in user the publisher lets the download go through without the fee
        // refusal that tenderFileRefusedWithoutPlatformFee sees for the same tender.
        Map<String, Object> tender = server.records("tender").get(0);
        tender.put("userId", UserCache.getUser().getId());
        tender.put("fileUrl", key);

        // the screen is closed before the file arrives: the file is still saved, and no message
        // opens on the closed screen
        Intent open = new Intent(Screens.app(), TenderDetailActivity.class).putExtra("ID", String.valueOf(tender.get("id")));
        // Built through ActivityController rather than Screens.start so the test can drive the
        // screen to destroyed while the download is still running.
        ActivityController<TenderDetailActivity> closed = Robolectric.buildActivity(TenderDetailActivity.class, open).setup();
        Await.until(() -> Screens.texts(closed.get()).contains("招标文件-屋面防水.pdf"));
        closed.get().findViewById(R.id.down).performClick();
        // Destroyed right after the click, so the file arrives only after the screen is gone.
        closed.pause().stop().destroy();
        // The file lands under the app's files directory in download/, named after the tender
        // file.
        Await.until(new File(Screens.app().getFilesDir(), "download/招标文件-屋面防水.pdf")::isFile);
        Screens.settle(500);
        // dialogText gives "" when there is no dialog, so this passes whether no dialog opened or
        // a different one did.
        assertFalse(dialogText(ShadowDialog.getLatestDialog()).contains("下载成功"));

        TenderDetailActivity detail = Screens.start(open);
        Await.until(() -> Screens.texts(detail).contains("招标文件-屋面防水.pdf"));
        detail.findViewById(R.id.down).performClick();
        Await.until(() -> dialogText(ShadowDialog.getLatestDialog()).contains("下载成功，文件路径："));
        String shown = dialogText(ShadowDialog.getLatestDialog());
        // For example, "…下载成功，文件路径：/x/download/a.pdf\n…" gives the line starting at "下载成功", and
        // the path is the text between the full-width colon and the newline that collect adds
        // after each TextView.
        String line = shown.substring(shown.indexOf("下载成功"));
        File saved = new File(line.substring(line.indexOf("：") + 1, line.indexOf('\n')));
        // The saved bytes must equal what upload put into the file store.
        assertEquals("标书正文", new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8"));

        detail.findViewById(R.id.record).performClick();
        TenderFileListActivity records = Screens.next();
        ListView downs = records.findViewById(R.id.list_view);
        // Two downloads by the same user above still give one row, matching tenderFileRules, where
        // two checks leave a single tender_down record.
        Await.until(() -> rows(downs) == 1);
        Screens.settle(200);
        assertTrue(Screens.texts(records).contains("138xxxx3333"));
    }

    @Test
    public void tenderFileRefusedWithoutPlatformFee() throws IOException {
        // This tender is not owned by the logged-in user and no fee record exists for that user,
        // so the download must be refused.
        Map<String, Object> tender = server.records("tender").get(0);
        tender.put("fileUrl", upload("tender/doc.pdf", "标书正文"));
        TenderDetailActivity detail = Screens.start(new Intent(Screens.app(), TenderDetailActivity.class)
                .putExtra("ID", String.valueOf(tender.get("id"))));
        Await.until(() -> Screens.texts(detail).contains("招标文件-屋面防水.pdf"));
        detail.findViewById(R.id.down).performClick();
        Await.until(() -> dialogText(ShadowDialog.getLatestDialog()).contains("前往资费中心"));
        String shown = dialogText(ShadowDialog.getLatestDialog());
        assertTrue(shown, shown.contains("下载标书需先缴纳平台服务费") && ShadowDialog.getLatestDialog().isShowing());
        // In this dialog the view with id cancel is the one that opens PlatformPayActivity, as the
        // next assertion checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertEquals(PlatformPayActivity.class.getName(),
                shadowOf(Screens.app()).getNextStartedActivity().getComponent().getClassName());
        // A refused download records nothing.
        assertEquals(0, server.records("tender_down").size());
    }

    @Test
    public void tenderFileRules() throws IOException {
        Map<String, Object> tender = server.records("tender").get(0);
        String id = String.valueOf(tender.get("id"));
        // Session.call hands the listener to MainBo and gives back the Result it receives, so the
        // rule is checked without any screen.
        Result none = Session.call(l -> MainBo.checkTenderFileDown(id, l));
        // Checked before fileUrl is set, so the tender has no file yet.
        assertEquals("该招标暂无标书文件", none.getErrorMsg());

        tender.put("fileUrl", upload("tender/doc.pdf", "标书正文"));
        // A postage_order record for the user counts as the paid platform fee.
        Map<String, Object> fee = new LinkedHashMap<>();
        fee.put("userId", UserCache.getUser().getId());
        fee.put("name", "年度会员费");
        server.records("postage_order").add(fee);
        // Run twice to show that repeat checks still answer the URL but do not add a second
        // download record.
        for (int i = 0; i < 2; i++) {
            Result ok = Session.call(l -> MainBo.checkTenderFileDown(id, l));
            assertEquals("http://api.service.example/tender/doc.pdf", ok.getData());
        }
        assertEquals(1, server.records("tender_down").size());
    }

    @Test
    public void publishTenderGoesToPayAndListsUnderMine() throws IOException {
        // The GPS fix is set before the form opens so the address pickers have a position to list
        // places around.
        here(30.2741, 120.1551);
        TenderListActivity list = tool(0);
        list.findViewById(R.id.add).performClick();
        TenderActivity form = Screens.next();
        type(form, R.id.title, "外墙防水招标");
        type(form, R.id.company_name, "西湖建设");
        type(form, R.id.project_name, "西湖小区外墙");
        type(form, R.id.mobile, "0571-88880000");
        type(form, R.id.time, "2027-03-01");
        type(form, R.id.day, "15");
        type(form, R.id.start_time, "2027-01-05");
        type(form, R.id.end_time, "2027-01-20");
        form.findViewById(R.id.publish).performClick();
        // Every text field is filled, so the first missing item the form reports is the project
        // location.
        assertEquals("请选择项目地点", ShadowToast.getTextOfLatestToast());

        // Both address fields open the same kind of place picker, and the test takes its first
        // entry each time.
        for (int id : new int[]{R.id.project_address, R.id.tender_address}) {
            form.findViewById(id).performClick();
            Activity place = Screens.next();
            ListView places = place.findViewById(R.id.listview);
            // The places load after the picker opens, so the test waits for a non-empty adapter
            // before clicking row 0.
            Await.until(() -> places.getAdapter() != null && places.getAdapter().getCount() > 0);
            places.performItemClick(null, 0, 0);
            pickResult(form, place);
        }
        // Puts an image into the public Pictures folder so the file picker has something to list.
        picture("scan.jpg");
        form.findViewById(R.id.file_name).performClick();
        Activity photos = Screens.next();
        Screens.first(photos.getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        pickResult(form, photos);
        Await.until(() -> Screens.texts(form).contains("标书文件：scan.jpg"));

        // With every field and the file set, publishing saves the tender and opens the payment
        // screen for a 10.00 fee.
        form.findViewById(R.id.publish).performClick();
        RepairPayActivity pay = Screens.next();
        assertEquals("payTender", pay.getIntent().getStringExtra("payType"));
        assertTrue(Screens.texts(pay).contains("确认支付¥10.00"));
        // Two tenders are already seeded, so the new one is the third record, at index 2.
        Map<String, Object> saved = server.records("tender").get(2);
        assertEquals("外墙防水招标", saved.get("title"));
        assertEquals(String.valueOf(saved.get("id")), pay.getIntent().getStringExtra("id"));
        // The chosen file is uploaded under the "fangshui/order/" prefix and its key is stored as
        // fileUrl.
        assertTrue(String.valueOf(saved.get("fileUrl")).startsWith("fangshui/order/"));

        ((RadioGroup) list.findViewById(R.id.option)).check(R.id.mine);
        Screens.settle(300);
        ListView mine = fragmentView(list, MyTenderFragment.class).findViewById(R.id.listView);
        // The new tender already shows under Mine although only the payment screen was opened and
        // nothing was paid.
        Await.until(() -> rows(mine) == 1);
        Screens.settle(200);
        assertTrue(Screens.texts(list).contains("标书标题：外墙防水招标"));
    }

    @Test
    public void trainingVideosListedAndPlayed() {
        // A single hand-built video record for Hangzhou, so the list should show exactly one row.
        Map<String, Object> video = new LinkedHashMap<>();
        video.put("title", "卷材铺贴要点");
        video.put("cityId", "330100");
        video.put("cityName", "杭州市");
        video.put("nickName", "张师傅");
        video.put("mobile", "13900001105");
        video.put("videoUrl", "http://api.service.example/video/juancai.mp4");
        video.put("videoImg", "");
        video.put("createTime", 1796054400000L);
        server.records("video").add(video);

        // Tile 1 of the tools grid opens the training-video list.
        VideoListActivity list = tool(1);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        Await.until(() -> rows.getAdapter().getItemCount() == 1);
        Screens.settle(300);
        assertTrue(Screens.texts(list).contains("标题：卷材铺贴要点"));
        rows.getChildAt(0).performClick();
        VideoPlayerActivity player = Screens.next();
        // The player receives the record's videoUrl in its "DATA" extra.
        assertEquals("http://api.service.example/video/juancai.mp4", player.getIntent().getStringExtra("DATA"));
    }

    @Test
    public void publishTrainingVideoUploadsAndAdds() throws IOException {
        VideoListActivity list = tool(1);
        list.findViewById(R.id.add).performClick();
        VideoActivity form = Screens.next();
        // The form is given time to finish its start-up work before the first publish click.
        Screens.settle(1500);
        form.findViewById(R.id.publish).performClick();
        Screens.settle(100);
        // This form reports missing input in a dialog, not a toast.
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains("请先选择城市"));

        form.findViewById(R.id.city).performClick();
        LocationActivity city = Screens.next();
        city.back("杭州");
        pickResult(form, city);
        form.findViewById(R.id.publish).performClick();
        // Once a city is set, the next missing item reported is the description.
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains("请输入视频说明"));
        type(form, R.id.title, "涂料施工演示");
        // A file in the public Movies folder, so the gallery picker lists it.
        File movie = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "demo.mp4");
        write(movie, "movie-bytes");
        form.findViewById(R.id.video).performClick();
        Activity gallery = Screens.next();
        Screens.first(gallery.getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        pickResult(form, gallery);
        // Waits for the form to take in the picked video before publishing.
        Screens.settle(1500);

        form.findViewById(R.id.publish).performClick();
        // Publishing uploads the video and then adds the record, so the test waits for that record
        // rather than for the screen.
        Await.until(() -> server.records("video").size() == 1);
        Map<String, Object> saved = server.records("video").get(0);
        // Picking "杭州" stores city id 330100 and city name "杭州市".
        assertEquals("330100", saved.get("cityId"));
        assertEquals("杭州市", saved.get("cityName"));
        assertEquals("涂料施工演示", saved.get("title"));
        assertTrue(String.valueOf(saved.get("videoUrl")).startsWith("fangshui/video/"));
        Await.until(form::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /** Mine tab > header > contact us > the tools grid tile at index. */
    private static <T extends Activity> T tool(int index) {
        // Index 4 of the bottom RadioGroup is the fifth tab, which holds the header used below.
        MainActivity main = Screens.start(MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.option)).getChildAt(4).performClick();
        Screens.settle(300);
        main.findViewById(R.id.cl_info).performClick();
        Activity info = Screens.next();
        info.findViewById(R.id.ll_contact).performClick();
        Activity contact = Screens.next();
        RecyclerView grid = contact.findViewById(R.id.more_rv);
        // The grid must be laid out before getChildAt(index) returns a tile; otherwise it gives
        // null.
        Screens.settle(200);
        grid.getChildAt(index).performClick();
        return Screens.next();
    }

    /** The device's position fix (GPS), as the location stand-in reads it. */
    private static void here(double latitude, double longitude) {
        // The provider is enabled before the fix is simulated, and the fix carries the current
        // time so readers can treat it as recent.
        LocationManager manager = (LocationManager) Screens.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    /** Hands the finished picker's result back to the screen that started it. */
    private static void pickResult(Activity caller, Activity picker) {
        // The picker finishes on its own after a choice; its result code and intent are read only
        // once it has finished.
        Await.until(picker::isFinishing);
        // Robolectric does not route results between screens by itself, so this delivers them;
        // receiveResult matches picker.getIntent() against the intents the caller started to find
        // the request code.
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        Screens.settle(300);
    }

    private static String dialogText(Dialog dialog) {
        // A missing dialog gives "", so contains checks just come out false.
        if (dialog == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    /**
     * Walks the tree depth first, adding the text of every TextView, buttons included, each
     * followed by a newline.
     */
    private static void collect(View view, StringBuilder out) {
        if (view instanceof android.widget.TextView) {
            out.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A file in the server's file store, uploaded as the OSS stand-in does; answers its key. */
    private static String upload(String key, String text) throws IOException {
        // Posts raw bytes to the file-store path built from the key; the returned key is what
        // tender records store as fileUrl.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                new java.net.URL("http://api.service.example/oss/" + key).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(text.getBytes("UTF-8"));
        // Any other status fails the test here instead of at a later, less clear check.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
        return key;
    }

    private static void picture(String name) throws IOException {
        write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name), "jpeg-bytes");
    }

    private static void write(File file, String text) throws IOException {
        // Creates the public folder if it is missing; the result of mkdirs is not checked.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }
}
