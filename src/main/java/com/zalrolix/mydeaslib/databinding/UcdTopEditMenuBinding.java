/*
 * Holds typed references to the views of the ucd_top_edit_menu layout, whose root must be a
 * ConstraintLayout. Callers get an instance through inflate, which builds the view tree and passes
 * it to bind, or by calling bind on a tree inflated elsewhere. bind looks up every required id in
 * a fixed order and throws on the first one that is absent. Only the six row groups and four of
 * the labels are kept as fields; the image views and the QR and covers labels are checked for
 * presence but not exposed.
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

public final class UcdTopEditMenuBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout groupAddLogo;

  @NonNull
  public final LinearLayout groupAddQr;

  @NonNull
  public final LinearLayout groupAddText;

  @NonNull
  public final LinearLayout groupCovers;

  @NonNull
  public final LinearLayout groupRedo;

  @NonNull
  public final LinearLayout groupUndo;

  @NonNull
  public final AppCompatTextView tvAddLogo;

  @NonNull
  public final AppCompatTextView tvAddText;

  @NonNull
  public final AppCompatTextView tvRedo;

  @NonNull
  public final AppCompatTextView tvUndo;

  /**
   * Stores the given views without checking them. bind is the path that guarantees each one was
   * found, so a direct caller must supply non-null views from the same tree.
   */
  public UcdTopEditMenuBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout groupAddLogo,
      @NonNull LinearLayout groupAddQr, @NonNull LinearLayout groupAddText,
      @NonNull LinearLayout groupCovers, @NonNull LinearLayout groupRedo,
      @NonNull LinearLayout groupUndo, @NonNull AppCompatTextView tvAddLogo,
      @NonNull AppCompatTextView tvAddText, @NonNull AppCompatTextView tvRedo,
      @NonNull AppCompatTextView tvUndo) {
    this.rootView = rootView;
    this.groupAddLogo = groupAddLogo;
    this.groupAddQr = groupAddQr;
    this.groupAddText = groupAddText;
    this.groupCovers = groupCovers;
    this.groupRedo = groupRedo;
    this.groupUndo = groupUndo;
    this.tvAddLogo = tvAddLogo;
    this.tvAddText = tvAddText;
    this.tvRedo = tvRedo;
    this.tvUndo = tvUndo;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static UcdTopEditMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters from the
    // parent and still return the inflated root rather than the parent, which is what bind needs.
    // Attaching is then done by hand with addView.
    View root = inflater.inflate(R.layout.ucd_top_edit_menu, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcdTopEditMenuBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run in order and stop at the first gap, so later ids are not checked. Reaching the
    // return means every lookup succeeded.
    missingId: {
      id = R.id.group_add_logo;
      // findChildViewById searches the descendants of rootView, not rootView itself, and yields
      // null when no match exists.
      LinearLayout groupAddLogo = ViewBindings.findChildViewById(rootView, id);
      if (groupAddLogo == null) {
        break missingId;
      }

      id = R.id.group_add_qr;
      LinearLayout groupAddQr = ViewBindings.findChildViewById(rootView, id);
      if (groupAddQr == null) {
        break missingId;
      }

      id = R.id.group_add_text;
      LinearLayout groupAddText = ViewBindings.findChildViewById(rootView, id);
      if (groupAddText == null) {
        break missingId;
      }

      id = R.id.group_covers;
      LinearLayout groupCovers = ViewBindings.findChildViewById(rootView, id);
      if (groupCovers == null) {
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

      // The image views must be present even though they are not stored; removing any of them from
      // the layout makes bind throw.
      id = R.id.iv_add_logo;
      ImageView ivAddLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivAddLogo == null) {
        break missingId;
      }

      id = R.id.iv_add_qr;
      ImageView ivAddQr = ViewBindings.findChildViewById(rootView, id);
      if (ivAddQr == null) {
        break missingId;
      }

      id = R.id.iv_add_text;
      ImageView ivAddText = ViewBindings.findChildViewById(rootView, id);
      if (ivAddText == null) {
        break missingId;
      }

      id = R.id.iv_covers;
      ImageView ivCovers = ViewBindings.findChildViewById(rootView, id);
      if (ivCovers == null) {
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

      // The QR and covers labels are required in the same way but not kept.
      id = R.id.tv_add_qr;
      AppCompatTextView tvAddQr = ViewBindings.findChildViewById(rootView, id);
      if (tvAddQr == null) {
        break missingId;
      }

      id = R.id.tv_add_text;
      AppCompatTextView tvAddText = ViewBindings.findChildViewById(rootView, id);
      if (tvAddText == null) {
        break missingId;
      }

      id = R.id.tv_covers;
      AppCompatTextView tvCovers = ViewBindings.findChildViewById(rootView, id);
      if (tvCovers == null) {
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

      // The cast requires a ConstraintLayout root, or it throws ClassCastException after all
      // lookups passed.
      return new UcdTopEditMenuBinding((ConstraintLayout) rootView, groupAddLogo, groupAddQr,
          groupAddText, groupCovers, groupRedo, groupUndo, tvAddLogo, tvAddText, tvRedo, tvUndo);
    }
    // getResourceName turns the numeric id into its full name, for example
    // package:id/group_add_qr, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
