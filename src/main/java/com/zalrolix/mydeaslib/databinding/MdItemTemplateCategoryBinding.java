/*
 * Binds the md_item_template_category layout, a FrameLayout root with one TextView under the id
 * tv_category. inflate builds the tree and routes it through bind, the only place here the binding
 * is constructed from a view, which throws when that child cannot be found.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdItemTemplateCategoryBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView tvCategory;

  public MdItemTemplateCategoryBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvCategory) {
    this.rootView = rootView;
    this.tvCategory = tvCategory;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdItemTemplateCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of inflate so the returned view is the layout root; parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.md_item_template_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdItemTemplateCategoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.tv_category;
      TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      // rootView must be a FrameLayout, else the cast throws ClassCastException.
      return new MdItemTemplateCategoryBinding((FrameLayout) rootView, tvCategory);
    }
    // With only one lookup in the block, a failure here always reports tv_category.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
