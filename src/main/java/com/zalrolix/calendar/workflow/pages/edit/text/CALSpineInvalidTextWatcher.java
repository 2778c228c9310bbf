/*
 * Text watcher that hands each finished spine text edit to the caption helper with only the
 * editable set; every other argument is null or zero.
 */
package com.zalrolix.calendar.workflow.pages.edit.text;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditCaptionHelper;

public class CALSpineInvalidTextWatcher implements TextWatcher {
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        CALEditCaptionHelper.doSpineTextChanged(s, null, null, 0, null, null, null, null, null);
    }
}
