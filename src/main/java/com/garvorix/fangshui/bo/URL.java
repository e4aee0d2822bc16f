/*
 * Holds the server addresses as public static final String constants, one per endpoint, grouped by
 * feature under short heading comments. Every constant except OSS_CATALOG_PICTURE and
 * URL_GOODS_ORDER_LOGISTICS is built by appending a relative path to HOST, so editing HOST moves
 * all of those endpoints at once. Each value is a constant expression made only of string
 * literals, so Java copies the finished text into every class that reads it when that class is
 * compiled. After changing HOST or any path, the classes that use these constants must be rebuilt
 * as well. The class keeps no mutable state and needs no particular order of calls.
 */
package com.garvorix.fangshui.bo;

/**
 * The class has only static constants and no instance fields or methods. Its simple name matches
 * java.net.URL, so a file that imports this class by name cannot also import java.net.URL by name
 * and has to write one of them fully qualified.
 */
public class URL {

	/**
	 * The value ends with a slash and none of the relative paths below starts with one, so plain
	 * concatenation gives exactly one separator between host and path. A path that began with a
	 * slash would produce a double slash in the address.
	 */
	public static final String HOST = "http://api.service.example/";

    // check and update
    public static final String URL_VERSION = HOST + "version/isUpdate.htm";
    /**
     * Unlike the .htm paths, this one points at a .json file sitting directly under the host root,
     * with no folder segment in between.
     */
    public static final String URL_GAIN_VERSION = HOST + "android.json";

    //register and login
    public static final String URL_REGISTER = HOST + "user/register_user.htm";
    /**
     * Its string is identical to URL_TECH_AUTH_CODE further down, since both append
     * comcon/checkcode.htm to HOST. The two constants are still independent, so editing one leaves
     * the other pointing at the old path.
     */
    public static final String URL_GAIN_CODE = HOST + "comcon/checkcode.htm";
    public static final String URL_LOGIN = HOST + "user/user_login.htm";
    /**
     * Path segments are sent exactly as written, so any change to their letters, for example
     * perfect_user here, changes which server address is requested.
     */
    public static final String URL_COMPLETE_INFO = HOST + "user/perfect_user.htm";
    public static final String URL_USER_INFO = HOST + "user/detailed_user.htm";
    public static final String URL_USER_UPDATE = HOST + "user/user_update.htm";
    public static final String URL_RED_COUNT = HOST + "notice/redCount.htm";

    //aliyun oss
    public static final String ALIYUN_OSS = HOST + "common/alioss/distribute_token.htm";
    /**
     * Not prefixed with HOST and has no scheme. It is a plain slash-separated folder string, not a
     * requestable address, and it should not be passed where a full address is expected.
     */
    public static final String OSS_CATALOG_PICTURE = "fangshui/order";

    //home
    public static final String URL_HOME_BANNER = HOST + "home/banner.htm";
    public static final String URL_HOME_LIST = HOST + "home/home_list.htm";
    public static final String URL_TOP_LIST = HOST + "headlines/list.htm";
    public static final String URL_SYSTEM_CONFIG = HOST + "sysConfig/list.htm";
    public static final String URL_USER_ORDER_LIST = HOST + "record/order_list_lord.htm";
    public static final String URL_ORDER_WORK_USER = HOST + "record/order_work_user.htm";
    public static final String URL_ORDER_WORKER_INFO = HOST + "check/order_worker_info.htm";
    /**
     * The path segment order_worder_list is kept letter for letter. Renaming the constant is
     * harmless, but changing the string changes the server address that callers reach.
     */
    public static final String URL_ORDER_WORKER_LIST = HOST + "check/order_worder_list.htm";
    public static final String URL_TYPE_LIST = HOST + "sysParam/list.htm";
	
	// user type and account binding
    public static final String URL_SELECT_STATUS = HOST + "user/update_user_type.htm";
    public static final String URL_MUHU_MOBILE = HOST + "user/muhu_mobile.htm";
    public static final String URL_THIRD_BING = HOST + "third/bing.htm";
    public static final String URL_THIRD_BING_MOBILE = HOST + "third/bing_mobile.htm";

