/*
 * Wraps the order workflow calls for owners and workers. These cover creating and browsing orders,
 * accepting and receipting them, work, material and attendance records, budgets and final
 * settlement, payments, goods listings and supervision projects. Each static method builds a fresh
 * BaseParams from its arguments and hands it, with the caller's listener, to a GET or POST on one
 * fixed endpoint, so calls share no state and need no set order. Several names are overloaded, and
 * each overload sends only the keys for its own arguments, sometimes to a different endpoint.
 * Results reach the caller only through the listener.
 */
package com.garvorix.fangshui.bo;

import com.manggeek.android.geek.http.GeekHttp;
import com.garvorix.fangshui.entity.BaseParams;
import com.yanzhenjie.nohttp.rest.OnResponseListener;

public class OrderBo {
    public static void orderCategory(OnResponseListener listener) {
        // No keys are added here, so the category request carries only what BaseParams holds on
        // its own.
        BaseParams params = new BaseParams();
        // Every method in the class, GET or POST, passes the same leading 0, so that number cannot
        // be used to tell one request from another.
        GeekHttp.getHttp().post(0, "http://api.service.example/order/category.htm", params, listener);
    }

    public static void insertOrder(String jsonOrder, String jsonOrderDate, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        // Both values are passed as ready-made JSON strings, so the caller does the serialising.
        // This three-argument insertOrder goes to insert_order.htm, while the long overload
        // further down posts separate fields to create_order.htm.
        params.put("jsonOrder", jsonOrder);
        params.put("jsonOrderDate", jsonOrderDate);
        GeekHttp.getHttp().post(0, "http://api.service.example/order/insert_order.htm", params, listener);
    }

    public static void acceptOrderInfo(int projectId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("projectId", projectId);
        GeekHttp.getHttp().post(0, "http://api.service.example/order/accept_order_info.htm", params, listener);
    }

    public static void acceptOrder(int projectId, int dateId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("projectId", projectId);
        // acceptOrder sends a dateId together with the projectId, unlike acceptOrderInfo, which
        // sends projectId alone.
        params.put("dateId", dateId);
        GeekHttp.getHttp().post(0, "http://api.service.example/order/accept_order.htm", params, listener);
    }

    public static void orderList(String state, int pageNum, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("state", state);
        params.put("pageNum", pageNum);
        // The list is fetched with GET, while the neighbouring single-order calls use POST. For
        // example, orderList("finish", 2, l) asks order_list.htm for state=finish and pageNum=2.
        GeekHttp.getHttp().get(0, "http://api.service.example/order/order_list.htm", params, listener);
    }

    /**
     * 订单详情
     *
     * @param orderId
     * @param listener
     */
    public static void orderInfo(int orderId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("orderId", orderId);
        // orderInfo and jobOrderInfo both take one order id. orderInfo posts an int orderId to
        // order_info.htm, while jobOrderInfo GETs order_work_info.htm with a string orderId.
        GeekHttp.getHttp().post(0, "http://api.service.example/order/order_info.htm", params, listener);
    }

    /**
     * 录入人工资的orderInfo
     *
     * @param projectId
     * @param cateId
     * @param listener
     */
    public static void orderInfoUser(int projectId, int cateId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("projectId", projectId);
        params.put("cateId", cateId);
        // orderInfoUser selects by projectId and cateId rather than by an orderId.
        GeekHttp.getHttp().post(0, "http://api.service.example/order/order_info_user.htm", params, listener);
    }

    public static void updateOrderDetail(int orderId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        // updateOrderDetail, updateOrder and deleteOrder all send only orderId and differ solely
        // in endpoint; deleteOrder posts to update_delete_details.htm.
        params.put("orderId", orderId);
        GeekHttp.getHttp().post(0, "http://api.service.example/order/update_order_details.htm", params, listener);
    }

    public static void updateOrder(int orderId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("orderId", orderId);
        GeekHttp.getHttp().post(0, "http://api.service.example/order/update_order.htm", params, listener);
    }

    public static void deleteOrder(int orderId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("orderId", orderId);
        GeekHttp.getHttp().post(0, "http://api.service.example/order/update_delete_details.htm", params, listener);
    }

