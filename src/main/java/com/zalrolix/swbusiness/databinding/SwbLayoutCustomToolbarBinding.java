/*
 * Binds the custom toolbar layout. Its LinearLayout root itself serves as the title container and
 * holds navigation and title frames, a navigation icon, a menu row, a search view and a title
 * text. bind checks six children by id in a fixed order, stopping and throwing with the resource
 * name at the first gap.
 */
package com.zalrolix.swbusiness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.swbusiness.components.search.views.SearchView;

/**
 * A view binding class for the layout file R.layout.swb_layout_custom_toolbar.
 */
public final class SwbLayoutCustomToolbarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout flNavigation;

  @NonNull
  public final RelativeLayout flTitle;

  @NonNull
  public final LinearLayout llMenu;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final AppCompatTextView tvTitle;

  public SwbLayoutCustomToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout flNavigation, @NonNull RelativeLayout flTitle,
      @NonNull AppCompatImageView ivNavigation, @NonNull LinearLayout llMenu,
      @NonNull LinearLayout llTitle, @NonNull SearchView searchView,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.flNavigation = flNavigation;
    this.flTitle = flTitle;
    this.llMenu = llMenu;
    this.searchView = searchView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SwbLayoutCustomToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching still gives the root parent-derived layout
    // params; attachToParent true requires parent to be non-null.
    View root = inflater.inflate(R.layout.swb_layout_custom_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwbLayoutCustomToolbarBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup. If fl_navigation and fl_title exist but iv_navigation does
    // not, the break leaves id at iv_navigation and the message names it.
    missingId: {
      id = R.id.fl_navigation;
      RelativeLayout flNavigation = ViewBindings.findChildViewById(rootView, id);
      if (flNavigation == null) {
        break missingId;
      }

      id = R.id.fl_title;
      RelativeLayout flTitle = ViewBindings.findChildViewById(rootView, id);
      if (flTitle == null) {
        break missingId;
      }

      id = R.id.iv_navigation;
      AppCompatImageView ivNavigation = ViewBindings.findChildViewById(rootView, id);
      if (ivNavigation == null) {
        break missingId;
      }

      id = R.id.ll_menu;
      LinearLayout llMenu = ViewBindings.findChildViewById(rootView, id);
      if (llMenu == null) {
        break missingId;
      }

      // The title row is the root itself, so no lookup or id change is needed and this step cannot
      // break out; it only requires the root to be a LinearLayout.
      LinearLayout llTitle = (LinearLayout) rootView;

      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reaching here means all six looked-up children exist and the root is a LinearLayout.
      return new SwbLayoutCustomToolbarBinding((LinearLayout) rootView, flNavigation, flTitle,
          ivNavigation, llMenu, llTitle, searchView, tvTitle);
    }
    // Only the break paths reach this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
