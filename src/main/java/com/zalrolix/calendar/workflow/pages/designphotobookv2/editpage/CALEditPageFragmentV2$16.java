/*
 * Image-loading listener for one page. When loading finishes, it runs the cover caption-color and
 * raster-color helpers on the current page view with that page, then redraws the view.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

import android.graphics.Bitmap;
import android.view.View;

import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;

class CALEditPageFragmentV2$16 extends FPSimpleImageLoadingListener {
    public final CALEditPageFragmentV2 fragment;
    public final CALPage page;

    public CALEditPageFragmentV2$16(CALEditPageFragmentV2 fragment, CALPage page) {
        this.fragment = fragment;
        this.page = page;
    }

    /**
     * Loading start is ignored; only completion triggers work.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        // The page view is read from the fragment at completion time, so it is whichever view is
        // current then, not when loading began.
        CALPageView.getProperCaptionColorForCover(this.fragment.currentPageView, this.page);
        CALPageView.getProperRasterColorForCoverPage(this.fragment.currentPageView, this.page);
        this.fragment.currentPageView.refreshPage();
    }
}
