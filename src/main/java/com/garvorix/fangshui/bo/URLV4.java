/*
 * Holds the endpoint addresses that request code posts to. Each is built by appending a relative
 * path to one private base address; OSS_CATALOG_PICTURE is the exception, a bare folder name with
 * no base. Every field is a public static final String made from a constant expression, so the
 * compiler folds it and copies the literal into each class that reads it. Changing the base or a
 * path therefore means recompiling those readers, not just this class. There is no mutable state
 * and no call order: callers read a field and pass it on. Several fields hold identical strings.
 */
package com.garvorix.fangshui.bo;

/**
 * A holder for constants with no instance members. Every member is static, so callers read fields
 * through the class name and nothing depends on creating an object of it.
 */
public class URLV4 {

	// 接口域名
	private static final String HOST = "https://api.service.example/v3/";

	// 里程碑支付标准
	public static final String URL_STANDARD_ADD = HOST + "sandard/save.htm";
	/**
	 * Concatenation adds nothing between the parts. The base ends in a slash and this path starts
	 * without one, so the result is the base followed directly by sandard/list.htm. A path written
	 * with a leading slash would therefore produce a double slash. This list shares the sandard/
	 * segment with the add and detail fields around it, while the order-list and info fields use
	 * standard/. Each field carries its own literal, so a segment edited in one field is not
	 * picked up by the others.
	 */
	public static final String URL_STANDARD_LIST = HOST + "sandard/list.htm";
	// 里程碑支付标准 详情
	public static final String URL_STANDARD_DETAIL = HOST + "sandard/info.htm";
	// 里程碑逐笔订单
	public static final String URL_STANDARD_ORDER_LIST = HOST + "standard/standard_order_list.htm";
	// 标准信息
	public static final String URL_STADARD_INFO = HOST + "standard/stadard_info.htm";

	// 共识标准
	public static final String URL_SANDARD_CENTER_INFO = HOST + "sandardCenter/info.htm";

	/**
	 * The quote fields all sit under subitem/ and form the usual add, list and info trio. The
	 * QUOTE names do not appear in the path, so search by the subitem file names when tracing
	 * which server handler a call reaches.
	 */
	public static final String URL_QUOTE_ADD = HOST + "subitem/add_subitem_record.htm";
	/**
	 * Lists the records created through URL_QUOTE_ADD, under the same subitem/ prefix and with the
	 * same record wording in the file name.
	 */
	public static final String URL_QUOTE_LIST = HOST + "subitem/subitem_record_list.htm";
	/**
	 * Detail counterpart to the quote list above. Its file name follows the subitem_record_
	 * pattern shared by the add and list fields of this group.
	 */
	public static final String URL_QUOTE_DETAIL = HOST + "subitem/subitem_record_info.htm";

	// 视频监控
	public static final String URL_SURVEY_ADD = HOST + "supervise/add_supervise_record.htm";
	/**
	 * Survey detail points at supervise/supervise_info.htm. None of the project fields further
	 * down use that path, so this is the only field that reaches it.
	 */
	public static final String URL_SURVEY_DETAIL = HOST + "supervise/supervise_info.htm";
	/**
	 * Holds the same string as URL_PROJECT_DETAIL, and URL_SURVEY_ADD above holds the same string
	 * as URL_PROJECT_CREATE_DETAIL. The survey and project names are therefore two sets of aliases
	 * over shared supervise/ endpoints. Because both are folded constants, editing one pair leaves
	 * the other pointing at the old path.
	 */
	public static final String URL_SURVEY_LIST = HOST + "supervise/supervise_record_list.htm";

	// 代办事项
	public static final String URL_OPERATION_LIST = HOST + "new_operation_center/list.htm";

	// 工单状态修改
	public static final String URL_REPAIR_UPDATE_STATUS = HOST + "quickRepair/updateStatus.htm";
	// 创建保修登记
	public static final String URL_WARRANTY_ADD = HOST + "repairPublicity/add_repair_publicity.htm";
	// 保修登记列表
	public static final String URL_WARRANTY_LIST = HOST + "repairPublicity/repairPublicity_list.htm";
	// 保修登记 详情
	public static final String URL_WARRANTY_DETAIL = HOST + "repairPublicity/repair_publicity_info.htm";
	// 保修预约 回访时间
	public static final String URL_WARRANTY_RECORD_ADD = HOST + "repairPublicity/add_repair_tel.htm";
	// 保修预约 回访记录
	public static final String URL_WARRANTY_RECORD_LIST = HOST + "repairPublicity/repair_tel_list.htm";

