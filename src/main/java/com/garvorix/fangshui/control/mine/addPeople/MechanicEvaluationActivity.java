/*
 * Shows one person's header (avatar, name, city) above a paged list of comments about them, plus
 * an input box for posting a new comment. The header comes from the serializable "DATA" intent
 * extra, and its id keys every comment request. initData loads page 0 and resets pageNum to 1,
 * loadMoreCallBack appends the next page and advances pageNum, and a successful addComment runs
 * initData again. The adapter records, per comment id, whether a long remark is collapsed,
 * expanded or short, so recycled rows show the right state without measuring again.
 */
package com.garvorix.fangshui.control.mine.addPeople;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.SoftUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.dialog.MessageDialog;
import com.garvorix.fangshui.entity.AddPeopleEntity;
import com.garvorix.fangshui.entity.CommentEntity;
import com.garvorix.fangshui.entity.PartnerEntity;
import com.garvorix.fangshui.util.DecorViewUtil;

import java.util.ArrayList;
import java.util.List;

public class MechanicEvaluationActivity extends BaseActivity {

	@FindViewById(id = R.id.swipe)
	private SwipeRefreshLayout swipeRefreshLayout;
	@FindViewById(id = R.id.avatar)
	private ImageView avatarIv;
	@FindViewById(id = R.id.name)
	private TextView nameTv;
	@FindViewById(id = R.id.city)
	private TextView cityTv;
	@FindViewById(id = R.id.total)
	private TextView totalTv;
	@FindViewById(id = R.id.list_view)
	private ListView listView;
	@FindViewById(id = R.id.content)
	private EditText contentEt;
	@FindViewById(id = R.id.send)
	private View sendTv;

	/**
	 * Replaced as a whole on refresh and appended to by load-more; the adapter reads this field on
	 * every call, so swapping the reference and then notifying is enough.
	 */
	private List<CommentEntity> entityList = new ArrayList<>();
	/**
	 * Index of the next page to request; it becomes 1 after a refresh because page 0 is already
	 * shown.
	 */
	private int pageNum;
	private String id;

