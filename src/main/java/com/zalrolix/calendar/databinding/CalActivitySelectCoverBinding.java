/*
 * A ViewBinding implementation with no views; getRoot returns null instead of a root view.
 */
package com.zalrolix.calendar.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class CalActivitySelectCoverBinding implements ViewBinding {
    @Override
    public final View getRoot() {
        return null;
    }
}