	// 快捷维修
	// 创建快捷维修
	public static final String URL_REPAIR_ADD = HOST + "quickRepair/add_repair.htm";
	// 快捷维修列表
	public static final String URL_REPAIR_LIST = HOST + "quickRepair/quick_repair_list.htm";
	// 快捷维修详情
	public static final String URL_REPAIR_DETAIL = HOST + "quickRepair/repair_info.htm";

	// 共识标准 发布里程碑
	public static final String URL_PUBLISH_SCHEME = HOST + "sandardCenter/save.htm";
	// 共识标准 列表
	public static final String URL_SCHEME_LIST = HOST + "sandardCenter/list.htm";

	/********** 招标 **********/
	// 创建招标
	public static final String URL_TENDER_ADD = HOST + "tender/add_tender.htm";
	// 招标列表
	public static final String URL_TENDER_LIST = HOST + "tender/tender_list.htm";
	// 招标详情
	public static final String URL_TENDER_DETAIL = HOST + "tender/tender_info.htm";
	// 招标下载列表
	public static final String URL_TENDER_DOWN_LIST = HOST + "tender/tenderDownList.htm";
	// 招标下载记录
	public static final String URL_TENDER_FILE_DOWN = HOST + "tender/checkDown.htm";

	// 三方第三方签约接口
	public static final String URL_THIRD_BING = HOST + "third/bing.htm";

	// 三方第三方签约接口
	public static final String URL_THIRD_BING_MOBILE = HOST + "third/bing_mobile.htm";

	// 创建商家
	public static final String URL_SHOP_SAVE = HOST + "shop/save.htm";
	// 商家详情
	public static final String URL_SHOP_DETAIL = HOST + "shop/info.htm";
	// 道东哥列表
	public static final String URL_SHOP_LIST = HOST + "shop/list.htm";
	// 道东哥列表 输入关键字
	public static final String URL_SHOP_LIST_BY_WORD = HOST + "search/shop_list.htm";

	// 创建技术人员认证
	public static final String URL_TECH_AUTH = HOST + "new_technician/save.htm";
	// 技术人员认证 验证码
	public static final String URL_TECH_AUTH_CODE = HOST + "comcon/checkcode.htm";
	// 全名认证 信息
	public static final String URL_TECH_AUTH_INFO = HOST + "new_technician/my_info.htm";
	// 技术人员列表
	public static final String URL_TECH_LIST = HOST + "new_technician/list.htm";

	// 功能运营中心编辑
	public static final String URL_PARTNER_AUTH = HOST + "new_authentication_center/save.htm";
	// 功能运营中心个人信息
	public static final String URL_PARTNER_AUTH_INFO = HOST + "shop/my_info.htm";
	// 功能运营中心列表
	public static final String URL_PARTNER_LIST = HOST + "new_authentication_center/list.htm";

	// 公开黑名单详情
	public static final String URL_BLACK_LIST = HOST + "new_blacklist/list.htm";
	// 添加黑名单
	public static final String URL_ADD_BLACK_LIST = HOST + "new_blacklist/save.htm";

	// 现场文件
	public static final String URL_FILE_LIST = HOST + "new_file/list.htm";

