/*
 * Debounced click handler for the purchase button: each accepted click runs the fragment's
 * isUpsellReady check, and repeat clicks inside the debounce window are dropped.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.page;

import android.view.View;

import com.zalrolix.utils.NoDoubleClickListener;

class JournalFragment$1 extends NoDoubleClickListener {
   public final JournalFragment fragment;

   public JournalFragment$1(JournalFragment theFragment) {
      super(1500);
      this.fragment = theFragment;
   }

   @Override
   public final void onDebouncedClick(View v) {
      this.fragment.isUpsellReady();
   }
}
