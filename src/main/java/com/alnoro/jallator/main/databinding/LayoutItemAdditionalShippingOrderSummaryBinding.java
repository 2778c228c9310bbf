/*
 * Implements ViewBinding with only getRoot, which returns null and binds no child views.
 */
package com.alnoro.jallator.main.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class LayoutItemAdditionalShippingOrderSummaryBinding implements ViewBinding {

  @Override
  public View getRoot() {
    return null;
  }
}
