/*
 * Binds the add-another dialog layout, whose FrameLayout root holds an ivContent image. inflate
 * builds the tree, and bind checks for ivContent, then builds the binding or throws with that ID's
 * name.
 */
package com.zalrolix.calendar.databinding;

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

public final class CalDialogAddAnotherBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivContent;

  /**
   * Not a child view: bind sets frame to the root itself, so frame and rootView refer to the same
   * FrameLayout.
   */
  @NonNull
  public final FrameLayout frame;

  public CalDialogAddAnotherBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivContent,
      @NonNull FrameLayout frame) {
    this.rootView = rootView;
    this.ivContent = ivContent;
    this.frame = frame;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static CalDialogAddAnotherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalDialogAddAnotherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the layout root comes back instead of parent; parent, if given, only
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.cal_dialog_add_another, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalDialogAddAnotherBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID for the error below.
    int id;
    missingId: {
      id = R.id.iv_content;
      ImageView ivContent = ViewBindings.findChildViewById(rootView, id);
      if (ivContent == null) {
        break missingId;
      }

      // The root is reused as frame instead of being looked up, so no ID check applies to it; a
      // root that is not a FrameLayout throws ClassCastException.
      FrameLayout frame = (FrameLayout) rootView;

      return new CalDialogAddAnotherBinding((FrameLayout) rootView, ivContent, frame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