	/********** 项目 **********/
	// 创建项目监控
	public static final String URL_PROJECT_CREATE = HOST + "supervise/add_supervise.htm";
	// 创建项目监控详情
	public static final String URL_PROJECT_CREATE_DETAIL = HOST + "supervise/add_supervise_record.htm";
	// 项目监控列表
	public static final String URL_PROJECT_DETAIL = HOST + "supervise/supervise_record_list.htm";
	// 项目监控列表 3.0
	public static final String URL_PROJECT_LIST_3 = HOST + "supervise/supervise_list.htm";
	// 阿里云 OSS 凭证
	public static final String ALIYUN_OSS = HOST + "common/alioss/distribute_token.htm";
	// 红包领取
	public static final String URL_RED = HOST + "user/red.htm";
	// 版本获取
	public static final String URL_GAIN_VERSION = HOST + "android.json";
	// 获取验证码
	public static final String URL_GAIN_CODE = HOST + "comcon/checkcode.htm";
	// 登陆
	public static final String URL_LOGIN = HOST + "user/user_login.htm";
	// 注册
	public static final String URL_REGISTER = HOST + "user/register_user.htm";
	// 完善基本信息
	public static final String URL_COMPLETE_INFO = HOST + "user/perfect_user.htm";
	// 用户详细信息
	public static final String URL_USER_INFO = HOST + "user/detailed_user.htm";
	// 用户信息修改
	public static final String URL_USER_UPDATE = HOST + "user/user_update.htm";
	// 消息列表
	public static final String URL_MESSAGE_LIST = HOST + "user/message_list.htm";
	// 消息详情
	public static final String URL_MESSAGE_INFO = HOST + "user/message_info.htm";
	// 消息删除
	public static final String URL_MESSAGE_DELETE = HOST + "user/message_update.htm";
	// 订单列表
	public static final String URL_ORDER_LIST = HOST + "workOrder/order_list.htm";
	////// 附近订单列表
	public static final String URL_NEARBY_ORDER = HOST + "home/nearby_order.htm";
	// 订单作废
	public static final String URL_ORDER_UPDATE_STATUS = HOST + "workOrder/updateStatus.htm";
	// 任务更新
	public static final String URL_UPDATE_ORDER_DETAIL = HOST + "order/update_order_details.htm";
	// 订单创建
	public static final String URL_CREAT_ORDER = HOST + "order/create_order.htm";
	
	//// 创建招工
	public static final String URL_HIRE_ADD = HOST + "quickWork/add_work.htm";
	//// 招工列表
	public static final String URL_HIRE_LIST = HOST + "quickWork/quick_work_list.htm";
	//// 招工详情
	public static final String URL_HIRE_DETAIL = HOST + "quickWork/work_info.htm";
	
	//// 添加法务
	public static final String URL_INSERT_AUTH = HOST + "setup/insert_auth.htm";
	//// 修改法务
	public static final String URL_UPDATE_AUTH = HOST + "setup/update_auth.htm";
	//// 法务列表
	public static final String URL_LIST_AUTH = HOST + "setup/list_auth.htm";
	

	// 工单信息
	public static final String URL_JOB_ORDER_INFO = HOST + "order/order_work_info.htm";
	////// 工人接单
	public static final String URL_JOB_RECEPIT = HOST + "order/receipt_order.htm";
	////// 雇主接受拒绝
	public static final String URL_USER_ACCEPT_REFUSE = HOST + "order/order_state_update.htm";
	// 订单订单阶段
	public static final String URL_JOB_UPDATE_FINAL = HOST + "final/update_final_work.htm";
	// 订单阶段更新
	public static final String URL_FINAL_ORDER = HOST + "final/order_update_final.htm";
	// 订单完成
	public static final String URL_FINISH_ORDER = HOST + "final/update_order.htm";
	// 点工统计 雇主
	public static final String URL_USER_ORDER_LIST = HOST + "record/order_list_lord.htm";
	// 点工统计 工人
	public static final String URL_JOB_ORDER_LIST = HOST + "order/order_list_worker.htm";
	// 点工统计 工人 -- 我接的工
	public static final String URL_JOB_ORDER_TAKE_LIST = HOST + "record/order_list_worker_in.htm";
	// 点工预算 雇主
	public static final String URL_USER_ORDER_BUDGET = HOST + "final/order_budget_list.htm";
	// 点工预算 工人
	public static final String URL_JOB_BUDGET_LIST = HOST + "final/order_budget_list_work.htm";
	// 点工预算详情 雇主
	public static final String URL_BUDGET_DETAIL = HOST + "final/order_budget_detil.htm";
	//	点工预算详情 工人
	public static final String URL_JOB_BUDGET_DETIL = HOST + "final/order_budget_detil_work.htm";
	// 点工工作日志  雇主
	public static final String URL_USER_PROJECT_RECORD = HOST + "record/order_record_lord.htm";
	// 点工工作日志  工人
	public static final String URL_JOB_PROJECT_RECORD = HOST + "record/order_record_work.htm";
	// 点工工作日志详情  雇主
	public static final String URL_ORDER_RECORD_LIST_INFO = HOST + "record/order_record_list_info.htm";

