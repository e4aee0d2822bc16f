// Part of the backend stand-in server (test scope): ledger, budget and payment, deposits, payroll, wallet, bond, colleagues, fees.
package stubserver;

import java.math.BigDecimal;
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
 * Families: "finance" (ledger entries: incomeType in|out, the other party targetUserId /
 * targetName / targetMobile), "fund_record" (wallet flows: amount, incomeType in|out; the balance
 * is their sum), "bank" (saved cards, as MineTools reads them), "withdraw" (withdrawals),
 * "auth" (order authorizations: state y until released), "grant" (orders granted to a
 * colleague: userId = the granter, grantId = the colleague), "fee_item" (seeded platform fee
 * items; paid through check/pay_order.htm with payType payStandard; rightType names what a paid
 * one allows, "bond" = authorizations), "fee_invoice" (invoices of fees), "wage" (what an owner owes a
 * worker in a project: userId = the owner, workerId, countUserMoney, orderCode, days: the day
 * records it adds up), "wage_condition"
 * (additions yes / deductions no on a wage, state freeze until paid), "wage_pay" (wage payments),
 * "decrease_item" (seeded names of additions and deductions), "budget" (an order's budget: id =
 * flanId, orderId, orderName, orderType whole|indiv|simple, budgetState wait (owner to settle) | haswait (settled: rovalType null until the worker answers
 * normal or freeze; finish once
 * its payOrder payment went through), userId = the owner, workerId, plan: five items (three
 * priced, then additions, deductions), finals (simple), rovalType, scale = deposit %). Reads "old_order" (construction orders) and
 * "pay_order".
 */
class Ledger {

    /** retCode of an authorization without a paid authorization fee. */
    static final String NO_BOND = "40030";

