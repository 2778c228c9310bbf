/*
 * Implements ViewBinding with no view fields and no inflate or bind methods.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class UploadButtonWithAttachBinding implements ViewBinding {
  @Override
  public final View getRoot() {
    return null;
  }
}
