/*
 * Implements ViewBinding without fields or inflate methods; getRoot always yields null.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class Dialog65WarningBinding implements ViewBinding {
  @Override
  public final View getRoot() {
    return null;
  }
}
