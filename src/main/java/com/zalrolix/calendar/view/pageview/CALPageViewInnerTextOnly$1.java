/*
 * Image-loading callback for the template thumbnail of a CALPageViewInnerTextOnly. Start and
 * failure are only logged. A completed load first recolours the cover PNG when the page is a plain
 * Page in mask mode, and then puts the bitmap into the owning view's templateThumbnail.
 */
package com.zalrolix.calendar.view.pageview;

import android.graphics.Bitmap;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;

class CALPageViewInnerTextOnly$1 implements FPImageLoadingListener {
    /**
     * The view whose page and templateThumbnail are read when loading completes; it is set once by
     * the constructor.
     */
    public final CALPageViewInnerTextOnly pageView;

    @Override
    public final void onLoadingStarted(final String imageUri, final View view) {
        Log.d("CALPageView", "onLoadingStarted: ");
    }

    @Override
    public final void onLoadingFailed(final String imageUri, final View view, final FPFailReason failReason) {
        Log.d("CALPageView", "onLoadingFailed: ");
    }

    public CALPageViewInnerTextOnly$1(final CALPageViewInnerTextOnly pageView) {
        this.pageView = pageView;
    }

    @Override
    public final void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
        Log.d("CALPageView", "onLoadingComplete: ");
        // The recolouring uses the page's current background colour as an int and happens before
        // the bitmap is shown.
        if (this.pageView.page.pageType == CALPage.PageType.Page && this.pageView.page.isMaskMode()) {
            this.pageView.setCoverPngColor(this.pageView.page.getBackgroundColorInt());
        }
        this.pageView.templateThumbnail.setImageBitmap(loadedImage);
    }
}
