// Part of the backend stand-in server (test scope): the shop host: goods, cart, checkout, addresses, goods orders, after-sales.
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.BackendServer.BAD_PARAM;
import static stubserver.BackendServer.NOT_FOUND;
import static stubserver.BackendServer.SHOP;
import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.page;

/**
 * Families: "mall_goods" (seeded; each has its "goodsSkus", a sku has id, name, picture, price,
 * weight in kg), "mall_goods_comment", "cart", "mall_address", "mall_order" (the goods order's own
 * fields; state unpaid → haspaid → send → hassend → finish, or cancel / applyrefund ...),
 * "mall_order_detail" (one goods line of an order: orderId, state normal | applyrefund |
 * refuserefund | refundsuccess), "mall_fare" (seeded rule: fare, and freeFrom = the goods total
 * from which delivery is free). Banners of the shop tab come from the "banner" family by position.
 */
class Mall {

    static void register(BackendServer s) {
        s.on("v3/banner/banner_adv.htm", r -> ok(r.store().where("banner", "position", r.need("position"))));

        // ---- goods ----
        s.on(SHOP + "v5/goods/goodsList.htm", r -> page(r.store().where("mall_goods"), r));
        s.on(SHOP + "v5/goods/goodsInfo.htm", r -> {
            Map<String, Object> goods = new LinkedHashMap<>(Crud.get(r, "mall_goods", "goodsId"));
            List<Map<String, Object>> comments = r.store().where("mall_goods_comment", "goodsId", goods.get("id"));
            goods.put("goodsCommentListRep", comments.isEmpty() ? null : comments.get(0));
            List<Map<String, Object>> others = new ArrayList<>();
            for (Map<String, Object> g : r.store().where("mall_goods")) {
                if (!Store.same(g.get("id"), goods.get("id"))) {
                    others.add(g);
                }
            }
            goods.put("recommendGoods", others);
            return ok(goods);
        });
        s.on(SHOP + "v5/goods/goodsCommentList.htm", r ->
                page(r.store().where("mall_goods_comment", "goodsId", r.need("goodsId")), r));

        // ---- cart ----
        s.on(SHOP + "v5/shopCart/cartList.htm", r -> ok(r.store().where("cart", "userId", r.user().get("id"))));
        s.on(SHOP + "v5/shopCart/saveCart.htm", r -> {
            Object userId = r.user().get("id");
            int num = number(r, "num");
            if (r.has("id")) {
                // a quantity change of one cart row
                Map<String, Object> row = Crud.own(r, Crud.get(r, "cart", "id"));
                row.put("num", num);
                return ok(row);
            }
            String skuId = r.need("goodsSkuId");
            List<Map<String, Object>> same = r.store().where("cart", "userId", userId, "goodsSkuId", skuId);
            if (!same.isEmpty()) {
                // the same sku again adds to its row
                Map<String, Object> row = same.get(0);
                row.put("num", ((Number) row.get("num")).intValue() + num);
                return ok(row);
            }
            Map<String, Object>[] found = sku(r, skuId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userId", userId);
            row.put("goodsId", found[0].get("id"));
            row.put("goodsSkuId", skuId);
            row.put("name", found[0].get("name"));
            row.put("skuName", found[1].get("name"));
            row.put("picture", found[1].get("picture"));
            row.put("price", money(found[1].get("price")));
            row.put("num", num);
            return ok(r.store().add("cart", row));
        });
        s.on(SHOP + "v5/shopCart/delCart.htm", r -> {
            for (Map<String, Object> row : cartRows(r, r.need("cartIds"))) {
                r.store().records("cart").remove(row);
            }
            return ok(null);
        });

        // ---- addresses and area lists ----
        s.on(SHOP + "area/provinceList.htm", r -> ok(options(Area.provinces())));
        s.on(SHOP + "area/cascadeList.htm", r -> ok(options(Area.children(r.need("provinceId")))));
        s.on(SHOP + "v5/userAddress/addressList.htm", r ->
                page(r.store().where("mall_address", "userId", r.user().get("id")), r));
        s.on(SHOP + "v5/userAddress/saveAddress.htm", r -> {
            Map<String, Object> address;
            if (r.has("id")) {
                address = Crud.own(r, Crud.get(r, "mall_address", "id"));
                r.store().update(address, r.params, "nickName", "mobileNo", "address", "provinceId", "cityId",
                        "areaId", "isDefault");
            } else {
                address = r.store().create("mall_address", r.params, r.user());
            }
            address.put("provinceName", Area.name(r.p("provinceId")));
            address.put("cityName", Area.name(r.p("cityId")));
            address.put("areaName", Area.name(r.p("areaId")));
            if ("y".equals(r.p("isDefault"))) {
                makeDefault(r, address);
            }
            return ok(address);
        });
        s.on(SHOP + "v5/userAddress/updateIsDefault.htm", r -> {
            makeDefault(r, Crud.own(r, Crud.get(r, "mall_address", "addressId")));
            return ok(null);
        });
        s.on(SHOP + "v5/userAddress/delAddress.htm", Crud.delete("mall_address", "addressId"));

        // ---- check out ----
        s.on(SHOP + "v5/goodsOrder/confirmGoodsOrder.htm", r -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            List<Map<String, Object>> lines = lines(r, r.need("type"), r.p("cartIds"), r.p("goodsSkuId"), r.p("number"));
            BigDecimal goods = goodsTotal(lines);
            BigDecimal fare = fare(r, goods);
            reply.put("weight", weight(lines).toPlainString());
            reply.put("farePrice", fare.toPlainString());
            reply.put("totalPrice", goods.add(fare).toPlainString());
            reply.put("userAddress", r.has("userAddressId")
                    ? Crud.own(r, Crud.get(r, "mall_address", "userAddressId")) : defaultAddress(r));
            return ok(reply);
        });
        s.on(SHOP + "v5/goodsOrder/directAddOrder.htm", r ->
                ok(addOrder(r, lines(r, "direct", null, r.need("goodsSkuId"), r.need("number")))));
        s.on(SHOP + "v5/goodsOrder/cartAddOrder.htm", r -> {
            String cartIds = r.need("cartIds");
            Map<String, Object> order = addOrder(r, lines(r, "cart", cartIds, null, null));
            // the rows bought leave the cart
            for (Map<String, Object> row : cartRows(r, cartIds)) {
                r.store().records("cart").remove(row);
            }
            return ok(order);
        });

        // ---- goods orders ----
        s.on(SHOP + "v5/goodsOrder/orderListCount.htm", r -> {
            Object userId = r.user().get("id");
            Map<String, Object> counts = new LinkedHashMap<>();
            counts.put("unpaidCount", r.store().count("mall_order", "userId", userId, "state", "unpaid"));
            counts.put("haspaidCount", r.store().count("mall_order", "userId", userId, "state", "haspaid"));
            counts.put("sendCount", r.store().count("mall_order", "userId", userId, "state", "send"));
            counts.put("hassendCount", r.store().count("mall_order", "userId", userId, "state", "hassend"));
            counts.put("applyrefuseCount", r.store().count("mall_order_detail", "userId", userId, "state", "applyrefund"));
            return ok(counts);
        });
        s.on(SHOP + "v5/goodsOrder/orderList.htm", r -> {
            List<Map<String, Object>> orders = r.has("state")
                    ? r.store().where("mall_order", "userId", r.user().get("id"), "state", r.p("state"))
                    : r.store().where("mall_order", "userId", r.user().get("id"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> order : Store.page(orders, r.pageNum())) {
                out.add(withDetails(r, order));
            }
            return ok(out, Store.totalPage(orders.size()));
        });
        s.on(SHOP + "v5/goodsOrder/orderInfo.htm", r -> ok(withDetails(r, myOrder(r, r.need("orderId")))));
        s.on(SHOP + "v5/goodsOrder/updateOrder.htm", r -> {
            Map<String, Object> order = myOrder(r, r.need("orderId"));
            String state = r.need("state");
            if ("cancel".equals(state)) {
                inState(order, "unpaid");
                order.put("state", "cancel");
            } else if ("delete".equals(state)) {
                inState(order, "finish", "cancel", "refundsuccess");
                r.store().records("mall_order_detail").removeAll(
                        r.store().where("mall_order_detail", "orderId", order.get("id")));
                r.store().records("mall_order").remove(order);
            } else {
                throw fail(BAD_PARAM, "不支持的操作");
            }
            return ok(null);
        });
        s.on(SHOP + "v5/goodsOrder/refuseOrder.htm", r -> {
            Map<String, Object> order = r.store().find("mall_order", "orderNo", r.need("orderNo"));
            if (order == null) {
                throw fail(NOT_FOUND, "订单不存在");
            }
            Crud.own(r, order);
            inState(order, "haspaid");
            order.put("state", "applyrefund");
            order.put("refuseReson", r.p("refuseReson"));
            for (Map<String, Object> line : r.store().where("mall_order_detail", "orderId", order.get("id"))) {
                line.put("state", "applyrefund");
            }
            return ok(null);
        });
        s.on(SHOP + "v5/goodsOrder/confirmOrder.htm", r -> {
            Map<String, Object> order = myOrder(r, r.need("orderId"));
            inState(order, "send");
            order.put("state", "hassend");
            return ok(null);
        });
        s.on(SHOP + "v5/goodsOrder/commentOrder.htm", r -> {
            List<Map<String, Object>> items = BackendServer.GSON.fromJson(r.need("data"),
                    new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
            Map<String, Object> user = r.user();
            // all lines are checked before any review is kept
            List<Map<String, Object>> comments = new ArrayList<>();
            List<Map<String, Object>> orders = new ArrayList<>();
            for (Map<String, Object> item : items) {
                Map<String, Object> line = r.store().get("mall_order_detail", item.get("orderDetailId"));
                if (line == null) {
                    throw fail(NOT_FOUND, "订单商品不存在");
                }
                Map<String, Object> order = r.store().get("mall_order", Crud.own(r, line).get("orderId"));
                inState(order, "hassend");
                Map<String, Object> comment = new LinkedHashMap<>();
                comment.put("goodsId", line.get("goodsId"));
                comment.put("orderDetailsId", line.get("id"));
                comment.put("content", item.get("content"));
                comment.put("userId", user.get("id"));
                comment.put("nickName", user.get("nickName"));
                comment.put("avatarUrl", user.get("avatarUrl"));
                // the review list shows createTime as it comes
                comment.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(Store.now())));
                comments.add(comment);
                orders.add(order);
            }
            for (Map<String, Object> comment : comments) {
                r.store().add("mall_goods_comment", comment);
            }
            for (Map<String, Object> order : orders) {
                // a reviewed order is done
                order.put("state", "finish");
            }
            return ok(null);
        });

        // ---- after-sales ----
        s.on(SHOP + "v5/goodsOrder/refuseDetail.htm", r -> {
            Map<String, Object> line = Crud.own(r, Crud.get(r, "mall_order_detail", "orderDetailsId"));
            inState(line, "normal", "refuserefund");
            line.put("state", "applyrefund");
            line.put("refuseReson", r.p("refuseReson"));
            return ok(null);
        });
        s.on(SHOP + "v5/goodsOrder/outOrderList.htm", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> line : r.store().where("mall_order_detail", "userId", r.user().get("id"))) {
                if (!"normal".equals(line.get("state"))) {
                    out.add(line);
                }
            }
            return page(out, r);
        });
    }

    // ---- orders ----

    /**
     * The goods lines of a checkout: for "direct" the one sku and number, for "cart" the caller's
     * cart rows. Each line: goodsId, goodsName, goodsSkuId, goodsSkuName, goodsPicture, skuPrice,
     * goodsNumber, weight (of one).
     */
    private static List<Map<String, Object>> lines(Req r, String type, String cartIds, String skuId, String number) {
        List<Map<String, Object>> lines = new ArrayList<>();
        if ("direct".equals(type)) {
            if (skuId == null || number == null) {
                throw fail(BAD_PARAM, "缺少参数goodsSkuId/number");
            }
            Map<String, Object>[] found = sku(r, skuId);
            lines.add(line(found[0], found[1], Integer.parseInt(number)));
        } else if ("cart".equals(type)) {
            if (cartIds == null || cartIds.isEmpty()) {
                throw fail(BAD_PARAM, "缺少参数cartIds");
            }
            for (Map<String, Object> row : cartRows(r, cartIds)) {
                Map<String, Object>[] found = sku(r, Store.text(row.get("goodsSkuId")));
                lines.add(line(found[0], found[1], ((Number) row.get("num")).intValue()));
            }
        } else {
            throw fail(BAD_PARAM, "type有误");
        }
        return lines;
    }

    private static Map<String, Object> line(Map<String, Object> goods, Map<String, Object> sku, int number) {
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("goodsId", goods.get("id"));
        line.put("goodsName", goods.get("name"));
        line.put("goodsSkuId", sku.get("id"));
        line.put("goodsSkuName", sku.get("name"));
        line.put("goodsPicture", sku.get("picture"));
        line.put("skuPrice", money(sku.get("price")));
        line.put("goodsNumber", number);
        line.put("weight", sku.get("weight"));
        return line;
    }

    private static BigDecimal goodsTotal(List<Map<String, Object>> lines) {
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, Object> line : lines) {
            total = total.add(new BigDecimal((String) line.get("skuPrice"))
                    .multiply(BigDecimal.valueOf(((Number) line.get("goodsNumber")).intValue())));
        }
        return total.setScale(2, RoundingMode.HALF_UP);
    }

    private static BigDecimal weight(List<Map<String, Object>> lines) {
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, Object> line : lines) {
            Object w = line.get("weight");
            if (w != null) {
                total = total.add(new BigDecimal(Store.text(w))
                        .multiply(BigDecimal.valueOf(((Number) line.get("goodsNumber")).intValue())));
            }
        }
        return total.stripTrailingZeros().scale() < 0 ? total.setScale(0) : total.stripTrailingZeros();
    }

    /** The fare of the seeded rule: free from its freeFrom goods total, else its fare. */
    private static BigDecimal fare(Req r, BigDecimal goods) {
        Map<String, Object> rule = r.store().records("mall_fare").get(0);
        boolean free = goods.compareTo(new BigDecimal(Store.text(rule.get("freeFrom")))) >= 0;
        return free ? new BigDecimal("0.00") : new BigDecimal(Store.text(rule.get("fare"))).setScale(2, RoundingMode.HALF_UP);
    }

    /** A new unpaid order of the lines, sent to the caller's address addressId; answers {id}. */
    private static Map<String, Object> addOrder(Req r, List<Map<String, Object>> lines) {
        Map<String, Object> user = r.user();
        Map<String, Object> address = Crud.own(r, Crud.get(r, "mall_address", "addressId"));
        BigDecimal goods = goodsTotal(lines);
        BigDecimal fare = fare(r, goods);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("userId", user.get("id"));
        order.put("state", "unpaid");
        order.put("contactName", address.get("nickName"));
        order.put("contactMobileNo", address.get("mobileNo"));
        order.put("provinceName", address.get("provinceName"));
        order.put("cityName", address.get("cityName"));
        order.put("areaName", address.get("areaName"));
        order.put("address", address.get("address"));
        order.put("remark", r.p("remark"));
        order.put("farePrice", fare.toPlainString());
        order.put("totalPrice", goods.add(fare).toPlainString());
        r.store().add("mall_order", order);
        order.put("orderNo", "GO" + Store.now() + order.get("id"));
        for (Map<String, Object> line : lines) {
            line.remove("weight");
            line.put("orderId", order.get("id"));
            line.put("userId", user.get("id"));
            line.put("state", "normal");
            r.store().add("mall_order_detail", line);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("id", order.get("id"));
        return reply;
    }

    /** {goodsOrder, goodsOrderDetails} as the order screens read an order. */
    private static Map<String, Object> withDetails(Req r, Map<String, Object> order) {
        List<Map<String, Object>> lines = r.store().where("mall_order_detail", "orderId", order.get("id"));
        java.util.Collections.reverse(lines);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("goodsOrder", order);
        out.put("goodsOrderDetails", lines);
        return out;
    }

    private static Map<String, Object> myOrder(Req r, String id) {
        Map<String, Object> order = r.store().get("mall_order", id);
        if (order == null) {
            throw fail(NOT_FOUND, "订单不存在");
        }
        return Crud.own(r, order);
    }

    /** Refuses the call unless the record is in one of the states. */
    private static void inState(Map<String, Object> rec, String... states) {
        for (String state : states) {
            if (state.equals(rec.get("state"))) {
                return;
            }
        }
        throw fail(BAD_PARAM, "当前状态不能进行该操作");
    }

    // ---- goods, cart, addresses ----

    /** {goods, sku} of a sku id, else NOT_FOUND. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object>[] sku(Req r, String skuId) {
        for (Map<String, Object> goods : r.store().records("mall_goods")) {
            for (Map<String, Object> sku : (List<Map<String, Object>>) goods.get("goodsSkus")) {
                if (Store.same(sku.get("id"), skuId)) {
                    return new Map[]{goods, sku};
                }
            }
        }
        throw fail(NOT_FOUND, "商品规格不存在");
    }

    /** The caller's cart rows of a comma list of ids. */
    private static List<Map<String, Object>> cartRows(Req r, String cartIds) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : cartIds.split(",")) {
            Map<String, Object> row = r.store().get("cart", id.trim());
            if (row == null) {
                throw fail(NOT_FOUND, "购物车商品不存在");
            }
            rows.add(Crud.own(r, row));
        }
        return rows;
    }

    private static Map<String, Object> defaultAddress(Req r) {
        List<Map<String, Object>> found = r.store().where("mall_address", "userId", r.user().get("id"), "isDefault", "y");
        return found.isEmpty() ? null : found.get(0);
    }

    /** The address becomes the caller's only default one. */
    private static void makeDefault(Req r, Map<String, Object> address) {
        for (Map<String, Object> a : r.store().where("mall_address", "userId", r.user().get("id"))) {
            a.put("isDefault", "n");
        }
        address.put("isDefault", "y");
    }

    private static int number(Req r, String name) {
        try {
            return Integer.parseInt(r.need(name));
        } catch (NumberFormatException e) {
            throw fail(BAD_PARAM, name + "有误");
        }
    }

    private static String money(Object price) {
        return new BigDecimal(Store.text(price)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static List<Map<String, Object>> options(List<Map<String, Object>> areas) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> area : areas) {
            Map<String, Object> option = new LinkedHashMap<>();
            option.put("id", Store.text(area.get("id")));
            option.put("name", area.get("name"));
            out.add(option);
        }
        return out;
    }
}
