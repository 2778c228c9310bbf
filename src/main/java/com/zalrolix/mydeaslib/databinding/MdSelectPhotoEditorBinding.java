/*
 * Binds the md_select_photo_editor layout, a RelativeLayout root holding the iv_close and
 * iv_content image views. Either inflate overload ends in bind. bind looks both ids up in that
 * order and builds the binding only when both are found; otherwise it throws a
 * NullPointerException naming the id that failed.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdSelectPhotoEditorBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivContent;

  public MdSelectPhotoEditorBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivClose,
      @NonNull ImageView ivContent) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivContent = ivContent;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdSelectPhotoEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false is the one combination that never touches parent, so
    // this overload cannot fail inside addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdSelectPhotoEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams to the inflater; it receives the view only when
    // attachToParent is true, and must then be non-null.
    View root = inflater.inflate(R.layout.md_select_photo_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdSelectPhotoEditorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_content;
      ImageView ivContent = ViewBindings.findChildViewById(rootView, id);
      if (ivContent == null) {
        break missingId;
      }

      return new MdSelectPhotoEditorBinding((RelativeLayout) rootView, ivClose, ivContent);
    }
    // If iv_close is missing, iv_content is never looked up and the message names iv_close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
