/*
 * Dialog button listener that turns off the gift-card choice on the shared MDHolidayCardCart
 * instance.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import android.content.DialogInterface;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;

class MDHolidayCardShoppingCartFragment$14 implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // updateSummary shows the gift-card credit row only while this flag is set, so the next
        // rendered summary hides it.
        MDHolidayCardCart.getInstance().setApplyGiftCard(false);
        try {
            throw null;
        } catch (Exception ex) {
            LoggerUtil.logException("exception:", ex);
            throw null;
        }
    }
}
