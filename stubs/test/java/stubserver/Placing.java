// Part of the backend stand-in server (test scope): role hub, centres, map home, placing, bidding and my orders.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.BackendServer.BAD_PARAM;
import static stubserver.BackendServer.NOT_OWNER;
import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.page;

/**
 * Families: "old_order" (construction orders placed with order/create_order.htm; state wait →
 * haswait once the owner accepts a bid → finish when the owner finishes it; isEval n/y),
 * "old_bid" (a worker's bid on an order: state haswait until the owner answers, then finish
 * (accepted) or cancel (refused), complete once the order is finished), "order_right" (the
 * rights bought: userId, type place|take, payState; only paid ones count), "old_eval"
 * (ratings), "accept_project" (seeded old sub-item orders, with their orderDates),
 * "accept_record", "home_point" (seeded shops / insurers / workers of the map home),
 * "file_center", "operation_center" (seeded), "user_message" (unread messages: the red point).
 */
class Placing {

    static final String NOT_VERIFIED = "40039";
    static final String NO_PLACE_RIGHT = "40040";
    static final String NO_TAKE_RIGHT = "40041";

    static void register(BackendServer s) {
        // ---- role hub ----
        s.on("home/banner.htm", r -> ok(r.store().where("banner")));
        s.on("user/update_user_type.htm", r -> {
            String type = r.need("userType");
            if (!"user".equals(type) && !"worker".equals(type)) {
                throw fail(BAD_PARAM, "参数userType有误");
            }
            r.user().put("type", type);
            return ok(null);
        });

        // the hub's scheme tile (ProgramListActivity): programs submitted with v3/sandard/save.htm
        s.on("v3/sandard/list.htm", Crud.list("program"));

        // ---- centres: nickName searches the names ----
        s.on("v3/new_file/list.htm", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> group : r.store().where("file_center")) {
                List<Object> files = new ArrayList<>();
                for (Object f : (List<?>) group.get("fileList")) {
                    if (!r.has("nickName") || String.valueOf(((Map<?, ?>) f).get("nickName")).contains(r.p("nickName"))) {
                        files.add(f);
                    }
                }
                if (!files.isEmpty()) {
                    Map<String, Object> copy = new LinkedHashMap<>(group);
                    copy.put("fileList", files);
                    out.add(copy);
                }
            }
            return page(out, r);
        });
        s.on("new_operation_center/list.htm", r -> page(matching(r.store().where("operation_center"), r.p("nickName"),
                "nickName", "address"), r));

        // ---- map home and search ----
        // the shops / insurers / workers of the city and its open orders (type "order")
        s.on("home/home_list.htm", r -> {
            String cityId = r.need("cityId");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : r.store().where("home_point", "cityId", cityId)) {
                // the search list titles every row with projectName: a point's is its name
                Map<String, Object> copy = new LinkedHashMap<>(p);
                copy.put("projectName", p.get("name"));
                out.add(copy);
            }
            for (Map<String, Object> o : r.store().where("old_order", "cityId", cityId, "state", "wait")) {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("id", o.get("id"));
                p.put("type", "order");
                p.put("name", o.get("projectName"));
                p.put("projectName", o.get("projectName"));
                p.put("nickName", o.get("nickName"));
                p.put("mobile", o.get("mobile"));
                p.put("address", o.get("address"));
                p.put("addres", o.get("address"));
                p.put("latitude", Double.parseDouble(Store.text(o.get("latitude"))));
                p.put("longitude", Double.parseDouble(Store.text(o.get("longitude"))));
                p.put("createTime", o.get("createTime"));
                out.add(p);
            }
            return ok(matching(out, r.p("mohuName"), "name", "nickName", "address"));
        });
        s.on("home/nearby_order.htm", r -> {
            List<Map<String, Object>> from = new ArrayList<>();
            for (Map<String, Object> o : r.store().where("old_order", "cityId", r.need("cityId"), "state", "wait")) {
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("orderId", o.get("id"));
                f.put("projectName", o.get("projectName"));
                f.put("address", o.get("address"));
                f.put("createTime", o.get("createTime"));
                List<?> pics = (List<?>) o.get("picture");
                f.put("orderImg", pics.isEmpty() ? "" : pics.get(0));
                from.add(f);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("from", from);
            data.put("sizeOrder", from.size());
            return ok(data);
        });
        s.on("user/red.htm", r -> ok(r.store().count("user_message", "userId", r.user().get("id"), "state", "n") > 0 ? "yes" : "no"));

        // ---- place an order ----
        s.on("order/create_order.htm", r -> {
            Map<String, Object> user = r.user();
            for (String k : new String[]{"projectName", "address", "picture", "cityId", "areaId", "longitude",
                    "latitude", "orderType", "startTime", "orderArea"}) {
                r.need(k);
            }
            checkRight(r, user, "place", NO_PLACE_RIGHT, "您没有下单权限");
            Map<String, Object> o = r.store().create("old_order", r.params, user);
            o.put("picture", new ArrayList<>(Arrays.asList(r.p("picture").split(","))));
            o.put("provinceName", Area.name(r.p("provinceId")));
            o.put("cityName", Area.name(r.p("cityId")));
            o.put("areaName", Area.name(r.p("areaId")));
            o.put("areaId", Long.parseLong(r.p("areaId")));
            o.put("stateTime", date(r.p("startTime")));
            o.put("startTime", date(r.p("startTime")));
            o.put("orderArea", Double.parseDouble(r.p("orderArea")));
            o.put("userNumber", r.has("userNumber") ? Integer.parseInt(r.p("userNumber")) : 1);
            o.put("totalprice", r.has("totalPrice") ? Double.parseDouble(r.p("totalPrice")) : 0d);
            o.put("whole", r.p("isWhole"));
            o.put("userUrl", user.get("avatarUrl"));
            o.put("orderNo", "FS" + o.get("createTime"));
            o.put("state", "wait");
            o.put("isEval", "n");
            return ok(o);
        });
        // platform workers of the province and city the owner may appoint
        s.on("order/admin_reco_user.htm", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : r.store().where("home_point", "type", "work", "cityId", r.need("crtyId"))) {
                Map<String, Object> w = new LinkedHashMap<>();
                w.put("userId", p.get("id"));
                w.put("agentId", p.get("id"));
                w.put("nickName", p.get("nickName"));
                w.put("mobile", p.get("mobile"));
                w.put("urlImg", p.get("avatarUrl"));
                w.put("evalNumber", p.get("evalNumber"));
                out.add(w);
            }
            return ok(out);
        });

        // ---- bid on an order ----
        s.on("order/receipt_order_page.htm", r -> ok(Crud.get(r, "old_order", "orderId")));
        s.on("order/receipt_order.htm", r -> {
            Map<String, Object> user = r.user();
            Map<String, Object> o = Crud.get(r, "old_order", "orderId");
            if (!"wait".equals(o.get("state"))) {
                throw fail(BAD_PARAM, "该订单已不再接单");
            }
            r.need("totalPrice");
            r.need("dayNumber");
            r.need("picture");
            checkRight(r, user, "take", NO_TAKE_RIGHT, "您没有接单权限");
            if (r.store().count("old_bid", "orderId", o.get("id"), "userId", user.get("id")) > 0) {
                throw fail(BAD_PARAM, "您已投过标");
            }
            Map<String, Object> bid = r.store().create("old_bid", r.params, user);
            bid.put("orderId", o.get("id"));
            bid.put("pictureS", new ArrayList<>(Arrays.asList(r.p("picture").split(","))));
            bid.put("urlUser", user.get("avatarUrl"));
            bid.put("evalNumber", user.get("evalNumber") == null ? 0 : user.get("evalNumber"));
            bid.put("state", "haswait");
            return ok(bid);
        });

        // ---- accept one sub-item of an old order ----
        s.on("order/accept_order_info.htm", r -> ok(Crud.get(r, "accept_project", "projectId")));
        s.on("order/accept_order.htm", r -> {
            Map<String, Object> user = r.user();
            Map<String, Object> project = Crud.get(r, "accept_project", "projectId");
            String dateId = r.need("dateId");
            Map<String, Object> date = null;
            for (Object d : (List<?>) project.get("orderDates")) {
                if (Store.same(((Map<?, ?>) d).get("id"), dateId)) {
                    date = cast(d);
                }
            }
            if (date == null) {
                throw fail(BAD_PARAM, "参数dateId有误");
            }
            checkRight(r, user, "take", NO_TAKE_RIGHT, "您没有接单权限");
            if (r.store().count("accept_record", "dateId", dateId, "userId", user.get("id")) > 0) {
                throw fail(BAD_PARAM, "您已接过该分项");
            }
            Map<String, Object> rec = new LinkedHashMap<>();
            rec.put("projectId", project.get("id"));
            rec.put("dateId", dateId);
            rec.put("userId", user.get("id"));
            r.store().add("accept_record", rec);
            date.put("countRenShu", String.valueOf(r.store().count("accept_record", "dateId", dateId)));
            date.put("userChoice", "yes");
            return ok(null);
        });

        // the old order as its worker sees it (JobOrderDetailActivity): the sub-items the caller took
        s.on("work/project_work_info.htm", r -> {
            Map<String, Object> project = Crud.get(r, "accept_project", "projectId");
            Object userId = r.user().get("id");
            List<Map<String, Object>> details = new ArrayList<>();
            for (Object d : (List<?>) project.get("orderDates")) {
                Map<String, Object> date = cast(d);
                if (r.store().count("accept_record", "dateId", date.get("id"), "userId", userId) > 0) {
                    Map<String, Object> detail = new LinkedHashMap<>(date);
                    detail.put("totalPrice", date.get("price"));
                    details.add(detail);
                }
            }
            Map<String, Object> copy = new LinkedHashMap<>(project);
            copy.put("orderDetails", details);
            return ok(copy);
        });

        // ---- my orders ----
        // the owner's orders by state (cancel and yqx both name cancelled ones, complete the finished)
        s.on("order/order_lord_list.htm", r -> {
            String state = r.need("state");
            if ("yqx".equals(state)) {
                state = "cancel";
            } else if ("complete".equals(state)) {
                state = "finish";
            }
            return page(r.store().where("old_order", "userId", r.user().get("id"), "state", state), r);
        });
        // the worker's bids by state: wait = not answered yet, finish = accepted, complete = done
        s.on("order/order_list_worker.htm", r -> {
            String state = "wait".equals(r.need("state")) ? "haswait" : r.p("state");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> bid : r.store().where("old_bid", "userId", r.user().get("id"), "state", state)) {
                Map<String, Object> o = r.store().get("old_order", bid.get("orderId"));
                Map<String, Object> row = new LinkedHashMap<>(o);
                row.put("id", bid.get("id"));
                row.put("orderId", o.get("id"));
                row.put("orderDetliId", bid.get("id"));
                row.put("createTime", bid.get("createTime"));
                row.put("isEval", bid.get("isEval") == null ? "n" : bid.get("isEval"));
                out.add(row);
            }
            return page(out, r);
        });
        // the order with its bids ("detai", a JSON text) for its owner
        s.on("order/order_info.htm", r -> {
            Map<String, Object> o = Crud.get(r, "old_order", "orderId");
            Crud.own(r, o);
            List<Map<String, Object>> bids = r.store().where("old_bid", "orderId", o.get("id"));
            Map<String, Object> copy = new LinkedHashMap<>(o);
            copy.put("detai", BackendServer.GSON.toJson(bids));
            copy.put("toubiaorenshu", bids.size());
            return ok(copy);
        });
        s.on("order/order_info_user.htm", r -> ok(bidDetail(Crud.get(r, "old_bid", "orderDetId"))));
        // the owner accepts (finish) or refuses (wait) a bid
        s.on("order/order_state_update.htm", r -> {
            Map<String, Object> bid = Crud.get(r, "old_bid", "orderDetaiId");
            Map<String, Object> o = r.store().get("old_order", bid.get("orderId"));
            if (!Store.same(o.get("userId"), r.user().get("id"))) {
                throw fail(NOT_OWNER, "无权操作");
            }
            String type = r.need("type");
            if ("finish".equals(type)) {
                bid.put("state", "finish");
                o.put("state", "haswait");
            } else if ("wait".equals(type)) {
                bid.put("state", "cancel");
            } else {
                throw fail(BAD_PARAM, "参数type有误");
            }
            return ok(null);
        });
        // the owner finishes a taken order; its accepted bids are done
        s.on("final/update_order.htm", r -> {
            Map<String, Object> o = Crud.own(r, Crud.get(r, "old_order", "orderId"));
            if (!"complete".equals(r.p("state")) || !"haswait".equals(o.get("state"))) {
                throw fail(BAD_PARAM, "该订单不能完成");
            }
            o.put("state", "finish");
            for (Map<String, Object> bid : r.store().where("old_bid", "orderId", o.get("id"), "state", "finish")) {
                bid.put("state", "complete");
            }
            return ok(null);
        });
        // the order as the worker sees it, with the worker's own bid
        s.on("order/order_work_info.htm", r -> {
            Map<String, Object> o = Crud.get(r, "old_order", "orderId");
            List<Map<String, Object>> mine = r.store().where("old_bid", "orderId", o.get("id"), "userId", r.user().get("id"));
            if (mine.isEmpty()) {
                throw fail(NOT_OWNER, "您未投标该订单");
            }
            Map<String, Object> copy = new LinkedHashMap<>(o);
            Map<String, Object> bid = bidDetail(mine.get(0));
            copy.put("whole", bid.get("whole"));
            copy.put("dayNumber", bid.get("dayNumber"));
            copy.put("totalprice", bid.get("totalPrice"));
            copy.put("detaiPsiceList", mine.get(0).get("pictureS"));
            return ok(copy);
        });
        // the worker withdraws a bid the owner hasn't answered
        s.on("order/update_detil.htm", r -> {
            Map<String, Object> bid = Crud.own(r, Crud.get(r, "old_bid", "orderDetilId"));
            if (!"haswait".equals(bid.get("state"))) {
                throw fail(BAD_PARAM, "该投标不能删除");
            }
            r.store().records("old_bid").remove(bid);
            return ok(null);
        });

        // ---- rate the people of an order ----
        s.on("order/order_user_list.htm", r -> {
            Map<String, Object> o = Crud.own(r, Crud.get(r, "old_order", "orderId"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> bid : r.store().where("old_bid", "orderId", o.get("id"))) {
                if ("finish".equals(bid.get("state")) || "complete".equals(bid.get("state"))) {
                    out.add(person(r.store().get("user", bid.get("userId"))));
                }
            }
            return ok(out);
        });
        // one rating per person: userId, remarks and evalNumber (20..100) are comma lists in step
        s.on("order/add_eval.htm", r -> {
            Map<String, Object> o = Crud.own(r, Crud.get(r, "old_order", "orderId"));
            String[] users = r.need("userId").split(",");
            String[] remarks = r.need("remarks").split(",");
            String[] stars = r.need("evalNumber").split(",");
            if (remarks.length != users.length || stars.length != users.length) {
                throw fail(BAD_PARAM, "评价人数不符");
            }
            for (int i = 0; i < users.length; i++) {
                int n = Integer.parseInt(stars[i]);
                if (n < 20 || n > 100) {
                    throw fail(BAD_PARAM, "参数evalNumber有误");
                }
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("orderId", o.get("id"));
                e.put("userId", users[i]);
                e.put("remarks", remarks[i]);
                // kept as stars (the app sends stars × 20), as the evaluation list reads them
                e.put("evalNumber", n / 20);
                e.put("fromUserId", r.user().get("id"));
                r.store().add("old_eval", e);
            }
            o.put("isEval", "y");
            return ok(null);
        });
        // one worker of the order as EvaluationActivity shows them: the worker, their wage and pay
        s.on("order/order_user.htm", r -> {
            Map<String, Object> o = Crud.own(r, Crud.get(r, "old_order", "orderId"));
            Map<String, Object> u = r.store().get("user", r.need("userId"));
            List<Map<String, Object>> bids = r.store().where("old_bid", "orderId", o.get("id"), "userId", r.p("userId"));
            if (u == null || bids.isEmpty()) {
                throw fail(BackendServer.NOT_FOUND, "该工人未参与此订单");
            }
            Map<String, Object> bid = bids.get(0);
            double wage = Double.parseDouble(Store.text(bid.get("totalPrice")));
            int days = Integer.parseInt(Store.text(bid.get("dayNumber")));
            boolean simple = "simple".equals(o.get("orderType"));
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("projectId", Store.text(o.get("id")));
            p.put("projectName", o.get("projectName"));
            p.put("address", o.get("address"));
            p.put("createTime", o.get("createTime"));
            p.put("time", days + "天");
            p.put("company", "day");
            p.put("fullSkuPrice", Store.text(bid.get("totalPrice")));
            p.put("rewardPrice", String.format("%.2f", simple ? wage * days : wage));
            p.put("nickName", u.get("nickName"));
            p.put("mobile", u.get("mobile"));
            p.put("avatarUrl", u.get("avatarUrl"));
            List<Map<String, Object>> users = new ArrayList<>();
            users.add(person(u));
            p.put("user", users);
            return ok(p);
        });
        s.on("order/insert_eval.htm", r -> {
            Crud.own(r, Crud.get(r, "old_order", "projectId"));
            for (String k : new String[]{"userId", "working", "major", "ethics"}) {
                r.need(k);
            }
            Map<String, Object> e = r.store().create("old_eval", r.params, null);
            e.put("orderId", r.p("projectId"));
            e.put("fromUserId", r.user().get("id"));
            return ok(null);
        });
    }

    /** 40039 unless the caller is real-name verified, else noRight unless a paid right of this type. */
    private static void checkRight(Req r, Map<String, Object> user, String type, String noRight, String message) {
        if (!"y".equals(user.get("typeCode"))) {
            throw fail(NOT_VERIFIED, "还未实名认证");
        }
        if (r.store().count("order_right", "userId", user.get("id"), "type", type, "payState", "y") == 0) {
            throw fail(noRight, message);
        }
    }

    /** A bid as OrderDetailItemEntity: "whole" is the JSON text of its budget items. */
    private static Map<String, Object> bidDetail(Map<String, Object> bid) {
        List<Map<String, Object>> items = new ArrayList<>();
        String[] explain = split(bid.get("explain"));
        String[] com = split(bid.get("com"));
        String[] price = split(bid.get("price"));
        for (int i = 0; i < price.length; i++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("explain", i < explain.length ? explain[i] : "");
            item.put("com", i < com.length ? com[i] : "");
            item.put("price", Double.parseDouble(price[i]));
            items.add(item);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", bid.get("id"));
        d.put("dayNumber", Integer.parseInt(Store.text(bid.get("dayNumber"))));
        d.put("totalPrice", Double.parseDouble(Store.text(bid.get("totalPrice"))));
        d.put("whole", BackendServer.GSON.toJson(items));
        return d;
    }

    private static Map<String, Object> person(Map<String, Object> u) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("userId", u.get("id"));
        p.put("nickName", u.get("nickName"));
        p.put("mobile", u.get("mobile"));
        p.put("avatarUrl", u.get("avatarUrl"));
        p.put("userNumber", 1);
        return p;
    }

    private static String[] split(Object v) {
        return Store.isEmpty(v) ? new String[0] : String.valueOf(v).split(",");
    }

    /** The records one of whose fields contains the word (all when no word). */
    private static List<Map<String, Object>> matching(List<Map<String, Object>> all, String word, String... fields) {
        if (Store.isEmpty(word)) {
            return all;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rec : all) {
            for (String f : fields) {
                if (rec.get(f) != null && String.valueOf(rec.get(f)).contains(word)) {
                    out.add(rec);
                    break;
                }
            }
        }
        return out;
    }

    /** "yyyy-MM-dd" (the date picker's text) as millis, or the number itself. */
    private static long date(String v) {
        if (v.matches("\\d+")) {
            return Long.parseLong(v);
        }
        return java.time.LocalDate.parse(v.trim().substring(0, 10)).atStartOfDay(java.time.ZoneId.systemDefault())
                .toInstant().toEpochMilli();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }
}
