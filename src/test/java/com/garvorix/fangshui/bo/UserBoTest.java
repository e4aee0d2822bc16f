/*
 * Drives UserBo's static requests against the BackendServer and checks the Result each callback
 * receives. The tests cover sign-up and login with issued codes, refused mobiles and codes, the
 * access token of the cached user, and a connection failure. Each test starts from Session.fresh,
 * so the server is reseeded and the UserCache holds no user.
 */
package com.garvorix.fangshui.bo;

import com.garvorix.fangshui.Await;
import com.garvorix.fangshui.Session;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.entity.User;
import com.manggeek.android.geek.http.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The model layer against the backend stand-in: replies, failures and the access token. */
@RunWith(RobolectricTestRunner.class)
public class UserBoTest {

    private static final String MOBILE = "13800000001";

    private BackendServer server;

    @Before
    public void setUp() {
        server = Session.fresh();
    }

    /**
     * Like Session.call, but it also counts callback runs: once a Result has arrived it asserts
     * the callback ran exactly once, so a request that had already answered twice by then fails
     * the test.
     */
    private Result call(java.util.function.Consumer<NewResultCallBack> request) {
        AtomicReference<Result> answer = new AtomicReference<>();
        AtomicInteger calls = new AtomicInteger();
        request.accept((what, result) -> {
            calls.incrementAndGet();
            answer.set(result);
        });
        Await.until(() -> answer.get() != null);
        assertEquals(1, calls.get());
        return answer.get();
    }

    /**
     * Order matters: register uses the code issued for "signup", and login needs a second code
     * issued for "login". server.lastCode reads the code the server last issued for the mobile,
     * and each step is asserted so a failure names its own stage.
     */
    private void registerAndLogIn() {
        assertTrue(call(l -> UserBo.gainCode(MOBILE, "signup", null, l)).isSuccess());
        assertTrue(call(l -> UserBo.register(MOBILE, server.lastCode(MOBILE), l)).isSuccess());
        assertTrue(call(l -> UserBo.gainCode(MOBILE, "login", null, l)).isSuccess());
        Result login = call(l -> UserBo.login(null, MOBILE, server.lastCode(MOBILE), l));
        assertTrue(login.isSuccess());
        UserCache.putUser(login.getObj(User.class));
    }

    @Test
    public void gainCodeThenLoginAnswersTheUserWithAToken() {
        registerAndLogIn();
        User user = UserCache.getUser();
        assertNotNull(user);
        assertEquals(MOBILE, user.getMobile());
        assertFalse(user.getAccessToken().isEmpty());
    }

    @Test
    public void unregisteredMobileAndWrongCodeAreRefused() {
        call(l -> UserBo.gainCode("13900000009", "login", null, l));
        // A code is issued for this unregistered mobile, yet login still fails and the Result
        // carries retCode 40016.
        Result unknown = call(l -> UserBo.login(null, "13900000009", server.lastCode("13900000009"), l));
        assertFalse(unknown.isSuccess());
        assertEquals("40016", unknown.getRetCode());

        call(l -> UserBo.gainCode(MOBILE, "signup", null, l));
        String code = server.lastCode(MOBILE);
        // Picks a code sure to differ from the issued one: if the server issued 000000, 111111 is
        // sent instead.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertFalse(call(l -> UserBo.register(MOBILE, wrong, l)).isSuccess());
    }

    @Test
    public void accessTokenIsSentOnlyWhileAUserIsCached() {
        // No user is cached yet, so userInfo fails. After registerAndLogIn caches the user, the
        // same call succeeds and answers that mobile.
        assertFalse(call(UserBo::userInfo).isSuccess());
        registerAndLogIn();
        Result info = call(UserBo::userInfo);
        assertTrue(info.isSuccess());
        assertEquals(MOBILE, info.getObj(User.class).getMobile());
    }

    @Test
    public void droppedConnectionArrivesAsAFailedResult() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 takes a free port from the OS, and closing it at once leaves a port
        // nothing listens on. Pointing http.proxyPort there makes the request's connection fail.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        int deadPort = closed.getLocalPort();
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(deadPort));
        try {
            Result result = call(l -> UserBo.gainCode(MOBILE, "login", null, l));
            assertFalse(result.isSuccess());
            // The connection failure arrives through the callback as a failed Result with retCode
            // -1, not as a thrown exception.
            assertEquals("-1", result.getRetCode());
        } finally {
            // The earlier proxy port is restored even when an assertion fails, so later tests in
            // the same JVM still reach the server.
            System.setProperty("http.proxyPort", port);
        }
    }
}
