// Stand-in for SwipeMenuListView (a modified fork): a ListView whose rows open a menu of buttons when swiped left.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** Return false to close the menu after the click. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);

        /** Called when a row's menu opens. */
        void onMenuItem(int position, SwipeMenu menu);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);

        /** Called on a tap on a row. */
        void onItemClick(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private int touchPosition = INVALID_POSITION;
    private boolean swiping;
    private int openPosition = INVALID_POSITION;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.onSwipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (onSwipeListener != null) {
            onSwipeListener.onItemClick(position);
        }
        return super.performItemClick(view, position, id);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            down(ev);
        } else if (action == MotionEvent.ACTION_MOVE && !swiping && isSwipeMove(ev)) {
            startSwipe();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            down(ev);
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (!swiping && isSwipeMove(ev)) {
                startSwipe();
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            if (swiping) {
                return true;
            }
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && swiping) {
            swiping = false;
            // Any swipe that ends left of where it started opens the menu at once, with no
            // dragging or animation. In the library the row follows the finger, and on release it
            // opens only on a fling or past half the menu's width.
            if (ev.getX() - downX < 0) {
                openMenu(touchPosition);
            } else {
                closeMenu();
            }
            if (onSwipeListener != null) {
                onSwipeListener.onSwipeEnd(touchPosition);
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void down(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        touchPosition = pointToPosition((int) downX, (int) downY);
    }

    private boolean isSwipeMove(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        return menuCreator != null && touchPosition != INVALID_POSITION
                && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
    }

    private void startSwipe() {
        swiping = true;
        if (onSwipeListener != null) {
            onSwipeListener.onSwipeStart(touchPosition);
        }
    }

    private MenuRow rowAt(int position) {
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof MenuRow ? (MenuRow) child : null;
    }

    private void openMenu(int position) {
        closeMenu();
        MenuRow row = rowAt(position);
        if (row != null && row.open()) {
            openPosition = position;
            if (onMenuItemClickListener != null) {
                onMenuItemClickListener.onMenuItem(position, row.menu);
            }
        }
    }

    private void closeMenu() {
        if (openPosition != INVALID_POSITION) {
            MenuRow row = rowAt(openPosition);
            if (row != null) {
                row.close();
            }
            openPosition = INVALID_POSITION;
        }
    }

    /** A row: the adapter's view, with the menu buttons beside it (hidden until swiped). */
    private class MenuRow extends LinearLayout {
        View content;
        final LinearLayout menuView;
        SwipeMenu menu;
        int position;

        MenuRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            menuView = new LinearLayout(context);
            menuView.setOrientation(HORIZONTAL);
            menuView.setVisibility(GONE);
            addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        void bind(View newContent, int position) {
            this.position = position;
            if (content != newContent) {
                if (content != null) {
                    removeView(content);
                }
                if (newContent.getParent() instanceof ViewGroup) {
                    ((ViewGroup) newContent.getParent()).removeView(newContent);
                }
                ViewGroup.LayoutParams old = newContent.getLayoutParams();
                int height = old == null ? ViewGroup.LayoutParams.WRAP_CONTENT : old.height;
                // The content takes weight 1 and the menu takes its items' widths. So a shown menu
                // narrows the content, where the library's row slides its content aside.
                addView(newContent, 0, new LayoutParams(0, height, 1));
                content = newContent;
            }
            menuView.removeAllViews();
            menu = null;
            if (menuCreator != null) {
                menu = new SwipeMenu(getContext());
                menuCreator.create(menu);
                List<SwipeMenuItem> items = menu.getMenuItems();
                for (int i = 0; i < items.size(); i++) {
                    menuView.addView(itemView(items.get(i), i),
                            new LayoutParams(items.get(i).getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            menuView.setVisibility(position == openPosition && menuView.getChildCount() > 0 ? VISIBLE : GONE);
        }

        private View itemView(SwipeMenuItem item, final int index) {
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setText(item.getTitle());
            view.setTextColor(item.getTitleColor());
            if (item.getTitleSize() > 0) {
                view.setTextSize(item.getTitleSize());
            }
            if (item.getBackground() != 0) {
                view.setBackgroundResource(item.getBackground());
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean keep = onMenuItemClickListener != null
                            && onMenuItemClickListener.onMenuItemClick(position, menu, index);
                    if (!keep) {
                        closeMenu();
                    }
                }
            });
            return view;
        }

        boolean open() {
            if (menuView.getChildCount() == 0) {
                return false;
            }
            menuView.setVisibility(VISIBLE);
            return true;
        }

        void close() {
            menuView.setVisibility(GONE);
        }
    }

    /** Wraps the app's adapter so each of its views sits in a MenuRow. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(parent.getContext());
            View content = adapter.getView(position, row.content, row);
            row.bind(content, position);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
