/*
 * Implements ViewBinding with getRoot returning null; it keeps no views.
 */
package com.alnoro.jallator.main.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class WelcomeHomeFragmentBinding implements ViewBinding {
  @Override
  public final View getRoot() {
    return null;
  }
}
