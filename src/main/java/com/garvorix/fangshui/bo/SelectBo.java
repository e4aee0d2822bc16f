/*
 * Builds requests for file, operation-centre, partner and technician certification, blacklist,
 * quick repair and work, forum, payment and recommendation endpoints. As in ProjectBo, each static
 * method fills a new BaseParams and sends it to a fixed URL through GeekHttp. Each returns nothing
 * and reports only through the supplied OnResponseListener. Unlike ProjectBo, several methods
 * leave keys out. getForumList and getRecommendList skip a cityId of 0. addComment and
 * addRecommend skip strings that are null or empty, so the server sees those keys as absent rather
 * than blank. payOrder is the only method here that calls get instead of post.
 */
package com.garvorix.fangshui.bo;

import android.text.TextUtils;

import com.manggeek.android.geek.http.GeekHttp;
import com.garvorix.fangshui.entity.BaseParams;
import com.yanzhenjie.nohttp.rest.OnResponseListener;

/**
 * Holds no state and declares no constructor; every member is static.
 */
public class SelectBo {

    /**
     * 获取文件列表
     *
     * @param pageNum
     * @param listener
     */
    public static void getFileList(int pageNum, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // A single pageNum key; nothing else narrows the file list.
        baseParams.put("pageNum", pageNum);
        GeekHttp.getHttp().post(0, "http://api.service.example/new_file/list.htm", baseParams, listener);
    }

    /**
     * 获取操作中心列表
     *
     * @param pageNum
     * @param nickName
     * @param listener
     */
    public static void getOperationList(int pageNum, String nickName, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        baseParams.put("pageNum", pageNum);
        // nickName is put unconditionally, with no emptiness check, so null or "" is sent as
        // given.
        baseParams.put("nickName", nickName);
        GeekHttp.getHttp().post(0, "http://api.service.example/new_operation_center/list.htm", baseParams, listener);
    }

    /**
     * 合伙人认证
     *
     * @param cityId
     * @param cityName
     * @param mailbox
     * @param companyCode
     * @param companyName
     * @param companyLicence
     * @param contactNickName
     * @param contactMobileNo
     * @param listener
     */
    public static void partnerAuth(int cityId, String cityName, String mailbox, String companyCode,
                                   String companyName, String companyLicence,
                                   String contactNickName, String contactMobileNo,
                                   OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // All eight fields are always put. cityId is sent even when it is 0, unlike getForumList,
        // which drops a zero cityId.
        baseParams.put("cityId", cityId);
        baseParams.put("cityName", cityName);
        baseParams.put("mailbox", mailbox);
        baseParams.put("companyCode", companyCode);
        baseParams.put("companyName", companyName);
        baseParams.put("companyLicence", companyLicence);
        baseParams.put("contactNickName", contactNickName);
        baseParams.put("contactMobileNo", contactMobileNo);
        GeekHttp.getHttp().post(0, "http://api.service.example/new_authentication_center/save.htm", baseParams, listener);
    }

    /**
     * 查看合伙人信息
     *
     * @param listener
     */
    public static void getPartnerAuthInfo(OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // No caller keys. The partner record returned is chosen by whatever the request carries
        // apart from these arguments.
        GeekHttp.getHttp().post(0, "http://api.service.example/new_authentication_center/info.htm", baseParams, listener);
    }

    /**
     * 黑名单列表
     *
     * @param content
     * @param pageNum
     * @param listener
     */
    public static void getBlackList(String content, int pageNum, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // content and pageNum are both always sent, so an empty content still goes out as a key.
        baseParams.put("content", content);
        baseParams.put("pageNum", pageNum);
        GeekHttp.getHttp().post(0, "http://api.service.example/new_blacklist/list.htm", baseParams, listener);
    }

    /**
     * 保存黑名单
     *
     * @param nickName
     * @param mobile
     * @param type
     * @param pic
     * @param reason
     * @param listener
     */
    public static void saveBlackList(String nickName, String mobile,
                                     String type, String pic, String reason,
                                     OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // All five keys are always put. pic is a single String, passed without any check or
        // transformation.
        baseParams.put("nickName", nickName);
        baseParams.put("mobile", mobile);
        baseParams.put("type", type);
        baseParams.put("pic", pic);
        baseParams.put("reason", reason);
        GeekHttp.getHttp().post(0, "http://api.service.example/new_blacklist/save.htm", baseParams, listener);
    }