    public static void search(String cityName, String businessName, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("cityName", cityName);
        params.put("businessName", businessName);
        // The city and the business are both sent as plain name strings, not ids, to the home
        // search path.
        GeekHttp.getHttp().post(0, "http://api.service.example/home/home_mohu.htm", params, listener);
    }

    public static void orderUser(String orderId, String userId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        // Here orderId and userId are strings, unlike the int ids of orderInfo, so they go out
        // exactly as the caller formats them.
        params.put("orderId", orderId);
        params.put("userId", userId);
        GeekHttp.getHttp().post(0, "http://api.service.example/order/order_user.htm", params, listener);
    }

    public static void insertEval(String userId, String projectId, int working, int major, int ethics, String remarks, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("userId", userId);
        params.put("projectId", projectId);
        // The three ratings, working, major and ethics, are ints sent as given. Nothing here
        // limits their range, so any bounds rest with the caller or the server.
        params.put("working", working);
        params.put("major", major);
        params.put("ethics", ethics);
        params.put("remarks", remarks);
        GeekHttp.getHttp().post(0, "http://api.service.example/order/insert_eval.htm", params, listener);
    }

    /**
     * 付保证金
     *
     * @param orderCode
     * @param payMode
     * @param orderPrice
     * @param type
     * @param listener
     */
    public static void payOrder(String orderCode, String payMode, String orderPrice, String type, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        // payOrder posts orderCode to check/pay_order.htm. The userPayOrder overloads further down
        // send GET requests to the same path, keyed by orderId instead.
        params.put("orderCode", orderCode);
        params.put("payMode", payMode);
        params.put("orderPrice", orderPrice);
        params.put("type", type);
        GeekHttp.getHttp().post(0, "http://api.service.example/check/pay_order.htm", params, listener);
    }

    /**
     * 支付质保金
     *
     * @param orderCode
     * @param orderPrice
     * @param type
     * @param listener
     */
    public static void payUnder(String orderCode, String orderPrice, String type, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        // payUnder carries no payMode, unlike payOrder; only the code, price and type are sent.
        params.put("orderCode", orderCode);
        params.put("orderPrice", orderPrice);
        params.put("type", type);
        GeekHttp.getHttp().post(0, "http://api.service.example/check/pay_under.htm", params, listener);
    }

    /**
     * 支付赔偿金
     *
     * @param standId
     * @param payMode
     * @param listener
     */
    public static void payStandard(String standId, String payMode, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        // Only standId and payMode are sent; no amount is part of this request.
        params.put("standId", standId);
        params.put("payMode", payMode);
        GeekHttp.getHttp().post(0, "http://api.service.example/check/pay_standard.htm", params, listener);
    }

    public static void insertOrder(String projectName, String address, String remarks, String picture, String orderDemand, String provinceId, String cityId, String
            areaId, String longitude, String latitude, String orderType, String userNumber, String startTime, String orderArea, String orderQuality, String
                                           orderGrade, String specifyType, String specify, double totalPrice, int dayNumber, String isInvoice, String isWhole,
                                   OnResponseListener listener) {
        BaseParams params = new BaseParams();
        // All twenty-two order fields go out under keys equal to their parameter names. Only
        // totalPrice (a double) and dayNumber (an int) are not strings, so ids, coordinates, dates
        // and counts such as userNumber must be formatted by the caller.
        params.put("projectName", projectName);
        params.put("address", address);
        params.put("remarks", remarks);
        params.put("picture", picture);
        params.put("orderDemand", orderDemand);
        params.put("provinceId", provinceId);
        params.put("cityId", cityId);
        params.put("areaId", areaId);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("orderType", orderType);
        params.put("userNumber", userNumber);
        params.put("startTime", startTime);
        params.put("orderArea", orderArea);
        params.put("orderQuality", orderQuality);
        params.put("orderGrade", orderGrade);
        params.put("specifyType", specifyType);
        params.put("specify", specify);
        // totalPrice is the one double field here. How it is written out, for example 1200.0
        // versus 1200, is left to BaseParams.
        params.put("totalPrice", totalPrice);
        params.put("dayNumber", dayNumber);
        params.put("isInvoice", isInvoice);
        params.put("isWhole", isWhole);
        GeekHttp.getHttp().post(0, "http://api.service.example/order/create_order.htm", params, listener);
    }