	// 打卡签到
	public static final String URL_INSEART_PUNCH = HOST + "punch/insert_punch.htm";
	// 物资申请
	public static final String URL_FIND_WORK= HOST + "workGoods/work_goods_add.htm";
	// 物资申请列表
	public static final String URL_JOB_LIST= HOST + "workGoods/work_goods_list.htm";
	// 物资申请详情
	public static final String URL_JOB_DETAIL= HOST + "workGoods/work_goods_info.htm";
	// 打卡下班
	public static final String URL_INSEART_PUNCH_OFF = HOST + "punch/insert_punch_off.htm";
	////// 退订
	public static final String URL_JOB_DELETE_ORDER = HOST + "order/update_detil.htm";
	
	////// 项目 ////////////////////////
	//订单列表 
	public static final String URL_PROJECT_LIST = HOST + "work/project_order_list.htm";
	//工单列表
	public static final String URL_PROJECT_WORK_LIST = HOST + "work/project_work_list.htm";
	//工单详情
	public static final String URL_PROJECT_WORK_INFO = HOST + "work/project_work_info.htm";
	//工长订单
	public static final String URL_PROJECT_WORK = HOST + "work/project_work.htm";
	//单人订单
	public static final String URL_PROJECT_WORK_SINGLE = HOST + "work/single.htm";
	////// 项目 end////////////////////////

	// 日报日志
	public static final String URL_JOURNAL_LIST = HOST + "work/journal_list.htm";
	// 保险商列表
	public static final String URL_MERCHART = HOST + "business/insurance_merchant.htm";
	// 保险申报书
	public static final String URL_INSURANCE_INSERT = HOST + "business/insurance_insert.htm";

	// 打卡列表
	public static final String URL_PUNCH_LIST = HOST + "punch/punch_list.htm";
	// 打卡
	public static final String URL_PUNCH_DAKA = HOST + "punch/punch_daka.htm";
	// 打卡排版报表
	public static final String URL_PUNCH = HOST + "punch/punch.htm";
	// 订单订单预算列表
	public static final String URL_PAYMENT_LIST = HOST + "final/payment_list.htm";

	// 施工保养创建
	public static final String URL_ORDER_ADD = HOST + "workOrder/add_order.htm";
	// 施工保养 详情
	public static final String URL_ORDER_DETAIL = HOST + "workOrder/order_info.htm";

	// 基金详情
	public static final String URL_FUND_LIST = HOST + "setup/standard_fund_list.htm";

	// OSS 图片目录
	public static final String OSS_CATALOG_PICTURE = "fangshui/order";
	
	// 物业
	public static final String URL_CUS_CENTER = HOST + "setup/customer_list.htm";
	// 复利
	public static final String URL_FIN_CENTER = HOST + "setup/center_list.htm";
	//提现投资人
	public static final String URL_WITHDRAWLS_INSERT = HOST + "setup/withdrawals_insert.htm";
	//投资人 基金账户
	public static final String URL_FUND_ACCOUNT = HOST + "setup/fund_account.htm";
	//投资人 基金账户
	public static final String URL_FUND_ACCONT = HOST + "setup/fund_account.htm";
	//减少提现
	public static final String URL_WITH_LIST = HOST + "setup/with_list.htm";
	//增加减少收益
	public static final String URL_DECREASE_LIST = HOST + "setup/decrease_list.htm";
	
	//问题反馈
	public static final String URL_FEEDBACK = HOST + "user/add_feedback.htm";
	
