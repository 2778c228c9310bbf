/*
 * Reads from the stored PagerState each time it is invoked and returns the value as it is. It
 * calls k() for variant 0 and l() for any other variant.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.foundation.pager.PagerState;

import kotlin.jvm.functions.Function0;

public final class PagerPageProvider implements Function0 {
   public final int variant;
   public final PagerState pagerState;

   public PagerPageProvider(PagerState pagerState, int variant) {
      this.variant = variant;
      this.pagerState = pagerState;
   }

   @Override
   public final Object invoke() {
      int variant = this.variant;
      PagerState pagerState = this.pagerState;
      Object result;
      switch (variant) {
         case 0:
            result = pagerState.k();
            break;
         default:
            result = pagerState.l();
      }

      return result;
   }
}
