// Part of the backend stand-in server (test scope): stands in for Aliyun OSS storage. Raw bytes
// POSTed/PUT to http://<any host>/oss/<key> are kept under <key> (the answer); GET of
// http://<any host>/<key> (the callers put their storage host before the key) serves them.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import static stubserver.BackendServer.ok;

class Oss {

    static void register(BackendServer s) {
        // the STS token the OSS SDK would fetch before an upload
        s.on("common/alioss/distribute_token.htm", r -> {
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("AccessKeyId", UUID.randomUUID().toString().replace("-", ""));
            token.put("AccessKeySecret", UUID.randomUUID().toString().replace("-", ""));
            token.put("SecurityToken", UUID.randomUUID().toString().replace("-", ""));
            token.put("Expiration", Store.now() + 3600000L);
            return ok(token);
        });
    }

    /** Upload (POST/PUT: answers the file's key as data) or download (GET/HEAD) of a file. */
    static void serve(BackendServer s, HttpExchange ex, String path, byte[] body) throws IOException {
        String method = ex.getRequestMethod();
        if ("POST".equals(method) || "PUT".equals(method)) {
            s.files.put(path, body);
            System.out.println("[stubserver] stored " + path + " (" + body.length + " bytes)");
            BackendServer.send(ex, 200, "application/json;charset=UTF-8",
                    BackendServer.GSON.toJson(ok(path)).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = s.files.get(path);
        if (bytes == null) {
            BackendServer.send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if ("HEAD".equals(method)) {
            ex.getResponseHeaders().set("Content-Type", contentType(path));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        BackendServer.send(ex, 200, contentType(path), bytes);
    }

    private static String contentType(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "mp4":
                return "video/mp4";
            case "apk":
                return "application/vnd.android.package-archive";
            case "pdf":
                return "application/pdf";
            default:
                String guess = URLConnection.guessContentTypeFromName(path);
                return guess == null ? "application/octet-stream" : guess;
        }
    }
}
