/*
 * Binds the ucd_fragment_calendar_select_cover layout, a FrameLayout that wraps a single
 * RecyclerView, to typed fields. Both inflate overloads end in bind; the one-argument form passes
 * a null parent and no attachment. bind looks up the list by id and throws with the resource name
 * if it is absent.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

/**
 * Binding for ucd_fragment_calendar_select_cover: the list of calendar covers to choose from.
 */
public final class UcdFragmentCalendarSelectCoverBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  public UcdFragmentCalendarSelectCoverBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public final FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcdFragmentCalendarSelectCoverBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_* attributes are not resolved into layout params; they
    // apply only once a parent sets its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcdFragmentCalendarSelectCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflation. This way bind receives the layout root, not the
    // parent that the inflater would return when attaching. attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.ucd_fragment_calendar_select_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcdFragmentCalendarSelectCoverBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // With one required child the block has a single exit point; when the break is taken, id still
    // holds recycler_view.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a layout whose root has another type fails here rather
      // than during the lookup.
      return new UcdFragmentCalendarSelectCoverBinding((FrameLayout) rootView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
