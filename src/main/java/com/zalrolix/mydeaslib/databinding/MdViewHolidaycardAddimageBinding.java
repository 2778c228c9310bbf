package com.zalrolix.mydeaslib.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Holds no views and has no inflate or bind factory.
 */
public final class MdViewHolidaycardAddimageBinding implements ViewBinding {
  @Override
  public final View getRoot() {
    return null;
  }
}
