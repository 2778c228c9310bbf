/*
 * ViewBinding with no bound views at all; getRoot returns null rather than a view.
 */
package com.zalrolix.calendar.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class CalAddspineTitleBinding implements ViewBinding {
    @Override
    public final View getRoot() {
        return null;
    }
}
