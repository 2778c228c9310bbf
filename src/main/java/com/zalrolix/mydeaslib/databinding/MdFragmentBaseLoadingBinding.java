/*
 * Binds md_fragment_base_loading, a ConstraintLayout holding a ProgressBar and an overlay view.
 * inflate builds the tree and passes its root to bind. bind finds loading and then overlay by id
 * and returns the binding, or throws naming whichever is missing first.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdFragmentBaseLoadingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final View overlay;

  public MdFragmentBaseLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar loading, @NonNull View overlay) {
    this.rootView = rootView;
    this.loading = loading;
    this.overlay = overlay;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentBaseLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params here. addView follows when attachToParent is true, so
    // that case needs a non-null parent.
    View root = inflater.inflate(R.layout.md_fragment_base_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentBaseLoadingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.overlay;
      // overlay is typed as a plain View, so any widget carrying that id passes.
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      // If both ids are absent, the message names loading, because it is checked first.
      return new MdFragmentBaseLoadingBinding((ConstraintLayout) rootView, loading, overlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
