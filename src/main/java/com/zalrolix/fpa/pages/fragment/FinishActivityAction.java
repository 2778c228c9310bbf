/*
 * Acts as a no-argument callback that finishes the stored activity only when shouldFinish is true
 * and the stored PDPFragment is neither detached nor destroyed; it returns Unit in every case.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FinishActivityAction implements Function0 {
   public final int variant;
   public final boolean shouldFinish;
   public final PDPFragment fragment;
   public final FragmentActivity activity;

   public FinishActivityAction(boolean shouldFinish, PDPFragment fragment, FragmentActivity activity, int variant) {
      this.variant = variant;
      this.shouldFinish = shouldFinish;
      this.fragment = fragment;
      this.activity = activity;
   }

   @Override
   public final Object invoke() {
      // Both branches do the same work, so variant changes nothing. Any value other than 0,
      // negative ones included, takes the default branch.
      switch (this.variant) {
         case 0:
            if (this.shouldFinish && !this.fragment.isDetachedOrDestroyed()) {
               this.activity.finish();
            }

            return Unit.INSTANCE;
         default:
            if (this.shouldFinish && !this.fragment.isDetachedOrDestroyed()) {
               this.activity.finish();
            }

            return Unit.INSTANCE;
      }
   }
}
