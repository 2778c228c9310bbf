/*
 * Binds the cal_layout_template_category layout, whose root is a RelativeLayout holding a
 * RecyclerView. inflate creates the view and passes it to bind, while an already inflated view can
 * go straight to bind. bind fails fast when the RecyclerView is absent, so any returned binding
 * holds both views.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class CalLayoutTemplateCategoryBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final RecyclerView recyclerView;

  public CalLayoutTemplateCategoryBinding(@NonNull RelativeLayout root,
      @NonNull RecyclerView recyclerView) {
    this.root = root;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return root;
  }

  @NonNull
  public static CalLayoutTemplateCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because with true LayoutInflater returns the parent rather than the
    // new view, and bind would get the wrong root; passing parent still applies its layout params.
    View root = inflater.inflate(R.layout.cal_layout_template_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalLayoutTemplateCategoryBinding bind(@NonNull View rootView) {
    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView,
        R.id.recyclerView);
    // A null lookup means the layout has no recyclerView child, so bind throws with the full
    // resource name instead of returning a half-filled binding.
    if (recyclerView == null) {
      String missingId = rootView.getResources().getResourceName(R.id.recyclerView);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new CalLayoutTemplateCategoryBinding((RelativeLayout) rootView, recyclerView);
  }
}
