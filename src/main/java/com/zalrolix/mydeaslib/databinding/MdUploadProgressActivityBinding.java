package com.zalrolix.mydeaslib.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class MdUploadProgressActivityBinding implements ViewBinding {
  @Override
  public final View getRoot() {
    return null;
  }
}
