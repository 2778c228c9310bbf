/*
 * Runnable that rebuilds the fragment's view at contentLayout's current width and height. Steps 0
 * and 1 post step 2 or 3 to contentLayout's message queue, so the rebuild happens one pass later.
 * Step 2 and every other value rebuild directly.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.page;

public final class PopSocketDelayedRefresh implements Runnable {
    public final int step;
    public final PopSocketFragment outer;

    public PopSocketDelayedRefresh(PopSocketFragment outer, int step) {
        this.step = step;
        this.outer = outer;
    }

    public final void run() {
        // For example, step 0 posts step 2, which then calls buildPcuView; step 1 posts step 3,
        // which takes the default branch.
        switch (this.step) {
            case 0:
                this.outer.contentLayout.post(new PopSocketDelayedRefresh(this.outer, 2));
                break;
            case 1:
                this.outer.contentLayout.post(new PopSocketDelayedRefresh(this.outer, 3));
                break;
            case 2:
                PopSocketFragment host = this.outer;
                host.buildPcuView(host.contentLayout.getWidth(), host.contentLayout.getHeight());
                break;
            default:
                host = this.outer;
                host.buildPcuView(host.contentLayout.getWidth(), host.contentLayout.getHeight());
        }


    }
}
