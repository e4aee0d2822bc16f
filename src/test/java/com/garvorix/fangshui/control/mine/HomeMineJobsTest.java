/*
 * Robolectric tests for the Mine tab: real-name verification with two ID photos, profile edits
 * (nickname, sex, avatar) and the settings screen (about, clearing the cache, logout). setUp
 * resets the backend, logs in one mobile number and puts one JPEG in the public Pictures folder,
 * so every photo picker has a file to choose. mine() builds the main screen on its Mine tab and
 * keeps its controller in the main field; openInfo() goes through it, and later steps resume both
 * screens to make them reload. Picker and verification results are passed back with receiveResult,
 * and assertions read the user's last row in the backend.
 */
package com.garvorix.fangshui.control.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvorix.fangshui.Await;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.Screens;
import com.garvorix.fangshui.Session;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.control.login.LoginActivity;
import com.garvorix.fangshui.control.login.VerifyActivity;
import com.garvorix.fangshui.control.v4.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.BackendServer;

import static com.garvorix.fangshui.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real-name check, profile and settings, from the Mine tab's header. */
@RunWith(RobolectricTestRunner.class)
public class HomeMineJobsTest {

    /**
     * Also the expected header phone once masked: the middle four digits are hidden.
     */
    private static final String MOBILE = "13855556666";

