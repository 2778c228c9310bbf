/*
 * Replays one captured composable call when invoked with a Composer, using four untyped fields
 * whose meaning depends on variant. The first constructor sets variant 0 or 1; invoke then casts
 * the fields to an OverlaySlot, UCDFullData, a content lambda and a callback and calls
 * BasePCUFragmentKt.PCUSlotView_IzotuRw. The second constructor always sets variant 2, whose
 * branch casts them to DatePickerDefaults, a Long, a DatePickerFormatter and a Modifier and calls
 * a on the defaults object.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.material3.DatePickerDefaults;
import androidx.compose.material3.DatePickerFormatter;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.zalrolix.fpa.model.OverlaySlot;
import com.zalrolix.ucd.model.UCDFullData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PcuSlotComposableLambda implements Function2 {
   public final int variant;
   /**
    * These four fields are typed as Object so both constructors can share them; the casts in
    * invoke must match the constructor that set variant.
    */
   public final Object first;
   public final Object second;
   public final int flags;
   public final Object third;
   public final Object fourth;
   public final long packedValue;
   public final int changedFlags;

   public PcuSlotComposableLambda(OverlaySlot first, long packedValue, UCDFullData second, Function2 third, Function1 fourth, int flags, int changedFlags, int variant) {
      this.variant = variant;
      this.first = first;
      this.packedValue = packedValue;
      this.second = second;
      this.third = third;
      this.fourth = fourth;
      this.flags = flags;
      this.changedFlags = changedFlags;
   }

   public PcuSlotComposableLambda(DatePickerDefaults first, Long second, int flags, DatePickerFormatter third, Modifier fourth, long packedValue, int changedFlags) {
      // Fixed at 2, so only the default branch reads these fields. On that path flags is passed as
      // a plain argument and changedFlags is the mask that receives bit 0.
      this.variant = 2;
      this.first = first;
      this.second = second;
      this.flags = flags;
      this.third = third;
      this.fourth = fourth;
      this.packedValue = packedValue;
      this.changedFlags = changedFlags;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      int variant = this.variant;
      int flags = this.flags;
      Object fourth = this.fourth;
      Object third = this.third;
      Object second = this.second;
      Object first = this.first;
      Object result;
      switch (variant) {
         case 0: {
            OverlaySlot slot = (OverlaySlot)first;
            UCDFullData data = (UCDFullData)second;
            Function2 content = (Function2)third;
            Function1 callback = (Function1)fourth;
            Composer composer = (Composer)composerArg;
            // On this path flags is the mask given bit 0 and changedFlags goes through unchanged,
            // the reverse of the default branch.
            int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
            BasePCUFragmentKt.PCUSlotView_IzotuRw(slot, this.packedValue, data, content, callback, composer, updatedFlags, this.changedFlags);
            result = Unit.INSTANCE;
            break;
         }
         case 1: {
            OverlaySlot slot = (OverlaySlot)first;
            UCDFullData data = (UCDFullData)second;
            Function2 content = (Function2)third;
            Function1 callback = (Function1)fourth;
            Composer composer = (Composer)composerArg;
            int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
            BasePCUFragmentKt.PCUSlotView_IzotuRw(slot, this.packedValue, data, content, callback, composer, updatedFlags, this.changedFlags);
            result = Unit.INSTANCE;
            break;
         }
         default: {
            DatePickerDefaults defaults = (DatePickerDefaults)first;
            Long selectedDate = (Long)second;
            DatePickerFormatter formatter = (DatePickerFormatter)third;
            Modifier modifier = (Modifier)fourth;
            Composer composer = (Composer)composerArg;
            // Example: with changedFlags 4 the value handed to updateChangedFlags is 5, while
            // flags is forwarded as captured.
            int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
            defaults.a(selectedDate, this.flags, formatter, modifier, this.packedValue, composer, updatedFlags);
            result = Unit.INSTANCE;
         }
      }

      return result;
   }
}
