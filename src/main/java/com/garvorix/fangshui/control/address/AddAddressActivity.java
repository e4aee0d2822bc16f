/*
 * Form screen that creates a new shipping address or, when an AddressEntity arrives as the DATA
 * extra, edits that one by keeping its id for the save request. Province, city and area are chosen
 * in that order through wheel pickers. Each level's option list is fetched once and cached in a
 * field, and it is cleared when a higher level changes so the next tap fetches it again. Submit
 * checks the fields in form order and sends the selected ids with a y/n default flag. On success
 * it posts the saved entity on the EventBus and closes.
 */
package com.garvorix.fangshui.control.address;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.luck.picture.lib.tools.ScreenUtils;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.ShopBo;
import com.garvorix.fangshui.entity.AddressEntity;
import com.garvorix.fangshui.entity.AddressOptionEntity;
import com.garvorix.fangshui.view.AddressItemView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener{
    @FindViewById(id = R.id.item_name)
    private AddressItemView aivName;
    @FindViewById(id = R.id.item_phone)
    private AddressItemView aivPhone;
    @FindViewById(id = R.id.item_province)
    private AddressItemView aivProvince;
    @FindViewById(id = R.id.item_city)
    private AddressItemView aivCity;
    @FindViewById(id = R.id.item_area)
    private AddressItemView aivArea;
    @FindViewById(id = R.id.item_address)
    private AddressItemView aivAddress;
    @FindViewById(id = R.id.tv_default)
    private TextView tvDefault;
    @FindViewById(id = R.id.tv_submit)
    private TextView tvSubmit;
    /**
     * Entity passed in for editing; null when adding a new address.
     */
    private AddressEntity mAddressEntity;
    /**
     * Current state of the default toggle, mirrored in tvDefault's selected state and sent as y or
     * n on submit.
     */
    private boolean isDefault;
    /**
     * The option lists act as caches: a non-empty list is shown without a new request, and
     * cityList and areaList are emptied when a parent choice changes.
     */
    private List<AddressOptionEntity> provinceList = new ArrayList<>();
    private List<AddressOptionEntity> cityList = new ArrayList<>();
    private List<AddressOptionEntity> areaList = new ArrayList<>();
    private AddressOptionEntity selectProvince;
    /**
     * Id of the last confirmed province, compared against each new pick to decide whether the city
     * and area below it must be reset.
     */
    private String provinceId;
    private AddressOptionEntity selectCity;
    private String cityId;
    private AddressOptionEntity selectArea;
    /**
     * Address id sent with the save request; it stays null for a new address.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        setLight();
        initView();
        initListener();
    }

    private void initView() {
        // Prefill only copies names and text into the views; the select fields stay null, so
        // submit still requires a province, city and area to be picked on this screen.
        mAddressEntity = (AddressEntity) getIntent().getSerializableExtra("DATA");
        if(mAddressEntity != null){
            id = mAddressEntity.getId();
            aivName.setContent(mAddressEntity.getNickName());
            aivPhone.setContent(mAddressEntity.getMobileNo());
            aivProvince.setContent(mAddressEntity.getProvinceName());
            aivCity.setContent(mAddressEntity.getCityName());
            aivArea.setContent(mAddressEntity.getAreaName());
            aivAddress.setContent(mAddressEntity.getAddress());
            isDefault = mAddressEntity.getIsDefault();
            tvDefault.setSelected(isDefault);
        }
    }

    private void initListener() {
        aivProvince.setOnClickListener(this);
        aivCity.setOnClickListener(this);
        aivArea.setOnClickListener(this);
        tvDefault.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Picker rows close the soft keyboard before loading or showing their options; the default
        // row only flips the local flag, which is read at submit time.
        switch (v.getId()){
            case R.id.item_province://省
                ScreenUtils.closeSoftKeyboard(this);
                getProvince();
                break;
            case R.id.item_city://市
                ScreenUtils.closeSoftKeyboard(this);
                getCityList();
                break;
            case R.id.item_area://区
                ScreenUtils.closeSoftKeyboard(this);
                getAreaList();
                break;
            case R.id.tv_default:
                isDefault = !isDefault;
                tvDefault.setSelected(isDefault);
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }
    /**
     * Validation stops at the first failing check and shows one toast, in the order name, phone,
     * province, city, area, detail; for example, with a name and phone filled in but no province,
     * only the province prompt appears.
     */
    private void submit() {
        String name = aivName.getContent();
        String phone = aivPhone.getContent();
        String address = aivAddress.getContent();
        if(TextUtils.isEmpty(name)){
            PrintUtil.toastMakeText("请填写姓名");
            return;
        }
        if(TextUtils.isEmpty(phone)){
            PrintUtil.toastMakeText("请输入手机号码");
            return;
        }
        if(selectProvince == null){
            PrintUtil.toastMakeText("请选择省");
            return;
        }
        if(selectCity == null){
            PrintUtil.toastMakeText("请选择市");
            return;
        }
        if(selectArea == null){
            PrintUtil.toastMakeText("请选择区");
            return;
        }
        if(TextUtils.isEmpty(address)){
            PrintUtil.toastMakeText("请输入详细地址");
            return;
        }
        // The default flag goes to the server as the string y or n, not as a boolean.
        String isDefa;
        if(isDefault){
            isDefa = "y";
        }else {
            isDefa = "n";
        }
        // id is null for a new address and the existing id when editing; the region arguments are
        // the ids of the picked options, not their names.
        ShopBo.saveAddress(id, name, phone, address, selectProvince.getId(),
                selectCity.getId(), selectArea.getId(), isDefa, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int requestCode, Result result) {
                        if(result.isSuccess()) {
                            // The returned entity gets its region names from the current picker
                            // selections before it is posted; finish runs only after a successful
                            // save, so a failed save leaves the form open with its input.
                            AddressEntity addressEntity = result.getObj(AddressEntity.class);
                            addressEntity.setProvinceName(selectProvince.getName());
                            addressEntity.setCityName(selectCity.getName());
                            addressEntity.setAreaName(selectArea.getName());
                            EventBus.getDefault().post(addressEntity);
                            finish();
                        } else {
                            result.printErrorMsg();
                        }
                    }
                });
    }
    private void getProvince() {
        // Provinces are fetched only while the cache is empty; the blocking wait dialog covers the
        // request and is dismissed before success is checked, so it also closes on a failed
        // result.
        if (provinceList.isEmpty()) {
            waitDialogNoBack.show();
            ShopBo.provinceList(new NewResultCallBack() {
                @Override
                public void onResultSuccess(int requestCode, Result result) {
                    waitDialogNoBack.dismiss();
                    if(result.isSuccess()) {
                        provinceList = result.getListObj(AddressOptionEntity.class);
                        showProvince();
                    } else {
                        result.printErrorMsg();
                    }
                }
            });
        } else {
            showProvince();
        }
    }
    private void showProvince() {
        // A new picker is built on each call and fed the current list; only one column is set, so
        // options1 is the index of the chosen row in provinceList.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                selectProvince = provinceList.get(options1);
                // Choosing a different province from last time clears the city and area
                // selections, their text and their cached lists, so getCityList fetches again;
                // picking the same province twice keeps everything below it.
                if(!TextUtils.equals(selectProvince.getId(), provinceId)){
                    selectCity = null;
                    selectArea = null;
                    aivCity.setContent("");
                    aivArea.setContent("");
                    cityList.clear();
                    areaList.clear();
                }
                // provinceId is updated only after the comparison, so the check above compares
                // against the previous choice.
                provinceId = selectProvince.getId();
                aivProvince.setContent(selectProvince.getName());
            }
        }).setTitleText("请选择省份")
                .setTitleSize(15)//设置标题字体大小
                .setDividerColor(getResources().getColor(R.color.color_949494))//设置分割线的颜色
                .setSubmitColor(getResources().getColor(R.color.color_343434))//确定按钮文字颜色
                .setSubCalSize(14)//确定和取消文字大小
                .setCancelColor(getResources().getColor(R.color.color_949494)) //取消按钮文字颜色
                .setTextColorCenter(Color.BLACK)//设置选中文本的颜色值
                .setLineSpacingMultiplier(2)//行间距
                .setContentTextSize(16)
                .build();
        pvOptions.setPicker(provinceList);
        pvOptions.show();
    }
    private void getCityList() {
        // City needs a confirmed province; the request uses selectProvince's id, and the list is
        // fetched again only after a province change has emptied it.
        if (selectProvince == null) {
            PrintUtil.toastMakeText("请先选择省");
            return;
        }
        if (cityList.isEmpty()) {
            waitDialogNoBack.show();
            ShopBo.cityList(selectProvince.getId(), new NewResultCallBack() {
                @Override
                public void onResultSuccess(int requestCode, Result result) {
                    waitDialogNoBack.dismiss();
                    if(result.isSuccess()) {
                        cityList = result.getListObj(AddressOptionEntity.class);
                        showCity();
                    } else {
                        result.printErrorMsg();
                    }
                }
            });
        } else {
            showCity();
        }
    }
    private void showCity() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                selectCity = cityList.get(options1);
                // Same reset rule one level down: a different city clears only the area selection
                // and the cached area list, and the province is untouched.
                if(!TextUtils.equals(selectCity.getId(), cityId)){
                    selectArea = null;
                    aivArea.setContent("");
                    areaList.clear();
                }
                cityId = selectCity.getId();
                aivCity.setContent(selectCity.getName());
            }
        }).setTitleText("请选择市")
                .setTitleSize(15)//设置标题字体大小
                .setDividerColor(getResources().getColor(R.color.color_949494))//设置分割线的颜色
                .setSubmitColor(getResources().getColor(R.color.color_343434))//确定按钮文字颜色
                .setSubCalSize(14)//确定和取消文字大小
                .setCancelColor(getResources().getColor(R.color.color_949494)) //取消按钮文字颜色
                .setTextColorCenter(Color.BLACK)//设置选中文本的颜色值
                .setLineSpacingMultiplier(2)//行间距
                .setContentTextSize(16)
                .build();
        pvOptions.setPicker(cityList);
        pvOptions.show();
    }
    private void getAreaList() {
        // Area needs a confirmed city; its options are requested with the selected city's id and
        // kept in areaList until the city changes.
        if (selectCity == null) {
            PrintUtil.toastMakeText("请先选择市");
            return;
        }
        if (areaList.isEmpty()) {
            waitDialogNoBack.show();
            ShopBo.cityList(selectCity.getId(), new NewResultCallBack() {
                @Override
                public void onResultSuccess(int requestCode, Result result) {
                    waitDialogNoBack.dismiss();
                    if(result.isSuccess()) {
                        areaList = result.getListObj(AddressOptionEntity.class);
                        showArea();
                    } else {
                        result.printErrorMsg();
                    }
                }
            });
        } else {
            showArea();
        }
    }
    private void showArea() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Area is the last level, so picking it only stores the choice and shows its name;
                // nothing below it needs resetting.
                selectArea = areaList.get(options1);
                aivArea.setContent(selectArea.getName());
            }
        }).setTitleText("请选择区")
                .setTitleSize(15)//设置标题字体大小
                .setDividerColor(getResources().getColor(R.color.color_949494))//设置分割线的颜色
                .setSubmitColor(getResources().getColor(R.color.color_343434))//确定按钮文字颜色
                .setSubCalSize(14)//确定和取消文字大小
                .setCancelColor(getResources().getColor(R.color.color_949494)) //取消按钮文字颜色
                .setTextColorCenter(Color.BLACK)//设置选中文本的颜色值
                .setLineSpacingMultiplier(2)//行间距
                .setContentTextSize(16)
                .build();
        pvOptions.setPicker(areaList);
        pvOptions.show();
    }
}
