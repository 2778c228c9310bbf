/*
 * Binds the search-view layout: a RelativeLayout root with an autocomplete input, a close-search
 * text, a sample text and the sample's container. bind uses the root directly as the layout itself
 * and finds the four children in a fixed order. It throws, naming the first id that is missing.
 */
package com.zalrolix.swbusiness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

/**
 * A view binding class for the layout file R.layout.swb_layout_search_view.
 */
public final class SwbLayoutSearchViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView closeSearchText;

  @NonNull
  public final ConstraintLayout searchSampleContainer;

  @NonNull
  public final AppCompatAutoCompleteTextView searchInput;

  @NonNull
  public final TextView searchSampleText;

  /**
   * Parameter order differs from field order: input first, then close text, sample text and
   * container, matching the order in which bind finds them.
   */
  public SwbLayoutSearchViewBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatAutoCompleteTextView searchInput, @NonNull TextView closeSearchText,
      @NonNull TextView searchSampleText, @NonNull ConstraintLayout searchSampleContainer) {
    this.rootView = rootView;
    this.closeSearchText = closeSearchText;
    this.searchSampleContainer = searchSampleContainer;
    this.searchInput = searchInput;
    this.searchSampleText = searchSampleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SwbLayoutSearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params for the root without attaching it. When attachToParent is true
    // the next line adds the root, so parent must not be null then.
    View root = inflater.inflate(R.layout.swb_layout_search_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwbLayoutSearchViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.search_input;
      AppCompatAutoCompleteTextView searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      // The root cast happens after the first lookup succeeds, so a wrong root type throws
      // ClassCastException only once search_input has been found.
      RelativeLayout layoutSearchView = (RelativeLayout) rootView;

      id = R.id.tv_close_search;
      TextView closeSearchText = ViewBindings.findChildViewById(rootView, id);
      if (closeSearchText == null) {
        break missingId;
      }

      id = R.id.tv_search_sample;
      TextView searchSampleText = ViewBindings.findChildViewById(rootView, id);
      if (searchSampleText == null) {
        break missingId;
      }

      // The container is looked up last; with the input, close and sample texts present but it
      // absent, the message names tv_search_sample_container.
      id = R.id.tv_search_sample_container;
      ConstraintLayout searchSampleContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchSampleContainer == null) {
        break missingId;
      }

      return new SwbLayoutSearchViewBinding(layoutSearchView, searchInput, closeSearchText,
          searchSampleText, searchSampleContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