    /**
     * 合伙人专厂列表
     *
     * @param cityName
     * @param pageNum
     * @param listener
     */
    public static void getPartnerList(String cityName, int pageNum, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // Shares the new_authentication_center path with partnerAuth and getPartnerAuthInfo, but
        // hits list.htm and filters by cityName, not cityId.
        baseParams.put("cityName", cityName);
        baseParams.put("pageNum", pageNum);
        GeekHttp.getHttp().post(0, "http://api.service.example/new_authentication_center/list.htm", baseParams, listener);
    }

    /**
     * 查询用户认证信息
     *
     * @param listener
     */
    public static void getTechInfo(OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // Like getPartnerAuthInfo, sends no caller keys, but on the technician path.
        GeekHttp.getHttp().post(0, "http://api.service.example/new_technician/info.htm", baseParams, listener);
    }

    /**
     * 认证获取验证码
     *
     * @param mobile
     * @param listener
     */
    public static void getTechCode(String mobile, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        baseParams.put("mobile", mobile);
        // type is fixed to "authentication", so every code requested through this method carries
        // that tag.
        baseParams.put("type", "authentication");
        GeekHttp.getHttp().post(0, "http://api.service.example/comcon/checkcode.htm", baseParams, listener);
    }

    /**
     * 技术员认证
     *
     * @param cityId
     * @param cityName
     * @param certPic
     * @param listener
     */
    public static void techAuth(int cityId, String cityName, String certPic, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // cityId is an int and is always sent, including 0. certPic goes out unchanged as a
        // String.
        baseParams.put("cityId", cityId);
        baseParams.put("cityName", cityName);
        baseParams.put("certPic", certPic);
        GeekHttp.getHttp().post(0, "http://api.service.example/new_technician/save.htm", baseParams, listener);
    }

    /**
     * 技术员列表
     *
     * @param cityName
     * @param pageNum
     * @param listener
     */
    public static void getTechList(String cityName, int pageNum, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        baseParams.put("cityName", cityName);
        baseParams.put("pageNum", pageNum);
        // Filters by cityName as a String, like getPartnerList, not by a numeric cityId.
        GeekHttp.getHttp().post(0, "http://api.service.example/new_technician/list.htm", baseParams, listener);
    }

    /**
     * 快速报修列表
     *
     * @param cityId   城市
     * @param pageNum  页码
     * @param listener
     */
    public static void getRepairList(int cityId, int pageNum, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // cityId is always sent here, even when it is 0; only getForumList and getRecommendList
        // drop it.
        baseParams.put("cityId", cityId);
        baseParams.put("pageNum", pageNum);
        GeekHttp.getHttp().post(0, "http://api.service.example/quickRepair/quick_repair_list.htm", baseParams, listener);
    }


    /**
     * 发布报修信息
     *
     * @param provinceId
     * @param areaId
     * @param cityId
     * @param address
     * @param longitude
     * @param latitude
     * @param dayCount
     * @param picture
     * @param remark
     * @param listener
     */
    public static void addRepair(int provinceId, int areaId, int cityId, String address,
                                 String longitude, String latitude, String dayCount,
                                 String picture, String remark, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // All nine keys are always put. longitude, latitude and dayCount are Strings and are not
        // parsed. The three region IDs are ints, so 0 is sent as 0 rather than left out.
        baseParams.put("provinceId", provinceId);
        baseParams.put("areaId", areaId);
        baseParams.put("cityId", cityId);
        baseParams.put("address", address);
        baseParams.put("longitude", longitude);
        baseParams.put("latitude", latitude);
        baseParams.put("dayCount", dayCount);
        baseParams.put("picture", picture);
        baseParams.put("remark", remark);
        GeekHttp.getHttp().post(0, "http://api.service.example/quickRepair/add_repair.htm", baseParams, listener);
    }

    /**
     * 分类列表
     *
     * @param listener
     */
    public static void getTypeList(OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // No caller keys, so the server returns the full category list.
        GeekHttp.getHttp().post(0, "http://api.service.example/sysParam/list.htm", baseParams, listener);
    }