	// order
    public static final String URL_CREAT_ORDER = HOST + "order/create_order.htm";
    public static final String URL_INSERT_ORDER = HOST + "order/insert_order.htm";
    public static final String URL_ORDER_LIST = HOST + "order/order_list.htm";
    public static final String URL_JOB_ORDER_LIST = HOST + "order/order_list_worker.htm";
    public static final String URL_JOB_ORDER_TAKE_LIST = HOST + "record/order_list_worker_in.htm";
    public static final String URL_ORDER_INFO = HOST + "order/order_info.htm";
    /**
     * URL_ORDER_INFO_USER and URL_ORDER_INFO_USER_NEW on the next line hold the same text,
     * order/order_info_user.htm. Because they are separate constants, they must be edited together
     * if both are meant to follow the same endpoint.
     */
    public static final String URL_ORDER_INFO_USER = HOST + "order/order_info_user.htm";
    public static final String URL_ORDER_INFO_USER_NEW = HOST + "order/order_info_user.htm";
    public static final String URL_JOB_ORDER_INFO = HOST + "order/order_work_info.htm";
    public static final String URL_ORDER_USER = HOST + "order/order_user.htm";
    public static final String URL_ACCEPT_ORDER = HOST + "order/accept_order.htm";
    public static final String URL_ACCEPT_ORDER_INFO = HOST + "order/accept_order_info.htm";
    public static final String URL_ORDER_EVALUATION = HOST + "order/order_user_list.htm";
    public static final String URL_ORDER_LORD_LIST = HOST + "order/order_lord_list.htm";
    public static final String URL_USER_ACCEPT_REFUSE = HOST + "order/order_state_update.htm";
    public static final String URL_GUAR_MONEY = HOST + "check/update_guar_money.htm";
    public static final String URL_DELETE_ORDER = HOST + "order/update_delete_details.htm";
    public static final String URL_JOB_DELETE_ORDER = HOST + "order/update_detil.htm";
    public static final String URL_UPDATE_ORDER = HOST + "order/update_order.htm";
    public static final String URL_INSERT_EVAL = HOST + "order/insert_eval.htm";
    public static final String URL_UPDATE_ORDER_DETAIL = HOST + "order/update_order_details.htm";
    public static final String URL_ADD_RECORD = HOST + "record/add_order_record.htm";
    /**
     * Points into the work folder. The URL_PROJECT_* constants in the supervise group further down
     * share this name prefix but use supervise paths, so the names alone do not tell you the
     * folder.
     */
    public static final String URL_PROJECT_LIST = HOST + "work/project_order_list.htm";
    public static final String URL_ORDER_WORK_DAY = HOST + "record/order_work_day.htm";
    public static final String URL_FINAL_ORDER = HOST + "final/order_update_final.htm";
    public static final String URL_JOB_UPDATE_FINAL = HOST + "final/update_final_work.htm";
    public static final String URL_BUDGET_DETAIL = HOST + "final/order_budget_detil.htm";
    public static final String URL_JOB_BUDGET_DETIL = HOST + "final/order_budget_detil_work.htm";
    public static final String URL_FUND_ORDER_LIST = HOST + "check/fund_order_list.htm";
    public static final String URL_ORDER_FUND_ORDER_LIST = HOST + "order/fund_order_list.htm";
    /**
     * Same text as URL_URL_PAY_ORDER in the check group, since both are HOST plus
     * check/pay_order.htm. A caller gets the same address from either constant.
     */
    public static final String URL_PAY_ORDER = HOST + "check/pay_order.htm";
    public static final String URL_ORDER_CATEGORY = HOST + "order/category.htm";
    public static final String URL_ADMIN_RECO_USER = HOST + "order/admin_reco_user.htm";
    public static final String URL_JOB_RECEPIT = HOST + "order/receipt_order.htm";
    public static final String URL_ORDER_RECORD_LIST_INFO = HOST + "record/order_record_list_info.htm";
    public static final String URL_PROJECT_WORK_LIST = HOST + "work/project_work_list.htm";
    public static final String URL_RECORD_WORK_ADD= HOST + "record/order_record_work_add.htm";
    public static final String URL_PROJECT_WORK = HOST + "work/project_work.htm";
    public static final String URL_PROJECT_WORK_SINGLE = HOST + "work/single.htm";
    public static final String URL_PROJECT_WORK_INFO = HOST + "work/project_work_info.htm";
    public static final String URL_RECEIPT_ORDER = HOST + "order/receipt_order_page.htm";
    /**
     * The v5/ segment belongs to the relative path, not to HOST. Versioned and unversioned
     * endpoints therefore share one host value and differ only in their paths.
     */
    public static final String URL_ORDER_LIST_COUNT = HOST + "v5/goodsOrder/orderListCount.htm";
	
