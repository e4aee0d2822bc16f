/*
 * Lists the user's evaluations with pull-to-refresh and paging. initData requests page 0, replaces
 * evaluationList and sets pageNum to 1. As the user scrolls, the LoadMoreListener on the list
 * calls loadMoreCallBack, which requests page pageNum, appends the results and advances pageNum.
 * Both paths feed one BaseAdapter that reads evaluationList directly, so every change to the list
 * is followed by notifyDataSetChanged. initView must run before initData because it creates the
 * wait dialog and attaches the adapter.
 */
package com.garvorix.fangshui.control.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.entity.Evaluation;

import java.util.ArrayList;
import java.util.List;

public class EvaluationListActivity extends BaseActivity {

    @FindViewById(id = R.id.listView)
    private ListView listView;
    @FindViewById(id = R.id.swipe)
    private SwipeRefreshLayout swipeRefreshLayout;

    private WaitDialog waitDialog;
    private List<Evaluation> evaluationList = new ArrayList<>();

    /**
     * Index of the next page to request: 1 after a first load, since page 0 is already shown, then
     * incremented for each non-empty page that is appended.
     */
    private int pageNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_list);
        initView();
        initData();
    }

    private void initData() {
        waitDialog.show();
        UserBo.evaList(0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int uuid, Result result) {
                if (result.isSuccess()) {
                    evaluationList = result.getListObj(Evaluation.class);
                    // Resetting to 1 here makes a pull-to-refresh restart paging from the second
                    // page after the list has been replaced.
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
                // The same method serves the first load and pull-to-refresh, so the spinner is
                // stopped only if a refresh started it.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void initView() {
        waitDialog = new WaitDialog(mActivity);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        LoadMoreListener moreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(moreListener);
        listView.setAdapter(adapter);
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return evaluationList.size();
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
        public View getView(int position, View view, ViewGroup parent) {
            // A new row is inflated and given a ViewHolder only when no recycled view is passed
            // in; otherwise the holder stored in the tag is reused, so the setters below must
            // overwrite every field the row shows.
            ViewHolder viewHolder = null;
            if(view == null){
                view = mInflater.inflate(R.layout.item_evaluation, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) view.getTag();
            }
            // Dividing by 20.0 scales the evaluation number onto the rating bar, so 100 becomes
            // 5.0 and 70 becomes 3.5; dividing by a double keeps the fraction.
            float rateBar = (float) (evaluationList.get(position).getEvalNumber() / 20.0);
            PrintUtil.log("http----->rateBar" + rateBar + "  evaluationList.get(i).getEvalCount() ??:" + evaluationList.get(position).getEvalNumber());
	        viewHolder.remarkTv.setText(evaluationList.get(position).getRemarks());
            viewHolder.ratingBar.setRating(rateBar);
            viewHolder.projectName.setText("项目名称: " + evaluationList.get(position).getOrderName());
            return view;
        }

        class ViewHolder {
            TextView projectName, remarkTv;
            RatingBar ratingBar;

            public ViewHolder(View view) {
                projectName = (TextView) view.findViewById(R.id.project_name);
                ratingBar = (RatingBar) view.findViewById(R.id.ratingbar);
                remarkTv = (TextView) view.findViewById(R.id.remark);
                projectName = (TextView) view.findViewById(R.id.project_name);
            }
        }

    };

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footView) {
            // Captures the page at request time. If a refresh resets pageNum before this reply
            // arrives, the two values differ and the stale page is dropped instead of being
            // appended to the fresh list.
            final int requestedPage = pageNum;
            UserBo.evaList(pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int uuid, Result result) {
                    if (result.isSuccess()) {
                        List<Evaluation> evalList = result.getListObj(Evaluation.class);
                        // An empty page neither appends nor advances pageNum, so the next scroll
                        // asks for the same page again.
                        if (evalList.size() > 0 && requestedPage == pageNum) {
                            evaluationList.addAll(evalList);
                            pageNum++;
                            adapter.notifyDataSetChanged();
                        }
                    } else result.printErrorMsg();
                    waitDialog.dismiss();
                    // The footer is hidden after every reply, whether it succeeded or failed.
                    if (footView != null) {
                        footView.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onScroll(int scrollState) {
        }
    };

}
