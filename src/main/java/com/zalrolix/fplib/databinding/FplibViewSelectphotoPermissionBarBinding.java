/*
 * Wraps a permission bar layout whose root is a ConstraintLayout and exposes two divider views and
 * two text views as final fields. bind finds each child by resource ID in declaration order and
 * constructs the binding only when every lookup succeeds. The first ID not found ends the search,
 * and its resource name goes into the thrown NullPointerException.
 */
package com.zalrolix.fplib.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class FplibViewSelectphotoPermissionBarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * middleLine and topLine are typed as plain View, so a view of any class under these IDs
   * satisfies the lookup.
   */
  @NonNull
  public final View middleLine;

  @NonNull
  public final View topLine;

  @NonNull
  public final TextView tvAccessAllPhotos;

  @NonNull
  public final TextView tvAddMorePhotos;

  public FplibViewSelectphotoPermissionBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull View middleLine, @NonNull View topLine, @NonNull TextView tvAccessAllPhotos,
      @NonNull TextView tvAddMorePhotos) {
    this.rootView = rootView;
    this.middleLine = middleLine;
    this.topLine = topLine;
    this.tvAccessAllPhotos = tvAccessAllPhotos;
    this.tvAddMorePhotos = tvAddMorePhotos;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  /**
   * The labeled block collects all four failure branches into one throw, and id always holds the
   * ID of the lookup that returned null.
   */
  @NonNull
  public static FplibViewSelectphotoPermissionBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.middle_line;
      View middleLine = ViewBindings.findChildViewById(rootView, id);
      if (middleLine == null) {
        break missingId;
      }

      id = R.id.top_line;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      id = R.id.tv_access_all_photos;
      TextView tvAccessAllPhotos = ViewBindings.findChildViewById(rootView, id);
      if (tvAccessAllPhotos == null) {
        break missingId;
      }

      id = R.id.tv_add_more_photos;
      TextView tvAddMorePhotos = ViewBindings.findChildViewById(rootView, id);
      if (tvAddMorePhotos == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new FplibViewSelectphotoPermissionBarBinding((ConstraintLayout) rootView, middleLine,
          topLine, tvAccessAllPhotos, tvAddMorePhotos);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
