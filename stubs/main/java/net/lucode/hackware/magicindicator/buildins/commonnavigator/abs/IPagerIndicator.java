// Stand-in for MagicIndicator's IPagerIndicator: the mark under the titles, moved by the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The title views, in order, whose bounds the indicator follows. */
    void onTitleViewsProvide(List<View> titleViews);
}