	// recommend
    public static final String URL_RECOMMEND_INFO = HOST + "recommend/recommend_info.htm";
    /**
     * Sits under the recommend heading but appends a setup/ path. The heading comments group
     * constants by where they sit in the file, not by server folder.
     */
    public static final String URL_FUND_LIST = HOST + "setup/standard_fund_list.htm";
    public static final String URL_RECOMMEND_ADD = HOST + "recommend/add_recommend.htm";
    public static final String URL_RECOMMEND_LIST = HOST + "recommend/recommend_list.htm";
    public static final String URL_RECOMMEND_BANK_INFO = HOST + "recommend/bank_limit.htm";

    //publish
    public static final String URL_SCHEME_LIST = HOST + "new_sandard/list.htm";
    public static final String URL_PUBLISH_SCHEME = HOST + "new_sandard/save.htm";
    /**
     * The cascadeList and provinceList paths both live in the area folder and are the only area
     * endpoints declared here.
     */
    public static final String URL_CITY_LIST = HOST + "area/cascadeList.htm";
    public static final String URL_PROVINCE_LIST= HOST + "area/provinceList.htm";

    //home services
    public static final String URL_HIRE_LIST = HOST + "quickWork/quick_work_list.htm";
    public static final String URL_FIND_WORK = HOST + "workGoods/work_goods_add.htm";
    public static final String URL_FREE_CAR_LSIT = HOST + "car/carList.htm";
    public static final String URL_FREE_ADD_CAR = HOST + "car/addCar.htm";
    public static final String URL_ROAD_CAR_LIST = HOST + "roadAngel/carList.htm";
    public static final String URL_ROAD_ADD_CAR = HOST + "roadAngel/addCar.htm";
    public static final String URL_ROAD_COMMENT_LIST = HOST + "roadAngel/comment_list.htm";
    public static final String URL_ROAD_ADD_COMMENT = HOST + "roadAngel/addComment.htm";
    public static final String URL_REPAIR_LIST = HOST + "quickRepair/quick_repair_list.htm";
    public static final String URL_REPAIR_ADD = HOST + "quickRepair/add_repair.htm";
    public static final String URL_HIRE_DETAIL = HOST + "quickWork/work_info.htm";
    public static final String URL_HIRE_ADD = HOST + "quickWork/add_work.htm";
    public static final String URL_POINT_LIST = HOST + "point/list.htm";
    public static final String URL_POINT_ADD = HOST + "point/addPoint.htm";
    public static final String URL_JOB_LIST = HOST + "workGoods/work_goods_list.htm";
    public static final String URL_SHARE = HOST + "user/share_fangshui.htm";

