// Stand-in for the geek framework's Result: one server reply
// {"success", "retCode", "message", "data", "totalPage"} parsed with Gson, or a failed request.
package com.manggeek.android.geek.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.manggeek.android.geek.utils.PrintUtil;

import java.util.ArrayList;
import java.util.List;

public class Result {

    /** retCode of a request that got no usable reply. */
    public static final String FAILED_CODE = "-1";
    /** retCode of a third-party login whose uid is not bound to a mobile. */
    private static final String NO_BIND_CODE = "40017";

    private static final Gson GSON = new Gson();

    private boolean success;
    private String retCode;
    private String message;
    private JsonElement data;
    private int totalPage;

    private Result() {
    }

    /** Parses a reply body. A body that is not a JSON object gives a failed Result ("-1"). */
    public static Result fromReply(String reply) {
        Result r = new Result();
        JsonObject root;
        try {
            JsonElement e = JsonParser.parseString(reply == null ? "" : reply);
            if (!e.isJsonObject()) {
                return failed("服务器返回数据格式错误");
            }
            root = e.getAsJsonObject();
        } catch (JsonParseException e) {
            return failed("服务器返回数据格式错误");
        }
        JsonElement success = root.get("success");
        r.success = success != null && success.isJsonPrimitive() && success.getAsBoolean();
        r.retCode = text(root.get("retCode"));
        r.message = text(root.get("message"));
        r.data = root.get("data");
        JsonElement totalPage = root.get("totalPage");
        r.totalPage = totalPage != null && totalPage.isJsonPrimitive() ? totalPage.getAsInt() : 0;
        return r;
    }

    /** A request that failed on the network: not successful, retCode "-1". */
    public static Result fromFailure(Exception exception) {
        return failed("网络连接失败，请检查网络");
    }

    private static Result failed(String message) {
        Result r = new Result();
        r.success = false;
        r.retCode = FAILED_CODE;
        r.message = message;
        return r;
    }

    private static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public boolean isSuccess() {
        return success;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getErrorMsg() {
        return message;
    }

    /** Toasts the server's message. */
    public void printErrorMsg() {
        PrintUtil.toastMakeText(message);
    }

    /** "data" as text: a JSON string's own value, else its JSON text; "" when absent or null. */
    public String getData() {
        return text(data);
    }

    /** "data" as an object, or null when absent or null. */
    public <T> T getObj(Class<T> cls) {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        return GSON.fromJson(data, cls);
    }

    /** "data" as a list; empty when "data" is not an array. */
    public <T> List<T> getListObj(Class<T> cls) {
        List<T> list = new ArrayList<>();
        if (data != null && data.isJsonArray()) {
            for (JsonElement e : data.getAsJsonArray()) {
                list.add(GSON.fromJson(e, cls));
            }
        }
        return list;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /** A third-party uid that is not bound to a mobile yet. */
    public boolean isNoBind() {
        return NO_BIND_CODE.equals(retCode);
    }
}
