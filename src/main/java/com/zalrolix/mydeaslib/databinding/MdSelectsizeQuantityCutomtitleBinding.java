/*
 * A ViewBinding with no fields or factories; its getRoot always returns null.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class MdSelectsizeQuantityCutomtitleBinding implements ViewBinding {
  @Override
  public final View getRoot() {
    return null;
  }
}