	//mine
    public static final String URL_MESSAGE_LIST = HOST + "user/message_list.htm";
    public static final String URL_MESSAGE_INFO = HOST + "user/message_info.htm";
    public static final String URL_MESSAGE_DELETE = HOST + "user/message_update.htm";
    public static final String URL_USRE_AREA_LIST = HOST + "setup/user_area_list.htm";
    /**
     * Differs from URL_PAY_RULE below, which appends setup/standard_list.htm instead of
     * standard/standard_list.htm. The file names match, but the folders differ, so these are two
     * separate addresses.
     */
    public static final String URL_STANDARD_LIST = HOST + "standard/standard_list.htm";
    public static final String URL_STANDARD_ORDER_LIST = HOST + "standard/standard_order_list.htm";
    public static final String URL_USER_AREA_ADD = HOST + "setup/user_area_add.htm";
    public static final String URL_BANK_DELETE = HOST + "setup/bank_delete.htm";
    public static final String URL_BANK_LIST = HOST + "setup/bank_list.htm";
    public static final String URL_INSERT_BANK = HOST + "setup/insert_bank.htm";
    public static final String URL_INSERT_INVOICE = HOST + "setup/insert_invoice.htm";
    public static final String URL_ADD_INVOICE = HOST + "setup/add_invoice.htm";
    public static final String URL_INVOICE_LIST = HOST + "setup/order_invoicr_list.htm";
    public static final String URL_INVOICE_HISTORY = HOST + "setup/invoice_list.htm";
    /**
     * URL_WITHDRAWLS_INSERT and URL_WITHDRAW both resolve to setup/withdrawals_insert.htm, so they
     * yield the same address.
     */
    public static final String URL_WITHDRAWLS_INSERT = HOST + "setup/withdrawals_insert.htm";
    public static final String URL_WITHDRAW = HOST + "setup/withdrawals_insert.htm";
    public static final String URL_PAY_RULE = HOST + "setup/standard_list.htm";
    /**
     * Holds the same text as URL_FUND_ACCOUNT_LIST in the fund group, setup/fund_account_list.htm.
     */
    public static final String URL_PAY_RECORD = HOST + "setup/fund_account_list.htm";
    public static final String URL_SETUP_PROG_LIST = HOST + "setup/prog_list.htm";
    public static final String URL_SET_GOODS_ADD = HOST + "setup/goods_add.htm";
    public static final String URL_PARTNER_AUTH = HOST + "new_authentication_center/save.htm";
    public static final String URL_WITH_LIST = HOST + "setup/with_list.htm";
    public static final String URL_QUESTION_LIST = HOST + "setup/pros_list.htm";
    public static final String URL_WORK_USER_LIST = HOST + "record/work_user_list.htm";
    public static final String URL_GRAN_LIST = HOST + "user/grant_list.htm";
    public static final String URL_ADD_GRANT = HOST + "user/add_grant.htm";
    public static final String URL_LIST_AUTH = HOST + "setup/list_auth.htm";
    public static final String URL_INSERT_AUTH = HOST + "setup/insert_auth.htm";
    public static final String URL_UPDATE_AUTH = HOST + "setup/update_auth.htm";
    public static final String URL_SHOP_LIST = HOST + "business/business_list.htm";
    /**
     * URL_BUSINESS_INSERT and URL_BUSINESS_INSTER on the next line are equal strings. The same
     * holds for URL_INSURANCE_INSERT and URL_INSURANCE_INSERT_NEW just below.
     */
    public static final String URL_BUSINESS_INSERT = HOST + "business/business_insert.htm";
    public static final String URL_BUSINESS_INSTER = HOST + "business/business_insert.htm";
    public static final String URL_INSURANCE_INSERT = HOST + "business/insurance_insert.htm";
    public static final String URL_INSURANCE_INSERT_NEW = HOST + "business/insurance_insert.htm";
    public static final String URL_MERCHART = HOST + "business/insurance_merchant.htm";
    public static final String URL_DECREASE_LIST = HOST + "setup/decrease_list.htm";
    public static final String URL_ADD_EVAL = HOST + "order/add_eval.htm";
    public static final String URL_ADD_BLACK_LIST = HOST + "new_blacklist/save.htm";

