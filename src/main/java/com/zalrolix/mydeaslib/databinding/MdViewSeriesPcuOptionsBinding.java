/*
 * Binds the md_view_series_pcu_options layout: a ConstraintLayout root holding a child container,
 * a RecyclerView of items, and a key and value text pair. inflate builds the layout detached,
 * optionally adds it to the parent, and delegates to bind. bind checks the four children in a
 * fixed order, stops at the first one not found, and reports it by resource name. Each field is
 * final, so anything that swaps views must build a new binding through bind.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdViewSeriesPcuOptionsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout childContainer;

  @NonNull
  public final RecyclerView rvItems;

  @NonNull
  public final AppCompatTextView tvPersonalizationKey;

  @NonNull
  public final AppCompatTextView tvPersonalizationValue;

  public MdViewSeriesPcuOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout childContainer, @NonNull RecyclerView rvItems,
      @NonNull AppCompatTextView tvPersonalizationKey,
      @NonNull AppCompatTextView tvPersonalizationValue) {
    this.rootView = rootView;
    this.childContainer = childContainer;
    this.rvItems = rvItems;
    this.tvPersonalizationKey = tvPersonalizationKey;
    this.tvPersonalizationValue = tvPersonalizationValue;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdViewSeriesPcuOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given attach set to false so that it returns the new root, not the parent;
    // that root is what bind casts to ConstraintLayout.
    View root = inflater.inflate(R.layout.md_view_series_pcu_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdViewSeriesPcuOptionsBinding bind(@NonNull View rootView) {
    // Lookups run in order: child_Container, rv_items, tv_personalization_key,
    // tv_personalization_value. id keeps the value of the failing step, so if only the value text
    // is absent, the message names tv_personalization_value.
    int id;
    missingId: {
      id = R.id.child_Container;
      LinearLayout childContainer = ViewBindings.findChildViewById(rootView, id);
      if (childContainer == null) {
        break missingId;
      }

      id = R.id.rv_items;
      // findChildViewById is generic, so a view with this id that is not a RecyclerView throws
      // ClassCastException on assignment instead of returning null.
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.tv_personalization_key;
      AppCompatTextView tvPersonalizationKey = ViewBindings.findChildViewById(rootView, id);
      if (tvPersonalizationKey == null) {
        break missingId;
      }

      id = R.id.tv_personalization_value;
      AppCompatTextView tvPersonalizationValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPersonalizationValue == null) {
        break missingId;
      }

      // The root is cast only here, after all four children have been found; a root that is not a
      // ConstraintLayout fails only once every child is present.
      return new MdViewSeriesPcuOptionsBinding((ConstraintLayout) rootView, childContainer, rvItems,
          tvPersonalizationKey, tvPersonalizationValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
