/*
 * Implements ViewBinding with no fields, and getRoot always returns null.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class VolumePriceLayoutBinding implements ViewBinding {
  @Override
  public View getRoot() {
    return null;
  }
}
