/*
 * Builds a popup list with one text row per string passed to setStringArray, and records the
 * tapped string for getSelectedType. Each setStringArray call inflates rows and adds them to
 * popupLayout in array order. Tapping a row stores its value and closes the popup. type is a
 * separate value that callers set and read themselves, and row taps never change it.
 */
package com.garvorix.fangshui.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.popup.GeekPopupWindow;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;

public class SelectorStringPop extends GeekPopupWindow {

    @FindViewById(id = R.id.popupLayout)
    private LinearLayout popupLayout;

    private String[] stringArray;

    public String[] getStringArray() {
        return stringArray;
    }

    public void setStringArray(String[] stringArray) {
        this.stringArray = null;
        this.stringArray = stringArray;
        // A null array throws a NullPointerException here when its length is read. An empty array
        // adds no rows.
        PrintUtil.log("http----:" + "stringArray1:" + this.stringArray.length);

        for(int i = 0; i < this.stringArray.length; i++){

            final View view = mInflater.inflate(R.layout.item_textview, null);
            final TextView typeTv = (TextView) view.findViewById(R.id.type);
            typeTv.setText("" + this.stringArray[i]);
            popupLayout.addView(view);

            final String rowValue = this.stringArray[i];
            // Each row keeps the string it was created with and selects that value when tapped.
            typeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    set(rowValue);

                    dismiss();
                }
            });
        }
    }

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Stays null until a row is tapped.
     */
    private String selectedType;

    private void set(String selectedType) {
        this.selectedType = selectedType;
    }

    public String getSelectedType() {
        return selectedType;
    }

    public SelectorStringPop(GeekActivity activity) {
        super(activity);
        // -2, -2 sizes the popup to its content.
        setContentView(R.layout.pop_order_model_detail_150, -2, -2);
    }

}
