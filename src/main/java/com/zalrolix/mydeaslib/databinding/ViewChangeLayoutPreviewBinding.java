/*
 * Wraps the view_change_layout_preview layout, a RelativeLayout with a notice text, a
 * GiftPagerIndicator, a preview FrameLayout and a NoInterceptRecyclerView pager list. inflate
 * creates the layout detached and adds the root to the parent only when asked, then bind resolves
 * the four children by id in order. The first id that cannot be found ends the lookups and is
 * reported by resource name in a NullPointerException. Otherwise all four are stored as final
 * fields alongside the root.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.screens.changelayout.NoInterceptRecyclerView;
import com.zalrolix.views.pageindicator.GiftPagerIndicator;

public final class ViewChangeLayoutPreviewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView addMorePhotoNotice;

  @NonNull
  public final GiftPagerIndicator thumbnailIndicator;

  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final NoInterceptRecyclerView pagerList;

  /**
   * Stores the views as given without checks; bind is the path that makes sure each one was found.
   */
  public ViewChangeLayoutPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatTextView addMorePhotoNotice,
      @NonNull GiftPagerIndicator thumbnailIndicator, @NonNull FrameLayout previewContainer,
      @NonNull NoInterceptRecyclerView pagerList) {
    this.rootView = rootView;
    this.addMorePhotoNotice = addMorePhotoNotice;
    this.thumbnailIndicator = thumbnailIndicator;
    this.previewContainer = previewContainer;
    this.pagerList = pagerList;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChangeLayoutPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_change_layout_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChangeLayoutPreviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.add_more_photo_notice;
      AppCompatTextView addMorePhotoNotice = ViewBindings.findChildViewById(rootView, id);
      if (addMorePhotoNotice == null) {
        break missingId;
      }

      id = R.id.indicator_thumbnail;
      // findChildViewById is generic, so its result is assigned to the custom view types with no
      // visible cast; a view with this id but of another type fails with ClassCastException on
      // this assignment.
      GiftPagerIndicator thumbnailIndicator = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailIndicator == null) {
        break missingId;
      }

      id = R.id.preview_container;
      FrameLayout previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.rv_pager;
      NoInterceptRecyclerView pagerList = ViewBindings.findChildViewById(rootView, id);
      if (pagerList == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new ViewChangeLayoutPreviewBinding((RelativeLayout) rootView, addMorePhotoNotice,
          thumbnailIndicator, previewContainer, pagerList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
