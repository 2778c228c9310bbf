/*
 * Runnable that rebuilds the fragment's view from contentLayout's size, with one posted step of
 * delay for some step values. Steps 0 and 2 call buildPcuView at once. Step 1 posts step 2, and
 * any other value posts step 0, so both rebuild on a later turn of the layout's message queue.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.page;

public final class PopSocketLayoutRunnable implements Runnable {
    public final int step;
    public final PopSocketFragment fragment;

    public PopSocketLayoutRunnable(PopSocketFragment fragment, int step) {
        this.step = step;
        this.fragment = fragment;
    }

    public final void run() {
        switch (this.step) {
            case 0:
                PopSocketFragment host = this.fragment;
                host.buildPcuView(host.contentLayout.getWidth(), host.contentLayout.getHeight());

                break;
            case 1:

                host = this.fragment;
                host.contentLayout.post(new PopSocketLayoutRunnable(host, 2));
                break;
            case 2:
                host = this.fragment;
                host.buildPcuView(host.contentLayout.getWidth(), host.contentLayout.getHeight());
                break;
            default:
                host = this.fragment;
                host.contentLayout.post(new PopSocketLayoutRunnable(host, 0));

        }

    }
}
