/*
 * Callbacks for a pager releasing one page and selecting another.
 */
package com.lannovo.uisdk.Interface;

public interface OnViewPagerListener {
    void onPageRelease(boolean isNext, int position);

    void onPageSelected(int position, boolean isBottom);
}
