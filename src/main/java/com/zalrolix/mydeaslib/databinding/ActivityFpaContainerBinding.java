/*
 * Implements ViewBinding with a getRoot that returns null and holds no views.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ActivityFpaContainerBinding implements ViewBinding {
  @Override
  public final View getRoot() {
    return null;
  }
}
