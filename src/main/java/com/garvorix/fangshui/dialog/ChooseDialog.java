/*
 * Bottom dialog listing strings as tappable rows. setConfirmListener supplies the strings and the
 * ChooseListener together and rebuilds the rows each time. Tapping a row reports its string to the
 * listener and closes the dialog, while cancel just closes it.
 */
package com.garvorix.fangshui.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.GeekDialog;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseDialog extends GeekDialog {
    @FindViewById(id = R.id.choose_layout)private LinearLayout chooseLayout;
    @FindViewById(id = R.id.cancel)private TextView cancel;

    private ChooseListener chooseListener;

    private List<String> contentList = new ArrayList<>();

    public ChooseDialog(GeekActivity mActivity) {
        super(mActivity);
        setContentView(R.layout.dialog_choose, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.BOTTOM);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initStaffLayout(){
        // Removing all views first stops rows from earlier calls piling up; a null or empty list
        // leaves the layout empty.
        chooseLayout.removeAllViews();
        if(contentList != null && contentList.size() > 0){
            for(int i = 0, count = contentList.size(); i < count; ++i){
                View view = mInflater.inflate(R.layout.item_choose, null);
                TextView nameTv = (TextView) view.findViewById(R.id.name);
                nameTv.setText(contentList.get(i));
                // The index is captured for the click handler, which reads the string from
                // contentList at click time rather than copying it now.
                final int position = i;
                nameTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When no listener is set, a tap does nothing and the dialog stays open.
                        if(chooseListener != null){
                            chooseListener.choose(contentList.get(position));
                            dismiss();
                        }
                    }
                });
                chooseLayout.addView(view);
            }
        }
    }

    public void setConfirmListener(List<String> contentList, ChooseListener chooseListener){
        // The caller's list object itself is kept, and rows are built from it before the new
        // listener is stored.
        this.contentList = contentList;
        initStaffLayout();
        this.chooseListener = chooseListener;
    }

    public interface ChooseListener{
        void choose(String content);
    }
}
