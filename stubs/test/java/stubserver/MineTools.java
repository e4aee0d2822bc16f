// Part of the backend stand-in server (test scope): invite, referrals, fees, cost info, ads, finance, my videos, contact us.
package stubserver;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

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
 * Families: "recommend" (referrals), "postage" (seeded fee items) and "postage_order" (fee
 * payments), "cost" (cost info), "banner" (ads and banners bought here, type "advertisement" or
 * "banner"; "ad_price", seeded: price a day), "financeco" (finance company listings),
 * "sys_config" (seeded: contact data and app settings). Reads "bank" (the user's saved cards),
 * "repair" (quick repairs) and the home videos. Referrals, ads and fee orders are made with
 * payState "n"; the payment provider's report (in tests: the test) sets "y".
 */
class MineTools {

    /** The family of the home videos (v5/liveOrder/addLive). */
    static final String HOME_VIDEO = "homevideo";

    static void register(BackendServer s) {
        // ---- referrals ----
        s.on("recommend/recommend_list.htm", r -> {
            // type "one": the caller's own referrals, else everyone's paid ones
            Object userId = "one".equals(r.p("type")) ? r.user().get("id") : null;
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> rec : r.store().where("recommend")) {
                if ((userId == null ? "y".equals(rec.get("payState")) : Store.same(rec.get("userId"), userId))
                        && inCity(r, rec)) {
                    out.add(rec);
                }
            }
            return page(out, r);
        });
        s.on("recommend/recommend_info.htm", Crud.show("recommend", "recommendId"));
        // the caller's saved bank card (the newest one), 20003 when there is none
        s.on("recommend/bank_limit.htm", r -> {
            List<Map<String, Object>> cards = r.store().where("bank", "userId", r.user().get("id"));
            if (cards.isEmpty()) {
                throw fail(NOT_FOUND, "暂无银行卡信息");
            }
            return ok(cards.get(0));
        });
        s.on("recommend/add_recommend.htm", r -> {
            Map<String, Object> user = r.user();
            r.need("contantName");
            r.need("contantMobile");
            String accountType = r.need("accountType");
            if (positive(r, "commissionPrice") > 20) {
                throw fail(BAD_PARAM, "佣金为1-20元");
            }
            Map<String, Object> card = null;
            if ("bank".equals(accountType) && r.has("bankId")) {
                // a saved card: its fields go on the referral
                card = r.store().get("bank", r.p("bankId"));
                if (card == null || !Store.same(card.get("userId"), user.get("id"))) {
                    throw fail(NOT_FOUND, "银行卡不存在");
                }
            }
            Map<String, Object> rec = r.store().create("recommend", r.params, user);
            rec.put("cityName", Area.name(r.p("cityId")));
            rec.put("recordNo", "TJ" + Store.now() + rec.get("id"));
            rec.put("payState", "n");
            if (card != null) {
                rec.put("bankName", card.get("bankName"));
                rec.put("bankCard", card.get("bankCard"));
                rec.put("branch", card.get("branch"));
                rec.put("realName", card.get("nickName"));
            }
            return ok(rec);
        });

        // ---- platform fees ----
        s.on("v3/postage/postage_list.htm", r -> ok(new ArrayList<>(r.store().records("postage"))));
        // an order for the chosen fee items (ids and counts, or the amount of an item without a
        // price); answers the payment for Alipay or WeChat. The order stays unpaid (payState "n")
        // until the payment provider reports it paid.
        s.on("v3/postage/pay_order.htm", r -> {
            Map<String, Object> user = r.user();
            String[] ids = r.need("postageIds").split(",");
            String[] nums = r.need("nums").split(",");
            String payMode = r.need("payMode");
            if (ids.length != nums.length) {
                throw fail(BAD_PARAM, "缴费项目与数量不符");
            }
            List<Map<String, Object>> items = new ArrayList<>();
            BigDecimal total = BigDecimal.ZERO;
            for (int i = 0; i < ids.length; i++) {
                Map<String, Object> postage = r.store().get("postage", ids[i]);
                if (postage == null) {
                    throw fail(NOT_FOUND, "缴费项目不存在");
                }
                BigDecimal num;
                try {
                    num = new BigDecimal(nums[i]);
                } catch (NumberFormatException e) {
                    throw fail(BAD_PARAM, "数量或金额有误");
                }
                if (num.signum() <= 0) {
                    throw fail(BAD_PARAM, "数量或金额有误");
                }
                String price = Store.isEmpty(postage.get("price")) ? "" : Store.text(postage.get("price"));
                total = total.add(price.isEmpty() ? num : new BigDecimal(price).multiply(num));
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", postage.get("id"));
                item.put("name", postage.get("name"));
                item.put("price", price);
                item.put("num", nums[i]);
                items.add(item);
            }
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("userId", user.get("id"));
            order.put("orderNo", "PF" + Store.now());
            order.put("payMode", payMode);
            order.put("totalPrice", total.toPlainString());
            order.put("payEvent", items);
            order.put("payState", "n");
            r.store().add("postage_order", order);
            return ok(payment(payMode, String.valueOf(order.get("orderNo")), total.toPlainString(), "平台资费"));
        });
        // the caller's paid fee orders
        s.on("v3/postage/postage_order_list.htm", r ->
                page(r.store().where("postage_order", "userId", r.user().get("id"), "payState", "y"), r));

        // ---- cost info ----
        s.on("v3/cost/cost_list.htm", Crud.list("cost"));
        s.on("v3/cost/cost_info.htm", Crud.show("cost", "costId"));
        s.on("v3/cost/add_cost.htm", r -> {
            Map<String, Object> user = r.user();
            String cityId = r.need("cityId");
            r.need("companyName");
            int months = positive(r, "monthCount");
            List<Map<String, Object>> details;
            try {
                details = BackendServer.GSON.fromJson(r.need("costOrderDetails"),
                        new TypeToken<List<Map<String, Object>>>() {
                        }.getType());
            } catch (JsonParseException e) {
                throw fail(BAD_PARAM, "参数costOrderDetails有误");
            }
            if (details == null || details.isEmpty()) {
                throw fail(BAD_PARAM, "请最少输入一条服务项目");
            }
            Map<String, Object> cost = r.store().create("cost", r.params, user);
            cost.put("monthCount", months);
            cost.put("costOrderDetails", details);
            cost.put("cityName", Area.name(cityId));
            return ok(cost);
        });

        // ---- ads and banners: listed once paid ----
        s.on("v3/banner/banner_list.htm", r -> page(Crud.filter(r, r.store().where("banner", "payState", "y")), r));
        s.on("v3/banner/add_banner.htm", r -> {
            Map<String, Object> user = r.user();
            String type = r.need("type");
            String cityId = r.need("cityId");
            int days = positive(r, "dayNum");
            Map<String, Object> price = r.store().find("ad_price", "type", type);
            if (price == null) {
                throw fail(BAD_PARAM, "广告类型有误");
            }
            Map<String, Object> banner = r.store().create("banner", r.params, user);
            banner.remove("dayNum");
            banner.put("dayCount", days);
            banner.put("cityName", Area.name(cityId));
            banner.put("totalPrice", new BigDecimal(Store.text(price.get("dayPrice"))).multiply(BigDecimal.valueOf(days)).toPlainString());
            banner.put("payState", "n");
            return ok(banner);
        });

        // ---- finance companies ----
        s.on("v3/finance/finance_list.htm", Crud.list("financeco"));
        s.on("v3/finance/finance_info.htm", Crud.show("financeco", "financeId"));
        s.on("v3/finance/add_finance.htm", r -> {
            Map<String, Object> user = r.user();
            for (String k : new String[]{"cityId", "companyName", "bankNumber", "bankName", "payNumber", "companyTel", "address"}) {
                r.need(k);
            }
            Map<String, Object> finance = r.store().create("financeco", r.params, user);
            finance.put("cityName", Area.name(r.p("cityId")));
            return ok(finance);
        });
        // the old quick-repair list (FinanceListActivity's load-more asks it)
        s.on("quickRepair/quick_repair_list.htm", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> rec : r.store().where("repair")) {
                if (inCity(r, rec)) {
                    out.add(rec);
                }
            }
            return page(out, r);
        });

        // ---- my videos ----
        s.on("v5/liveOrder/myList.htm", r -> page(r.store().where(HOME_VIDEO, "userId", r.user().get("id")), r));
        s.on("v5/liveOrder/delVideo.htm", Crud.delete(HOME_VIDEO, "id"));

        // ---- contact us, settings ----
        s.on("sysConfig/list.htm", r -> ok(new ArrayList<>(r.store().records("sys_config"))));
    }

    /**
     * What the app hands to the payment SDK: Alipay's order string, or WeChat's pay request
     * fields (as an object).
     */
    static Object payment(String payMode, String orderNo, String amount, String subject) {
        if ("alipay".equals(payMode)) {
            return "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + orderNo
                    + "&total_amount=" + amount + "&subject=" + subject + "&sign=" + Integer.toHexString((orderNo + amount).hashCode());
        }
        if ("wechat".equals(payMode)) {
            Map<String, Object> req = new LinkedHashMap<>();
            req.put("appid", "wx0000000000000000");
            req.put("partnerid", "1900000000");
            req.put("prepayid", "wx" + orderNo);
            req.put("package", "Sign=WXPay");
            req.put("noncestr", Integer.toHexString(orderNo.hashCode()));
            req.put("timestamp", String.valueOf(Store.now() / 1000));
            req.put("sign", Integer.toHexString((orderNo + amount).hashCode()));
            return req;
        }
        throw fail(BAD_PARAM, "不支持的支付方式");
    }

    /** The param as a whole number of at least 1, else a failure. */
    static int positive(Req r, String name) {
        try {
            int n = Integer.parseInt(r.need(name));
            if (n >= 1) {
                return n;
            }
        } catch (NumberFormatException e) {
            // answered below
        }
        throw fail(BAD_PARAM, "参数" + name + "有误");
    }

    /** True when the request names no city (absent or 0) or the record is in that city. */
    static boolean inCity(Req r, Map<String, Object> rec) {
        return !r.has("cityId") || "0".equals(r.p("cityId")) || Store.same(rec.get("cityId"), r.p("cityId"));
    }
}
