/*
 * Shows one string per row from the pop_address_item layout and passes the tapped row's string to
 * the registered OnAddressClickListener. setData swaps in a new list and refreshes the view.
 */
package com.garvorix.fangshui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvorix.fangshui.R;

import java.util.List;

public class AddressAdapter extends BaseAdapter{
    private LayoutInflater mInflater;
    private List<String> list;


    public AddressAdapter(Context context, List<String> list) {
        super();
        // A null list is not stored, so the list stays unset until a later call passes a non-null
        // one.
        if (list != null) {
            this.list = list;
        }
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<String> list) {
        if (list != null) {
            this.list = list;
            this.notifyDataSetChanged();
        }
    }

    public int getCount() {
        return list.size();
    }

    public String getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // The row position serves as the item id.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when no recycled view is given; otherwise its holder comes
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.pop_address_item, null, false);
            holder.tv_city = (TextView) convertView.findViewById(R.id.pop_address_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_city.setText(list.get(position));
        // The listener is set again on every bind so it captures this row's current position.
        // mListener must be set before any tap.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAddressClickListener(list.get(position));
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView tv_city;
    }

    private OnAddressClickListener mListener;

    public interface OnAddressClickListener {
        void onAddressClickListener(String name);
    }

    /**
     * A null listener is ignored, so once a listener is set it cannot be cleared.
     */
    public void setOnAddressClick(OnAddressClickListener listener) {
        if (listener != null) {
            this.mListener = listener;
        }
    }
}
