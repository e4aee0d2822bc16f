// Part of the backend stand-in server (test scope): tenders and training videos.
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.BackendServer.NOT_FOUND;
import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.page;

/**
 * Families: "tender" (seeded, and published with add_tender), "tender_down" (who took a tender's
 * file: tenderRecordId, userId, nickName, mobile, avatarUrl), "video" (training videos). Reads
 * "postage" (the seeded fee items: publishing costs the "信息发布费") and "postage_order" (the
 * caller's paid platform fees, which open tender files to everyone but the publisher).
 */
class Tenders {

    /** retCode of a tender file check refused for want of a paid platform fee. */
    static final String NO_RIGHT = "40041";

    /** The host the file store answers on: a file key becomes host + key. */
    static final String FILE_HOST = "http://" + BackendServer.MAIN_HOST + "/";

    static void register(BackendServer s) {
        // ---- tenders ----
        s.on("v3/tender/tender_list.htm", Crud.list("tender"));
        s.on("v3/tender/tender_info.htm", Crud.show("tender", "tenderId"));
        s.on("v3/tender/add_tender.htm", r -> {
            Map<String, Object> user = r.user();
            for (String k : new String[]{"title", "companyName", "projectName", "companyTel", "cityId",
                    "projectAddress", "tenderAddress", "repairTime", "dayCount", "fileStartTime", "fileEndTime"}) {
                r.need(k);
            }
            Map<String, Object> tender = r.store().create("tender", r.params, user);
            tender.put("cityName", Area.name(r.p("cityId")));
            // numbers as numbers, as the seeded tenders have them
            for (String k : new String[]{"repairTime", "fileStartTime", "fileEndTime", "dayCount"}) {
                tender.put(k, Long.parseLong(r.p(k)));
            }
            for (String k : new String[]{"projectLongitude", "projectLatitude", "tenderLongitude", "tenderLatitude"}) {
                tender.put(k, r.has(k) ? Double.parseDouble(r.p(k)) : 0d);
            }
            Map<String, Object> fee = r.store().find("postage", "name", "信息发布费");
            if (fee != null) {
                tender.put("totalPrice", fee.get("price"));
            }
            return ok(tender);
        });
        // the file's URL for the publisher or a caller with a paid platform fee; the take is recorded
        s.on("v3/tender/checkDown.htm", r -> {
            Map<String, Object> user = r.user();
            Map<String, Object> tender = Crud.get(r, "tender", "tenderId");
            Object fileUrl = tender.get("fileUrl");
            if (Store.isEmpty(fileUrl)) {
                throw fail(NOT_FOUND, "该招标暂无标书文件");
            }
            if (!Store.same(tender.get("userId"), user.get("id"))
                    && r.store().count("postage_order", "userId", user.get("id")) == 0) {
                throw fail(NO_RIGHT, "下载标书需先缴纳平台服务费");
            }
            if (r.store().count("tender_down", "tenderRecordId", tender.get("id"), "userId", user.get("id")) == 0) {
                Map<String, Object> down = new LinkedHashMap<>();
                down.put("tenderRecordId", tender.get("id"));
                down.put("userId", user.get("id"));
                down.put("nickName", user.get("nickName"));
                down.put("mobile", user.get("mobile"));
                down.put("avatarUrl", user.get("avatarUrl"));
                r.store().add("tender_down", down);
            }
            String url = String.valueOf(fileUrl);
            return ok(url.startsWith("http") ? url : FILE_HOST + url);
        });
        s.on("v3/tender/tenderDownList.htm", r -> {
            List<Map<String, Object>> downs = r.store().where("tender_down", "tenderRecordId", r.need("tenderRecordId"));
            return page(downs, r);
        });

        // ---- training videos ----
        s.on("v3/video/video_list.htm", Crud.list("video"));
        s.on("v3/video/add_video.htm", r -> {
            Map<String, Object> user = r.user();
            r.need("cityId");
            r.need("videoUrl");
            r.need("title");
            Map<String, Object> video = r.store().create("video", r.params, user);
            video.put("cityName", Area.name(r.p("cityId")));
            return ok(video);
        });
    }
}
