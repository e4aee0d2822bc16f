/*
 * Shows the recommended users returned for a province and city, lets the user tick any number of
 * them and enter a price, and returns the ticked user ids, the price and the count to the calling
 * screen. initView reads the intent extras and wires the list, the price watcher and the confirm
 * button. initData then fetches the users asynchronously, replaces platformRecomList and refreshes
 * the adapter. Each row's checkbox writes the checked flag on its PlatformRecom, and the confirm
 * button later reads those same flags, so the entities themselves hold the selection.
 */
package com.garvorix.fangshui.control.main.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.entity.PlatformRecom;

import java.util.ArrayList;
import java.util.List;

/*
	指定抢单：选择后，抢单后就指定个人
 */
public class AppointOrderActivity extends BaseActivity {


    @FindViewById(id = R.id.listView)
    private ListView listview;
    @FindViewById(id = R.id.confirm)
    private TextView confirmTv;
    @FindViewById(id = R.id.search)
    private EditText searchEd;



    private String specify; //指定个人类型，逗号分隔
    private String[] specifyArray = null; //指定个人类型数组
    private int cityId,provinceId; //省市




    private WaitDialog waitDialog;

    private List<PlatformRecom> platformRecomList = new ArrayList<>(); //listView数据集合
    /**
     * Receives one false entry per loaded user in initData; the confirm button reads the checked
     * flags on the entities, not this list.
     */
    private List<Boolean> checkList = new ArrayList<>(); //记录用户是否选中


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_order);
        initView();
        initData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }


    private void initView() {

        waitDialog = new WaitDialog(mActivity);
        specify = getIntent().getStringExtra("specify");
        specifyArray = convertStrToArray(specify);
        // The caller must pass specify, cityId and provinceId as string extras; Integer.parseInt
        // throws NumberFormatException on a missing or non-numeric id, and split needs a non-null
        // specify.
        cityId = Integer.parseInt(getIntent().getStringExtra("cityId"));
        provinceId = Integer.parseInt(getIntent().getStringExtra("provinceId"));

        // The adapter is a field initializer, so it already exists here; it reads the
        // platformRecomList field on every call, which lets initData swap in a new list and just
        // call notifyDataSetChanged.
        listview.setAdapter(adapter);
        // Digits only, no sign, with the decimal point allowed.
        searchEd.setKeyListener(new DigitsKeyListener(false,true)); //输入数字
        //限制输入两位小数
        searchEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString().trim();
                //第一位不为'.'
                if(temp.indexOf(".") == 0){
                    // For example ".5" becomes "0.5"; setText runs this watcher again on the new
                    // text.
                    searchEd.setText("0" + s);
                }
                //只能有一个小数点
                if(temp.indexOf(".") != -1 && temp.indexOf(".") != 0 ){
                    // behind keeps the dot, so a length of 4 or more means three or more decimals;
                    // "12.345" gives front "12" and behind ".345", and substring(1,3) yields "34",
                    // so the field becomes "12.34".
                    String front = temp.substring(0, temp.indexOf("."));//小数点前部分
                    String behind = temp.substring(temp.indexOf("."), temp.length());//小数点后部分
                    if(behind.length()>=4){
                        searchEd.setText(front+"."+behind.substring(1,3));
                        PrintUtil.toastMakeText("价格至多保留2位小数");
                    }
                }
                try {
                    // Parsed only to warn; the text is left as typed. An empty field is not
                    // parsed.
                    if (!"".equals(temp)) {
                        Double.parseDouble(temp);
                    }
                }catch (NumberFormatException e){
                    PrintUtil.toastMakeText("报酬格式有误，请重新输入");
                }
            }
        });


        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String totalPrice = searchEd.getText().toString().trim();
                // The text is trimmed first, so a field holding only spaces also counts as empty.
                if("".equals(totalPrice)||totalPrice == null){
                    PrintUtil.toastMakeText("请输入价格后再试");
                    return;
                }

                String userIdArr = "";
                int i;
                int userNumber = 0;
                // Builds a comma list with a trailing comma; checked users 7 and 9 give "7,9,",
                // which the substring below trims to "7,9".
                for(i=0; i<platformRecomList.size(); i++){
                    if(platformRecomList.get(i).isChecked()){
                        userIdArr += platformRecomList.get(i).getUserId() + ",";
                        userNumber++;
                    }
                }

                if (!"".equals(userIdArr)){
                    userIdArr = userIdArr.substring(0, userIdArr.length()-1);
                    Intent intent = new Intent();
                    intent.putExtra("userIdArr",userIdArr);
                    // parseDouble throws NumberFormatException if the field does not hold a
                    // number, because the watcher above only shows a warning.
                    intent.putExtra("totalPrice",Double.parseDouble(totalPrice));
                    intent.putExtra("userNumber",userNumber);
                    // The caller receives result code 41 together with the userIdArr, totalPrice
                    // and userNumber extras.
                    setResult(41,intent);
                    finish();
                }else {
                    PrintUtil.toastMakeText("请选择用户");
                }
            }
        });
    }




    //String转数组
    public static String[] convertStrToArray(String str){
        // String.split drops trailing empty strings, so "a,b," gives two elements, and a string
        // with no comma gives a one-element array.
        return str.split(",");
    }



    private void initData() {

        waitDialog.show();
        // The request is asynchronous; the wait dialog stays up until the callback runs.
        UserBo.adminRecoUser(provinceId, cityId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestId, Result result) {
                if(result.isSuccess()){

                    // Replaces the list reference instead of filling the old one, so every row
                    // starts unchecked.
                    platformRecomList = result.getListObj(PlatformRecom.class);
                    int i;
                    for(i=0; i<platformRecomList.size(); i++){
                        checkList.add(i,false);
                        platformRecomList.get(i).setChecked(false);
                    }


                    adapter.notifyDataSetChanged();
                }else{
                    result.printErrorMsg();

                }
                // Dismissed on both success and failure.
                waitDialog.dismiss();
            }
        });


    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return platformRecomList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the PlatformRecom; the other methods here read
            // platformRecomList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            if(convertView==null){
                // A null convertView means no recycled row is available, so one is inflated and
                // its ViewHolder is stored as the tag.
                convertView = mInflater.inflate(R.layout.item_appoint_order, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }

            final PlatformRecom platformRecomItem = platformRecomList.get(position);
            GeekBitmap.display(mActivity, viewHolder.headImage,platformRecomItem.getUrlImg());
            viewHolder.name.setText(platformRecomItem.getNickName());
            viewHolder.mobile.setText(platformRecomItem.getMobile());
            // Rows are recycled, so the checkbox is always set from the entity's flag and never
            // from the previous row's state.
            viewHolder.checkBox.setChecked(platformRecomItem.isChecked());

            final ViewHolder holder = viewHolder;
            // The listener is replaced on every bind, so a recycled row writes to the entity at
            // its current position.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (holder.checkBox.isChecked()) {
                        platformRecomList.get(position).setChecked(true);
                    } else {
                        platformRecomList.get(position).setChecked(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            });

            viewHolder.callTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    Intent intent =new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+platformRecomItem.getMobile()));
                    startActivity(intent);
                }
            });
            return convertView;
        }

        // Caches the row's child views so getView does not call findViewById each time a row is
        // rebound.
        class ViewHolder{
            CheckBox checkBox;
            CircleImageView headImage;
            TextView name;
            TextView mobile;
            TextView callTv;

            public ViewHolder(View convertView){
                checkBox = convertView.findViewById(R.id.checkbox);
                headImage = convertView.findViewById(R.id.head);
                name = convertView.findViewById(R.id.name);
                mobile = convertView.findViewById(R.id.mobile);
                callTv = convertView.findViewById(R.id.callbtn);
            }
        }
    };

}
