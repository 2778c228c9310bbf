/*
 * Implements the view binding interface with no view fields; its getRoot method returns null.
 */
package com.alnoro.wrenda.commonlibrary.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutLoadingDialogGiftsFpBinding implements ViewBinding {
  @NonNull
  @Override
  public View getRoot() {
    return null;
  }
}
