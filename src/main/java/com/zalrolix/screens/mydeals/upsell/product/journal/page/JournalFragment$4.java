/*
 * Wires click handling once a front JournalView finishes loading; displayTemplate attaches this
 * listener only to the front page. It gives the page's ImageTouchView a view click listener and an
 * image click listener, both built from this callback, the page container and the loaded view. It
 * then passes the overlay layout and the touch view to MDBaseUpsellFragment.postAfterLayout.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.product.journal.view.JournalView;
import com.zalrolix.views.ImageTouchView;

class JournalFragment$4 implements JournalView.PageLoadingListener {
   public final JournalFragment fragment;
   public final ViewGroup container;
   public final FrameLayout overlayLayout;

   public JournalFragment$4(JournalFragment theFragment, ViewGroup container, FrameLayout overlayLayout) {
      this.fragment = theFragment;
      this.container = container;
      this.overlayLayout = overlayLayout;
   }

   @Override
   public final void onPageLoaded(final JournalView journalView) {
      JournalPhotoClickListener photoClickListener = new JournalPhotoClickListener(this, this.container, journalView);
      View photoView = journalView.getImageTouchView();
      // Each listener is attached only when getImageTouchView returns a view.
      if (photoView != null) {
         photoView.setOnClickListener(photoClickListener);
      }
      JournalImageClickListener imageClickListener = new JournalImageClickListener(this, this.container, journalView);
      ImageTouchView imageTouchView = journalView.getImageTouchView();
      if (imageTouchView != null) {
         imageTouchView.setImageOnClickListener(imageClickListener);
      }
      MDBaseUpsellFragment.postAfterLayout(this.overlayLayout, journalView.getImageTouchView());
   }
}
