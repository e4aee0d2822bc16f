/*
 * Shows a paged list of shops for the city id set by the hosting activity: pull-to-refresh reloads
 * page 0, and load-more appends the next page. Each row shows the owner's avatar, a masked phone
 * number, a shop picture, an address, a follow toggle and up to three company pictures. Taps open
 * a dialer, a detail screen, a photo dialog or a picture viewer. entityList and pageNum are shared
 * by the adapter, the reload path, the load-more path and the follow toggle; each of these either
 * replaces the list, extends it or edits one of its entries.
 */
package com.garvorix.fangshui.control.auth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.luck.picture.lib.tools.ScreenUtils;
import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.ArrayUtil;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.dialog.ViewpagerDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.PartnerEntity;
import com.garvorix.fangshui.util.MobileUtil;
import com.garvorix.fangshui.view.ImageviewPageActivity;
import com.garvorix.fangshui.view.round.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ShopAuthFragment extends GeekFragment {

    @FindViewById(id = R.id.listView)
    private ListView listView;

    @FindViewById(id = R.id.smart_refresh_layout)
    private SmartRefreshLayout refreshLayout;

    private List<PartnerEntity> entityList = new ArrayList<>();

    /**
     * cityName is stored, but only cityId is sent with list requests.
     */
    private String cityName = "";
    private int cityId;
    /**
     * Next page to request on load-more; set to 1 after page 0 loads, and advanced only when a
     * page adds rows.
     */
    private int pageNum;

    private WaitDialogNoBack waitDialog;
    private PhotoDialog photoDialog;

    private ViewpagerDialog viewpagerDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(inflater,R.layout.fragment_auth_shop,container,false);
        initView();
        return view;
    }

    private void initView(){
        viewpagerDialog = new ViewpagerDialog(mActivity);
        waitDialog = new WaitDialogNoBack(mActivity);
        photoDialog = new PhotoDialog(mActivity);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreData();
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads each time the fragment resumes, so returning from another screen shows
        // fresh data.
        initData();
    }

    private void initData(){
        waitDialog.show();
        // On success, page 0 replaces the whole list, dropping any appended pages, and resets
        // pageNum so the next load-more asks for page 1.
        MainBo.getShopList(cityId,0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                if(result.isSuccess()){
                    entityList = result.getListObj(PartnerEntity.class);
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                }else{
                    result.printErrorMsg();
                }
                // Only the pull-to-refresh path has a refresh animation to stop; reloads from
                // onResume and setCityName skip this. The wait dialog is dismissed whether or not
                // the request succeeded.
                if(refreshLayout.isRefreshing()){
                    refreshLayout.finishRefresh(true);
                }
                waitDialog.dismiss();
            }
        });
    }


    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return entityList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the entity; rows read entityList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView==null){
                convertView = mInflater.inflate(R.layout.item_partner_auth_list,null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // The holder's click listeners are created once per view and read this position, so it
            // must be updated on every bind of a recycled view.
            holder.setPosition(position);
            final PartnerEntity entity = entityList.get(position);
            GeekBitmap.displayLoading(mActivity,holder.headImg,entity.getAvatarUrl());
            holder.nameTv.setText(entity.getNickName() + "");
            holder.mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
            holder.cityTv.setText(entity.getCityName());
            // Set again on every bind, because it captures this row's entity rather than reading
            // the holder's position.
            holder.callbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+entity.getMobile()));
                    startActivity(intent);
                }
            });

            GeekBitmap.displayLoading(mActivity,holder.shopPicIv,entity.getShopPic());
            holder.companyNameTv.setText(entity.getCompanyName());
            holder.addressTv.setText(entity.getAddress());

            // A follow state of "y", in any letter case, shows the followed style; any other
            // value, including null, shows the follow prompt.
            if("y".equalsIgnoreCase(entity.getIsFollow())){
                holder.followTv.setText("已关注");
                holder.followTv.setTextColor(mActivity.getResources().getColor(R.color.color_666666));
                holder.followTv.setBackgroundResource(R.drawable.bg_follow2);
            }else{
                holder.followTv.setText("+关注");
                holder.followTv.setTextColor(mActivity.getResources().getColor(R.color.color_57cf64));
                holder.followTv.setBackgroundResource(R.drawable.bg_follow);
            }

            List<String> picList = ArrayUtil.strToList(entity.getCompanyPic());
            initPicLayout(picList,holder.picLayout);

            return convertView;
        }

        class ViewHolder{
            private CircleImageView headImg;
            private TextView nameTv,mobileTv,cityTv,callbtn;
            private ImageView shopPicIv;
            private TextView companyNameTv,addressTv,dateTv,yearTv,followTv;

            private TextView detailTv;
            private LinearLayout picLayout;
            private int position;

            public void setPosition(int position) {
                this.position = position;
            }

            public ViewHolder(View itemView){
                headImg = itemView.findViewById(R.id.head_img);
                nameTv = itemView.findViewById(R.id.name);
                mobileTv = itemView.findViewById(R.id.mobile);
                cityTv = itemView.findViewById(R.id.city);
                callbtn = itemView.findViewById(R.id.callbtn);
                detailTv = itemView.findViewById(R.id.detail);

                shopPicIv = itemView.findViewById(R.id.shop_pic);
                companyNameTv = itemView.findViewById(R.id.company_name);
                addressTv = itemView.findViewById(R.id.address);
                dateTv = itemView.findViewById(R.id.date);
                yearTv = itemView.findViewById(R.id.year);
                followTv = itemView.findViewById(R.id.follow);
                picLayout = itemView.findViewById(R.id.pic_layout);

                detailTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PartnerEntity entity = entityList.get(position);
                        Intent intent = new Intent(mActivity,ShopDetailActivity.class);
                        intent.putExtra("ID",entity.getId());
                        startActivity(intent);
                    }
                });

                // Follow taps go through addFollow with the holder's current position.
                followTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addFollow(position);
                    }
                });

                headImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PartnerEntity entity = entityList.get(position);
                        photoDialog.show(entity.getAvatarUrl());
                    }
                });

                shopPicIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PartnerEntity entity = entityList.get(position);
                        photoDialog.show(entity.getShopPic());
                    }
                });
            }
        }
    };


    private void initPicLayout(final List<String> picList,final  LinearLayout picLayout){
        // Rows are recycled, so the old pictures are removed before the row is rebuilt.
        picLayout.removeAllViews();
        int totalSize = picList.size();
        int num = totalSize/3;
        if(totalSize%3!=0){
            num++;
        }
        // 只显示第一行（最多3张）
        for(int i=0;i<1;i+=1){
            LinearLayout nowLayout = new LinearLayout(mActivity);
            nowLayout.setOrientation(LinearLayout.HORIZONTAL);
            // With i fixed at 0, this covers indices 0 to 2, or fewer if the list is shorter: five
            // pictures show as three, and an empty list adds an empty row.
            for(int j=i*3+0;j<totalSize&&j<i*3+3;j++) {
                RoundedImageView imageView = new RoundedImageView(mActivity);
                imageView.setCornerRadius(ScreenUtils.dip2px(mActivity,6f));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GeekBitmap.display(mActivity,imageView,picList.get(j));
                // Each image is 100 by 100 after Window.toPx conversion, with a left margin of 14
                // converted the same way.
                LinearLayout.LayoutParams imgLP = new LinearLayout.LayoutParams(Window.toPx(100), Window.toPx(100));
                imgLP.leftMargin = Window.toPx(14);
                nowLayout.addView(imageView, imgLP);
                // Copied to a final local so the click opens the viewer at this picture's index,
                // with the whole list passed as JSON.
                final int finalJ = j;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
                        intent.putExtra("PICLIST",JSONUtil.toString(picList));
                        intent.putExtra("INDEX", finalJ);
                        mActivity.startActivity(intent);
                    }
                });
            }
            LinearLayout.LayoutParams layoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutLP.topMargin = Window.toPx(10);
            picLayout.addView(nowLayout,layoutLP);
        }
    }

    private void addFollow(final int position){
        // The entity is captured before the request, and its state at that moment decides which
        // way the flag flips once the server accepts.
        final PartnerEntity entity = entityList.get(position);
        waitDialog.show();
        // "shop" is sent as the follow target type, together with the entity id.
        MainBo.addFollow(entity.getId(), "shop", new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                waitDialog.dismiss();
                if(result.isSuccess()){
                    if("y".equalsIgnoreCase(entity.getIsFollow())){
                        // Only the local flag changes; the list is not reloaded from the server.
                        entityList.get(position).setIsFollow("n");
                    }else{
                        entityList.get(position).setIsFollow("y");
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Called by the hosting activity after a city is picked; it stores the city and reloads page 0
     * at once.
     */
    public void setCityName(String cityName,int cityId) {
        this.cityName = cityName;
        this.cityId = cityId;
        initData();
    }

    private void loadMoreData(){

        // Captured so that a reply is appended only if pageNum has not changed in between. For
        // example, a refresh finishing first sets pageNum to 1, so a reply for page 3 is dropped.
        final int requestedPage = pageNum;
        MainBo.getShopList(cityId,pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                if(result.isSuccess()){
                    List<PartnerEntity> nowList = result.getListObj(PartnerEntity.class);
                    // An empty page leaves pageNum unchanged, so the next load-more asks for the
                    // same page again.
                    if(nowList.size()>0 && requestedPage == pageNum){
                        entityList.addAll(nowList);
                        pageNum ++;
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    result.printErrorMsg();
                }
                // Stops the load-more animation whether rows were added, none came back, or the
                // request failed.
                if(refreshLayout.isLoading()){
                    refreshLayout.finishLoadMore(true);
                }
            }
        });
    }
}
