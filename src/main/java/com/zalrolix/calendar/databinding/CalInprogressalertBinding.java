/*
 * Satisfies ViewBinding with no bound views; its getRoot always returns null.
 */
package com.zalrolix.calendar.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class CalInprogressalertBinding implements ViewBinding {
  @Override
  public View getRoot() {
    return null;
  }
}
