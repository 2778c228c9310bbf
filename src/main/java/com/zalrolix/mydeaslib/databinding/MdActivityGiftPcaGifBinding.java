/*
 * ViewBinding holding no views; getRoot always returns null to every caller.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class MdActivityGiftPcaGifBinding implements ViewBinding {
  @Override
  public final View getRoot() {
    return null;
  }
}
