/*
 * Collects a free program request (a city, a scheme type, a name and two groups of photos) and
 * sends it with MainBo.addFreeProgram. On creation it posts LOAD_DATA to its handler, which starts
 * one background thread to parse the area.json asset into options1Items and two nested lists; that
 * thread then posts LOAD_SUCCESS back to the main thread. Photo and city choices return through
 * onActivityResult under request codes 1, 2 and 11. Each chosen photo is watermarked, saved, shown
 * as a MyUploadSingleView tile in picLayout or picLayout2, and uploaded. publish() checks the
 * fields, refuses while any tile has no image URL yet, and sends the tiles' URLs.
 */
package com.garvorix.fangshui.control.v4.freeProgram;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.konggeek.android.oss.OSSUpload;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.ArrayUtil;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.android.photoview.PhotoActivity;
import com.garvorix.android.photoview.entity.Photo;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.control.main.LocationActivity;
import com.garvorix.fangshui.dialog.ChooseDialog;
import com.garvorix.fangshui.dialog.MessageDialog;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.entity.User;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.ImageUtilRemark;
import com.garvorix.fangshui.util.MobileUtil;
import com.garvorix.fangshui.view.ImagePageActivity;
import com.garvorix.fangshui.view.MyUploadSingleView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FreeProgramActivity extends BaseActivity {

    /**
     * Tile limit for picLayout. The photo click handler subtracts the current child count to get
     * how many more photos PhotoActivity may return.
     */
    private static final int MAX_PHOTO_SELECT = 9;
    /**
     * The same limit for picLayout2, which holds up to 18 tiles.
     */
    private static final int MAX_PHOTO_SELECT18 = 18;


    @FindViewById(id = R.id.avatar)
    private ImageView avatarIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.mobile)
    private TextView mobileTv;

    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.scheme_type)
    private TextView schemeTypeTv;
    @FindViewById(id = R.id.program_name)
    private EditText programNameEt;

    @FindViewById(id = R.id.photo)
    private TextView photoTv;
    @FindViewById(id = R.id.pic_layout)
    private LinearLayout picLayout;
    @FindViewById(id = R.id.photo2)
    private TextView photoTv2;
    @FindViewById(id = R.id.pic_layout2)
    private LinearLayout picLayout2;
    @FindViewById(id = R.id.publish)
    private TextView publishTv;


    private MessageDialog messageDialog;
    private WaitDialog waitDialog;


    /**
     * Message codes for mHandler. LOAD_DATA starts the parse thread. LOAD_SUCCESS is posted by
     * initJsonData from that thread when parsing is done.
     */
    private static final int LOAD_DATA = 1;
    private static final int LOAD_SUCCESS = 2;
    private String cityName = "";
    /**
     * Stays empty until selectCity finds a match, and publish() refuses to send while it is empty.
     */
    private String cityCode = "";
    /**
     * Replaced as a whole by initJsonData on the background thread.
     */
    private List<Province> provinceList = new ArrayList<Province>();


    /**
     * Written on the parse thread and read on the main thread by selectCity. Because the field is
     * volatile, the main thread sees the new list reference once initJsonData assigns it.
     */
    private volatile List<Province> options1Items = new ArrayList<Province>();
    /**
     * The lists run in parallel with options1Items. Entry i holds the cities of province i, and in
     * options3Items, entry i, j holds the districts of city j in that province. Only initJsonData
     * fills them.
     */
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<List<Province.AreaFormArrayListBean>>();
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>>();
    /**
     * Kept so that a repeated LOAD_DATA does not start a second parse thread.
     */
    private Thread thread;

    /**
     * A Handler built with no Looper uses the looper of the thread that creates it. The activity
     * builds this field on the main thread, so handleMessage runs there, and it can touch
     * waitDialog even when the message comes from the parse thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_SUCCESS:
                    waitDialog.dismiss();
                    PrintUtil.log("LOAD_SUCCESS");
                    break;
                case LOAD_DATA:
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;
            }
        }
    };

    private ChooseDialog chooseDialog;
    /**
     * The order matters: publish() sends the index plus one. The first entry is sent as 1 and the
     * fifth as 5.
     */
    private String[] schemeTypes = {"防水修缮综合方案","土建防水方案","市政、地铁、隧道防水方案","人工湖及其他特种防水方案","图集、标书、配方、技术等文案"};
    /**
     * Filled from schemeTypes in initView and handed to chooseDialog as its list of options.
     */
    private List<String> nameList = new ArrayList<>();

    /**
     * Holds the label chosen in chooseDialog. It stays empty until the user picks one, and
     * publish() checks for that.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_free);
        initView();
    }


    /**
     * Sets up the status bar, the dialogs and the click handlers, starts the area data load and
     * fetches the user header. Everything after LOAD_DATA runs before the handler acts on that
     * message.
     */
    private void initView() {

        //android 5.0以上设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }

        for (int i = 0; i < schemeTypes.length; i++) {
            nameList.add(schemeTypes[i]);
        }
        chooseDialog = new ChooseDialog(mActivity);

        // The message is posted, not handled at once, so the parse thread starts only after
        // initView returns. By then waitDialog has been assigned, which the LOAD_SUCCESS branch
        // needs.
        mHandler.sendEmptyMessage(LOAD_DATA);
        // Sets up the shared OSSUpload instance with the activity and a token endpoint URL.
        OSSUpload.getUpload().init(mActivity, "https://api.app.example/common/alioss/distribute_token.htm");
        messageDialog = new MessageDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);

        photoTv.setOnClickListener(click);
        photoTv2.setOnClickListener(click);
        cityTv.setOnClickListener(click);
        publishTv.setOnClickListener(click);
        schemeTypeTv.setOnClickListener(click);

        initData();

    }

    /**
     * Fetches the current user and fills the avatar, the nickname and the mobile number, masked by
     * MobileUtil. On failure it prints the error and leaves the header views as they are.
     */
    private void initData() {
        UserBo.userInfo(new NewResultCallBack() {

            @Override
            public void onResultSuccess(int method, Result result) {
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
     * One listener shared by five views. It tells them apart by object identity against the bound
     * fields.
     */
    private View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view == photoTv) {
                // Counts every child of picLayout. With 3 children, 9 - 3 = 6 more photos may be
                // picked. With 9 children the result is 0 and only the toast is shown.
                int photoNum = MAX_PHOTO_SELECT - picLayout.getChildCount();
                if (photoNum > 0) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, PhotoActivity.class);
                    intent.putExtra("SELECT_PHOTO_NUM", photoNum);
                    // Request code 1 sends the result to selectPhoto, which adds tiles to
                    // picLayout.
                    startActivityForResult(intent, 1);
                } else {
                    PrintUtil.toastMakeText("最多上传9张图片");
                }
            } else if (view == photoTv2) {
                // Same rule with a limit of 18. With 5 children, 18 - 5 = 13 may be picked.
                int photoNum = MAX_PHOTO_SELECT18 - picLayout2.getChildCount();
                if (photoNum > 0) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, PhotoActivity.class);
                    intent.putExtra("SELECT_PHOTO_NUM", photoNum);
                    // Request code 2 sends the result to selectPhoto2, which adds tiles to
                    // picLayout2.
                    startActivityForResult(intent, 2);
                } else {
                    PrintUtil.toastMakeText("最多上传18张图片");
                }
            } else if (view == cityTv) {
                Intent intent = new Intent(mActivity, LocationActivity.class);
                // Request code 11 sends the result to selectCity.
                startActivityForResult(intent, 11);
            } else if (view == publishTv) {
                publish();
            } else if (view == schemeTypeTv) {
                // The confirm listener is set again on each open. A choice updates both the shown
                // label and the type field that publish() reads.
                chooseDialog.setConfirmListener(nameList, new ChooseDialog.ChooseListener() {
                    @Override
                    public void choose(String name) {
                        schemeTypeTv.setText(name);
                        type = name;
                    }
                });
                chooseDialog.show();
            }
        }

    };

    private String wordUrl = "";

    /**
     * The checks run in a fixed order: city, scheme type, name, then pending uploads. Each failing
     * check returns before the wait dialog or the network call, so nothing is sent.
     */
    private void publish() {
        if (TextUtils.isEmpty(cityCode)) {
            ShowMessageDialog("请先选择城市");
            return;
        }

        if (TextUtils.isEmpty(type)) {
            ShowMessageDialog("请先选择方案类型");
            return;
        }

        int schemeType = 0;
        for (int i = 0; i < schemeTypes.length; i++) {
            if (type.equals(schemeTypes[i])) {
                schemeType = i;
            }
        }
        schemeType += 1;
        // Only an empty string is rejected. The text is sent as typed.
        String programName = programNameEt.getText().toString();
        if (TextUtils.isEmpty(programName)) {
            ShowMessageDialog("请输入方案名称");
            return;
        }


        // isPictureClosed returns false while any tile's getImageUrl is still empty, so publishing
        // waits until every tile has a URL.
        if (!isPictureClosed(picLayout)) {
            PrintUtil.toastMakeText("请等待图片上传");
            return;
        }
        if (!isPictureClosed(picLayout2)) {
            PrintUtil.toastMakeText("请等待图片上传");
            return;
        }
        // Collects the tile URLs in display order and skips any child that is not a
        // MyUploadSingleView. An empty layout gives an empty list.
        List<String> photoList = new ArrayList<>();
        for (int i = 0; i < picLayout.getChildCount(); i++) {
            View child = picLayout.getChildAt(i);
            if (child instanceof MyUploadSingleView) {
                MyUploadSingleView img = (MyUploadSingleView) child;
                photoList.add(img.getImageUrl());
            }
        }
        String photoListStr = ArrayUtil.listToString(photoList);

        List<String> photoList2 = new ArrayList<>();
        for (int i = 0; i < picLayout2.getChildCount(); i++) {
            View child = picLayout2.getChildAt(i);
            if (child instanceof MyUploadSingleView) {
                MyUploadSingleView img = (MyUploadSingleView) child;
                photoList2.add(img.getImageUrl());
            }
        }
        String photoListStr2 = ArrayUtil.listToString(photoList2);


        // The wait dialog stays up until the callback runs. Both branches dismiss it, and on
        // success finish() also closes the activity.
        waitDialog.show();
        MainBo.addFreeProgram(cityCode, schemeType, programName, photoListStr, photoListStr2, wordUrl, new NewResultCallBack() {

            @Override
            public void onResultSuccess(int method, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("发布成功");
                    finish();
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }

        });
    }


    /**
     * Returns true for a layout with no tiles, and false at the first tile whose image URL is
     * empty.
     */
    private boolean isPictureClosed(LinearLayout fireEvidenceView) {
        for (int i = 0; i < fireEvidenceView.getChildCount(); i++) {
            View child = fireEvidenceView.getChildAt(i);
            if (child instanceof MyUploadSingleView) {
                MyUploadSingleView img = (MyUploadSingleView) child;
                if (TextUtils.isEmpty(img.getImageUrl())) {
                    return false;
                }
            }
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or location screen leaves all state unchanged. Each request code is
        // checked on its own, and the three codes are distinct.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            selectPhoto(requestCode, resultCode, data);
        }
        if (requestCode == 2) {
            selectPhoto2(requestCode, resultCode, data);
        }

        if (requestCode == 11) {
            selectCity(requestCode, resultCode, data);
        }
    }


    /**
     * Works in three passes. First it watermarks each photo with the current time and keeps the
     * new path if saving succeeds. Then it copies the paths into a list. Then it builds one
     * uploading tile per path in picLayout.
     */
    private void selectPhoto(int requestCode, int resultCode, Intent data) {
        //取得选中的图片的路径
        final List<Photo> photos = (List<Photo>) data.getSerializableExtra("PHOTOS");
        if (photos.size() > 0) {
            for (int i = 0; i < photos.size(); i++) {
                // Recomputed for each photo and formatted with TimeUtil.DEFAULT_DATE_FORMAT, then
                // passed as the watermark text.
                String date = TimeUtil.getDateToString(System.currentTimeMillis(), TimeUtil.DEFAULT_DATE_FORMAT);
                Bitmap bitmap = null;
                try {
                    //添加水印
                    bitmap = ImageUtilRemark.createWatermark(photos.get(i).getPhotoPath(), date);
                    //保存新的路径
                    String path = ImageUtilRemark.saveBitmap(mActivity, bitmap);
                    // When saveBitmap returns null, or the OutOfMemoryError below is caught, the
                    // photo keeps its original path. It is still shown and uploaded, just without
                    // a watermark.
                    if (path != null) {
                        photos.get(i).setPhotoPath(path);
                    } else {
                        PrintUtil.toastMakeText("水印添加失败");
                    }
                } catch (OutOfMemoryError e) {
                    PrintUtil.toastMakeText("图片太大了，无法添加水印");
                }
            }

            // Shared by each tile's click and upload callbacks, which find their entry through the
            // captured position.
            final List<String> imagePathList = new ArrayList<>();
            for (int i = 0; i < photos.size(); i++) {
                imagePathList.add(photos.get(i).getPhotoPath());
                PrintUtil.log("http-TransData:选中的图片地址" + photos.get(i).getPhotoPath());
            }


            for (int i = 0; i < imagePathList.size(); i++) {
                // A final copy of the loop index, so the anonymous listeners below can capture it.
                final int position = i;
                final MyUploadSingleView myUploadSingleView = new MyUploadSingleView(mActivity);
                myUploadSingleView.setDeleteIvVisible();
                myUploadSingleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, ImagePageActivity.class);
                        // Passes a single path under PICLIST with INDEX 0. After the upload
                        // succeeds, the entry is the remote URL, so later previews open the
                        // uploaded image.
                        intent.putExtra("INDEX", 0);
                        intent.putExtra("PICLIST", imagePathList.get(position));
                        startActivity(intent);
                    }
                });
                // Uploads under the fangshui/order folder. The tile's image URL is what
                // isPictureClosed and publish() read later.
                myUploadSingleView.upload("fangshui/order", imagePathList.get(i));
                myUploadSingleView.setUploadCallBack(new MyUploadSingleView.UploadCallBack() {
                    @Override
                    public void onSuccess(String imageUrl) {
                        // Deletes the file at the entry's current local path. It then replaces the
                        // entry with the files host followed by the returned key.
                        ImageUtilRemark.deleteImageFile(imagePathList.get(position));
                        imagePathList.set(position, "http://files.app.example/" + imageUrl);
                    }

                    @Override
                    public void onFail() {
                    }

                    @Override
                    public void onProgress() {
                    }

                });
                // Shows the local file straight away, while the upload is still in progress.
                myUploadSingleView.display(imagePathList.get(i));
                myUploadSingleView.setDeleteClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing the tile also frees a slot, because the photo limit counts the
                        // layout's children.
                        picLayout.removeView(myUploadSingleView);
                    }
                });
                // Each tile is 90 by 90 after Window.toPx, with a left margin of 10 converted the
                // same way.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Window.toPx(90), Window.toPx(90));
                params.leftMargin = Window.toPx(10);
                picLayout.addView(myUploadSingleView, params);
            }

        }

    }


    /**
     * Follows the same steps as selectPhoto, but adds the tiles to picLayout2, and each tile's
     * delete button removes it from that layout.
     */
    private void selectPhoto2(int requestCode, int resultCode, Intent data) {
        //取得选中的图片的路径
        final List<Photo> photos = (List<Photo>) data.getSerializableExtra("PHOTOS");
        if (photos.size() > 0) {
            for (int i = 0; i < photos.size(); i++) {
                String date = TimeUtil.getDateToString(System.currentTimeMillis(), TimeUtil.DEFAULT_DATE_FORMAT);
                Bitmap bitmap = null;
                try {
                    //添加水印
                    bitmap = ImageUtilRemark.createWatermark(photos.get(i).getPhotoPath(), date);
                    //保存新的路径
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


            for (int i = 0; i < imagePathList.size(); i++) {
                final int position = i;
                final MyUploadSingleView myUploadSingleView = new MyUploadSingleView(mActivity);
                myUploadSingleView.setDeleteIvVisible();
                myUploadSingleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, ImagePageActivity.class);
                        intent.putExtra("INDEX", 0);
                        intent.putExtra("PICLIST", imagePathList.get(position));
                        startActivity(intent);
                    }
                });
                myUploadSingleView.upload("fangshui/order", imagePathList.get(i));
                myUploadSingleView.setUploadCallBack(new MyUploadSingleView.UploadCallBack() {
                    @Override
                    public void onSuccess(String imageUrl) {
                        ImageUtilRemark.deleteImageFile(imagePathList.get(position));
                        imagePathList.set(position, "http://files.app.example/" + imageUrl);
                    }

                    @Override
                    public void onFail() {
                    }

                    @Override
                    public void onProgress() {
                    }

                });
                myUploadSingleView.display(imagePathList.get(i));
                myUploadSingleView.setDeleteClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        picLayout2.removeView(myUploadSingleView);
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Window.toPx(90), Window.toPx(90));
                params.leftMargin = Window.toPx(10);
                picLayout2.addView(myUploadSingleView, params);
            }

        }
    }

    /**
     * Maps the city name returned by LocationActivity to a code by searching options1Items. If the
     * parse thread has not filled that list yet, or nothing matches, cityCode keeps its previous
     * value.
     */
    private void selectCity(int requestCode, int resultCode, Intent data) {
        cityName = data.getStringExtra("city");
        cityTv.setText(cityName);
        // Adjusts two names before the search. The suffix 盟 is appended to 阿拉善, and 台北 is searched
        // as 台湾 while the label still shows 台北.
        cityName = cityName.equals("阿拉善") ? cityName + "盟" : cityName;
        if (cityName.equals("台北")) {
            cityName = "台湾";
            cityTv.setText("台北");
        }
        // Shown and dismissed within this same call on the main thread.
        waitDialog.show();
        // These four names must equal a province name exactly. Such a name is matched at province
        // level rather than among the cities.
        if (cityName.equals("北京市") || cityName.equals("上海市") || cityName.equals("重庆市") || cityName.equals("天津市")) {
            for (int i = 0; i < options1Items.size(); i++) {
                if (cityName.equals(options1Items.get(i).getName())) {
                    // Keeps the first three characters of the province id and appends 100. For
                    // example, an id of 123456 becomes 123100. The id needs at least three
                    // characters.
                    cityCode = options1Items.get(i).getId() + "";
                    cityCode = cityCode.substring(0, 3) + "100";
                    PrintUtil.log("location:--->Json--->直辖市cityCode:" + cityCode + " cityName：" + options1Items.get(i).getName());
                }
            }
        } else {
            PrintUtil.log("http---> options1Items.size():" + options1Items.size());
            boolean cityBreak = false;
            for (int i = 0; i < options1Items.size(); i++) {
                if (cityBreak) {//若已经找到城市，退出循环
                    break;
                }
                for (int j = 0; j < options1Items.get(i).getAreaFormArrayList().size(); j++) {
                    // Matches by substring, so a picker name contained in a dataset city name
                    // matches. The first city found in province order wins.
                    if (options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)) {//城市
                        cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId() + "";
                        PrintUtil.log("location:--->Json--->cityCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                        cityBreak = true;
                        break;
                    }
                    // A district match sets cityBreak as well, so the search ends there too.
                    for (int k = 0; k < options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {//地区
                        // On a district match, the code that is kept is the id of the city that
                        // holds the district, from the last assignment below.
                        if (options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)) {
                            cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId() + "";
                            cityCode = cityCode.substring(0, cityCode.length() - 2) + "00";
                            cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId() + "";
                            PrintUtil.log("location:--->Json--->areaCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                            cityBreak = true;
                            break;
                        }
                    }
                    if (cityBreak) {
                        break;
                    }
                }
            }
        }
        PrintUtil.log("location:--->Json:cityCode:" + cityCode);
        waitDialog.dismiss();
    }


    /**
     * Reuses the single messageDialog. Its cancel button only dismisses it.
     */
    private void ShowMessageDialog(String message) {
        messageDialog.setCancelListener(message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }



    /**
     * Runs on the parse thread. It reads the asset, takes the data key, parses the provinces and
     * builds the nested lists, then posts LOAD_SUCCESS back to the main thread.
     */
    private void initJsonData() {//解析数据
        PrintUtil.log("jsonData");
        String JsonData = getJson("area.json", mActivity);//获取assets目录下的json文件数据

        Map<String, String> mapJson = JSONUtil.getMapStr(JsonData);

        // The resulting list is also published to the main thread as options1Items below.
        provinceList = JSONUtil.getListObj(mapJson.get("data"), Province.class);

        /**
         * 添加省份数据
         */
        options1Items = provinceList;

        for (int i = 0; i < provinceList.size(); i++) {//遍历省份
            ArrayList<Province.AreaFormArrayListBean> cityList = new ArrayList<>();//该省的城市列表（第二级）

            ArrayList<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int j = 0; j < provinceList.get(i).getAreaFormArrayList().size(); j++) {//遍历该省份的所有城市
                cityList.add(provinceList.get(i).getAreaFormArrayList().get(j));
                ArrayList<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> city_AreaList = new ArrayList<>();//该城市的所有地区列表

                // A null or empty district list gives an empty inner list, so options3Items stays
                // index-aligned with each province's cities.
                if (provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea() != null
                        && provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size() != 0) {
                    for (int k = 0; k < provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
                        city_AreaList.add(provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k));
                    }
                }
                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }
            /**
             * 添加城市数据
             */
            options2Items.add(cityList);

            /**
             * 添加地区数据
             */
            options3Items.add(province_AreaList);
        }
        // Sent through mHandler, so the dismissal runs on the main thread.
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }


    /**
     * Reads the asset line by line and joins the lines without separators, which JSON tolerates.
     * On an IOException it prints the stack trace and returns whatever was read before the error.
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        // Try-with-resources closes the reader and the asset stream on both the normal and the
        // exception path.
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
