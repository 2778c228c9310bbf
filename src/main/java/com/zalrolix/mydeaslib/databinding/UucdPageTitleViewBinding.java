/*
 * Binds the uucd_page_title_view layout, a FrameLayout root holding one RecyclerView, to a typed
 * field. inflate creates the tree and passes it to bind. bind requires that RecyclerView to be
 * present before it builds the binding, and otherwise throws a NullPointerException naming the
 * missing id.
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

public final class UucdPageTitleViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView uucdPageTitleView;

  public UucdPageTitleViewBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView uucdPageTitleView) {
    this.rootView = rootView;
    this.uucdPageTitleView = uucdPageTitleView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static UucdPageTitleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uucd_page_title_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UucdPageTitleViewBinding bind(@NonNull View rootView) {
    // A missing required child jumps to the error below with its id.
    int id;
    missingId: {
      // The child's id equals the layout name, but the lookup searches only rootView's
      // descendants, so the RecyclerView must sit under the root rather than be the root.
      id = R.id.uucd_page_title_view;
      RecyclerView uucdPageTitleView = ViewBindings.findChildViewById(rootView, id);
      if (uucdPageTitleView == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails this cast with a ClassCastException.
      return new UucdPageTitleViewBinding((FrameLayout) rootView, uucdPageTitleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
