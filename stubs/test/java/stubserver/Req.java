// Part of the backend stand-in server (test scope): one request as the endpoint handlers see it.
package stubserver;

import java.util.Map;

/**
 * A request: host, path (without the leading '/'), method, the params of the query string and
 * of a form body merged (the body wins), and the raw body.
 */
public class Req {
    public final String host;
    public final String path;
    public final String method;
    public final Map<String, String> params;
    public final byte[] body;
    public final BackendServer server;

    Req(BackendServer server, String host, String path, String method, Map<String, String> params, byte[] body) {
        this.server = server;
        this.host = host;
        this.path = path;
        this.method = method;
        this.params = params;
        this.body = body;
    }

    public Store store() {
        return server.store;
    }

    /** The param, or null when absent. */
    public String p(String name) {
        return params.get(name);
    }

    /** True when the param is present and not empty. */
    public boolean has(String name) {
        return !Store.isEmpty(params.get(name));
    }

    /** The param; a missing or empty one answers a failure. */
    public String need(String name) {
        if (!has(name)) {
            throw new BackendServer.Fail(BackendServer.BAD_PARAM, "缺少参数" + name);
        }
        return params.get(name);
    }

    /** The 0-based pageNum (0 when absent or not a number). */
    public int pageNum() {
        try {
            return Integer.parseInt(params.get("pageNum"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The user of the accessToken param, or null when the token is absent or unknown. */
    public Map<String, Object> userOrNull() {
        return server.userOfToken(params.get("accessToken"));
    }

    /** The user of the accessToken param; without a valid token the call answers a failure. */
    public Map<String, Object> user() {
        Map<String, Object> user = userOrNull();
        if (user == null) {
            throw new BackendServer.Fail(BackendServer.NOT_LOGGED_IN, "请先登录");
        }
        return user;
    }
}
