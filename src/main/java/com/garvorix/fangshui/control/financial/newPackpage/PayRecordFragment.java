/*
 * Shows a paged list of payment records fetched with OrderBo.paymentList. The mode is "work" or
 * "lord", chosen from the cached user type. Page 0 is loaded on create, on swipe-to-refresh and
 * whenever the fragment becomes visible, and it replaces payRecordList. Later pages come from
 * LoadMoreListener scrolling and are appended. pageNum is shared by both paths: a first-page load
 * sets it to 1 and each non-empty later page increments it. The adapter reads payRecordList
 * directly and, in "work" mode, hides the payment-method and rating views.
 */
package com.garvorix.fangshui.control.financial.newPackpage;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.OrderBo;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.entity.financiaData.PayRecordEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PayRecordFragment extends GeekFragment {
  @FindViewById(id = R.id.swipe)
  private SwipeRefreshLayout swipeRefreshLayout;

  @FindViewById(id = R.id.listview)
  private ListView listview;
  private WaitDialog waitDialog;

  /**
   * A first-page load replaces this list as a whole and load-more extends it; the adapter reads it
   * on every bind, so any change must be followed by notifyDataSetChanged.
   */
  private List<PayRecordEntity>  payRecordList = new ArrayList<>();

  /**
   * Set to "work" when the cached user type is "work" and "lord" otherwise; it is sent with every
   * request and decides which row views getView shows.
   */
  private String state;

  /**
   * Next page to request; page 0 is the first page, so it is 1 after a first-page load and grows
   * by one per non-empty load-more page.
   */
  private int pageNum;

  /**
   * Always two decimals, e.g. 12.5 gives "12.50" and 0 gives "0.00".
   */
  private DecimalFormat df = new DecimalFormat("######0.00");

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = setContentView(inflater, R.layout.fragment_financial_payrecord, container, false);

    // setUserVisibleHint returns early until this flag is set, because before this point the views
    // and waitDialog do not exist yet.
    isCreated = true;
    initView();

    // The initial page-0 load; later visibility changes and pull-to-refresh repeat it.
    initDetailContentView();
    return view;
  }

  private boolean isCreated = false;

  private void initView() {
    waitDialog = new WaitDialog(mActivity);
    if(UserCache.getType().equals("work")) {
      state = "work";
    } else {
      state = "lord";
    }
    swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
    swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        initDetailContentView();
      }
    });
    // Scrolling to the list end calls loadMoreCallBack, which fetches the next page.
    LoadMoreListener msgMoreListener = new LoadMoreListener(listview, mInflater, loadMoreCallBack);
    listview.setOnScrollListener(msgMoreListener);
    listview.setAdapter(adapter);
  }

  private void initDetailContentView() {
    waitDialog.show();
    // Always asks for page 0; on success the list is replaced and pageNum becomes 1, so the next
    // load-more asks for page 1.
    OrderBo.paymentList(state, 0, new NewResultCallBack() {
      @Override
      public void onResultSuccess(int responseCode, Result result) {
        if (result.isSuccess()) {

         payRecordList  = result.getListObj(PayRecordEntity.class);
         pageNum = 1;

          adapter.notifyDataSetChanged();
        }else {
          result.printErrorMsg();
        }
        // Runs for both success and error results, so neither the wait dialog nor the refresh
        // spinner stays up after a failed request.
        waitDialog.dismiss();
        if(swipeRefreshLayout.isRefreshing()) {
          swipeRefreshLayout.setRefreshing(false);
        }
      }
    });
  }
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if(isCreated == false) {
      return;
    }
    if(isVisibleToUser) {
      initDetailContentView();
    }
  }
  /**
   * Only getCount and getView carry data; getItem returns null and getItemId returns 0 for every
   * row.
   */
  private BaseAdapter adapter = new BaseAdapter() {

    @Override
    public int getCount() {
      return payRecordList.size();
    }

    @Override
    public Object getItem(int i) {
      return null;
    }

    @Override
    public long getItemId(int i) {
      return 0;
    }

    class ViewHolder {
     private View headLayout;

      private TextView dateTimeTv;
      private TextView payWayTv;
      private TextView  moneyTv;
      private LinearLayout payView;
      private TextView unitNameTv;

      public ViewHolder(View view) {
        headLayout = view.findViewById(R.id.headinfo);
        dateTimeTv = (TextView) view.findViewById(R.id.datetime);
        moneyTv = (TextView) view.findViewById(R.id.money);
        payWayTv = (TextView) view.findViewById(R.id.payway);
        payView = (LinearLayout) view.findViewById(R.id.payway_view);
        unitNameTv = (TextView) view.findViewById(R.id.unitname);


      }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
      ViewHolder holder = null;
      if (view == null) {
        view = mInflater.inflate(R.layout.item_finacial_payrecord, null);
        holder = new ViewHolder(view);
        view.setTag(holder);
      } else {
        holder = (ViewHolder) view.getTag();
      }
      final PayRecordEntity payItem = payRecordList.get(i);

      // These header views are looked up on each bind rather than cached in the holder.
      CircleImageView avatarImg = (CircleImageView) holder.headLayout.findViewById(R.id.head);
      TextView nameTV = (TextView) holder.headLayout.findViewById(R.id.name);
      TextView mobileTv = (TextView) holder.headLayout.findViewById(R.id.mobile);
      TextView callBtn = (TextView) holder.headLayout.findViewById(R.id.callbtn);
      RatingBar ratingBar = (RatingBar) holder.headLayout.findViewById(R.id.startview);

      GeekBitmap.display(mActivity, avatarImg, payItem.getUserUrl());
      nameTV.setText(payItem.getNickName());
      mobileTv.setText(payItem.getMobile());
      // A fresh listener per bind makes the dialed number match the row currently shown, not the
      // record a recycled view showed before.
      callBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + payItem.getMobile()));
          startActivity(intent);
        }
      });
      holder.unitNameTv.setText(""+payItem.getOrderName());
      holder.dateTimeTv.setText(TimeUtil.getDateToString(payItem.getCreateTime(), TimeUtil.DEFAULT_DAY_FORMAT));
      holder.moneyTv.setText(""+df.format(payItem.getTotPrice()));
      // Rows are recycled, so the else branch must set the views back to VISIBLE after a
      // "work"-mode row has hidden them.
      if(state.equals("work")) {
        holder.payView.setVisibility(View.GONE);
        ratingBar.setVisibility(View.GONE);
      } else {
        // The score is divided by 20 and rounded up, e.g. 75 gives 3.75 and then 4 stars, 80 gives
        // exactly 4, and 0 gives 0.
        int ceil = ((int) Math.ceil(payItem.getEvelNumber() / 20.0));
        ratingBar.setRating(ceil);
       // Only "alipay" and "wechat" get their own labels; any other payType, including an empty
       // one, shows the bank-card label.
       String payWay =  (payItem.getPayType().equals("alipay")) ? "支付宝支付" : (payItem.getPayType().equals("wechat") ? "微信支付" : "银行卡支付" );
        holder.payWayTv.setText(""+payWay);
        holder.payView.setVisibility(View.VISIBLE);
        ratingBar.setVisibility(View.VISIBLE);
      }
      return view;
    }
  };


  private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
    @Override
    public void loadMore(final View listViewLoadMoreView) {
      // Captures the page this request asks for; if a refresh changes pageNum before the reply
      // arrives, the reply is dropped instead of being appended after the fresh page 0.
      final int requestedPage = pageNum;
      OrderBo.paymentList(state, pageNum, new NewResultCallBack() {
        @Override
        public void onResultSuccess(int responseCode, Result result) {

              if(result.isSuccess()) {
                List<PayRecordEntity> list = result.getListObj(PayRecordEntity.class);
                // An empty page leaves pageNum unchanged, so the next scroll to the end asks for
                // the same page again.
                if (list.size() > 0 && requestedPage == pageNum) {
                  payRecordList.addAll(list);
                  pageNum ++;
                  adapter.notifyDataSetChanged();
                }
              }else {
                result.printErrorMsg();
              }
          // The load-more footer is hidden whatever the outcome.
          if(listViewLoadMoreView != null)
          {
            listViewLoadMoreView.setVisibility(View.GONE);
          }
              }
         });
    }

    @Override
    public void onScroll(int i) {

    }
  };


}
