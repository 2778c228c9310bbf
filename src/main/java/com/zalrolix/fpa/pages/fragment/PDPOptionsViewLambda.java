package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.ucd.fragment.UcdPdpViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for PDPOptionsView. Every variant makes the same call.
 */
public final class PDPOptionsViewLambda implements Function2 {
   public final int variant;
   public final UcdPdpViewModel viewModel;
   public final Function0 onAction;
   public final int flags;
   public final int extraFlags;

   public PDPOptionsViewLambda(UcdPdpViewModel viewModel, Function0 onAction, int flags, int extraFlags, int variant) {
      this.variant = variant;
      this.viewModel = viewModel;
      this.onAction = onAction;
      this.flags = flags;
      this.extraFlags = extraFlags;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      int variant = this.variant;
      Composer composer = (Composer)composerArg;
      int updatedFlags;
      switch (variant) {
         case 0:
            // Bit 0 forces recomposition on restart. extraFlags is passed unchanged.
            updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
            PDPFragmentKt.PDPOptionsView(this.viewModel, this.onAction, composer, updatedFlags, this.extraFlags);
            break;
         case 1:
            updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
            PDPFragmentKt.PDPOptionsView(this.viewModel, this.onAction, composer, updatedFlags, this.extraFlags);
            break;
         case 2:
            updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
            PDPFragmentKt.PDPOptionsView(this.viewModel, this.onAction, composer, updatedFlags, this.extraFlags);
            break;
         default:
            updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
            PDPFragmentKt.PDPOptionsView(this.viewModel, this.onAction, composer, updatedFlags, this.extraFlags);
      }

      return Unit.INSTANCE;
   }
}
