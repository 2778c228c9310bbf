/*
 * Binds the search-result product-list layout: a ConstraintLayout root holding a Compose filter
 * view, a RecyclerView of products and a promo banner. Inflation delegates to bind, which requires
 * all three children, checked in that order, and stops at the first missing one. The binding's
 * fields carry the root, the filter view and the product list.
 */
package com.zalrolix.swbusiness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.swbusiness.components.promobanner.PromoBannerContentView;

/**
 * A view binding class for the layout file R.layout.swb_fragment_search_result_product_list.
 */
public final class SwbFragmentSearchResultProductListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ComposeView searchFilterView;

  @NonNull
  public final RecyclerView productList;

  public SwbFragmentSearchResultProductListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView searchFilterView, @NonNull RecyclerView productList) {
    this.rootView = rootView;
    this.searchFilterView = searchFilterView;
    this.productList = productList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SwbFragmentSearchResultProductListBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwbFragmentSearchResultProductListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.swb_fragment_search_result_product_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwbFragmentSearchResultProductListBinding bind(@NonNull View rootView) {
    int id;
    // Each step overwrites id before its lookup, so the thrown message names exactly the id that
    // failed; with the filter and list found but the banner absent, it names promo_banner.
    missingId: {
      id = R.id.cv_search_filter;
      ComposeView searchFilterView = ViewBindings.findChildViewById(rootView, id);
      if (searchFilterView == null) {
        break missingId;
      }

      id = R.id.list_products;
      RecyclerView productList = ViewBindings.findChildViewById(rootView, id);
      if (productList == null) {
        break missingId;
      }

      // The banner's concrete type comes from the lookup's generic return, so a view of another
      // type under this id fails with ClassCastException at the assignment.
      id = R.id.promo_banner;
      PromoBannerContentView promoBanner = ViewBindings.findChildViewById(rootView, id);
      if (promoBanner == null) {
        break missingId;
      }

      return new SwbFragmentSearchResultProductListBinding((ConstraintLayout) rootView,
          searchFilterView, productList);
    }
    // getResourceName turns the numeric id into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
