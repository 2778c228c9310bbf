/*
 * Runnable posted to the caption field that puts the caret after the cart item's text; both mode
 * branches do the same thing.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.editor;

import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;

public final class CaretToEndTask implements Runnable {
   public final MDTextEditActivityFragment fragment;
   public final int mode;
   public final MDHolidayCardCart.CardItem item;

   public CaretToEndTask(MDTextEditActivityFragment fragment, MDHolidayCardCart.CardItem item, int mode) {
      this.mode = mode;
      this.fragment = fragment;
      this.item = item;
   }

   @Override
   public final void run() {
      switch(this.mode) {
      case 0:
         // The offset is the item text's length, not the field's, so it must not exceed what the
         // field currently holds or setSelection throws.
         this.fragment.captionEditText.setSelection(this.item.getText().length());
         break;
      default:
         this.fragment.captionEditText.setSelection(this.item.getText().length());
      }

   }
}
