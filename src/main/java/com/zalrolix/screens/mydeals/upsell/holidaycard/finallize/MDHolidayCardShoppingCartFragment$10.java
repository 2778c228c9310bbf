/*
 * Click handler for an upsell row: when the clicked view carries a tag, it flips the check box
 * with id chkUpsell found inside that row.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import android.view.View;
import android.widget.CompoundButton;

import com.zalrolix.fpie.R;

class MDHolidayCardShoppingCartFragment$10 implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        CompoundButton compoundButton = (CompoundButton) view.findViewById(R.id.chkUpsell);
        if (view.getTag() != null) {
            compoundButton.setChecked(!compoundButton.isChecked());
            throw null;
        }
    }
}
