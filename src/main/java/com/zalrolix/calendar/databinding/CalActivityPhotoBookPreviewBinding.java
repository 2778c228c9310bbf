/*
 * A ViewBinding holding no views; its getRoot method returns null rather than a root.
 */
package com.zalrolix.calendar.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class CalActivityPhotoBookPreviewBinding implements ViewBinding {
    @Override
    public final View getRoot() {
        return null;
    }
}