	//功能模块
	public static final String URL_SETUP_PROG_LIST = HOST + "setup/prog_list.htm";
	//获取课程列表
	public static final String URL_QUESTION_LIST = HOST + "setup/pros_list.htm";
	//获取banner图片列表
	public static final String URL_BANNER_LIST = HOST + "banner/banner_list.htm";
	//添加银行卡
	public static final String URL_INSERT_BANK = HOST + "setup/insert_bank.htm";
	//获取银行卡列表
	public static final String URL_BANK_LIST = HOST + "setup/bank_list.htm";
	//删除银行卡
	public static final String URL_BANK_DELETE = HOST + "setup/bank_delete.htm";
	//添加发票
	public static final String URL_INSERT_INVOICE = HOST + "setup/insert_invoice.htm";
	//发票列表
	public static final String URL_INVOICE_HISTORY = HOST + "setup/invoice_list.htm";
	//订单需付款发票列表
	public static final String URL_INVOICE_LIST = HOST + "setup/order_invoicr_list.htm";
	//获取资金账户列表
	public static final String URL_FUND_ACCOUNT_LIST = HOST + "setup/fund_account_list.htm";
	//添加合作供应商
	public static final String URL_ADD_PEOG = HOST + "setup/add_peog.htm";
	//提现之前判断保证金额度
	public static final String URL_GUAR_MONEY = HOST + "check/update_guar_money.htm";
	//判断余额
	public static final String URL_URL_PAY_ORDER = HOST + "check/pay_order.htm";
	//扣款标准
	public static final String URL_PAY_RULE = HOST + "setup/standard_list.htm";
	//支付标准
	public static final String URL_PAY_STANDARD = HOST + "check/pay_standard.htm";
	//欠款判断
	public static final String URL_PAY_UNDER = HOST + "check/pay_under.htm";
	//火币收入
	public static final String URL_PAY_RECORD = HOST + "setup/fund_account_list.htm";
	//取消关注
	public static final String URL_CANCEL_FOLLOW = HOST + "follow/cancel_follow.htm";
	//增加关注
	public static final String URL_ADD_FOLLOW = HOST + "follow/add_follow.htm";
	//维修信息发布关注
	public static final String URL_FOLLOWED_WARRANTY_LIST = HOST + "follow/repair_pub_list.htm";
	//商家信息发布关注
	public static final String URL_FOLLOW_SHOP_LIST = HOST + "follow/shop_list.htm";
	//技术人员信息发布关注
	public static final String URL_FOLLOW_MECHANIC_LIST = HOST + "follow/mechanic_list.htm";
	//信息交易人员信息发布关注
	public static final String URL_FOLLOW_BUSINESS_LIST = HOST + "follow/bussiness_list.htm";
	//信息交易人员信息发布详情
	public static final String URL_BUSINESS_DETAIL = HOST + "business/business_info.htm";
	//信息交易发布增加接口
	public static final String URL_BUSINESS_ADD = HOST + "business/business_insert.htm";
	//接口调用量统计
	public static final String URL_INSERT_ORDER = HOST + "order/insert_order.htm";
	//新增空闲货源信息
	public static final String URL_GOOD_ADD = HOST + "goods/add_goods.htm";
	//空闲货源详情
	public static final String URL_GOOD_DETAIL = HOST + "goods/goods_info.htm";
	//空闲货源目录
	public static final String URL_GOODS_LIST = HOST + "setup/goods_list.htm";
	//空闲货源目录详情
	public static final String URL_GOODS_INFO = HOST + "setup/goods_info.htm";
	//空闲货源列表
	public static final String URL_GOOD_LIST = HOST + "goods/goods_list.htm";
	//空闲货源列表关注
	public static final String URL_GOOD_FOLLOW_LIST = HOST + "follow/goods_list.htm";
	//创建信息交易
	public static final String URL_BUSINESS_INSTER = HOST + "business/business_insert.htm";
	//商家信息交易列表
	public static final String URL_BUSINESS_LIST = HOST + "business/business_list.htm";
	//订单接单地址
	public static final String URL_ACCEPT_ORDER = HOST + "order/accept_order.htm";
	//订单接单信息
	public static final String URL_ACCEPT_ORDER_INFO = HOST + "order/accept_order_info.htm";
	//免费方案创建
	public static final String URL_FREE_PROGRAM_ADD = HOST + "plan/add_plan.htm";
	//免费方案列表
	public static final String URL_FREE_PROGRAM_LIST = HOST + "plan/plan_list.htm";
	//免费方案详情
	public static final String URL_FREE_PROGRAM_DETAIL = HOST + "plan/plan_info.htm";
	//免费方案评论创建
	public static final String URL_FREE_PROGRAM_COMMENT_ADD = HOST + "plan/add_comment.htm";
	//免费方案评论列表
	public static final String URL_FREE_PROGRAM_COMMENT_LIST = HOST + "plan/comment_list.htm";
	//免费方案下载与付款
	public static final String URL_FREE_PROGRAM_PAY = HOST + "plan/pay_plan.htm";
	//免费方案下载地址
	public static final String URL_FREE_PROGRAM_COMMENT_DOWN_URL = HOST + "plan/downUrl.htm";
	//视频选工人信息
	public static final String URL_ORDER_USER = HOST + "order/order_user.htm";
	//发起视频会议
	public static final String URL_ADD_RECORD = HOST + "record/add_order_record.htm";
	// 手机号模糊查询
	public static final String  URL_MUHU_MOBILE = HOST + "user/muhu_mobile.htm";
	// 搜索用户
	public static final String  URL_SEARCH_USER = HOST + "serach_user/serach_user.htm";
	// 批量创建项目
	public static final String URL_RECORD_WORK_ADD = HOST + "record/order_record_work_add.htm";
	//工单详情 创建人信息
	public static final String URL_ORDER_INFO_USER = HOST + "order/order_info_user.htm";
	//工单详情 创建人信息
	public static final String URL_ORDER_INFO_USER_NEW = HOST + "order/order_info_user.htm";
	//工单详情
	public static final String URL_ORDER_INFO = HOST + "order/order_info.htm";
	//工单选工长评价
	public static final String URL_ORDER_EVALUATION = HOST + "order/order_user_list.htm";
	//添加评价
	public static final String URL_ADD_EVAL = HOST + "order/add_eval.htm";
	//添加评价
	public static final String URL_INSERT_EVAL = HOST + "order/insert_eval.htm";
	//删除订单
	public static final String URL_DELETE_ORDER = HOST + "order/update_delete_details.htm";
	//删除工工订单
	public static final String URL_UPDATE_ORDER = HOST + "order/update_order.htm";
	//单子点工添加人员
	public static final String URL_ADD_GRANT = HOST + "user/add_grant.htm";
	//社会保险列表展示
	public static final String URL_GRAN_LIST = HOST + "user/grant_list.htm";
	//代办中心
	public static final String URL_ADMIN_RECO_USER = HOST + "order/admin_reco_user.htm";
	//点工工作量列表 雇主
	public static final String URL_ORDER_WORK_USER = HOST + "record/order_work_user.htm";
	//点工工作量列表 工人
	public static final String URL_ORDER_WORK_DAY = HOST + "record/order_work_day.htm";
	//福利列表展示
	public static final String URL_WELFARE_LIST = HOST + "welfare/welfare_list.htm";
	/**
	 * Holds the same string as URL_WITHDRAWLS_INSERT, so either field reaches
	 * setup/withdrawals_insert.htm. Each is inlined separately into its readers, so altering this
	 * path moves only the callers that use this name.
	 */
	public static final String URL_WITHDRAW = HOST + "setup/withdrawals_insert.htm";
	//工资发放进度接口
	public static final String URL_PAY_ORDER = HOST + "check/pay_order.htm";
	/**
	 * Part of the check/ group with URL_PAY_ORDER above and URL_SPLIT_ORDER_INFO below.
	 * URL_PAY_ORDER itself holds the same string as URL_URL_PAY_ORDER earlier in the class, so
	 * both names reach check/pay_order.htm.
	 */
	public static final String URL_USER_OUT_MONEY = HOST + "check/user_out_money.htm";
	/**
	 * Split order info under check/. The split user and split project fields further down share
	 * this check/ prefix, which is the only link between them that the code itself shows.
	 */
	public static final String URL_SPLIT_ORDER_INFO = HOST + "check/split_order_info.htm";
	//点工详情 社保累计显示
	public static final String URL_ORDER_FUND_ORDER_LIST = HOST + "order/fund_order_list.htm";
	//点工待审核列表
	public static final String URL_ORDER_WORKER_LIST = HOST + "check/order_worder_list.htm";
	//点工详情要发操作人
	public static final String URL_ORDER_WORKER_INFO = HOST + "check/order_worker_info.htm";
	//点工社保金额
	public static final String URL_ORDER_LORD_LIST = HOST + "order/order_lord_list.htm";
	//切换身份接口
	public static final String URL_SELECT_STATUS = HOST + "user/update_user_type.htm";

