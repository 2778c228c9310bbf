/*
 * Stretches one title item so the titles share the screen width, each taking screenWidth /
 * itemCount. Type 0 stretches only when the items fit on screen at their measured width, and then
 * shows the item. Any other type stretches unconditionally and leaves visibility alone.
 */
package com.zalrolix.ucd.view;

import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

public final class TitleWidthAdjuster implements Runnable {
    public final int type;
    public final UCDPageTitleView.TitlesAdapter adapter;
    public final UCDPageTitleView.TitleViewHolder holder;
    public final UCDPageTitleView titleView;

    public TitleWidthAdjuster(UCDPageTitleView titleView, UCDPageTitleView.TitleViewHolder holder, UCDPageTitleView.TitlesAdapter adapter, int type) {
        this.type = type;
        this.titleView = titleView;
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                int screenWidth = DeviceUtil.getScreenWidth(this.titleView.getContext());
                View view = this.holder.rootView;
                int measuredWidth = view.getMeasuredWidth();
                UCDPageTitleView.TitlesAdapter adapter = this.adapter;
                // Example: 3 items measured at 300 px need 900 px, which fits a 1080 px screen, so
                // each becomes 1080 / 3 = 360 px. Integer division drops any remainder.
                if (measuredWidth * adapter.getItemCount() <= screenWidth) {
                    // The adapter must hold at least one item here, since integer division by zero
                    // throws.
                    view.getLayoutParams().width = screenWidth / adapter.getItemCount();
                    view.requestLayout();
                }
                // Shown whether or not the width changed.
                view.setVisibility(View.VISIBLE);
                return;
            default:
                int screenWidth2 = DeviceUtil.getScreenWidth(this.titleView.getContext());
                UCDPageTitleView.TitleViewHolder titleViewHolder = this.holder;
                // There is no fit check here, so items can end up narrower than their measured
                // width.
                titleViewHolder.rootView.getLayoutParams().width = screenWidth2 / this.adapter.getItemCount();
                titleViewHolder.rootView.requestLayout();
                return;
        }
    }
}
