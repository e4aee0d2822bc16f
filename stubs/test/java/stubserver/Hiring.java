// Part of the backend stand-in server (test scope): hiring, find work, surplus stock, water hometown.
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.BackendServer.BAD_PARAM;
import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.page;

/**
 * Families: "hire" (quickWork), "work_goods" (find work), "goods" (surplus stock, followed as
 * "goods"), "free_car" (car/), "road_car" (roadAngel/, + "road_car_comment"), "question"
 * (questionnaire/, its sub-titles "question_sku", + "question_sku_comment", "question_sku_praise").
 * Posts that are paid for afterwards (hire, work_goods, goods, free_car) carry the seeded
 * "信息发布费" as totalPrice. Comments are sent as "comment" and read back as "remark".
 */
class Hiring {

    static void register(BackendServer s) {
        // ---- hiring ----
        s.on("quickWork/quick_work_list.htm", Crud.list("hire"));
        s.on("quickWork/work_info.htm", Crud.show("hire", "workId"));
        s.on("quickWork/add_work.htm", r -> {
            r.need("remark");
            return ok(paidPost(r, "hire"));
        });

        // ---- find work ----
        s.on("v3/workGoods/work_goods_list.htm", Crud.list("work_goods"));
        s.on("v3/workGoods/work_goods_info.htm", Crud.show("work_goods", "workGoodsId"));
        s.on("v3/workGoods/work_goods_add.htm", r -> {
            r.need("remark");
            return ok(paidPost(r, "work_goods"));
        });

        // ---- surplus stock; follows are ShopsWorkers' v3/follow/add_follow, cancel_follow ----
        s.on("v3/goods/goods_list.htm", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> g : Crud.filter(r, r.store().where("goods"))) {
                out.add(marked(r, g));
            }
            return page(out, r);
        });
        s.on("v3/goods/goods_info.htm", r -> ok(marked(r, Crud.get(r, "goods", "goodsId"))));
        // the followed tab cancels by the row's id and opens the detail by its goodsId
        s.on("v3/follow/goods_list.htm", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> f : r.store().where("follow", "userId", r.user().get("id"), "type", "goods")) {
                Map<String, Object> g = r.store().get("goods", f.get("tableId"));
                if (g != null) {
                    Map<String, Object> copy = new LinkedHashMap<>(g);
                    copy.put("id", f.get("id"));
                    copy.put("goodsId", g.get("id"));
                    copy.put("isFollow", "y");
                    out.add(copy);
                }
            }
            return page(Crud.filter(r, out), r);
        });
        s.on("v3/goods/add_goods.htm", r -> {
            r.need("goodsName");
            r.need("mobile");
            r.need("companyName");
            return ok(paidPost(r, "goods"));
        });
        // the older detail: pictures as a list, the publisher's avatar as userUrl
        s.on("setup/goods_info.htm", r -> {
            Map<String, Object> g = new LinkedHashMap<>(Crud.get(r, "goods", "goodsId"));
            String picture = Store.isEmpty(g.get("picture")) ? "" : String.valueOf(g.get("picture"));
            g.put("picture", picture.isEmpty() ? new ArrayList<String>() : Arrays.asList(picture.split(",")));
            g.put("userUrl", g.get("avatarUrl"));
            return ok(g);
        });

        // ---- water hometown ----
        s.on("car/carList.htm", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            String city = r.has("cityId") ? r.p("cityId") : null;
            for (Map<String, Object> car : r.store().where("free_car")) {
                // a city's cars: those leaving from, passing through or going to it
                if (city == null || Store.same(car.get("sourceCityId"), city) || Store.same(car.get("channelCityId"), city)
                        || Store.same(car.get("targetCityId"), city)) {
                    out.add(car);
                }
            }
            return page(out, r);
        });
        s.on("car/addCar.htm", r -> {
            Map<String, Object> user = r.user();
            r.need("sourceCityId");
            r.need("targetCityId");
            r.need("outTime");
            r.need("videoUrl");
            MineTools.positive(r, "dayCount");
            Map<String, Object> car = r.store().create("free_car", r.params, user);
            car.put("soruceAddress", Area.name(r.p("sourceCityId")));
            car.put("channelAddress", Area.name(r.p("channelCityId")));
            car.put("targetAddress", Area.name(r.p("targetCityId")));
            fee(r, car);
            return ok(car);
        });
        s.on("roadAngel/carList.htm", Crud.list("road_car"));
        s.on("roadAngel/addCar.htm", r -> {
            Map<String, Object> user = r.user();
            String cityId = r.need("cityId");
            r.need("videoUrl");
            r.need("remark");
            Map<String, Object> car = r.store().create("road_car", r.params, user);
            car.put("cityName", Area.name(cityId));
            return ok(car);
        });
        s.on("roadAngel/comment_list.htm", Crud.comments("road_car", "roadAngelId"));
        s.on("roadAngel/addComment.htm", comment("road_car", "roadAngelId"));

        s.on("questionnaire/questionList.htm", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> q : Crud.filter(r, r.store().where("question"))) {
                Map<String, Object> copy = new LinkedHashMap<>(q);
                List<Map<String, Object>> skus = new ArrayList<>();
                List<Map<String, Object>> own = r.store().where("question_sku", "questionId", q.get("id"));
                for (int i = own.size() - 1; i >= 0; i--) {
                    Map<String, Object> sku = new LinkedHashMap<>(own.get(i));
                    sku.put("commentNum", r.store().count("question_sku_comment", "questionnaireSkuId", sku.get("id")));
                    sku.put("praiseNum", r.store().count("question_sku_praise", "questionnaireSkuId", sku.get("id")));
                    skus.add(sku);
                }
                copy.put("questionnaireSku", skus);
                out.add(copy);
            }
            return page(out, r);
        });
        // titles: the sub-titles as JSON, [{"title": ".."}, ..]
        s.on("questionnaire/addQuestion.htm", r -> {
            Map<String, Object> user = r.user();
            String cityId = r.need("cityId");
            r.need("title");
            List<Map<String, Object>> titles;
            try {
                titles = BackendServer.GSON.fromJson(r.need("titles"), new TypeToken<List<Map<String, Object>>>() {
                }.getType());
            } catch (RuntimeException e) {
                throw fail(BAD_PARAM, "副标题格式错误");
            }
            if (titles == null || titles.size() < 2) {
                throw fail(BAD_PARAM, "最少创建2个副标题");
            }
            for (Map<String, Object> t : titles) {
                if (Store.isEmpty(t.get("title"))) {
                    throw fail(BAD_PARAM, "请输入副标题");
                }
            }
            Map<String, String> params = new LinkedHashMap<>(r.params);
            params.remove("titles");
            Map<String, Object> question = r.store().create("question", params, user);
            question.put("cityName", Area.name(cityId));
            for (Map<String, Object> t : titles) {
                Map<String, Object> sku = new LinkedHashMap<>();
                sku.put("questionId", question.get("id"));
                sku.put("title", t.get("title"));
                r.store().add("question_sku", sku);
            }
            return ok(question);
        });
        // one praise a user for each sub-title
        s.on("questionnaire/addPraise.htm", r -> {
            Object userId = r.user().get("id");
            Object skuId = Crud.get(r, "question_sku", "questionnaireSkuId").get("id");
            if (r.store().count("question_sku_praise", "questionnaireSkuId", skuId, "userId", userId) > 0) {
                throw fail(BAD_PARAM, "您已经点过赞了");
            }
            Map<String, Object> praise = new LinkedHashMap<>();
            praise.put("questionnaireSkuId", skuId);
            praise.put("userId", userId);
            return ok(r.store().add("question_sku_praise", praise));
        });
        s.on("questionnaire/comment_list.htm", Crud.comments("question_sku", "questionnaireSkuId"));
        s.on("questionnaire/addComment.htm", comment("question_sku", "questionnaireSkuId"));
    }

    /** A new post of the caller in a city, with the city's name and the publishing fee to pay. */
    private static Map<String, Object> paidPost(Req r, String family) {
        Map<String, Object> user = r.user();
        String cityId = r.need("cityId");
        MineTools.positive(r, "dayCount");
        Map<String, Object> rec = r.store().create(family, r.params, user);
        rec.put("cityName", Area.name(cityId));
        fee(r, rec);
        return rec;
    }

    private static void fee(Req r, Map<String, Object> rec) {
        Map<String, Object> fee = r.store().find("postage", "name", "信息发布费");
        if (fee != null) {
            rec.put("totalPrice", fee.get("price"));
        }
        rec.put("payState", "n");
    }

    /** The goods as the caller sees it: isFollow "y" when the caller follows it. */
    private static Map<String, Object> marked(Req r, Map<String, Object> goods) {
        Map<String, Object> me = r.userOrNull();
        Map<String, Object> copy = new LinkedHashMap<>(goods);
        copy.put("isFollow", me != null && r.store().count("follow", "userId", me.get("id"), "type", "goods",
                "tableId", goods.get("id")) > 0 ? "y" : "n");
        return copy;
    }

    /** A comment by the caller on the record parentParam names; its text is sent as "comment". */
    private static BackendServer.Handler comment(String family, String parentParam) {
        return r -> {
            Map<String, Object> user = r.user();
            Crud.get(r, family, parentParam);
            String text = r.need("comment");
            Map<String, Object> c = r.store().create(family + "_comment", r.params, user);
            c.put("remark", text);
            return ok(c);
        };
    }
}
