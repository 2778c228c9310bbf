/*
 * After a cart photo loads, this listener places photoViews[index] over photoRects[index], scaled
 * from canvas to screen width. It builds an edit helper from the cart item and crops and
 * transforms the bitmap by the helper's image meta. The result is composited over white and,
 * depending on colorMode, turned gray or sepia. Finally the view is put in frame mode with scaled
 * margins. It relies on the activity's photoViews, photoRects and photoMargins all having an entry
 * at index.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.views.CustomPhotoView;

class InstantBookPhotoLoadingListener extends FPSimpleImageLoadingListener {
  public final InstantBookPCUActivity activity;
  public final int index;
  public final MDCart.MDCartItem cartItem;

  public InstantBookPhotoLoadingListener(InstantBookPCUActivity activity,
                                         int index,
                                         MDCart.MDCartItem cartItem) {
    this.activity = activity;
    this.index = index;
    this.cartItem = cartItem;
  }

  @Override
  public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    // A failed load leaves the view as it is.
    if (loadedImage == null) {
      return;
    }

    // Only the width ratio is used, so the layout keeps the canvas aspect. For example, a screen
    // 1080 wide and a canvas 750 wide give a scale of 1.44, and a rect left of 100 becomes a
    // margin of 144.
    float scale = (float) DeviceUtil
        .getScreenWidth(activity) / activity.canvasWidth;

    FrameLayout.LayoutParams lp =
        (FrameLayout.LayoutParams) activity.photoViews[index].getLayoutParams();
    lp.leftMargin = (int) (activity.photoRects[index].left * scale);
    lp.topMargin = (int) (activity.photoRects[index].top * scale);
    lp.width = (int) (activity.photoRects[index].width() * scale);
    lp.height = (int) (activity.photoRects[index].height() * scale);
    activity.photoViews[index].setLayoutParams(lp);

    // Scale frame margins
    float[] frameMargins = new float[activity.photoMargins[index].length];
    for (int i = 0; i < activity.photoMargins[index].length; i++) {
      frameMargins[i] = ((float) activity.photoMargins[index][i]) * scale;
    }

    SizeF frameSize = new SizeF(lp.width, lp.height);
    SizeF frameViewSize = new SizeF(lp.width, lp.height);
    PhotoEditHelperBase.BitmapObject originBitmapObject =
        new PhotoEditHelperBase.BitmapObject(loadedImage.getWidth(),
        loadedImage.getHeight(),
        4);
    MDPhotoEditHelper photoEditHelper =
        cartItem.createEditHelperWithFrame("1x1", frameSize, frameViewSize, originBitmapObject);
    cartItem.getCountKeys();
    // Only the color mode of the first stored meta is carried over; scale and translation come
    // from the new helper.
    if (cartItem.getCountKeys().size() > 0) {
      PhotoEditHelperBase.ImageMeta imageMeta = cartItem.getMeta(cartItem.getCountKeys().get(0));
      if (imageMeta != null) {
        // Carry over only the color mode of the stored meta
        photoEditHelper.imageMeta.colorMode = imageMeta.colorMode;
      }
    }

    PhotoEditHelperBase.ImageMeta imageMeta = photoEditHelper.copyImageMeta();
    Matrix transform = new Matrix(photoEditHelper.buildMatrix(imageMeta));
    // This converts the view size and translation back to source pixels. For example, with
    // lp.width 400 and meta scale 2, width is 200; with translateX -60, x is 30.
    int width = (int) (lp.width / imageMeta.scale),
        height = (int) (lp.height / imageMeta.scale),
        x = (int) Math.abs(imageMeta.translateX / imageMeta.scale),
        y = (int) Math.abs(imageMeta.translateY / imageMeta.scale);
    // An offset at or past the bitmap edge is reset to 0.
    x = x >= loadedImage.getWidth() ? 0 : x;
    y = y >= loadedImage.getHeight() ? 0 : y;
    // The crop is clamped to the bitmap. With a bitmap 220 wide, x 30 and width 200, the crop
    // width becomes 190.
    Bitmap editedBitmap =
        Bitmap.createBitmap(loadedImage,
                            x,
                            y,
                            (width + x) > loadedImage.getWidth() ? (loadedImage.getWidth() - x)
                                : width,
                            (height + y) > loadedImage.getHeight() ? (loadedImage.getHeight() - y)
                                : height,
                            transform,
                            true);

    try {
      // The copy is a mutable ARGB_8888 bitmap, filled white and then overdrawn, so transparent
      // pixels end up white. If this fails, the exception is logged and the untouched cropped
      // bitmap is used.
      Bitmap whiteBackedBitmap = editedBitmap.copy(Bitmap.Config.ARGB_8888, true);

      Canvas g = new Canvas(whiteBackedBitmap);
      g.drawColor(Color.WHITE);
      g.drawBitmap(editedBitmap, 0, 0, null);
      editedBitmap = whiteBackedBitmap;
    } catch (Exception ex) {
      LoggerUtil.logException("exception:", ex);
    }

    // The bitmap is set first, so getDrawable returns the BitmapDrawable that the gray and sepia
    // filters below take as input.
    activity.photoViews[index].setImageBitmap(editedBitmap);
    int colorMode = imageMeta.colorMode;
    // colorMode 1 applies gray and 2 applies sepia; any other value leaves the colors as they are.
    if (colorMode == 1) {
      BitmapDrawable grayDrawable =
          PhotoEditHelperBase
              .grayBitmap(activity.getResources(),
                          (BitmapDrawable) activity.photoViews[index].getDrawable());
      activity.photoViews[index].setImageDrawable(grayDrawable);
    } else if (colorMode == 2) {
      BitmapDrawable sepiaDrawable =
          PhotoEditHelperBase
              .sepiaBitmap(activity.photoViews[index].getResources(),
                           (BitmapDrawable) activity.photoViews[index].getDrawable());
      activity.photoViews[index].setImageDrawable(sepiaDrawable);
    }

    activity.photoViews[index].setCustomPhotoViewMode(CustomPhotoView.Mode.FRAME_MODE);
    // The source rect covers the whole view, and the destination is inset by the scaled frame
    // margins.
    activity.photoViews[index].setSrcRect(new RectF(0, 0, lp.width, lp.height));
    activity.photoViews[index].setDstMargins(frameMargins);
  }
}
