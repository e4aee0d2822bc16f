/*
 * Wraps the server's work, check, order, setup and new_sandard endpoints as static request
 * builders. Each method creates a new BaseParams, copies its arguments into it under fixed key
 * names, and passes it with an absolute endpoint URL to GeekHttp.getHttp().post. Nothing is shared
 * between calls, so no call order is required. Methods return void, and any result or failure
 * reaches the caller only through the OnResponseListener it supplied. Every request here passes 0
 * as the first argument of post, so that argument does not tell one request from another.
 */
package com.garvorix.fangshui.bo;

import com.manggeek.android.geek.http.GeekHttp;
import com.garvorix.fangshui.entity.BaseParams;
import com.yanzhenjie.nohttp.rest.OnResponseListener;

/**
 * Has no fields and declares no constructor; every member is static, so callers use it as
 * ProjectBo.method(...) with no setup.
 */
public class ProjectBo {

    /**
     * 项目
     *
     * @param orderId
     * @param listener
     */
    public static void projectWorkList(int orderId, OnResponseListener listener) {
        // The BaseParams is local to this call and is not reused, so the keys put here cannot leak
        // into another request.
        BaseParams baseParams = new BaseParams();
        // orderId is an int here, but journalList and userOutMoney take it as a String.
        // BaseParams.put compiles with both, so each value goes out in the form the caller passed.
        baseParams.put("orderId", orderId);
        GeekHttp.getHttp().post(0, "http://api.service.example/work/project_work_list.htm", baseParams, listener);
    }

    /**
     * 项目
     *
     * @param listener
     */
    public static void projectList(OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // Only the listener is passed in, so the request carries no caller-chosen keys. Anything
        // that narrows the returned list has to come from BaseParams itself or from the server.
        GeekHttp.getHttp().post(0, "http://api.service.example/work/project_order_list.htm", baseParams, listener);
    }

    /**
     * 获取工作日志列表
     *
     * @param orderId
     * @param userId
     * @param workTime
     * @param listener
     */
    public static void journalList(String orderId, int userId, String workTime, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // All three keys are always put, even when a value is null or empty. Unlike the optional
        // fields in SelectBo, nothing here checks for emptiness.
        baseParams.put("orderId", orderId);
        baseParams.put("userId", userId);
        baseParams.put("workTime", workTime);
        GeekHttp.getHttp().post(0, "http://api.service.example/work/journal_list.htm", baseParams, listener);
    }

    /**
     * 工作记录
     *
     * @param state
     * @param type
     * @param listener
     */
    public static void projectWork(String state, String type, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        baseParams.put("state", state);
        // identity is fixed to "worker" on every call; callers choose only state and type.
        baseParams.put("identity", "worker");
        baseParams.put("type", type);
        GeekHttp.getHttp().post(0, "http://api.service.example/work/project_work.htm", baseParams, listener);
    }

    /**
     * 获取项目详情
     *
     * @param projectId
     * @param listener
     */
    public static void projectWorkInfo(int projectId, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // projectId is an int here, but checkListInfo takes it as a String.
        baseParams.put("projectId", projectId);
        GeekHttp.getHttp().post(0, "http://api.service.example/work/project_work_info.htm", baseParams, listener);
    }

    /**
     * 结算 列表
     *
     * @param type
     * @param listener
     */
    public static void checkSplit(String type, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // type is the only filter sent. The path is under check/, not work/ like the methods
        // above.
        baseParams.put("type", type);
        GeekHttp.getHttp().post(0, "http://api.service.example/check/split_user_project.htm", baseParams, listener);
    }

    /**
     * 查看工资分成
     *
     * @param userId
     * @param createTime
     * @param listener
     */
    public static void splitUserInfo(String userId, String createTime, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // userId is a String here, but journalList takes it as an int.
        baseParams.put("userId", userId);
        baseParams.put("createTime", createTime);
        GeekHttp.getHttp().post(0, "http://api.service.example/check/split_user_info.htm", baseParams, listener);
    }

