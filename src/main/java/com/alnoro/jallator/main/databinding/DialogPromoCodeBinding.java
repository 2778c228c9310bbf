/*
 * Implements ViewBinding without fields or factories; getRoot returns null.
 */
package com.alnoro.jallator.main.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class DialogPromoCodeBinding implements ViewBinding {
  @Override
  public final View getRoot() {
    return null;
  }
}
