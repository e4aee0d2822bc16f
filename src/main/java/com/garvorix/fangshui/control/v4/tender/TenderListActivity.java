/*
 * Shows two tender list fragments behind a radio toggle and lets the user pick a city whose name
 * and numeric id are then handed to both fragments. On creation a LOAD_DATA message starts one
 * background thread that reads the bundled area.json asset, parses its "data" array into Province
 * objects and builds the option lists, then posts LOAD_SUCCESS back to dismiss the wait dialog.
 * When LocationActivity returns a city name, onActivityResult searches the parsed provinces for a
 * matching id. That search reads options1Items, so until the background parse has replaced it the
 * loops find nothing.
 */
package com.garvorix.fangshui.control.v4.tender;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.control.main.LocationActivity;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.util.DecorViewUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TenderListActivity extends BaseActivity {

    @FindViewById(id = R.id.add)
    private TextView addTv;
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.option)
    private RadioGroup optionRg;
    @FindViewById(id = R.id.all)
    private RadioButton allButton;
    @FindViewById(id = R.id.mine)
    private RadioButton mineButton;
    private WaitDialogNoBack waitDialog;
    private TenderAllFragment allFragment;

    private MyTenderFragment myTenderFragment;

    /**
     * cityCode stays empty when a lookup finds no match, and cityId then keeps its previous value,
     * which starts at 0.
     */
    private String cityName = "";
    private String cityCode = "";
    private int cityId;

    private static final int LOAD_DATA = 1;
    private static final int LOAD_SUCCESS = 2;

    private List<Province> provinceList = new ArrayList<>();


    /**
     * Reassigned by the parsing thread and read on the main thread in onActivityResult; volatile
     * makes the new list reference visible across threads.
     */
    private volatile List<Province> options1Items = new ArrayList<>();
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();

    /**
     * The city button uses request code 11, which is the only code onActivityResult handles.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(v == addTv){
                startActivity(new Intent(mActivity,TenderActivity.class));
            }else if(v ==cityTv){
                Intent intentSkill = new Intent(mActivity, LocationActivity.class);
                startActivityForResult(intentSkill, 11);
            }
        }
    };

    /**
     * Stays null until the first LOAD_DATA message, so a repeated LOAD_DATA never starts a second
     * parse.
     */
    private Thread thread;
    /**
     * Created during field initialisation on the main thread, so handleMessage runs there and
     * LOAD_SUCCESS can safely touch the dialog.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA:
                    // parse the area data only once, off the main thread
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

                    PrintUtil.log("location:--->Success");

                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_tender);
        initView();
    }

    private void initView() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        // Posting instead of parsing directly means the message is handled only after initView
        // returns, by which point waitDialog exists for LOAD_SUCCESS to dismiss.
        mHandler.sendEmptyMessage(LOAD_DATA);

        waitDialog = new WaitDialogNoBack(mActivity);

        allFragment = new TenderAllFragment();
        myTenderFragment = new MyTenderFragment();


        setDefaultFragment(allFragment, R.id.content);

        optionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only allButton is checked here; any other selection shows myTenderFragment.
                if(allButton.isChecked()) {
                    switchFragment(allFragment, R.id.content);
                }else {
                    switchFragment(myTenderFragment, R.id.content);
                }
            }
        });
        addTv.setOnClickListener(click);
        cityTv.setOnClickListener(click);
        // This runs after the listener is attached, so if it changes the checked state the
        // listener switches to allFragment, the same fragment already shown by default.
        allButton.setChecked(true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        PrintUtil.log("http--->requestCode:"+requestCode+"  resultCode:"+resultCode);
        // resultCode is not checked; any result carrying data is processed.
        if(requestCode == 11 && data!=null ){
            cityName = data.getStringExtra("city");
            cityTv.setText(cityName);
            // Two particular returned names are adjusted before the search: one gets a suffix
            // appended, the other is replaced while cityTv is reset to the returned name, so the
            // label shows the picked city while the lookup uses the adjusted name.
            if(cityName.equals("\u963f\u62c9\u5584")){
                cityName = cityName + "\u76df";
            }else if(cityName.equals("\u53f0\u5317")){
                cityName = "\u53f0\u6e7e";
                cityTv.setText("\u53f0\u5317");
            }

            // The dialog is shown and dismissed within this same main-thread call.
            waitDialog.show();

            // municipalities are matched at province level
            if(cityName.equals("\u5317\u4eac\u5e02")||cityName.equals("\u4e0a\u6d77\u5e02")||cityName.equals("\u91cd\u5e86\u5e02")||cityName.equals("\u5929\u6d25\u5e02")){
                // There is no break, so the last matching province wins. The code keeps the id's
                // first three characters and appends "100", e.g. an id of 110000 gives "110100";
                // an id shorter than three digits would make substring throw.
                for (int i = 0;i<options1Items.size();i++){
                    if(cityName.equals(options1Items.get(i).getName())){
                        cityCode = ""+options1Items.get(i).getId();
                        cityCode = cityCode.substring(0,3) + "100";
                        PrintUtil.log("location:--->Json--->\u76f4\u8f96\u5e02cityCode:"+cityCode+" cityName\uff1a"+options1Items.get(i).getName());
                    }
                }

            }else {

                PrintUtil.log("http---> options1Items.size():"+options1Items.size());
                // Matching uses contains, so the picked name only has to appear inside a city
                // name; the first city or district match ends the whole labelled search.
                p:for (int i = 0;i<options1Items.size();i++){
                    for(int j = 0;j<  options1Items.get(i).getAreaFormArrayList().size();j++){
                        if(options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)){
                            cityCode = ""+options1Items.get(i).getAreaFormArrayList().get(j).getId();
                            PrintUtil.log("location:--->Json--->cityCode:"+cityCode+" cityName\uff1a"+options1Items.get(i).getAreaFormArrayList().get(j).getName());
                            break p;
                        }else {
                            // Districts are searched only when the city at j does not match.
                            // A district match ends the whole search too.
                            for (int k = 0;k<options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size();k++){
                                // On a district match the value kept is the enclosing city's id,
                                // since the next assignment overwrites the trimmed district code,
                                // and the enclosing city's name is logged.
                                if(options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)){
                                    cityCode = ""+options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId();
                                    cityCode = cityCode.substring(0,cityCode.length()-2) + "00";
                                    cityCode = ""+options1Items.get(i).getAreaFormArrayList().get(j).getId();
                                    PrintUtil.log("location:--->Json--->areaCode:"+cityCode+" cityName\uff1a"+options1Items.get(i).getAreaFormArrayList().get(j).getName());
                                    break p;
                                }

                            }
                        }
                    }
                }
            }
            PrintUtil.log("location:--->Json:cityCode:"+cityCode);
            // With no match cityCode is empty, parsing is skipped, and the fragments get the new
            // name with the old cityId.
            if (!cityCode.isEmpty()) {
                cityId = Integer.parseInt(cityCode);
            }

            waitDialog.dismiss();

            allFragment.setCityName(cityName,cityId);
            myTenderFragment.setCityName(cityName,cityId);
        }

    }


    /**
     * Runs on the worker thread. The same parsed list becomes both provinceList and options1Items;
     * options2Items gets one city list per province and options3Items one district list per city,
     * indexed in parallel with them.
     */
    private void initJsonData() {

        PrintUtil.log("jsonData");

        String JsonData = getJson("area.json",mActivity);
        Map<String, String> strMap = JSONUtil.getMapStr(JsonData);
        String resultJson = strMap.get("data");
         List<Province> jsonBean =JSONUtil.getListObj(resultJson,Province.class) ;

        provinceList = jsonBean;

        options1Items = jsonBean;

        for (int i=0; i< provinceList.size();i++){
            List<Province.AreaFormArrayListBean> sonList = new ArrayList<>();
            List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> sonSonList = new ArrayList<>();


            for (int j=0; j< provinceList.get(i).getAreaFormArrayList().size();j++){
                sonList.add(provinceList.get(i).getAreaFormArrayList().get(j));

                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>  sonSonList2 = new ArrayList<>();

                // A null or empty district list still adds an empty inner list, keeping
                // options3Items[i][j] aligned with city j of province i.
                if(provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea() == null || provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size() == 0){
                }else {
                    for (int k = 0; k < provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
                        sonSonList2.add(provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k));
                    }
                }
                sonSonList.add(sonSonList2);
            }
            options2Items.add(sonList);
            options3Items.add(sonSonList);
        }

        // Sent through mHandler so the dialog is dismissed on the main thread rather than this
        // worker thread.
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }

    /**
     * Reads the asset line by line and joins the lines without separators, which leaves JSON
     * structure intact since line breaks there are only whitespace. On an IOException the stack
     * trace is printed and whatever was read so far is returned, possibly an empty string.
     */
    public static String getJson(String fileName, Context context) {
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
