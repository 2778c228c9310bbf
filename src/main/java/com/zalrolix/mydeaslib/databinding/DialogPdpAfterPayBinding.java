/*
 * A ViewBinding with no fields or inflate methods; getRoot always returns null.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class DialogPdpAfterPayBinding implements ViewBinding {
  @Override
  public final View getRoot() {
    return null;
  }
}