    /**
     * @param orderId
     * @param createTime
     * @param listener
     */
    public static void splitOrderInfo(int orderId, String createTime, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // Sends the same two keys as splitUserInfo, with orderId in place of userId, to the
        // order-level endpoint.
        baseParams.put("orderId", orderId);
        baseParams.put("createTime", createTime);
        GeekHttp.getHttp().post(0, "http://api.service.example/check/split_order_info.htm", baseParams, listener);
    }

    /**
     * 项目内，查看全部工人列表
     *
     * @param listener
     */
    public static void checkList(OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // Takes no arguments, so the request holds only what a new BaseParams contains.
        GeekHttp.getHttp().post(0, "http://api.service.example/check/project_check_list.htm", baseParams, listener);
    }

    /**
     * 业主预付款列表
     *
     * @param listener
     */
    public static void fundOrderList(OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // Posts to check/fund_order_list.htm. orderFundOrderList below posts to
        // order/fund_order_list.htm, which is a different endpoint, so the two methods are not
        // interchangeable.
        GeekHttp.getHttp().post(0, "http://api.service.example/check/fund_order_list.htm", baseParams, listener);
    }

    /**
     * 单个项目下，工人列表
     *
     * @param projectId
     * @param listener
     */
    public static void checkListInfo(String projectId, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // projectId is passed through as a String with no parsing or emptiness check.
        baseParams.put("projectId", projectId);
        GeekHttp.getHttp().post(0, "http://api.service.example/check/project_check_user.htm", baseParams, listener);
    }

    /**
     * 单个工人工资查看
     *
     * @param orderId
     * @param userId
     * @param listener
     */
    public static void userOutMoney(String orderId, String userId, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        baseParams.put("orderId", orderId);
        baseParams.put("userId", userId);
        GeekHttp.getHttp().post(0, "http://api.service.example/check/user_out_money.htm", baseParams, listener);
    }

    /**
     * 提取工人
     *
     * @param orderDetailsId
     * @param condition
     * @param orderAmount
     * @param type
     * @param listener
     */
    public static void conditionAdd(int orderDetailsId, String condition, String orderAmount, String type, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // Four keys are always sent. orderAmount stays a String and is not parsed or
        // range-checked, so any text the caller gives reaches the server unchanged.
        baseParams.put("orderDetailsId", orderDetailsId);
        baseParams.put("condition", condition);
        baseParams.put("orderAmount", orderAmount);
        baseParams.put("type", type);
        GeekHttp.getHttp().post(0, "http://api.service.example/check/condition_add.htm", baseParams, listener);
    }

    /**
     * 提现订单列表
     *
     * @param pageNum
     * @param listener
     */
    public static void orderWokrkerList(int pageNum, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // pageNum is not bounds-checked, so 0 or negative values are sent as they are.
        baseParams.put("pageNum", pageNum);
        GeekHttp.getHttp().post(0, "http://api.service.example/check/order_worder_list.htm", baseParams, listener);
    }

    /**
     * 提现订单详情
     *
     * @param pageNum  未使用
     * @param orderId
     * @param listener
     */
    public static void orderWorkerInfo(int pageNum, int orderId, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        baseParams.put("orderId", orderId);
        GeekHttp.getHttp().post(0, "http://api.service.example/check/order_worker_info.htm", baseParams, listener);
    }

    /**
     * 获取业主预付款
     *
     * @param listener
     */
    public static void orderFundOrderList(OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // Like fundOrderList, sends no caller keys, but it targets the order/ path.
        GeekHttp.getHttp().post(0, "http://api.service.example/order/fund_order_list.htm", baseParams, listener);
    }

    /**
     * 发布进度
     *
     * @param type
     * @param picture
     * @param content
     * @param listener
     */
    public static void setupAddPeog(String type, String picture, String content, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // Writes the same three keys (type, picture, content) that publishScheme writes, but posts
        // them to setup/add_peog.htm.
        baseParams.put("type", type);
        baseParams.put("picture", picture);
        baseParams.put("content", content);
        GeekHttp.getHttp().post(0, "http://api.service.example/setup/add_peog.htm", baseParams, listener);
    }