    public static void nearbyOrder(int cityId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        // nearbyOrder takes the city as an int id, whereas search takes a city name string.
        params.put("cityId", cityId);
        GeekHttp.getHttp().post(0, "http://api.service.example/home/nearby_order.htm", params, listener);
    }

    /**
     * 用户order_list
     *
     * @param state watting 待评标 noorder 待接单 orunder 开工 recoder 维保中 finish 竣工
     */
    public static void userOrderList(String state, int pageNum, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        // This pairs state with pageNum like orderList does, but on the owner list path,
        // order_lord_list.htm.
        params.put("state", state);
        params.put("pageNum", pageNum);
        GeekHttp.getHttp().get(0, "http://api.service.example/order/order_lord_list.htm", params, listener);
    }

    /**
     * @param orderId
     * @param listener
     */
    public static void jobReceiptOrder(int orderId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        // With only an orderId, jobReceiptOrder GETs receipt_order_page.htm. The overload below
        // sends the full set of receipt fields to receipt_order.htm instead.
        params.put("orderId", orderId);
        GeekHttp.getHttp().get(0, "http://api.service.example/order/receipt_order_page.htm", params, listener);
    }

    public static void jobReceiptOrder(int orderId, String totalPrice, String picture, String orderType, String dayNumber, String remarks, String wholeType, String
            explain, String number, String price, String com, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        // Apart from the int orderId, every receipt field here is a string, including totalPrice
        // and dayNumber. In create_order those two are numeric.
        params.put("orderId", orderId);
        params.put("totalPrice", totalPrice);
        params.put("picture", picture);
        params.put("orderType", orderType);
        params.put("dayNumber", dayNumber);
        params.put("remarks", remarks);
        params.put("wholeType", wholeType);
        params.put("explain", explain);
        params.put("number", number);
        params.put("price", price);
        params.put("com", com);
        GeekHttp.getHttp().get(0, "http://api.service.example/order/receipt_order.htm", params, listener);
    }

    /**
     * 工人订单列表
     *
     * @param state origin 接单 wt_payind 修繕中 orunder 开工 recoder 维保中 finish 竣工
     */
    public static void jobOrderList(String state, int pageNum, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("state", state);
        // This is the same state and pageNum pair as the owner list, but it goes to the worker
        // list path, order_list_worker.htm, with the worker state codes.
        params.put("pageNum", pageNum);
        GeekHttp.getHttp().get(0, "http://api.service.example/order/order_list_worker.htm", params, listener);
    }

    /**
     * @param orderId
     * @param listener
     */
    public static void jobOrderInfo(String orderId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("orderId", orderId);
        GeekHttp.getHttp().get(0, "http://api.service.example/order/order_work_info.htm", params, listener);
    }

    /**
     * 用户接受拒绝
     *
     * @param orderDetaiId
     * @param type         accept 接受 refuse 拒绝
     * @param listener
     */
    public static void userAcceptRefuse(String orderDetaiId, String type, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        // The key is spelled orderDetaiId, as in addRecord, while the record lists and work-day
        // calls use orderDetilId. Changing either spelling changes what the server receives.
        params.put("orderDetaiId", orderDetaiId);
        params.put("type", type);
        GeekHttp.getHttp().get(0, "http://api.service.example/order/order_state_update.htm", params, listener);
    }

    /**
     * 工人工程list
     *
     * @param userId
     * @param listener
     */
    public static void jobOrderProjectList(int userId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("userId", userId);
        // The worker and owner project lists differ only in endpoint, and both send userId as an
        // int.
        GeekHttp.getHttp().get(0, "http://api.service.example/record/order_list_worker_in.htm", params, listener);
    }

    /**
     * 用户工程list
     *
     * @param userId
     * @param listener
     */
    public static void userOrderProjectList(int userId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("userId", userId);
        GeekHttp.getHttp().get(0, "http://api.service.example/record/order_list_lord.htm", params, listener);
    }


