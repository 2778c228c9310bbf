/*
 * Binds the views of the fragment_more_free_prints layout, whose top element must be a
 * ConstraintLayout, to typed final fields. The one-argument inflate delegates to the
 * three-argument form with no parent; that form inflates, optionally attaches, and passes the root
 * to bind. bind requires eight children by ID, stops at the first absent one, and builds the
 * binding from six of them.
 */
package com.alnoro.jallator.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.views.pcuview.DistortFrameLayout;

public final class FragmentMoreJallaTorBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final DistortFrameLayout distortLayout;

  @NonNull
  public final AppCompatImageView ivBg;

  @NonNull
  public final TextView noThanks;

  @NonNull
  public final TextView tvBanner;

  @NonNull
  public final TextView tvSubBanner;

  /**
   * Stores the references with no checks; only bind confirms they were found in the tree.
   */
  public FragmentMoreJallaTorBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnContinue, @NonNull DistortFrameLayout distortLayout,
      @NonNull AppCompatImageView ivBg, @NonNull TextView noThanks, @NonNull TextView tvBanner,
      @NonNull TextView tvSubBanner) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.distortLayout = distortLayout;
    this.ivBg = ivBg;
    this.noThanks = noThanks;
    this.tvBanner = tvBanner;
    this.tvSubBanner = tvSubBanner;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout parameters from the XML are not resolved
   * against any container and nothing is attached.
   */
  @NonNull
  public static FragmentMoreJallaTorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoreJallaTorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root itself, so bind receives the layout root rather than
    // parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_more_free_prints, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoreJallaTorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Both Guidelines are looked up only so that bind fails if either is absent; neither is
      // stored.
      id = R.id.bottom_guideline;
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.btn_continue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.distort_layout;
      DistortFrameLayout distortLayout = ViewBindings.findChildViewById(rootView, id);
      if (distortLayout == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      AppCompatImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.no_thanks;
      TextView noThanks = ViewBindings.findChildViewById(rootView, id);
      if (noThanks == null) {
        break missingId;
      }

      id = R.id.top_guideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.tv_banner;
      TextView tvBanner = ViewBindings.findChildViewById(rootView, id);
      if (tvBanner == null) {
        break missingId;
      }

      id = R.id.tv_sub_banner;
      TextView tvSubBanner = ViewBindings.findChildViewById(rootView, id);
      if (tvSubBanner == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's top element is not a ConstraintLayout.
      return new FragmentMoreJallaTorBinding((ConstraintLayout) rootView, btnContinue,
          distortLayout, ivBg, noThanks, tvBanner, tvSubBanner);
    }
    // Reports the first missing ID in lookup order: a layout lacking no_thanks fails after
    // bottom_guideline, btn_continue, distort_layout and iv_bg are found, and the message names
    // id/no_thanks with its package.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
