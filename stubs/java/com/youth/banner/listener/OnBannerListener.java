// Stand-in for Banner 1.4.x: click callback with the 0-based page position.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
