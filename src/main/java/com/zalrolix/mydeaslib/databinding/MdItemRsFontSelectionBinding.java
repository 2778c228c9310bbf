/*
 * A ViewBinding with no fields or lookups; getRoot returns null.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class MdItemRsFontSelectionBinding implements ViewBinding {
  @Override
  public View getRoot() {
    return null;
  }
}
