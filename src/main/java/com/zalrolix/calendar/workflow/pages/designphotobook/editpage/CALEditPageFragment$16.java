/*
 * Image-loading callback that, once the image finishes loading, recomputes the cover caption and
 * raster colors for the captured page and then redraws the page view.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.graphics.Bitmap;
import android.view.View;

import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;

class CALEditPageFragment$16 extends FPSimpleImageLoadingListener {
    public final CALPage val$page;
    public final CALEditPageFragment this$0;

    public CALEditPageFragment$16(CALEditPageFragment this$0, CALPage page) {
        this.this$0 = this$0;
        this.val$page = page;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The page is the one captured when the listener was built, while the view is whatever
        // pageView the fragment holds when loading completes.
        CALPageView.getProperCaptionColorForCover(this.this$0.pageView, this.val$page);
        CALPageView.getProperRasterColorForCoverPage(this.this$0.pageView, this.val$page);
        this.this$0.pageView.refreshPage();
    }
}
