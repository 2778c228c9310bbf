/*
 * Binds a template category item: a FrameLayout root with one category label, built by inflate or
 * wrapped by bind.
 */
package com.zalrolix.calendar.databinding;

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

public final class CalItemTemplateCategoryBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Found under tvCategory, the one child bind requires.
   */
  @NonNull
  public final TextView categoryText;

  public CalItemTemplateCategoryBinding(@NonNull FrameLayout rootView,
      @NonNull TextView categoryText) {
    this.rootView = rootView;
    this.categoryText = categoryText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CalItemTemplateCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so inflate returns the item itself; when attachToParent is
    // true it is then added to the end of parent.
    View root = inflater.inflate(R.layout.cal_item_template_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalItemTemplateCategoryBinding bind(@NonNull View rootView) {
    int id;
    // With a single required view, the labeled block just gives the missing case one exit that
    // reports tvCategory by name.
    missingId: {
      id = R.id.tvCategory;
      TextView categoryText = ViewBindings.findChildViewById(rootView, id);
      if (categoryText == null) {
        break missingId;
      }

      return new CalItemTemplateCategoryBinding((FrameLayout) rootView, categoryText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
