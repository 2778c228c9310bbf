/*
 * Dialog button listener that dismisses the dialog, whichever button index is passed.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import android.content.DialogInterface;

class MDHolidayCardShoppingCartFragment$13 implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
