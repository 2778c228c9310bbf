/*
 * Runs a deferred scroll of one background menu tab's recycler view to a given position. The tab
 * is chosen by code: 0 is Pattern, 1 is Theme, 2 is Color, and any other value falls back to
 * Theme. If the tab's pager view holder or its binding is null, the task does nothing.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import com.zalrolix.calendar.databinding.CalBackgroundMenuPageViewBinding;

public final class TabScrollRunnable implements Runnable {
    public final int tabType;
    public final CALBackgroundMenuView menuView;
    /**
     * The adapter position to bring into view in the chosen tab's recycler view.
     */
    public final int position;

    public TabScrollRunnable(CALBackgroundMenuView menuView, int position, int tabType) {
        this.tabType = tabType;
        this.menuView = menuView;
        this.position = position;
    }

    @Override
    public final void run() {
        CALBackgroundMenuView.PagerAdapter.PagerViewHolder holder;

        int tabType = this.tabType;
        int position = this.position;
        CALBackgroundMenuView menuView = this.menuView;
        switch (tabType) {
            case 0:
                // getPagerViewHolder can return null, and a holder can have a null binding; both
                // cases end the task without scrolling.
                holder = menuView.getPagerViewHolder(CALBackgroundMenuView.Tab.Pattern);
                if (holder != null) {
                    CalBackgroundMenuPageViewBinding binding = holder.binding;
                    if (binding != null) {
                        binding.materialRecyclerview.scrollToPosition(position);
                    }
                }
                return;
            case 1:
                holder = menuView.getPagerViewHolder(CALBackgroundMenuView.Tab.Theme);
                if (holder != null) {
                    CalBackgroundMenuPageViewBinding binding = holder.binding;
                    if (binding != null) {
                        binding.materialRecyclerview.scrollToPosition(position);
                    }
                }
                return;
            case 2:
                holder = menuView.getPagerViewHolder(CALBackgroundMenuView.Tab.Color);
                if (holder != null) {
                    CalBackgroundMenuPageViewBinding binding = holder.binding;
                    if (binding != null) {
                        binding.materialRecyclerview.scrollToPosition(position);
                    }
                }
                return;
            default:
                // An unknown tab code scrolls the Theme tab, the same as code 1.
                holder = menuView.getPagerViewHolder(CALBackgroundMenuView.Tab.Theme);
                if (holder != null) {
                    CalBackgroundMenuPageViewBinding binding = holder.binding;
                    if (binding != null) {
                        binding.materialRecyclerview.scrollToPosition(position);
                    }
                }
                return;
        }
    }
}
