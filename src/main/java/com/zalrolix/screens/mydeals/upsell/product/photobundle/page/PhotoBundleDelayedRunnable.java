/*
 * Builds the photo bundle view from the fragment the callback supplies, using the content layout's
 * current width and height. Steps 0 and 1 post a new runnable onto the content layout as steps 2
 * and 3, so the build waits one pass of that view's message queue. Any other step builds at once.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.page;

public final class PhotoBundleDelayedRunnable
implements Runnable {
    public final int step;
    public final BannerJsonCallback fragment;

    public PhotoBundleDelayedRunnable(BannerJsonCallback listener, int step) {
        this.step = step;
        this.fragment = listener;
    }

    @Override
    public final void run() {
        // Case 2 has no body and leaves the switch, so it reaches the same build call below as the
        // default branch.
        switch (this.step) {
            default: {
                PhotoBundleFragment photoBundleFragment = this.fragment.getFragment();
                photoBundleFragment.buildPhotoBundleView(photoBundleFragment.contentLayout.getWidth(), this.fragment.getFragment().contentLayout.getHeight());
                return;
            }
            case 0: {
                this.fragment.getFragment().contentLayout.post(new PhotoBundleDelayedRunnable(this.fragment, 2));
                return;
            }
            case 1: {
                this.fragment.getFragment().contentLayout.post(new PhotoBundleDelayedRunnable(this.fragment, 3));
                return;
            }
            case 2: 
        }
        PhotoBundleFragment photoBundleFragment = this.fragment.getFragment();
        photoBundleFragment.buildPhotoBundleView(photoBundleFragment.contentLayout.getWidth(), this.fragment.getFragment().contentLayout.getHeight());
    }
}
