// Part of the backend stand-in server (test scope): invoices, customer service, feedback, messages, blacklist, program.
package stubserver;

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
 * Families: "invoice" (invoices asked for the caller's orders, state freeze until sent, then an
 * expressNumber), "customer_service", "finance_center" and "faq" (seeded: contacts, finance
 * centre rows, questions per type), "feedback", "user_message" (kind "user": one user's, with
 * userId and state n/y for unread/read; kind "system": everyone's), "blacklist", "program".
 * Reads "old_order" (orders whose owner asked for an invoice, isInvoice "y") and "old_eval"
 * (ratings given to the caller, 1-5 stars, answered on the app's 0-100 scale).
 */
class Services {

    static void register(BackendServer s) {
        // ---- invoices ----
        // the caller's orders that asked for an invoice and have none yet
        s.on("setup/order_invoicr_list.htm", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : r.store().where("old_order", "userId", r.user().get("id"), "isInvoice", "y")) {
                if (r.store().count("invoice", "orderId", o.get("id")) == 0) {
                    Map<String, Object> e = new LinkedHashMap<>();
                    e.put("orderId", o.get("id"));
                    e.put("orderName", o.get("projectName"));
                    e.put("orderPrice", o.get("totalprice"));
                    out.add(e);
                }
            }
            return page(out, r);
        });
        s.on("setup/add_invoice.htm", r -> {
            Map<String, Object> o = Crud.own(r, Crud.get(r, "old_order", "orderId"));
            if (!"y".equals(o.get("isInvoice")) || r.store().count("invoice", "orderId", o.get("id")) > 0) {
                throw fail(BAD_PARAM, "该订单不能开票");
            }
            r.need("invoiceRise");
            if (!"user".equals(r.need("type"))) {
                r.need("invoiceNumber");
            }
            Map<String, Object> inv = r.store().create("invoice", r.params, r.user());
            inv.put("orderId", o.get("id"));
            inv.put("orderName", o.get("projectName"));
            inv.put("invoicePrice", Double.parseDouble(r.need("invoicePrice")));
            inv.put("state", "freeze");
            inv.put("expressNumber", 0);
            return ok(null);
        });
        s.on("setup/invoice_list.htm", r -> page(r.store().where("invoice", "userId", r.user().get("id")), r));

        // ---- customer service, FAQ, finance centre ----
        s.on("setup/customer_list.htm", r -> ok(r.store().where("customer_service")));
        s.on("setup/pros_list.htm", r -> ok(r.store().where("faq", "type", r.need("type"))));
        s.on("setup/center_list.htm", r -> ok(r.store().where("finance_center")));

        // ---- feedback ----
        s.on("user/add_feedback.htm", r -> {
            r.need("content");
            r.store().create("feedback", r.params, r.user());
            return ok(null);
        });

        // ---- my evaluations: the ratings others gave the caller ----
        s.on("user/eval_list.htm", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> e : r.store().where("old_eval", "userId", r.user().get("id"))) {
                Map<String, Object> o = r.store().get("old_order", e.get("orderId"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", e.get("id"));
                row.put("orderName", o == null ? "" : o.get("projectName"));
                row.put("remarks", e.get("remarks"));
                row.put("evalNumber", stars(e) * 20);
                out.add(row);
            }
            return page(out, r);
        });

        // ---- messages: state "user" → the caller's own, "system" → everyone's ----
        s.on("user/message_list.htm", r -> {
            Object userId = r.user().get("id");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : r.store().where("user_message", "kind", r.need("state"))) {
                if ("system".equals(m.get("kind")) || Store.same(m.get("userId"), userId)) {
                    out.add(message(m));
                }
            }
            return page(out, r);
        });
        s.on("user/message_info.htm", r -> {
            Map<String, Object> m = visibleMessage(r);
            if ("user".equals(m.get("kind"))) {
                m.put("state", "y");
            }
            return ok(message(m));
        });
        s.on("user/message_update.htm", r -> {
            Map<String, Object> m = visibleMessage(r);
            if (!"user".equals(m.get("kind"))) {
                throw fail(BackendServer.NOT_OWNER, "无权操作");
            }
            r.store().records("user_message").remove(m);
            return ok(null);
        });

        // ---- blacklist, program ----
        s.on("new_blacklist/save.htm", r -> {
            for (String k : new String[]{"nickName", "mobile", "type", "pic", "reason"}) {
                r.need(k);
            }
            r.store().create("blacklist", r.params, r.user());
            return ok(null);
        });
        s.on("v3/sandard/save.htm", r -> {
            for (String k : new String[]{"type", "picture", "content", "pic", "picRemark"}) {
                r.need(k);
            }
            r.store().create("program", r.params, r.user());
            return ok(null);
        });
    }

    /** The stars of a rating: evalNumber (order/add_eval), else the mean of working, major, ethics (order/insert_eval). */
    private static double stars(Map<String, Object> e) {
        if (!Store.isEmpty(e.get("evalNumber"))) {
            return Double.parseDouble(Store.text(e.get("evalNumber")));
        }
        double sum = 0;
        for (String k : new String[]{"working", "major", "ethics"}) {
            sum += Double.parseDouble(Store.text(e.get(k)));
        }
        return sum / 3;
    }

    /** The message messageId if it is a system message or the caller's own, else NOT_FOUND. */
    private static Map<String, Object> visibleMessage(Req r) {
        Map<String, Object> m = r.store().get("user_message", r.need("messageId"));
        if (m == null || !("system".equals(m.get("kind")) || Store.same(m.get("userId"), r.user().get("id")))) {
            throw fail(NOT_FOUND, "消息不存在");
        }
        return m;
    }

    /** A message as the app's Message: updateTime is the time it was sent. */
    private static Map<String, Object> message(Map<String, Object> m) {
        Map<String, Object> copy = new LinkedHashMap<>(m);
        if (copy.get("updateTime") == null) {
            copy.put("updateTime", m.get("createTime"));
        }
        return copy;
    }
}
