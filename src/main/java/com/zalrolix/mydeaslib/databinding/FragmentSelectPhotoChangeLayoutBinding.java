/*
 * Holds direct references to the toolbar and two frame containers of the select-photo change
 * layout, so callers reach them without repeated id lookups. Both inflate overloads inflate the
 * layout and pass the root to bind, which checks each required id in a fixed order and either
 * builds the binding or throws naming the first id it could not find.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

/**
 * View binding for the layout {@code R.layout.fragment_select_photo_change_layout}.
 *
 * @see ViewBinding
 * @see ViewBindings
 */
public final class FragmentSelectPhotoChangeLayoutBinding implements ViewBinding {

  /**
   * The inflated root itself, cast from the view given to bind, and the value getRoot returns.
   */
  public final ConstraintLayout rootView;

  public final FrameLayout changeLayout;

  public final FrameLayout flSelectPhoto;

  public final Toolbar toolbar;

  public FragmentSelectPhotoChangeLayoutBinding(
      ConstraintLayout rootView,
      FrameLayout changeLayout,
      FrameLayout flSelectPhoto,
      Toolbar toolbar) {
    this.rootView = rootView;
    this.changeLayout = changeLayout;
    this.flSelectPhoto = flSelectPhoto;
    this.toolbar = toolbar;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectPhotoChangeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectPhotoChangeLayoutBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false so that the returned view is the layout root rather than the
    // parent; the parent, when given, only supplies layout params, and attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.fragment_select_photo_change_layout, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectPhotoChangeLayoutBinding bind(@NonNull View rootView) {

    int id;
    // Each failed lookup breaks out of this block with id still holding the view just tried, so
    // the error names the first absent view in lookup order.
    missingId: {
      id = R.id.change_layout;
      FrameLayout changeLayout = ViewBindings.findChildViewById(rootView, id);
      if (changeLayout == null) {
        break missingId;
      }

      id = R.id.fl_select_photo;
      FrameLayout flSelectPhoto = ViewBindings.findChildViewById(rootView, id);
      if (flSelectPhoto == null) {
        break missingId;
      }

      // The guideline must be present for bind to succeed, though no field keeps it.
      id = R.id.guideline_horizontal;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // If the root is not a ConstraintLayout this cast throws ClassCastException instead of the
      // missing-view error.
      return new FragmentSelectPhotoChangeLayoutBinding((ConstraintLayout) rootView, changeLayout,
          flSelectPhoto, toolbar);
    }
    // getResourceName returns the package:id/name form, so a missing toolbar gives a message
    // ending in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
