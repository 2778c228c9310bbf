/*
 * Holds typed references to the views of the ucd_universal_top_edit_menu layout: a
 * ConstraintLayout root holding undo, redo, add-text, add-logo and custom-colors groups and a zoom
 * container. inflate creates the tree and passes it to bind, and bind can also be called on a tree
 * inflated elsewhere. bind checks the required ids in a fixed order and throws on the first absent
 * one, so it only constructs the binding when every lookup succeeded. Of the image views only
 * ivCustomColors is exposed; the others and the custom-colors label are required but not kept.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class UcdUniversalTopEditMenuBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout groupAddLogo;

  @NonNull
  public final LinearLayout groupAddText;

  @NonNull
  public final LinearLayout groupCustomColors;

  @NonNull
  public final LinearLayout groupRedo;

  @NonNull
  public final LinearLayout groupUndo;

  @NonNull
  public final ImageView ivCustomColors;

  @NonNull
  public final AppCompatTextView tvAddLogo;

  @NonNull
  public final AppCompatTextView tvAddText;

  @NonNull
  public final AppCompatTextView tvRedo;

  @NonNull
  public final AppCompatTextView tvUndo;

  @NonNull
  public final LinearLayout zoom;

  /**
   * Stores the views as given, with no checks. Only bind guarantees that they are non-null and
   * come from one tree.
   */
  public UcdUniversalTopEditMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout groupAddLogo, @NonNull LinearLayout groupAddText,
      @NonNull LinearLayout groupCustomColors, @NonNull LinearLayout groupRedo,
      @NonNull LinearLayout groupUndo, @NonNull ImageView ivCustomColors,
      @NonNull AppCompatTextView tvAddLogo, @NonNull AppCompatTextView tvAddText,
      @NonNull AppCompatTextView tvRedo, @NonNull AppCompatTextView tvUndo,
      @NonNull LinearLayout zoom) {
    this.rootView = rootView;
    this.groupAddLogo = groupAddLogo;
    this.groupAddText = groupAddText;
    this.groupCustomColors = groupCustomColors;
    this.groupRedo = groupRedo;
    this.groupUndo = groupUndo;
    this.ivCustomColors = ivCustomColors;
    this.tvAddLogo = tvAddLogo;
    this.tvAddText = tvAddText;
    this.tvRedo = tvRedo;
    this.tvUndo = tvUndo;
    this.zoom = zoom;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static UcdUniversalTopEditMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. The returned view is the inflated root, and
    // attaching is a separate step so that bind always receives that root.
    View root = inflater.inflate(R.layout.ucd_universal_top_edit_menu, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcdUniversalTopEditMenuBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookup order decides which id the exception names when several are missing. Only the first
    // gap is reported, and later ids are not checked.
    missingId: {
      id = R.id.group_add_logo;
      // findChildViewById searches below rootView, so an id placed on the root itself would not be
      // found.
      LinearLayout groupAddLogo = ViewBindings.findChildViewById(rootView, id);
      if (groupAddLogo == null) {
        break missingId;
      }

      id = R.id.group_add_text;
      LinearLayout groupAddText = ViewBindings.findChildViewById(rootView, id);
      if (groupAddText == null) {
        break missingId;
      }

      id = R.id.group_custom_colors;
      LinearLayout groupCustomColors = ViewBindings.findChildViewById(rootView, id);
      if (groupCustomColors == null) {
        break missingId;
      }

      id = R.id.group_redo;
      LinearLayout groupRedo = ViewBindings.findChildViewById(rootView, id);
      if (groupRedo == null) {
        break missingId;
      }

      id = R.id.group_undo;
      LinearLayout groupUndo = ViewBindings.findChildViewById(rootView, id);
      if (groupUndo == null) {
        break missingId;
      }

      // iv_add_logo, iv_add_text, iv_redo and iv_undo must exist in the layout even though they
      // are not passed to the constructor; dropping any of them breaks bind.
      id = R.id.iv_add_logo;
      ImageView ivAddLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivAddLogo == null) {
        break missingId;
      }

      id = R.id.iv_add_text;
      ImageView ivAddText = ViewBindings.findChildViewById(rootView, id);
      if (ivAddText == null) {
        break missingId;
      }

      id = R.id.iv_custom_colors;
      ImageView ivCustomColors = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomColors == null) {
        break missingId;
      }

      id = R.id.iv_redo;
      ImageView ivRedo = ViewBindings.findChildViewById(rootView, id);
      if (ivRedo == null) {
        break missingId;
      }

      id = R.id.iv_undo;
      ImageView ivUndo = ViewBindings.findChildViewById(rootView, id);
      if (ivUndo == null) {
        break missingId;
      }

      id = R.id.tv_add_logo;
      AppCompatTextView tvAddLogo = ViewBindings.findChildViewById(rootView, id);
      if (tvAddLogo == null) {
        break missingId;
      }

      id = R.id.tv_add_text;
      AppCompatTextView tvAddText = ViewBindings.findChildViewById(rootView, id);
      if (tvAddText == null) {
        break missingId;
      }

      // The custom-colors label is required in the same way but not stored.
      id = R.id.tv_custom_colors;
      AppCompatTextView tvCustomColors = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomColors == null) {
        break missingId;
      }

      id = R.id.tv_redo;
      AppCompatTextView tvRedo = ViewBindings.findChildViewById(rootView, id);
      if (tvRedo == null) {
        break missingId;
      }

      id = R.id.tv_undo;
      AppCompatTextView tvUndo = ViewBindings.findChildViewById(rootView, id);
      if (tvUndo == null) {
        break missingId;
      }

      // zoom is checked last, so it is reported only when every earlier view was found.
      id = R.id.zoom;
      LinearLayout zoom = ViewBindings.findChildViewById(rootView, id);
      if (zoom == null) {
        break missingId;
      }

      // A ConstraintLayout root is required for the cast. The argument order must match the
      // constructor, where ivCustomColors follows groupUndo.
      return new UcdUniversalTopEditMenuBinding((ConstraintLayout) rootView, groupAddLogo,
          groupAddText, groupCustomColors, groupRedo, groupUndo, ivCustomColors, tvAddLogo,
          tvAddText, tvRedo, tvUndo, zoom);
    }
    // The message carries the full resource name, such as package:id/zoom, rather than the raw
    // integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