    /**
     * 支付订单
     *
     * @param orderId
     * @param payMode
     * @param payType
     * @param listener
     */
    public static void payOrder(String orderId, String payMode, String payType, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        baseParams.put("orderId", orderId);
        baseParams.put("payMode", payMode);
        baseParams.put("payType", payType);
        // Uses get rather than post, the only such call in either class. The three values still
        // travel in the same BaseParams.
        GeekHttp.getHttp().get(0, "http://api.service.example/check/pay_order.htm", baseParams, listener);
    }

    /**
     * 快速报工/找活 列表
     *
     * @param cityId
     * @param pageNum
     * @param listener
     */
    public static void getHireList(int cityId, int pageNum, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // Same shape as getRepairList (cityId always sent, then pageNum), but on the quickWork
        // path.
        baseParams.put("cityId", cityId);
        baseParams.put("pageNum", pageNum);
        GeekHttp.getHttp().post(0, "http://api.service.example/quickWork/quick_work_list.htm", baseParams, listener);
    }

    /**
     * 发布快速报工
     *
     * @param provinceId
     * @param areaId
     * @param cityId
     * @param address
     * @param longitude
     * @param latitude
     * @param dayCount
     * @param remark
     * @param listener
     */
    public static void hire(int provinceId, int areaId, int cityId, String address,
                            String longitude, String latitude, String dayCount,
                            String remark, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // Writes the same fields as addRepair except picture, and posts them to
        // quickWork/add_work.htm.
        baseParams.put("provinceId", provinceId);
        baseParams.put("areaId", areaId);
        baseParams.put("cityId", cityId);
        baseParams.put("address", address);
        baseParams.put("longitude", longitude);
        baseParams.put("latitude", latitude);
        baseParams.put("dayCount", dayCount);
        baseParams.put("remark", remark);
        GeekHttp.getHttp().post(0, "http://api.service.example/quickWork/add_work.htm", baseParams, listener);
    }

    /**
     * 论坛列表接口
     *
     * @param cityId
     * @param pageNum
     * @param listener
     */
    public static void getForumList(int cityId, int pageNum, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // A cityId of 0 leaves the key out entirely. For example, getForumList(0, 2) sends only
        // pageNum=2, while getForumList(5, 2) sends cityId=5 and pageNum=2.
        if (cityId != 0) {
            baseParams.put("cityId", cityId);
        }
        baseParams.put("pageNum", pageNum);
        GeekHttp.getHttp().post(0, "http://api.service.example/forum/forum_list.htm", baseParams, listener);
    }

    /**
     * 论坛评论添加
     *
     * @param forumId
     * @param commentId
     * @param toUserId
     * @param comment
     * @param listener
     */
    public static void addComment(String forumId, String commentId,
                                  String toUserId, String comment,
                                  OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        baseParams.put("forumId", forumId);
        // TextUtils.isEmpty is true for null and for "", so both leave the key out; a string of
        // spaces is still sent. For example, addComment("12", "", null, "hi") sends only
        // forumId=12 and comment=hi. Passing commentId "7" and toUserId "3" adds both keys.
        if (!TextUtils.isEmpty(commentId)) {
            baseParams.put("commentId", commentId);
        }
        if (!TextUtils.isEmpty(toUserId)) {
            baseParams.put("toUserId", toUserId);
        }
        baseParams.put("comment", comment);
        GeekHttp.getHttp().post(0, "http://api.service.example/forum/add_comment.htm", baseParams, listener);
    }

    /**
     * 论坛详情列表
     *
     * @param forumId
     * @param pageNum
     * @param listener
     */
    public static void getDetail(String forumId, int pageNum, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // forumId is always sent. pageNum pages through the post's details.
        baseParams.put("forumId", forumId);
        baseParams.put("pageNum", pageNum);
        GeekHttp.getHttp().post(0, "http://api.service.example/forum/forum_infos.htm", baseParams, listener);
    }

    /**
     * 发布论坛帖子
     *
     * @param provinceId
     * @param areaId
     * @param cityId
     * @param address
     * @param longitude
     * @param latitude
     * @param pic
     * @param content
     * @param listener
     */
    public static void addForum(int provinceId, int areaId, int cityId, String address,
                                String longitude, String latitude, String pic,
                                String content, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // Same location fields as addRepair and hire, with pic and content in place of dayCount
        // and remark. All are sent unconditionally.
        baseParams.put("provinceId", provinceId);
        baseParams.put("areaId", areaId);
        baseParams.put("cityId", cityId);
        baseParams.put("address", address);
        baseParams.put("longitude", longitude);
        baseParams.put("latitude", latitude);
        baseParams.put("pic", pic);
        baseParams.put("content", content);
        GeekHttp.getHttp().post(0, "http://api.service.example/forum/add_forum.htm", baseParams, listener);
    }

