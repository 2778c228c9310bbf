/*
 * Declares a ViewBinding type with no fields, constructor, inflate or bind method.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class MdItemMyDealsListTwoColumnBinding implements ViewBinding {
  @Override
  public View getRoot() {
    return null;
  }
}
