/*
 * Implements ViewBinding with no fields or factory methods; getRoot returns null.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ItemAimessageBinding implements ViewBinding {

  @Override
  public final View getRoot() {
    return null;
  }
}
