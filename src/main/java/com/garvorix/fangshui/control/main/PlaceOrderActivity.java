/*
 * Collects a work order from the user and sends it to the server through OrderBo.insertOrder.
 * onCreate runs initView, which binds listeners, creates the popups and dialogs and may prefill
 * fields from an OrderDetailNew extra, then initData, which loads the user profile and fills both
 * dropdown lists. The mode dropdown rebuilds the bottom panel through initStaffLayout; that
 * panel's listeners write shared fields such as orderType, userNumber, startTime, isWhole and
 * isInvoice, and submitOrder reads them later. The location, photo and appoint-worker screens
 * report back through onActivityResult. It fills the address fields, uploads watermarked photos
 * into imgPathList, or switches the order to appointed mode, and submitOrder checks all of this
 * before sending.
 */
package com.garvorix.fangshui.control.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.konggeek.android.oss.OSSUpload;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.android.photoview.PhotoActivity;
import com.garvorix.android.photoview.entity.Photo;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.OrderBo;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.control.login.VerifyActivity;
import com.garvorix.fangshui.control.main.order.AppointOrderActivity;
import com.garvorix.fangshui.control.mine.CostActivity;
import com.garvorix.fangshui.control.mine.LocationChooseActivity;
import com.garvorix.fangshui.dialog.ChooseDialog;
import com.garvorix.fangshui.dialog.ConfirmDialog;
import com.garvorix.fangshui.dialog.DateDialog;
import com.garvorix.fangshui.dialog.OrderModelPopupWindow;
import com.garvorix.fangshui.dialog.SelectorStringPop;
import com.garvorix.fangshui.entity.JsonOrder;
import com.garvorix.fangshui.entity.Order;
import com.garvorix.fangshui.entity.OrderDetailNew;
import com.garvorix.fangshui.entity.User;
import com.garvorix.fangshui.util.ImageUtilRemark;
import com.garvorix.fangshui.view.ImageHorizontalLayout;
import com.garvorix.fangshui.view.ImagePageActivity;
import com.garvorix.fangshui.view.MyUploadSingleView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaceOrderActivity extends BaseActivity {

    @FindViewById(id = R.id.headImg)
    private CircleImageView headImg;
    @FindViewById(id = R.id.name)
    private TextView nameEt;
    @FindViewById(id = R.id.mobile)
    private EditText mobileEt;
    @FindViewById(id = R.id.project_name)
    private EditText projectNameEt;
    @FindViewById(id = R.id.location_layout)
    private View locationLayout;
    @FindViewById(id = R.id.location)
    private TextView locationTv;
    @FindViewById(id = R.id.address)
    private EditText addressEt;
    @FindViewById(id = R.id.remark)
    private EditText remarkEt;
    @FindViewById(id = R.id.order_type)
    private TextView orderTypeTv;
    @FindViewById(id = R.id.order_model)
    private TextView orderModelTv;
    @FindViewById(id = R.id.staff_layout)
    private LinearLayout staffLayout;
    /**
     * Panel that initStaffLayout inflated into staffLayout. It is replaced on every mode switch,
     * and submitOrder reads the area field from whichever panel is current.
     */
    private View bottomView;
    @FindViewById(id = R.id.confirm)
    private TextView confirmTv;
    private WaitDialog waitDialog;
    @FindViewById(id = R.id.explain)
    private TextView explainTv;

    @FindViewById(id = R.id.imageGroup)
    private ImageHorizontalLayout imgGroup;
    @FindViewById(id = R.id.photo)
    private TextView photoTv;

    private OrderDetailNew orderData;

    private OSSAsyncTask task;
    /**
     * Passed to the photo picker as the limit for one pick. Photos from repeated picks keep being
     * added to imgGroup.
     */
    private static final int MAX_PHOTO_SELECT = 9;
    private SelectorStringPop selectPop;
    private ChooseDialog chooseDialog;
    private ConfirmDialog confirmDialog;
    private DateDialog dateDialog;
    /**
     * Assigned only from the appoint-worker result; until then it keeps its default of 0.0 and is
     * sent as that.
     */
    private double totalPrice;

    /**
     * Used both as the request code for AppointOrderActivity and as the result code
     * onActivityResult checks to recognise that screen's answer.
     */
    private static final int APPOINT_ORDER = 41;

    /**
     * Index i here must line up with child i of staffLayout, because the GET_PERSON branch reads
     * that child's colleague view for the matching project.
     */
    private List<Order> projectList = new ArrayList<>();

    /**
     * This location block is filled either by initRePlaceOrder or by the location picker result;
     * cityId and provinceId are always derived from areaId, not read directly.
     */
    private String provinceName;
    private String cityName;
    private String areaName;
    private String longitude;
    private String latitude;
    private String address;
    private String areaId;

    private String cityId;
    private String provinceId;

    private OrderModelPopupWindow orderTypePop;
    private OrderModelPopupWindow orderModelPop;
    /**
     * Entries shown in orderTypePop; whatever text ends up in orderTypeTv is sent verbatim as
     * orderDemand.
     */
    private String[] orderTypes = {"平台管理,上门修缮", "平台管理,工渠施工", "平台管理,物业维保", "平台管理,家装定制", "平台管理,线下合同"};
    /**
     * The dismiss listener of orderModelPop compares the selection literally against the first
     * entry to choose modelType 0, so changing this text changes which mode is picked.
     */
    private String[] orderModels = {"清包(纯劳务，天工，点工)", "全包(人工、耗材、安全、质量、进度)"};

    /**
     * Kept as a string because it is sent as-is; the plus and minus buttons, the appoint result
     * and a switch to mode 1 overwrite it.
     */
    private String userNumber = "1";//用工人数
    private String orderType = "simple";//清包simple，全包indiv或whole
    /**
     * An empty string means no date has been chosen, and submitOrder refuses to send in that
     * state.
     */
    private String startTime = "";//到岗时间

    private String isInvoice;//是否要发票
    private String isWhole;
    /**
     * Stays "n" until an appoint result sets "y"; from then on the worker-count buttons refuse to
     * change userNumber.
     */
    private String specifyType = "n";
    private String specify = "";

    private String orderArea;//预估面积
    private String orderQuality;//品牌
    private String orderGrade;//防水等级

    /**
     * Sent with every order; in this class it is only ever 1, and the appoint result sets it back
     * to 1.
     */
    private int dayNumber = 1;//预计天数

    private int modelType = 0;//模式类型 0 清包 1 全包
    private boolean isUpLoad = false;//图片上传状态
    private JsonOrder jsonOrder = new JsonOrder();
    /**
     * Both maps are keyed by the result code, which the GET_PERSON branch matches against a
     * project id.
     */
    private Map<Integer, String> names = new HashMap<>();//标签名称 显示到下单界面
    private Map<Integer, String> ids = new HashMap<>();//标签id
    private List<String> imgPathList = new ArrayList<>();
    /**
     * Rebuilt on every GET_PERSON result with one entry per project, in projectList order; the
     * entry is null for a project that has no selection yet.
     */
    private List<String> checkIds = new ArrayList<>();

    private boolean isAppoint = false;

    /**
     * Static, so the timestamp is shared by every instance of this activity and survives the
     * activity being recreated.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static final int GET_LOCATION = 21;
    private static final int GET_PERSON = 31;
    private static final int PERMISSION_CODE_WRITE_STORAGE = 11;

    /**
     * One listener serves four views and picks the action by comparing the clicked view's
     * identity.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == orderTypeTv) {
                if (orderTypePop.isShowing()) {
                    orderTypePop.dismiss();
                } else {
                    orderTypePop.showAsDropDown(orderTypeTv, 0, 0);
                }

            } else if (v == orderModelTv) {
                if (orderModelPop.isShowing()) {
                    orderModelPop.dismiss();
                } else {
                    orderModelPop.showAsDropDown(orderModelTv, 0, 0);
                }

            } else if (v == confirmTv) {
                // isFastClick returns true only when at least 1000 ms have passed since the
                // previous press. Each press also resets the timestamp, so a burst of taps keeps
                // being refused until the user pauses for a second.
                if (isFastClick()) {
                    submitOrder();
                } else {
                    PrintUtil.toastMakeText("请勿重复连续点击");
                }

            } else if (v == explainTv) {//下单说明
                // The explain screen receives its heading through the "title" extra.
                Intent intent = new Intent(mActivity, ExplainActivity.class);
                intent.putExtra("title", "下单说明");
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order);
        // initView must run before initData, because initData uses the popups and the wait dialog
        // that initView creates.
        initView();
        initData();
    }

    private void initView() {
        // Sets up the OSS upload helper with its token endpoint when the activity is created,
        // before any photo can be picked.
        OSSUpload.getUpload().init(mActivity, "https://api.orderapp.example/common/alioss/distribute_token.htm");
        // An "orderData" extra means the user is placing an order again; its project, demand and
        // location are copied into the form.
        orderData = (OrderDetailNew) getIntent().getSerializableExtra("orderData");
        if (orderData != null) {
            initRePlaceOrder(orderData);
        }
        orderTypePop = new OrderModelPopupWindow(mActivity);
        orderTypePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Only a non-empty selection overwrites the label, so closing the popup without
                // picking keeps the previous text.
                if (orderTypePop.getSelectedType() != null && !"".equals(orderTypePop.getSelectedType())) {
                    orderTypeTv.setText(orderTypePop.getSelectedType() + "");
                }
            }
        });

        orderModelPop = new OrderModelPopupWindow(mActivity);
        orderModelPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (orderModelPop.getSelectedType() != null && !"".equals(orderModelPop.getSelectedType())) {
                    orderModelTv.setText(orderModelPop.getSelectedType() + "");
                    // Any selection other than the labor-only entry becomes modelType 1. The panel
                    // is then rebuilt, which discards whatever was typed into the old panel.
                    if (orderModelPop.getSelectedType().equals("清包(纯劳务，天工，点工)")) {
                        modelType = 0;
                    } else {
                        modelType = 1;
                    }
                    initStaffLayout(modelType);
                }
            }
        });
        chooseDialog = new ChooseDialog(mActivity);
        confirmDialog = new ConfirmDialog(mActivity);
        dateDialog = new DateDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);

        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, LocationChooseActivity.class);
                PrintUtil.log("location--->cityName:" + getIntent().getStringExtra("cityName"));
                // Forwards the launch intent's cityName so the location screen can start from that
                // city.
                intent.putExtra("cityName", getIntent().getStringExtra("cityName"));
                startActivityForResult(intent, GET_LOCATION);
            }
        });

        photoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStoragePermission();
            }
        });

        // Builds the labor-only panel at startup so that bottomView already exists when
        // submitOrder reads the area field.
        initStaffLayout(modelType);

        orderTypeTv.setOnClickListener(click);
        orderModelTv.setOnClickListener(click);
        confirmTv.setOnClickListener(click);
        explainTv.setOnClickListener(click);
    }

    /**
     * Copies the display text and the hidden location fields from a previous order. The ids are
     * derived here the same way the location result derives them.
     */
    private void initRePlaceOrder(OrderDetailNew odn) {
        projectNameEt.setText("" + odn.getProjectName());
        orderTypeTv.setText("" + odn.getOrderDemand());
        locationTv.setText(odn.getProvinceName() + odn.getCityName() + odn.getAreaName());
        addressEt.setText("" + odn.getAddress());
        provinceName = odn.getProvinceName();
        cityName = odn.getCityName();
        areaName = odn.getAreaName();
        longitude = odn.getLongitude();
        latitude = odn.getLatitude();
        address = odn.getAddress();
        areaId = odn.getAreaId() + "";
        // Replacing the last two digits of areaId with "00" gives the city id and keeping the
        // first two digits plus "0000" gives the province id; for example, areaId "330106" gives
        // cityId "330100" and provinceId "330000".
        cityId = areaId.substring(0, areaId.length() - 2) + "00";
        provinceId = areaId.substring(0, 2) + "0000";
    }

    private void initData() {
        waitDialog.show();
        // The profile request is asynchronous; the wait dialog shown above is dismissed in the
        // callback whether or not the request succeeded.
        UserBo.userInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int retCode, Result result) {
                if (result.isSuccess()) {
                    User user = result.getObj(User.class);
                    // A non-empty nickname makes the name field read-only. An empty one leaves it
                    // editable.
                    if (!user.getNickName().equals("")) {
                        nameEt.setText(user.getNickName());
                        nameEt.setEnabled(false);
                        nameEt.setFocusable(false);
                        nameEt.setKeyListener(null);
                    }
                    if (!user.getAvatarUrl().equals("")) {
                        GeekBitmap.display(mActivity, headImg, user.getAvatarUrl());
                    }
                    // On success the mobile number is always filled and locked against editing.
                    mobileEt.setText(user.getMobile());
                    mobileEt.setEnabled(false);
                    mobileEt.setFocusable(false);
                    mobileEt.setKeyListener(null);
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });

        // The list contents are set right away and do not wait for the profile request to finish.
        orderTypePop.setListContent(orderTypes);
        orderModelPop.setListContent(orderModels);

    }

    private void submitOrder() {
        String projectName = projectNameEt.getText().toString().trim();
        String address = addressEt.getText().toString().trim();
        String remark = remarkEt.getText().toString().trim();
        String imgArr = "";
        // Only finished uploads are in imgPathList, so this waits until every photo on screen has one.
        if (imgPathList.size() < imgGroup.getChildCount()) {
            PrintUtil.toastMakeText("图片上传中，请稍后");
            return;
        }
        // Needs at least two uploaded photos; exactly one is refused with the same message as
        // none.
        if (imgPathList.size() <= 1) {
            PrintUtil.toastMakeText("至少上传2张说明图片");
            return;
        }
        // Joins the uploaded keys with commas, for example ["a","b"] becomes "a,b,", and the
        // substring below removes the trailing comma to give "a,b".
        for (int i = 0; i < imgPathList.size(); i++) {
            imgArr += imgPathList.get(i) + ",";
        }
        if ("".equals(imgArr)) {
            PrintUtil.toastMakeText("请上传说明图片");
            return;
        }
        imgArr = imgArr.substring(0, imgArr.length() - 1);
        // Checks then run in order: project name, location and street address, area, then start
        // date. The first one that fails shows its message and stops the submit.
        if ("".equals(projectName)) {
            PrintUtil.toastMakeText("请先填写项目名称");
            return;
        }
        if ("".equals(locationTv.getText().toString().trim()) || "".equals(address)) {
            PrintUtil.toastMakeText("请先填写详细地址");
            return;
        }
        String orderDemand = orderTypeTv.getText().toString().trim();
        // Both modes read the same R.id.orderArea id, which each panel layout provides.
        if (modelType == 0) {//清包模式
            orderArea = ((EditText) bottomView.findViewById(R.id.orderArea)).getText().toString().trim();
        } else {//全包模式
            orderArea = ((EditText) bottomView.findViewById(R.id.orderArea)).getText().toString().trim();
        }
        if (TextUtils.isEmpty(orderArea)) {
            PrintUtil.toastMakeText("请先填写预估面积");
            return;
        }
        // A value typed with a leading dot gets a zero in front, so ".5" is sent as "0.5".
        if (orderArea.substring(0, 1).equals(".")) {
            orderArea = "0" + orderArea;
        }

        if ("".equals(startTime)) {
            PrintUtil.toastMakeText("请先选择到岗时间");
            return;
        } else if (!compareTime(startTime)) {
            PrintUtil.toastMakeText("到岗时间不得早于今天");
            return;
        }
        waitDialog.show();
        // Mode-specific fields are sent as they currently stand. In mode 0, orderQuality,
        // orderGrade, isInvoice and isWhole stay null unless mode 1 was opened earlier.
        OrderBo.insertOrder(projectName, address, remark, imgArr, orderDemand, provinceId, cityId, areaId, longitude, latitude, orderType, userNumber
                , startTime, orderArea, orderQuality, orderGrade, specifyType, specify, totalPrice, dayNumber
                , isInvoice, isWhole, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int retCode, Result result) {
                        if (result.isSuccess()) {
                            PrintUtil.toastMakeText("订单提交成功");
                            PlaceOrderActivity.this.finish();
                        } else if (result.getRetCode().equals("40039")) {//未实名认证
                            confirmDialog.setConfirmListener("还未实名认证，是否去认证？", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PlaceOrderActivity.this.startActivity(new Intent(mActivity, VerifyActivity.class));
                                }
                            });
                            confirmDialog.show();
                        } else if (result.getRetCode().equals("40040")) {//没有下单权限
                            confirmDialog.setConfirmListener("您没有下单权限，请速去购买", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mActivity, CostActivity.class);
                                    intent.putExtra("type", "pick");
                                    startActivity(intent);
                                }
                            });
                            confirmDialog.show();
                        } else {
                            result.printErrorMsg();
                        }
                        // Dismissed after every outcome, including the case where the activity is
                        // finishing after success.
                        waitDialog.dismiss();
                    }
                });
    }

    /**
     * Rebuilds staffLayout for a mode: 0 inflates the labor-only panel with worker count, start
     * date and appoint options; any other value inflates the full-package panel with brand, grade,
     * quote and tax options.
     */
    private void initStaffLayout(int type) {
        // Clearing first keeps exactly one panel in staffLayout, the one that bottomView points
        // to.
        staffLayout.removeAllViews();
        if (type == 0) {//简包模式
            orderType = "simple";
            bottomView = mInflater.inflate(R.layout.item_place_order_clear, null);
            final TextView selectTimeTv = (TextView) bottomView.findViewById(R.id.select_time);
            final ImageView minus = (ImageView) bottomView.findViewById(R.id.minus);
            final TextView numberEt = (TextView) bottomView.findViewById(R.id.number);
            final ImageView plusBtn = (ImageView) bottomView.findViewById(R.id.plus);
            final LinearLayout layout = (LinearLayout) bottomView.findViewById(R.id.appoint_order);
            final TextView isAppointTv = (TextView) bottomView.findViewById(R.id.isAppoint);
            // The label reflects isAppoint, which is why the appoint result calls this method
            // again.
            if (isAppoint) {
                isAppointTv.setText("已指定");
            } else {
                isAppointTv.setText("点击选择指定接单");
            }

            numberEt.setText(userNumber + "");
            // The minus button is hidden at a count of 1, so the UI never lets the count drop
            // below 1.
            if (Integer.valueOf(numberEt.getText().toString()) == 1) {
                minus.setVisibility(View.GONE);
            } else {
                minus.setVisibility(View.VISIBLE);
            }
            selectTimeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dateDialog.show();
                    // The date listener is set again on each tap; the confirmed date goes into the
                    // startTime field, which also survives later panel rebuilds.
                    dateDialog.setDateConfirmListener(new DateDialog.DateConfirmListener() {
                        @Override
                        public void confirm(String date, String day, String week) {
                            selectTimeTv.setText(date);
                            startTime = date;
                        }
                    });
                }
            });
            minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once workers are appointed, the count comes from that selection, so both
                    // buttons refuse to change it.
                    if ("y".equals(specifyType)) {
                        PrintUtil.toastMakeText("指定接单状态，不能修改人数");
                        return;
                    }
                    // Reads the displayed count, subtracts one and writes it back; for example "3"
                    // becomes "2" and userNumber becomes "2", and the button hides again when the
                    // count reaches 1.
                    numberEt.setText((Integer.valueOf(numberEt.getText().toString()) - 1) + "");
                    userNumber = numberEt.getText().toString().trim();
                    if (Integer.valueOf(numberEt.getText().toString()) == 1) {
                        minus.setVisibility(View.GONE);
                    }
                }
            });
            plusBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("y".equals(specifyType)) {
                        PrintUtil.toastMakeText("指定接单状态，不能修改人数");
                        return;
                    }
                    numberEt.setText((Integer.valueOf(numberEt.getText().toString()) + 1) + "");
                    userNumber = numberEt.getText().toString().trim();
                    minus.setVisibility(View.VISIBLE);
                }
            });
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The appoint screen needs the city and province ids, so it stays closed until
                    // a location has set cityId.
                    if (cityId == null || "".equals(cityId)) {
                        PrintUtil.toastMakeText("请先选择地址");
                        return;
                    }
                    Intent intent = new Intent(mActivity, AppointOrderActivity.class);
                    intent.putExtra("specify", specify);
                    intent.putExtra("cityId", cityId);
                    intent.putExtra("provinceId", provinceId);
                    startActivityForResult(intent, APPOINT_ORDER);
                }
            });
        } else {
            // Each time the full-package panel is built, these choices reset to the defaults
            // "indiv", "y" for isWhole and "n" for isInvoice, whatever was chosen before.
            userNumber = "1";
            orderType = "indiv";
            orderQuality = "一线品牌";
            orderGrade = "单层防水";
            isInvoice = "n";
            isWhole = "y";

            bottomView = mInflater.inflate(R.layout.item_place_order_all, null);
            final TextView brandTv = (TextView) bottomView.findViewById(R.id.brand);
            final TextView FSLevelTv = (TextView) bottomView.findViewById(R.id.FS_level);
            RadioGroup quotedRg = (RadioGroup) bottomView.findViewById(R.id.quoted_Rg);
            final RadioButton totalRb = (RadioButton) bottomView.findViewById(R.id.total_Rb);
            final RadioButton oneRb = (RadioButton) bottomView.findViewById(R.id.one_Rb);
            RadioGroup taxRg = (RadioGroup) bottomView.findViewById(R.id.tax_Rg);
            final RadioButton includeRb = (RadioButton) bottomView.findViewById(R.id.include_Rb);
            final RadioButton noincludeRb = (RadioButton) bottomView.findViewById(R.id.noinclude_Rb);
            final TextView selectTimeTv = (TextView) bottomView.findViewById(R.id.select_time);

            selectTimeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dateDialog.show();
                    dateDialog.setDateConfirmListener(new DateDialog.DateConfirmListener() {
                        @Override
                        public void confirm(String date, String day, String week) {
                            selectTimeTv.setText(date);
                            startTime = date;
                        }
                    });
                }
            });

            quotedRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The total quote sets isWhole "n" with orderType "whole", and the per-item
                    // quote sets isWhole "y" with orderType "indiv".
                    if (checkedId == totalRb.getId()) {
                        totalRb.setChecked(true);
                        oneRb.setChecked(false);
                        isWhole = "n";
                        orderType = "whole";
                    } else if (checkedId == oneRb.getId()) {
                        totalRb.setChecked(false);
                        oneRb.setChecked(true);
                        isWhole = "y";
                        orderType = "indiv";
                    }
                }
            });
            taxRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Choosing includeRb stores isInvoice "n"; choosing noincludeRb stores "y".
                    if (checkedId == includeRb.getId()) {
                        includeRb.setChecked(true);
                        noincludeRb.setChecked(false);
                        isInvoice = "n";
                    } else if (checkedId == noincludeRb.getId()) {
                        includeRb.setChecked(false);
                        noincludeRb.setChecked(true);
                        isInvoice = "y";
                    }
                }
            });
            brandTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new popup is created on every tap and stored in the shared selectPop
                    // field, which the dismiss listener reads back to get the chosen text.
                    selectPop = new SelectorStringPop(mActivity);
                    String[] brandArray = {"一线品牌", "自选品牌"};
                    selectPop.setStringArray(brandArray);
                    selectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (selectPop.getSelectedType() != null && !"".equals(selectPop.getSelectedType())) {
                                brandTv.setText(selectPop.getSelectedType() + "");
                                orderQuality = brandTv.getText().toString();
                            }
                        }
                    });
                    if (selectPop.isShowing()) {
                        selectPop.dismiss();
                    } else {
                        selectPop.showAsDropDown(brandTv, 0, 0);
                    }
                }
            });
            FSLevelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same pattern as the brand picker; the chosen text becomes orderGrade.
                    selectPop = new SelectorStringPop(mActivity);
                    String[] TypeArray = {"单层防水", "复合防水"};
                    selectPop.setStringArray(TypeArray);
                    selectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (selectPop.getSelectedType() != null && !"".equals(selectPop.getSelectedType())) {
                                FSLevelTv.setText(selectPop.getSelectedType() + "");
                                orderGrade = FSLevelTv.getText().toString().trim();
                            }
                        }
                    });

                    if (selectPop.isShowing()) {
                        selectPop.dismiss();
                    } else {
                        selectPop.showAsDropDown(FSLevelTv, 0, 0);
                    }

                }
            });

        }
        // The panel is attached without layout params and becomes the only child of staffLayout.
        staffLayout.addView(bottomView);
    }

    /**
     * Returns true when startTime falls on today or later. It compares the year, then the month,
     * then the day, and it relies on both strings having a four-digit year first, the month in
     * characters 5 and 6, and the day in the last two characters.
     */
    private boolean compareTime(String startTime) {
        String newTime = TimeUtil.getDateToString(System.currentTimeMillis(), TimeUtil.DEFAULT_DAY_FORMAT);
        PrintUtil.log("compareTime: startTime:" + startTime + "  newTime:" + newTime);
        int startYear = Integer.parseInt(startTime.substring(0, 4));
        int newYear = Integer.parseInt(newTime.substring(0, 4));
        PrintUtil.log("compareTime: startYear:" + startYear + " newYear:" + newYear);
        if (startYear > newYear) {
            return true;
        } else if (startYear < newYear) {
            return false;
        } else {
            int startMonth = Integer.parseInt(startTime.substring(5, 7));
            int newMonth = Integer.parseInt(newTime.substring(5, 7));
            PrintUtil.log("compareTime: startMonth:" + startMonth + " newMonth:" + newMonth);
            if (startMonth < newMonth) {
                return false;
            } else if (startMonth > newMonth) {
                return true;
            } else {
                // Reached only when year and month match; a start day of 4 against today's 5
                // returns false, and 5 against 5 returns true.
                int startDay = Integer.parseInt(startTime.substring(startTime.length() - 2, startTime.length()));
                int newDay = Integer.parseInt(newTime.substring(newTime.length() - 2, newTime.length()));
                PrintUtil.log("compareTime: startDay:" + startDay + " newDay:" + newDay);
                if (startDay >= newDay) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the request code: GET_LOCATION and GET_PERSON have their own branches. The
        // final branch handles both the photo picker (request 1) and the appoint screen (request
        // 41), told apart by the result code.
        if (requestCode == GET_LOCATION) {//获取地址返回
            // data is null when the user backs out of the location screen, and then nothing
            // changes.
            if (data != null) {
                provinceName = data.getStringExtra("province");
                cityName = data.getStringExtra("city");
                areaName = data.getStringExtra("ad");
                areaId = data.getStringExtra("areaId");
                longitude = data.getStringExtra("longitude");
                latitude = data.getStringExtra("latitude");
                address = data.getStringExtra("address");
                // Derived the same way as in initRePlaceOrder, so areaId must be present in the
                // result.
                cityId = areaId.substring(0, areaId.length() - 2) + "00";
                provinceId = areaId.substring(0, 2) + "0000";
                // The display and jsonOrder are updated only when all three names are present; the
                // ids and coordinates above are set either way.
                if (provinceName != null && cityName != null && areaName != null) {
                    jsonOrder.setProvinceName(provinceName);
                    jsonOrder.setCityName(cityName);
                    jsonOrder.setAreaName(areaName);
                    jsonOrder.setAddress(address);
                    jsonOrder.setLatitude(latitude);
                    jsonOrder.setLongitude(longitude);

                    locationTv.setText(provinceName + cityName + areaName);
                    addressEt.setText(address);
                }
            }
        } else if (requestCode == GET_PERSON) {//获取人员返回
            List<String> isSelectIds = new ArrayList<>();
            for (int i = 0; i < projectList.size(); i++) {
                // The result code carries the project id. Only the project whose id matches
                // updates its label, shown as "请选择" when the returned names are empty.
                if (resultCode == projectList.get(i).getId()) {
                    TextView staff = (TextView) staffLayout.getChildAt(i).findViewById(R.id.colleague);
                    String typeId = data.getStringExtra("ids");//返回的职位Ids
                    String typeName = data.getStringExtra("names");//返回的职位名称
                    names.put(resultCode, typeName);//职位id和对应的职位名称填入map
                    ids.put(resultCode, typeId);
                    if (!TextUtils.isEmpty(typeName)) {//显示到控件上
                        staff.setText(typeName);
                    } else {
                        staff.setText("请选择");
                    }
                }
                // Appends the stored id, or null, for every project, so checkIds ends up with the
                // same length and order as projectList.
                isSelectIds.add(ids.get(projectList.get(i).getId()));
                checkIds = isSelectIds;
            }
        } else {//图片选择返回
            if (resultCode == RESULT_OK) {
                List<Photo> photos = (List<Photo>) data.getSerializableExtra("PHOTOS");
                if (photos.size() > 0) {
                    String time;
                    for (int i = 0; i < photos.size(); i++) {
                        // Each photo gets a watermark stamped with the current time. If saving
                        // fails or memory runs out, the photo keeps its original path and the user
                        // is told.
                        time = TimeUtil.getDateToString(System.currentTimeMillis(), TimeUtil.DEFAULT_DATE_FORMAT);
                        try {
                            Bitmap bitmap = ImageUtilRemark.createWatermark(photos.get(i).getPhotoPath(), time);
                            String path = ImageUtilRemark.saveBitmap(mActivity, bitmap);
                            if (path != null) {
                                photos.get(i).setPhotoPath(path);
                            } else {
                                PrintUtil.toastMakeText("水印添加失败");
                            }
                        } catch (OutOfMemoryError e) {
                            PrintUtil.toastMakeText("图片太大了，无法添加水印");
                        }
                    }
                    final List<String> imagePathList = new ArrayList<>();
                    for (int i = 0; i < photos.size(); i++) {
                        imagePathList.add(photos.get(i).getPhotoPath());
                        PrintUtil.log("http-TransData:选中的图片地址" + photos.get(i).getPhotoPath());
                    }
                    // Each photo gets its own view that uploads to the "fangshui/order" folder.
                    // finalI ties that photo's callbacks to its entry in imagePathList.
                    for (int i = 0; i < imagePathList.size(); i++) {
                        final int finalI = i;
                        final View image_item = mInflater.inflate(R.layout.item_picture, null);
                        final MyUploadSingleView myUploadSingleView = (MyUploadSingleView) image_item.findViewById(R.id.img);
                        myUploadSingleView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, ImagePageActivity.class);
                                intent.putExtra("INDEX", 0);
                                intent.putExtra("PICLIST", imagePathList.get(finalI));
                                startActivity(intent);
                            }
                        });
                        myUploadSingleView.upload("fangshui/order", imagePathList.get(finalI));
                        myUploadSingleView.setUploadCallBack(new MyUploadSingleView.UploadCallBack() {
                            @Override
                            public void onSuccess(String url) {
                                // After a successful upload, the local file at that path is
                                // deleted. The local list entry is replaced with the remote
                                // address, so a later preview tap opens the uploaded copy.
                                ImageUtilRemark.deleteImageFile(imagePathList.get(finalI));
                                imagePathList.set(finalI, "http://orderbucket.oss.example/" + url);
                                // The key is counted only if the view is still in imgGroup, so an
                                // upload that finishes after its photo was deleted is not sent
                                // with the order.
                                if (image_item.getParent() != null) {
                                    imgPathList.add(url);
                                }
                                isUpLoad = false;
                            }

                            @Override
                            public void onFail() {
                                isUpLoad = false;
                            }

                            @Override
                            public void onProgress() {
                                isUpLoad = true;
                            }
                        });
                        myUploadSingleView.display(imagePathList.get(finalI));

                        // Inserting at index 0 places the newest photo first.
                        imgGroup.addView(image_item, 0);
                        ImageView delete = (ImageView) image_item.findViewById(R.id.delete);
                        delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only an entry equal to this view's uploaded key is removed. The
                                // upload is cancelled and the view removed in every case.
                                myUploadSingleView.cancel();
                                // Removes only the first key that matches, and only if this view's
                                // upload had already been counted.
                                for (int j = 0; j < imgPathList.size(); j++) {
                                    if (imgPathList.get(j).equals(myUploadSingleView.getImageUrl())) {
                                        imgPathList.remove(j);
                                        break;
                                    }
                                }
                                imgGroup.removeView(image_item);
                            }
                        });
                    }
                }
            } else if (resultCode == APPOINT_ORDER) {//指定订单
                isAppoint = true;
                dayNumber = 1;
                specifyType = "y";
                totalPrice = data.getDoubleExtra("totalPrice", 0);
                specify = data.getStringExtra("userIdArr");
                userNumber = data.getIntExtra("userNumber", 0) + "";
                // Rebuilds the labor-only panel, whatever modelType currently is, so the panel
                // shows "已指定" and the new count.
                initStaffLayout(0);
                PrintUtil.log("appointUser:  指定接单的用户id" + specify);
            }
        }
    }

    /**
     * On grant, the photo picker opens at once. On denial, a dialog pointing to the settings
     * screen appears only when the permission has been denied for good.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请成功回调。
            toPhotos();
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(mActivity, deniedPermissions)) {
                AndPermission.defaultSettingDialog(mActivity, PERMISSION_CODE_WRITE_STORAGE).setTitle("存储权限申请失败")
                        .setMessage("您拒绝了我们必要的存储权限，不能选择您想要的图片了，请在设置中授权！").setPositiveButton("好，去设置").show();
            }
        }
    };

    /**
     * 检查权限
     */
    private void checkStoragePermission() {
        // Asks for read access to external storage under code 11; the result comes back through
        // listener, not through onActivityResult.
        AndPermission.with(mActivity).requestCode(PERMISSION_CODE_WRITE_STORAGE)
                .permission("android.permission.READ_EXTERNAL_STORAGE").callback(listener).start();
    }

    private void toPhotos() {
        Intent intent = new Intent();
        intent.setClass(mActivity, PhotoActivity.class);
        intent.putExtra("SELECT_PHOTO_NUM", MAX_PHOTO_SELECT);
        // Request code 1 is handled by the final branch of onActivityResult, which reads the
        // "PHOTOS" extra when the result is RESULT_OK.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Only logs after the framework has saved state; nothing of this form is written to the
        // bundles.
        super.onSaveInstanceState(outState, outPersistentState);
        PrintUtil.log("TransData:保存数据");
    }

    /**
     * Returns true when at least MIN_CLICK_DELAY_TIME milliseconds have passed since the previous
     * call. Every call records its time, so after a press at 0 ms, a second press at 400 ms gets
     * false and a third press at 1500 ms gets true.
     */
    public static boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }

}
