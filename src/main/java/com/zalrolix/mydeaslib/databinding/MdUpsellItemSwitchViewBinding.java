package com.zalrolix.mydeaslib.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class MdUpsellItemSwitchViewBinding implements ViewBinding {
  @Override
  public final View getRoot() {
    return null;
  }
}