	//融资月份
	public static final String URL_RECOMMEND_BANK_INFO = HOST + "recommend/bank_limit.htm";
	//推荐金额列表
	public static final String URL_RECOMMEND_LIST = HOST + "recommend/recommend_list.htm";
	//添加推荐
	public static final String URL_RECOMMEND_ADD = HOST + "recommend/add_recommend.htm";
	//邀请信息列表
	public static final String URL_FRIEND_LIST = HOST + "user/friend_list.htm";
	//好友添加修改
	public static final String URL_FRIEND_ADD = HOST + "user/friend_insert.htm";
	//朋友圈分享
	public static final String URL_SHARE = HOST + "user/share_fangshui.htm";
	//好友列表
	public static final String URL_FRIEND_SELECT = HOST + "user/friend_select.htm";
	//评价删除
	public static final String URL_EVA_DELETE = HOST + "user/eval_delect.htm";
	//评价列表
	public static final String URL_EVA_LIST = HOST + "user/eval_list.htm";
	//信息交易关键字查询
	public static final String URL_BUSINESS_LIST_BY_WORD = HOST + "search/business_list.htm";

	//保险申报书
	public static final String URL_INSURANCE_INSERT_NEW = HOST + "business/insurance_insert.htm";

	//公共按钮
	public static final String URL_POSTAGE_LIST = HOST + "postage/postage_list.htm";

