/*
 * Implements ViewBinding with no view fields; getRoot returns null rather than a view.
 */
package com.zalrolix.calendar.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class CalActivityChangelyoutBinding implements ViewBinding {
    @Override
    public final View getRoot() {
        return null;
    }
}
