/*
 * Performs or schedules a rebuild of the photo bundle view at the content layout's current width
 * and height, chosen by step. Every step ends in buildPhotoBundleView. Steps 0, 2 and 3 build at
 * once; 1 posts step 2, 4 posts step 0, and any other value posts step 3. Each posted runnable
 * runs after the messages already queued on the content layout.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.page;

public final class PhotoBundleStepRunnable
implements Runnable {
    public final int step;
    public final PhotoBundleFragment fragment;

    public PhotoBundleStepRunnable(PhotoBundleFragment photoBundleFragment, int step) {
        this.step = step;
        this.fragment = photoBundleFragment;
    }

    @Override
    public final void run() {
        switch (this.step) {
            default: {
                this.fragment.contentLayout.post(new PhotoBundleStepRunnable(this.fragment, 3));
                return;
            }
            case 0: {
                PhotoBundleFragment photoBundleFragment = this.fragment;
                photoBundleFragment.buildPhotoBundleView(photoBundleFragment.contentLayout.getWidth(), this.fragment.contentLayout.getHeight());
                return;
            }
            case 1: {
                this.fragment.contentLayout.post(new PhotoBundleStepRunnable(this.fragment, 2));
                return;
            }
            case 2: {
                PhotoBundleFragment photoBundleFragment = this.fragment;
                photoBundleFragment.buildPhotoBundleView(photoBundleFragment.contentLayout.getWidth(), this.fragment.contentLayout.getHeight());
                return;
            }
            case 4: {
                this.fragment.contentLayout.post(new PhotoBundleStepRunnable(this.fragment, 0));
                return;
            }
            // Case 3 has no body and leaves the switch, reaching the build call below.
            case 3: 
        }
        PhotoBundleFragment photoBundleFragment = this.fragment;
        photoBundleFragment.buildPhotoBundleView(photoBundleFragment.contentLayout.getWidth(), this.fragment.contentLayout.getHeight());
    }
}
