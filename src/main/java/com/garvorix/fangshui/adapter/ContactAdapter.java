/*
 * Builds the rows of a city list in code: each row is a grey letter header above a white city-name
 * cell. The header shows only on the first row of each run of cities sharing the same first pinyin
 * letter. Tapping a name passes the city name to the listener set with setOnCityClickListener, and
 * with no listener set, taps do nothing. Rows are recycled through a ViewHolder kept in the view's
 * tag.
 */
package com.garvorix.fangshui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvorix.fangshui.entity.City;

import java.util.List;

/**
 * 城市列表：按拼音首字母分组，每组第一行上方显示字母，点击城市回调城市名。
 */
public class ContactAdapter extends BaseAdapter {

    private Context mContext;
    private List<City> mCities;
    /**
     * Optional and checked at click time, so it can be set or replaced after the list is shown.
     */
    private OnCityClickListener onCityClickListener;

    public ContactAdapter(Context context, List<City> cities) {
        mContext = context;
        mCities = cities;
    }

    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    @Override
    public int getCount() {
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public City getItem(int position) {
        return mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Sizes are given in dp and scaled by density: at density 2.0 the 15dp padding becomes
            // 30px and the letter's 5dp vertical padding becomes 10px.
            float density = mContext.getResources().getDisplayMetrics().density;
            int pad = (int) (15 * density);
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            holder.letter = new TextView(mContext);
            holder.letter.setTextColor(Color.parseColor("#949494"));
            holder.letter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            holder.letter.setBackgroundColor(Color.parseColor("#f8f8f8"));
            holder.letter.setPadding(pad, (int) (5 * density), pad, (int) (5 * density));
            layout.addView(holder.letter);
            holder.name = new TextView(mContext);
            holder.name.setTextColor(Color.parseColor("#343434"));
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.name.setBackgroundColor(Color.WHITE);
            holder.name.setPadding(pad, pad, pad, pad);
            layout.addView(holder.name);
            convertView = layout;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final City city = mCities.get(position);
        String letter = getLetter(position);
        // A header shows when the letter differs from the previous row's, so groups only form if
        // the list is already ordered by pinyin. Example: beijing, baoding, chengdu give B shown,
        // hidden, then C shown.
        if (position == 0 || !letter.equals(getLetter(position - 1))) {
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(letter);
        } else {
            holder.letter.setVisibility(View.GONE);
        }
        holder.name.setText(city.getName());
        // A fresh listener is bound on every bind; otherwise a recycled row would report the city
        // it showed before.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener != null) {
                    onCityClickListener.onCityClick(city.getName());
                }
            }
        });
        return convertView;
    }

    /**
     * Returns the upper-cased first pinyin character, or "#" when pinyin is null or empty.
     * Example: "chengdu" gives "C".
     */
    private String getLetter(int position) {
        String pinyin = mCities.get(position).getPinyin();
        return pinyin == null || pinyin.length() == 0 ? "#" : pinyin.substring(0, 1).toUpperCase();
    }

    private static class ViewHolder {
        TextView letter;
        TextView name;
    }

    public interface OnCityClickListener {
        void onCityClick(String name);
    }
}
