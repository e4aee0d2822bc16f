// Part of the backend stand-in server (test scope): projects, stage records, day work, clock in and out, attendance.
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.BackendServer.BAD_PARAM;
import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.page;

/**
 * Families: "supervise" (the caller's projects: type lord|other, name), "supervise_record"
 * (real-time records of one: superviseId, type, content, pic), "word_record" (a worker's clock
 * in on an order: projectId, startTime millis, picture, address, local; clock out adds endTime,
 * endPicture, endAddress, endLocal), "order_work" (a worker's day of work on an order detail:
 * orderId, orderDetilId, workTime and overTime hours, remker, picture, createTime "yyyy-MM-dd"),
 * "order_record" (a stage photo: orderId, orderDetilId, type work|lord, process
 * front|in|after|sale, picture, userWorkId; userId = who took it). Reads "old_order" and
 * "old_bid" (Placing): a worker works on the orders whose bid the owner accepted.
 */
class Projects {

    static void register(BackendServer s) {
        // ---- projects and their real-time records ----
        s.on("supervise/supervise_list.htm", r -> page(r.store().where("supervise",
                "userId", r.user().get("id"), "type", r.need("type")), r));
        s.on("supervise/add_supervise.htm", r -> {
            Map<String, Object> user = r.user();
            r.need("type");
            r.need("name");
            return ok(r.store().create("supervise", r.params, user));
        });
        s.on("supervise/add_supervise_record.htm", r -> {
            Map<String, Object> user = r.user();
            Crud.own(r, Crud.get(r, "supervise", "superviseId"));
            r.need("content");
            return ok(r.store().create("supervise_record", r.params, user));
        });
        s.on("supervise/supervise_record_list.htm", r -> {
            Crud.own(r, Crud.get(r, "supervise", "superviseId"));
            return page(r.store().where("supervise_record", "superviseId", r.need("superviseId")), r);
        });

        // ---- stage photo records ----
        s.on("record/add_order_record.htm", r -> {
            Map<String, Object> user = r.user();
            Crud.get(r, "old_order", "orderId");
            r.need("picture");
            r.need("type");
            r.need("process");
            Map<String, Object> rec = r.store().create("order_record", r.params, user);
            // the app sends the detail as orderDetaiId and lists by orderDetilId
            rec.remove("orderDetaiId");
            rec.put("orderDetilId", r.p("orderDetaiId"));
            return ok(rec);
        });
        // the photos of one stage taken by user userId
        s.on("record/order_record_list_info.htm", r -> {
            r.user();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> rec : r.store().where("order_record", "orderId", r.need("orderId"),
                    "type", r.need("type"), "process", r.need("process"), "userId", r.need("userId"))) {
                if (!r.has("orderDetilId") || "-1".equals(r.p("orderDetilId")) || Store.same(rec.get("orderDetilId"), r.p("orderDetilId"))) {
                    out.add(rec);
                }
            }
            return page(out, r);
        });
        // the owner's view: each worker of the order with the photos of this type they took, newest first
        s.on("record/order_record_lord.htm", r -> {
            Map<String, Object> o = Crud.own(r, Crud.get(r, "old_order", "orderId"));
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map<String, Object> bid : r.store().where("old_bid", "orderId", o.get("id"))) {
                if (!"finish".equals(bid.get("state")) && !"complete".equals(bid.get("state"))) {
                    continue;
                }
                Map<String, Object> worker = r.store().get("user", bid.get("userId"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("userId", bid.get("userId"));
                row.put("nickName", worker == null ? bid.get("nickName") : worker.get("nickName"));
                row.put("mobile", worker == null ? bid.get("mobile") : worker.get("mobile"));
                row.put("avatarUrl", worker == null ? null : worker.get("avatarUrl"));
                row.put("picFrom", pictures(r.store().where("order_record", "orderId", o.get("id"),
                        "type", r.need("type"), "userId", bid.get("userId"))));
                users.add(row);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("userFrom", users);
            return ok(d);
        });
        // the worker's view of one order detail: the photos of this type on it (process narrows)
        s.on("record/order_record_work.htm", r -> {
            r.user();
            Map<String, Object> bid = Crud.get(r, "old_bid", "orderDetilId");
            List<Map<String, Object>> recs = new ArrayList<>();
            for (Map<String, Object> rec : r.store().where("order_record", "orderId", r.need("orderId"),
                    "orderDetilId", bid.get("id"), "type", r.need("type"))) {
                if (!r.has("process") || Store.same(rec.get("process"), r.p("process"))) {
                    recs.add(rec);
                }
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("userId", bid.get("userId"));
            d.put("picFrom", pictures(recs));
            return ok(d);
        });

        // ---- day work ----
        // the orders worker userId works on, one row per accepted bid (orderDetliId = the bid)
        s.on("record/order_list_worker_in.htm", r -> {
            r.user();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> bid : r.store().where("old_bid", "userId", r.need("userId"))) {
                Map<String, Object> o = r.store().get("old_order", bid.get("orderId"));
                if (o != null && ("finish".equals(bid.get("state")) || "complete".equals(bid.get("state")))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("orderId", o.get("id"));
                    row.put("orderDetliId", bid.get("id"));
                    row.put("orderNo", o.get("orderNo"));
                    row.put("orderPic", firstPicture(o));
                    row.put("projectName", o.get("projectName"));
                    row.put("userId", bid.get("userId"));
                    out.add(row);
                }
            }
            return ok(out);
        });
        // the workers of the caller's order, each with their bid as orderDetilId
        s.on("record/work_user_list.htm", r -> {
            Map<String, Object> o = Crud.own(r, Crud.get(r, "old_order", "orderId"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> bid : r.store().where("old_bid", "orderId", o.get("id"))) {
                if ("finish".equals(bid.get("state")) || "complete".equals(bid.get("state"))) {
                    Map<String, Object> worker = r.store().get("user", bid.get("userId"));
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", bid.get("userId"));
                    row.put("nickName", worker == null ? bid.get("nickName") : worker.get("nickName"));
                    row.put("mobile", worker == null ? bid.get("mobile") : worker.get("mobile"));
                    row.put("avatarUrl", worker == null ? null : worker.get("avatarUrl"));
                    row.put("orderDetilId", bid.get("id"));
                    out.add(row);
                }
            }
            return ok(out);
        });
        // the days worked on the order detail in month monthTime (yyyy-MM), with their sums
        s.on("record/order_work_day.htm", r -> {
            r.user();
            String month = r.need("monthTime");
            List<Map<String, Object>> from = new ArrayList<>();
            long hours = 0;
            long overtime = 0;
            for (Map<String, Object> w : r.store().where("order_work", "orderId", r.need("orderId"),
                    "orderDetilId", r.need("orderDetilId"))) {
                if (String.valueOf(w.get("createTime")).startsWith(month + "-")) {
                    Map<String, Object> day = new LinkedHashMap<>();
                    day.put("id", w.get("id"));
                    day.put("timeDate", millis(String.valueOf(w.get("createTime"))));
                    from.add(day);
                    hours += Long.parseLong(Store.text(w.get("workTime")));
                    overtime += Long.parseLong(Store.text(w.get("overTime")));
                }
            }
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("from", from);
            e.put("workDay", from.size());
            e.put("workTime", hours);
            e.put("overTime", overtime);
            return ok(e);
        });
        s.on("record/order_record_work_add.htm", r -> {
            Map<String, Object> user = r.user();
            Map<String, Object> bid = Crud.own(r, Crud.get(r, "old_bid", "orderDetilId"));
            if (!Store.same(bid.get("orderId"), r.need("orderId"))) {
                throw fail(BAD_PARAM, "订单与工单不符");
            }
            r.need("workTime");
            r.need("picture");
            String day = r.need("createTime");
            millis(day);
            if (r.store().count("order_work", "orderDetilId", bid.get("id"), "createTime", day) > 0) {
                throw fail(BAD_PARAM, "该日已记工");
            }
            Map<String, Object> w = r.store().create("order_work", r.params, user);
            w.put("createTime", day);
            return ok(w);
        });
        s.on("record/order_work_user.htm", r -> {
            Map<String, Object> w = Crud.get(r, "order_work", "orderWorkId");
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("workTime", Long.parseLong(Store.text(w.get("workTime"))));
            e.put("overTime", Long.parseLong(Store.text(w.get("overTime"))));
            e.put("remker", w.get("remker") == null ? "" : w.get("remker"));
            e.put("pictureS", new ArrayList<>(java.util.Arrays.asList(String.valueOf(w.get("picture")).split(","))));
            return ok(e);
        });

        // ---- the owner's day work sheets: type day = each worker of each order, worked
        // (a day of work recorded) today or not; type count = each worker's pay, per order the days
        // worked times the day wage (the bid's totalPrice / dayNumber) ----
        s.on("work/single.htm", r -> {
            Map<String, Object> user = r.user();
            String type = r.need("type");
            String today = java.time.Instant.ofEpochMilli(Store.now()).atZone(java.time.ZoneId.systemDefault()).toLocalDate().toString();
            List<Map<String, Object>> rows = new ArrayList<>();
            Map<Object, Map<String, Object>> people = new LinkedHashMap<>();
            for (Map<String, Object> o : r.store().where("old_order", "userId", user.get("id"))) {
                for (Map<String, Object> bid : r.store().where("old_bid", "orderId", o.get("id"))) {
                    if (!"finish".equals(bid.get("state")) && !"complete".equals(bid.get("state"))) {
                        continue;
                    }
                    Map<String, Object> worker = r.store().get("user", bid.get("userId"));
                    Object nickName = worker == null ? bid.get("nickName") : worker.get("nickName");
                    List<Map<String, Object>> days = r.store().where("order_work", "orderDetilId", bid.get("id"));
                    if ("day".equals(type)) {
                        Map<String, Object> todays = null;
                        for (Map<String, Object> w : days) {
                            if (today.equals(w.get("createTime"))) {
                                todays = w;
                            }
                        }
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("avatarUrl", worker == null ? null : worker.get("avatarUrl"));
                        row.put("nickName", nickName);
                        row.put("projectName", o.get("projectName"));
                        row.put("createTime", millis(today));
                        row.put("type", todays == null ? "no" : "yes");
                        rows.add(row);
                    } else if ("count".equals(type)) {
                        java.math.BigDecimal wage = new java.math.BigDecimal(Store.text(bid.get("totalPrice")))
                                .divide(new java.math.BigDecimal(Store.text(bid.get("dayNumber"))), 2, java.math.RoundingMode.HALF_UP);
                        java.math.BigDecimal pay = wage.multiply(java.math.BigDecimal.valueOf(days.size()));
                        Map<String, Object> person = people.get(bid.get("userId"));
                        if (person == null) {
                            person = new LinkedHashMap<>();
                            person.put("nickName", nickName);
                            person.put("countPrice", java.math.BigDecimal.ZERO);
                            person.put("from", new ArrayList<Map<String, Object>>());
                            people.put(bid.get("userId"), person);
                        }
                        Map<String, Object> line = new LinkedHashMap<>();
                        line.put("projectName", o.get("projectName"));
                        line.put("time", days.size() + "天");
                        line.put("price", wage.toPlainString());
                        line.put("countPrice", pay.toPlainString());
                        @SuppressWarnings("unchecked")
                        List<Map<String, Object>> from = (List<Map<String, Object>>) person.get("from");
                        from.add(line);
                        person.put("countPrice", ((java.math.BigDecimal) person.get("countPrice")).add(pay));
                    } else {
                        throw fail(BAD_PARAM, "参数type有误");
                    }
                }
            }
            for (Map<String, Object> person : people.values()) {
                person.put("countPrice", ((java.math.BigDecimal) person.get("countPrice")).toPlainString());
                rows.add(person);
            }
            return ok(rows);
        });

        // ---- clock in / out and attendance records ----
        // the orders the caller works on
        s.on("punch/punch.htm", r -> {
            List<Map<String, Object>> orders = new ArrayList<>();
            for (Map<String, Object> o : workOrders(r, r.user().get("id"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", o.get("id"));
                row.put("projectName", o.get("projectName"));
                row.put("address", o.get("address"));
                row.put("orderUserName", o.get("nickName"));
                row.put("contactName", o.get("nickName"));
                row.put("projectPicture", firstPicture(o));
                orders.add(row);
            }
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("order", orders);
            return ok(a);
        });
        // "yes" with the open clock-in while the caller is clocked in on the order, else "no"
        s.on("punch/punch_daka.htm", r -> {
            Map<String, Object> open = openRecord(r, r.user().get("id"), r.need("projectId"));
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("type", open == null ? "no" : "yes");
            a.put("wordRecord", open);
            return ok(a);
        });
        s.on("punch/insert_punch.htm", r -> {
            Map<String, Object> user = r.user();
            Map<String, Object> o = workOrder(r, user);
            r.need("picture");
            if (openRecord(r, user.get("id"), o.get("id")) != null) {
                throw fail(BAD_PARAM, "您已打过上班卡");
            }
            Map<String, Object> w = new LinkedHashMap<>();
            w.put("projectId", o.get("id"));
            w.put("userId", user.get("id"));
            w.put("startTime", millis(r.need("startTime")));
            w.put("picture", r.p("picture"));
            w.put("address", r.p("address"));
            w.put("local", r.p("local"));
            return ok(r.store().add("word_record", w));
        });
        s.on("punch/insert_punch_off.htm", r -> {
            Map<String, Object> w = Crud.own(r, Crud.get(r, "word_record", "wordRecordId"));
            if (w.get("endTime") != null) {
                throw fail(BAD_PARAM, "您已打过下班卡");
            }
            r.need("endPicture");
            w.put("endTime", millis(r.need("endTime")));
            w.put("endPicture", r.p("endPicture"));
            w.put("endAddress", r.p("endAddress"));
            w.put("endLocal", r.p("endLocal"));
            return ok(w);
        });
        // the clock-ins of one day (time yyyy-MM-dd) on order projectId: the caller's, or worker userId's
        s.on("punch/punch_list.htm", r -> {
            Map<String, Object> o = Crud.get(r, "old_order", "projectId");
            Object who = r.has("userId") && !"-1".equals(r.p("userId")) ? r.p("userId") : r.user().get("id");
            Map<String, Object> worker = r.store().get("user", who);
            String day = r.need("time");
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
            List<Map<String, Object>> records = new ArrayList<>();
            long minutes = 0;
            for (Map<String, Object> w : r.store().where("word_record", "projectId", o.get("id"), "userId", who)) {
                if (day.equals(dayFormat.format(((Number) w.get("startTime")).longValue()))) {
                    records.add(w);
                    if (w.get("endTime") != null) {
                        minutes += (((Number) w.get("endTime")).longValue() - ((Number) w.get("startTime")).longValue()) / 60000;
                    }
                }
            }
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("projectName", o.get("projectName"));
            a.put("projectPicture", firstPicture(o));
            a.put("nickName", worker == null ? null : worker.get("nickName"));
            a.put("avatarUrl", worker == null ? null : worker.get("avatarUrl"));
            a.put("countDay", records.size());
            a.put("wordCount", records.size());
            a.put("countTime", minutes);
            a.put("timeNum", minutes);
            a.put("wordRecords", records);
            return ok(a);
        });
    }

    private static List<Map<String, Object>> pictures(List<Map<String, Object>> records) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rec : records) {
            Map<String, Object> pic = new LinkedHashMap<>();
            pic.put("orderDetilId", rec.get("orderDetilId") == null ? null : Long.valueOf(Store.text(rec.get("orderDetilId"))));
            pic.put("picture", rec.get("picture"));
            pic.put("process", rec.get("process"));
            out.add(pic);
        }
        return out;
    }

    /** The orders whose bid by this worker the owner accepted, newest first. */
    static List<Map<String, Object>> workOrders(Req r, Object workerId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> bid : r.store().where("old_bid", "userId", workerId)) {
            Map<String, Object> o = r.store().get("old_order", bid.get("orderId"));
            if (o != null && ("finish".equals(bid.get("state")) || "complete".equals(bid.get("state")))) {
                out.add(o);
            }
        }
        return out;
    }

    /** The order projectId, if the caller works on it. */
    private static Map<String, Object> workOrder(Req r, Map<String, Object> user) {
        Map<String, Object> o = Crud.get(r, "old_order", "projectId");
        if (!workOrders(r, user.get("id")).contains(o)) {
            throw fail(BAD_PARAM, "您未参与该订单");
        }
        return o;
    }

    /** The worker's clock-in on the order that has no clock-out yet, or null. */
    private static Map<String, Object> openRecord(Req r, Object userId, Object orderId) {
        for (Map<String, Object> w : r.store().where("word_record", "userId", userId, "projectId", orderId)) {
            if (w.get("endTime") == null) {
                return w;
            }
        }
        return null;
    }

    static Object firstPicture(Map<String, Object> order) {
        Object pics = order.get("picture");
        if (pics instanceof List) {
            return ((List<?>) pics).isEmpty() ? null : ((List<?>) pics).get(0);
        }
        return pics;
    }

    /** Millis of an app time "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd"). */
    static long millis(String time) {
        try {
            return new SimpleDateFormat(time.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(time).getTime();
        } catch (ParseException e) {
            throw fail(BAD_PARAM, "时间格式有误");
        }
    }
}