    //order guarantee
    public static final String URL_GOODS_INFO = HOST + "setup/goods_info.htm";
    public static final String URL_GOODS_LIST = HOST + "setup/goods_list.htm";


	//comment
    public static final String URL_EVA_LIST = HOST + "user/eval_list.htm";
    public static final String URL_EVA_DELETE = HOST + "user/eval_delect.htm";

    //feedback
    public static final String URL_FEEDBACK = HOST + "user/add_feedback.htm";
    public static final String URL_CUS_CENTER = HOST + "setup/customer_list.htm";
    public static final String URL_FIN_CENTER = HOST + "setup/center_list.htm";

    //fund
    public static final String URL_FUND_ACCOUNT_LIST = HOST + "setup/fund_account_list.htm";
    /**
     * URL_FUND_ACCOUNT and URL_FUND_ACCONT both append setup/fund_account.htm to HOST, so they
     * carry the same address.
     */
    public static final String URL_FUND_ACCOUNT = HOST + "setup/fund_account.htm";
    public static final String URL_FUND_ACCONT = HOST + "setup/fund_account.htm";

    //friend
    public static final String URL_FRIEND_LIST = HOST + "user/friend_list.htm";
    public static final String URL_FRIEND_SELECT = HOST + "user/friend_select.htm";
    public static final String URL_FRIEND_ADD = HOST + "user/friend_insert.htm";

    //work log
    public static final String URL_JOURNAL_LIST = HOST + "work/journal_list.htm";
    public static final String URL_JOB_PROJECT_RECORD = HOST + "record/order_record_work.htm";
    public static final String URL_USER_PROJECT_RECORD = HOST + "record/order_record_lord.htm";

    /**
     * These punch endpoints have no heading of their own and share the punch folder. They sit
     * after the work log group only by position in the file.
     */
    public static final String URL_INSEART_PUNCH = HOST + "punch/insert_punch.htm";
    public static final String URL_INSEART_PUNCH_OFF = HOST + "punch/insert_punch_off.htm";
    public static final String URL_PUNCH_LIST = HOST + "punch/punch_list.htm";
    public static final String URL_PUNCH_DAKA = HOST + "punch/punch_daka.htm";
    public static final String URL_PUNCH = HOST + "punch/punch.htm";

    //forum
    public static final String URL_FORUM_ADD = HOST + "forum/add_forum.htm";
    public static final String URL_FORUM_LIST = HOST + "forum/forum_list.htm";
    public static final String URL_FORUM_DETAIL = HOST + "forum/forum_infos.htm";
    public static final String URL_FORUM_ADD_COMMENT = HOST + "forum/add_comment.htm";

    //red
    public static final String URL_RED = HOST + "user/red.htm";

    //blacklist
    public static final String URL_BLACK_LIST = HOST + "new_blacklist/list.htm";

    //scheme
    public static final String URL_STADARD_INFO = HOST + "standard/stadard_info.htm";

    //supervise
    public static final String URL_PROJECT_LIST_3 = HOST + "supervise/supervise_list.htm";
    public static final String URL_PROJECT_CREATE = HOST + "supervise/add_supervise.htm";
    public static final String URL_PROJECT_DETAIL = HOST + "supervise/supervise_record_list.htm";
    public static final String URL_PROJECT_CREATE_DETAIL = HOST + "supervise/add_supervise_record.htm";

    //split
    public static final String URL_SPLIT_ORDER_INFO = HOST + "check/split_order_info.htm";
    public static final String URL_SPLIT_USER_INFO = HOST + "check/split_user_info.htm";