    public static void userOrderProjectList(int pageNum, int userId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        // This overload adds pageNum to the same order_list_lord.htm request. The one-argument
        // form sends no page number at all.
        params.put("pageNum", pageNum);
        params.put("userId", userId);
        GeekHttp.getHttp().get(0, "http://api.service.example/record/order_list_lord.htm", params, listener);
    }

    /**
     * 添加workrecord
     *
     * @param picture     图片
     * @param userWorkId  人工记录
     * @param type        材料记录 normal 或 accessory 附属品 goods 日常耗材
     * @param process     施工阶段 hstage 初期 mstage 中期 fstage 后期
     * @param orderId
     * @param orderDetaiId
     * @param listener
     */
    public static void addRecord(String picture, String userWorkId, String type, String process, int orderId, int orderDetaiId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        // orderId and orderDetaiId are ints here, while picture, userWorkId, type and process are
        // strings carrying the codes listed above.
        params.put("picture", picture);
        params.put("userWorkId", userWorkId);
        params.put("type", type);
        params.put("process", process);
        params.put("orderId", orderId);
        params.put("orderDetaiId", orderDetaiId);
        GeekHttp.getHttp().get(0, "http://api.service.example/record/add_order_record.htm", params, listener);
    }

    /**
     * 用户 工程某项材料记录list
     *
     * @param type        材料记录 normal 或 accessory 附属品 goods 日常耗材
     * @param orderId
     * @param listener
     */
    public static void userProjectList(String type, String orderId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("type", type);
        // This lists one material type for an order by type and orderId alone. jobProjectList
        // additionally sends orderDetilId and process, and uses order_record_work.htm.
        params.put("orderId", orderId);
        GeekHttp.getHttp().get(0, "http://api.service.example/record/order_record_lord.htm", params, listener);
    }

    /**
     * 记录 worker 物品记录 user 案例
     *
     * @param type
     * @param orderId
     * @param userId
     * @param orderDetilId
     * @param process
     * @param listener
     */
    public static void projectRecordInfo(int pageNum, String type, String orderId, String userId, String orderDetilId, String process, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        // pageNum comes first in the parameters, and all six keys are sent. For example,
        // projectRecordInfo(1, "normal", "7", "3", "9", "hstage", l) asks
        // order_record_list_info.htm for page 1 with orderId=7, userId=3 and orderDetilId=9.
        params.put("pageNum", pageNum);
        params.put("type", type);
        params.put("orderId", orderId);
        params.put("orderDetilId", orderDetilId);
        params.put("process", process);
        params.put("userId", userId);
        GeekHttp.getHttp().get(0, "http://api.service.example/record/order_record_list_info.htm", params, listener);
    }

    /**
     * 工人查看物品记录
     *
     * @param type normal 或 accessory 附属品 goods 日常耗材
     * @param orderId
     * @param orderDetilId
     * @param process hstage 初期 mstage 中期 fstage 后期
     * @param listener
     */
    public static void jobProjectList(String type, String orderId, String orderDetilId, String process, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("type", type);
        params.put("orderId", orderId);
        params.put("orderDetilId", orderDetilId);
        params.put("process", process);
        GeekHttp.getHttp().get(0, "http://api.service.example/record/order_record_work.htm", params, listener);
    }

    /**
     * 结束订单
     *
     * @param orderId
     * @param state wait 维保 finish 完成
     * @param listener
     */
    public static void finishOrder(String orderId, String state, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("orderId", orderId);
        params.put("state", state);
        // finishOrder changes an order's state with a GET to final/update_order.htm, a different
        // path from updateOrder's order/update_order.htm.
        GeekHttp.getHttp().get(0, "http://api.service.example/final/update_order.htm", params, listener);
    }

    /**
     * @param state
     * @param listener
     */
    public static void userBudget(String state, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("state", state);
        GeekHttp.getHttp().get(0, "http://api.service.example/final/order_budget_list.htm", params, listener);
    }

    public static void userBudget(String state, String orderType, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("state", state);
        // This overload adds orderType to the same owner budget list. The one-argument form omits
        // the key.
        params.put("orderType", orderType);
        GeekHttp.getHttp().get(0, "http://api.service.example/final/order_budget_list.htm", params, listener);
    }

