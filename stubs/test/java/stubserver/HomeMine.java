// Part of the backend stand-in server (test scope): Home and Mine tabs, notices, headlines, profile and settings.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.BackendServer.BAD_PARAM;
import static stubserver.BackendServer.NOT_FOUND;
import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.page;

/**
 * Families: the home videos ({@link MineTools#HOME_VIDEO}; listed once payState is "y"; type
 * "commend" ones in the recommended feed, any within {@link #NEAR_KM} km in the nearby feed),
 * "homevideo_comment" and "homevideo_reply" (their comments and the replies under a comment),
 * "notice" (seeded; noticeId) with "notice_read" (noticeId, userId: read by whom), "headline"
 * (seeded), "banner" (home carousel: seeded type "home", and paid type "banner"), "mine_banner"
 * (seeded: the Mine tab's carousel).
 */
class HomeMine {

    /** Radius of the nearby feed. */
    static final double NEAR_KM = 50;

    static void register(BackendServer s) {
        // ---- home feed ----
        s.on("v5/liveOrder/commendList.htm", r ->
                page(r.store().where(MineTools.HOME_VIDEO, "payState", "y", "type", "commend"), r));
        s.on("v5/liveOrder/poiList.htm", r -> {
            final double lon = number(r, "longitude");
            final double lat = number(r, "latitude");
            List<Map<String, Object>> near = new ArrayList<>();
            for (Map<String, Object> v : r.store().where(MineTools.HOME_VIDEO, "payState", "y")) {
                if (km(v, lon, lat) <= NEAR_KM) {
                    near.add(v);
                }
            }
            Collections.sort(near, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    return Double.compare(km(a, lon, lat), km(b, lon, lat));
                }
            });
            return page(near, r);
        });
        s.on("v3/banner/banner_ban.htm", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> b : r.store().records("banner")) {
                if ("home".equals(b.get("type")) || ("banner".equals(b.get("type")) && "y".equals(b.get("payState")))) {
                    out.add(b);
                }
            }
            return ok(out);
        });
        s.on("v5/myBanner/bannerList.htm", r -> ok(new ArrayList<>(r.store().records("mine_banner"))));
        s.on("headlines/list.htm", r -> page(r.store().where("headline"), r));

        // ---- notices and the red dot ----
        s.on("notice/noticeList.htm", r -> {
            Object userId = r.user().get("id");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> n : r.has("type") ? r.store().where("notice", "type", r.p("type")) : r.store().where("notice")) {
                Map<String, Object> copy = new LinkedHashMap<>(n);
                copy.put("status", isRead(r, n, userId) ? "read" : "unread");
                out.add(copy);
            }
            return page(out, r);
        });
        s.on("notice/readNotice.htm", r -> {
            Object userId = r.user().get("id");
            Map<String, Object> notice = r.store().find("notice", "noticeId", r.need("noticeId"));
            if (notice == null) {
                throw fail(NOT_FOUND, "消息不存在");
            }
            if (!isRead(r, notice, userId)) {
                Map<String, Object> read = new LinkedHashMap<>();
                read.put("noticeId", notice.get("noticeId"));
                read.put("userId", userId);
                r.store().add("notice_read", read);
            }
            return ok(null);
        });
        s.on("notice/redCount.htm", r -> {
            Object userId = r.user().get("id");
            int unread = 0;
            for (Map<String, Object> n : r.store().records("notice")) {
                if (!isRead(r, n, userId)) {
                    unread++;
                }
            }
            return ok(String.valueOf(unread));
        });

        // ---- comments on a home video ----
        s.on("v5/liveOrderComment/list.htm", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : r.store().where("homevideo_comment", "liveOrderId", r.need("liveOrderId"))) {
                out.add(comment(r, c));
            }
            return page(out, r);
        });
        s.on("v5/liveOrderComment/childList.htm", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : r.store().where("homevideo_reply", "liveOrderCommentId", r.need("liveOrderCommentId"))) {
                out.add(reply(c));
            }
            return page(out, r);
        });
        s.on("v5/liveOrderComment/addComment.htm", r -> {
            Map<String, Object> user = r.user();
            String videoId = r.need("liveOrderId");
            if (r.store().get(MineTools.HOME_VIDEO, videoId) == null) {
                throw fail(NOT_FOUND, "视频不存在");
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("liveOrderId", videoId);
            c.put("comment", r.need("comment"));
            return ok(comment(r, r.store().add("homevideo_comment", by(user, c))));
        });
        // type "comment": id is the comment answered; type "reply": id is the reply answered
        s.on("v5/liveOrderComment/addReply.htm", r -> {
            Map<String, Object> user = r.user();
            String comment = r.need("comment");
            Map<String, Object> parent;
            String toNickName = "";
            if ("comment".equals(r.p("type"))) {
                parent = r.store().get("homevideo_comment", r.need("id"));
            } else if ("reply".equals(r.p("type"))) {
                Map<String, Object> answered = r.store().get("homevideo_reply", r.need("id"));
                if (answered == null) {
                    throw fail(NOT_FOUND, "回复不存在");
                }
                toNickName = String.valueOf(answered.get("nickName"));
                parent = r.store().get("homevideo_comment", answered.get("liveOrderCommentId"));
            } else {
                throw fail(BAD_PARAM, "参数type有误");
            }
            if (parent == null) {
                throw fail(NOT_FOUND, "评论不存在");
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("liveOrderId", parent.get("liveOrderId"));
            reply.put("liveOrderCommentId", parent.get("id"));
            reply.put("comment", comment);
            reply.put("toNickName", toNickName);
            return ok(reply(r.store().add("homevideo_reply", by(user, reply))));
        });
    }

    private static boolean isRead(Req r, Map<String, Object> notice, Object userId) {
        return r.store().count("notice_read", "noticeId", notice.get("noticeId"), "userId", userId) > 0;
    }

    /** A comment as the app reads it: its id as liveOrderCommentId, the number of replies, no replies inline. */
    private static Map<String, Object> comment(Req r, Map<String, Object> c) {
        Map<String, Object> copy = new LinkedHashMap<>(c);
        copy.put("liveOrderCommentId", c.get("id"));
        copy.put("allChildNum", r.store().count("homevideo_reply", "liveOrderCommentId", c.get("id")));
        copy.put("childList", new ArrayList<>());
        return copy;
    }

    private static Map<String, Object> reply(Map<String, Object> c) {
        Map<String, Object> copy = new LinkedHashMap<>(c);
        copy.put("replyId", c.get("id"));
        return copy;
    }

    private static Map<String, Object> by(Map<String, Object> user, Map<String, Object> record) {
        record.put("userId", user.get("id"));
        record.put("nickName", user.get("nickName"));
        record.put("avatarUrl", user.get("avatarUrl"));
        return record;
    }

    private static double number(Req r, String name) {
        try {
            return Double.parseDouble(r.need(name));
        } catch (NumberFormatException e) {
            throw fail(BAD_PARAM, "参数" + name + "有误");
        }
    }

    /** Great-circle distance in km from the record's longitude/latitude (unknown: infinitely far). */
    private static double km(Map<String, Object> rec, double lon, double lat) {
        try {
            double lat2 = Double.parseDouble(Store.text(rec.get("latitude")));
            double lon2 = Double.parseDouble(Store.text(rec.get("longitude")));
            double dLat = Math.toRadians(lat2 - lat);
            double dLon = Math.toRadians(lon2 - lon);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
            return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        } catch (RuntimeException e) {
            return Double.POSITIVE_INFINITY;
        }
    }
}
