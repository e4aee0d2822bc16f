/*
 * Builds and sends the app's server requests: login and registration, profile, friends, messages,
 * merchants and insurers, funds, invoices, bank cards, orders, job posts and map points. Each is a
 * static method that fills a key-value parameter set and passes it, with a fixed URL and the
 * caller's listener, to the shared GeekHttp client. Every method returns void, so a caller gets
 * results only through the OnResponseListener it supplies. Most requests are POSTs built on
 * BaseParams. gainVersion is a GET with no parameters, and register, login and thirdBing build
 * plain HttpParams instead. Inputs are forwarded unchecked, except for a few keys that are dropped
 * when empty or zero.
 */
package com.garvorix.fangshui.bo;

import android.text.TextUtils;

import com.manggeek.android.geek.http.GeekHttp;
import com.manggeek.android.geek.http.HttpParams;
import com.garvorix.fangshui.entity.BaseParams;
import com.yanzhenjie.nohttp.rest.OnResponseListener;

/**
 * Has no fields, only static methods, so nothing is kept on the client from one request to the
 * next. Each call stands alone, and any sequencing between requests is up to the callers and their
 * listeners.
 */
public class UserBo {

    // 检查版本更新
    public static void gainVersion(OnResponseListener responseListener) {
        // Uses GET instead of POST and passes no parameter object at all, only the URL and the
        // listener. No mobile, device or user values go out with this request, unlike every other
        // method here.
        GeekHttp.getHttp().get(
                0,
                "http://api.service.example/android.json",
                responseListener);
    }

