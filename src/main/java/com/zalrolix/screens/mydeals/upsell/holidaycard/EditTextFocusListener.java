/*
 * Focus listener that warns when an address field is left holding more text than its design slot
 * allows; both action codes do the same check.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.view.View;
import android.widget.EditText;

import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardAddressDesignTextSlot;

public final class EditTextFocusListener implements View.OnFocusChangeListener {
    public final int action;
    public final MDEditReturningAddressFragment fragment;
    public final EditText editText;

    public EditTextFocusListener(MDEditReturningAddressFragment fragment, EditText editText, int action) {
        this.action = action;
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (action) {
        case 0:
                // The field's tag must be its MDHolidayCardAddressDesignTextSlot, or the cast
                // fails.
                MDHolidayCardAddressDesignTextSlot slot = ((MDHolidayCardAddressDesignTextSlot)editText.getTag());
                int maxLength = slot.getMaxCharCount();
                // Only losing focus can warn: leaving a field whose slot allows 30 characters,
                // when isOverMaxLength reports the text past 30, shows the caption-too-long
                // dialog; gaining focus never does.
                boolean needsShowDialog = !hasFocus && MDEditReturningAddressFragment.isOverMaxLength(editText, maxLength);
                if (needsShowDialog) {
                    fragment.showCaptionTooLongDialog();
                }
                return;
            default:
                // Identical to action 0.
                MDHolidayCardAddressDesignTextSlot slot2 = ((MDHolidayCardAddressDesignTextSlot)editText.getTag());
                int maxLength2 = slot2.getMaxCharCount();
                boolean needsShowDialog2 = !hasFocus && MDEditReturningAddressFragment.isOverMaxLength(editText, maxLength2);
                if (needsShowDialog2) {
                    fragment.showCaptionTooLongDialog();
                }
                return;
        }

    }
}
