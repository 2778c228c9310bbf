/*
 * Binds the raster popup layout: a ConstraintLayout root with one required RecyclerView,
 * rv_rasters. Two inflate overloads build the tree; the one-argument form delegates to the
 * three-argument form, which passes the root to bind. bind stores the RecyclerView with the root,
 * or throws a NullPointerException naming rv_rasters.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class UcdSelectRasterPopupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvRasters;

  public UcdSelectRasterPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvRasters) {
    this.rootView = rootView;
    this.rvRasters = rvRasters;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UcdSelectRasterPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the inflater has no parent from which to create
    // LayoutParams for the root, and the caller must add the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcdSelectRasterPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used for LayoutParams only; the addView below runs only when attachToParent is
    // true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.ucd_select_raster_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcdSelectRasterPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv_rasters;
      RecyclerView rvRasters = ViewBindings.findChildViewById(rootView, id);
      if (rvRasters == null) {
        break missingId;
      }

      // This cast throws ClassCastException when the root is not a ConstraintLayout.
      return new UcdSelectRasterPopupBinding((ConstraintLayout) rootView, rvRasters);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
