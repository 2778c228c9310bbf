/*
 * Declares a ViewBinding with no bound views; its getRoot returns null.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class DialogWebViewBinding implements ViewBinding {
  @Override
  public View getRoot() {
    return null;
  }
}
