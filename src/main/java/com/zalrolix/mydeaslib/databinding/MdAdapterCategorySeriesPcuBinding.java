/*
 * Holds the views of a LinearLayout row: a TextView and a RecyclerView found inside it. The two
 * inflate overloads and bind form one path: inflation produces the root, and bind looks up both
 * children by id in order and returns a holder only when both exist.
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
 * Binding for md_adapter_category_series_pcu: one category row of the series list, its name over a
 * horizontal list of its series.
 */
public final class MdAdapterCategorySeriesPcuBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView categoryName;

  @NonNull
  public final RecyclerView seriesList;

  /**
   * Stores the views as given without null checks; bind is the path that finds them and refuses to
   * build the holder if any is missing.
   */
  public MdAdapterCategorySeriesPcuBinding(@NonNull LinearLayout rootView, @NonNull TextView categoryName, @NonNull RecyclerView seriesList) {
    this.rootView = rootView;
    this.categoryName = categoryName;
    this.seriesList = seriesList;
  }

  @Override
  @NonNull
  public final LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdAdapterCategorySeriesPcuBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater cannot build layout params for the root, so its layout_
    // attributes are dropped until the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdAdapterCategorySeriesPcuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_adapter_category_series_pcu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdAdapterCategorySeriesPcuBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.category_name;
      TextView categoryName = ViewBindings.findChildViewById(rootView, id);
      if (categoryName == null) {
        break missingId;
      }

      id = R.id.series_list;
      RecyclerView seriesList = ViewBindings.findChildViewById(rootView, id);
      if (seriesList == null) {
        break missingId;
      }

      return new MdAdapterCategorySeriesPcuBinding((LinearLayout) rootView, categoryName, seriesList);
    }
    // getResourceName maps the int id back to its package:type/name form for the message, so a
    // failed series list lookup reports that full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
