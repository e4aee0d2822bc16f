/*
 * Hosts two ConnectListFragment tabs, one built with "" and one with "y", switched by a radio
 * group. It lets the user pick a city through LocationActivity and maps the picked name to a
 * numeric id, which it passes to both fragments. The name-to-code lookup uses the area.json asset,
 * parsed once on a background thread that starts from a LOAD_DATA message. When parsing is done,
 * the thread posts LOAD_SUCCESS back to the main-thread handler. Municipalities are matched by
 * exact name at province level. Other names are matched by substring against cities first and then
 * against each city's districts.
 */
package com.garvorix.fangshui.control.main;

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
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.util.DecorViewUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class InterConnectActivity extends BaseActivity {


    @FindViewById(id = R.id.option)
    private RadioGroup optionRg;
    
    @FindViewById(id = R.id.all)
    private RadioButton allButton;
    
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    
    @FindViewById(id = R.id.add)
    private TextView addTv;
  //所有分类
    private ConnectListFragment allFragment;
    //我的分类
    private ConnectListFragment myFragment;
    
    
    /**
     * Set on the first LOAD_DATA so that a repeated message cannot start a second parse.
     */
    private Thread thread;
    private static final int LOAD_DATA = 1;
    private static final int LOAD_SUCCESS = 2;
    
    private int cityId;//城市
    
    
    private WaitDialogNoBack waitDialog;
    
	//json
	private List<Province> provinceList=new ArrayList<Province>();
	/**
	 * Written by the parse thread and read on the main thread in onActivityResult. Until parsing
	 * finishes it is an empty list, so a city picked before then finds no match.
	 */
	private volatile List<Province> options1Items = new ArrayList<Province>();
	/**
	 * options2Items and options3Items are filled per province in the same index order as
	 * options1Items.
	 */
	private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<List<Province.AreaFormArrayListBean>>();
	private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>>();
	
	//获取到的城市名称
	private String cityName="";
	//获取到城市名称的编码
	private String cityCode="";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inter_connect);
        initView();
    }
    
    private void initView() {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
    		DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
			DecorViewUtil.setStatusBarLightMode(mActivity);
        }
    	// The message is handled only after initView returns, so waitDialog, created on the next
    	// line, exists by the time the handler uses it.
    	mHandler.sendEmptyMessage(LOAD_DATA);
    	waitDialog =new WaitDialogNoBack(mActivity);
    	//所有分类
    	allFragment = new ConnectListFragment("");
    	//我的分类
    	myFragment = new ConnectListFragment("y");
    	
    	setDefaultFragment(allFragment, R.id.content);
    	
    	optionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Tests allButton rather than checkedId, so any other checked button shows
				// myFragment.
				if(allButton.isChecked()){
					switchFragment(allFragment,R.id.content);
				}else{
					switchFragment(myFragment,R.id.content);
				}
				
			}
		});
    	
    	addTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, InterConnectShowActivity.class));
				
			}
		});
    	
    	cityTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//选择地点
	        	Intent intent =new Intent(mActivity,LocationActivity.class);
	        	// 11 is the request code that onActivityResult matches.
	        	startActivityForResult(intent, 11);
	        
			}
		});
    	//初始显示所有
    	allButton.setChecked(true);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	PrintUtil.log("http--->requestCode:"+requestCode+"  resultCode:"+resultCode);
    	switch (requestCode) {
		case 11:
			// resultCode is not checked, so any returned intent is processed.
			if(data!=null) {
				cityName=data.getStringExtra("city");
				// The label is set before the name is adjusted for lookup, so it shows the name as
				// picked; the 台北 branch sets it again.
				cityTv.setText(cityName);
				if(cityName.equals("阿拉善")) {
					cityName+="盟";
				}else if(cityName.equals("台北")) {
					cityName="台湾";
					cityTv.setText("台北");
				}
				waitDialog.show();
				// These four names are looked up as provinces with exact equals rather than among
				// cities.
				if(cityName.equals("北京市")||cityName.equals("上海市")||cityName.equals("重庆市")||cityName.equals("天津市")) {
					for(int i=0;i<options1Items.size();i++) {
						if(cityName.equals(options1Items.get(i).getName())) {
							cityCode=""+options1Items.get(i).getId();
							// Keeps the first three digits of the province id and appends "100".
							// For example, id 123456 becomes "123" + "100" = "123100". The id
							// needs at least three digits, or substring throws.
							cityCode=cityCode.substring(0, 3)+"100";
							PrintUtil.log("location:--->Json--->直辖市cityCode:"+cityCode+" cityName："+options1Items.get(i).getName());
						}
					}
				} else {
					PrintUtil.log("http---> options1Items.size():"+options1Items.size());
					// A city or district match sets this to stop the province loop as well.
					boolean forword=false;
					// Uses contains and stops at the first hit in file order, so a picked name
					// found inside several city names resolves to the earliest of them.
					for(int i=0;i<options1Items.size();i++) {
						for(int j=0;j<options1Items.get(i).getAreaFormArrayList().size();j++) {
							// A city is tested before its own districts, and a city match skips
							// them.
							if(options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)) {
								forword=true;
								cityCode=""+options1Items.get(i).getAreaFormArrayList().get(j).getId();
								PrintUtil.log("location:--->Json--->cityCode:"+cityCode+" cityName："+options1Items.get(i).getAreaFormArrayList().get(j).getName());
								break;
							}
							
							// a matching district resolves to the code of its parent city and ends the search
							for(int k = 0; k<options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
								if(options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)) {
									cityCode=""+options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId();
									cityCode=cityCode.substring(0, cityCode.length()-2)+"00";
									cityCode=""+options1Items.get(i).getAreaFormArrayList().get(j).getId();
									PrintUtil.log("location:--->Json--->areaCode:"+cityCode+" cityName："+options1Items.get(i).getAreaFormArrayList().get(j).getName());
									forword=true;
									break;
								}
							}
							if(forword) {
								break;
							}
						}
						if(forword) {
							break;
						}
					}
				}
				PrintUtil.log("location:--->Json:cityCode:"+cityCode);
				// Reached only once a match above has put digits into cityCode.
				if(cityCode.length()==0) {
					waitDialog.dismiss();
					break;
				}
				// parseInt gets only digits, since cityCode is built from numeric ids.
				cityId=Integer.parseInt(cityCode);
				// Both tabs receive the id, so switching tabs keeps the same city.
				allFragment.setCityName(cityId);
				myFragment.setCityName(cityId);
				waitDialog.dismiss();
			}
			break;

		default:
			break;
		}
    }
    
    /**
     * Created without an explicit Looper, this handler is bound to the thread that constructs the
     * activity, the main thread. That lets the parse thread hand results back to code that can
     * touch dialogs.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA:
                	if(thread==null) {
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
    
    private void initJsonData() {//解析数据
		
        //  获取json数据
        PrintUtil.log("jsonData");
        // Runs on the parse thread, so the asset read and JSON parsing stay off the main thread.
        String JsonData = getJson("area.json", mActivity);
        // Takes the string under the "data" key of the top-level object and parses it as a list of
        // Province.
        String data=JSONUtil.getMapStr(JsonData).get("data");
        provinceList=JSONUtil.getListObj(data, Province.class);
        // 添加省份数据
        options1Items = provinceList;
        for (int i = 0; i < provinceList.size(); i++) {//遍历省份
        	 List<Province.AreaFormArrayListBean> areaFormArrayList=new ArrayList<Province.AreaFormArrayListBean>();
             List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> areaFormArrayAreaList = new ArrayList<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>();
             
            
             for (int c = 0; c < provinceList.get(i).getAreaFormArrayList().size(); c++) {//遍历该省份的所有城市
                	areaFormArrayList.add(provinceList.get(i).getAreaFormArrayList().get(c));
                	List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> areaFormArrayArea = new ArrayList<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>();
                	// A city with a null or empty district list still gets an empty inner list,
                	// which keeps options3Items aligned index for index with the cities.
                	if(provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea()==null||provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size()==0) {//city无区
                		
                	} else {
                		for (int j = 0; j < provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size(); j++) {//遍历该城市的所有区域                          
	                         areaFormArrayArea.add(provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().get(j));
	                    }
                	}
                	areaFormArrayAreaList.add(areaFormArrayArea);
             }
             options2Items.add(areaFormArrayList);
             options3Items.add(areaFormArrayAreaList);
        }
        
         //发送LOAD_SUCCESS消息，使mHandler接收到消息
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }
    
    
   // 根据asset目录下的城市Json文件名得到Json文件里的字符串
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        // Lines are joined without separators, since readLine drops line ends. On IOException the
        // text read so far is returned, which may be empty.
        //获取assets资源管理器
        AssetManager assetManager = context.getAssets();
        //通过管理器打开文件并读取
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