    //check
    public static final String URL_CHECK_LIST = HOST + "check/project_check_list.htm";
    public static final String URL_CHECK_LIST_INFO = HOST + "check/project_check_user.htm";
    public static final String URL_CHECK_SPLIT = HOST + "check/split_user_project.htm";
    public static final String URL_PAY_UNDER = HOST + "check/pay_under.htm";
    public static final String URL_PAY_STANDARD = HOST + "check/pay_standard.htm";
    public static final String URL_CONDITION_ADD = HOST + "check/condition_add.htm";
    /**
     * Equal in value to URL_PAY_ORDER in the order group. Code that compares addresses as strings
     * will treat the two as one endpoint.
     */
    public static final String URL_URL_PAY_ORDER = HOST + "check/pay_order.htm";
    public static final String URL_USER_OUT_MONEY = HOST + "check/user_out_money.htm";

    //final
    public static final String URL_PAYMENT_LIST = HOST + "final/payment_list.htm";
    public static final String URL_WARRANTY_LIST = HOST + "final/warranty_list.htm";
    public static final String URL_FINISH_ORDER = HOST + "final/update_order.htm";
    public static final String URL_USER_ORDER_BUDGET = HOST + "final/order_budget_list.htm";
    public static final String URL_JOB_BUDGET_LIST = HOST + "final/order_budget_list_work.htm";

    //video
    public static final String URL_VIDEO_LIST = HOST + "v3/live/video_list.htm";
    public static final String URL_LIVE_ADD_CLICK = HOST + "v3/live/add_click.htm";
    public static final String URL_LIVE_COMMENT_LIST = HOST + "v3/live/comment_list.htm";
    public static final String URL_LIVE_ADD_COMMENT = HOST + "v3/live/addComment.htm";
    public static final String URL_ADD_LIVE = HOST + "v3/live/addLive.htm";

    //financial
    public static final String URL_FINANCIAL_NAME_LIST = HOST + "finance/serach_user.htm";
    public static final String URL_FINANCIAL_ADD = HOST + "finance/add_finance.htm";
    public static final String URL_FINANCIAL_LIST = HOST + "finance/finance_list.htm";

	//video
    public static final String URL_ADD_PEOG = HOST + "setup/add_peog.htm";
    public static final String URL_ADD_LIVE_HOME = HOST + "v5/liveOrder/addLive.htm";
    public static final String URL_VIDEO_COMMEND_LIST = HOST + "v5/liveOrder/commendList.htm";
    public static final String URL_VIDEO_MY_LIST = HOST + "v5/liveOrder/myList.htm";
    public static final String URL_VIDEO_NEAER_LIST = HOST + "v5/liveOrder/poiList.htm";
    public static final String URL_DELETE_MY_VIDEO = HOST + "v5/liveOrder/delVideo.htm";

    //goods
    public static final String URL_SHOP_GOODS_LIST = HOST + "v5/goods/goodsList.htm";
    public static final String URL_SHOP_GOODS_DETAIL = HOST + "v5/goods/goodsInfo.htm";
    public static final String URL_ADD_CART = HOST + "v5/shopCart/saveCart.htm";
    public static final String URL_SHOP_CART_LIST = HOST + "v5/shopCart/cartList.htm";
    public static final String URL_CART_ORDER = HOST + "v5/goodsOrder/cartAddOrder.htm";
    public static final String URL_DELETE_CART = HOST + "v5/shopCart/delCart.htm";
    public static final String URL_CONFIRM_ORDER = HOST + "v5/goodsOrder/confirmGoodsOrder.htm";
    public static final String URL_DIRECT_ORDER = HOST + "v5/goodsOrder/directAddOrder.htm";
    public static final String URL_ADDRESS_LIST = HOST + "v5/userAddress/addressList.htm";
    public static final String URL_DEFAULT_ADDRESS = HOST + "v5/userAddress/updateIsDefault.htm";
    public static final String URL_DELETE_ADDRESS = HOST + "v5/userAddress/delAddress.htm";
    public static final String URL_SAVE_ADDRESS = HOST + "v5/userAddress/saveAddress.htm";
    public static final String URL_GOODS_ORDER_LIST = HOST + "v5/goodsOrder/orderList.htm";
    public static final String URL_GOODS_OUT_ORDER_LIST = HOST + "v5/goodsOrder/outOrderList.htm";
    public static final String URL_GOODS_COMMENT_LIST = HOST + "v5/goods/goodsCommentList.htm";
    public static final String URL_GOODS_ORDER_REFUSE = HOST + "v5/goodsOrder/refuseOrder.htm";
    public static final String URL_GOODS_ORDER_SERVICE = HOST + "v5/goodsOrder/refuseDetail.htm";
    public static final String URL_GOODS_ORDER_CONFIRM = HOST + "v5/goodsOrder/confirmOrder.htm";
    public static final String URL_GOODS_ORDER_DETAIL = HOST + "v5/goodsOrder/orderInfo.htm";
    /**
     * An absolute address written out in full rather than built from HOST. It is the only entry
     * that keeps its value when HOST is changed.
     */
    public static final String URL_GOODS_ORDER_LOGISTICS  = "http://www.kuaidi100.com";
    public static final String URL_GOODS_ORDER_COMMENT = HOST + "v5/goodsOrder/commentOrder.htm";
    public static final String URL_GOODS_ORDER_CANCEL = HOST + "v5/goodsOrder/updateOrder.htm";

