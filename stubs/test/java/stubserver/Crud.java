// Part of the backend stand-in server (test scope): generic endpoint handlers over the record
// store, so an endpoint is one table line, e.g.
//   s.on("v3/tender/tender_list.htm", Crud.list("tender"));
//   s.on("v3/tender/tender_info.htm", Crud.show("tender", "tenderId"));
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.BackendServer.NOT_FOUND;
import static stubserver.BackendServer.NOT_OWNER;
import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.page;

public class Crud {

    /** A page of the family, newest first, filtered by {@link #filter}. */
    public static BackendServer.Handler list(String family) {
        return r -> page(filter(r, r.store().where(family)), r);
    }

    /**
     * Keeps the records the request asks for: isMe "y" → the caller's own (needs a valid token);
     * cityId (non-empty, not "0") and type → records with that field value.
     */
    public static List<Map<String, Object>> filter(Req r, List<Map<String, Object>> all) {
        List<Map<String, Object>> out = new ArrayList<>();
        Object userId = "y".equals(r.p("isMe")) ? r.user().get("id") : null;
        String cityId = r.has("cityId") && !"0".equals(r.p("cityId")) ? r.p("cityId") : null;
        String type = r.has("type") ? r.p("type") : null;
        for (Map<String, Object> rec : all) {
            if ((userId == null || Store.same(rec.get("userId"), userId))
                    && (cityId == null || Store.same(rec.get("cityId"), cityId))
                    && (type == null || Store.same(rec.get("type"), type))) {
                out.add(rec);
            }
        }
        return out;
    }

    /** The record whose id is the idParam param. */
    public static BackendServer.Handler show(String family, String idParam) {
        return r -> ok(get(r, family, idParam));
    }

    /** A new record from the params, owned by the caller (needs a valid token); answers it. */
    public static BackendServer.Handler create(String family) {
        return r -> ok(r.store().create(family, r.params, r.user()));
    }

    /** Sets the given fields from the params on the caller's record idParam; answers it. */
    public static BackendServer.Handler update(String family, String idParam, String... fields) {
        return r -> ok(r.store().update(own(r, get(r, family, idParam)), r.params, fields));
    }

    /** Deletes the caller's record idParam. */
    public static BackendServer.Handler delete(String family, String idParam) {
        return r -> {
            r.store().records(family).remove(own(r, get(r, family, idParam)));
            return ok(null);
        };
    }

    /** Follows (family "follow": tableId, type, userId) the record tableId of kind type; answers the follow. */
    public static BackendServer.Handler follow() {
        return r -> {
            Object userId = r.user().get("id");
            String tableId = r.need("tableId");
            String type = r.need("type");
            List<Map<String, Object>> old = r.store().where("follow", "userId", userId, "tableId", tableId, "type", type);
            if (!old.isEmpty()) {
                return ok(old.get(0));
            }
            Map<String, Object> follow = new LinkedHashMap<>();
            follow.put("tableId", tableId);
            follow.put("type", type);
            follow.put("userId", userId);
            return ok(r.store().add("follow", follow));
        };
    }

    /** Removes the caller's follow followId. */
    public static BackendServer.Handler unfollow() {
        return delete("follow", "followId");
    }

    /**
     * A page of the family's records the caller follows with this follow type (cityId filter as
     * in list), each a copy with "followId" and isFollow "y".
     */
    public static BackendServer.Handler followed(String family, String followType) {
        return r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> f : r.store().where("follow", "userId", r.user().get("id"), "type", followType)) {
                Map<String, Object> rec = r.store().get(family, f.get("tableId"));
                if (rec != null) {
                    Map<String, Object> copy = new LinkedHashMap<>(rec);
                    copy.put("followId", f.get("id"));
                    copy.put("isFollow", "y");
                    out.add(copy);
                }
            }
            return page(filter(r, out), r);
        };
    }

    /**
     * A comment (family family + "_comment") on the record named by parentParam, from the
     * params, by the caller; answers it.
     */
    public static BackendServer.Handler comment(String family, String parentParam) {
        return r -> {
            get(r, family, parentParam);
            return ok(r.store().create(family + "_comment", r.params, r.user()));
        };
    }

    /**
     * A page of the comments on the record named by parentParam. totalPage carries the number of
     * comments: the comment screens show it as "N条评论".
     */
    public static BackendServer.Handler comments(String family, String parentParam) {
        return r -> {
            List<Map<String, Object>> all = r.store().where(family + "_comment", parentParam, r.need(parentParam));
            return ok(Store.page(all, r.pageNum()), all.size());
        };
    }

    /** The record of the family whose id is the idParam param, else a NOT_FOUND failure. */
    public static Map<String, Object> get(Req r, String family, String idParam) {
        Map<String, Object> rec = r.store().get(family, r.need(idParam));
        if (rec == null) {
            throw fail(NOT_FOUND, "数据不存在");
        }
        return rec;
    }

    /** The record if the caller owns it (records without an owner are anyone's). */
    public static Map<String, Object> own(Req r, Map<String, Object> rec) {
        Object userId = r.user().get("id");
        if (rec.get("userId") != null && !Store.same(rec.get("userId"), userId)) {
            throw fail(NOT_OWNER, "无权操作");
        }
        return rec;
    }
}