	//红包订单
	public static final String URL_POSTAGE_PAY_LIST = HOST + "postage/postage_order_list.htm";

	//支付列表
	public static final String URL_POSTAGE_PAY = HOST + "postage/pay_order.htm";

	//添加福利
	public static final String URL_WELFARE_ADD = HOST + "welfare/add_welfare.htm";
	//广告
	public static final String URL_BANNER_AD = HOST + "banner/banner_adv.htm";
	/**
	 * Belongs to the record/ group with the employer and worker workload lists, even though it
	 * sits between the two banner fields. Its path does not start with banner/.
	 */
	public static final String URL_WORK_USER_LIST = HOST + "record/work_user_list.htm";
	//广告
	public static final String URL_BANNER_ADD = HOST + "banner/add_banner.htm";

	//搜索公告
	public static final String URL_HOME_LIST = HOST + "home/home_list.htm";
	//搜索热词
	public static final String URL_HOME_MOHU = HOST + "home/home_mohu.htm";
	//订单预约报名
	public static final String URL_RECEIPT_ORDER = HOST + "order/receipt_order_page.htm";
	//判断人数
	public static final String URL_FUND_ORDER_LIST = HOST + "check/fund_order_list.htm";

	//获取主页公告接口
	public static final String URL_HOME_BANNER = HOST + "banner/banner_ban.htm";
	//添加田光拆分人员
	public static final String URL_CHECK_SPLIT = HOST + "check/split_user_project.htm";
	//删除田光拆分人员
	public static final String URL_CHECK_LIST_INFO = HOST + "check/project_check_user.htm";
	//填光数据列表
	public static final String URL_CHECK_LIST = HOST + "check/project_check_list.htm";
	//添加条件
	public static final String URL_CONDITION_ADD = HOST + "check/condition_add.htm";
	//拆分金额人员
	public static final String URL_SPLIT_USER_INFO = HOST + "check/split_user_info.htm";


	//添加发票
	public static final String URL_ADD_INVOICE = HOST + "setup/add_invoice.htm";

	/**
	 * The cost fields form a list, add and info trio under cost/. This follows the create, browse
	 * and detail pattern used by most groups in this class.
	 */
	public static final String URL_COST_LIST = HOST + "cost/cost_list.htm";

	/**
	 * Create endpoint for the cost group. Its file name uses the add_ prefix like the other
	 * creation paths rather than save or insert.
	 */
	public static final String URL_COST_ADD = HOST + "cost/add_cost.htm";

	/**
	 * Detail endpoint for the cost group. It follows the _info file-name pattern shared with most
	 * detail paths here.
	 */
	public static final String URL_COST_DETAIL = HOST + "cost/cost_info.htm";

	/**
	 * Holds the same string as URL_FINANCE_LIST below, so the FINANCIAL and FINANCE names are
	 * interchangeable at call sites. An edit to one does not reach the other.
	 */
	public static final String URL_FINANCIAL_LIST = HOST + "finance/finance_list.htm";

	/**
	 * Holds the same string as URL_FINANCE_ADD below. Both names resolve to
	 * finance/add_finance.htm.
	 */
	public static final String URL_FINANCIAL_ADD = HOST + "finance/add_finance.htm";

	/**
	 * Uses the serach_user file name also found in URL_SEARCH_USER. Here it sits under the
	 * finance/ prefix, so it is a different path from the one under serach_user/.
	 */
	public static final String URL_FINANCIAL_NAME_LIST = HOST + "finance/serach_user.htm";

