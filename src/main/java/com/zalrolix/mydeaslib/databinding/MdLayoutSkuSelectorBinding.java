/*
 * Wraps an inflated cover selector layout and exposes its title, the two cover text views and the
 * divider as typed fields. Callers either use an inflate overload, which always ends in bind, or
 * pass a root they inflated themselves straight to bind. bind looks up each required child in a
 * fixed order and stops at the first one it cannot find. A binding returned by bind therefore
 * never holds a null view.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

/**
 * Binding for md_layout_sku_selector: the cover selector's title and its two cover choices with the
 * divider between them.
 */
public final class MdLayoutSkuSelectorBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tfTitle;

  @NonNull
  public final TextView coverLeft;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView coverRight;

  /**
   * Stores the given views as they are, with no lookup and no null check; bind is the path that
   * verifies each view exists before calling this.
   */
  public MdLayoutSkuSelectorBinding(@NonNull LinearLayout rootView, @NonNull TextView tfTitle, @NonNull TextView coverLeft, @NonNull View divider, @NonNull TextView coverRight) {
    this.rootView = rootView;
    this.tfTitle = tfTitle;
    this.coverLeft = coverLeft;
    this.divider = divider;
    this.coverRight = coverRight;
  }

  @Override
  @NonNull
  public final LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdLayoutSkuSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdLayoutSkuSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can give the root layout params from it; attaching
    // is done by hand below, so attachToParent true with a null parent fails at addView with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.md_layout_sku_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdLayoutSkuSelectorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Ids are tried as title, left cover, divider, right cover; if tf_title is found but
    // cover_left is not, the block is left with id equal to R.id.cover_left, and the later ids are
    // never tried.
    missingId: {
      id = R.id.tf_title;
      TextView tfTitle = ViewBindings.findChildViewById(rootView, id);
      if (tfTitle == null) {
        break missingId;
      }

      id = R.id.cover_left;
      TextView coverLeft = ViewBindings.findChildViewById(rootView, id);
      if (coverLeft == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.cover_right;
      TextView coverRight = ViewBindings.findChildViewById(rootView, id);
      if (coverRight == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, even when all four
      // children were found.
      return new MdLayoutSkuSelectorBinding((LinearLayout) rootView, tfTitle, coverLeft, divider, coverRight);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/name form so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