	private MessageDialog messageDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation_mechanic);
		initView();
		// initData must run after initView because id is only set there; calling it earlier would
		// send requests with a null id.
		initData();
	}

	private void initView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
			DecorViewUtil.setStatusBarLightMode(mActivity);
		}
		messageDialog = new MessageDialog(mActivity);
		// Any value other than "TECH_AUTH", including a missing extra, makes DATA be cast to
		// AddPeopleEntity. PeopleFollowedFragment sends no TYPE, so its rows take the else branch.
		String type = getIntent().getStringExtra("TYPE");
		if ("TECH_AUTH".equals(type)) {
			PartnerEntity entity = (PartnerEntity) getIntent().getSerializableExtra("DATA");
			GeekBitmap.display(mActivity, avatarIv, entity.getAvatarUrl());
			nameTv.setText(entity.getNickName());
			cityTv.setText(entity.getCityName());
			this.id = entity.getId();
		} else {
			AddPeopleEntity entity = (AddPeopleEntity) getIntent().getSerializableExtra("DATA");
			GeekBitmap.display(mActivity, avatarIv, entity.getUserUrl());
			nameTv.setText(entity.getNickName());
			cityTv.setText(entity.getCityName());
			this.id = entity.getId();
		}
		sendTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addComment();
			}
		});
		swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
		swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initData();
			}
		});
		// The callback receives a footer view, which it hides once each page request finishes.
		LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
		listView.setOnScrollListener(loadMoreListener);
		listView.setAdapter(adapter);
	}

	private void initData() {
		// Always requests page 0 and replaces the list rather than appending. The refresh spinner
		// stops on both success and failure, and a failure keeps the old rows and pageNum.
		MainBo.getCommentList(id, 0, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int tag, Result result) {
				swipeRefreshLayout.setRefreshing(false);
				if (result.isSuccess()) {
					// The label text comes from getTotalPage on the result.
					totalTv.setText(result.getTotalPage() + "条评论");
					entityList = result.getListObj(CommentEntity.class);
					pageNum = 1;
					adapter.notifyDataSetChanged();
				} else {
					result.printErrorMsg();
				}
			}
		});
	}

	private void addComment() {
		String content = contentEt.getText().toString();
		// Empty input sends nothing and shows the field's hint text in the message dialog instead.
		if (TextUtils.isEmpty(content)) {
			messageDialog.setContent(contentEt.getHint().toString());
			return;
		}
		// Disabled while the request runs so repeated taps cannot post the same comment twice; it
		// is enabled again in the callback on both outcomes.
		sendTv.setEnabled(false);
		MainBo.addComment(id, content, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int tag, Result result) {
				SoftUtil.hideKeyboard(mActivity);
				sendTv.setEnabled(true);
				if (result.isSuccess()) {
					// Reloads from page 0 so the new comment appears; the input is cleared only on
					// success, so text that failed to send stays in the box.
					MechanicEvaluationActivity.this.initData();
					contentEt.setText("");
				} else {
					result.printErrorMsg();
				}
			}
		});
	}

	private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
		@Override
		public void loadMore(final View footer) {
			// Captures the page this request is for. If a refresh resets pageNum or another load
			// advances it before the reply arrives, the two differ and the reply is dropped.
			// Example: page 2 is in flight, a refresh sets pageNum to 1, the reply comes back, 2
			// != 1, so nothing is appended twice.
			final int requestedPage = pageNum;
			MainBo.getCommentList(id, pageNum, new NewResultCallBack() {
				@Override
				public void onResultSuccess(int tag, Result result) {
					if (result.isSuccess()) {
						List<CommentEntity> list = result.getListObj(CommentEntity.class);
						int count = list.size();
						// An empty page leaves pageNum unchanged, so the next scroll asks for the
						// same page again.
						if (count > 0 && requestedPage == pageNum) {
							entityList.addAll(list);
							pageNum++;
							adapter.notifyDataSetChanged();
						}
					} else {
						result.printErrorMsg();
					}
					// The footer is hidden whatever the outcome, so a failed request does not
					// leave it visible.
					if (footer != null) {
						footer.setVisibility(View.GONE);
					}
				}
			});
		}

		@Override
		public void onScroll(int firstVisibleItem) {
		}
	};

	/**
	 * getItem and getItemId both return the position, not the CommentEntity.
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		private final int MAX_LINE_COUNT = 2;//最大显示行数
		private final int STATE_UNKNOW = -1;//未知状态
		private final int STATE_NOT_OVERFLOW = 1;//文本行数没有超过最大显示行数状态
		private final int STATE_COLLAPSED = 2;//文本收起状态
		private final int STATE_EXPANDED = 3;//文本展开状态
		// Keyed by comment id, not by row position, so a comment keeps its expanded or collapsed
		// state when rows are recycled or pages are added. The adapter instance lives as long as
		// the activity, so the map also survives refreshes.
		private SparseArray<Integer> mTextStateList = new SparseArray<>();

		@Override
		public int getCount() {
			return entityList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_evaluation_list, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.setPosition(position);
			final CommentEntity entity = entityList.get(position);
			GeekBitmap.display(mActivity, viewHolder.avatarIv, entity.getAvatarUrl());
			viewHolder.nameTv.setText(entity.getNickName());
			viewHolder.timeTv.setText(TimeUtil.getDateToStringss(entity.getCreateTime()));

			final int id = entity.getId();
			int state = mTextStateList.get(id, STATE_UNKNOW);
			if (state == STATE_UNKNOW) {
				// First time this comment is seen: the real line count exists only after layout,
				// so it is read in a one-shot pre-draw callback. Text longer than MAX_LINE_COUNT
				// is clamped to two lines with a "全文" toggle; anything else is marked as not
				// overflowing.
				viewHolder.remarkTv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// Removed before changing maxLines so the callback runs only once, even if
						// setMaxLines triggers another pre-draw pass.
						viewHolder.remarkTv.getViewTreeObserver().removeOnPreDrawListener(this);
						if (viewHolder.remarkTv.getLineCount() > MAX_LINE_COUNT) {
							viewHolder.remarkTv.setMaxLines(MAX_LINE_COUNT);
							viewHolder.extendTv.setVisibility(View.VISIBLE);
							viewHolder.extendTv.setText("全文");
							mTextStateList.put(id, STATE_COLLAPSED);
						} else {
							viewHolder.extendTv.setVisibility(View.GONE);
							mTextStateList.put(id, STATE_NOT_OVERFLOW);
						}
						return true;
					}
				});
				// A recycled row may still have the two-line limit from another comment; lifting
				// it ensures getLineCount measures the full remark.
				viewHolder.remarkTv.setMaxLines(Integer.MAX_VALUE);
				viewHolder.remarkTv.setText(entity.getRemark());
			} else {
				// Known state: the row is restored directly from the map with no measuring pass.
				switch (state) {
					case STATE_NOT_OVERFLOW:
						viewHolder.extendTv.setVisibility(View.GONE);
						break;
					case STATE_COLLAPSED:
						viewHolder.remarkTv.setMaxLines(MAX_LINE_COUNT);
						viewHolder.extendTv.setVisibility(View.VISIBLE);
						viewHolder.extendTv.setText("全文");
						break;
					case STATE_EXPANDED:
						viewHolder.remarkTv.setMaxLines(Integer.MAX_VALUE);
						viewHolder.extendTv.setVisibility(View.VISIBLE);
						viewHolder.extendTv.setText("收起");
						break;
				}
				viewHolder.remarkTv.setText(entity.getRemark());
			}

			// Set again on every bind so the listener captures this row's comment id and holder.
			// It only switches between collapsed and expanded; clicks in the unknown or
			// not-overflow states do nothing.
			viewHolder.extendTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int state = mTextStateList.get(id, STATE_UNKNOW);
					if (state == STATE_COLLAPSED) {
						viewHolder.remarkTv.setMaxLines(Integer.MAX_VALUE);
						viewHolder.extendTv.setText("收起");
						mTextStateList.put(id, STATE_EXPANDED);
					} else if (state == STATE_EXPANDED) {
						viewHolder.remarkTv.setMaxLines(MAX_LINE_COUNT);
						viewHolder.extendTv.setText("全文");
						mTextStateList.put(id, STATE_COLLAPSED);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {

			private CircleImageView avatarIv;
			private TextView extendTv;
			private TextView nameTv;
			private TextView timeTv;
			private TextView remarkTv;

			private int position;

			public void setPosition(int position) {
				this.position = position;
			}

			/**
			 * Child views are looked up once per inflated row and reused through the view's tag.
			 */
			public ViewHolder(View convertView) {
				avatarIv = (CircleImageView) convertView.findViewById(R.id.avatar);
				nameTv = (TextView) convertView.findViewById(R.id.name);
				timeTv = (TextView) convertView.findViewById(R.id.time);
				remarkTv = (TextView) convertView.findViewById(R.id.remark);
				extendTv = (TextView) convertView.findViewById(R.id.extend);
			}
		}
	};

}
