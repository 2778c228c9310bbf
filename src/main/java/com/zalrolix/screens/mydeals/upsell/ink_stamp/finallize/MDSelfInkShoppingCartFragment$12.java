/*
 * Click listener that looks up the chkUpsell CompoundButton inside the clicked view and flips its
 * checked state, but only when that view carries a non-null tag.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize;

import android.view.View;
import android.widget.CompoundButton;

import com.zalrolix.fpie.R;

class MDSelfInkShoppingCartFragment$12 implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        CompoundButton chkUpsell = (CompoundButton)v.findViewById(R.id.chkUpsell);
        if (v.getTag() != null) {
            chkUpsell.setChecked(!chkUpsell.isChecked());
        }
    }
}
