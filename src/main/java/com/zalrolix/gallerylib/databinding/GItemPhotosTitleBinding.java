/*
 * Implements ViewBinding with no view fields, and getRoot always returns null.
 */
package com.zalrolix.gallerylib.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class GItemPhotosTitleBinding implements ViewBinding {
  @Override
  public final View getRoot() {
    return null;
  }
}
