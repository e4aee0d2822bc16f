/*
 * Header for a city picker. It shows the located city, a grid of hot cities and a search field
 * whose matches drop down in a popup list. Each text change filters cityList by substring into
 * mList. It then shows the popup under the field, or dismisses it when the text is empty or
 * nothing matches. Every selection goes through back(): a hot city, the located city or a popup
 * row. back() forwards the name to the hosting LocationActivity or LocationActivity2. Every
 * constructor calls initView, which injects the views and builds the popup that setDismiss and the
 * text watcher use.
 */
package com.garvorix.fangshui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.InjectedView;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.adapter.AddressAdapter;
import com.garvorix.fangshui.adapter.HotCityGridAdapter;
import com.garvorix.fangshui.control.main.LocationActivity;
import com.garvorix.fangshui.control.main.LocationActivity2;
import com.garvorix.fangshui.entity.City;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面header
 * 
 * 
 */
public class LocationHeaderView extends LinearLayout implements AddressAdapter.OnAddressClickListener{

	@FindViewById(id = R.id.view_header_tv_located_city)
	private TextView cityNameTv;

	@FindViewById(id = R.id.header_area_et)
	private EditText et_address;

	@FindViewById(id = R.id.heaeer_gridview_hot_city)
	private WrapHeightGridView gridView;

	/**
	 * Starts empty. With the AttributeSet constructors it stays empty, so search text never
	 * produces matches there.
	 */
	private List<City> cityList = new ArrayList<>();
	private Context mContext;

	private LayoutInflater mInflater;

	private PopupWindow mPopupWindow;
	private View view_pop;
	private ListView lv_address;
	/**
	 * The same list object is handed to AddressAdapter in initView and refilled in place on each
	 * text change.
	 */
	private List<String> mList;
	private AddressAdapter mAdapter;

	/**
	 * cityList is set only here and only for a non-null list; the text filter iterates it, and it
	 * stays empty until set.
	 */
	public LocationHeaderView(Context context, List<City> list) {
		super(context);
		initView(context);
		if (list != null) {
			this.cityList = list;
		}
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Relies on initView having created mPopupWindow. Every constructor does this.
	 */
	public void setDismiss() {
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	public LocationHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LocationHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.mContext = context;

		mList = new ArrayList<>();
		mInflater = LayoutInflater.from(mContext);
		// load layout
		View view = mInflater.inflate(R.layout.view_header_area, this);
		// InjectView
		InjectedView.init(LocationHeaderView.this, view);

		 final HotCityGridAdapter hotCityGridAdapter = new HotCityGridAdapter(
		 mContext);
		 gridView.setAdapter(hotCityGridAdapter);
		 gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
		 @Override
		 public void onItemClick(AdapterView<?> parent, View view, int position,
		 long id) {
			// A grid click passes that cell's item to back() as the chosen city name.
			back(hotCityGridAdapter.getItem(position));
		 }
		 });

		et_address.addTextChangedListener(mTextWatcher);

		view_pop = mInflater.inflate(R.layout.pop_address, null, false);
		lv_address = (ListView) view_pop.findViewById(R.id.pop_address_lv);
		mAdapter = new AddressAdapter(context, mList);
		mAdapter.setOnAddressClick(this);
		lv_address.setAdapter(mAdapter);

		mPopupWindow = new PopupWindow(view_pop,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-focusable popup leaves keyboard focus on et_address, so the user can keep typing
		// while the matches are shown. INPUT_METHOD_NEEDED lets the popup work alongside the soft
		// keyboard.
		mPopupWindow.setFocusable(false);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		// The popup is non-focusable, so every ACTION_OUTSIDE is consumed here. An outside tap,
		// for example on the search field, therefore does not close the list; all other events
		// pass through.
		mPopupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					if (!mPopupWindow.isFocusable()) {
						return true;
					}
				}
				return false;
			}
		});

	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Empty text closes the list instead of showing every city.
			if (TextUtils.isEmpty(et_address.getText().toString())) {
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			} else {
				mList.clear();
				for (int i = 0; i < cityList.size(); i++) {
					String address = cityList.get(i).getName();

					// Case-sensitive substring match: "jing" keeps both "Beijing" and "Nanjing",
					// but "Jing" keeps neither.
					if (address.contains(s.toString())) {
						mList.add(address);
					}
				}
				if (mList.size() != 0) {
					// mAdapter already holds mList itself, so setData mainly tells the adapter to
					// redraw with the refilled contents.
					mPopupWindow.showAsDropDown(et_address);
					mAdapter.setData(mList);
				} else {
					mPopupWindow.dismiss();
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * The two checks are independent. If the context is neither activity, the selection is
	 * silently dropped.
	 */
	private void back(String city){
		if(mContext instanceof LocationActivity){
			((LocationActivity)mContext).back(city);
		}
		if(mContext instanceof LocationActivity2){
			((LocationActivity2)mContext).back(city);
		}
	}

	/**
	 * The located-city label only becomes clickable once a location has been found. Tapping it
	 * then returns that name through back().
	 */
	public void locationSuccess(final String name) {
		cityNameTv.setText(name);
		cityNameTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back(name);
			}
		});
	}

	@Override
	public void onAddressClickListener(String address) {
		// The popup is closed after forwarding, so it doesn't stay open over the activity that
		// receives the choice.
		back(address);
		if(mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}
		
	}

}