    static void register(BackendServer s) {
        PayNear.PAY_FAMILIES.put("payStandard", "fee_item");
        PayNear.PAY_FAMILIES.put("payOrder", "budget");

        // ---- ledger ----
        s.on("finance/finance_list.htm", r -> {
            Object userId = r.user().get("id");
            List<Map<String, Object>> out = r.has("incomeType")
                    ? r.store().where("finance", "userId", userId, "incomeType", r.p("incomeType"))
                    : r.store().where("finance", "userId", userId);
            return page(out, r);
        });
        s.on("finance/serach_user.htm", r -> ok(usersByMobile(r, r.need("mobile"))));
        s.on("finance/add_finance.htm", r -> {
            Map<String, Object> user = r.user();
            String type = r.need("incomeType");
            if (!"in".equals(type) && !"out".equals(type)) {
                throw fail(BAD_PARAM, "参数incomeType有误");
            }
            r.need("payMode");
            amount(r, "price");
            Map<String, Object> target = r.store().get("user", r.need("targetUserId"));
            if (target == null) {
                throw fail(NOT_FOUND, "用户不存在");
            }
            Map<String, Object> rec = r.store().create("finance", r.params, user);
            rec.put("targetName", target.get("nickName"));
            rec.put("targetMobile", target.get("mobile"));
            rec.put("orderNo", "JZ" + rec.get("createTime") + rec.get("id"));
            return ok(rec);
        });

        // ---- wallet ----
        s.on("setup/fund_account.htm", r -> {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("balance", balance(r, r.user().get("id")).doubleValue());
            return ok(b);
        });
        s.on("setup/fund_account_list.htm", r -> page(r.store().where("fund_record", "userId", r.user().get("id")), r));
        s.on("setup/bank_list.htm", r -> ok(r.store().where("bank", "userId", r.user().get("id"))));
        s.on("setup/insert_bank.htm", r -> {
            String card = r.need("bankCard");
            if (card.length() < 15 || card.length() > 20) {
                throw fail(BAD_PARAM, "银行卡长度有误");
            }
            return ok(r.store().create("bank", r.params, r.user()));
        });
        s.on("setup/bank_delete.htm", Crud.delete("bank", "bankId"));
        s.on("setup/withdrawals_insert.htm", r -> {
            Map<String, Object> user = r.user();
            BigDecimal amount = amount(r, "amount");
            if (r.has("bankId")) {
                Crud.own(r, Crud.get(r, "bank", "bankId"));
            } else if (!"alipay".equals(r.p("payType")) || !r.has("alipayName")) {
                throw fail(BAD_PARAM, "请选择提现账户");
            }
            if (amount.compareTo(balance(r, user.get("id"))) > 0) {
                throw fail(BAD_PARAM, "余额不足");
            }
            Map<String, Object> w = r.store().create("withdraw", r.params, user);
            w.put("amount", amount.doubleValue());
            w.put("updateTime", w.get("createTime"));
            w.put("state", "wait");
            flow(r, user.get("id"), amount, "out");
            return ok(w);
        });
        s.on("setup/with_list.htm", r -> page(r.store().where("withdraw", "userId", r.user().get("id")), r));

        // ---- bond ----
        // the caller's construction orders, all states when state is empty
        s.on("order/order_list.htm", r -> {
            Object userId = r.user().get("id");
            return page(r.has("state") ? r.store().where("old_order", "userId", userId, "state", r.p("state"))
                    : r.store().where("old_order", "userId", userId), r);
        });
        s.on("setup/insert_auth.htm", r -> {
            Map<String, Object> user = r.user();
            Map<String, Object> to = r.store().find("user", "mobile", r.need("mobile"));
            if (to == null) {
                throw fail(NOT_FOUND, "该账号不存在");
            }
            List<Map<String, Object>> orders = new ArrayList<>();
            for (String id : r.need("orderId").split(",")) {
                Map<String, Object> o = r.store().get("old_order", id);
                if (o == null) {
                    throw fail(NOT_FOUND, "订单不存在");
                }
                orders.add(Crud.own(r, o));
            }
            if (!hasPaidFee(r, user.get("id"), "bond")) {
                throw fail(NO_BOND, "请先缴纳授权费用");
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : orders) {
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("userId", user.get("id"));
                a.put("orderId", o.get("id"));
                a.put("projectName", o.get("projectName"));
                a.put("authUserId", to.get("id"));
                a.put("authNickName", to.get("nickName"));
                a.put("state", "y");
                out.add(r.store().add("auth", a));
            }
            return ok(out);
        });
        s.on("setup/list_auth.htm", r -> ok(r.store().where("auth", "userId", r.user().get("id"), "state", "y")));
        s.on("setup/update_auth.htm", r -> {
            Map<String, Object> a = Crud.own(r, Crud.get(r, "auth", "authId"));
            a.put("state", "n");
            return ok(a);
        });

        // ---- colleagues ----
        s.on("user/muhu_mobile.htm", r -> ok(usersByMobile(r, r.need("muhuMobile"))));
        s.on("user/grant_list.htm", r -> ok(r.store().where("grant", "userId", r.user().get("id"))));
        s.on("user/add_grant.htm", r -> {
            Map<String, Object> user = r.user();
            Map<String, Object> to = r.store().get("user", r.need("grantId"));
            if (to == null) {
                throw fail(NOT_FOUND, "用户不存在");
            }
            if (Store.same(to.get("id"), user.get("id"))) {
                throw fail(BAD_PARAM, "不能给自己添加授权");
            }
            Map<String, Object> o = Crud.own(r, Crud.get(r, "old_order", "orderId"));
            if (!r.store().where("grant", "userId", user.get("id"), "grantId", to.get("id"), "orderId", o.get("id")).isEmpty()) {
                throw fail(BAD_PARAM, "已授权");
            }
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("userId", user.get("id"));
            g.put("grantId", to.get("id"));
            g.put("grantName", to.get("nickName"));
            g.put("orderId", o.get("id"));
            g.put("orderName", o.get("projectName"));
            g.put("orderNo", o.get("orderNo"));
            g.put("orderPic", firstPicture(o));
            return ok(r.store().add("grant", g));
        });
        // the orders of user userId (the owner's) as project rows
        s.on("record/order_list_lord.htm", r -> {
            r.user();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : r.store().where("old_order", "userId", r.need("userId"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("orderId", o.get("id"));
                row.put("orderNo", o.get("orderNo"));
                row.put("orderPic", firstPicture(o));
                row.put("projectName", o.get("projectName"));
                row.put("userId", o.get("userId"));
                out.add(row);
            }
            return page(out, r);
        });

        // ---- budget, settlement and payment, deposits and payment records ----
        s.on("final/order_budget_list.htm", r -> ok(budgets(r, "userId")));
        s.on("final/order_budget_list_work.htm", r -> ok(budgets(r, "workerId")));
        s.on("final/order_budget_detil.htm", r -> ok(budgetDetail(r, budget(r, "userId"))));
        s.on("final/order_budget_detil_work.htm", r -> ok(budgetDetail(r, budget(r, "workerId"))));
        // the owner's settlement: each plan item's unit price × number; the worker has to agree
        s.on("final/order_update_final.htm", r -> {
            Map<String, Object> b = r.store().find("budget", "finalId", r.need("finalId"));
            if (b == null) {
                throw fail(NOT_FOUND, "数据不存在");
            }
            Crud.own(r, b);
            String[] ids = r.need("planId").split(",");
            String[] prices = r.need("price").split(",");
            String[] numbers = r.need("number").split(",");
            if (prices.length != ids.length || numbers.length != ids.length) {
                throw fail(BAD_PARAM, "参数有误");
            }
            for (int i = 0; i < ids.length; i++) {
                Map<String, Object> item = planItem(b, ids[i]);
                try {
                    BigDecimal n = new BigDecimal(numbers[i]);
                    item.put("planNumber", n.doubleValue());
                    item.put("totalPrice", new BigDecimal(prices[i]).multiply(n).doubleValue());
                } catch (NumberFormatException e) {
                    throw fail(BAD_PARAM, "参数有误");
                }
            }
            if (r.has("remarks")) {
                b.put("remarks", r.p("remarks"));
            }
            b.put("budgetState", "haswait");
            b.put("rovalType", "null");
            return ok(budgetDetail(r, b));
        });
        s.on("final/update_final_work.htm", r -> {
            Map<String, Object> b = r.store().find("budget", "finalId", r.need("finalId"));
            if (b == null || !Store.same(b.get("workerId"), r.user().get("id"))) {
                throw fail(NOT_FOUND, "数据不存在");
            }
            String type = r.need("rovalType");
            if (!"normal".equals(type) && !"freeze".equals(type)) {
                throw fail(BAD_PARAM, "参数rovalType有误");
            }
            b.put("rovalType", type);
            return ok(null);
        });
        // the deposit kept from a paid whole budget until its warranty ends
        s.on("final/warranty_list.htm", r -> {
            Object me = r.user().get("id");
            for (Map<String, Object> b : r.store().where("budget", "orderId", r.need("orderId"))) {
                if (Store.same(b.get("userId"), me) || Store.same(b.get("workerId"), me)) {
                    return ok(warranty(r, b));
                }
            }
            throw fail(NOT_FOUND, "数据不存在");
        });
        // the worker takes the deposit out to a card once the warranty ended
        s.on("check/update_guar_money.htm", r -> {
            Map<String, Object> b = r.store().get("budget", r.need("guarId"));
            if (b == null || !Store.same(b.get("workerId"), r.user().get("id"))) {
                throw fail(NOT_FOUND, "数据不存在");
            }
            Crud.own(r, Crud.get(r, "bank", "bankId"));
            Map<String, Object> w = warranty(r, b);
            if (w == null || !"n".equals(w.get("state"))) {
                throw fail(BAD_PARAM, "暂无可提现的质保金");
            }
            if (Store.now() < ((Number) w.get("restoreTime")).longValue()) {
                throw fail(BAD_PARAM, "质保期未到");
            }
            b.put("guarState", "y");
            Map<String, Object> out = r.store().create("withdraw", r.params, r.user());
            out.put("amount", w.get("price"));
            out.put("updateTime", out.get("createTime"));
            return ok(out);
        });
        // paid budget payments: the owner's (state user) or those to the worker (state work)
        s.on("final/payment_list.htm", r -> {
            Object me = r.user().get("id");
            String side = "work".equals(r.p("state")) ? "workerId" : "userId";
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : r.store().where("pay_order", "payType", "payOrder", "payState", "y")) {
                Map<String, Object> b = r.store().get("budget", p.get("orderId"));
                if (b == null || !Store.same(b.get(side), me)) {
                    continue;
                }
                Map<String, Object> other = r.store().get("user", "workerId".equals(side) ? b.get("userId") : b.get("workerId"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("createTime", p.get("createTime"));
                row.put("orderName", b.get("orderName"));
                row.put("payType", p.get("payMode"));
                row.put("totPrice", Double.parseDouble(Store.text(p.get("totalPrice"))));
                row.put("nickName", other == null ? "" : other.get("nickName"));
                row.put("mobile", other == null ? "" : other.get("mobile"));
                row.put("userUrl", other == null ? "" : other.get("avatarUrl"));
                row.put("evelNumber", b.get("evelNumber") == null ? 100 : b.get("evelNumber"));
                out.add(row);
            }
            return page(out, r);
        });

        // ---- payroll ----
        s.on("check/project_check_list.htm", r -> ok(projects(r, r.store().where("wage", "userId", r.user().get("id")))));
        s.on("check/fund_order_list.htm", r -> ok(projects(r, r.store().where("wage", "workerId", r.user().get("id")))));
        s.on("check/project_check_user.htm", r -> {
            Object me = r.user().get("id");
            Map<String, Object> money = new LinkedHashMap<>();
            List<Map<String, Object>> rows = new ArrayList<>();
            BigDecimal sum = BigDecimal.ZERO;
            for (Map<String, Object> w : r.store().where("wage", "projectId", r.need("projectId"))) {
                if (!Store.same(w.get("userId"), me) && !Store.same(w.get("workerId"), me)) {
                    continue;
                }
                Map<String, Object> m = wageMoney(r, w);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("orderId", w.get("projectId"));
                row.put("userId", w.get("workerId"));
                for (String k : new String[]{"nickName", "avatarUrl", "countUserMoney", "unpaidMoney"}) {
                    row.put(k, m.get(k));
                }
                row.put("countTime", w.get("countTime"));
                rows.add(row);
                money.put("projectName", w.get("projectName"));
                money.put("address", w.get("address"));
                sum = sum.add(new BigDecimal(Store.text(w.get("countUserMoney"))));
            }
            if (rows.isEmpty()) {
                throw fail(NOT_FOUND, "项目不存在");
            }
            money.put("countMoney", sum.toPlainString());
            money.put("woRecord", rows);
            return ok(money);
        });
        s.on("check/user_out_money.htm", r -> ok(wageMoney(r, wage(r, r.need("orderId"), r.need("userId")))));
        s.on("setup/decrease_list.htm", r -> ok(r.store().where("decrease_item")));
        s.on("check/condition_add.htm", r -> {
            Map<String, Object> w = Crud.own(r, Crud.get(r, "wage", "orderDetailsId"));
            String type = r.need("type");
            if (!"yes".equals(type) && !"no".equals(type)) {
                throw fail(BAD_PARAM, "参数type有误");
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("orderDetailsId", w.get("id"));
            c.put("condition", r.need("condition"));
            c.put("orderAmount", amount(r, "orderAmount").toPlainString());
            c.put("type", type);
            c.put("state", "freeze");
            c.put("updateTime", Store.now());
            return ok(r.store().add("wage_condition", c));
        });
        // ---- splits: the owner's wages by worker (type user) or by project (type order), per day ----
        s.on("check/split_user_project.htm", r -> {
            boolean byUser = "user".equals(r.need("type"));
            Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
            for (Map<String, Object> w : r.store().where("wage", "userId", r.user().get("id"))) {
                String key = Store.text(w.get(byUser ? "workerId" : "projectId"));
                Map<String, Object> g = groups.get(key);
                if (g == null) {
                    g = new LinkedHashMap<>();
                    g.put("userId", byUser ? key : Store.text(w.get("workerId")));
                    g.put("nickName", w.get("nickName"));
                    g.put("projectName", w.get("projectName"));
                    g.put("countPrice", "0");
                    g.put("countTime", "0");
                    g.put("from", new ArrayList<Map<String, Object>>());
                    groups.put(key, g);
                }
                for (Map<String, Object> d : days(w)) {
                    Map<String, Object> f = new LinkedHashMap<>();
                    f.put("orderId", w.get("projectId"));
                    f.put("time", d.get("time"));
                    f.put("countPrice", Store.text(d.get("workMoney")));
                    f.put("countTime", Store.text(d.get("workTime")));
                    addTo(g, "countPrice", d.get("workMoney"));
                    addTo(g, "countTime", d.get("workTime"));
                    @SuppressWarnings("unchecked")
                    List<Map<String, Object>> from = (List<Map<String, Object>>) g.get("from");
                    from.add(f);
                }
            }
            return ok(new ArrayList<>(groups.values()));
        });
        // one worker's day (createTime = the day) across the caller's projects
        s.on("check/split_user_info.htm", r -> {
            Map<String, Object> p = null;
            for (Map<String, Object> w : r.store().where("wage", "userId", r.user().get("id"), "workerId", r.need("userId"))) {
                for (Map<String, Object> d : days(w)) {
                    if (Store.same(d.get("time"), r.need("createTime"))) {
                        if (p == null) {
                            p = new LinkedHashMap<>();
                            p.put("avatarUrl", w.get("avatarUrl"));
                            p.put("nickName", w.get("nickName"));
                            p.put("projectName", w.get("projectName"));
                            p.put("address", w.get("address"));
                            p.put("time", d.get("time"));
                            p.put("danjia", Store.text(d.get("unitPrice")));
                            p.put("countPrice", "0");
                            p.put("countTime", "0");
                        }
                        addTo(p, "countPrice", d.get("workMoney"));
                        addTo(p, "countTime", d.get("workTime"));
                    }
                }
            }
            if (p == null) {
                throw fail(NOT_FOUND, "数据不存在");
            }
            return ok(p);
        });
        // one project's day: its workers of that day
        s.on("check/split_order_info.htm", r -> {
            Map<String, Object> p = null;
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map<String, Object> w : r.store().where("wage", "userId", r.user().get("id"), "projectId", r.need("orderId"))) {
                for (Map<String, Object> d : days(w)) {
                    if (Store.same(d.get("time"), r.need("createTime"))) {
                        if (p == null) {
                            p = new LinkedHashMap<>();
                            p.put("projectName", w.get("projectName"));
                            p.put("projectPicture", w.get("projectPicture"));
                            p.put("nickName", r.user().get("nickName"));
                            p.put("address", w.get("address"));
                            p.put("countPrice", "0");
                            p.put("countTime", "0");
                            p.put("user", users);
                        }
                        addTo(p, "countPrice", d.get("workMoney"));
                        addTo(p, "countTime", d.get("workTime"));
                        Map<String, Object> u = new LinkedHashMap<>();
                        u.put("nickName", w.get("nickName"));
                        u.put("mobile", w.get("mobile"));
                        u.put("avatarUrl", w.get("avatarUrl"));
                        users.add(u);
                    }
                }
            }
            if (p == null) {
                throw fail(NOT_FOUND, "数据不存在");
            }
            return ok(p);
        });
        // the worker's own wage in project orderId, with its days
        s.on("check/order_worker_info.htm", r -> {
            List<Map<String, Object>> rows = r.store().where("wage", "projectId", r.need("orderId"), "workerId", r.user().get("id"));
            if (rows.isEmpty()) {
                throw fail(NOT_FOUND, "数据不存在");
            }
            Map<String, Object> m = wageMoney(r, rows.get(0));
            m.put("projectPrice", rows.get(0).get("projectPicture"));
            m.put("orderWorkerFinanceInfoFrom", days(rows.get(0)));
            return ok(m);
        });

        // paid offline: the owner's word is the record
        s.on("check/pay_under.htm", r -> ok(wagePay(r, "real", "y")));

        // ---- fees ----
        s.on("standard/standard_list.htm", r -> ok(r.store().where("fee_item")));
        // the caller's paid fee orders
        s.on("standard/standard_order_list.htm", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : r.store().where("pay_order", "userId", r.user().get("id"),
                    "payType", "payStandard", "payState", "y")) {
                Map<String, Object> item = r.store().get("fee_item", p.get("orderId"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("createTime", p.get("createTime"));
                row.put("price", Double.parseDouble(Store.text(p.get("totalPrice"))));
                row.put("standard", item == null ? "" : item.get("title"));
                out.add(row);
            }
            return page(out, r);
        });
        s.on("setup/insert_invoice.htm", r -> {
            r.need("invoiceRise");
            amount(r, "invoicePrice");
            return ok(r.store().create("fee_invoice", r.params, r.user()));
        });
    }

    /** The caller's budgets (as owner or worker: side) in the asked state (wait, haswait, finish) and orderType. */
    static List<Map<String, Object>> budgets(Req r, String side) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : r.store().where("budget", side, r.user().get("id"))) {
            if (Store.same(budgetState(r, b), r.need("state"))
                    && (!r.has("orderType") || Store.same(b.get("orderType"), r.p("orderType")))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("orderId", Store.text(b.get("orderId")));
                row.put("orderName", b.get("orderName"));
                row.put("orderType", b.get("orderType"));
                out.add(row);
            }
        }
        return out;
    }

