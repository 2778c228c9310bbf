package com.zalrolix.mydeaslib.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

/**
 * The view returned by {@link #getRoot()} is always {@code null} and should not be used.
 */
public final class UcdSelectLayoutTitleItemViewBinding implements ViewBinding {
  /**
   * No view fields exist here, so this class binds nothing from a layout.
   */
  @Override
  @Nullable
  public View getRoot() {
    return null;
  }
}
