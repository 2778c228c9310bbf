/*
 * Wraps the theme selector layout, with a title text view above a RecyclerView, and exposes both
 * as typed fields. Either inflate overload builds the views and calls bind. bind checks that both
 * children exist under the given root and throws, naming the first missing id, if one does not.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

/**
 * Binding for md_layout_theme_selector: the theme selector's title over its list of themes.
 */
public final class MdLayoutThemeSelectorBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tfTitle;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Stores the root, title and list without checks; only bind verifies that the views were found.
   */
  public MdLayoutThemeSelectorBinding(@NonNull LinearLayout rootView, @NonNull TextView tfTitle, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.tfTitle = tfTitle;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public final LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdLayoutThemeSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdLayoutThemeSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens through addView, so a true
    // flag requires a non-null parent.
    View root = inflater.inflate(R.layout.md_layout_theme_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdLayoutThemeSelectorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The title is checked before the list; if tf_title is missing, recycler_view is never looked
    // up, and the message names tf_title.
    missingId: {
      id = R.id.tf_title;
      TextView tfTitle = ViewBindings.findChildViewById(rootView, id);
      if (tfTitle == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // The assignment casts to RecyclerView, so a view of another class under recycler_view
      // throws ClassCastException.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another class throws ClassCastException.
      return new MdLayoutThemeSelectorBinding((LinearLayout) rootView, tfTitle, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
