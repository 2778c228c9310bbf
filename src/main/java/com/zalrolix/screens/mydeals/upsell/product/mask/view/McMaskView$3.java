/*
 * Worker job that loads a mask's background and frame bitmaps and then the picture for each photo
 * slot, using synchronous loader calls. Each result is posted to the view's main-thread handler,
 * so only the main thread touches views. The background is sized to the view, and the frame and
 * photos to a square of the given size. bindTemplate starts it on a worker thread for mask types
 * 2, 3 and 6. While it runs it reads the view's template, item and image options.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.view;

import android.graphics.Bitmap;
import android.os.Handler;

import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskPhotoSlot;

class McMaskView$3 implements Runnable, McMaskViewTarget {
    public final McMaskView view;
    public final String backgroundUrl;
    public final String frameUrl;
    public final int size;

    public McMaskView$3(McMaskView view, String backgroundUrl, String frameUrl, int size) {
        this.view = view;
        this.backgroundUrl = backgroundUrl;
        this.frameUrl = frameUrl;
        this.size = size;
    }

    @Override
    public McMaskView getView() {
        return view;
    }

    @Override
    public void run() {
        // The first URL receives the mask layer or colour background image chosen by bindTemplate.
        // It is the only image loaded at the full view size.
        Bitmap bgIcon = FPImageLoader.getInstance().loadBitmapSync(backgroundUrl, new FPImageSize(view.getWidth(), view.getHeight()), view.photoOptions);
        Bitmap frameIcon = FPImageLoader.getInstance().loadBitmapSync(frameUrl, new FPImageSize(size, size), view.photoOptions);

        Handler mainHandler = view.mainHandler;
        // Background and frame are posted before any photo is loaded, so they appear first and do
        // not wait for the slots.
        mainHandler.post(new McMaskViewBitmapUpdater(this, bgIcon, frameIcon));
        for (MaskPhotoSlot photoSlot : view.maskTemplate.photoSlots) {
            String photoId = photoSlot.name;
            String photoPath = null;

            MaskItem maskItem = view.maskItem;
            MDCart.MDCartItem cartItem = maskItem != null ? maskItem.findCartItem(photoId) : null;
            FPDisplayImageOptions options = view.photoOptions;
            // A photo from the local source loads from the cart item's URI with the options that
            // skip disk caching. A photo from any other source uses its preview path with the
            // shared options.
            if (cartItem != null && cartItem.source == Source.Local) {
                photoPath = cartItem.uri;
                // use local option for local photos
                options = view.localPhotoOptions;
            } else if (cartItem != null) {
                photoPath = cartItem.previewPath;
            }

            // A slot with no cart item, or no item at all, still posts an update with a null
            // bitmap.
            Bitmap photoBitmap = photoPath != null ? FPImageLoader.getInstance().loadBitmapSync(photoPath, new FPImageSize(size, size), options) : null;
            mainHandler.post(new McMaskViewBitmapUpdater(
                    this,
                    photoId,
                    photoBitmap
            ));
        }
    }
}
