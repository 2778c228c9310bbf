/*
 * Two load callbacks share one photo book activity. Slot 0 sets isDisabled and any other slot sets
 * isReady. Each then posts "PAINTED" if the activity is resumed and the other flag is already set,
 * so the callback that finishes second reports the screen as painted.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import android.graphics.Bitmap;
import android.view.View;

import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;

public final class PhotoBookLoadListener implements MDResourceHelper.OnImageLoadedListener {
  // 0 marks the first image as loaded, any other value the second.
  public final int slot;
  public final MDPhotoBookPCAActivity activity;

  public PhotoBookLoadListener(MDPhotoBookPCAActivity activity, int n) {
    slot = n;
    this.activity = activity;
  }

  @Override
  public final void onImageLoaded(String loadedImageUri, View view, Bitmap loadedBitmap) {
    switch (slot) {
      case 0:
        activity.isDisabled = true;
        if (activity.resumed && activity.isReady) {
          MDBasePCUActivity.postChoice(
                  MDUpsellManager.getInstance().getCurrentProduct().getUpsellType(), "PAINTED");
        }
        break;
      default:
        activity.isReady = true;
        // This check mirrors the slot 0 case with the flags swapped.
        if (activity.resumed && activity.isDisabled) {
          MDBasePCUActivity.postChoice(
                  MDUpsellManager.getInstance().getCurrentProduct().getUpsellType(), "PAINTED");
        }
        break;
    }
  }
}
