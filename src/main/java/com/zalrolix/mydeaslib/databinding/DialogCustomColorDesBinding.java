/*
 * Inflates the custom color description dialog and binds its close button, done text and photo
 * image, along with the ConstraintLayout root. Both inflate overloads end in bind, which checks
 * six ids in order and throws on the first one absent from the tree. The bottom gap, title and
 * description views must exist but get no field, so callers reach only the close, done and photo
 * views directly.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class DialogCustomColorDesBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btClose;

  @NonNull
  public final TextView done;

  @NonNull
  public final ImageView ivPhoto;

  public DialogCustomColorDesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btClose, @NonNull TextView done, @NonNull ImageView ivPhoto) {
    this.rootView = rootView;
    this.btClose = btClose;
    this.done = done;
    this.ivPhoto = ivPhoto;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCustomColorDesBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCustomColorDesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_custom_color_des, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCustomColorDesBinding bind(@NonNull View rootView) {
    // Holds the id of the first missing view for the error message.
    int id;
    // bottom_gap is checked first, so a layout missing it fails before any other lookup, and the
    // exception names bottom_gap.
    missingId: {
      id = R.id.bottom_gap;
      TextView bottomGap = ViewBindings.findChildViewById(rootView, id);
      if (bottomGap == null) {
        break missingId;
      }

      id = R.id.bt_close;
      ImageView btClose = ViewBindings.findChildViewById(rootView, id);
      if (btClose == null) {
        break missingId;
      }

      id = R.id.done;
      TextView done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.iv_photo;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.title_custom_color_des;
      // The result is assigned as an AppCompatTextView, so a plain TextView at this id would fail
      // the cast.
      AppCompatTextView titleCustomColorDes = ViewBindings.findChildViewById(rootView, id);
      if (titleCustomColorDes == null) {
        break missingId;
      }

      id = R.id.tv_des;
      TextView tvDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDes == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new DialogCustomColorDesBinding((ConstraintLayout) rootView, btClose, done, ivPhoto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