    /** finish once its payment went through, else its own state. */
    static Object budgetState(Req r, Map<String, Object> b) {
        return paidBudget(r, b) != null ? "finish" : b.get("budgetState");
    }

    static Map<String, Object> paidBudget(Req r, Map<String, Object> b) {
        List<Map<String, Object>> paid = r.store().where("pay_order", "payType", "payOrder", "orderId", b.get("id"), "payState", "y");
        return paid.isEmpty() ? null : paid.get(0);
    }

    /** The caller's (side) budget of the orderId param. */
    static Map<String, Object> budget(Req r, String side) {
        List<Map<String, Object>> found = r.store().where("budget", "orderId", r.need("orderId"), side, r.user().get("id"));
        if (found.isEmpty()) {
            throw fail(NOT_FOUND, "数据不存在");
        }
        return found.get(0);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> planItem(Map<String, Object> b, String planId) {
        for (Map<String, Object> item : (List<Map<String, Object>>) b.get("plan")) {
            if (Store.same(item.get("id"), planId)) {
                return item;
            }
        }
        throw fail(NOT_FOUND, "预算项不存在");
    }

    /**
     * The budget as the detail screens read it: simple → {state simple, finals}; whole / indiv →
     * the budget with state = its orderType and totalPrice = the three items + additions - deductions.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> budgetDetail(Req r, Map<String, Object> b) {
        Map<String, Object> d = new LinkedHashMap<>();
        if ("simple".equals(b.get("orderType"))) {
            d.put("state", "simple");
            d.put("finals", b.get("finals"));
            return d;
        }
        List<Map<String, Object>> plan = (List<Map<String, Object>>) b.get("plan");
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < plan.size(); i++) {
            BigDecimal p = new BigDecimal(Store.text(plan.get(i).get("totalPrice")));
            total = i == 4 ? total.subtract(p) : total.add(p);
        }
        b.put("totalPrice", total.toPlainString());
        d.putAll(b);
        d.put("state", b.get("orderType"));
        d.put("flanId", b.get("id"));
        d.put("totalPrice", total.doubleValue());
        return d;
    }

    /** The deposit of a paid budget (scale % of what was paid, kept a year), or null. */
    static Map<String, Object> warranty(Req r, Map<String, Object> b) {
        Map<String, Object> paid = paidBudget(r, b);
        if (paid == null) {
            return null;
        }
        BigDecimal total = new BigDecimal(Store.text(paid.get("totalPrice")));
        int scale = b.get("scale") == null ? 3 : ((Number) b.get("scale")).intValue();
        long at = ((Number) paid.get("createTime")).longValue();
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("id", b.get("id"));
        w.put("totalPrice", total.doubleValue());
        w.put("scale", scale / 100.0); // a fraction: the deposit screen shows it × 100
        w.put("price", total.multiply(BigDecimal.valueOf(scale)).divide(BigDecimal.valueOf(100)).doubleValue());
        w.put("createTime", at);
        w.put("restoreTime", at + 365L * 24 * 3600 * 1000);
        w.put("state", "y".equals(b.get("guarState")) ? "y" : "n");
        return w;
    }

    /** A bank-voucher payment (payMode underpay) of a budget: kept for review, unpaid. */
    static Map<String, Object> payVoucher(Req r) {
        Map<String, Object> user = r.user();
        Map<String, Object> b = Crud.own(r, Crud.get(r, "budget", "orderId"));
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("userId", user.get("id"));
        order.put("orderId", b.get("id"));
        order.put("payType", r.need("payType"));
        order.put("payMode", "underpay");
        order.put("bankPicture", r.need("bankPicture"));
        order.put("isInvoice", r.p("isInvoice"));
        order.put("orderNo", "PO" + Store.now());
        order.put("totalPrice", Store.text(budgetDetail(r, b).get("totalPrice")));
        order.put("payState", "n");
        return ok(r.store().add("pay_order", order));
    }

    /** The day records of a wage row (time yyyy-MM-dd, workTime, unitPrice, workMoney, createTime). */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> days(Map<String, Object> w) {
        Object d = w.get("days");
        return d instanceof List ? (List<Map<String, Object>>) d : new ArrayList<>();
    }

    /** Adds a number to the text number kept under key. */
    static void addTo(Map<String, Object> m, String key, Object value) {
        m.put(key, new BigDecimal(Store.text(m.get(key))).add(new BigDecimal(Store.text(value))).toPlainString());
    }

    /** The caller's wage row of worker userId in project projectId. */
    static Map<String, Object> wage(Req r, String projectId, String workerId) {
        List<Map<String, Object>> rows = r.store().where("wage", "projectId", projectId, "workerId", workerId);
        if (rows.isEmpty()) {
            throw fail(NOT_FOUND, "数据不存在");
        }
        Map<String, Object> w = rows.get(0);
        if (!Store.same(w.get("userId"), r.user().get("id")) && !Store.same(w.get("workerId"), r.user().get("id"))) {
            throw fail(BackendServer.NOT_OWNER, "无权查看");
        }
        return w;
    }

    /** Wage rows grouped by project: projectId, projectName, createTime, countMoney (the sum due). */
    static List<Map<String, Object>> projects(Req r, List<Map<String, Object>> wages) {
        Map<String, Map<String, Object>> byProject = new LinkedHashMap<>();
        for (Map<String, Object> w : wages) {
            String id = Store.text(w.get("projectId"));
            Map<String, Object> p = byProject.get(id);
            if (p == null) {
                p = new LinkedHashMap<>();
                p.put("projectId", id);
                p.put("projectName", w.get("projectName"));
                p.put("createTime", w.get("createTime"));
                p.put("countMoney", "0");
                byProject.put(id, p);
            }
            p.put("countMoney", new BigDecimal(Store.text(p.get("countMoney")))
                    .add(new BigDecimal(Store.text(w.get("countUserMoney")))).toPlainString());
        }
        return new ArrayList<>(byProject.values());
    }

    /**
     * A worker's wage account: countUserMoney due, outMoney paid (payments of type order that
     * went through), unpaidMoney, condMoney (unpaid additions less deductions), the conditions.
     */
    static Map<String, Object> wageMoney(Req r, Map<String, Object> w) {
        BigDecimal due = new BigDecimal(Store.text(w.get("countUserMoney")));
        BigDecimal out = BigDecimal.ZERO;
        for (Map<String, Object> p : r.store().where("wage_pay", "orderCode", w.get("orderCode"), "type", "order", "payState", "y")) {
            out = out.add(new BigDecimal(Store.text(p.get("amount"))));
        }
        List<Map<String, Object>> conds = r.store().where("wage_condition", "orderDetailsId", w.get("id"));
        BigDecimal cond = BigDecimal.ZERO;
        for (Map<String, Object> c : conds) {
            if ("freeze".equals(c.get("state"))) {
                BigDecimal a = new BigDecimal(Store.text(c.get("orderAmount")));
                cond = "yes".equals(c.get("type")) ? cond.add(a) : cond.subtract(a);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"nickName", "avatarUrl", "mobile", "projectName", "address", "orderCode"}) {
            m.put(k, w.get(k));
        }
        m.put("time", w.get("countTime"));
        m.put("orderDetailsOrderId", w.get("id"));
        m.put("countUserMoney", due.toPlainString());
        m.put("outMoney", out.toPlainString());
        m.put("unpaidMoney", due.subtract(out).toPlainString());
        m.put("condMoney", cond.toPlainString());
        m.put("condition", conds);
        return m;
    }

    /**
     * A payment of the wage orderCode (type order: toward the unpaid wage; cond: the pending
     * conditions, which it settles once paid). Paid at once only when offline (real).
     */
    static Map<String, Object> wagePay(Req r, String payMode, String payState) {
        Map<String, Object> user = r.user();
        Map<String, Object> w = r.store().find("wage", "orderCode", r.need("orderCode"));
        if (w == null) {
            throw fail(NOT_FOUND, "订单不存在");
        }
        Crud.own(r, w);
        String type = r.need("type");
        BigDecimal amount = amount(r, "orderPrice");
        Map<String, Object> m = wageMoney(r, w);
        BigDecimal limit = new BigDecimal(Store.text("cond".equals(type) ? m.get("condMoney") : m.get("unpaidMoney")));
        if (amount.compareTo(limit) > 0) {
            throw fail(BAD_PARAM, "cond".equals(type) ? "金额与增减项不符" : "超出未付金额");
        }
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("userId", user.get("id"));
        p.put("orderCode", w.get("orderCode"));
        p.put("orderNo", "GZ" + Store.now());
        p.put("type", type);
        p.put("payMode", payMode);
        p.put("amount", amount.toPlainString());
        p.put("payState", payState);
        r.store().add("wage_pay", p);
        if ("y".equals(payState) && "cond".equals(type)) {
            for (Map<String, Object> c : r.store().where("wage_condition", "orderDetailsId", w.get("id"), "state", "freeze")) {
                c.put("state", "y");
            }
        }
        return p;
    }

    /** check/pay_order.htm with orderCode (PayActivity): an unpaid wage payment, answered for Alipay / WeChat. */
    static Map<String, Object> payWage(Req r) {
        String payMode = r.need("payMode");
        Map<String, Object> p = wagePay(r, payMode, "n");
        return ok(MineTools.payment(payMode, String.valueOf(p.get("orderNo")), Store.text(p.get("amount")), "payWage"));
    }

    /** Users whose mobile contains the text, as {id, nickName, mobile, avatarUrl}. */
    static List<Map<String, Object>> usersByMobile(Req r, String mobile) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : r.store().where("user")) {
            if (u.get("mobile") != null && String.valueOf(u.get("mobile")).contains(mobile)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", u.get("id"));
                row.put("nickName", u.get("nickName"));
                row.put("mobile", u.get("mobile"));
                row.put("avatarUrl", u.get("avatarUrl"));
                out.add(row);
            }
        }
        return out;
    }

    /** The param as an amount above 0, else a failure. */
    static BigDecimal amount(Req r, String name) {
        try {
            BigDecimal a = new BigDecimal(r.need(name));
            if (a.signum() > 0) {
                return a;
            }
        } catch (NumberFormatException e) {
            // answered below
        }
        throw fail(BAD_PARAM, "参数" + name + "有误");
    }

    /** The wallet balance: the user's "in" flows less the "out" ones. */
    static BigDecimal balance(Req r, Object userId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> f : r.store().where("fund_record", "userId", userId)) {
            BigDecimal a = new BigDecimal(Store.text(f.get("amount")));
            sum = "out".equals(f.get("incomeType")) ? sum.subtract(a) : sum.add(a);
        }
        return sum;
    }

    /** Records a wallet flow. */
    static Map<String, Object> flow(Req r, Object userId, BigDecimal amount, String incomeType) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("userId", userId);
        f.put("amount", amount.doubleValue());
        f.put("incomeType", incomeType);
        f.put("updateTime", Store.now());
        return r.store().add("fund_record", f);
    }

    /** True when the user paid a fee item allowing this. */
    static boolean hasPaidFee(Req r, Object userId, String rightType) {
        for (Map<String, Object> p : r.store().where("pay_order", "userId", userId, "payType", "payStandard", "payState", "y")) {
            Map<String, Object> item = r.store().get("fee_item", p.get("orderId"));
            if (item != null && rightType.equals(item.get("rightType"))) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    static Object firstPicture(Map<String, Object> o) {
        Object pic = o.get("picture");
        if (pic instanceof List) {
            return ((List<Object>) pic).isEmpty() ? "" : ((List<Object>) pic).get(0);
        }
        return pic == null ? "" : String.valueOf(pic).split(",")[0];
    }
}
