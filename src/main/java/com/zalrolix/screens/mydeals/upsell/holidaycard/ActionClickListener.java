/*
 * Routes a view click to a holiday-card screen method chosen by an action code fixed at
 * construction, casting the target to the type that code expects.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // A code that does not match the target's type makes the cast throw ClassCastException;
        // codes outside 0 to 3, like the preview activity's 4, finish a preview activity.
        switch (action) {
            case 0:
                ((MDEditReturningAddressFragment)target).submitAddress();
                return;
            case 1:
                ((MDEnvelopesFragment)target).applyEnvelopeColor();
                return;
            case 2:
                ((MDHolidayCardActivity)target).onBackPressedV2();
                return;
            case 3:
                ((MDHolidayCardFragment)target).onNoThanksClicked();
                return;
            default:
                ((MDHolidayCardPreviewActivity)target).finish();
                return;
        }

    }
}
