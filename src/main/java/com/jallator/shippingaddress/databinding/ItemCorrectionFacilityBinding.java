/*
 * Declares no fields or factories; getRoot on this ViewBinding always returns null.
 */
package com.jallator.shippingaddress.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ItemCorrectionFacilityBinding implements ViewBinding {

  @Override
  public View getRoot() {
    return null;
  }

}
