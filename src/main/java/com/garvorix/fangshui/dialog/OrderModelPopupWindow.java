/*
 * Popup that lists string options as tappable rows and remembers the one the user picks; callers
 * read it with getSelectedType after the popup closes.
 */
package com.garvorix.fangshui.dialog;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.popup.GeekPopupWindow;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;

import java.util.ArrayList;
import java.util.List;

public class OrderModelPopupWindow extends GeekPopupWindow {
	@FindViewById(id = R.id.popupLayout)
	private LinearLayout popupLayout;
	private List<String> listContent1 = new ArrayList<>();
	private String selectedType;
	/**
	 * Exposed to callers through getType and setType; the selection logic never reads it.
	 */
	private String type;

	public OrderModelPopupWindow(GeekActivity mActivity) {
		super(mActivity);
		setContentView(R.layout.pop_order_type, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}



	/**
	 * Inflates one row per array entry and appends it to popupLayout without removing earlier
	 * rows, so calling this twice shows both sets.
	 */
	public void setListContent(final String[] listcontent) {
		listContent1.clear();
		for (int i = 0; i < listcontent.length; i++) {
			View view = mInflater.inflate(R.layout.item_textview, null);
			final TextView typeTv = (TextView) view.findViewById(R.id.type);
			typeTv.setText("" + listcontent[i]);
			popupLayout.addView(view);
			// Copy of the loop index so that each click listener picks its own entry; tapping
			// stores that string and dismisses.
			final int finalI = i;
			typeTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					set(listcontent[finalI]);
					dismiss();
				}
			});

		}


	}


	private void set(String selectedType) {
		this.selectedType = selectedType;
	}

	/**
	 * Null until a row has been tapped.
	 */
	public String getSelectedType() {
		return selectedType;
	}

}
