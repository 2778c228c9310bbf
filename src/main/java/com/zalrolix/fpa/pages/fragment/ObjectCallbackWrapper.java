/*
 * Adapts a one-argument callback: the incoming value is cast to a type chosen by variant and
 * forwarded, and Unit is returned. Variant 0 expects a UCDSubTemplate but discards it and passes
 * the Integer 1 instead. Variants 1 and 2 cast to PhotoObject; variants 3 to 7, and any other
 * value, cast to TextObject.
 */
package com.zalrolix.fpa.pages.fragment;

import com.zalrolix.ucd.model.PhotoObject;
import com.zalrolix.ucd.model.TextObject;
import com.zalrolix.ucd.model.UCDSubTemplate;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ObjectCallbackWrapper implements Function1 {
   public final int variant;
   public final Function1 callback;

   public ObjectCallbackWrapper(int variant, Function1 callback) {
      this.variant = variant;
      this.callback = callback;
   }

   @Override
   public final Object invoke(Object value) {
      int variant = this.variant;
      Object result;
      switch (variant) {
         case 0:
            // The cast still runs, so a value that is not a UCDSubTemplate throws
            // ClassCastException even though only the constant is forwarded.
            UCDSubTemplate template = (UCDSubTemplate)value;
            Integer one = 1;
            this.callback.invoke(one);
            result = Unit.INSTANCE;
            break;
         case 1:
            PhotoObject photo = (PhotoObject)value;
            this.callback.invoke(photo);
            result = Unit.INSTANCE;
            break;
         case 2:
            PhotoObject otherPhoto = (PhotoObject)value;
            this.callback.invoke(otherPhoto);
            result = Unit.INSTANCE;
            break;
         case 3:
            TextObject text = (TextObject)value;
            this.callback.invoke(text);
            result = Unit.INSTANCE;
            break;
         case 4:
            TextObject text4 = (TextObject)value;
            this.callback.invoke(text4);
            result = Unit.INSTANCE;
            break;
         case 5:
            TextObject text5 = (TextObject)value;
            this.callback.invoke(text5);
            result = Unit.INSTANCE;
            break;
         case 6:
            TextObject text6 = (TextObject)value;
            this.callback.invoke(text6);
            result = Unit.INSTANCE;
            break;
         case 7:
            TextObject text7 = (TextObject)value;
            this.callback.invoke(text7);
            result = Unit.INSTANCE;
            break;
         // Any variant outside 0 to 7, such as -1 or 8, lands here and is handled like the
         // TextObject cases.
         default:
            TextObject defaultText = (TextObject)value;
            this.callback.invoke(defaultText);
            result = Unit.INSTANCE;
      }

      return result;
   }
}
