/*
 * Row for the "mine" page. It inflates view_mine_item into itself, injects its icon, title and
 * divider, then fills them from the MineItemView styleable attributes. The one- and two-argument
 * constructors delegate to the three-argument one, so XML and code creation run the same setup.
 */
package com.garvorix.fangshui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.InjectedView;
import com.garvorix.fangshui.R;

/**
 * 我的页面item
 *
 */
public class MineItemView extends LinearLayout {


    @FindViewById(id = R.id.iv_icon)
    private ImageView ivIcon;

    @FindViewById(id = R.id.tv_title)
    private TextView tvTitle;

    @FindViewById(id = R.id.view_line)
    private View viewLine;

    private Context mContext;
    private LayoutInflater mInflater;
    private String title;
    private int iconId;
    private boolean line;


    public MineItemView(Context context) {
        this(context, null);
    }

    public MineItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.view_mine_item, this);
        // InjectView
        InjectedView.init(MineItemView.this, view);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MineItemView);

        // Attributes are read by index: 0 is the icon (default ic_mine1), 2 is the title and 1 is
        // the divider flag (default true). The indexes follow the styleable's attribute order, so
        // reordering that declaration changes which value lands where. The title is null when not
        // set.
        iconId = typedArray.getResourceId(0, R.mipmap.ic_mine1);
        title = typedArray.getString(2);
        line = typedArray.getBoolean(1, true);

        // The TypedArray is recycled only after all three reads; it must not be touched
        // afterwards.
        typedArray.recycle();

        ivIcon.setImageResource(iconId);
        tvTitle.setText(title);

        // The divider is hidden only when the attribute is explicitly false. An omitted attribute
        // keeps it visible.
        if (!line) {
            viewLine.setVisibility(GONE);
        }
    }


}
