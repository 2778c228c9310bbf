/*
 * Implements ViewBinding with no bound views; getRoot returns null.
 */
package com.zalrolix.fplib.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class FplibActivityUploadBinding implements ViewBinding {
  @Override
  public View getRoot() {
    return null;
  }

}
