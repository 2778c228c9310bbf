/*
 * Wraps the gifts corner layout and exposes its title, the divider and the RecyclerView of items
 * as typed fields. Both inflate overloads build the view tree and pass the root to bind. bind
 * finds the three children in a fixed order and throws at the first one missing.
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
 * Binding for md_my_deals_gifts_corner: the gifts corner of the deals list, its title bar, divider
 * and the list of gifts.
 */
public final class MdMyDealsGiftsCornerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  /**
   * Held as a plain View, so any view class under divider passes the check in bind.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView rvItems;

  /**
   * Keeps the references as passed; only bind checks that each one was found.
   */
  public MdMyDealsGiftsCornerBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle, @NonNull View divider, @NonNull RecyclerView rvItems) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.divider = divider;
    this.rvItems = rvItems;
  }

  @Override
  @NonNull
  public final LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdMyDealsGiftsCornerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdMyDealsGiftsCornerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params for the root; with attachToParent true the root is
    // added below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.md_my_deals_gifts_corner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdMyDealsGiftsCornerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // If tv_title and divider are found but rv_items is not, the block ends with id set to
    // R.id.rv_items and the message names rv_items.
    missingId: {
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.rv_items;
      // The found view is cast to RecyclerView on assignment, so another class under rv_items
      // throws ClassCastException here.
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      // The root has to be a LinearLayout for this cast to succeed.
      return new MdMyDealsGiftsCornerBinding((LinearLayout) rootView, tvTitle, divider, rvItems);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
