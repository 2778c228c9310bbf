/*
 * Binds the background selection layout, a ConstraintLayout root with a color list and cancel and
 * select text views. inflate builds the view tree and hands it to bind. bind checks four ids in
 * order and throws NullPointerException naming the first absent one.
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

public final class MdFragmentSelectBackgroundBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView colorList;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvSelect;

  /**
   * The constructor takes the two text views first and the root third, unlike the field order, so
   * callers passing arguments by position must follow this signature.
   */
  public MdFragmentSelectBackgroundBinding(@NonNull TextView tvCancel, @NonNull TextView tvSelect,
      @NonNull ConstraintLayout rootView, @NonNull RecyclerView colorList) {
    this.rootView = rootView;
    this.colorList = colorList;
    this.tvCancel = tvCancel;
    this.tvSelect = tvSelect;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentSelectBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentSelectBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent supplies layout params, while false keeps inflate returning the layout's own
    // root for bind; attaching is done by hand below.
    View root = inflater.inflate(R.layout.md_fragment_select_background, parent, false);
    // When attachToParent is true, parent must be non-null; the one-argument overload passes null
    // with false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentSelectBackgroundBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The colorList field is filled from the view with id colorRecyclerView, so the field name
      // and the layout id differ.
      id = R.id.colorRecyclerView;
      RecyclerView colorList = ViewBindings.findChildViewById(rootView, id);
      if (colorList == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvSelect;
      TextView tvSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvSelect == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Arguments are reordered here to match the constructor's signature; the cast requires a
      // ConstraintLayout root.
      return new MdFragmentSelectBackgroundBinding(tvCancel, tvSelect, (ConstraintLayout) rootView,
          colorList);
    }
    // For example, if colorRecyclerView is found but tvCancel is not, id holds R.id.tvCancel here
    // and the later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
