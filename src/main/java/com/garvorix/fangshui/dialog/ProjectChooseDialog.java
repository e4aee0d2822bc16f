/*
 * Shows a list of strings in a bottom sheet and reports the tapped entry with its index.
 * setConfirmListener must be called before showing: it stores the list, attaches the adapter to
 * the ListView and records the listener. The adapter reads contentList on every call, so it
 * reflects the list passed in last. Tapping a row reports it and closes the dialog, while cancel
 * only closes it.
 */
package com.garvorix.fangshui.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.GeekDialog;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;

import java.util.ArrayList;
import java.util.List;

public class ProjectChooseDialog extends GeekDialog {

    @FindViewById(id = R.id.listview)
    private ListView listView;
    /**
     * Starts empty, so the adapter reports zero rows until a list is supplied. The list passed in
     * is held by reference.
     */
    private List<String> contentList = new ArrayList<>();

    @FindViewById(id = R.id.cancel)
    private TextView cancel;

    private ProjectChooseListener chooseListener;

    public ProjectChooseDialog(GeekActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_choose_project, -1, -2);
        setGravity(Gravity.BOTTOM);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return contentList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the string, so the text must be read from
            // contentList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_choose, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameTv.setText("" + contentList.get(position));

            // The click listener is rebuilt on every bind, so a recycled row reports its current
            // position and not the one it was first created for.
            holder.nameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap does nothing and the dialog stays open.
                    if(chooseListener != null){
                        chooseListener.choose(contentList.get(position), position);
                        dismiss();
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            private TextView nameTv;

            public ViewHolder(View view) {
                nameTv = (TextView) view.findViewById(R.id.name);
            }
        }
    };

    private void initStaffLayout(){
        listView.setAdapter(adapter);
    }

    public void setConfirmListener(List<String> contentList, ProjectChooseListener listener){
        this.contentList = contentList;
        initStaffLayout();
        this.chooseListener = listener;
    }

    public interface ProjectChooseListener{

        void choose(String content, int position);
    }
}
