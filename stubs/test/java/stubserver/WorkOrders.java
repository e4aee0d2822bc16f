// Part of the backend stand-in server (test scope): work orders, repairs, surveys, quotes, video orders.
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.BackendServer.BAD_PARAM;
import static stubserver.BackendServer.NOT_FOUND;
import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.page;

/**
 * Families (the v3/ paths, as the app names them): "work_order" (v3/workOrder), "repair"
 * (v3/quickRepair), "survey" (v3/supervise/*_record, not the supervise/ projects), "quote"
 * (v3/subitem), "video_order" (v3/video_order, + "video_order_comment", "video_order_click").
 * Published records carry totalPrice, the seeded "信息发布费" (what the pay step charges), and,
 * where they can be hidden, status "up" (shown to all) or "down" (shown only under the owner's own
 * list). Survey details are open to their publisher and to callers with a paid platform fee
 * ("postage_order"); to others a survey row answers limitLevel 1.
 */
class WorkOrders {

    static void register(BackendServer s) {
        // ---- work orders ----
        s.on("v3/workOrder/order_list.htm", r -> page(shown(r, "work_order"), r));
        s.on("v3/workOrder/updateStatus.htm", status("work_order", "orderId"));
        s.on("v3/workOrder/order_info.htm", Crud.show("work_order", "orderId"));
        s.on("v3/workOrder/add_order.htm", r -> ok(shownToAll(publish(r, "work_order"))));

        // ---- repairs ----
        s.on("v3/quickRepair/quick_repair_list.htm", r -> page(shown(r, "repair"), r));
        s.on("v3/quickRepair/updateStatus.htm", status("repair", "repairId"));
        s.on("v3/quickRepair/repair_info.htm", Crud.show("repair", "repairId"));
        s.on("v3/quickRepair/add_repair.htm", r -> ok(shownToAll(timed(r, "repair"))));

        // ---- surveys ----
        s.on("v3/supervise/supervise_record_list.htm", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> rec : Crud.filter(r, r.store().where("survey"))) {
                Map<String, Object> copy = new LinkedHashMap<>(rec);
                copy.put("limitLevel", mayView(r, rec) ? 0 : 1);
                out.add(copy);
            }
            return page(out, r);
        });
        s.on("v3/supervise/supervise_info.htm", Crud.show("survey", "superviseId"));
        s.on("v3/supervise/add_supervise_record.htm", r -> ok(timed(r, "survey")));

        // ---- quotes ----
        s.on("v3/serach_user/serach_user.htm", r -> {
            Map<String, Object> user = r.store().find("user", "mobile", r.need("mobile"));
            if (user == null) {
                throw fail(NOT_FOUND, "该用户不存在");
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("userId", user.get("id"));
            out.put("nickName", user.get("nickName"));
            out.put("mobile", user.get("mobile"));
            out.put("avatarUrl", user.get("avatarUrl"));
            return ok(out);
        });
        s.on("v3/subitem/subitem_record_list.htm", r -> {
            Object me = "y".equals(r.p("isMe")) ? r.user().get("id") : null;
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> rec : r.store().where("quote")) {
                // "mine": the quotes the caller sent or received
                if ((me == null || Store.same(rec.get("userId"), me) || Store.same(rec.get("recieverUserId"), me))
                        && (!r.has("cityId") || Store.same(rec.get("cityId"), r.p("cityId")))) {
                    out.add(rec);
                }
            }
            return page(out, r);
        });
        s.on("v3/subitem/add_subitem_record.htm", r -> {
            Map<String, Object> user = r.user();
            Map<String, Object> to = r.store().get("user", r.need("recieverUserId"));
            if (to == null) {
                throw fail(NOT_FOUND, "接收人不存在");
            }
            Map<String, Object> quote = publish(r, "quote");
            quote.put("sendNickName", user.get("nickName"));
            quote.put("sendMobile", user.get("mobile"));
            quote.put("sendAvatarUrl", user.get("avatarUrl"));
            quote.put("recieverNickName", to.get("nickName"));
            quote.put("recieverMobile", to.get("mobile"));
            quote.put("recieverAvatarUrl", to.get("avatarUrl"));
            return ok(quote);
        });
        s.on("v3/subitem/subitem_record_info.htm", Crud.show("quote", "subitemId"));

        // ---- video orders ----
        s.on("v3/video_order/video_list.htm", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> rec : Crud.filter(r, r.store().where("video_order"))) {
                out.add(withCounts(r, rec));
            }
            return page(out, r);
        });
        s.on("v3/video_order/add_click.htm", r -> {
            Map<String, Object> video = Crud.get(r, "video_order", "videoId");
            Object userId = r.user().get("id");
            // one praise a user
            if (r.store().count("video_order_click", "videoId", video.get("id"), "userId", userId) == 0) {
                Map<String, Object> click = new LinkedHashMap<>();
                click.put("videoId", video.get("id"));
                click.put("userId", userId);
                r.store().add("video_order_click", click);
            }
            return ok(null);
        });
        s.on("v3/video_order/add_video.htm", r -> {
            r.need("videoUrl");
            return ok(publish(r, "video_order"));
        });
        s.on("v3/video_order/video_info.htm", r -> ok(withCounts(r, Crud.get(r, "video_order", "videoId"))));
        s.on("v3/video_order/comment_list.htm", Crud.comments("video_order", "videoId"));
        s.on("v3/video_order/add_comment.htm", r -> {
            r.need("remark");
            return Crud.comment("video_order", "videoId").handle(r);
        });
    }

    /** A new record of the family from the params, by the caller: the city's name and the publishing fee as totalPrice. */
    private static Map<String, Object> publish(Req r, String family) {
        Map<String, Object> user = r.user();
        r.need("cityId");
        r.need("dayCount");
        Map<String, Object> rec = r.store().create(family, r.params, user);
        rec.put("cityName", Area.name(r.p("cityId")));
        Map<String, Object> fee = r.store().find("postage", "name", "信息发布费");
        if (fee != null) {
            rec.put("totalPrice", fee.get("price"));
        }
        return rec;
    }

    /** A new record that can be hidden starts shown to all. */
    private static Map<String, Object> shownToAll(Map<String, Object> rec) {
        rec.put("status", "up");
        return rec;
    }

    /** The family's records for the list: cityId/isMe filters; others' hidden ("down") records left out. */
    private static List<Map<String, Object>> shown(Req r, String family) {
        List<Map<String, Object>> out = new ArrayList<>();
        boolean mine = "y".equals(r.p("isMe"));
        for (Map<String, Object> rec : Crud.filter(r, r.store().where(family))) {
            if (mine || !"down".equals(rec.get("status"))) {
                out.add(rec);
            }
        }
        return out;
    }

    /** Shows ("up") or hides ("down") the caller's record idParam. */
    private static BackendServer.Handler status(String family, String idParam) {
        return r -> {
            String status = r.need("status");
            if (!"up".equals(status) && !"down".equals(status)) {
                throw fail(BAD_PARAM, "状态错误");
            }
            return ok(r.store().update(Crud.own(r, Crud.get(r, family, idParam)), r.params, "status"));
        };
    }

    /** publish(..), with repairTime: the app sends it as "yyyy-MM-dd HH:mm" and reads it back as millis. */
    private static Map<String, Object> timed(Req r, String family) {
        long time;
        try {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(r.need("repairTime")).getTime();
        } catch (ParseException e) {
            throw fail(BAD_PARAM, "时间格式错误");
        }
        Map<String, Object> rec = publish(r, family);
        rec.put("repairTime", time);
        return rec;
    }

    /** The publisher and callers with a paid platform fee may see a survey's details. */
    private static boolean mayView(Req r, Map<String, Object> survey) {
        Map<String, Object> me = r.userOrNull();
        return me != null && (Store.same(survey.get("userId"), me.get("id"))
                || r.store().count("postage_order", "userId", me.get("id"), "payState", "y") > 0);
    }

    private static Map<String, Object> withCounts(Req r, Map<String, Object> video) {
        Map<String, Object> copy = new LinkedHashMap<>(video);
        Map<String, Object> me = r.userOrNull();
        copy.put("commentCount", r.store().count("video_order_comment", "videoId", video.get("id")));
        copy.put("helpCount", r.store().count("video_order_click", "videoId", video.get("id")));
        copy.put("isPraise", me != null && r.store().count("video_order_click", "videoId", video.get("id"),
                "userId", me.get("id")) > 0 ? "y" : "n");
        return copy;
    }
}
