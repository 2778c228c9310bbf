/*
 * A ViewBinding that holds no views; calling getRoot yields null, not a view.
 */
package com.alnoro.jallator.main.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class FragmentLivePreviewCaptionBinding implements ViewBinding {
  @Override
  public final View getRoot() {
    return null;
  }
}
