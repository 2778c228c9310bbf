/*
 * Runnable posted against the caption editor that either opens the soft keyboard on the caption
 * field (mode 0) or scrolls the card's scroll view fully up or down (any other mode). The scroll
 * direction depends on the upsell type and, for stationery, on whether the template found by the
 * fragment's templateId2 is taller than wide and how high its caption slot sits.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.editor;

import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;

public final class EditorScrollOrKeyboardTask implements Runnable {
   public final MDTextEditActivityFragment fragment;
   public final int mode;

   public EditorScrollOrKeyboardTask(MDTextEditActivityFragment fragment, int mode) {
      this.mode = mode;
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      int currentMode = this.mode;
      MDTextEditActivityFragment fragment = this.fragment;
      switch(currentMode) {
      case 0:
         int[] colors = MDTextEditActivityFragment.CARD_COLORS;
         DeviceUtil.showSoftKeyboard(fragment.getContext(), fragment.captionEditText);
         break;
      default:
         colors = MDTextEditActivityFragment.CARD_COLORS;
         if (com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.B() == MD_UPSELL_TYPE.STATIONERY) {
            // A null template, such as one for an unknown id, takes the downward scroll.
            MDHolidayCardTemplate template = MDHolidayCardTemplateManager.getHolidayCardTemplate(fragment.templateId2);
            // Portrait cards with the caption in the upper part scroll to the top
            if (template != null && template.getWebH() > template.getWebW()) {
               // For example, a yslot of 0.3 scrolls up and 0.5 scrolls down; 0.4 itself still
               // scrolls up.
               if (template.getHolidayCardTemplateCaptionSlot().yslot <= 0.4F) {
                  fragment.cardScrollView.fullScroll(33);
               } else {
                  fragment.cardScrollView.fullScroll(View.FOCUS_DOWN);
               }
            } else {
               fragment.cardScrollView.fullScroll(View.FOCUS_DOWN);
            }
         } else {
            fragment.cardScrollView.fullScroll(View.FOCUS_DOWN);
         }
      }

   }
}
