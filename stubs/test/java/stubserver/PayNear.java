// Part of the backend stand-in server (test scope): payments, city and place pickers, images, the Near and Publish tabs.
package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.BackendServer.BAD_PARAM;
import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.ok;

/**
 * Families: "point" (map points of the Near tab: type order/tag/recommend, iocType
 * shop/company/person, or the type itself when the app sends none; "point_price", seeded: price a
 * day/month/year by type), the home videos ({@link MineTools#HOME_VIDEO}; "live_price", seeded:
 * price by type uncommend/commend) and "pay_order" (one per payment started through
 * check/pay_order.htm). Points and videos are made with payState "n" and are listed once "y"; the
 * payment provider's report (in tests: the test) sets it.
 */
class PayNear {

    /** Points farther than this from the asked position are not listed. */
    static final double NEAR_KM = 50;

    /**
     * payType (RepairPayActivity's extra) → the family of the record paid. A payType not here is
     * refused; a job area whose records are paid through check/pay_order.htm adds its line.
     */
    static final Map<String, String> PAY_FAMILIES = new HashMap<>();

    static {
        PAY_FAMILIES.put("payPointOrder", "point");
        PAY_FAMILIES.put("payLiveOrder", MineTools.HOME_VIDEO);
        PAY_FAMILIES.put("payWorkOrder", "work_order");
        PAY_FAMILIES.put("payRepair", "repair");
        PAY_FAMILIES.put("paySupervise", "survey");
        PAY_FAMILIES.put("payTender", "tender");
        PAY_FAMILIES.put("payRecommend", "recommend");
        PAY_FAMILIES.put("payAdBanner", "banner");
        PAY_FAMILIES.put("payBanner", "banner");
        PAY_FAMILIES.put("payRepairPub", "warranty");
        PAY_FAMILIES.put("payMallOrder", "mall_order");
        PAY_FAMILIES.put("payCarOrder", "free_car");
        PAY_FAMILIES.put("payneedWork", "hire");
        PAY_FAMILIES.put("payWorkGoods", "work_goods");
        PAY_FAMILIES.put("payGoods", "goods");
        PAY_FAMILIES.put("payWorkGoods", "work_goods");
        PAY_FAMILIES.put("payGoods", "goods");
        PAY_FAMILIES.put("paySubitem", "quote");
        PAY_FAMILIES.put("payVideoOrder", "video_order");
        PAY_FAMILIES.put("payPlanOrder", "plan_order");
    }

    static void register(BackendServer s) {
        // ---- pay: SelectBo.payOrder(orderId, payMode, payType) ----
        // The caller's record of the payType's family; answers the Alipay order string or the
        // WeChat request fields for its totalPrice. The record stays unpaid.
        s.on("check/pay_order.htm", r -> {
            Map<String, Object> user = r.user();
            if (r.has("orderCode")) {
                return Ledger.payWage(r); // OrderBo.payOrder: a wage payment
            }
            if ("underpay".equals(r.p("payMode"))) {
                return Ledger.payVoucher(r); // a bank transfer voucher (BankcardPayActivity)
            }
            String payType = r.need("payType");
            String payMode = r.need("payMode");
            String family = PAY_FAMILIES.get(payType);
            if (family == null) {
                throw fail(BAD_PARAM, "不支持的订单类型");
            }
            Map<String, Object> rec = Crud.own(r, Crud.get(r, family, "orderId"));
            String amount = Store.isEmpty(rec.get("totalPrice")) ? "0" : Store.text(rec.get("totalPrice"));
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("userId", user.get("id"));
            order.put("orderId", rec.get("id"));
            order.put("payType", payType);
            order.put("payMode", payMode);
            order.put("orderNo", "PO" + Store.now());
            order.put("totalPrice", amount);
            order.put("payState", "n");
            Object payment = MineTools.payment(payMode, String.valueOf(order.get("orderNo")), amount, payType);
            r.store().add("pay_order", order);
            return ok(payment);
        });

        // ---- Near tab ----
        // paid points within NEAR_KM of longitude/latitude, nearest first; type "recommend" → only
        // those, else every type
        s.on("point/list.htm", r -> {
            double lon = number(r, "longitude");
            double lat = number(r, "latitude");
            String type = r.has("type") ? r.p("type") : null;
            List<Map<String, Object>> out = new ArrayList<>();
            List<Double> km = new ArrayList<>();
            for (Map<String, Object> p : r.store().where("point", "payState", "y")) {
                if (type != null && !type.equals(p.get("type"))) {
                    continue;
                }
                double d = distanceKm(lat, lon, Double.parseDouble(Store.text(p.get("latitude"))),
                        Double.parseDouble(Store.text(p.get("longitude"))));
                if (d > NEAR_KM) {
                    continue;
                }
                int i = 0;
                while (i < km.size() && km.get(i) <= d) {
                    i++;
                }
                km.add(i, d);
                out.add(i, p);
            }
            return ok(out);
        });
        // a point of the caller, priced from "point_price" × dayCount, unpaid
        s.on("point/addPoint.htm", r -> {
            Map<String, Object> user = r.user();
            String type = r.need("type");
            r.need("remark");
            number(r, "longitude");
            number(r, "latitude");
            int count = MineTools.positive(r, "dayCount");
            Map<String, Object> price = r.store().find("point_price", "type", type);
            if (price == null) {
                throw fail(BAD_PARAM, "参数type有误");
            }
            Map<String, Object> rec = r.store().create("point", r.params, user);
            if (Store.isEmpty(rec.get("iocType"))) {
                rec.put("iocType", type);
            }
            rec.put("totalPrice", new BigDecimal(Store.text(price.get("price"))).multiply(BigDecimal.valueOf(count)).toPlainString());
            rec.put("payState", "n");
            return ok(rec);
        });

        // ---- Publish tab ----
        // a home video of the caller, priced from "live_price" by type, unpaid
        s.on("v5/liveOrder/addLive.htm", r -> {
            Map<String, Object> user = r.user();
            r.need("videoUrl");
            r.need("videoImg");
            r.need("cityId");
            r.need("address");
            number(r, "longitude");
            number(r, "latitude");
            Map<String, Object> price = r.store().find("live_price", "type", r.need("type"));
            if (price == null) {
                throw fail(BAD_PARAM, "参数type有误");
            }
            Map<String, Object> rec = r.store().create(MineTools.HOME_VIDEO, r.params, user);
            rec.put("totalPrice", Store.text(price.get("price")));
            rec.put("payState", "n");
            return ok(rec);
        });
    }

    /** The param as a number, else a failure. */
    static double number(Req r, String name) {
        try {
            return Double.parseDouble(r.need(name));
        } catch (NumberFormatException e) {
            throw fail(BAD_PARAM, "参数" + name + "有误");
        }
    }

    /** Great-circle distance. */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
