/*
 * Implements ViewBinding whose getRoot returns null; it holds no views.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class MdLayoutSchoolPhotoBinding implements ViewBinding {
  @Override
  public final View getRoot() {
    return null;
  }
}
