/*
 * Binds md_size_picker_layout, a ConstraintLayout holding a current_item view, a sizeList
 * RecyclerView and cancel, select and title text views. It offers a one-argument inflate that
 * builds the tree with no parent, a three-argument inflate, and bind, which checks five ids in
 * order and throws on the first one missing. tvTitle is among the five ids checked but is not
 * passed to the constructor, so the binding exposes four children besides the root.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdSizePickerLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Plain View, so whatever view type carries current_item satisfies the lookup.
   */
  @NonNull
  public final View currentItem;

  @NonNull
  public final RecyclerView sizeList;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvSelect;

  public MdSizePickerLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull View currentItem, @NonNull RecyclerView sizeList, @NonNull TextView tvCancel,
      @NonNull TextView tvSelect) {
    this.rootView = rootView;
    this.currentItem = currentItem;
    this.sizeList = sizeList;
    this.tvCancel = tvCancel;
    this.tvSelect = tvSelect;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdSizePickerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, which never reaches addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdSizePickerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_size_picker_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdSizePickerLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.current_item;
      View currentItem = ViewBindings.findChildViewById(rootView, id);
      if (currentItem == null) {
        break missingId;
      }

      id = R.id.sizeList;
      RecyclerView sizeList = ViewBindings.findChildViewById(rootView, id);
      if (sizeList == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvSelect;
      TextView tvSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvSelect == null) {
        break missingId;
      }

      // tvTitle only has to be present for bind to succeed; a layout without it throws even when
      // the other four views are found.
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new MdSizePickerLayoutBinding((ConstraintLayout) rootView, currentItem, sizeList,
          tvCancel, tvSelect);
    }
    // Example: with current_item and sizeList present but tvCancel missing, the message names
    // tvCancel, and neither tvSelect nor tvTitle is checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
