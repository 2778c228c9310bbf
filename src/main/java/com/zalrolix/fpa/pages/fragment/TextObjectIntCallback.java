/*
 * Turns a two-argument callback into a one-argument one: each incoming TextObject is paired with
 * the index fixed at construction, boxed as an Integer, and Unit is returned.
 */
package com.zalrolix.fpa.pages.fragment;

import com.zalrolix.ucd.model.TextObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TextObjectIntCallback implements Function1 {
   public final int variant;
   public final Function2 callback;
   public final int index;

   /**
    * The constructor takes index, variant, callback, unlike the field order. Every variant branch
    * makes the same call, so variant does not change the result.
    */
   public TextObjectIntCallback(int index, int variant, Function2 callback) {
      this.variant = variant;
      this.callback = callback;
      this.index = index;
   }

   @Override
   public final Object invoke(Object value) {
      int variant = this.variant;
      TextObject text = (TextObject)value;
      Object result;
      switch (variant) {
         case 0: {
            Integer boxedIndex = this.index;
            this.callback.invoke(text, boxedIndex);
            result = Unit.INSTANCE;
            break;
         }
         case 1: {
            Integer boxedIndex = this.index;
            this.callback.invoke(text, boxedIndex);
            result = Unit.INSTANCE;
            break;
         }
         default: {
            Integer boxedIndex = this.index;
            this.callback.invoke(text, boxedIndex);
            result = Unit.INSTANCE;
         }
      }

      return result;
   }
}
