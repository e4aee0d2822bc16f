// Stand-in for youth banner 1.4 OnBannerListener: a tap on the banner page at the given position.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
