/*
 * Implements ViewBinding but binds no views; getRoot always returns null.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class UucdEmbroideryColorItemBinding implements ViewBinding {
  @Override
  public final View getRoot() {
    return null;
  }
}
