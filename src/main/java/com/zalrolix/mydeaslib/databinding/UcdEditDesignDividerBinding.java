package com.zalrolix.mydeaslib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the divider included as line_bottom; the divider holds no views of its own.
 */
public final class UcdEditDesignDividerBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  private UcdEditDesignDividerBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UcdEditDesignDividerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new UcdEditDesignDividerBinding(rootView);
  }
}
