/*
 * Binds the md_layout_color_size_selector layout: a LinearLayout root with a
 * MixedRoundButtonsView, an ImageView and four TextViews. inflate builds the tree from the layout
 * and passes it to bind, which resolves the six children by id in declaration order and only then
 * constructs the binding, throwing NullPointerException for the first id not found. The tf_title
 * id is also used by MdLayoutCheckBoxBinding, so both layouts share that resource id.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.MixedRoundButtonsView;

public final class MdLayoutColorSizeSelectorBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The lookup result is cast to MixedRoundButtonsView on assignment, so a view of another type
   * under color_size_selector causes ClassCastException in bind.
   */
  @NonNull
  public final MixedRoundButtonsView colorSizeSelector;

  @NonNull
  public final ImageView ivSizeRule;

  @NonNull
  public final TextView tfTitle;

  @NonNull
  public final TextView tvGuide;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvSelected;

  public MdLayoutColorSizeSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull MixedRoundButtonsView colorSizeSelector, @NonNull ImageView ivSizeRule,
      @NonNull TextView tfTitle, @NonNull TextView tvGuide, @NonNull TextView tvPrice,
      @NonNull TextView tvSelected) {
    this.rootView = rootView;
    this.colorSizeSelector = colorSizeSelector;
    this.ivSizeRule = ivSizeRule;
    this.tfTitle = tfTitle;
    this.tvGuide = tvGuide;
    this.tvPrice = tvPrice;
    this.tvSelected = tvSelected;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdLayoutColorSizeSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params to the inflated root; attaching is done by addView below,
    // which throws if parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.md_layout_color_size_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdLayoutColorSizeSelectorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.color_size_selector;
      MixedRoundButtonsView colorSizeSelector = ViewBindings.findChildViewById(rootView, id);
      if (colorSizeSelector == null) {
        break missingId;
      }

      id = R.id.iv_size_rule;
      ImageView ivSizeRule = ViewBindings.findChildViewById(rootView, id);
      if (ivSizeRule == null) {
        break missingId;
      }

      id = R.id.tf_title;
      TextView tfTitle = ViewBindings.findChildViewById(rootView, id);
      if (tfTitle == null) {
        break missingId;
      }

      id = R.id.tv_guide;
      TextView tvGuide = ViewBindings.findChildViewById(rootView, id);
      if (tvGuide == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_selected;
      TextView tvSelected = ViewBindings.findChildViewById(rootView, id);
      if (tvSelected == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a LinearLayout.
      return new MdLayoutColorSizeSelectorBinding((LinearLayout) rootView, colorSizeSelector,
          ivSizeRule, tfTitle, tvGuide, tvPrice, tvSelected);
    }
    // If color_size_selector and tv_price are both missing, only the first check runs, so the
    // message names color_size_selector and the five later ids go unchecked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