    /**
     * 进度列表
     *
     * @param type
     * @param listener
     */
    public static void setupPeog(String type, int pageNum, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        baseParams.put("type", type);
        // pageNum is sent alongside type for paging, even though the method comment documents only
        // type.
        baseParams.put("pageNum", pageNum);
        GeekHttp.getHttp().post(0, "http://api.service.example/setup/prog_list.htm", baseParams, listener);
    }

    /**
     * 开票申请
     *
     * @param pageNum
     * @param listener
     */
    public static void invoiceList(int pageNum, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // A single pageNum key drives the paging. invoiceHistory below sends the same key to a
        // different setup endpoint.
        baseParams.put("pageNum", pageNum);
        GeekHttp.getHttp().post(0, "http://api.service.example/setup/order_invoicr_list.htm", baseParams, listener);
    }

    /**
     * 申请发票
     *
     * @param orderId
     * @param type
     * @param invoiceRise
     * @param invoiceNumber
     * @param invoicePrice
     * @param companyMobile
     * @param companyAddress
     * @param companyBank
     * @param companyCode
     * @param nickName
     * @param mobile
     * @param region
     * @param address
     * @param listener
     */
    public static void addInvoice(String orderId, String type, String invoiceRise,
                                  String invoiceNumber, String invoicePrice,
                                  String companyMobile, String companyAddress, String companyBank, String companyCode,
                                  String nickName, String mobile, String region, String address, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // All thirteen values are put unconditionally, including null or empty ones. Any fields
        // that do not apply to the chosen type are still sent.
        baseParams.put("orderId", orderId);
        baseParams.put("type", type);
        baseParams.put("invoiceRise", invoiceRise);
        baseParams.put("invoiceNumber", invoiceNumber);
        baseParams.put("invoicePrice", invoicePrice);
        baseParams.put("companyMobile", companyMobile);
        baseParams.put("companyAddress", companyAddress);
        baseParams.put("companyBank", companyBank);
        baseParams.put("companyCode", companyCode);
        baseParams.put("nickName", nickName);
        baseParams.put("mobile", mobile);
        baseParams.put("region", region);
        baseParams.put("address", address);
        GeekHttp.getHttp().post(0, "http://api.service.example/setup/add_invoice.htm", baseParams, listener);
    }

    /**
     * 历史发票
     *
     * @param pageNum
     * @param listener
     */
    public static void invoiceHistory(int pageNum, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // Shares its shape with invoiceList; only the endpoint differs.
        baseParams.put("pageNum", pageNum);
        GeekHttp.getHttp().post(0, "http://api.service.example/setup/invoice_list.htm", baseParams, listener);
    }

    /**
     * 发布彩色效果图/现场照片/验收报告
     *
     * @param type
     * @param picture
     * @param content
     * @param listener
     */
    public static void publishScheme(String type, String picture,
                                     String content, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // Same keys as setupAddPeog. type tells the server which kind of image set is being
        // published.
        baseParams.put("type", type);
        baseParams.put("picture", picture);
        baseParams.put("content", content);
        GeekHttp.getHttp().post(0, "http://api.service.example/new_sandard/save.htm", baseParams, listener);
    }

    /**
     * 获取彩色效果图/现场照片/验收报告图片列表
     *
     * @param type
     * @param pageNum
     * @param listener
     */
    public static void getSchemeList(String type, int pageNum, OnResponseListener listener) {
        BaseParams baseParams = new BaseParams();
        // Pairs with publishScheme: the same type value selects which published set comes back,
        // one page at a time.
        baseParams.put("pageNum", pageNum);
        baseParams.put("type", type);
        GeekHttp.getHttp().post(0, "http://api.service.example/new_sandard/list.htm", baseParams, listener);
    }

}
