/*
 * A two-step runnable for the size fragment. Kind 0 posts a kind 1 copy onto contentLayout, which
 * defers the work to that view's message queue. Every other kind reads the current size of the
 * layout and passes it to buildDesignView.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

public final class DynamicSizeRunnable implements Runnable {
    public final int kind;
    public final DynamicSizeFragment fragment;

    public DynamicSizeRunnable(DynamicSizeFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                DynamicSizeFragment this$0 = fragment;
                this$0.contentLayout.post(new DynamicSizeRunnable(this$0, 1));
                break;
            default:
                this$0 = fragment;
                int parentWidth = this$0.contentLayout.getWidth();
                int parentHeight = this$0.contentLayout.getHeight();
                // The size is not checked here, so buildDesignView receives whatever size is
                // current, including 0 if the layout has not been measured.
                this$0.buildDesignView(parentWidth, parentHeight);
                break;
        }
    }
}
