/*
 * Binds the activity_multi_pcu layout, a ConstraintLayout root with one required RecyclerView,
 * through inflate and then bind.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class ActivityMultiPcuBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final RecyclerView recyclerView;

  public ActivityMultiPcuBinding(ConstraintLayout rootView, RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMultiPcuBinding inflate(@NonNull LayoutInflater inflater) {
    // This form inflates without a parent, so no layout params come from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMultiPcuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false and attaching is done by addView; a true attachToParent with a null
    // parent throws a NullPointerException there.
    View root = inflater.inflate(R.layout.activity_multi_pcu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMultiPcuBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported
    int id;
    missingId: {
      // The root is cast before the lookup, so a root of another type throws ClassCastException
      // even when recycler_view exists.
      ConstraintLayout root = (ConstraintLayout) rootView;
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ActivityMultiPcuBinding(root, recyclerView);
    }
    // When recycler_view is absent, id still holds R.id.recycler_view, so the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
