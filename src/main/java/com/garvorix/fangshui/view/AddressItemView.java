/*
 * Builds a form row from view_address_item: a title plus either an editable field, or a read-only
 * text with an arrow, chosen by the editable attribute. The constructor reads the title, hint,
 * editable flag and input type from XML attributes, applies them once, and stores the flag in
 * edit. getContent and setContent then read and write whichever of the two widgets is shown, so
 * callers never need to know the mode.
 */
package com.garvorix.fangshui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.InjectedView;
import com.garvorix.fangshui.R;

public class AddressItemView extends RelativeLayout {

    @FindViewById(id = R.id.tv_title)
    private TextView tvTitle;

    @FindViewById(id = R.id.et_content)
    private EditText etContent;

    @FindViewById(id = R.id.tv_content)
    private TextView tvContent;

    @FindViewById(id = R.id.iv_arrow)
    private ImageView ivArrow;

    private Context mContext;
    private LayoutInflater mInflater;

    private String title;
    private String hint;
    private boolean edit;

    public AddressItemView(Context context) {
        this(context, null);
    }

    public AddressItemView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AddressItemView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Inflating with this as parent attaches the layout to the row, so InjectedView can fill
        // the annotated fields from it before any of them is used below.
        View rootView = mInflater.inflate(R.layout.view_address_item, this);
        InjectedView.init(this, rootView);
        TypedArray typedArray = mContext.obtainStyledAttributes(attributeSet, R.styleable.AddressItemView);
        // styleable indices: 0 = editable, 1 = hint, 2 = title, 3 = input type
        title = typedArray.getString(2);
        hint = typedArray.getString(1);
        // A missing attribute means the row is editable.
        edit = typedArray.getBoolean(0, true);
        // A missing attribute gives 1, which is plain text.
        int inputType = typedArray.getInt(3, 1);

        // Every value is read before recycling, and the array must not be touched after this.
        typedArray.recycle();

        tvTitle.setText(title);
        // The hint goes only to the widget that will be visible; an empty or missing hint leaves
        // both widgets unchanged.
        if (!TextUtils.isEmpty(hint)){
            if (edit){
                etContent.setHint(hint);
            }else {
                tvContent.setHint(hint);
            }
        }

        // INVISIBLE rather than GONE keeps each hidden child's bounds, so siblings laid out
        // relative to it in the RelativeLayout stay in place.
        etContent.setVisibility(edit ? VISIBLE : INVISIBLE);
        tvContent.setVisibility(edit ? INVISIBLE : VISIBLE);
        ivArrow.setVisibility(edit ? INVISIBLE : VISIBLE);

        // A value outside 0 to 3 leaves the input type that the layout set.
        if (inputType == 0) {
            etContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else if (inputType == 1) {
            etContent.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (inputType == 2) {
            etContent.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (inputType == 3) {
            etContent.setInputType(InputType.TYPE_CLASS_PHONE);
        }

    }

    public String getContent(){
        return (edit ? etContent : tvContent).getText().toString();
    }

    public void setContent(String content){
        (edit ? etContent : tvContent).setText(content);
    }

}
