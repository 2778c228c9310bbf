/*
 * Holds every argument of one DesignerFragmentKt.DesignView call, plus two flag words, so the call
 * can be run again later as a two-argument function. invoke casts its first argument to Composer
 * and never reads the second. It derives a new changed mask from the stored flags and calls
 * DesignView with the stored values in their original order.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.zalrolix.ucd.model.UCDFullData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DesignViewLambda implements Function2 {
   public final Modifier modifier;
   public final UCDFullData data;
   public final float dimension;
   public final boolean selected;
   public final Integer selectedIndex;
   public final Function1 onSelect;
   public final Function2 content;
   public final Function1 onPrimaryAction;
   public final Function1 onSecondaryAction;
   public final Function1 onTertiaryAction;
   /**
    * Two captured masks: flags is rewritten on every replay, while extraFlags reaches DesignView
    * exactly as it was captured.
    */
   public final int flags;
   public final int extraFlags;

   public DesignViewLambda(Modifier modifier, UCDFullData data, float dimension, boolean selected, Integer selectedIndex, Function1 onSelect, Function2 content, Function1 onPrimaryAction, Function1 onSecondaryAction, Function1 onTertiaryAction, int flags, int extraFlags) {
      this.modifier = modifier;
      this.data = data;
      this.dimension = dimension;
      this.selected = selected;
      this.selectedIndex = selectedIndex;
      this.onSelect = onSelect;
      this.content = content;
      this.onPrimaryAction = onPrimaryAction;
      this.onSecondaryAction = onSecondaryAction;
      this.onTertiaryAction = onTertiaryAction;
      this.flags = flags;
      this.extraFlags = extraFlags;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      // Bit 0 is ORed into the stored flags before updateChangedFlags. Whatever mask the caller
      // passes as the second argument is ignored.
      int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
      DesignerFragmentKt.DesignView(this.modifier, this.data, this.dimension, this.selected, this.selectedIndex, this.onSelect, this.content, this.onPrimaryAction, this.onSecondaryAction, this.onTertiaryAction, composer, updatedFlags, this.extraFlags);
      return Unit.INSTANCE;
   }
}