    //user operation
    public static final String URL_OPERATION_LIST = HOST + "new_operation_center/list.htm";

    //user authentication
    public static final String URL_PARTNER_LIST = HOST + "new_authentication_center/list.htm";
    public static final String URL_PARTNER_AUTH_INFO = HOST + "new_authentication_center/info.htm";

    //technician
    public static final String URL_TECH_LIST = HOST + "new_technician/list.htm";
    public static final String URL_TECH_AUTH_INFO = HOST + "new_technician/info.htm";
    public static final String URL_TECH_AUTH= HOST + "new_technician/save.htm";
    /**
     * Carries the same text as URL_GAIN_CODE in the register and login group, so both constants
     * request comcon/checkcode.htm.
     */
    public static final String URL_TECH_AUTH_CODE= HOST + "comcon/checkcode.htm";

    //file
    public static final String URL_FILE_LIST = HOST + "new_file/list.htm";

    //quest
    public static final String URL_QUES_QUESTION_LIST = HOST + "questionnaire/questionList.htm";
    public static final String URL_QUES_COMMENT_LIST = HOST + "questionnaire/comment_list.htm";
    public static final String URL_QUES_ADD_COMMENT = HOST + "questionnaire/addComment.htm";
    public static final String URL_ADD_PRAISE = HOST + "questionnaire/addPraise.htm";
    public static final String URL_ADD_QUESTION = HOST + "questionnaire/addQuestion.htm";

    //banner and video comments
    public static final String URL_HOME_VIDEO_LIST = HOST + "v5/liveOrderComment/list.htm";
    /**
     * Lives in the home folder while its neighbours use v5/ paths. Each constant names its own
     * folder, independent of the heading above it.
     */
    public static final String URL_HOME_MOHU = HOST + "home/home_mohu.htm";
    public static final String URL_MINE_BANNER = HOST + "v5/myBanner/bannerList.htm";
    public static final String URL_HOME_VIDEO_CHILD_LIST = HOST + "v5/liveOrderComment/childList.htm";
    public static final String URL_HOME_VIDEO_ADDCOMMENT = HOST + "v5/liveOrderComment/addComment.htm";
    public static final String URL_HOME_VIDEO_ADDREPLY = HOST + "v5/liveOrderComment/addReply.htm";

    //notice
    public static final String URL_NOTICE_LIST = HOST + "notice/noticeList.htm";

    /**
     * Follows the same notice/ folder as URL_NOTICE_LIST and URL_RED_COUNT. Like them, it is built
     * by appending its path to HOST.
     */
    public static final String URL_READ_NOTICE = HOST + "notice/readNotice.htm";

    /**
     * The last constant in the class. A new endpoint is added the same way, as HOST plus a
     * relative path with no leading slash.
     */
    public static final String URL_NEARBY_ORDER = HOST + "home/nearby_order.htm";

}
