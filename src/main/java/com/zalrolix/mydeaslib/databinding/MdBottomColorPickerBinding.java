/*
 * Implements ViewBinding with no view fields, inflate or bind, and getRoot returns null.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class MdBottomColorPickerBinding implements ViewBinding {
  @Override
  public final View getRoot() {
    return null;
  }
}
