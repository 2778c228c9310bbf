/*
 * Wraps a layout whose root is itself a Button, with no children to look up. bind rejects a null
 * view with a NullPointerException whose message is rootView. Otherwise it casts the view, so a
 * non-Button root throws ClassCastException.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MdChangeButtonBinding implements ViewBinding {
  @NonNull
  public final Button rootView;

  public MdChangeButtonBinding(@NonNull Button rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdChangeButtonBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new MdChangeButtonBinding((Button) rootView);
  }
}
