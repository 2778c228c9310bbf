/*
 * A ViewBinding that holds no views; its getRoot method returns null.
 */
package com.zalrolix.pay.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class PayActivityPaymentDialogBinding implements ViewBinding {

  @Override
  public View getRoot() {
    return null;
  }
}
