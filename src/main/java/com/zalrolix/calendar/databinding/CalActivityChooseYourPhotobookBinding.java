/*
 * Implements ViewBinding without any view fields, and getRoot returns null instead of a view.
 */
package com.zalrolix.calendar.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class CalActivityChooseYourPhotobookBinding implements ViewBinding {
    @Override
    public final View getRoot() {
        return null;
    }
}
