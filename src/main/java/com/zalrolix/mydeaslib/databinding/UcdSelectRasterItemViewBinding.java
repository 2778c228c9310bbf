/*
 * Binds a raster list item layout: a ConstraintLayout root with a TextView, tv_raster, and a plain
 * View, v_line. inflate creates the tree and passes it to bind. bind looks up both children in
 * that order and stores them with the root. The first one missing is named in a
 * NullPointerException.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class UcdSelectRasterItemViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvRaster;

  /**
   * The view is typed only as View, so callers can use just the base View API on it without
   * casting.
   */
  @NonNull
  public final View vLine;

  public UcdSelectRasterItemViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvRaster, @NonNull View vLine) {
    this.rootView = rootView;
    this.tvRaster = tvRaster;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UcdSelectRasterItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false uses parent only for LayoutParams; the view is attached below when
    // requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.ucd_select_raster_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcdSelectRasterItemViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_raster;
      TextView tvRaster = ViewBindings.findChildViewById(rootView, id);
      if (tvRaster == null) {
        break missingId;
      }

      // If tv_raster was found but v_line is not, the break leaves id set to v_line, and the
      // message names it.
      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      // This cast throws ClassCastException when the root is not a ConstraintLayout.
      return new UcdSelectRasterItemViewBinding((ConstraintLayout) rootView, tvRaster, vLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
