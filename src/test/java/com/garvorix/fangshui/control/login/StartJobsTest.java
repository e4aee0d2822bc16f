/*
 * Drives the app's start, login, registration and third-party login flows end to end on
 * Robolectric, clicking through the real activities and checking the toasts, next screens, the
 * user cache and the records of a backend server. Each test gets a new server from setUp and,
 * where it needs an existing account, creates it with Session.login before starting a screen. The
 * helpers sendCode and click wrap the click-then-wait steps that most flows repeat: a code must be
 * requested and its countdown seen before the test reads it from the server with lastCode and
 * types it in.
 */
package com.garvorix.fangshui.control.login;

import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.garvorix.fangshui.Await;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.Screens;
import com.garvorix.fangshui.Session;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.control.v4.MainActivity;
import com.garvorix.fangshui.control.v4.MainFragment;
import com.garvorix.fangshui.util.DeviceIdUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.BackendServer;

import static com.garvorix.fangshui.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, log in, register, WeChat/QQ login, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * An 11-digit number that every flow uses, so the server can be checked for records and codes
     * under this key.
     */
    private static final String MOBILE = "13812345678";

    /**
     * Replaced in setUp before each test, so records and sent codes from one test never reach
     * another.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Session.fresh();
    }

    @Test
    public void startWithoutUserGoesToLogin() {
        Screens.start(WelcomeActivity.class);
        assertTrue(Screens.next() instanceof LoginActivity);
    }

    @Test
    public void startWithUserChecksVersionAndGoesToMain() {
        // Without this account the same start leads to LoginActivity, as the previous test shows.
        Session.login(server, MOBILE);
        Screens.start(WelcomeActivity.class);
        assertTrue(Screens.next() instanceof MainActivity);
    }

    @Test
    public void newerServerVersionShowsUpdataDialogWhoseCancelGoesOn() {
        Session.login(server, MOBILE);
        // Raises the server's version record so the check on start offers an update; the dialog
        // title is expected to echo it as "V5.3.0".
        server.records("version").get(0).put("version", "5.3.0");
        Screens.start(WelcomeActivity.class);
        // The version check answers asynchronously, so the test waits until a dialog is actually
        // showing instead of taking the latest dialog right away.
        Screens.settle(300);
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertTrue(Screens.textView(root, "发现新版本 V5.3.0") != null);
        Screens.textView(root, "以后再说").performClick();
        assertTrue(Screens.next() instanceof MainActivity);
    }

    @Test
    public void logInWithCodeCachesUserAndOpensHome() {
        Session.login(server, MOBILE);
        // The account stays on the server but the local cache is emptied, so start goes to
        // LoginActivity while the code login can still succeed.
        UserCache.clean();
        Screens.start(WelcomeActivity.class);
        LoginActivity login = Screens.next();
        type(login, R.id.phone, MOBILE);
        sendCode(login);
        type(login, R.id.code, server.lastCode(MOBILE));
        // the phone-state permission still has to be asked for: the device number is ANDROID_ID
        shadowOf(Screens.app()).denyPermissions("android.permission.READ_PHONE_STATE");
        // The value is written and then read back through DeviceIdUtil, so the rest of the flow
        // works with the known id "a1b2c3d4".
        Settings.System.putString(login.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("a1b2c3d4", DeviceIdUtil.getDeviceId(login));
        // Login must first have launched the permission library's activity; granting afterwards
        // lets the click on login go through.
        assertEquals("com.yanzhenjie.permission.PermissionActivity", shadowOf(Screens.app()).getNextStartedActivity().getComponent().getClassName());
        Screens.grantPermissions();
        click(login, R.id.login);
        MainActivity main = Screens.next();
        assertEquals(MOBILE, UserCache.getUser().getMobile());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MainFragment);
        // The login screen is expected to close itself once MainActivity has opened.
        assertTrue(login.isFinishing());
    }

    @Test
    public void unregisteredMobileGoesToRegister() {
        // No account exists for MOBILE in this test, so a correct code still leads to registration
        // and nothing is cached.
        LoginActivity login = Screens.start(LoginActivity.class);
        type(login, R.id.phone, MOBILE);
        sendCode(login);
        type(login, R.id.code, server.lastCode(MOBILE));
        click(login, R.id.login);
        assertTrue(Screens.next() instanceof RegisterActivity);
        assertEquals("立即注册", ShadowToast.getTextOfLatestToast());
        assertNull(UserCache.getUser());
    }

    @Test
    public void emptyOrShortMobileShowsMessageAndSendsNothing() {
        LoginActivity login = Screens.start(LoginActivity.class);
        click(login, R.id.send);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // "1381234" has only 7 digits: sending a code gives the same message as an empty field,
        // while login gives a different one.
        type(login, R.id.phone, "1381234");
        click(login, R.id.send);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.code, "123456");
        click(login, R.id.login);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        Screens.settle(300);
        // No code was recorded for the short number, and no activity was started, so neither check
        // reached the server.
        assertNull(server.lastCode("1381234"));
        assertNull(shadowOf(Screens.app()).getNextStartedActivity());
        assertNull(UserCache.getUser());
    }

    @Test
    public void agreementAndPrivacyOpenTextActivity() {
        LoginActivity login = Screens.start(LoginActivity.class);
        click(login, R.id.protocal);
        TextActivity agreement = Screens.next();
        assertTrue(Screens.texts(agreement).contains("防水在线使用协议"));
        click(login, R.id.protocal2);
        TextActivity privacy = Screens.next();
        assertTrue(Screens.texts(privacy).contains("隐私政策"));
    }

    @Test
    public void wrongCodeAndRegisteredMobileAreRefused() {
        Session.login(server, MOBILE);
        UserCache.clean();
        LoginActivity login = Screens.start(LoginActivity.class);
        type(login, R.id.phone, MOBILE);
        sendCode(login);
        // Appending "9" makes the typed code differ from the one the server sent.
        type(login, R.id.code, server.lastCode(MOBILE) + "9");
        click(login, R.id.login);
        Await.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UserCache.getUser());

        click(login, R.id.register);
        RegisterActivity register = Screens.next();
        type(register, R.id.phone, MOBILE);
        sendCode(register);
        type(register, R.id.code, server.lastCode(MOBILE));
        click(register, R.id.next);
        Await.until(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(Screens.app()).getNextStartedActivity());
        assertNull(UserCache.getUser());
        // Only the account made by Session.login exists, so the refused registration added no user
        // record.
        assertEquals(1, server.records("user").size());
    }

    @Test
    public void registerCachesUserAndOpensMain() {
        LoginActivity login = Screens.start(LoginActivity.class);
        click(login, R.id.register);
        RegisterActivity register = Screens.next();
        type(register, R.id.phone, MOBILE);
        sendCode(register);
        type(register, R.id.code, server.lastCode(MOBILE));
        click(register, R.id.next);
        assertTrue(Screens.next() instanceof MainActivity);
        assertEquals(MOBILE, UserCache.getUser().getMobile());
        // Exactly one user record carries MOBILE, so registration created the account once.
        assertEquals(1, server.records("user").stream().filter(u -> MOBILE.equals(u.get("mobile"))).count());
    }

    @Test
    public void wechatLoginBindsMobileThenLogsInDirectly() {
        LoginActivity login = Screens.start(LoginActivity.class);
        click(login, R.id.iv_wechat_login);
        BindingMobileActivity binding = Screens.next();
        // The binding screen receives the WeChat uid as the "UID" extra, and the bind record
        // stored later must carry the same value.
        assertEquals("stand-in-wechat-uid", binding.getIntent().getStringExtra("UID"));
        type(binding, R.id.mobile, MOBILE);
        sendCode(binding);
        type(binding, R.id.code, server.lastCode(MOBILE));
        click(binding, R.id.bind);
        assertTrue(Screens.next() instanceof MainActivity);
        assertEquals(MOBILE, UserCache.getUser().getMobile());
        assertEquals("stand-in wechat user", UserCache.getUser().getNickName());
        Map<String, Object> bind = server.records("bind").get(0);
        assertEquals("stand-in-wechat-uid", bind.get("uId"));

        // once bound, the same WeChat account logs straight in
        UserCache.clean();
        login = Screens.start(LoginActivity.class);
        click(login, R.id.iv_wechat_login);
        assertTrue(Screens.next() instanceof MainActivity);
        assertEquals(MOBILE, UserCache.getUser().getMobile());
    }

    @Test
    public void qqLoginFromUnionDialogGoesToBinding() {
        LoginActivity login = Screens.start(LoginActivity.class);
        click(login, R.id.third);
        // The click on third opens the union dialog; the same instance is checked again after
        // cancel and reopen.
        Dialog union = ShadowDialog.getLatestDialog();
        union.findViewById(R.id.cancel).performClick();
        assertFalse(union.isShowing());
        click(login, R.id.third);
        // Clicking third again shows the very dialog that cancel hid, not a new one.
        assertTrue(union.isShowing());
        union.findViewById(R.id.qq_layout).performClick();
        BindingMobileActivity binding = Screens.next();
        // The QQ path reaches the same binding screen with the QQ uid in "UID" and a toast asking
        // to bind a mobile first.
        assertEquals("stand-in-qq-uid", binding.getIntent().getStringExtra("UID"));
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
    }

    /** Clicks "send" and waits until the code request came back (the countdown started). */
    private static void sendCode(Activity activity) {
        // The send view doubles as the countdown label, so its text tells when the code request
        // has returned.
        TextView send = activity.findViewById(R.id.send);
        send.performClick();
        // The text starting with "重发" is taken as the sign that the countdown began; only after
        // that is server.lastCode read by the callers.
        Await.until(() -> send.getText().toString().startsWith("重发"));
    }

    /**
     * Looks the view up on the given activity each time, so it works on any screen that holds the
     * id.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
