// Part of the backend stand-in server (test scope): certified shops, businesses, workers, search and technicians.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.page;

/**
 * Families: "shop" (city-partner shops, PartnerEntity), "business" (ShopEntity), "mechanic"
 * (workers of the talent pool, AddPeopleEntity, userType water/other; technicians, PartnerEntity,
 * userType "technician"), "mechanic_comment" (reviews of a mechanic), and the shared "follow"
 * (tableId, type, userId). Lists answer copies with isFollow "y"/"n" for the caller.
 */
class ShopsWorkers {

    static final String TECHNICIAN = "technician";

    static void register(BackendServer s) {
        // the follow button of every list sends this whatever the row shows, and the screens flip
        // their flag after success: a second call removes the follow
        s.on("v3/follow/add_follow.htm", r -> {
            Object userId = r.user().get("id");
            List<Map<String, Object>> old = r.store().where("follow", "userId", userId,
                    "tableId", r.need("tableId"), "type", r.need("type"));
            if (!old.isEmpty()) {
                r.store().records("follow").removeAll(old);
                return ok(null);
            }
            return Crud.follow().handle(r);
        });
        s.on("v3/follow/cancel_follow.htm", Crud.unfollow());

        // shops (千城万店)
        s.on("v3/shop/save.htm", r -> {
            Map<String, Object> shop = r.store().create("shop", r.params, r.user());
            shop.put("cityName", Area.name(r.p("cityId")));
            shop.put("shopName", shop.get("companyName"));
            return ok(shop);
        });
        s.on("v3/shop/list.htm", r -> page(marked(r, "shop", Crud.filter(r, r.store().where("shop"))), r));
        s.on("v3/shop/info.htm", r -> ok(marked(r, "shop", Crud.get(r, "shop", "shopId"))));
        s.on("v3/follow/shop_list.htm", r -> page(Crud.filter(r, followed(r, "shop", "shop", "shopId")), r));
        s.on("v3/search/shop_list.htm", r -> page(marked(r, "shop",
                matching(r, "shop", "companyName", "address")), r));

        // businesses (商家入驻)
        s.on("v3/business/business_insert.htm", r -> {
            Map<String, Object> business = r.store().create("business", r.params, r.user());
            business.put("cityName", Area.name(r.p("cityId")));
            // the lists show the photos as "pictures"; the detail reads them as "picture"
            business.put("pictures", business.get("picture"));
            return ok(business);
        });
        s.on("v3/business/business_list.htm", r -> page(marked(r, "bussiness",
                Crud.filter(r, r.store().where("business"))), r));
        s.on("v3/business/business_info.htm", r -> ok(marked(r, "bussiness", Crud.get(r, "business", "businessId"))));
        s.on("v3/follow/bussiness_list.htm", r -> {
            List<Map<String, Object>> out = followed(r, "business", "bussiness", "bussinessId");
            // the followed rows read the name as companyName and the main business as remark
            for (Map<String, Object> b : out) {
                b.put("companyName", b.get("businessName"));
                b.put("remark", b.get("species"));
            }
            return page(Crud.filter(r, out), r);
        });
        s.on("v3/search/business_list.htm", r -> page(marked(r, "bussiness",
                matching(r, "business", "businessName", "species")), r));

        // workers (防水师傅 / 其他师傅) and technicians, both followed as "mechanic"
        s.on("setup/user_area_add.htm", r -> {
            Map<String, Object> user = r.user();
            Map<String, Object> worker = r.store().create("mechanic", r.params, user);
            worker.put("cityName", Area.name(r.p("cityId")));
            worker.put("userUrl", user.get("avatarUrl"));
            return ok(worker);
        });
        s.on("setup/user_area_list.htm", r -> page(marked(r, "mechanic",
                Crud.filter(r, r.store().where("mechanic", "userType", r.need("userType")))), r));
        s.on("v3/follow/mechanic_list.htm", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : followed(r, "mechanic", "mechanic", "mechanicId")) {
                if (Store.same(m.get("userType"), r.need("userType"))) {
                    // the followed rows read the intro as remark
                    m.put("remark", m.get("remker"));
                    out.add(m);
                }
            }
            return page(Crud.filter(r, out), r);
        });
        s.on("v3/new_technician/save.htm", r -> {
            Map<String, Object> tech = r.store().create("mechanic", r.params, r.user());
            tech.put("userType", TECHNICIAN);
            tech.put("cityName", Area.name(r.p("cityId")));
            tech.put("companyPic", tech.get("certPic"));
            return ok(tech);
        });
        s.on("v3/new_technician/list.htm", r -> page(marked(r, "mechanic",
                Crud.filter(r, r.store().where("mechanic", "userType", TECHNICIAN))), r));
        s.on("v3/new_technician/my_info.htm", r -> {
            List<Map<String, Object>> mine = r.store().where("mechanic", "userType", TECHNICIAN, "userId", r.user().get("id"));
            return ok(mine.isEmpty() ? null : mine.get(0));
        });
        s.on("v3/mechanicComment/add_comment.htm", r -> {
            Crud.get(r, "mechanic", "mechanicId");
            return ok(r.store().create("mechanic_comment", r.params, r.user()));
        });
        s.on("v3/mechanicComment/comment_list.htm", Crud.comments("mechanic", "mechanicId"));
    }

    /** Copies of the records with isFollow "y" where the caller follows them with this type. */
    private static List<Map<String, Object>> marked(Req r, String followType, List<Map<String, Object>> records) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rec : records) {
            out.add(marked(r, followType, rec));
        }
        return out;
    }

    private static Map<String, Object> marked(Req r, String followType, Map<String, Object> rec) {
        Map<String, Object> user = r.userOrNull();
        Map<String, Object> copy = new LinkedHashMap<>(rec);
        boolean follows = user != null && r.store().count("follow", "userId", user.get("id"),
                "tableId", rec.get("id"), "type", followType) > 0;
        copy.put("isFollow", follows ? "y" : "n");
        return copy;
    }

    /**
     * The caller's follows of this type as copies of the followed records: "id" is the follow's
     * id (the screens unfollow with it) and idField keeps the record's own id.
     */
    private static List<Map<String, Object>> followed(Req r, String family, String followType, String idField) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : r.store().where("follow", "userId", r.user().get("id"), "type", followType)) {
            Map<String, Object> rec = r.store().get(family, f.get("tableId"));
            if (rec != null) {
                Map<String, Object> copy = new LinkedHashMap<>(rec);
                copy.put(idField, rec.get("id"));
                copy.put("id", f.get("id"));
                copy.put("isFollow", "y");
                out.add(copy);
            }
        }
        return out;
    }

    /** Records of the family whose given fields contain the "name" keyword. */
    private static List<Map<String, Object>> matching(Req r, String family, String... fields) {
        String word = r.need("name").trim();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rec : r.store().where(family)) {
            for (String field : fields) {
                Object v = rec.get(field);
                if (v != null && String.valueOf(v).contains(word)) {
                    out.add(rec);
                    break;
                }
            }
        }
        return out;
    }
}
