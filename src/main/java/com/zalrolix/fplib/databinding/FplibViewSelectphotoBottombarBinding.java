/*
 * Wraps a bottom bar layout whose root is a RelativeLayout and exposes four image views and a
 * button from it as final fields. The static bind method searches the root for each child by
 * resource ID, in the order the fields are declared. It returns a binding only when all five
 * children exist, and otherwise throws a NullPointerException built from the name of the first
 * missing ID.
 */
package com.zalrolix.fplib.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class FplibViewSelectphotoBottombarBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView bottomLine;

  @NonNull
  public final ImageView fullScreenView;

  @NonNull
  public final ImageView ivCheckmark;

  @NonNull
  public final ImageView ivLeftIcon;

  @NonNull
  public final Button photosSelectAll;

  public FplibViewSelectphotoBottombarBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView bottomLine, @NonNull ImageView fullScreenView,
      @NonNull ImageView ivCheckmark, @NonNull ImageView ivLeftIcon,
      @NonNull Button photosSelectAll) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.fullScreenView = fullScreenView;
    this.ivCheckmark = ivCheckmark;
    this.ivLeftIcon = ivLeftIcon;
    this.photosSelectAll = photosSelectAll;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  /**
   * Each lookup stores its ID in id before searching, so breaking out of the labeled block leaves
   * the failing ID ready for the error message below.
   */
  @NonNull
  public static FplibViewSelectphotoBottombarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_line;
      ImageView bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.full_screen_view;
      ImageView fullScreenView = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenView == null) {
        break missingId;
      }

      id = R.id.iv_checkmark;
      ImageView ivCheckmark = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckmark == null) {
        break missingId;
      }

      id = R.id.iv_left_icon;
      ImageView ivLeftIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftIcon == null) {
        break missingId;
      }

      // Because lookups run top to bottom, a layout lacking both iv_checkmark and
      // photos_select_all reports only iv_checkmark.
      id = R.id.photos_select_all;
      Button photosSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (photosSelectAll == null) {
        break missingId;
      }

      return new FplibViewSelectphotoBottombarBinding((RelativeLayout) rootView, bottomLine,
          fullScreenView, ivCheckmark, ivLeftIcon, photosSelectAll);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message, and
    // throws Resources.NotFoundException if the ID cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
