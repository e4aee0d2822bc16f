// Part of the backend stand-in server (test scope): app version, SMS codes, register, login,
// third-party (WeChat/QQ) login and binding, profile.
package stubserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static stubserver.BackendServer.NOT_BOUND;
import static stubserver.BackendServer.NOT_FOUND;
import static stubserver.BackendServer.NOT_REGISTERED;
import static stubserver.BackendServer.REGISTERED;
import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.ok;

/**
 * Families: "user" (the User records the app reads), "bind" (uId → userId of third-party logins),
 * "version" (seeded: the first row is the current app version).
 */
class Account {

    /** Profile fields user/user_update.htm may set. */
    private static final String[] PROFILE = {"avatarUrl", "nickName", "sex", "cardSideUrl", "cardRightUrl", "cardCode"};

    static void register(BackendServer s) {
        // third/bing.htm of a uid not bound yet: its nickName/avatarUrl, used when it gets bound
        final Map<String, Map<String, String>> pendingThird = new HashMap<>();

        s.on("android.json", r -> ok(version(r)));
        s.on("version/isUpdate.htm", r -> ok(version(r)));

        s.on("comcon/checkcode.htm", r -> {
            s.issueCode(r.need("mobile"));
            return ok(null);
        });

        s.on("user/register_user.htm", r -> {
            String mobile = r.need("mobile");
            if (r.store().find("user", "mobile", mobile) != null) {
                throw fail(REGISTERED, "该手机号已注册");
            }
            s.useCode(mobile, r.p("mobileCode"));
            return ok(s.login(newUser(r.store(), mobile, null)));
        });

        s.on("user/user_login.htm", r -> {
            String mobile = r.need("mobile");
            Map<String, Object> user = r.store().find("user", "mobile", mobile);
            if (user == null) {
                throw fail(NOT_REGISTERED, "该手机号未注册");
            }
            s.useCode(mobile, r.p("mobileCode"));
            return ok(s.login(user));
        });

        s.on("third/bing.htm", r -> {
            String uId = r.need("uId");
            Map<String, Object> bind = r.store().find("bind", "uId", uId);
            if (bind == null) {
                Map<String, String> profile = new HashMap<>();
                profile.put("nickName", r.p("nickName"));
                profile.put("avatarUrl", r.p("avatarUrl"));
                pendingThird.put(uId, profile);
                throw fail(NOT_BOUND, "请先绑定手机号");
            }
            return ok(s.login(r.store().get("user", bind.get("userId"))));
        });

        s.on("third/bing_mobile.htm", r -> {
            String uId = r.need("uId");
            String mobile = r.need("mobile");
            s.useCode(mobile, r.p("mobileCode"));
            Map<String, String> profile = pendingThird.remove(uId);
            Map<String, Object> user = r.store().find("user", "mobile", mobile);
            if (user == null) {
                user = newUser(r.store(), mobile, profile);
            } else if (profile != null) {
                for (Map.Entry<String, String> e : profile.entrySet()) {
                    if (Store.isEmpty(user.get(e.getKey())) && !Store.isEmpty(e.getValue())) {
                        user.put(e.getKey(), e.getValue());
                    }
                }
            }
            Map<String, Object> bind = r.store().find("bind", "uId", uId);
            if (bind == null) {
                bind = new LinkedHashMap<>();
                bind.put("uId", uId);
                r.store().add("bind", bind);
            }
            bind.put("userId", user.get("id"));
            return ok(s.login(user));
        });

        s.on("user/detailed_user.htm", r -> ok(r.user()));

        s.on("user/user_update.htm", r -> {
            Map<String, Object> user = r.store().update(r.user(), r.params, PROFILE);
            // an uploaded avatar comes as an OSS object key: the profile answers it on the storage host
            if (r.has("avatarUrl") && !r.p("avatarUrl").contains("://")) {
                user.put("avatarUrl", "http://oss.app.example/" + r.p("avatarUrl"));
            }
            // the ID card number and both ID card photos make the user real-name verified
            if (!Store.isEmpty(user.get("cardCode")) && !Store.isEmpty(user.get("cardSideUrl"))
                    && !Store.isEmpty(user.get("cardRightUrl"))) {
                user.put("typeCode", "y");
            }
            return ok(user);
        });
    }

    /** The current version row (seed family "version"); a test may change it to a newer one. */
    private static Map<String, Object> version(Req r) {
        if (r.store().records("version").isEmpty()) {
            throw fail(NOT_FOUND, "暂无版本信息");
        }
        return r.store().records("version").get(0);
    }

    private static Map<String, Object> newUser(Store store, String mobile, Map<String, String> profile) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("mobile", mobile);
        user.put("nickName", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        user.put("avatarUrl", "");
        user.put("name", "");
        user.put("sex", "");
        user.put("type", "user");
        user.put("typeCode", "n");
        user.put("typeBusiness", "n");
        user.put("typeInsurance", "n");
        user.put("evalNumber", 0);
        user.put("waller", 0);
        user.put("receiptFee", "0");
        user.put("singleFee", "0");
        user.put("cardCode", "");
        user.put("cardSideUrl", "");
        user.put("cardRightUrl", "");
        if (profile != null) {
            for (Map.Entry<String, String> e : profile.entrySet()) {
                if (!Store.isEmpty(e.getValue())) {
                    user.put(e.getKey(), e.getValue());
                }
            }
        }
        return store.add("user", user);
    }
}
