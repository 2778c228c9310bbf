/*
 * Implements ViewBinding with no view fields, so getRoot has only null to return.
 */
package com.zalrolix.calendar.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class CalAddcaptionTitleBinding implements ViewBinding {
    @Override
    public final View getRoot() {
        return null;
    }
}
