/*
 * Binds the price_list_detail layout: a ConstraintLayout root holding a RecyclerView and a title
 * text. inflate builds the layout detached, optionally adds it to the parent, and returns the
 * result of bind. bind finds the list first and then the title, and throws a NullPointerException
 * naming the first id not found. A binding is built only when both children exist, so its fields
 * are never null.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class PriceListDetailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView priceListRecyclerView;

  @NonNull
  public final TextView priceListTitle;

  public PriceListDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView priceListRecyclerView, @NonNull TextView priceListTitle) {
    this.rootView = rootView;
    this.priceListRecyclerView = priceListRecyclerView;
    this.priceListTitle = priceListTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PriceListDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is set to false so that the returned view is the inflated root rather than the
    // parent; the explicit addView attaches it when requested.
    View root = inflater.inflate(R.layout.price_list_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PriceListDetailBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so the shared error path names the view that broke out. A
    // layout without price_list_title yields a message ending in that id's full resource name.
    int id;
    missingId: {
      id = R.id.price_list_recycler_view;
      RecyclerView priceListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (priceListRecyclerView == null) {
        break missingId;
      }

      id = R.id.price_list_title;
      TextView priceListTitle = ViewBindings.findChildViewById(rootView, id);
      if (priceListTitle == null) {
        break missingId;
      }

      return new PriceListDetailBinding((ConstraintLayout) rootView, priceListRecyclerView,
          priceListTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
