/*
 * Collects a cost listing (a location, a publishing unit, a day count and one or more service item
 * rows) and submits it through MainBo.addCost. On start it fills the header from the user-info
 * request, starts a background parse of the bundled area.json through mHandler, and adds one empty
 * item row. Picking a city opens LocationActivity, and its result is matched against the parsed
 * province tree in options1Items to set cityCode, so that lookup finds nothing until the parse has
 * finished. publish validates the form in order, then turns every CostItemView row into JSON for
 * the request.
 */
package com.garvorix.fangshui.control.v4.cost;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.konggeek.android.oss.OSSUpload;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.control.main.LocationActivity;
import com.garvorix.fangshui.dialog.MessageDialog;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.entity.User;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;
import com.garvorix.fangshui.view.CostItemView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddCostActivity extends BaseActivity{


    @FindViewById(id=R.id.avatar)
    private ImageView avatarIv;
    @FindViewById(id=R.id.name)
    private TextView nameTv;
    @FindViewById(id=R.id.mobile)
    private TextView mobileTv;
    @FindViewById(id=R.id.city)
    private TextView cityTv;
    @FindViewById(id=R.id.company_name)
    private TextView companyNameTv;
    @FindViewById(id=R.id.day)
    private TextView dayTv;
    @FindViewById(id=R.id.minus)
    private View minusTv;
    @FindViewById(id=R.id.add)
    private View addTv;

    @FindViewById(id=R.id.cost_layout)
    private LinearLayout costLayout;
    @FindViewById(id=R.id.add_cost)
    private View addCostTv;
    @FindViewById(id=R.id.minus_cost)
    private View minusCostTv;
    @FindViewById(id=R.id.publish)
    private TextView publishTv;
    /**
     * Shared by every validation message shown through ShowMessageDialog.
     */
    private MessageDialog messageDialog;

    /**
     * Shown while the publish request runs and during the city lookup.
     */
    private WaitDialog waitDialog;

    /**
     * Holds the last picked name after the rewrites in selectCity, which may differ from the label
     * text.
     */
    private String cityName = "";
    /**
     * Empty until a city match sets it, and publish refuses to send while it is empty.
     */
    private String cityCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cost_add);

        // initView sends LOAD_DATA, so the area parse begins before the user can open the city
        // picker. addCostProject then adds the first row with sort index 1, because the layout
        // starts with no children.
        initView();
        initData();
        addCostProject();
    }

    private void initView() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity,R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }

        // The message is handled later on the main thread, and that handler starts the parsing
        // thread.
        mHandler.sendEmptyMessage(LOAD_DATA);
        // Sets up the shared OSSUpload instance with its token endpoint.
        OSSUpload.getUpload().init(mActivity, "https://api.app.example/common/alioss/distribute_token.htm");

        messageDialog = new MessageDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);

        addTv.setOnClickListener(click);
        cityTv.setOnClickListener(click);
        minusTv.setOnClickListener(click);
        addTv.setOnClickListener(click);
        publishTv.setOnClickListener(click);
        minusCostTv.setOnClickListener(click);
        addCostTv.setOnClickListener(click);
    }
    private void initData() {
        // Fills the header with the current user. On failure the error is only printed and the
        // header stays blank.
        UserBo.userInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int id, Result result) {
                if(result.isSuccess()){
                    User user = result.getObj(User.class);
                    GeekBitmap.display(mActivity,avatarIv,user.getAvatarUrl());
                    nameTv.setText(user.getNickName());
                    // Shows the number masked by MobileUtil, not in full.
                    mobileTv.setText(MobileUtil.getHideFourNumberMobile(user.getMobile()));
                }else{
                    result.printErrorMsg();
                }
            }
        });

    }
    /**
     * One listener for all buttons, which picks its action by comparing the clicked view with each
     * field.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == cityTv) {
                Intent intent = new Intent(mActivity, LocationActivity.class);
                // Request code 11 must match the check in onActivityResult, or the picked city is
                // ignored.
                startActivityForResult(intent, 11);
            } else if(v == minusTv){
                String dayText = dayTv.getText().toString();
                // Keeps the count at 1 or more. For example, "2" becomes "1", and after that
                // further taps return early. parseInt expects dayTv to hold only digits.
                if("1".equals(dayText)) return;
                int day = Integer.parseInt(dayText);day--;
                dayTv.setText(day+"");

            } else if(v == addTv){
                String dayText = dayTv.getText().toString();
                // There is no upper limit. Each tap adds one.
                int day = Integer.parseInt(dayText);day++;
                dayTv.setText(day+"");

            } else if(v == publishTv){
                publish();

            } else if(v == minusCostTv){
                // Removes only the last row, so the remaining rows keep their sort indices 1..n in
                // order. All rows can be removed, and publish then rejects the form.
                int childCount = costLayout.getChildCount();
                if(childCount > 0){
                    costLayout.removeViewAt(childCount-1);
                }
            } else if(v == addCostTv){
                addCostProject();

            }
        }
    };
    /**
     * The new row's index is one past the current count. For example, with two rows present the
     * new row gets 3.
     */
    private void addCostProject() {
        int childCount = costLayout.getChildCount();
        CostItemView costItemView = new CostItemView(mActivity);
        costItemView.setSortIndex(childCount+1);
        costLayout.addView(costItemView);
    }

    /**
     * Checks run in a fixed order (location, company name, at least one row, every row complete),
     * and the first failure stops the publish. The first two checks show the dialog, and the last
     * two show a toast.
     */
    private void publish() {
        if(TextUtils.isEmpty(cityCode)){
            ShowMessageDialog("请先选择位置");
            return;
        }
        String companyName = companyNameTv.getText().toString();
        if(TextUtils.isEmpty(companyName)){
            ShowMessageDialog("请输入发布单位");
            return;
        }
        int childCount = costLayout.getChildCount();
        if(childCount<1) {
            PrintUtil.toastMakeText("请最少输入一条服务项目");
            return;
        }
        // This must come after the count check, because isProjectEdit returns true when there are
        // no rows.
        boolean projectEdit = isProjectEdit();
        if(!projectEdit){
            PrintUtil.toastMakeText("请填写完成服务项目");
            return;
        }
        waitDialog.show();
        List<CostItemView.CostOrderDetail> detailList = getDetailList();
        // The day count is sent as the label text, and the rows as a JSON array in on-screen
        // order.
        MainBo.addCost(cityCode, companyName, dayTv.getText().toString(), JSONUtil.toString(detailList), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int id, Result result) {
                waitDialog.dismiss();
                if(result.isSuccess()) {
                    PrintUtil.toastMakeText("发布成功");
                    // Closes the screen only when the server reports success. Otherwise the user
                    // stays on the form with the data kept.
                    finish();
                }else{
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Returns false at the first row that reports itself incomplete. With zero rows the loop never
     * runs and the result is true.
     */
    private boolean isProjectEdit() {
        int childCount = costLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // The cast assumes every child is a CostItemView, as added by addCostProject.
            CostItemView costItemView = (CostItemView) costLayout.getChildAt(i);
            if(!costItemView.isProjectEdit()){
                return false;
            }
        }

        return true;
    }

    /**
     * Keeps the on-screen order, so list index i holds the row with sort index i+1.
     */
    private List<CostItemView.CostOrderDetail> getDetailList() {
        List<CostItemView.CostOrderDetail> list = new ArrayList<>();
        int childCount = costLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            CostItemView costItemView = (CostItemView) costLayout.getChildAt(i);
            list.add(costItemView.getDetail());
        }
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves cityName and cityCode as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == 11) {
                selectCity(requestCode,resultCode, data);
            }
        }
    }

    /**
     * The "city" extra is read as a plain name. Two names are rewritten for the search while the
     * label keeps the picked text. For example, picking "台北" shows "台北" but searches for "台湾".
     */
    private void selectCity(int requestCode, int resultCode, Intent data) {
        cityName = data.getStringExtra("city");
        cityTv.setText(cityName);
        if (cityName.equals("阿拉善")) {
            cityName += "盟";
        } else if (cityName.equals("台北")) {
            cityName = "台湾";
            cityTv.setText("台北");
        }
        waitDialog.show();

        // These four names are matched at province level by exact name, not at city level. The
        // code becomes the first three characters of the province id plus "100". For example, an
        // id of 123456 gives 123100.
        if (cityName.equals("北京市") || cityName.equals("上海市") ||
                cityName.equals("重庆市") || cityName.equals("天津市")) {
            // There is no break, so the last exact match in the list wins.
            for (int i = 0; i < options1Items.size(); i++) {
                if (cityName.equals(options1Items.get(i).getName())) {
                    cityCode = options1Items.get(i).getId() + "";
                    //==========修改直辖市CODE===========
                    String substring = cityCode.substring(0, 3);
                    cityCode = substring + "100";

                    PrintUtil.log("location:--->Json--->直辖市cityCode:" + cityCode + " cityName：" + options1Items.get(i).getName());
                }
            }
        } else {
            // Set by a city-level or an area-level match, and ends the search.
            Boolean flag = false;

            PrintUtil.log("http---> options1Items.size():" + options1Items.size());
            // Other names are found with contains, province by province. Each city name is tried
            // first, then that city's areas. The first hit sets flag, which ends all three loops,
            // so the earliest match in list order wins.
            for (int k = 0; k < options1Items.size(); k++) {
                for (int i = 0; i < options1Items.get(k).getAreaFormArrayList().size(); i++) {
                    // The check is a substring test, so a picked "苏州" matches a city entry named
                    // "苏州市".
                    if (options1Items.get(k).getAreaFormArrayList().get(i).getName().contains(cityName)) {
                        //============cityCode==============
                        cityCode = options1Items.get(k).getAreaFormArrayList().get(i).getId() + "";
                        PrintUtil.log("location:--->Json--->cityCode:" + cityCode + " cityName：" + options1Items.get(k).getAreaFormArrayList().get(i).getName());
                        flag = true;
                        break;
                    } else {
                        // The area search runs only when the city's own name did not match.
                        int areaFormAreaSize = options1Items.get(k).getAreaFormArrayList().get(i).getAreaFormArrayArea().size();
                        for (int j = 0; j < areaFormAreaSize; j++) {
                            if (options1Items.get(k).getAreaFormArrayList()
                                    .get(i).getAreaFormArrayArea().get(j).getName()
                                    .contains(cityName)) {
                                cityCode = options1Items.get(k).getAreaFormArrayList()
                                        .get(i).getAreaFormArrayArea().get(j).getId() + "";
                                //==========修改areaCode===========
                                cityCode = cityCode.substring(0, cityCode.length() - 2) + "00";

                                // the area's parent city id is used as the code
                                cityCode = options1Items.get(k).getAreaFormArrayList().get(i).getId() + "";
                                PrintUtil.log("location:--->Json--->areaCode:" + cityCode + " cityName：" + options1Items.get(k).getAreaFormArrayList().get(i).getName());
                                flag = true;
                                break;
                            }
                        }
                        // Passes the inner break out of the city loop.
                        if (flag) {
                            break;
                        }
                    }
                }

                // Passes the break out of the province loop, so no later province can overwrite
                // cityCode.
                if (flag) {
                    break;
                }
            }
        }
        // If nothing matched, cityCode keeps its earlier value, which is empty on the first pick,
        // so publish still blocks.
        PrintUtil.log("location:--->Json:cityCode:" + cityCode);
        waitDialog.dismiss();
    }
    /**
     * Sets the text and a cancel action that only closes the dialog, then shows it.
     */
    private void ShowMessageDialog(String msg) {
        messageDialog.setCancelListener(msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    /**
     * Non-null once the parse has started, so repeated LOAD_DATA messages never start a second
     * thread.
     */
    private Thread thread;
    private static final int LOAD_DATA = 1;
    private static final int LOAD_SUCCESS = 2;
    private List<Province> provinceList = new ArrayList<>();
    /**
     * Written by the parsing thread and read on the main thread in selectCity, so the new list
     * reference is seen there.
     */
    private volatile List<Province> options1Items = new ArrayList<>();
    /**
     * Built alongside options1Items: one list of cities per province and, below that, one list of
     * areas per city, all with the same indices.
     */
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();
    /**
     * 数据转换为优化
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // LOAD_DATA starts the parse. LOAD_SUCCESS is posted by initJsonData when the parse
            // ends and runs back on the main thread.
            switch (msg.what) {
                case LOAD_DATA:
                    if (thread == null) {
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;
                case LOAD_SUCCESS:
                    waitDialog.dismiss();
                    PrintUtil.log("LOAD_SUCCESS");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on the background thread. The JSON's "data" value is parsed into Province objects, and
     * that list is published to options1Items before the nested lists are built.
     */
    private void initJsonData() {//解析数据
        PrintUtil.log("jsonData");
        String cityJson = getJson("area.json", mActivity);//获取assets目录下的json文件数据
        Map jsonMap = JSONUtil.getMapStr(cityJson);
        List list = JSONUtil.getListObj((String) jsonMap.get("data"), Province.class);
        // Both fields point to the same list object.
        options1Items = provinceList = list;
        for (int i = 0; i < provinceList.size(); i++) {//遍历省份
            List<Province.AreaFormArrayListBean> city_options2Items = new ArrayList<>();
            List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> city_options3Items = new ArrayList<>();
            for (int j = 0; j < provinceList.get(i).getAreaFormArrayList().size(); j++) {//遍历该省份的所有城市

                city_options2Items.add(provinceList.get(i).getAreaFormArrayList().get(j));
                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> city_options3Items_Area = new ArrayList<>();

                // A null or empty area list still adds an empty inner list, so options3Items keeps
                // one entry per city.
                if (provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea() == null
                        || provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size() == 0) {
                } else {
                    for (int k = 0; k < provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
                        city_options3Items_Area.add(provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k));
                    }
                }

                city_options3Items.add(city_options3Items_Area);
            }
            options2Items.add(city_options2Items);
            options3Items.add(city_options3Items);
        }
        // Hands control back to the main thread through mHandler.
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }

    /**
     * Joins the asset's lines without line breaks. If reading fails, the stack trace is printed
     * and whatever was read so far is returned, which may be empty. InputStreamReader uses the
     * platform default charset here.
     */
    public static String getJson(String fileName, Context context) {
        StringBuilder sb = new StringBuilder();
        AssetManager am = context.getAssets();
        // try-with-resources closes the reader on both the success and the failure path.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(am.open(fileName)))) {
            String temp = "";
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
