/*
 * Forwards a photo and a Boolean to the stored two-argument callback unless readOnly is true. It
 * returns Unit either way, and both variant branches behave the same.
 */
package com.zalrolix.fpa.pages.fragment;

import com.zalrolix.ucd.model.PhotoObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PhotoToggleCallback implements Function2 {
   public final int variant;
   public final boolean readOnly;
   public final Function2 callback;

   public PhotoToggleCallback(boolean readOnly, Function2 callback, int variant) {
      this.variant = variant;
      this.readOnly = readOnly;
      this.callback = callback;
   }

   @Override
   public final Object invoke(Object photoArg, Object flagArg) {
      int variant = this.variant;
      PhotoObject photo = (PhotoObject)photoArg;
      Boolean flag = (Boolean)flagArg;
      // Unboxing here makes a null Boolean throw NullPointerException before the read-only check,
      // even though the result is discarded.
      flag.booleanValue();
      Object result;
      switch (variant) {
         case 0:
            if (!this.readOnly) {
               this.callback.invoke(photo, flag);
            }

            result = Unit.INSTANCE;
            break;
         default:
            if (!this.readOnly) {
               this.callback.invoke(photo, flag);
            }

            result = Unit.INSTANCE;
      }

      return result;
   }
}
