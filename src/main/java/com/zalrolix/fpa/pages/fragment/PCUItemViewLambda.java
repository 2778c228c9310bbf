/*
 * Stores the arguments of one BasePCUFragmentKt.PCUItemView call and replays that call when
 * invoked with a Composer. The arguments are the design data, overlay, two content lambdas, a
 * click handler and two flag words. The variant picks between two branches that make the same
 * call, so its value does not change the output.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.fpa.model.PCUOverlay;
import com.zalrolix.ucd.model.UCDFullData;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PCUItemViewLambda implements Function2 {
   public final int variant;
   public final UCDFullData data;
   public final PCUOverlay overlay;
   public final Function2 slotContent;
   public final Function2 itemContent;
   public final Function0 onClick;
   public final int flags;
   public final int extraFlags;

   /**
    * variant is the last constructor parameter but the first field assigned, so callers must place
    * it after extraFlags.
    */
   public PCUItemViewLambda(UCDFullData data, PCUOverlay overlay, Function2 slotContent, Function2 itemContent, Function0 onClick, int flags, int extraFlags, int variant) {
      this.variant = variant;
      this.data = data;
      this.overlay = overlay;
      this.slotContent = slotContent;
      this.itemContent = itemContent;
      this.onClick = onClick;
      this.flags = flags;
      this.extraFlags = extraFlags;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      // Any variant other than 0, including negative values, takes the default branch and makes
      // the same call.
      switch (this.variant) {
         case 0: {
            Composer composer = (Composer)composerArg;
            // Bit 0 is ORed into the captured flags before updateChangedFlags. The second invoke
            // argument is never read, so the caller's mask has no effect.
            int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
            BasePCUFragmentKt.PCUItemView(this.data, this.overlay, this.slotContent, this.itemContent, this.onClick, composer, updatedFlags, this.extraFlags);
            break;
         }
         default: {
            Composer composer = (Composer)composerArg;
            int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
            BasePCUFragmentKt.PCUItemView(this.data, this.overlay, this.slotContent, this.itemContent, this.onClick, composer, updatedFlags, this.extraFlags);
         }
      }

      return Unit.INSTANCE;
   }
}
