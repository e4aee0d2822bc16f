// Stand-in for SwipeMenuListView's SwipeMenuCreator: fills the menu each row shows when swiped left.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