    //获取验证码
    public static void gainCode(String mobile, String type, String name,OnResponseListener responseListener) {
        // Sends mobile, type and name exactly as given. Nothing here checks for null or empty
        // strings or for the format of the number, so any validation must be done before calling.
        BaseParams params = new BaseParams();
        params.put("mobile", mobile);
        params.put("type", type);
        params.put("name", name);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/comcon/checkcode.htm",
                params,
                responseListener);
    }
    /**
     * Builds a plain HttpParams rather than the BaseParams most methods in this class use. login
     * and thirdBing do the same. Only mobile and mobileCode are added, and no device fields are
     * sent, unlike login.
     */
    public static void register(String mobile, String mobileCode,OnResponseListener responseListener) {
        HttpParams params = new HttpParams();
        params.put("mobile", mobile);
        params.put("mobileCode", mobileCode);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/user/register_user.htm",
                params,
                responseListener);
    }

    //登录
    public static void login(String deviceNo, String mobile, String mobileCode, OnResponseListener responseListener) {
        // Like register, this builds HttpParams rather than BaseParams.
        HttpParams params = new HttpParams();
        // TextUtils.isEmpty is true for both null and a zero-length string, so deviceNo is sent
        // only when it has at least one character. For example, deviceNo "" gives a request with
        // just deviceType, type, mobile and mobileCode, four keys, while "abc" adds a fifth.
        if(!TextUtils.isEmpty(deviceNo)){
            params.put("deviceNo", deviceNo);
        }
        // These two lines send the same literal "android" under two separate keys, deviceType and
        // type. Both are set whatever the caller passes, so callers cannot override them.
        params.put("deviceType","android");
        params.put("type","android");
        params.put("mobile", mobile);
        params.put("mobileCode", mobileCode);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/user/user_login.htm",
                params,
                responseListener);
    }
    //第三方登陆绑定
    public static void thirdBing(String deviceNo, String type,String nickName,String avatarUrl,String uId,OnResponseListener responseListener) {
        // Like login, this uses HttpParams and skips deviceNo when it is null or empty.
        HttpParams params = new HttpParams();
        if(!TextUtils.isEmpty(deviceNo)){
            params.put("deviceNo", deviceNo);
        }
        // Here type comes from the caller, unlike login and thirdBind, which fix type to
        // "android". deviceType is still always "android".
        params.put("type", type);
        params.put("deviceType","android");
        params.put("nickName", nickName);
        params.put("avatarUrl", avatarUrl);
        // The uId key is written exactly as the server expects it. thirdBind sends the same key to
        // the companion bing_mobile endpoint.
        params.put("uId", uId);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/third/bing.htm",
                params,
                responseListener);
    }
    /**
     * Pairs a uId with a mobile number and its code, and posts them to the bing_mobile endpoint.
     * thirdBing posts that uId with a nickname and avatar instead. This one builds BaseParams, and
     * it fixes both deviceType and type to "android", as login does.
     */
    public static void thirdBind(String deviceNo,String uId,String mobile,String mobileCode,OnResponseListener responseListener) {
        BaseParams params = new BaseParams();
        params.put("uId", uId);
        params.put("mobile", mobile);
        params.put("mobileCode",mobileCode);
        params.put("deviceType", "android");
        params.put("type","android");
        // deviceNo is added after the fixed fields but follows the same rule as in login: it is
        // left out when it is null or zero-length.
        if(!TextUtils.isEmpty(deviceNo)){
            params.put("deviceNo", deviceNo);
        }
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/third/bing_mobile.htm",
                params,
                responseListener);
    }
    //完善登录信息
    public static void CompleteInfo(String nickName,String cardSideUrl,String  cardRightUrl,String cardCode, OnResponseListener responseListener){
        // Sends all four profile fields each time, including the two card image URLs. A value the
        // user leaves unchanged must still be passed in, or the request carries whatever the
        // caller supplies for it.
        BaseParams params = new BaseParams();
        params.put("nickName", nickName);
        params.put("cardSideUrl",cardSideUrl);
        params.put("cardRightUrl",cardRightUrl);
        params.put("cardCode", cardCode);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/user/perfect_user.htm",
                params,
                responseListener);
    }
    //我的页面信息
    public static void userInfo( OnResponseListener responseListener){
        // The request carries no keys set here. The BaseParams object is still created because
        // post takes a parameter object alongside the URL and listener.
        BaseParams params = new BaseParams();
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/user/detailed_user.htm",
                params,
                responseListener);
    }
    //banner
    public static void myBanner( OnResponseListener responseListener){
        // Like userInfo, this adds no keys of its own. homeBanner targets a different endpoint for
        // the home screen.
        BaseParams params = new BaseParams();
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/v5/myBanner/bannerList.htm",
                params,
                responseListener);
    }
    //编辑个人信息
    public static void updateInfo(String avatarUrl,String nickName,String sex,String cardSideUrl,
                                  String  cardRightUrl,String cardCode, OnResponseListener responseListener){
        // Forwards all six fields on every edit, in this order, with no filtering. Callers that
        // change only the avatar still have to supply the other five values.
        BaseParams params = new BaseParams();
        params.put("avatarUrl", avatarUrl);
        params.put("nickName",nickName);
        params.put("sex",sex);
        params.put("cardSideUrl",cardSideUrl);
        params.put("cardRightUrl",cardRightUrl);
        params.put("cardCode", cardCode);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/user/user_update.htm",
                params,
                responseListener);
    }
    //意见反馈
    public static void feedBack(String content, OnResponseListener responseListener){
        // The feedback text goes through unchanged; there is no length or empty check on the
        // client.
        BaseParams params = new BaseParams();
        params.put("content", content);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/user/add_feedback.htm",
                params,
                responseListener);

    }
    //添加商户
    public static void insertShop(String isCover,String businessName,String provinceName,String areaName,
                                  String cityName,String longitude,String latitude,String address,String nickName,
                                  String mobile, OnResponseListener responseListener){
        // Java picks this overload by its eleven arguments. It posts to the same business_insert
        // URL as the twelve-argument insertShop further down, which sends numeric province, area
        // and city ids plus species and pic. This one sends isCover and the region names as text.
        BaseParams params = new BaseParams();
        params.put("isCover", isCover);
        params.put("businessName", businessName);
        params.put("provinceName", provinceName);
        params.put("areaName", areaName);
        params.put("cityName", cityName);
        // Coordinates stay strings and are forwarded as given. No numeric parsing or range check
        // happens here, so a malformed value reaches the server unchanged.
        params.put("longitude", longitude);
        params.put("latitude",latitude);
        params.put("address", address);
        params.put("nickName", nickName);
        params.put("mobile",mobile);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/business/business_insert.htm",
                params,
                responseListener);
    }
    /**
     * Mirrors the first insertShop, with insuranceName in place of businessName. Both
     * insertInsurance and the ten-argument insuranceInsert post to insurance_insert; only this one
     * sends isCover and region names instead of ids.
     */
    public static void insertInsurance(String isCover,String insuranceName,String provinceName,String areaName,
                                  String cityName,String longitude,String latitude,String address,String nickName,
                                  String mobile, OnResponseListener responseListener){
        BaseParams params = new BaseParams();
        params.put("isCover", isCover);
        params.put("insuranceName", insuranceName);
        params.put("provinceName", provinceName);
        params.put("areaName", areaName);
        params.put("cityName", cityName);
        params.put("longitude", longitude);
        params.put("latitude",latitude);
        params.put("address", address);
        params.put("nickName", nickName);
        params.put("mobile",mobile);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/business/insurance_insert.htm",
                params,
                responseListener);
    }
    //好友列表
    public static void friendList( OnResponseListener responseListener){
        // Posts with no keys of its own.
        BaseParams params = new BaseParams();
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/user/friend_list.htm",
                params,
                responseListener);
    }
    //好友查找
    public static void friendSearch(String mobile, OnResponseListener responseListener){
        BaseParams params = new BaseParams();
        // Sends the same single mobile key as friendAdd. Only the endpoint decides whether the
        // number is looked up or added.
        params.put("mobile", mobile);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/user/friend_select.htm",
                params,
                responseListener);
    }
    //好友添加
    public static void friendAdd(String mobile, OnResponseListener responseListener){
        BaseParams params = new BaseParams();
        params.put("mobile", mobile);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/user/friend_insert.htm",
                params,
                responseListener);
    }
    //评价列表
    public static void evaList(int pageNum,OnResponseListener responseListener){
        BaseParams params = new BaseParams();
        // pageNum goes through as given. There is no lower bound here, so 0 or a negative page
        // reaches the server.
        params.put("pageNum", pageNum);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/user/eval_list.htm",
                params,
                responseListener);
    }
    //评价删除
    public static void evaDelete(String evalId, OnResponseListener responseListener){
        BaseParams params = new BaseParams();
        // evalId is a String here, while other ids in this class, such as messageId and bankId,
        // are passed as int.
        params.put("evalId", evalId);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/user/eval_delect.htm",
                params,
                responseListener);
    }
    //首页
    public static void home(int cityId, OnResponseListener responseListener){
        // One of two home overloads that share the home_list URL. This one sends only cityId.
        BaseParams params = new BaseParams();
        params.put("cityId",cityId);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/home/home_list.htm",
                params,
                responseListener);
    }
    //首页
    public static void home(int cityId, String mohuName, OnResponseListener responseListener){
        BaseParams params = new BaseParams();
        params.put("cityId",cityId);
        // The only difference from the one-argument home is this extra mohuName key. Java picks
        // this overload when a String follows cityId.
        params.put("mohuName",mohuName);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/home/home_list.htm",
                params,
                responseListener);
    }
    //消息列表
    public static void messageList(String type, int pageNum, String state, OnResponseListener responseListener){
        BaseParams params = new BaseParams();
        // All three keys are always sent, even when type or state is null or empty.
        params.put("type",type);
        params.put("pageNum",pageNum);
        params.put("state",state);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/user/message_list.htm",
                params,
                responseListener);

    }
    //消息详情
    public static void messageInfo(int messageId, String state, OnResponseListener responseListener){
        BaseParams params = new BaseParams();
        // Uses the same messageId key that deleteMessage sends to message_update, with state added
        // here.
        params.put("messageId",messageId);
        params.put("state",state);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/user/message_info.htm",
                params,
                responseListener);
    }
    //计费标准
    public static void payRule(OnResponseListener responseListener){
        // Posts no keys of its own; the billing rules come back in the listener's response.
        BaseParams params = new BaseParams();
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/setup/standard_list.htm",
                params,
                responseListener);
    }
    //资金统计
    public static void fundList(int pageNum,OnResponseListener responseListener){
        // The only input is the page number. It goes to the standard_fund_list endpoint, not to
        // fund_account_list.
        BaseParams params=new BaseParams();
        params.put("pageNum",pageNum);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/setup/standard_fund_list.htm",
                params,
                responseListener);

    }
    //申请发票
    public static void insertInvoice(String type,String choice,String invoiceRise,String invoiceNumber,String content,
                            String invoicePrice ,String remarks,String nickName,String mobile,String mailbox,String region,
                                     String address,OnResponseListener responseListener){
        // Forwards all twelve invoice fields as strings, including invoicePrice. No number
        // formatting or rounding happens on the client, so the price is sent exactly as typed.
        BaseParams params=new BaseParams();
        params.put("type",type);
        params.put("choice",choice);
        params.put("invoiceRise",invoiceRise);
        params.put("invoiceNumber",invoiceNumber);
        params.put("content",content);
        params.put("invoicePrice",invoicePrice);
        params.put("remarks",remarks);
        params.put("nickName",nickName);
        params.put("mobile",mobile);
        params.put("mailbox",mailbox);
        params.put("region",region);
        params.put("address",address);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/setup/insert_invoice.htm",
                params,
                responseListener);

    }
    //插入入驻申请
    public static void insertAuth(String orderId,String mobile,OnResponseListener responseListener){
        // Both orderId and mobile are passed as strings without checks.
        BaseParams params=new BaseParams();
        params.put("orderId",orderId);
        params.put("mobile",mobile);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/setup/insert_auth.htm",
                params,
                responseListener);
    }
    //入驻状态
    public static void  listAuth(OnResponseListener responseListener){
        // Posts no keys of its own.
        BaseParams params=new BaseParams();
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/setup/list_auth.htm",
                params,
                responseListener);

    }
    //恢复入驻
    public static void updateAuth(int authId,OnResponseListener responseListener){
        // authId is an int, so it can never be null here.
        BaseParams params=new BaseParams();
        params.put("authId",authId);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/setup/update_auth.htm",
                params,
                responseListener);

    }
    //资金账户
    public static void fundAccount(OnResponseListener responseListener){
        // Posts no keys of its own.
        BaseParams params=new BaseParams();
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/setup/fund_account.htm",
                params,
                responseListener);

    }
    //资金流水
    public static void fundAccountList(OnResponseListener responseListener){
        // Shares the fund_account_list URL with userPayRecrd, which adds pageNum. This one sends
        // no page at all.
        BaseParams params=new BaseParams();
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/setup/fund_account_list.htm",
                params,
                responseListener);

    }
    //提现申请
    public static void withdraw(Double amount,String payType,String alipayName,Integer bankId, OnResponseListener responseListener){
        // Posts to the same withdrawals_insert URL as withdrawlsInsert. Here amount and bankId are
        // boxed Double and Integer, and payType and alipayName are sent as well; withdrawlsInsert
        // sends only an int bankId and a String amount.
        BaseParams params=new BaseParams();
        params.put("amount",amount);
        params.put("payType",payType);
        params.put("alipayName",alipayName);
        params.put("bankId",bankId);

        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/setup/withdrawals_insert.htm",
                params,
                responseListener);

    }
    // 银行卡列表
    public static void bankList(OnResponseListener responseListener){
        // Posts no keys of its own.
        BaseParams params=new BaseParams();


        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/setup/bank_list.htm",
                params,
                responseListener);

    }
    //插入银行卡信息
    public static void insertBank(String branch,String bankName,String bankCard,String nickName,OnResponseListener responseListener){
        // The card number is kept as a String, so leading zeros and long digit runs pass through
        // unchanged.
        BaseParams params=new BaseParams();
        params.put("branch",branch);
        params.put("bankName",bankName);
        params.put("bankCard",bankCard);
        params.put("nickName",nickName);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/setup/insert_bank.htm",
                params,
                responseListener);

    }
    //删除银行卡
    public static void bankDelete(int bankId,OnResponseListener responseListener){
        BaseParams params=new BaseParams();
        // bankId is an int here, while guarMoney takes its bankId as a String.
        params.put("bankId",bankId);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/setup/bank_delete.htm",
                params,
                responseListener);
    }
    //消耗流水
    public static void decreaseList(OnResponseListener responseListener){
        // Posts no keys of its own.
        BaseParams params=new BaseParams();
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/setup/decrease_list.htm",
                params,
                responseListener);
    }
    //红包列表
    public static void red(OnResponseListener responseListener){
        // Posts no keys of its own.
        BaseParams params=new BaseParams();
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/user/red.htm",
                params,
                responseListener);
    }
    // 删除消息
    public static void deleteMessage( int messageId, OnResponseListener responseListener){
        BaseParams params = new BaseParams();
        // Deletion goes through the message_update endpoint, using the same messageId key as
        // messageInfo.
        params.put("messageId", messageId);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/user/message_update.htm",
                params,
                responseListener);
    }
    // 首页轮播图
    public static void homeBanner(OnResponseListener responseListener){
        // Posts no keys of its own, to home/banner. myBanner uses a separate URL.
        BaseParams params = new BaseParams();
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/home/banner.htm",
                params,
                responseListener);
    }
    // 我的-orderinfo
    public static void orderInfoUserNew(int orderDetId,  OnResponseListener responseListener){
        BaseParams params = new BaseParams();
        // The key is orderDetId, while jobDeleteOrder sends a differently spelled orderDetilId.
        // Each key must stay as written for its endpoint.
        params.put("orderDetId", orderDetId);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/order/order_info_user.htm",
                params,
                responseListener);
    }
    // 平台推荐人
    public static void adminRecoUser(int provinceId,int crtyId, OnResponseListener responseListener){
        BaseParams params = new BaseParams();
        params.put("provinceId", provinceId);
        // The key crtyId is spelled as written. Renaming it to match the parameter would change
        // what the server receives.
        params.put("crtyId",crtyId);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/order/admin_reco_user.htm",
                params,
                responseListener);
    }
    //参股佣金
    public static void userStandardList(OnResponseListener responseListener){
        BaseParams params = new BaseParams();

        // Posts no keys of its own.
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/standard/standard_list.htm",
                params,
                responseListener);
    }
    //分润余额
    public static void userStandardOrderList(int pageNum,OnResponseListener responseListener){
        BaseParams params = new BaseParams();
        // Paged like evaList: pageNum is forwarded without a range check.
        params.put("pageNum",pageNum);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/standard/standard_order_list.htm",
                params,
                responseListener);

    }
    //按手机号查询
    public static void muhuMobile(String muhuMobile,OnResponseListener responseListener){
        BaseParams params = new BaseParams();
        // The parameter and the key share the name muhuMobile, and the value goes through
        // unchanged.
        params.put("muhuMobile",muhuMobile);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/user/muhu_mobile.htm",
                params,
                responseListener);
    }
    //添加授权
    public static void  addGrant(String grantId,String orderId,OnResponseListener responseListener){
        BaseParams params = new BaseParams();
        // Both grantId and orderId are passed as strings.
        params.put("grantId",grantId);
        params.put("orderId",orderId);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/user/add_grant.htm",
                params,
                responseListener);
    }
    //接单记录
    public static void userGranList(OnResponseListener responseListener){
        // Posts no keys of its own.
        BaseParams params = new BaseParams();
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/user/grant_list.htm",
                params,
                responseListener);
    }
    //提现
    public static void withdrawlsInsert(int bankId,String amount,OnResponseListener responseListener){
        BaseParams params = new BaseParams();
        // bankId is a primitive int, so it cannot be null. amount is a String sent verbatim; for
        // example, "100.50" reaches the server with both decimals exactly as typed.
        params.put("bankId",bankId);
        params.put("amount",amount);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/setup/withdrawals_insert.htm",
                params,
                responseListener);
    }
    //评价
    public static void addEval(String userId, int orderId, String remarks, String evalNumber, OnResponseListener responseListener){
        BaseParams params = new BaseParams();
        // Mixes types: userId and evalNumber are strings, while orderId is an int.
        // userOrderEvaluation takes orderId as a String instead.
        params.put("userId", userId);
        params.put("orderId", orderId);
        params.put("remarks", remarks);
        params.put("evalNumber", evalNumber);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/order/add_eval.htm",
                params,
                responseListener);
    }
    //订单简介
    public static void userOrderEvaluation(String orderId,OnResponseListener responseListener){
        BaseParams params = new BaseParams();
        // Sends only orderId, to the order_user_list endpoint.
        params.put("orderId",orderId);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/order/order_user_list.htm",
                params,
                responseListener);

    }
    //支付记录
    public static void userPayRecrd(int pageNum, OnResponseListener responseListener){
        BaseParams params = new BaseParams();
        // Same URL as fundAccountList, plus a page number.
        params.put("pageNum",pageNum);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/setup/fund_account_list.htm",
                params,
                responseListener);
    }
    //添加商户
    public static void insertShop(String businessName, String nickName, String mobile, int provinceId, int areaId,
                                  int cityId, String address, String species, String longitude, String latitude,
                                  String pic, OnResponseListener responseListener){
        // The twelve-argument insertShop. It sends numeric province, area and city ids along with
        // species and pic, to the same business_insert URL as the eleven-argument version.
        BaseParams params = new BaseParams();
        params.put("businessName", businessName);
        params.put("nickName",nickName);
        params.put("mobile",mobile);
        params.put("provinceId",provinceId);
        params.put("areaId",areaId);
        params.put("cityId",cityId);
        params.put("address",address);
        params.put("species",species);
        params.put("longitude",longitude);
        params.put("latitude",latitude);
        params.put("pic",pic);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/business/business_insert.htm",
                params,
                responseListener);
    }
    //添加保险公司
    public static void insuranceInsert(String insuranceName, String nickName, String mobile, int provinceId, int areaId,
                                       int cityId, String address,
                                  String longitude, String latitude, OnResponseListener responseListener){
        // The ten-argument insurer form. It sends numeric region ids to the same insurance_insert
        // URL that insertInsurance uses with region names and isCover.
        BaseParams params = new BaseParams();
        params.put("insuranceName", insuranceName);
        params.put("nickName",nickName);
        params.put("mobile",mobile);
        params.put("provinceId",provinceId);
        params.put("areaId",areaId);
        params.put("cityId",cityId);
        params.put("address",address);
        params.put("longitude",longitude);
        params.put("latitude",latitude);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/business/insurance_insert.htm",
                params,
                responseListener);
    }
    //保险商户列表
    public static void userMerchart(String type,OnResponseListener responseListener){
        BaseParams params = new BaseParams();
        // type is always sent, even when it is null or empty.
        params.put("type",type);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/business/insurance_merchant.htm",
                params,
                responseListener);
    }
    //客服中心
    public static void customerCenter( OnResponseListener responseListener){
        // Posts no keys of its own.
        BaseParams params = new BaseParams();
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/setup/customer_list.htm",
                params,
                responseListener);
    }
    //财务中心
    public static void finCenter( OnResponseListener responseListener){
        // Posts no keys of its own.
        BaseParams params = new BaseParams();
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/setup/center_list.htm",
                params,
                responseListener);
    }
    //取消接单，
    public static void jobDeleteOrder(String orderDetilId, OnResponseListener responseListener){
        BaseParams params = new BaseParams();
        // Cancelling is done through the update_detil endpoint, with only the orderDetilId key.
        params.put("orderDetilId",orderDetilId);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/order/update_detil.htm",
                params,
                responseListener);
    }
    //消耗保证金
    public static void guarMoney(String guarId,String bankId,OnResponseListener responseListener){
        BaseParams params = new BaseParams();
        // Both ids are strings here, unlike the int bankId in bankDelete and withdrawlsInsert.
        params.put("guarId",guarId);
        params.put("bankId",bankId);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/check/update_guar_money.htm",
                params,
                responseListener);
    }
    //常见问题
    public static void questionList(String type,OnResponseListener responseListener){
        BaseParams params = new BaseParams();
        // type is forwarded unchanged and selects nothing on the client.
        params.put("type",type);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/setup/pros_list.htm",
                params,
                responseListener);
    }
    // 提现流水
    public static void withList(int pageNum, OnResponseListener responseListener) {
        BaseParams params = new BaseParams();
        // Paged like the other list calls, with pageNum forwarded as given.
        params.put("pageNum",pageNum);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/setup/with_list.htm",
                params,
                responseListener);
    }
    // 提交发布
    public static void userAreaAdd(int provinceId, int cityId, String remker, String picture, String userType,
                                   OnResponseListener responseListener){
        BaseParams params = new BaseParams();
        // The key remker is spelled as written. All five values are always sent.
        params.put("provinceId",provinceId);
        params.put("cityId",cityId);
        params.put("remker",remker);
        params.put("picture",picture);
        params.put("userType",userType);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/setup/user_area_add.htm",
                params,
                responseListener);
    }
    //发布列表
    public static void userAreaList(int cityId, int pageNum, String userType,
                                    OnResponseListener responseListener) {
        BaseParams params = new BaseParams();
        // cityId, pageNum and userType are all always sent; a cityId of 0 is not dropped, unlike
        // in getShopList.
        params.put("cityId", cityId);
        params.put("pageNum", pageNum);
        params.put("userType", userType);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/setup/user_area_list.htm",
                params,
                responseListener);
    }
    // 精选工人列表
    public static void userWorkList(int orderId, OnResponseListener responseListener) {
        BaseParams params = new BaseParams();
        // Java picks this overload when the first argument is an int, posting orderId to
        // work_user_list. A String argument picks the next method instead, which posts to
        // update_user_type. For example, userWorkList(5, l) lists workers and userWorkList("2", l)
        // changes the user type.
        params.put("orderId", orderId);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/record/work_user_list.htm",
                params,
                responseListener);
    }
    // 切换身份
    public static void userWorkList(String userType, OnResponseListener responseListener) {
        BaseParams params = new BaseParams();
        // Despite the shared name, this overload changes the user type, and it posts only
        // userType.
        params.put("userType", userType);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/user/update_user_type.htm",
                params,
                responseListener);
    }
    // 发布工种
    public static void userFindWork(String nickName,
                                    String mobile,
                                    int provinceId,
                                    int cityId,
                                    int areaId,
                                    String address,
                                    String dayCount,
                                    String longitude,
                                    String latitude,
                                    OnResponseListener responseListener){
        // dayCount is a String here, while pointAdd takes it as an int. All nine values are sent
        // unchecked.
        BaseParams params = new BaseParams();
        params.put("nickName",nickName);
        params.put("mobile",mobile);
        params.put("provinceId",provinceId);
        params.put("cityId",cityId);
        params.put("areaId",areaId);
        params.put("address",address);
        params.put("dayCount",dayCount);
        params.put("longitude",longitude);
        params.put("latitude",latitude);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/workGoods/work_goods_add.htm",
                params,
                responseListener);

    }
        // 获取招工列表
    public static void getJobList(int cityId, int pageNum,
                                              OnResponseListener responseListener) {
        // cityId is sent even when it is 0, so this request always names a city.
        BaseParams params = new BaseParams();
        params.put("cityId", cityId);
        params.put("pageNum", pageNum);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/workGoods/work_goods_list.htm",
                params,
                responseListener);
    }
    //获取商户
    public static void getShopList(int cityId, int pageNum,
                              OnResponseListener responseListener) {
        BaseParams params = new BaseParams();
        // A cityId of 0 leaves the key out, so the request names no city. For example,
        // getShopList(0, 2) posts only pageNum=2, while getShopList(31, 2) posts cityId=31 and
        // pageNum=2.
        if(cityId!=0){
            params.put("cityId", cityId);
        }

        params.put("pageNum", pageNum);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/business/business_list.htm",
                params,
                responseListener);
    }
    // 地图点
    public static void pointList(String longitude,
                                 String latitude,
                                 String type,
                                 OnResponseListener responseListener) {
        BaseParams params = new BaseParams();
        params.put("longitude",longitude);
        params.put("latitude",latitude);
        // longitude and latitude are always sent. type is added only when it is neither null nor
        // zero-length, so passing "" asks for points with no type key.
        if(!TextUtils.isEmpty(type)){
            params.put("type",type);
        }

        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/point/list.htm",
                params,
                responseListener);

    }
    // 发布点
    public static void pointAdd(int provinceId,
                                int cityId,
                                int areaId,
                                    String longitude,
                                    String latitude,
                                    String type,
                                 String iocType,
                                 String remark,
                                    int dayCount,
                                 String address,
                                 OnResponseListener responseListener) {
        // Sends all ten values unconditionally, including both type and iocType. dayCount is an
        // int here, unlike the String in userFindWork.
        BaseParams params = new BaseParams();
        params.put("provinceId",provinceId);
        params.put("cityId",cityId);
        params.put("areaId",areaId);
        params.put("longitude",longitude);
        params.put("latitude",latitude);
        params.put("type",type);
        params.put("iocType",iocType);
        params.put("remark",remark);
        params.put("dayCount",dayCount);
        params.put("address",address);
        GeekHttp.getHttp().post(
                0,
                "http://api.service.example/point/addPoint.htm",
                params,
                responseListener);

    }
}
