/*
 * Implements ViewBinding with no views bound; getRoot returns null.
 */
package com.zalrolix.calendar.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class CalWdMenuViewPageBgBinding implements ViewBinding {
  @Override
  public final View getRoot() {
    return null;
  }
}
