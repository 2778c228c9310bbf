/*
 * Binds the raster menu layout: a ConstraintLayout root with delete and OK buttons, an arrow
 * ImageView, an AppCompatTextView list label and a blank View. inflate builds the tree and passes
 * it to bind. bind checks six IDs in order and stores five of the views with the root. Any missing
 * ID ends the search and is reported in a NullPointerException.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class UcdSelectRasterMenuViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final AppCompatTextView tvRasterList;

  @NonNull
  public final View vBlank;

  public UcdSelectRasterMenuViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnDelete, @NonNull Button btnOk, @NonNull ImageView ivArrow,
      @NonNull AppCompatTextView tvRasterList, @NonNull View vBlank) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnOk = btnOk;
    this.ivArrow = ivArrow;
    this.tvRasterList = tvRasterList;
    this.vBlank = vBlank;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UcdSelectRasterMenuViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so that parent only supplies LayoutParams; addView below
    // attaches it on request, and then parent must be non-null.
    View root = inflater.inflate(R.layout.ucd_select_raster_menu_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcdSelectRasterMenuViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first sets id, so a break out of this block sends the throw the ID of the first
    // missing view. For example, with btn_delete and btn_ok present but iv_arrow absent, the
    // message names iv_arrow.
    missingId: {
      id = R.id.btn_delete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.tv_raster_list;
      // The view found under this ID must be an AppCompatTextView to match the declared type.
      AppCompatTextView tvRasterList = ViewBindings.findChildViewById(rootView, id);
      if (tvRasterList == null) {
        break missingId;
      }

      // tv_title must exist for bind to succeed, but it is only checked for presence and no field
      // keeps it.
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_blank;
      View vBlank = ViewBindings.findChildViewById(rootView, id);
      if (vBlank == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or ClassCastException is thrown after all six lookups
      // have succeeded.
      return new UcdSelectRasterMenuViewBinding((ConstraintLayout) rootView, btnDelete, btnOk,
          ivArrow, tvRasterList, vBlank);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