    private BackendServer server;
    /**
     * Set by mine(), so it holds a value only in tests that opened the Mine tab.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = Session.fresh();
        Session.login(server, MOBILE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A 16×12 JPEG named card.jpg, so the picker's list has a first item.
        ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "jpg", new File(pictures, "card.jpg"));
    }

    @Test
    public void realNameCheckUploadsBothIdPhotosAndProfileReadsVerified() {
        ActivityController<InfoActivity> info = openInfo();
        // An unverified account shows "未认证" until verification succeeds.
        Await.until(() -> "未认证".contentEquals(text(info.get(), R.id.verify)));
        info.get().findViewById(R.id.verify_layout).performClick();
        VerifyActivity verify = Screens.next();
        type(verify, R.id.name, "王建国");
        type(verify, R.id.id_card, "330106198801012345");
        verify.findViewById(R.id.front_take).performClick();
        // Each take button opens the picker; the chosen photo is uploaded for that side.
        pickPhoto(verify);
        verify.findViewById(R.id.back_take).performClick();
        pickPhoto(verify);
        verify.findViewById(R.id.next).performClick();
        Await.until(verify::isFinishing);
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        // Verification finishes with result code 2, which the profile receives below.
        assertEquals(2, shadowOf(verify).getResultCode());

        // The last user row is the logged-in account; its typeCode turns to "y" after
        // verification.
        Map<String, Object> user = server.records("user").get(server.records("user").size() - 1);
        assertEquals("y", user.get("typeCode"));
        assertEquals("330106198801012345", user.get("cardCode"));
        assertTrue(String.valueOf(user.get("cardRightUrl")).startsWith("fangshui/verify/"));
        assertTrue(String.valueOf(user.get("cardSideUrl")).startsWith("fangshui/verify/"));
        // The result is forwarded, and the pause and resume make the profile reload its verified
        // state.
        shadowOf(info.get()).receiveResult(verify.getIntent(), 2, shadowOf(verify).getResultIntent());
        info.pause().resume();
        Await.until(() -> "已认证".contentEquals(text(info.get(), R.id.verify)));
        info.get().findViewById(R.id.verify_layout).performClick();
        // A verified account cannot start verification again; a toast says so.
        assertEquals("已实名认证，无需再次认证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verifyRefusesAMissingNameNumberOrPhoto() {
        VerifyActivity verify = Screens.start(VerifyActivity.class);
        verify.findViewById(R.id.next).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(verify, R.id.name, "王建国");
        verify.findViewById(R.id.next).performClick();
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        // A 14-digit ID number is refused as malformed, while the 18-digit one below passes.
        type(verify, R.id.id_card, "33010619880101");
        verify.findViewById(R.id.next).performClick();
        assertEquals("身份证号有误", ShadowToast.getTextOfLatestToast());
        type(verify, R.id.id_card, "330106198801012345");
        verify.findViewById(R.id.next).performClick();
        // Photos are checked after the text fields, front before back.
        assertEquals("请拍摄身份证正面照", ShadowToast.getTextOfLatestToast());
        verify.findViewById(R.id.front_take).performClick();
        pickPhoto(verify);
        verify.findViewById(R.id.next).performClick();
        assertEquals("请拍摄身份证反面照", ShadowToast.getTextOfLatestToast());
        Screens.settle(300);
        assertFalse(verify.isFinishing());
        // The screen does not finish and typeCode stays "n", so nothing was stored.
        assertEquals("n", server.records("user").get(server.records("user").size() - 1).get("typeCode"));
    }

    @Test
    public void editNicknameSexAndAvatarShowInTheHeader() {
        ActivityController<InfoActivity> info = openInfo();
        InfoActivity screen = info.get();
        Await.until(() -> MOBILE.contentEquals(text(screen, R.id.mobile)));
        assertEquals("请选择", text(screen, R.id.sexual));

        screen.findViewById(R.id.sexual_layout).performClick();
        // The second choice of the sex dialog is female: the label shows "女" and the backend
        // stores "female".
        ShadowDialog.getLatestDialog().findViewById(R.id.two).performClick();
        Await.until(() -> "女".contentEquals(text(screen, R.id.sexual)));

        screen.findViewById(R.id.name_layout).performClick();
        EditActivity edit = Screens.next();
        // A name of spaces only counts as empty.
        type(edit, R.id.name, "   ");
        edit.findViewById(R.id.confirm).performClick();
        assertEquals("昵称内容不能为空", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.name, "防水老王");
        edit.findViewById(R.id.confirm).performClick();
        Await.until(edit::isFinishing);

        screen.findViewById(R.id.head_layout).performClick();
        pickPhoto(screen);
        Await.until(() -> "修改头像成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> user = server.records("user").get(server.records("user").size() - 1);
        assertEquals("female", user.get("sex"));
        // The avatar is stored as a full URL, unlike the keys in the ID photo fields.
        assertTrue(String.valueOf(user.get("avatarUrl")).startsWith("http://oss.app.example/fangshui/avator/"));
        // Pause and resume make the profile reload and show the new nickname.
        info.pause().resume();
        Await.until(() -> "防水老王".contentEquals(text(screen, R.id.name)));
        screen.findViewById(R.id.head).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the avatar preview

        // Resuming the main screen refreshes its header with the new name.
        main.pause().resume();
        Await.until(() -> "防水老王".contentEquals(text(main.get(), R.id.tv_name)));
        assertEquals("138****6666", text(main.get(), R.id.tv_phone));
    }

    @Test
    public void settingsAboutClearCacheAndLogout() throws Exception {
        // 2048 bytes in the cache folder show up as 2.00KB in the clear dialog (2048 / 1024).
        Files.write(new File(Screens.app().getCacheDir(), "feed.tmp").toPath(), new byte[2048]);
        mine().findViewById(R.id.iv_setting).performClick();
        SettingActivity settings = Screens.next();

        settings.findViewById(R.id.us).performClick();
        UsActivity us = Screens.next();
        assertEquals("关于我们", text(us, R.id.title));
        assertEquals(View.VISIBLE, us.findViewById(R.id.us).getVisibility());
        assertEquals(View.GONE, us.findViewById(R.id.service).getVisibility());

        settings.findViewById(R.id.clean).performClick();
        Dialog clear = ShadowDialog.getLatestDialog();
        // The size is worked out when the dialog opens and updated again after clearing.
        assertEquals("共2.00KB,是否确定清除", ((TextView) clear.findViewById(R.id.content)).getText().toString());
        clear.findViewById(R.id.confirm).performClick();
        // Clearing runs off the main thread, so the test settles and then waits for the toast.
        Screens.settle(1500);
        Await.until(() -> "清理完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(Screens.app().getCacheDir(), "feed.tmp").exists());
        // After clearing, the same dialog shows a size of zero.
        assertEquals("共0.0Byte,是否确定清除", ((TextView) clear.findViewById(R.id.content)).getText().toString());

        settings.findViewById(R.id.logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定退出当前账号?", ((TextView) confirm.findViewById(R.id.content)).getText().toString());
        confirm.findViewById(R.id.confirm).performClick();
        // Logout clears the cached user, finishes the main and settings screens and opens the
        // login screen.
        assertNull(UserCache.getUser());
        assertTrue(main.get().isFinishing());
        assertTrue(settings.isFinishing());
        assertTrue(Screens.next() instanceof LoginActivity);
    }

    /** The main screen on its Mine tab. */
    private MainActivity mine() {
        // The fifth radio button (index 4) is the Mine tab.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioGroup) main.get().findViewById(R.id.option)).getChildAt(4).performClick();
        Screens.settle(300);
        return main.get();
    }

    /** Mine tab > header: the profile screen, kept under our control to resume it later. */
    private ActivityController<InfoActivity> openInfo() {
        // The header tap is read from the started queue and the profile is built from that Intent,
        // so the test holds a controller it can pause and resume.
        mine().findViewById(R.id.cl_info).performClick();
        Intent next = shadowOf(Screens.app()).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(InfoActivity.class, next).setup();
    }

    /** Taps the first picture in the picker the caller just opened and hands it back. */
    private static void pickPhoto(Activity caller) {
        // The picker is the screen the caller just started.
        Activity picker = Screens.next();
        ListView files = listViewOf(picker.getWindow().getDecorView());
        // Clicks the first file (card.jpg from setUp) by position.
        files.performItemClick(null, 0, 0);
        Await.until(picker::isFinishing);
        // The picker's result is handed back to the caller by hand, and the settle leaves time for
        // the upload.
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Screens.settle(1000); // the upload to the file store
    }

    private static ListView listViewOf(View view) {
        // Depth-first: returns the first ListView under the view, or null when there is none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listViewOf(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        // Casts the view to TextView; an id that is not a TextView throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
