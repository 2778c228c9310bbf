/*
 * Image-loading listener for one photo slot, addressed by page (rowIndex) and slot (columnIndex)
 * in the activity's parallel arrays. When the photo arrives it flags the slot loaded, sizes and
 * places the slot's view from its crop rect using the activity's scale and offsets, then binds the
 * bitmap with an edit helper and scaled mask points. The last load to finish, once every page and
 * slot flag is true, posts the first page-flip task. Cancel and failure only log.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.screens.MDActivity;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.utils.ClarityUtil;
import com.zalrolix.views.CustomPhotoView;

class MDAnimationGifPCAActivity$2 extends FPSimpleImageLoadingListener {
   public final MDAnimationGifPCAActivity activity;
   public final int rowIndex;
   public final int columnIndex;

   public MDAnimationGifPCAActivity$2(MDAnimationGifPCAActivity activity, int location, int index2) {
      this.activity = activity;
      this.rowIndex = location;
      this.columnIndex = index2;
   }

   @Override
   public final void onLoadingCancelled(String imageUri, View view) {
      super.onLoadingCancelled(imageUri, view);
      int flag = MDActivity.defaultFlag;
      Log.d("MDActivity", "onLoadingCancelled: ");
   }

   @Override
   public final void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
      int flag = MDActivity.defaultFlag;
      Log.d("MDActivity", "onLoadingComplete: ");
      // Set first, so the all-loaded check at the end of this method counts this slot.
      this.activity.loadedFlags[this.rowIndex][this.columnIndex] = true;
      MDCart.MDCartItem item = this.activity.cartItems[this.rowIndex][this.columnIndex];
      Rect rect = this.activity.cropRects[this.rowIndex][this.columnIndex];
      CustomPhotoView photoView = this.activity.photoViews[this.rowIndex][this.columnIndex];
      int [] realMaskPoints = this.activity.maskPoints[this.rowIndex][this.columnIndex];

      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) photoView.getLayoutParams();
      // Crop-rect coordinates are scaled, shifted by the offsets and truncated. With left 100,
      // scale 1.5 and offsetX 20 the margin is 130; a width of 200 becomes 300.
      layoutParams.leftMargin = (int) (rect.left * this.activity.scale - this.activity.offsetX);
      layoutParams.topMargin = (int) (rect.top * this.activity.scale - this.activity.offsetY);
      layoutParams.width = (int) (rect.width() * this.activity.scale);
      layoutParams.height = (int) (rect.height() * this.activity.scale);
      photoView.setLayoutParams(layoutParams);
      ClarityUtil.maskViewClarity(photoView);

      // Mask points are only scaled, not shifted, matching the rect from (0,0) to the view size
      // passed to bindPhoto.
      float[] mapPoints = new float[realMaskPoints.length];
      for (int i = 0; i < realMaskPoints.length; i++) {
         mapPoints[i] = realMaskPoints[i] * this.activity.scale;
      }
      // Frame and view size are both the laid-out view size; the bitmap object takes the decoded
      // bitmap's pixel size.
      MDPhotoEditHelper editHelper = item.createEditHelperWithFrame(
              "1x1",
              new SizeF(layoutParams.width, layoutParams.height),
              new SizeF(layoutParams.width, layoutParams.height),
              new PhotoEditHelperBase.BitmapObject(bmp.getWidth(), bmp.getHeight(), 4));
      item.getCountKeys();
      // Copies the orientation from the meta of the cart item's first key, when there is a key and
      // it has meta.
      if (item.getCountKeys().size() > 0) {
         PhotoEditHelperBase.ImageMeta meta = item.getMeta(item.getCountKeys().get(0));
         if (meta != null) {
            editHelper.imageMeta.orientation = meta.orientation;
         }
      }
      photoView.bindPhoto(editHelper, bmp, new RectF(0, 0, layoutParams.width, layoutParams.height), mapPoints);
      // Both the page flags and every slot flag must be true; any false value returns, so flipping
      // starts only after all loads are done.
      for (boolean b : this.activity.pageLoaded) {
         if (!b) {
            return;
         }
      }
      for (boolean[] values : this.activity.loadedFlags) {
         for (boolean b : values) {
            if (!b) {
               return;
            }
         }
      }
      // The task is stored in flipTask so onDestroy can remove the pending post.
      this.activity.gifContainer.postDelayed(
              (this.activity.flipTask = new MDAnimationGifPCAActivity$3(this.activity)),
              this.activity.frameDurationMs);
   }

   @Override
   public final void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
      super.onLoadingFailed(imageUri, view, failReason);
      int flag = MDActivity.defaultFlag;
      Log.d("MDActivity", "onLoadingFailed: ");
   }
}