	/**
	 * Second name for finance/finance_list.htm. It matches the FINANCE spelling of the add and
	 * detail fields that follow.
	 */
	public static final String URL_FINANCE_LIST= HOST + "finance/finance_list.htm";

	/**
	 * Second name for finance/add_finance.htm, paired with URL_FINANCIAL_ADD above.
	 */
	public static final String URL_FINANCE_ADD= HOST + "finance/add_finance.htm";

	/**
	 * Finance detail exists only under the FINANCE spelling. No FINANCIAL field points at
	 * finance_info.htm.
	 */
	public static final String URL_FINANCE_DETAIL= HOST + "finance/finance_info.htm";

	//空闲货源目录添加
	public static final String URL_SET_GOODS_ADD = HOST + "setup/goods_add.htm";

	/**
	 * User area add under setup/. It is paired with the list field below, which reads back what
	 * this one stores.
	 */
	public static final String URL_USER_AREA_ADD=  HOST + "setup/user_area_add.htm";

	/**
	 * Lists the areas saved through URL_USER_AREA_ADD. The field name is spelled USRE, and callers
	 * must reference it exactly as declared.
	 */
	public static final String URL_USRE_AREA_LIST=  HOST + "setup/user_area_list.htm";

	//视频创建
	public static final String URL_VIDEO_ADD = HOST + "video/add_video.htm";
	//视频列表
	public static final String URL_VIDEO_LIST = HOST + "video/video_list.htm";
	//论坛添加
	public static final String URL_FORUM_ADD = HOST + "forum/add_forum.htm";
	//论坛列表
	public static final String URL_FORUM_LIST = HOST + "forum/forum_list.htm";
	//论坛评论添加
	public static final String URL_FORUM_ADD_COMMENT = HOST + "forum/add_comment.htm";
	//论坛详情
	public static final String URL_FORUM_DETAIL = HOST + "forum/forum_infos.htm";
	//技术人员评论创建
	public static final String URL_MECHANIC_COMMENT_ADD = HOST + "mechanicComment/add_comment.htm";
	//技术人员评论列表
	public static final String URL_MECHANIC_COMMENT_LIST = HOST + "mechanicComment/comment_list.htm";


	/**
	 * The video_order/ fields cover info, list, comment list, comment add, add and a click
	 * endpoint. The video_order/add_video.htm path differs from URL_VIDEO_ADD, which uses video/.
	 */
	public static final String URL_VIDEO_ORDER_DETAIL = HOST + "video_order/video_info.htm";
	/**
	 * List endpoint for the video_order/ group. It is a separate path from URL_VIDEO_LIST under
	 * video/.
	 */
	public static final String URL_VIDEO_ORDER_LIST = HOST + "video_order/video_list.htm";
	/**
	 * Comment list for video_order items. The comment_list.htm file name also appears under plan/
	 * and mechanicComment/, but the prefix keeps the paths apart.
	 */
	public static final String URL_VIDEO_ORDER_COMMENT_LIST = HOST + "video_order/comment_list.htm";
	/**
	 * Adds a comment to a video_order item. The add_comment.htm file name recurs under plan/,
	 * forum/ and mechanicComment/, so the prefix alone decides the target.
	 */
	public static final String URL_VIDEO_ORDER_COMMENT_ADD = HOST + "video_order/add_comment.htm";
	/**
	 * Creates a video_order entry. It shares the add_video.htm file name with URL_VIDEO_ADD but
	 * not its prefix.
	 */
	public static final String URL_VIDEO_ORDER_ADD = HOST + "video_order/add_video.htm";
	/**
	 * Named PRAISE but points at add_click.htm. Go by the path when matching calls to server
	 * handlers.
	 */
	public static final String URL_VIDEO_ORDER_PRAISE = HOST + "video_order/add_click.htm";
	/**
	 * Holds the same string as URL_BUSINESS_ADD and URL_BUSINESS_INSTER, so three fields reach
	 * business/business_insert.htm. Each field is inlined on its own into its readers.
	 */
	public static final String URL_BUSINESS_INSERT = HOST + "business/business_insert.htm";
	/**
	 * Order category endpoint under order/. It is the only path in the class that contains a
	 * category segment.
	 */
	public static final String URL_ORDER_CATEGORY = HOST + "order/category.htm";
	// 系统参数类型列表
	public static final String URL_TYPE_LIST = HOST + "sysParam/list.htm";

}