    /**
     * @param id
     * @param listener
     */
    public static void userBudgetDetail(String orderType, String id, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("orderType", orderType);
        // The id argument is sent under the key orderId, alongside orderType.
        params.put("orderId", id);
        GeekHttp.getHttp().get(0, "http://api.service.example/final/order_budget_detil.htm", params, listener);
    }

    /**
     * 用户结束预算
     *
     * @param orderType 接单 origin 日常 other 工程 works
     * @param planId
     * @param finalId
     * @param listener
     */
    public static void userFinishOrder(String orderType, String planId, String finalId, String totalPrice, String price, String number, String remarks, OnResponseListener
            listener) {
        BaseParams params = new BaseParams();
        // All seven values are strings sent under their own names, so totalPrice, price and number
        // must already be formatted by the caller.
        params.put("orderType", orderType);
        params.put("planId", planId);
        params.put("finalId", finalId);
        params.put("totalPrice", totalPrice);
        params.put("price", price);
        params.put("number", number);
        params.put("remarks", remarks);
        GeekHttp.getHttp().get(0, "http://api.service.example/final/order_update_final.htm", params, listener);
    }

    /**
     * 质保和建议时间付款
     *
     * @param orderId
     * @param payMode
     * @param payType
     * @param listener
     */
    public static void userPayOrder(String orderId, String payMode, String payType, String isInvoice, String bankPicture, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        // The three userPayOrder overloads share check/pay_order.htm. This one sends all five
        // keys, the four-argument one drops bankPicture, and the three-argument one drops
        // isInvoice as well.
        params.put("orderId", orderId);
        params.put("payMode", payMode);
        params.put("payType", payType);
        params.put("isInvoice", isInvoice);
        params.put("bankPicture", bankPicture);
        GeekHttp.getHttp().get(0, "http://api.service.example/check/pay_order.htm", params, listener);
    }

    public static void userPayOrder(String orderId, String payMode, String payType, String isInvoice, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("orderId", orderId);
        params.put("payMode", payMode);
        params.put("payType", payType);
        params.put("isInvoice", isInvoice);
        GeekHttp.getHttp().get(0, "http://api.service.example/check/pay_order.htm", params, listener);
    }

    public static void userPayOrder(String orderId, String payMode, String payType, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("orderId", orderId);
        params.put("payMode", payMode);
        params.put("payType", payType);
        GeekHttp.getHttp().get(0, "http://api.service.example/check/pay_order.htm", params, listener);
    }

    /**
     * 质保列表
     *
     * @param listener
     */
    public static void warrantyList(String id, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        // As in userBudgetDetail, the id argument is sent under the key orderId.
        params.put("orderId", id);
        GeekHttp.getHttp().get(0, "http://api.service.example/final/warranty_list.htm", params, listener);
    }

    /**
     * 结算/支付相关订单列表
     *
     * @param listener
     */
    public static void paymentList(String state, int pageNum, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("state", state);
        // This is the same state and pageNum pair as the order lists, read here from
        // final/payment_list.htm.
        params.put("pageNum", pageNum);
        GeekHttp.getHttp().get(0, "http://api.service.example/final/payment_list.htm", params, listener);
    }

    /**
     * 工人某月的工作天数
     *
     * @param orderId
     * @param orderDetilId
     * @param monthTime
     * @param listener
     */
    public static void orderWorkDay(int orderId, int orderDetilId, String monthTime, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("orderId", orderId);
        // monthTime is passed as the caller's string without any parsing here, so the caller alone
        // decides its format.
        params.put("orderDetilId", orderDetilId);
        params.put("monthTime", monthTime);
        GeekHttp.getHttp().get(0, "http://api.service.example/record/order_work_day.htm", params, listener);
    }

