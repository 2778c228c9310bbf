/*
 * Binds a photo layout made of a FrameLayout root with one required ImageView, iv_po. inflate
 * builds the tree and passes it to bind. bind looks up the ImageView and stores it with the root,
 * or throws a NullPointerException naming iv_po when it is absent.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class UcdSelectPhotoPoBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivPo;

  public UcdSelectPhotoPoBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivPo) {
    this.rootView = rootView;
    this.ivPo = ivPo;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UcdSelectPhotoPoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for LayoutParams; the view is attached below, and only when
    // attachToParent is true, which also requires a non-null parent.
    View root = inflater.inflate(R.layout.ucd_select_photo_po, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcdSelectPhotoPoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_po;
      ImageView ivPo = ViewBindings.findChildViewById(rootView, id);
      if (ivPo == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new UcdSelectPhotoPoBinding((FrameLayout) rootView, ivPo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
