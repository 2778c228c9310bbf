package com.zalrolix.swbusiness.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * No inflate or bind exists; only the default constructor creates it.
 */
public final class SwbViewCartBadgeBinding implements ViewBinding {
  // This binding holds no views, so there is no root.
  @Override
  public View getRoot() {
    return null;
  }
}
