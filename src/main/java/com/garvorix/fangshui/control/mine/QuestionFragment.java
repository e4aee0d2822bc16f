/*
 * Lists the questions for one category label and shows or hides a question's answer when its title
 * is tapped. initData fetches the list through UserBo.questionList using the label from setType,
 * replaces questionList with the result, and tells the adapter to redraw. Requests are started by
 * setType and again by lazyLoad. lazyLoad runs only when isPrepared, set in onActivityCreated, and
 * isVisible, set from setUserVisibleHint, are both true, so the page fetches again each time it
 * becomes visible after its activity exists.
 */
package com.garvorix.fangshui.control.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.entity.QuestionEntity;

import java.util.ArrayList;
import java.util.List;

public class QuestionFragment extends GeekFragment {
    /**
     * The label sent with every request; it stays null until setType is called.
     */
    private String type;
    private List<QuestionEntity> questionList = new ArrayList<>();

    @FindViewById(id = R.id.listView)
    private ListView listView;
    @FindViewById(id = R.id.parent)
    private LinearLayout parent;
    private WaitDialog waitDialog;
    private int pageNum;

    /**
     * Must be called before the fragment is used, since every later fetch queries with this label;
     * it also starts the first fetch straight away.
     */
    public void setType(String type) {
        this.type = type;
        initData();
    }

    /**
     * The pager calls this with true when the page becomes current and with false when it leaves;
     * the flag set here is half of lazyLoad's condition.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onInvisible() {
    }

    /**
     * Marks the fragment ready. If the page was already made visible before this point, this call
     * to lazyLoad is the one that fetches.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        lazyLoad();
    }

    /**
     * 是否已经准备好
     */
    private boolean isPrepared;
    /**
     * 是否对用户可见
     */
    protected boolean isVisible;

    /**
     * Fetches only when both flags are true. For example, a visible hint that arrives before
     * onActivityCreated returns here early, and the fetch runs later from onActivityCreated.
     */
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs after the layout is set, so the injected listView is available when the
        // adapter is attached.
        View v = setContentView(inflater, R.layout.fragment_question, container, false);
        initView();
        return v;
    }

    private void initView() {
        listView.setAdapter(adapter);
    }

    /**
     * Reads the questionList field on every call, so reassigning the field and then calling
     * notifyDataSetChanged is enough to show new rows.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return questionList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Inflates a row only when there is no view to recycle; recycled rows reuse the
            // ViewHolder stored in their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_question, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ViewHolder viewHolder = holder;
            // The click listener is set again on every bind and replaces the one from the row's
            // earlier use, so a tap toggles the answer of the item now shown; each tap flips
            // contentTv between GONE and VISIBLE.
            holder.titleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.contentTv.getVisibility() == View.GONE){
                        viewHolder.contentTv.setVisibility(View.VISIBLE);
                    }else {
                        viewHolder.contentTv.setVisibility(View.GONE);
                    }
                }
            });
            QuestionEntity entity = questionList.get(position);
            // Appending "" turns a null title or answer into the text "null" instead of passing
            // null to setText.
            holder.titleTv.setText(entity.getTitle()+"");
            holder.contentTv.setText(entity.getProstitute()+"");

            return convertView;
        }

        class ViewHolder {
            TextView titleTv;
            TextView contentTv;

            public ViewHolder (View view) {
                titleTv = (TextView)view.findViewById(R.id.title);
                contentTv = (TextView)view.findViewById(R.id.content);

            }
        }
    };

    private void initData() {
        // The callback runs after the request completes; on failure the old list stays on screen
        // and the error is only printed.
        UserBo.questionList(type, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int statusCode, Result result) {
                if (result.isSuccess()) {
                    // Replaces the list object rather than filling the old one, which works
                    // because the adapter reads the field on each call.
                    questionList = result.getListObj(QuestionEntity.class);
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }
}
