/*
 * Wraps the design list screen layout and exposes its root FrameLayout, the bottom menu row and
 * its RecyclerView, the content and photo containers, and the page GridView. The inflate overloads
 * build the tree and call bind. bind resolves five children by id and throws at the first one
 * missing. flContainer is not looked up: bind fills it with the root itself, so flContainer and
 * rootView are the same view.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

/**
 * Binding for ucd_design_list_view: the calendar design screen with its page grid, the photo
 * picker container and the bottom menu.
 */
public final class UcdDesignListViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Always the same object as rootView when built by bind, because the root is passed for both;
   * changing it changes the root.
   */
  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final LinearLayout bottomMenu;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final GridView gvPages;

  @NonNull
  public final FrameLayout photoContainer;

  @NonNull
  public final RecyclerView rvBottomMenu;

  /**
   * The first two arguments are separate parameters, but bind gives both the same FrameLayout.
   */
  public UcdDesignListViewBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flContainer, @NonNull LinearLayout bottomMenu, @NonNull FrameLayout contentContainer, @NonNull GridView gvPages, @NonNull FrameLayout photoContainer, @NonNull RecyclerView rvBottomMenu) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.bottomMenu = bottomMenu;
    this.contentContainer = contentContainer;
    this.gvPages = gvPages;
    this.photoContainer = photoContainer;
    this.rvBottomMenu = rvBottomMenu;
  }

  @Override
  @NonNull
  public final FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcdDesignListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcdDesignListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the addView below does when attachToParent is true, and it
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.ucd_design_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcdDesignListViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookup order is bottom_menu, content_container, gv_pages, photo_container, rv_bottom_menu;
    // if the first two exist and gv_pages does not, id holds R.id.gv_pages when the block is left.
    missingId: {
      id = R.id.bottom_menu;
      LinearLayout bottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (bottomMenu == null) {
        break missingId;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.gv_pages;
      // The found view is cast to GridView on assignment, so another class under gv_pages throws
      // ClassCastException.
      GridView gvPages = ViewBindings.findChildViewById(rootView, id);
      if (gvPages == null) {
        break missingId;
      }

      id = R.id.photo_container;
      FrameLayout photoContainer = ViewBindings.findChildViewById(rootView, id);
      if (photoContainer == null) {
        break missingId;
      }

      id = R.id.rv_bottom_menu;
      RecyclerView rvBottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (rvBottomMenu == null) {
        break missingId;
      }

      // The root is cast twice, once for rootView and once for flContainer; both casts yield the
      // same view, and either throws ClassCastException if the root is not a FrameLayout.
      return new UcdDesignListViewBinding((FrameLayout) rootView, (FrameLayout) rootView, bottomMenu, contentContainer, gvPages, photoContainer, rvBottomMenu);
    }
    // Reached only by a break; the id left in id is the first of the five that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
