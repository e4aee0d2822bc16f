package com.garvorix.fangshui;

import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.entity.User;
import com.manggeek.android.geek.http.Result;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import stubserver.BackendServer;

/** A fresh backend stand-in and, for jobs behind the login, a registered and cached user. */
public final class Session {

    private Session() {
    }

    /** The backend stand-in, reseeded, with no user cached. */
    public static BackendServer fresh() {
        Screens.closeAll();
        // a reply to the previous test's screens may still be on its way: let it land first
        for (int i = 0; i < 3; i++) {
            try {
                Screens.settle(100);
            } catch (RuntimeException | AssertionError previousTestsReply) {
                // it belonged to a screen of the previous test
            }
        }
        resetEventBus();
        BackendServer server = BackendServer.start();
        server.reset();
        UserCache.clean();
        Screens.grantPermissions();
        return server;
    }

    /** EventBus.getDefault() outlives a test: start each test with a new one. */
    private static void resetEventBus() {
        try {
            Field instance = EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Sends one Bo request and waits for its Result. */
    public static Result call(Consumer<NewResultCallBack> request) {
        AtomicReference<Result> answer = new AtomicReference<>();
        request.accept((what, result) -> answer.set(result));
        Await.until(() -> answer.get() != null);
        return answer.get();
    }

    /** Registers the mobile through the account endpoints and caches the logged-in user. */
    public static User login(BackendServer server, String mobile) {
        call(l -> UserBo.gainCode(mobile, "signup", null, l));
        call(l -> UserBo.register(mobile, server.lastCode(mobile), l));
        call(l -> UserBo.gainCode(mobile, "login", null, l));
        Result login = call(l -> UserBo.login(null, mobile, server.lastCode(mobile), l));
        if (!login.isSuccess()) {
            throw new AssertionError(login.getErrorMsg());
        }
        User user = login.getObj(User.class);
        UserCache.putUser(user);
        return user;
    }
}
