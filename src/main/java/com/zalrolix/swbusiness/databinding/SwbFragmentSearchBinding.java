/*
 * Inflates or binds the search fragment layout, whose only required child is a search result view
 * under a ConstraintLayout root. inflate builds the tree and delegates to bind, which finds that
 * child by id and either returns the binding or throws with the id's resource name.
 */
package com.zalrolix.swbusiness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.swbusiness.components.search.views.SearchResultView;

/**
 * A view binding class for the layout file R.layout.swb_fragment_search.
 */
public final class SwbFragmentSearchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SearchResultView searchResultView;

  public SwbFragmentSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull SearchResultView searchResultView) {
    this.rootView = rootView;
    this.searchResultView = searchResultView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SwbFragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwbFragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can produce layout params for the root; attaching
    // happens on the next line when asked.
    View root = inflater.inflate(R.layout.swb_fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwbFragmentSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.search_result_view;
      SearchResultView searchResultView = ViewBindings.findChildViewById(rootView, id);
      if (searchResultView == null) {
        break missingId;
      }

      // The root cast assumes the layout's top view is a ConstraintLayout; any other type throws
      // ClassCastException.
      return new SwbFragmentSearchBinding((ConstraintLayout) rootView, searchResultView);
    }
    // Reached only through the break, with id still set to search_result_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
