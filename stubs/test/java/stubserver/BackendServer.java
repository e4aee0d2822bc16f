// Stand-in for the app's backend servers (http://api.service.example/ and
// http://api.shop-service.example/), test scope. A JDK HttpServer on 127.0.0.1 that the JVM's
// http.proxyHost/http.proxyPort point at, so the app's URLs reach it unchanged.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Every reply is {"success", "retCode", "message", "data", "totalPage"}; success has retCode "0".
 * Endpoints are handlers registered by key: the path without the leading '/' for the main host
 * (any host but the shop host, so the app's other host spellings land here too), "SHOP:" + path
 * for http://api.shop-service.example/. Paths under oss/ are the file store ({@link Oss}).
 */
public class BackendServer {

    public static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .disableHtmlEscaping()
            .create();

    public static final String MAIN_HOST = "api.service.example";
    public static final String SHOP_HOST = "api.shop-service.example";
    public static final String SHOP = "SHOP:";

    /** retCodes. */
    public static final String OK = "0";
    public static final String NOT_FOUND = "20003";
    public static final String NOT_LOGGED_IN = "40000";
    public static final String BAD_PARAM = "40001";
    public static final String WRONG_CODE = "40002";
    public static final String NOT_OWNER = "40003";
    public static final String NOT_REGISTERED = "40016";
    public static final String NOT_BOUND = "40017";
    public static final String REGISTERED = "40018";
    public static final String NO_ENDPOINT = "40400";

    /** An endpoint: answers a reply made with ok(..)/page(..), or throws a Fail (see fail(..)). */
    public interface Handler {
        Map<String, Object> handle(Req r);
    }

    /** Thrown by a handler to answer a failure with this retCode and message. */
    public static class Fail extends RuntimeException {
        public final String retCode;

        public Fail(String retCode, String message) {
            super(message);
            this.retCode = retCode;
        }
    }

    private static BackendServer running;

    final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    /** accessToken → user id. */
    private final Map<String, Object> tokens = new HashMap<>();
    /** mobile → the code that is still valid / the last code issued. */
    private final Map<String, String> validCodes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    /** oss path → bytes. */
    final Map<String, byte[]> files = new HashMap<>();
    /** Plain placeholder pictures (stubserver/files/) that the seed names: banners, covers, list pictures. */
    private static final String[] SEED_FILES = {"seed/banner.png", "seed/cover.png", "seed/picture.png"};
    private final Random random = new Random();
    private HttpServer http;

    private BackendServer() {
        Account.register(this);
        Oss.register(this);
        HomeMine.register(this);
        PayNear.register(this);
        ShopsWorkers.register(this);
        Plans.register(this);
        Mall.register(this);
        MineTools.register(this);
        Tenders.register(this);
        WorkOrders.register(this);
        Hiring.register(this);
        Placing.register(this);
        Projects.register(this);
        Ledger.register(this);
        Services.register(this);
        reset();
    }

    /**
     * Starts the server once per JVM (class loader) and answers the running one; points
     * http.proxyHost/http.proxyPort at it and clears http.nonProxyHosts.
     */
    public static synchronized BackendServer start() {
        if (running == null) {
            BackendServer server = new BackendServer();
            try {
                server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.http.createContext("/", server::exchange);
            server.http.start();
            running = server;
            System.out.println("[stubserver] listening on 127.0.0.1:" + server.port());
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.port()));
        System.clearProperty("http.nonProxyHosts");
        return running;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Drops every record, session, code and file, and loads the seed (records, placeholder pictures) again. */
    public void reset() {
        synchronized (store) {
            InputStream in = BackendServer.class.getResourceAsStream("/stubserver/seed.json");
            if (in == null) {
                throw new IllegalStateException("stubserver/seed.json not on the class path");
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                store.load(reader);
                files.clear();
                for (String name : SEED_FILES) {
                    try (InputStream file = BackendServer.class.getResourceAsStream("/stubserver/files/" + name)) {
                        files.put(name, readAll(file));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            tokens.clear();
            validCodes.clear();
            lastCodes.clear();
        }
    }

    /** The live records of a family (tests may read and change them, e.g. the "version" row). */
    public List<Map<String, Object>> records(String family) {
        return store.records(family);
    }

    /** The last SMS code issued for this mobile, or null. */
    public String lastCode(String mobile) {
        synchronized (store) {
            return lastCodes.get(mobile);
        }
    }

    /** Registers an endpoint: key = path ("user/user_login.htm") or "SHOP:" + path. */
    public void on(String key, Handler handler) {
        routes.put(key, handler);
    }

    // ---- replies ----

    public static Map<String, Object> ok(Object data) {
        return reply(true, OK, "操作成功", data, 0);
    }

    public static Map<String, Object> ok(Object data, int totalPage) {
        return reply(true, OK, "操作成功", data, totalPage);
    }

    /** One 0-based page (pageNum param) of the list; totalPage is the number of pages. */
    public static Map<String, Object> page(List<Map<String, Object>> all, Req r) {
        return ok(Store.page(all, r.pageNum()), Store.totalPage(all.size()));
    }

    /** A failure to throw from a handler: {@code throw fail("40016", "该手机号未注册")}. */
    public static Fail fail(String retCode, String message) {
        return new Fail(retCode, message);
    }

    private static Map<String, Object> reply(boolean success, String retCode, String message, Object data,
                                             int totalPage) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", success);
        reply.put("retCode", retCode);
        reply.put("message", message);
        reply.put("data", data);
        reply.put("totalPage", totalPage);
        return reply;
    }

    // ---- sessions and SMS codes ----

    /** Logs the user in: a fresh accessToken, kept on the user record and answered with it. */
    Map<String, Object> login(Map<String, Object> user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("id"));
        user.put("accessToken", token);
        return user;
    }

    Map<String, Object> userOfToken(String token) {
        if (token == null || !tokens.containsKey(token)) {
            return null;
        }
        return store.get("user", tokens.get(token));
    }

    /** Issues a random 6-digit code for the mobile and logs it (the SMS stand-in). */
    String issueCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        validCodes.put(mobile, code);
        lastCodes.put(mobile, code);
        System.out.println("[stubserver] 短信验证码 " + mobile + ": " + code);
        return code;
    }

    /** Fails unless code is the valid code of the mobile; a code that passed can't be used again. */
    void useCode(String mobile, String code) {
        if (code == null || !code.equals(validCodes.get(mobile))) {
            throw fail(WRONG_CODE, "验证码错误");
        }
        validCodes.remove(mobile);
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                String h = ex.getRequestHeaders().getFirst("Host");
                host = h == null ? "" : h.replaceFirst(":\\d+$", "");
            }
            String path = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/+", "");
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("oss/") || files.containsKey(path)) {
                synchronized (store) {
                    Oss.serve(this, ex, path.replaceFirst("^oss/", ""), body);
                }
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(uri.getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (type == null || type.contains("x-www-form-urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String key = (SHOP_HOST.equals(host) ? SHOP : "") + path;
            Map<String, Object> reply;
            synchronized (store) {
                Handler handler = routes.get(key);
                try {
                    if (handler == null) {
                        throw fail(NO_ENDPOINT, "接口不存在");
                    }
                    reply = handler.handle(new Req(this, host, path, ex.getRequestMethod(), params, body));
                } catch (Fail f) {
                    reply = reply(false, f.retCode, f.getMessage(), null, 0);
                }
            }
            System.out.println("[stubserver] " + ex.getRequestMethod() + " " + key + " " + params.keySet()
                    + " -> " + reply.get("retCode") + " " + reply.get("message"));
            send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }
}
