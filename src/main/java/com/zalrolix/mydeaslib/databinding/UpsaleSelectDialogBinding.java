/*
 * Binds the upsale_select_dialog layout, whose root is a FrameLayout, to typed fields for six of
 * its children: an ImageView, a View, a RecyclerView, a ConstraintLayout, a TextView and an
 * AppCompatTextView. Callers either use inflate, which builds the view tree and hands it to bind,
 * or call bind directly on a tree they already have. bind checks every required child before it
 * constructs anything. An instance it returns therefore holds all six children, and the first
 * absent id ends the call with a NullPointerException that names that id.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class UpsaleSelectDialogBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final View line;

  @NonNull
  public final RecyclerView recycleview;

  @NonNull
  public final ConstraintLayout stepBtn;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final AppCompatTextView tvTitle;

  public UpsaleSelectDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivCancel,
      @NonNull View line, @NonNull RecyclerView recycleview, @NonNull ConstraintLayout stepBtn,
      @NonNull TextView tvSubTitle, @NonNull AppCompatTextView tvTitle) {
    // The constructor only assigns and never checks for null, so the all-present guarantee holds
    // only for instances that bind creates.
    this.rootView = rootView;
    this.ivCancel = ivCancel;
    this.line = line;
    this.recycleview = recycleview;
    this.stepBtn = stepBtn;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static UpsaleSelectDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout params from it; with
    // false here the tree is never attached by this call, and attaching is left to the next step.
    View root = inflater.inflate(R.layout.upsale_select_dialog, parent, false);
    // If attachToParent is true and parent is null, addView is called on null and throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a child is missing it throws while the root is already
    // inside parent.
    return bind(root);
  }

  @NonNull
  public static UpsaleSelectDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one jumps to the error below with its id.
    int id;
    // A break leaves this block with id still holding the lookup that failed, and the code after
    // the block turns that id into the error message.
    missingId: {
      id = R.id.iv_cancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.recycleview;
      RecyclerView recycleview = ViewBindings.findChildViewById(rootView, id);
      if (recycleview == null) {
        break missingId;
      }

      id = R.id.step_btn;
      ConstraintLayout stepBtn = ViewBindings.findChildViewById(rootView, id);
      if (stepBtn == null) {
        break missingId;
      }

      // tv_step_btn must exist for bind to succeed, but the view is not stored, so no field of
      // this binding exposes it.
      id = R.id.tv_step_btn;
      TextView tvStepBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvStepBtn == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a layout with any other root class throws a
      // ClassCastException here, after all the child checks have passed.
      return new UpsaleSelectDialogBinding((FrameLayout) rootView, ivCancel, line, recycleview,
          stepBtn, tvSubTitle, tvTitle);
    }
    // getResourceName gives the full package:type/entry name, so the message carries the id's
    // entry, for example tv_title, together with its package and type prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