    /**
     * 工人录入工作天数
     *
     * @param orderId
     * @param orderDetilId
     * @param workTime
     * @param overTime
     * @param remker
     * @param picture
     * @param createTime
     * @param listener
     */
    public static void recordWorkAdd(int orderId, int orderDetilId, int workTime, int overTime, String remker, String picture, String createTime, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("orderId", orderId);
        params.put("orderDetilId", orderDetilId);
        // workTime and overTime are ints sent as given. The note key is spelled remker, and the
        // date goes out as the caller's createTime string.
        params.put("workTime", workTime);
        params.put("overTime", overTime);
        params.put("remker", remker);
        params.put("picture", picture);
        params.put("createTime", createTime);
        GeekHttp.getHttp().get(0, "http://api.service.example/record/order_record_work_add.htm", params, listener);
    }

    /**
     * 工人查看考勤
     *
     * @param orderWorkId
     * @param listener
     */
    public static void orderWorkUser(int orderWorkId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        // orderWorkUser reads attendance by a single orderWorkId, without the order and detail ids
        // the other record calls send.
        params.put("orderWorkId", orderWorkId);
        GeekHttp.getHttp().get(0, "http://api.service.example/record/order_work_user.htm", params, listener);
    }

    /**
     * 添加物品，amount 不会被发送
     *
     * @param goodsName
     * @param mobile
     * @param amount
     * @param picture
     * @param listener
     */
    public static void addGoods(String goodsName, String mobile, double amount, String picture, int provinceId, int areaId, int cityId, String address, int dayCount, String
            longitude, String latitude, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("goodsName", goodsName);
        params.put("mobile", mobile);
        params.put("picture", picture);
        // Location goes out as three int ids for province, area and city, plus longitude and
        // latitude as strings; dayCount is an int.
        params.put("provinceId", provinceId);
        params.put("areaId", areaId);
        params.put("cityId", cityId);
        params.put("address", address);
        params.put("dayCount", dayCount);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        GeekHttp.getHttp().get(0, "http://api.service.example/setup/goods_add.htm", params, listener);
    }

    /**
     * 标准
     *
     * @param listener
     */
    public static void stadardInfo(OnResponseListener listener) {
        // Like orderCategory, the standard info request adds no keys of its own.
        BaseParams params = new BaseParams();
        GeekHttp.getHttp().get(0, "http://api.service.example/standard/stadard_info.htm", params, listener);
    }

    /**
     * 物品列表
     *
     * @param cityId
     * @param pageNum
     * @param listener
     */
    public static void goodsList(int cityId, int pageNum, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("cityId", cityId);
        // goodsList pages by city. For example, goodsList(5, 1, l) asks goods_list.htm for
        // cityId=5 and pageNum=1.
        params.put("pageNum", pageNum);
        GeekHttp.getHttp().get(0, "http://api.service.example/setup/goods_list.htm", params, listener);
    }

    /**
     * 物品详情
     *
     * @param goodsId
     * @param listener
     */
    public static void goodsInfo(int goodsId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("goodsId", goodsId);
        GeekHttp.getHttp().get(0, "http://api.service.example/setup/goods_info.htm", params, listener);
    }

    public static void getProjectList(String type, int pageNum, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        // getProjectList reads supervise_list.htm, and the three calls after it also use the
        // supervise paths; the two record calls key on a string superviseId.
        params.put("type", type);
        params.put("pageNum", pageNum);
        GeekHttp.getHttp().get(0, "http://api.service.example/supervise/supervise_list.htm", params, listener);
    }

    public static void createProject(String type, String name, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("type", type);
        params.put("name", name);
        GeekHttp.getHttp().get(0, "http://api.service.example/supervise/add_supervise.htm", params, listener);
    }

    public static void createProjectDetail(String superviseId, String type, String content, String pic, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        // The picture value is sent under the short key pic, not picture as in the other calls.
        params.put("superviseId", superviseId);
        params.put("type", type);
        params.put("content", content);
        params.put("pic", pic);
        GeekHttp.getHttp().get(0, "http://api.service.example/supervise/add_supervise_record.htm", params, listener);
    }

    public static void getProjectDetailList(String superviseId, int pageNum, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("superviseId", superviseId);
        // Record pages are chosen by superviseId and pageNum, both sent as given.
        params.put("pageNum", pageNum);
        GeekHttp.getHttp().get(0, "http://api.service.example/supervise/supervise_record_list.htm", params, listener);
    }

}
