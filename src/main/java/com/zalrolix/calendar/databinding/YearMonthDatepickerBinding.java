/*
 * Implements ViewBinding with no view fields and no inflate or bind factory.
 */
package com.zalrolix.calendar.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class YearMonthDatepickerBinding implements ViewBinding {
  @Override
  public final View getRoot() {
    return null;
  }
}
