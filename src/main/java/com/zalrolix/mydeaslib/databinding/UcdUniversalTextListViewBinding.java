/*
 * Binds the ucd_universal_text_list_view layout, whose root itself serves as the text list, so no
 * child lookup happens and bind cannot fail on a missing id.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.fpie.R;

public final class UcdUniversalTextListViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout textList;

  public UcdUniversalTextListViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout textList) {
    this.rootView = rootView;
    this.textList = textList;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static UcdUniversalTextListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcdUniversalTextListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ucd_universal_text_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcdUniversalTextListViewBinding bind(@NonNull View rootView) {
    // The only failures here are a null root, reported with the parameter name, and a root that is
    // not a LinearLayout, which throws ClassCastException on the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // textList and rootView end up as the same object, so either field reaches the list.
    LinearLayout textList = (LinearLayout) rootView;

    return new UcdUniversalTextListViewBinding((LinearLayout) rootView, textList);
  }
}
