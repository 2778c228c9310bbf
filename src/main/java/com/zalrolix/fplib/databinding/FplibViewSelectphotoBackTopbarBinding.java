/*
 * Turns an inflated top bar view into typed fields: bind() looks up the three children on the
 * given root in order, and only when all three are found builds a binding that holds them and the
 * root, which getRoot() hands back.
 */
package com.zalrolix.fplib.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

/**
 * Binds the select photo view's back top bar (fplib_view_selectphoto_back_topbar): the clear
 * button, the selected-photo count and the right image.
 */
public final class FplibViewSelectphotoBackTopbarBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView clear;

  @NonNull
  public final TextView selectedPhotoNum;

  @NonNull
  public final ImageView ivRight;

  public FplibViewSelectphotoBackTopbarBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView clear, @NonNull TextView selectedPhotoNum, @NonNull ImageView ivRight) {
    this.rootView = rootView;
    this.clear = clear;
    this.selectedPhotoNum = selectedPhotoNum;
    this.ivRight = ivRight;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FplibViewSelectphotoBackTopbarBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup break out while id still holds the id that was
    // missed, so a single error path can name that view.
    missingId: {
      id = R.id.fp_select_photo_back_top_bar_clear;
      TextView clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.selected_photo_num;
      TextView selectedPhotoNum = ViewBindings.findChildViewById(rootView, id);
      if (selectedPhotoNum == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      // The cast expects the root passed in to be the layout's RelativeLayout; any other view type
      // throws ClassCastException here.
      return new FplibViewSelectphotoBackTopbarBinding((RelativeLayout) rootView, clear,
          selectedPhotoNum, ivRight);
    }
    // Reached only through a break; getResourceName turns the missing id into its resource name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
