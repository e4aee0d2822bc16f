// Part of the backend stand-in server (test scope): shared plans, academy videos, forum, standards, warranty, charity.
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.BackendServer.ok;

/**
 * Families: "plan" (+ "plan_comment", "plan_order"; the seeded "plan_setting" row holds the
 * download price), "live" (+ "live_comment", "live_click"), "forum" (+ "forum_comment"; "sysParam"
 * the post types), "scheme" (standards, type = the standard's name), "warranty" (+ "warranty_record";
 * "warranty_setting" holds the publication price a year; payState "y" once paid), "welfare" (charity).
 */
class Plans {

    static void register(BackendServer s) {
        // ---- shared plans ----
        s.on("v3/plan/plan_list.htm", r -> BackendServer.page(withCounts(r, Crud.filter(r, r.store().where("plan"))), r));
        s.on("v3/plan/add_plan.htm", r -> {
            Map<String, Object> plan = r.store().create("plan", r.params, r.user());
            plan.put("cityName", Area.name(r.p("cityId")));
            return ok(plan);
        });
        s.on("v3/plan/plan_info.htm", r -> {
            Map<String, Object> plan = withCounts(r, Crud.get(r, "plan", "planId"));
            Object userId = r.user().get("id");
            // the owner and those who paid for it may download the document
            boolean bought = Store.same(plan.get("userId"), userId)
                    || r.store().count("plan_order", "planId", plan.get("id"), "userId", userId, "state", "y") > 0;
            plan.put("isDown", bought ? "y" : "n");
            return ok(plan);
        });
        s.on("v3/plan/comment_list.htm", Crud.comments("plan", "planId"));
        s.on("v3/plan/add_comment.htm", Crud.comment("plan", "planId"));
        s.on("v3/plan/pay_plan.htm", r -> {
            Map<String, Object> plan = Crud.get(r, "plan", "planId");
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("planId", plan.get("id"));
            order.put("userId", r.user().get("id"));
            order.put("payType", r.p("payType"));
            order.put("totalPrice", r.store().records("plan_setting").get(0).get("downPrice"));
            order.put("state", "n");
            return ok(r.store().add("plan_order", order));
        });

        // ---- academy videos ----
        s.on("v3/live/video_list.htm", r -> {
            List<Map<String, Object>> out = new java.util.ArrayList<>();
            Map<String, Object> me = r.userOrNull();
            for (Map<String, Object> live : Crud.filter(r, r.store().where("live"))) {
                Map<String, Object> copy = new LinkedHashMap<>(live);
                copy.put("commentCount", r.store().count("live_comment", "liveRecordId", live.get("id")));
                copy.put("helpCount", r.store().count("live_click", "liveRecordId", live.get("id")));
                copy.put("isPraise", me != null && r.store().count("live_click", "liveRecordId", live.get("id"),
                        "userId", me.get("id")) > 0 ? "y" : "n");
                out.add(copy);
            }
            return BackendServer.page(out, r);
        });
        s.on("v3/live/add_click.htm", r -> {
            Map<String, Object> live = Crud.get(r, "live", "liveRecordId");
            Object userId = r.user().get("id");
            // one praise a user
            if (r.store().count("live_click", "liveRecordId", live.get("id"), "userId", userId) == 0) {
                Map<String, Object> click = new LinkedHashMap<>();
                click.put("liveRecordId", live.get("id"));
                click.put("userId", userId);
                r.store().add("live_click", click);
            }
            return ok(null);
        });
        s.on("v3/live/comment_list.htm", Crud.comments("live", "liveRecordId"));
        s.on("v3/live/addComment.htm", r -> {
            Crud.get(r, "live", "liveRecordId");
            Map<String, Object> comment = r.store().create("live_comment", r.params, r.user());
            // the comment screen shows a live comment's text as "remark"
            comment.put("remark", r.need("comment"));
            return ok(comment);
        });
        s.on("v3/live/addLive.htm", r -> {
            Map<String, Object> live = r.store().create("live", r.params, r.user());
            live.put("cityName", Area.name(r.p("cityId")));
            return ok(live);
        });

        // ---- forum ----
        s.on("forum/forum_list.htm", r -> {
            List<Map<String, Object>> out = new java.util.ArrayList<>();
            for (Map<String, Object> forum : Crud.filter(r, r.store().where("forum"))) {
                List<Map<String, Object>> comments = r.store().where("forum_comment", "forumId", forum.get("id"));
                java.util.Set<String> users = new java.util.HashSet<>();
                for (Map<String, Object> c : comments) {
                    users.add(Store.text(c.get("fromUserId")));
                }
                Map<String, Object> copy = new LinkedHashMap<>(forum);
                copy.put("forumId", Store.text(forum.get("id")));
                copy.put("forumComments", comments);
                copy.put("userCount", users.size());
                out.add(copy);
            }
            return BackendServer.page(out, r);
        });
        s.on("forum/forum_infos.htm", r -> {
            Crud.get(r, "forum", "forumId");
            return BackendServer.page(r.store().where("forum_comment", "forumId", r.p("forumId")), r);
        });
        s.on("forum/add_comment.htm", r -> {
            Crud.get(r, "forum", "forumId");
            Map<String, Object> user = r.user();
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("forumId", r.p("forumId"));
            c.put("commentId", r.p("commentId"));
            c.put("toUserId", r.p("toUserId"));
            c.put("comment", r.need("comment"));
            c.put("fromUserId", Store.text(user.get("id")));
            c.put("fromNickName", user.get("nickName"));
            // a reply names whom it answers: "A回复B"
            Map<String, Object> to = r.has("commentId") ? r.store().get("forum_comment", r.p("commentId")) : null;
            c.put("nickName", user.get("nickName") + (to != null ? "回复" + to.get("fromNickName") : ""));
            c.put("pic", user.get("avatarUrl"));
            return ok(r.store().add("forum_comment", c));
        });
        s.on("forum/add_forum.htm", r -> {
            Map<String, Object> forum = r.store().create("forum", r.params, r.user());
            forum.put("cityName", Area.name(r.p("cityId")));
            return ok(forum);
        });
        s.on("sysParam/list.htm", r -> ok(r.store().where("sysParam")));

        // ---- standards ----
        s.on("v3/sandardCenter/list.htm", Crud.list("scheme"));
        s.on("v3/sandardCenter/info.htm", Crud.show("scheme", "sandardId"));
        s.on("v3/sandardCenter/save.htm", Crud.create("scheme"));

        // ---- warranty publicity; follows (v3/follow/add_follow, cancel_follow) are ShopsWorkers' ----
        s.on("v3/repairPublicity/repairPublicity_list.htm", r -> {
            List<Map<String, Object>> out = new java.util.ArrayList<>();
            Map<String, Object> me = r.userOrNull();
            for (Map<String, Object> w : Crud.filter(r, r.store().where("warranty"))) {
                // the public list shows paid publications; "mine" shows the caller's own, paid or not
                if (!"y".equals(r.p("isMe")) && !"y".equals(w.get("payState"))) {
                    continue;
                }
                Map<String, Object> copy = new LinkedHashMap<>(w);
                copy.put("repairPublicityId", Store.text(w.get("id")));
                copy.put("isfollow", me != null && r.store().count("follow", "userId", me.get("id"),
                        "tableId", w.get("id"), "type", "repairPub") > 0 ? "y" : "n");
                out.add(copy);
            }
            return BackendServer.page(out, r);
        });
        s.on("v3/follow/repair_pub_list.htm", r -> {
            List<Map<String, Object>> out = new java.util.ArrayList<>();
            for (Map<String, Object> f : r.store().where("follow", "userId", r.user().get("id"), "type", "repairPub")) {
                Map<String, Object> w = r.store().get("warranty", f.get("tableId"));
                if (w != null) {
                    // a followed row's id is the follow's (the screen cancels with it); the warranty's is repairPublicityId
                    Map<String, Object> copy = new LinkedHashMap<>(w);
                    copy.put("id", Store.text(f.get("id")));
                    copy.put("repairPublicityId", Store.text(w.get("id")));
                    copy.put("isfollow", "y");
                    out.add(copy);
                }
            }
            return BackendServer.page(Crud.filter(r, out), r);
        });
        s.on("v3/repairPublicity/add_repair_publicity.htm", r -> {
            Map<String, Object> w = r.store().create("warranty", r.params, r.user());
            w.put("cityName", Area.name(r.p("cityId")));
            // the warranty start date comes as "yyyy-MM-dd"; the entity reads millis
            try {
                w.put("repairTime", new java.text.SimpleDateFormat("yyyy-MM-dd").parse(r.need("repairTime")).getTime());
            } catch (java.text.ParseException e) {
                throw BackendServer.fail(BackendServer.BAD_PARAM, "保修日期格式错误");
            }
            int years = Integer.parseInt(r.need("yearCount"));
            double yearPrice = Double.parseDouble(String.valueOf(r.store().records("warranty_setting").get(0).get("yearPrice")));
            w.put("totalPrice", String.format("%.2f", yearPrice * years));
            w.put("payState", "n");
            return ok(w);
        });
        s.on("v3/repairPublicity/repair_publicity_info.htm", r -> ok(Crud.get(r, "warranty", "repairPublicityId")));
        s.on("v3/repairPublicity/repair_tel_list.htm", r -> {
            Crud.get(r, "warranty", "repairPublicityId");
            return BackendServer.page(r.store().where("warranty_record", "repairPublicityId", r.p("repairPublicityId")), r);
        });
        s.on("v3/repairPublicity/add_repair_tel.htm", r -> {
            Crud.get(r, "warranty", "repairPublicityId");
            r.need("remark");
            return ok(r.store().create("warranty_record", r.params, r.user()));
        });

        // ---- charity ----
        s.on("v3/welfare/welfare_list.htm", Crud.list("welfare"));
        s.on("v3/welfare/add_welfare.htm", r -> {
            Map<String, Object> welfare = r.store().create("welfare", r.params, r.user());
            welfare.put("cityName", Area.name(r.p("cityId")));
            return ok(welfare);
        });
    }

    /** Copies of the plans with their comment and paid download counts. */
    private static List<Map<String, Object>> withCounts(Req r, List<Map<String, Object>> plans) {
        List<Map<String, Object>> out = new java.util.ArrayList<>();
        for (Map<String, Object> plan : plans) {
            out.add(withCounts(r, plan));
        }
        return out;
    }

    private static Map<String, Object> withCounts(Req r, Map<String, Object> plan) {
        Map<String, Object> copy = new LinkedHashMap<>(plan);
        copy.put("commentNum", r.store().count("plan_comment", "planId", plan.get("id")));
        copy.put("downNum", r.store().count("plan_order", "planId", plan.get("id"), "state", "y"));
        return copy;
    }
}
