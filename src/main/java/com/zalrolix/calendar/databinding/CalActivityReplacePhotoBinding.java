/*
 * Implements ViewBinding with no fields at all; getRoot returns null, not a view.
 */
package com.zalrolix.calendar.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class CalActivityReplacePhotoBinding implements ViewBinding {
    @Override
    public final View getRoot() {
        return null;
    }
}
