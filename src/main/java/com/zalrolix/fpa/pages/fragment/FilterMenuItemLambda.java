/*
 * Captures one call of CategoryFragmentKt.FilterMenuItemView_hGBTI10 and replays it when invoked
 * with a Composer, ignoring the second argument. The call uses the stored label, selected and
 * enabled state, icon size, click handler and two flag words.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class FilterMenuItemLambda implements Function2 {
   public final String label;
   public final boolean selected;
   public final boolean enabled;
   public final float iconSize;
   public final Function0 onClick;
   public final int flags;
   public final int extraFlags;

   public FilterMenuItemLambda(String label, boolean selected, boolean enabled, float iconSize, Function0 onClick, int flags, int extraFlags) {
      this.label = label;
      this.selected = selected;
      this.enabled = enabled;
      this.iconSize = iconSize;
      this.onClick = onClick;
      this.flags = flags;
      this.extraFlags = extraFlags;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      // Only flags is rewritten, with bit 0 set before updateChangedFlags; extraFlags goes through
      // unchanged.
      int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
      CategoryFragmentKt.FilterMenuItemView_hGBTI10(this.label, this.selected, this.enabled, this.iconSize, this.onClick, composer, updatedFlags, this.extraFlags);
      return Unit.INSTANCE;
   }
}
