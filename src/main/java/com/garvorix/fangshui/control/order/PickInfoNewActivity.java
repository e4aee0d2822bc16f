/*
 * Shows a job order loaded from the server and, when the "from" extra is "nearBy", lets the user
 * enter a quote, attach case photos and accept the order. initView wires the views and listeners
 * first, then initData fetches the order and hands it to showView and showBannerView. showView
 * picks one of three quote layouts from the order type: simple, whole, or any other type, which is
 * treated as indiv. Picked photos are watermarked and uploaded one tile at a time, and each
 * finished upload adds its key to imgPathList; budget items come back from a separate editor
 * through onActivityResult. submitOrder checks the inputs for the current type, joins the keys and
 * sends everything in one request.
 */
package com.garvorix.fangshui.control.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.konggeek.android.oss.OSSUpload;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.JSONUtil;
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
import com.garvorix.fangshui.control.login.VerifyActivity;
import com.garvorix.fangshui.control.main.ExplainActivity;
import com.garvorix.fangshui.control.mine.CostActivity;
import com.garvorix.fangshui.dialog.ConfirmDialog;
import com.garvorix.fangshui.entity.JobOrderNew;
import com.garvorix.fangshui.util.ImageUtilRemark;
import com.garvorix.fangshui.view.ImageHorizontalLayout;
import com.garvorix.fangshui.view.ImageItemBigVIew;
import com.garvorix.fangshui.view.ImagePageActivity;
import com.garvorix.fangshui.view.ImageviewPageActivity;
import com.garvorix.fangshui.view.MyUploadSingleView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.youth.banner.Banner;
import com.youth.banner.GlideImageLoader;
import com.youth.banner.listener.OnBannerListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PickInfoNewActivity extends BaseActivity {

    /**
     * Shown while initData fetches the order and dismissed in its callback whether or not the
     * fetch succeeded.
     */
    private WaitDialog waitDialog;
    /**
     * One dialog, reused for both submit failures that offer a follow-up screen; each use sets its
     * message and listener again just before showing it.
     */
    private ConfirmDialog confirmDialog;
    /**
     * Comes from the "id" extra, or -1 if it is missing, and is sent back with the submit request.
     */
    private int orderId;
    @FindViewById(id = R.id.confirm)
    private TextView confirm;
    @FindViewById(id = R.id.project_name)
    private TextView projectName;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.mobile)
    private TextView mobileTv;
    @FindViewById(id = R.id.head)
    private CircleImageView headImg;
    @FindViewById(id = R.id.call_btn)
    private TextView callBtn;
    @FindViewById(id = R.id.order_demand)
    private TextView orderDemandTv;
    @FindViewById(id = R.id.address)
    private TextView addressTv;
    @FindViewById(id = R.id.remarks)
    private TextView remarksTv;
    @FindViewById(id = R.id.orderNo)
    private TextView orderNoTv;
    @FindViewById(id = R.id.order_model)
    private TextView orderModelTv;
    @FindViewById(id = R.id.FS_level)
    private TextView fsLevelTv;
    @FindViewById(id = R.id.arrival_time)
    private TextView arrivalTimeTv;
    @FindViewById(id = R.id.guess_area)
    private TextView guessAreaTv;
    @FindViewById(id = R.id.location)
    private TextView locationTv;
    @FindViewById(id = R.id.guess_day)
    private EditText guessDayEd;
    @FindViewById(id = R.id.fsLevel_layout)
    private LinearLayout fsLevelLayout;
    @FindViewById(id = R.id.allmore_layout)
    private LinearLayout allMoreLayout;
    @FindViewById(id = R.id.unit_budget_layout)
    private LinearLayout unitBudgetLayout;
    @FindViewById(id = R.id.quote_way_layout)
    private LinearLayout quoteViewLayout;
    @FindViewById(id = R.id.quote_way)
    private TextView quoteWayTv;

    @FindViewById(id = R.id.line1)
    private View line1;
    @FindViewById(id = R.id.rule_layout)
    private LinearLayout ruleLayout;
    @FindViewById(id = R.id.all_item_view)
    private View allItemView;

    @FindViewById(id = R.id.simple_layout)
    private LinearLayout simpleLayout;
    @FindViewById(id = R.id.day_price)
    private EditText dayPriceEd;

    @FindViewById(id = R.id.banner)
    private Banner banner;
    @FindViewById(id = R.id.imageGroup)
    private ImageHorizontalLayout imgGroup;

    @FindViewById(id = R.id.edit)
    private TextView editTv;
    @FindViewById(id = R.id.explain1)
    private TextView explainTv;


    private String orderType;
    /**
     * Request code for the budget editor. onActivityResult compares it with resultCode, not
     * requestCode, so the editor has to finish with this value as its result code for its data to
     * be read.
     */
    private static final int UNITBUDGET_ITEM = 21;
    /**
     * Upload keys joined with commas, built only in submitOrder.
     */
    private String picture;
    /**
     * Quote total sent to the server. It is filled from the day price, from the summed whole
     * total, or from the budget editor's prices, depending on the order type.
     */
    private String totalPrice;
    private String dayNumber;
    private JobOrderNew jobOrder;

    /**
     * explain, number, price and com_2 hold the budget lines as parallel comma-separated lists.
     * For whole orders they are filled in submitOrder, and for indiv orders they come from the
     * budget editor.
     */
    private String explain ;
    private String number ;
    private String price;
    private String com_2;
    /**
     * Row labels. Index i pairs with allRightText[i], which showView fills for every order type
     * except simple.
     */
    private String allLeftText[] = {"品牌要求", "预估面积", "到岗时间", "发布时间"};
    private String allRightText[] = {"", "", "", ""};
    /**
     * Index 0 is shown for simple orders and index 1 for all others.
     */
    private String orderModels[] = {"清包(纯劳务，天工，点工)", "全包(人工、耗材、安全、质量、进度)"};
    /**
     * Order picture URLs fed to the banner and passed to the full-screen viewer.
     */
    private List<String> picList = new ArrayList<>();
    /**
     * Keys of finished uploads whose tile was still on screen. submitOrder requires at least two
     * and joins them into picture.
     */
    private List<String> imgPathList = new ArrayList<>();
    /**
     * One flag for every tile: whichever upload callback ran last decides its value. It blocks
     * opening the picker while set.
     */
    private boolean isUpLoad = false;

    private double longitude;
    private double latitude;

    private String remarks = "";
    private String from = "";

    private String address;

    private String wholeType;

    /**
     * Set to true only when the budget editor returns, and required before an indiv order can be
     * submitted.
     */
    private Boolean isWrite = false;            // 是否编辑





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_info_new);
        // initView must run first because the initData callback uses waitDialog, edit1 to edit3
        // and totalPriceTv, all set up there.
        initView();
        initData();
    }

    private void initView() {
        // initData reads the "id" extra again instead of using this field, so both calls see the
        // same value.
        orderId = getIntent().getIntExtra("id", -1);
        from = getIntent().getStringExtra("from");
        waitDialog = new WaitDialog(mActivity);
        confirmDialog = new ConfirmDialog(mActivity);

        OSSUpload.getUpload().init(mActivity, "https://api.service.example/common/alioss/distribute_token.htm");

        // "nearBy" shows the confirm button and puts an add-photo tile at child 0 of imgGroup.
        // Uploaded tiles are later inserted at index 1, so the child count minus one is the number
        // of photo tiles.
        if (from.equals("nearBy")) {
            confirm.setVisibility(View.VISIBLE);
            ImageItemBigVIew item = new ImageItemBigVIew(mActivity);
            item.setLocalImage(R.mipmap.ic_add_case);
            item.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new pick is refused while isUpLoad is set.
                    if (isUpLoad) {
                        PrintUtil.toastMakeText("图片上传中，请等图片上传结束后再试");
                    } else {
                        // Asks for read storage access. The listener opens the picker on success
                        // and only shows a settings prompt when the denial is permanent.
                        AndPermission.with(mActivity)
                                .requestCode(PERMISSION_CODE_WRITE_STORAGE)
                                .permission("android.permission.READ_EXTERNAL_STORAGE")
                                .callback(listener)
                                .start();
                    }
                }
            });
            imgGroup.addView(item);
        } else {
            confirm.setVisibility(View.GONE);
        }

        // The three price fields live inside allItemView. They are fetched here so that both these
        // watchers and showView's total watcher can use them.
        edit1 = allItemView.findViewById(R.id.price1);
        edit2 = allItemView.findViewById(R.id.price2);
        edit3 = allItemView.findViewById(R.id.price3);

        // Keeps at most two decimals. Input "12.345" gives first "12" and second ".345"; since
        // second has length 4, the text is reset to "12.34". That setText fires this watcher
        // again, and ".34" has length 3, so nothing changes the second time.
        edit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString().trim();
                if (temp.indexOf(".") != -1) {
                    String first = temp.substring(0, temp.indexOf("."));
                    String second = temp.substring(temp.indexOf("."), temp.length());
                    // A length of 4 or more means three or more digits after the dot; substring(1,
                    // 3) keeps the first two.
                    if (second.length() >= 4) {
                        edit1.setText(first + "." + second.substring(1, 3));
                        PrintUtil.toastMakeText("至多保留2位小数");
                    }
                }

            }
        });

        // Applies the same two-decimal cut as edit1.
        edit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString().trim();
                if (temp.indexOf(".") != -1) {
                    String first = temp.substring(0, temp.indexOf("."));
                    String second = temp.substring(temp.indexOf("."), temp.length());
                    if (second.length() >= 4) {
                        edit2.setText(first + "." + second.substring(1, 3));
                        PrintUtil.toastMakeText("至多保留2位小数");
                    }
                }

            }
        });

        // Applies the same two-decimal cut as edit1.
        edit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString().trim();
                if (temp.indexOf(".") != -1) {
                    String first = temp.substring(0, temp.indexOf("."));
                    String second = temp.substring(temp.indexOf("."), temp.length());
                    if (second.length() >= 4) {
                        edit3.setText(first + "." + second.substring(1, 3));
                        PrintUtil.toastMakeText("至多保留2位小数");
                    }
                }

            }
        });

        // The whole-order total is written here with a one-character unit suffix. submitOrder
        // removes that last character before sending.
        totalPriceTv = allItemView.findViewById(R.id.totalPrice);

        // Applies the same two-decimal cut to the simple order's day price.
        dayPriceEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString().trim();
                if (temp.indexOf(".") != -1) {
                    String first = temp.substring(0, temp.indexOf("."));
                    String second = temp.substring(temp.indexOf("."), temp.length());
                    if (second.length() >= 4) {
                        dayPriceEd.setText(first + "." + second.substring(1, 3));
                        PrintUtil.toastMakeText("至多保留2位小数");
                    }
                }

            }
        });

        // A single listener serves all six views and picks its action by comparing view identity.
        quoteViewLayout.setOnClickListener(click);
        unitBudgetLayout.setOnClickListener(click);
        locationTv.setOnClickListener(click);
        callBtn.setOnClickListener(click);
        confirm.setOnClickListener(click);
        explainTv.setOnClickListener(click);
    }




    /**
     * Runs once from onCreate. On success it stores the coordinates and address for the location
     * screen, then fills the page and the banner.
     */
    private void initData() {
        waitDialog.show();
        OrderBo.jobReceiptOrder(getIntent().getIntExtra("id", -1),
                new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int action, Result result) {
                        if (result.isSuccess()) {
                            jobOrder = result.getObj(JobOrderNew.class);

                            // The server sends coordinates as text, and they are parsed here for
                            // the CheckLocationActivity extras.
                            latitude =  Double.parseDouble(jobOrder.getLatitude());
                            longitude = Double.parseDouble(jobOrder.getLongitude());
                            address = jobOrder.getAddress();


                            showView(jobOrder);
                            showBannerView(jobOrder);
                        } else {
                            result.printErrorMsg();
                        }
                        // Dismissed after both branches, so a failed fetch still closes the
                        // dialog.
                        waitDialog.dismiss();
                    }
                });
    }

    /**
     * Fills the shared header, then switches the layout by order type. Rows are added to
     * allMoreLayout and imgGroup with addView, so each call adds more of them.
     */
    private void showView(JobOrderNew jon) {
        projectName.setText(jon.getProjectName() + "");
        nameTv.setText(jon.getNickName() + "");
        GeekBitmap.display(mActivity, headImg, jon.getUserUrl());
        String mobile = jon.getMobile();
        // Masks characters 3 to 6 and assumes at least seven characters. For example,
        // "abcdefghijk" becomes "abc****hijk".
        String mobile1 = (mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length()));
        mobileTv.setText(mobile1 + "");
        callBtn.setVisibility(View.GONE);

        orderDemandTv.setText(jon.getOrderDemand() + "");
        addressTv.setText(jon.getAddress() + "");
        remarksTv.setText(jon.getRemarks()+"");
        orderNoTv.setText(jon.getOrderNo() + "");

        // Simple orders show the day-price input and hide the grade, the rule section, the
        // three-item budget and the quote-way row.
        if (jon.getOrderType().equals("simple")) {
            orderType="simple";
            orderModelTv.setText(orderModels[0]);
            fsLevelLayout.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            simpleLayout.setVisibility(View.VISIBLE);
            arrivalTimeTv.setText(TimeUtil.getDateToString(jon.getStateTime(), TimeUtil.DEFAULT_DAY_FORMAT));
            // df always gives two decimals; an area of 120.5 shows as "120.50㎡".
            guessAreaTv.setText(df.format(jon.getOrderArea()) + "㎡");
            allItemView.setVisibility(View.GONE);
            ruleLayout.setVisibility(View.GONE);
            quoteViewLayout.setVisibility(View.GONE);
        } else {
            orderModelTv.setText(orderModels[1]);
            fsLevelLayout.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            fsLevelTv.setText(jon.getOrderGrade() + "");
            simpleLayout.setVisibility(View.GONE);
            ruleLayout.setVisibility(View.VISIBLE);
            // Fills the values in the same order as allLeftText: quality, area, start date, then
            // creation date.
            allRightText[0] = jon.getOrderQuality();
            allRightText[1] = df.format(jon.getOrderArea()) + "㎡";
            allRightText[2] = TimeUtil.getDateToString(jon.getStateTime(), TimeUtil.DEFAULT_DAY_FORMAT);
            allRightText[3] = TimeUtil.getDateToString(jon.getCreateTime(), TimeUtil.DEFAULT_DAY_FORMAT);
            for (int i = 0; i < 4; i++) {
                View view = mInflater.inflate(R.layout.item_textview_two, null);
                TextView textLeft = view.findViewById(R.id.textLeft);
                TextView textRight = view.findViewById(R.id.textRight);
                textLeft.setText(allLeftText[i]);
                textRight.setText(allRightText[i]);
                allMoreLayout.addView(view);
            }
            // Whole orders show the three price fields and a live total. textWatcher is added
            // alongside each field's decimal-cut watcher, so both run on every edit.
            if("whole".equals(jon.getOrderType())){
                orderType="whole";
                wholeType="whole";
                allItemView.setVisibility(View.VISIBLE);
                TextView quotedPrice = allItemView.findViewById(R.id.quoted_price);
                edit1.setVisibility(View.VISIBLE);
                edit2.setVisibility(View.VISIBLE);
                edit3.setVisibility(View.VISIBLE);
                edit1.addTextChangedListener(textWatcher);
                edit2.addTextChangedListener(textWatcher);
                edit3.addTextChangedListener(textWatcher);
                quotedPrice.setText("总价");
                quoteViewLayout.setVisibility(View.GONE);
            }else {
                orderType = "indiv";
                wholeType="indiv";
                allItemView.setVisibility(View.GONE);
                quoteViewLayout.setVisibility(View.VISIBLE);
                quoteWayTv.setText("单价");
            }
        }
        // From order details, the order's own pictures are shown as plain tiles. They are not
        // uploaded and never enter imgPathList.
        if (from.equals("orderDetail")) {
            for (int i = 0; i < jon.getPicture().size(); i++) {
                View view = mInflater.inflate(R.layout.item_picture_project_detail, null);
                MyUploadSingleView img = view.findViewById(R.id.image_small);

                img.displayURL(jon.getPicture().get(i));
                imgGroup.addView(view);
            }
        }
    }

    private void showBannerView(JobOrderNew jon) {
        // Copies the URLs so that the click handler can pass the same list to the viewer.
        for (int i = 0; i < jon.getPicture().size(); i++) {
            picList.add(jon.getPicture().get(i));
        }
        banner.setImages(picList);
        // Each slide stays for 3000 ms.
        banner.setDelayTime(3000);
        banner.setImageLoader(new GlideImageLoader());
        banner.start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
                // The viewer gets the whole list as JSON plus the tapped slide index.
                intent.putExtra("PICLIST", JSONUtil.toString(picList));
                intent.putExtra("INDEX", position);
                mActivity.startActivity(intent);
            }
        });
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passes the current budget state so the editor can show earlier entries. Its result
            // comes back through onActivityResult under UNITBUDGET_ITEM.
            if (view == unitBudgetLayout) {
                Intent intent = new Intent(mActivity, PickInfoNewNextActivity.class);
                PrintUtil.log("TransData: isWrite:" + String.valueOf(isWrite) + "  explain:" + explain + "  com:" + com_2 + " price:" + price);
                intent.putExtra("isWrite", isWrite);
                intent.putExtra("explain", explain);
                intent.putExtra("com", com_2);
                intent.putExtra("price", price);
                startActivityForResult(intent, UNITBUDGET_ITEM);
            } else if(view == locationTv){
                Intent intent = new Intent(mActivity, CheckLocationActivity.class);
                // These values were filled in by initData; if the fetch has not finished, they are
                // still 0 and the address is still null.
                intent.putExtra("latitude",latitude);
                intent.putExtra("longitude",longitude);
                intent.putExtra("address",address);
                startActivity(intent);
            } else if(view == callBtn){
            }else if(view == confirm){
                submitOrder();
            }else if(view == explainTv){
               Intent intent = new Intent(mActivity, ExplainActivity.class);
                intent.putExtra("title","接单说明");
                startActivity(intent);
            }
        }
    };

    /**
     * Checks run in a fixed order: duration, then the price input for the order type, then that
     * every photo tile has finished uploading, then that there are at least two keys. Any failure
     * shows a toast and returns before the request is made.
     */
    private void submitOrder() {
        dayNumber = guessDayEd.getText().toString().trim();
        if ("".equals(dayNumber)) {
            PrintUtil.toastMakeText("请输入预计工期");
            return;
        } else {
            // Values below 1 are refused, so the smallest accepted duration is 1 day.
            if (Integer.parseInt(dayNumber)<1) {
                PrintUtil.toastMakeText("预计工期至少大于1天");
                return;
            }
            if ("simple".equals(orderType)) {
                String dayPrice = dayPriceEd.getText().toString().trim();
                if ("".equals(dayPrice)) {
                    PrintUtil.toastMakeText("请先输入天工报酬");
                    return;
                } else {
                    // For simple orders, the day price is sent as the total unchanged.
                    totalPrice = dayPrice;
                }
            } else if ("whole".equals(orderType)) {
                // Fetches the same three fields that are held in edit1 to edit3.
                EditText price1 = allItemView.findViewById(R.id.price1);
                EditText price2 = allItemView.findViewById(R.id.price2);
                EditText price3 = allItemView.findViewById(R.id.price3);

                if (("".equals(price1.getText().toString().trim())) || ("".equals(price2.getText().toString().trim())) || ("".equals(price3.getText().toString().trim()))) {
                    PrintUtil.toastMakeText("分项预算内容不能为空");
                    return;
                }else {
                    // The whole order is sent as a fixed three-line budget. The prices come from
                    // the fields in order, with each quantity and unit set to 1.
                    price = price1.getText().toString().trim() + "," + price2.getText().toString().trim() + "," + price3.getText().toString().trim();
                    number = "1,1,1";
                    explain = "直接费,间接费,附加费";
                    com_2 = "1,1,1";

                    String finalPrice = totalPriceTv.getText().toString().trim();
                    // Removes the trailing unit character written by textWatcher, so "175.50元"
                    // becomes "175.50". This relies on textWatcher having already written a total.
                    totalPrice =  finalPrice.substring(0,finalPrice.length()-1);
                }
            } else if ("indiv".equals(orderType)) {
                // For indiv orders, totalPrice and the budget lists were already set from the
                // editor's result, so only isWrite is checked here.
                if(!isWrite){
                    PrintUtil.toastMakeText("请先编辑单位预算内容");
                    return;
                }
            }

            // Only finished uploads are in imgPathList, so this waits until every photo on screen
            // has one.
            if (imgPathList.size() < imgGroup.getChildCount() - 1) {
                PrintUtil.toastMakeText("图片上传中，请等图片上传结束后再试");
                return;
            }
            // Two or more finished uploads are needed; a single key is refused.
            if (imgPathList.size() <= 1) {
                PrintUtil.toastMakeText("至少需要上传2张以上以往案例");
                return;
            }
            picture = "";
            // Appends a comma after every key, then removes the last one, so ["a", "b"] becomes
            // "a,b".
            for (int i = 0; i < imgPathList.size(); i++) {
                picture = picture + imgPathList.get(i) + ",";
            }
            picture = picture.substring(0, picture.length() - 1);

            PrintUtil.log("http---->orderId:"+orderId+" totalPrice:"+totalPrice+ "  dayNumber:"+dayNumber);
            // Sends the quote with the budget lists. The server's return code decides which of the
            // four outcomes below is shown.
            OrderBo.jobReceiptOrder(orderId,totalPrice,picture,orderType,dayNumber,remarks,wholeType,explain,number,price,com_2, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int action, Result result) {
                    if (result.isSuccess()) {
                        PrintUtil.toastMakeText("订单确认成功");
                        // A successful submit closes this screen.
                        finish();
                    } else if (result.getRetCode().equals("40039")) {   // 实名认证 未认证
                        confirmDialog.setConfirmListener("还未实名认证，是否去认证？", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                               startActivity(new Intent(mActivity,VerifyActivity.class));
                            }
                        });
                        confirmDialog.show();
                    } else if (result.getRetCode().equals("40041")) {   //无接单权限
                        confirmDialog.setConfirmListener("您没有接单权限，请速去购买", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mActivity, CostActivity.class);
                                // The "pick" type is passed to CostActivity.
                                intent.putExtra("type","pick");
                                startActivity(intent);
                            }
                        });
                        confirmDialog.show();
                    } else {
                        result.printErrorMsg();
                    }
                }
            });
        }

    }

    /**
     * Used both to request storage access and to open the settings dialog after a permanent
     * denial.
     */
    private static final int PERMISSION_CODE_WRITE_STORAGE = 11;
    /**
     * The most photos the picker may return in one pick.
     */
    private static final int MAX_PHOTO_SELECT  = 9;

    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            toPhotos();
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // The settings prompt appears only when the denial is permanent. A one-time denial
            // does nothing.
            if (AndPermission.hasAlwaysDeniedPermission(mActivity, deniedPermissions)) {
                AndPermission.defaultSettingDialog(mActivity, PERMISSION_CODE_WRITE_STORAGE)
                        .setTitle("存储权限申请失败")
                        .setMessage("您拒绝了我们必要的存储权限，不能选择您想要的图片了，请在设置中授权！")
                        .setPositiveButton("好，去设置")
                        .show();
            }
        }
    };
    /**
     * Assigned in initView.
     */
    private TextView totalPriceTv;
    private EditText edit1;
    private EditText edit2;
    private EditText edit3;

    /**
     * Always two decimals and at least one integer digit, so 7 gives "7.00" and 0.5 gives "0.50".
     */
    private DecimalFormat df = new DecimalFormat("######0.00");             //截取小数点后两位


    private void toPhotos(){
        Intent intent = new Intent();
        intent.setClass(mActivity, PhotoActivity.class);
        intent.putExtra("SELECT_PHOTO_NUM", MAX_PHOTO_SELECT);
        // Request code 1 is never checked: onActivityResult treats any RESULT_OK return as photos
        // from the picker.
        startActivityForResult(intent, 1);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            @SuppressWarnings("unchecked")
            List<Photo> photoList = (List<Photo>) data.getSerializableExtra("PHOTOS");
            if (photoList.size() > 0) {
                String createTime;

                List<String> imagePathList = new ArrayList<>();
                for (int i = 0; i < photoList.size(); i++) {
                    // Each photo is stamped with the current time. If the stamped file cannot be
                    // saved, or memory runs out, the photo keeps its original path and a toast is
                    // shown.
                    createTime = TimeUtil.getDateToString(System.currentTimeMillis(), TimeUtil.DEFAULT_DATE_FORMAT);
                    try {
                        Bitmap newBitmap = ImageUtilRemark.createWatermark(photoList.get(i).getPhotoPath(), createTime);
                        String mPath = ImageUtilRemark.saveBitmap(mActivity, newBitmap);
                        PrintUtil.log("http---->：aaaaa" + photoList.get(i).getPhotoPath());
                        if (mPath != null) {
                            // From here on, the stamped copy is what gets displayed and uploaded.
                            photoList.get(i).setPhotoPath(mPath);
                        } else {
                            PrintUtil.toastMakeText("水印添加失败");
                        }
                    } catch (OutOfMemoryError e) {
                        PrintUtil.toastMakeText("图片太大了，无法添加水印");
                    }


                }
                for (int i = 0; i < photoList.size(); i++) {
                    PrintUtil.log("http---->：photoList" + photoList.get(i).getPhotoPath());
                    imagePathList.add(photoList.get(i).getPhotoPath());
                }
                for (int i = 0; i < imagePathList.size(); i++) {

                    //图片上传布局 加入案例图片列表
                    final int ii = i;
                    View view = mInflater.inflate(R.layout.item_picture_big, null);
                    final MyUploadSingleView myUploadSingleView = view.findViewById(R.id.img);
                    myUploadSingleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mActivity, ImagePageActivity.class);
                            intent.putExtra("INDEX", 0);
                            intent.putExtra("PICLIST", imagePathList.get(ii));
                            startActivity(intent);
                        }
                    });

                    PrintUtil.log("http---->：imagePathList.get(i)" + imagePathList.get(i));
                    if ((imagePathList.get(i) != null)) {
                        // Uploads into the "fangshui/order" folder. This view's callbacks below
                        // report the result.
                        myUploadSingleView.upload("fangshui/order", imagePathList.get(i));
                        final int j = i;
                        myUploadSingleView.setUploadCallBack(new MyUploadSingleView.UploadCallBack() {
                            @Override
                            public void onSuccess(String imageUrl) {

                                // Removes the local file at imagePathList.get(j) and points that
                                // entry at the remote copy. The key is recorded only if the tile
                                // is still attached, so a tile deleted during its upload adds
                                // nothing to imgPathList.
                                ImageUtilRemark.deleteImageFile(imagePathList.get(j));
                                imagePathList.set(j,"http://images.service.example/" + imageUrl);
                                if (view.getParent() != null) {
                                    imgPathList.add(imageUrl);
                                }

                                isUpLoad = false;
                            }

                            @Override
                            public void onFail() {
                                isUpLoad = false;
                            }

                            @Override
                            public void onProgress() {
                                // Progress callbacks set the shared flag that blocks new picks and
                                // that submitOrder's wait check mirrors.
                                isUpLoad = true;
                            }
                        });
                        // Shows the local file straight away, before the upload finishes.
                        myUploadSingleView.display(imagePathList.get(i));
                        // Index 1 keeps the add-photo tile at position 0, so newer photos appear
                        // right after it.
                        imgGroup.addView(view, 1);
                        ImageView deteleBtn = view.findViewById(R.id.delete);
                        deteleBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancels this view's upload and removes the first key equal to its
                                // image URL. The tile itself is removed whether or not a key
                                // matched.
                                myUploadSingleView.cancel();
                                for (int i = 0; i < imgPathList.size(); i++) {
                                    if (imgPathList.get(i).equals(myUploadSingleView.getImageUrl())) {
                                        imgPathList.remove(i);
                                        break;
                                    }
                                }
                                // Clearing the flag here allows a new pick right away, even if
                                // other tiles are still uploading.
                                isUpLoad = false;
                                imgGroup.removeView(view);
                            }
                        });
                    } else {
                        PrintUtil.toastMakeText("水印添加失败，请重试");
                    }
                }
            }
        }else if(resultCode == UNITBUDGET_ITEM){
            // The editor's four lists arrive as comma-separated strings under the "trans" extras,
            // and from now on an indiv submit is allowed.
            editTv.setText("已编辑");
            isWrite = true;
            explain = data.getStringExtra("transName");
            number = data.getStringExtra("transNum");
            price = data.getStringExtra("transPrice");
            com_2 = data.getStringExtra("transUnit");

            double total = 0;
            // The total is the plain sum of the price list: "100,200.5" gives 300.5, stored as
            // "300.5" without df formatting.
            String[] trans = price.split(",");
            for(String prices : trans){
                total += Double.parseDouble(prices);
            }
            totalPrice = total+"";
            }

    }

    /**
     * Added to all three whole-order fields by showView. It recomputes the total only when none of
     * the fields is empty, so 100, 50 and 25.5 show "175.50元".
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String dayPrice1 = edit1.getText().toString().trim();
            String dayPrice2 = edit2.getText().toString().trim();
            String dayPrice3 = edit3.getText().toString().trim();
            if (!("".equals(dayPrice1) || ("".equals(dayPrice2)) || ("".equals(dayPrice3)))){
                try{
                    double total = Double.parseDouble(dayPrice1)+Double.parseDouble(dayPrice2)+Double.parseDouble(dayPrice3);
                    totalPriceTv.setText(df.format(total)+ "元");
                }catch (Exception e){
                    edit1.setText("");
                    edit2.setText("");
                    edit3.setText("");
                    PrintUtil.toastMakeText("输入数据异常，请重新输入");
                }
            }
        }
    };
    }