    /**
     * 推荐列表
     *
     * @param cityId
     * @param type
     * @param pageNum
     * @param listener
     */
    public static void getRecommendList(int cityId, String type,
                                        int pageNum, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // type and pageNum are always put. cityId follows the same zero rule as getForumList:
        // getRecommendList(0, "a", 1) sends only type and pageNum.
        baseParams.put("type", type);
        baseParams.put("pageNum", pageNum);
        if (cityId != 0) {
            baseParams.put("cityId", cityId);
        }
        GeekHttp.getHttp().post(0, "http://api.service.example/recommend/recommend_list.htm", baseParams, listener);
    }

    /**
     * 获取银行限额信息
     *
     * @param listener
     */
    public static void getRecommendBankInfo(OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // No caller keys; returns whatever bank limit data the server provides.
        GeekHttp.getHttp().post(0, "http://api.service.example/recommend/bank_limit.htm", baseParams, listener);
    }

    /**
     * 推荐
     *
     * @param longitude       经度
     * @param latitude        纬度
     * @param address         接单地址
     * @param remark          备注
     * @param contantName     联系人姓名
     * @param contantMobile   联系人电话
     * @param provinceId      省
     * @param cityId          市
     * @param areaId          区
     * @param accountType     账户类型
     * @param commissionPrice 佣金金额
     * @param alipayAccount   阿里账号
     * @param wechatAccount   微信账号
     * @param bankId          银行ID
     * @param branch          分行
     * @param bankName        银行名字
     * @param bankCard        银行卡号
     * @param realName        真实姓名
     * @param listener
     */
    public static void addRecommend(String longitude, String latitude, String address, String remark,
                                    String contantName, String contantMobile,
                                    String provinceId, String cityId, String areaId,
                                    String accountType, String commissionPrice,
                                    String alipayAccount, String wechatAccount,
                                    String bankId, String branch, String bankName,
                                    String bankCard, String realName, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // These six contact and location fields are always put, even when null or empty.
        baseParams.put("longitude", longitude);
        baseParams.put("latitude", latitude);
        baseParams.put("address", address);
        baseParams.put("remark", remark);
        baseParams.put("contantName", contantName);
        baseParams.put("contantMobile", contantMobile);
        // The region IDs are Strings here, unlike the int IDs in addRepair. Each is left out when
        // null or "", so a blank ID never reaches the server as an empty value.
        if (!TextUtils.isEmpty(provinceId)) {
            baseParams.put("provinceId", provinceId);
        }
        if (!TextUtils.isEmpty(cityId)) {
            baseParams.put("cityId", cityId);
        }
        if (!TextUtils.isEmpty(areaId)) {
            baseParams.put("areaId", areaId);
        }
        // accountType and commissionPrice are always sent, whatever account fields follow.
        baseParams.put("accountType", accountType);
        baseParams.put("commissionPrice", commissionPrice);
        // Each payout field from here down is put only if non-empty, and nothing checks them
        // against accountType. For example, if only alipayAccount is filled, the request carries
        // alipayAccount and none of the WeChat or bank keys. The caller must fill the fields that
        // match the chosen account type.
        if (!TextUtils.isEmpty(alipayAccount)) {
            baseParams.put("alipayAccount", alipayAccount);
        }
        if (!TextUtils.isEmpty(wechatAccount)) {
            baseParams.put("wechatAccount", wechatAccount);
        }
        if (!TextUtils.isEmpty(bankId)) {
            baseParams.put("bankId", bankId);
        }
        if (!TextUtils.isEmpty(branch)) {
            baseParams.put("branch", branch);
        }
        if (!TextUtils.isEmpty(bankName)) {
            baseParams.put("bankName", bankName);
        }
        if (!TextUtils.isEmpty(bankCard)) {
            baseParams.put("bankCard", bankCard);
        }
        if (!TextUtils.isEmpty(realName)) {
            baseParams.put("realName", realName);
        }
        // The request holds between eight keys, when every optional field is empty, and eighteen,
        // when all are filled.
        GeekHttp.getHttp().post(0, "http://api.service.example/recommend/add_recommend.htm", baseParams, listener);
    }

}
