package com.zalrolix.calendar.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class CalDialogPromoOverlayBinding implements ViewBinding {
  @Override
  public final View getRoot() {
    return null;
  }
}
