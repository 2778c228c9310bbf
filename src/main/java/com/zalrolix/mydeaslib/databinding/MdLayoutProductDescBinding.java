/*
 * Binds the md_layout_product_desc layout, a LinearLayout root with text views for description,
 * subtitle, title and price. inflate creates the view and passes it to bind. bind looks up the
 * four text views in order and either builds a binding holding all of them or throws an exception
 * that names the first ID not found.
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

public final class MdLayoutProductDescBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView tfDesc;

  @NonNull
  public final TextView tfSubTitle;

  @NonNull
  public final TextView tfTitle;

  @NonNull
  public final TextView tvPrice;

  public MdLayoutProductDescBinding(@NonNull LinearLayout rootLayout, @NonNull TextView tfDesc,
      @NonNull TextView tfSubTitle, @NonNull TextView tfTitle, @NonNull TextView tvPrice) {
    this.rootLayout = rootLayout;
    this.tfDesc = tfDesc;
    this.tfSubTitle = tfSubTitle;
    this.tfTitle = tfTitle;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }

  /**
   * Inflation uses the parent for layout params but does not attach. When attachToParent is true
   * the view is added afterwards, so parent must be non-null in that case.
   */
  @NonNull
  public static MdLayoutProductDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_layout_product_desc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdLayoutProductDescBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // The lookups run tf_desc, tf_sub_title, tf_title, tv_price, and a break stops at the first
    // gap with id still set to it. For example, if only tv_price is absent, the first three pass
    // and the message names tv_price.
    missingId: {
      id = R.id.tf_desc;
      TextView tfDesc = ViewBindings.findChildViewById(rootView, id);
      if (tfDesc == null) {
        break missingId;
      }

      id = R.id.tf_sub_title;
      TextView tfSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tfSubTitle == null) {
        break missingId;
      }

      id = R.id.tf_title;
      TextView tfTitle = ViewBindings.findChildViewById(rootView, id);
      if (tfTitle == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      // The root view must be a LinearLayout for this cast; otherwise a ClassCastException is
      // thrown even when all four children exist.
      return new MdLayoutProductDescBinding((LinearLayout) rootView, tfDesc, tfSubTitle, tfTitle,
          tvPrice);
    }
    // Turns the failing integer ID into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
