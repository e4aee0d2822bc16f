// Part of the backend stand-in server (test scope): ledger, budget and payment, deposits, payroll, wallet, bond, colleagues, fees (J99-J106).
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
 * one allows, "bond" = authorizations), "invoice". Reads "old_order" (construction orders) and
 * "pay_order".
 */
class Ledger {

    /** retCode of an authorization without a paid authorization fee. */
    static final String NO_BOND = "40030";

    static void register(BackendServer s) {
        PayNear.PAY_FAMILIES.put("payStandard", "fee_item");

        // ---- ledger (J99) ----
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

        // ---- wallet (J103) ----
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

        // ---- bond (J104) ----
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

        // ---- colleagues (J105) ----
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

        // ---- fees (J106) ----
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
            return ok(r.store().create("invoice", r.params, r.user()));
        });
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
