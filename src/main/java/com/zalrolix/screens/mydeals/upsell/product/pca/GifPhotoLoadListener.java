/*
 * When a page's background image has loaded, this listener marks the page as loaded and computes a
 * cover-style scale and centring offset, which it stores on the activity. It then starts loading
 * every cart item's preview into that page's photo views. Finally it sets isDisabled, and posts
 * "PAINTED" if the activity is resumed and ready and has not reported yet. All state is shared
 * through the activity's fields and arrays, indexed by pageIndex.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import android.graphics.Bitmap;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.views.CustomPhotoView;

public final class GifPhotoLoadListener implements MDResourceHelper.OnImageLoadedListener {
  // Index of the page the loaded image belongs to.
  public final int pageIndex;
  public final MDAnimationGifPCAActivity activity;

  public GifPhotoLoadListener(MDAnimationGifPCAActivity activity, final int index) {
    this.activity = activity;
    pageIndex = index;
  }

  @Override
  public final void onImageLoaded(String loadedImageUri, View view, Bitmap loadedBitmap) {
    activity.pageLoaded[pageIndex] = true;
    // Calculate image's load scale and translate
    float scalex = (float) activity.gifContainer.getWidth() / loadedBitmap.getWidth();
    float scaley = (float) activity.gifContainer.getHeight() / loadedBitmap.getHeight();
    // The larger ratio makes the bitmap cover the container on both axes. For example, with a
    // container of 1080x1920 and a bitmap of 540x1280, scalex is 2.0 and scaley is 1.5, so scale
    // is 2.0.
    activity.scale = Math.max(scalex, scaley);
    activity.scale = Math.max(scalex, scaley);
    // The offset is half of the overflow on each axis. With the example above, offsetX =
    // (540*2-1080)/2 = 0 and offsetY = (1280*2-1920)/2 = 320.
    activity.offsetX = (loadedBitmap.getWidth() * activity.scale - activity.gifContainer.getWidth())
        / 2.0f;
    activity.offsetY = (loadedBitmap.getHeight() * activity.scale - activity.gifContainer.getHeight())
        / 2.0f;

    // photoViews[pageIndex] must have at least as many entries as cartItems[pageIndex], because
    // both are read with the same i.
    for (int i = 0; i < activity.cartItems[pageIndex].length; i++) {
      MDCart.MDCartItem item = activity.cartItems[pageIndex][i];
      FPDisplayImageOptions options;
      // Local preview paths use imageOptions2, and any other path uses the cached options.
      if (FileUtil.isLocalPath(item.previewPath)) {
        options = activity.imageOptions2;
      } else {
        options = activity.cachedImageOptions;
      }

      String uri = item.previewPath;
      CustomPhotoView photoView = activity.photoViews[pageIndex][i];
      MDAnimationGifPCAActivity$2 listener =
          new MDAnimationGifPCAActivity$2(activity, pageIndex, i);
      // The view is emptied before the new load, so the previous image or animation does not stay
      // on screen while loading.
      photoView.clearAnimation();
      photoView.setImageDrawable(null);
      FPImageLoader.getInstance().displayImageFull(
          uri,
          photoView,
          new FPImageSize(512, 512),
          options,
          null,
          listener);
    }

    activity.isDisabled = true;
    // paintedReported makes this listener post "PAINTED" at most once.
    if (activity.resumed && activity.isReady && !activity.paintedReported) {
      activity.paintedReported = true;
      MDBasePCUActivity
          .postChoice(MDUpsellManager.getInstance().getCurrentProduct().getUpsellType(), "PAINTED");
    }
  }
}
