/*
 * A ViewBinding that holds no views and whose getRoot returns null.
 */
package com.zalrolix.fplib.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class FplibViewSelectphotoHalfBinding implements ViewBinding {
  @Override
  public final View getRoot() {
    return null;
  }
}
