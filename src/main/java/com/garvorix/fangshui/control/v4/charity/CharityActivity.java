/*
 * Collects and publishes a charity entry: the screen shows the signed-in user's profile, lets the
 * user pick a city, step a day count up or down and type a unit name and content, then sends them
 * through MainBo.addWelfare. During setup a LOAD_DATA message starts a worker thread that parses
 * the bundled area.json into province, city and district lists, and posts LOAD_SUCCESS when done.
 * The city picked in LocationActivity comes back through onActivityResult, and selectCity searches
 * the parsed lists for its code. Publishing is refused until that search has set cityCode, so a
 * city chosen before parsing finishes yields no code.
 */
package com.garvorix.fangshui.control.v4.charity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CharityActivity extends BaseActivity {

    /** 城市 */
    private String cityName = "";
    /**
     * Empty until selectCity finds a match; publish blocks while it stays empty, and a later
     * failed search leaves the previous code in place.
     */
    private String cityCode = "";

    @FindViewById(id = R.id.avatar)
    private ImageView avatarIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.mobile)
    private TextView mobileTv;
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.company_name)
    private EditText companyNameEt;
    @FindViewById(id = R.id.minus)
    private View minusTv;
    /**
     * Holds the day count as text; the minus and add buttons parse and rewrite it, and publish
     * sends the text unchanged.
     */
    @FindViewById(id = R.id.day)
    private TextView dayTv;
    @FindViewById(id = R.id.add)
    private View addTv;
    @FindViewById(id = R.id.content)
    private EditText contentEt;
    @FindViewById(id = R.id.publish)
    private TextView publishTv;

    /**
     * 获取城市信息
     */
    private List<Province> provinceList = new ArrayList<>();
    /**
     * 省列表
     */
    private volatile List<Province> options1Items = new ArrayList<>();
    /**
     * 市列表
     */
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
    /**
     * 县列表
     */
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();
    // 加载数据
    private final static int LOAD_DATA = 1;
    // 加载数据成功
    private final static int LOAD_SUCCESS = 2;

    private MessageDialog messageDialog;
    private WaitDialog waitDialog;

    /**
     * Created on the first LOAD_DATA only; the null check keeps a repeated message from starting a
     * second parse over the same lists.
     */
    private Thread thread;
    /**
     * Built on the thread that constructs the activity, so handleMessage runs there. LOAD_DATA
     * comes from initView, and LOAD_SUCCESS is posted by the worker at the end of initJsonData.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case LOAD_DATA:
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 写子线程中的操作,解析省市区数据
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;
                case LOAD_SUCCESS:
                    // LOAD_SUCCESS can only follow a handled LOAD_DATA, which is queued until
                    // onCreate returns, so waitDialog is already assigned here.
                    waitDialog.dismiss();
                    PrintUtil.log("LOAD_SUCCESS");
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charity);

        initView();
        initData();

    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity ,R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        // Only queued here; the parse thread starts once the main looper gets to this message,
        // after onCreate completes.
        mHandler.sendEmptyMessage(LOAD_DATA);
        OSSUpload.getUpload().init(mActivity, "https://api.charity-app.example/common/alioss/distribute_token.htm");

        messageDialog = new MessageDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);

        addTv.setOnClickListener(click);
        cityTv.setOnClickListener(click);
        minusTv.setOnClickListener(click);
        addTv.setOnClickListener(click);
        publishTv.setOnClickListener(click);

    }

    private void initData() {
        // Fills the header with the avatar, nickname and a mobile number passed through
        // MobileUtil; a failed response only reports its error and leaves the views untouched.
        UserBo.userInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int action, Result result) {
                if (result.isSuccess()) {
                    User user = result.getObj(User.class);
                    GeekBitmap.display(mActivity, avatarIv, user.getAvatarUrl());
                    nameTv.setText(user.getNickName());
                    mobileTv.setText(MobileUtil.getHideFourNumberMobile(user.getMobile()));
                } else {
                    result.printErrorMsg();
                }
            }
        });

    }

    /**
     * Checks run in order: city, then unit name, then content. The first failure shows one dialog
     * and stops, and the content check reuses the field's hint as its message.
     */
    private void publish() {
        if (TextUtils.isEmpty(cityCode)) {
            ShowMessageDialog("请先选择城市");
            return;
        }
        String companyName = companyNameEt.getText().toString();
        if (TextUtils.isEmpty(companyName)) {
            ShowMessageDialog("请输入乐助单位");
            return;
        }
        String content = contentEt.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ShowMessageDialog(contentEt.getHint().toString());
            return;
        }

        // The wait dialog is dismissed in the callback on both outcomes; on success a toast is
        // shown and the activity closes.
        waitDialog.show();
        MainBo.addWelfare(cityCode, companyName, dayTv.getText().toString(), content, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int action, Result result) {
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("添加成功");
                    finish();
                } else {
                    result.printErrorMsg();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 is the one the city click passes to startActivityForResult; other codes
        // and cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 11) {
                selectCity(requestCode, resultCode, data);
            }
        }
    }

    /**
     * The displayed name and the lookup name can differ: 阿拉善 is searched with the 盟 suffix, and 台北
     * is searched as 台湾 while the view still shows 台北.
     */
    private void selectCity(int requestCode, int resultCode, Intent data) {
        // 选择地址后的回调
        cityName = data.getStringExtra("city");
        cityTv.setText(cityName);
        if (cityName.equals("阿拉善")) {
            cityName = cityName + "盟";
        } else if (cityName.equals("台北")) {
            cityName = "台湾";
            cityTv.setText("台北");
        }
        waitDialog.show();
        // The four municipalities are matched by exact province name, and the code is built from
        // the province id: its first three characters plus "100", so an id such as 110000 becomes
        // 110100. The loop does not break, so the last equal name wins.
        if (cityName.equals("北京市") || cityName.equals("上海市") || cityName.equals("重庆市") || cityName.equals("天津市")) {
            //特殊处理直辖市

            for (int i = 0; i < options1Items.size(); i++) {
                if (cityName.equals(options1Items.get(i).getName())) {
                    cityCode = "" + options1Items.get(i).getId();
                    cityCode = cityCode.substring(0, 3) + "100";
                    PrintUtil.log("location:" + "--->Json--->直辖市" + "cityCode:" + cityCode + " cityName：" + options1Items.get(i).getName());
                }
            }
        } else {
            // Any other city is searched by substring, so the parsed lists must be filled first;
            // before loading finishes options1Items is empty and nothing matches.
            PrintUtil.log("http---> options1Items.size():" + options1Items.size());
            boolean b = false;
            // The flag stops the search after a city- or district-level match. Matching uses
            // contains, so the first province and city in file order whose name includes cityName
            // wins.
            for (int i = 0; i < options1Items.size(); i++) {
                if (b) break;
                // A city whose name contains cityName sets cityCode to that city's id.
                for (int j = 0; j < options1Items.get(i).getAreaFormArrayList().size(); j++) {
                    if (options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)) {
                        cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getId();
                        PrintUtil.log("location:" + "--->Json--->" + "cityCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                        b = true;
                        break;
                    }
                    // When no city name matched, its districts are searched; a district match ends
                    // with cityCode holding the id of the city that contains the district.
                    for (int k = 0; k < options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
                        if (options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)) {
                            cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId();
                            cityCode = cityCode.substring(0, cityCode.length() - 2) + "00";
                            cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getId();
                            PrintUtil.log("location:" + "--->Json--->" + "areaCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                            b = true;
                            break;
                        }
                    }
                    // Passes the district-level stop out of the city loop; the check at the top of
                    // the province loop ends the rest.
                    if (b) break;
                }
            }
        }
        // When nothing matched, cityCode still holds its previous value, empty on the first
        // selection.
        PrintUtil.log("location:" + "--->Json:" + "cityCode:" + cityCode);
        waitDialog.dismiss();


    }

    /**
     * One listener serves every button and tells them apart by view identity.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == cityTv) {
                Intent i = new Intent(mActivity, LocationActivity.class);
                startActivityForResult(i, 11);
            } else if (view == minusTv) {
                String day = dayTv.getText().toString();
                // The count never goes below 1, while add has no upper limit; both paths expect
                // the text to parse as an integer.
                if ("1".equals(day)) {
                    return;
                }
                int d = Integer.parseInt(day) - 1;
                dayTv.setText("" + d);
            } else if (view == addTv) {
                String day = dayTv.getText().toString();
                int d = Integer.parseInt(day) + 1;
                dayTv.setText("" + d);
            } else if (view == publishTv) {
                publish();
            }
        }
    };

    /**
     * The single messageDialog is reused for every validation message; its cancel button only
     * dismisses it.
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
     * 定位相关
     */
    private void initJsonData() {
        //解析json格式数据，每个对象是Province。options1Items数组是省的，options2Items省里面包含市的数组，options3Items市里面包含县的数组.
        PrintUtil.log("jsonData");
        String JsonData = getJson("area.json", mActivity);//获取assets目录下的json文件数据

        Map<String, Object> map = JSONUtil.getMapStr(JsonData);
        this.provinceList = JSONUtil.getListObj((String) map.get("data"), Province.class);

        /**
         * 添加省份数据
         */
        options1Items = provinceList;

        for (int i = 0; i < provinceList.size(); i++) {//遍历省份
            List<Province.AreaFormArrayListBean> cityList_choose = new ArrayList<>();//该省的市级列表

            //--------------------------市级
            List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> province_AreaList = new ArrayList<>();//地区城市列表
            //--------------------------

            for (int c = 0; c < provinceList.get(i).getAreaFormArrayList().size(); c++) {//遍历该省份的所有城市
                //获得每一个城市
                cityList_choose.add(provinceList.get(i).getAreaFormArrayList().get(c));

                //--------------------------区级

                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> city_AreaList = new ArrayList<>();//该城市的所有地区列表

                //无地区数据时保留空列表
                if (provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea() != null
                        && provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size() != 0) {

                    for (int d = 0; d < provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size(); d++) {//该城市对应地区所有数据
                        Province.AreaFormArrayListBean.AreaFormArrayAreaBean provinceAreaBean = provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().get(d);
                        city_AreaList.add(provinceAreaBean);//添加该城市所有地区数据
                    }
                }
                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(cityList_choose);

            /**
             * 添加地区数据
             */
            options3Items.add(province_AreaList);
        }

        // The only signal that parsing finished; the main thread then dismisses the wait dialog.
        mHandler.sendEmptyMessage(LOAD_SUCCESS);

    }


    /**
     * Joins the lines with no separators between them and decodes with the platform default
     * charset. On IOException it prints the trace and returns whatever was read, possibly an empty
     * string.
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

}
