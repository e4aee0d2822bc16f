/*
 * Supplies a grid with a fixed list of nine city names built in the constructor. Each name is
 * shown in one TextView inflated from item_hot_city_gridview.
 */
package com.garvorix.fangshui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvorix.fangshui.R;

import java.util.ArrayList;
import java.util.List;

public class HotCityGridAdapter extends BaseAdapter {
    
    private Context mContext;


    private List<String> mCities;

    public HotCityGridAdapter(Context context){
        mContext = context;
        mCities = new ArrayList<>();
        mCities.add("北京市");
        mCities.add("上海市");
        mCities.add("广州市");
        mCities.add("深圳市");
        mCities.add("杭州市");
        mCities.add("南京市");
        mCities.add("天津市");
        mCities.add("武汉市");
        mCities.add("重庆市");
    }
    

    @Override
    public int getCount() {
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public String getItem(int position) {
        return mCities == null ? null : mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, which holds because the list is filled once in the
        // constructor and never changed afterwards.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotCityViewHolder holder = null;
        // A null convertView means no recycled view is available. A new one is inflated with the
        // parent's layout params but not attached, and its holder is stored as the tag. Recycled
        // views reuse that holder and skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_city_gridview, parent, false);
            holder = new HotCityViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_hot_city_name);
            convertView.setTag(holder);
        } else {
            holder = (HotCityViewHolder) convertView.getTag();
        }

        holder.name.setText(mCities.get(position));

        return convertView;
    }

    public static class HotCityViewHolder {
        TextView name;
    }
}
