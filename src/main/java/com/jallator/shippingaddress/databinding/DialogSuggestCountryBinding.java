/*
 * A ViewBinding with no fields whose getRoot always returns null.
 */
package com.jallator.shippingaddress.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class DialogSuggestCountryBinding implements ViewBinding {
  @Override
  public View getRoot() {
    return null;
  }
}
