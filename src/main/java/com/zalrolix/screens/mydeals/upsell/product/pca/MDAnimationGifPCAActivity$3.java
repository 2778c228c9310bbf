/*
 * Page flipper: shows the page at flipIndex modulo the cover count, hides the others, then posts a
 * fresh copy of itself after frameDurationMs and stores it in flipTask.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import android.view.View;

class MDAnimationGifPCAActivity$3 implements Runnable {
   public final MDAnimationGifPCAActivity activity;

   public MDAnimationGifPCAActivity$3(MDAnimationGifPCAActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      // With 3 covers, flipIndex 0, 1, 2, 3 shows pages 0, 1, 2, 0.
      int index = activity.flipIndex++ % activity.coverViews.length;
      for (int k = 0; k < activity.pageContainers.length; ++k) {
         if (k == index) {
            activity.pageContainers[k].setVisibility(View.VISIBLE);
         } else {
            activity.pageContainers[k].setVisibility(View.GONE);
         }
      }
      activity.gifContainer.postDelayed(
              (activity.flipTask = new MDAnimationGifPCAActivity$3(activity)),
              activity.frameDurationMs);
   }
}
