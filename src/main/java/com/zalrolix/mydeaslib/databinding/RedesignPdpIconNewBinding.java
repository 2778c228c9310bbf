/*
 * Implements ViewBinding with no fields; getRoot returns null instead of a view.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class RedesignPdpIconNewBinding implements ViewBinding {
  @Override
  public View getRoot() {
    return null;
  }
}
