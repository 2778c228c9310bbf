/*
 * Callback for the asynchronous overlay image load started in JournalFragment.displayTemplate.
 * When a bitmap arrives, it shows the overlay frame, hides the spinner and puts the bitmap in the
 * overlay ImageView.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.page;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zalrolix.common.MDResourceHelper;

class JournalFragment$3 implements MDResourceHelper.OnImageLoadedListener {
   public final String imageKey;
   public final FrameLayout frameLayout;
   public final ImageView imageView;
   public final ProgressBar progressBar;

   public JournalFragment$3(String imageKey, ImageView imageView, FrameLayout frameLayout, ProgressBar progressBar) {
      this.imageKey = imageKey;
      this.imageView = imageView;
      this.frameLayout = frameLayout;
      this.progressBar = progressBar;
   }

   @Override
   public final void onImageLoaded(String imageKey, View imageView, Bitmap bitmap) {
      // The view's current tag is compared with the key captured when the load was requested, so a
      // late result for an older request is dropped. A null bitmap leaves the spinner showing and
      // the frame hidden.
      if(bitmap != null && this.imageView.getTag().toString().equals(this.imageKey)) {
         this.frameLayout.setVisibility(View.VISIBLE);
         this.progressBar.setVisibility(View.GONE);
         this.imageView.setImageBitmap(bitmap);
      }

   }
}
