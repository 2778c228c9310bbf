/*
 * View binding for a photo-selection layout rooted in a RelativeLayout. bind looks up seven
 * required children under the root, wraps the five included bars (top bar, AI pick banner, bottom
 * bar, permission bar and back top bar) in their own bindings, and returns an object holding all
 * of them. The fields are final and set once in the constructor, and getRoot returns the
 * RelativeLayout. If any child is missing, bind throws a NullPointerException naming the resource
 * of the first id it could not find.
 */
package com.zalrolix.fplib.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class FplibLayoutSelectPhotoBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final FrameLayout galleryContainer;

  @NonNull
  public final FplibViewSelectphotoTopbarBinding layoutTopbar;

  @NonNull
  public final FplibViewSelectphotoAiPickBannerBinding selectPhotoAiPickBanner;

  @NonNull
  public final FplibViewSelectphotoBottombarBinding selectPhotoBottomBar;

  @NonNull
  public final FplibViewSelectphotoPermissionBarBinding selectPhotoPermissionBar;

  @NonNull
  public final TextView textTip;

  @NonNull
  public final FplibViewSelectphotoBackTopbarBinding backTopBar;

  /**
   * Takes views and child bindings that are already resolved; it is normally reached through bind,
   * which checks each of them first.
   */
  public FplibLayoutSelectPhotoBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout galleryContainer, @NonNull FplibViewSelectphotoTopbarBinding layoutTopbar,
      @NonNull FplibViewSelectphotoAiPickBannerBinding selectPhotoAiPickBanner,
      @NonNull FplibViewSelectphotoBottombarBinding selectPhotoBottomBar,
      @NonNull FplibViewSelectphotoPermissionBarBinding selectPhotoPermissionBar,
      @NonNull TextView textTip, @NonNull FplibViewSelectphotoBackTopbarBinding backTopBar) {
    this.rootView = rootView;
    this.galleryContainer = galleryContainer;
    this.layoutTopbar = layoutTopbar;
    this.selectPhotoAiPickBanner = selectPhotoAiPickBanner;
    this.selectPhotoBottomBar = selectPhotoBottomBar;
    this.selectPhotoPermissionBar = selectPhotoPermissionBar;
    this.textTip = textTip;
    this.backTopBar = backTopBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FplibLayoutSelectPhotoBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so that after a break the error reports the one that was not
    // found.
    int id;
    // In this labelled block each failed lookup breaks out to the throw below, so reaching the
    // return means every id was found.
    missingId: {
      id = R.id.gallery_container;
      // findChildViewById searches only the children under rootView, not the whole window.
      FrameLayout galleryContainer = ViewBindings.findChildViewById(rootView, id);
      if (galleryContainer == null) {
        break missingId;
      }

      id = R.id.layout_topbar;
      View layoutTopbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutTopbar == null) {
        break missingId;
      }
      // The included layout is bound only after its root is found, so a missing include breaks out
      // before bind could be called on null.
      FplibViewSelectphotoTopbarBinding binding_layoutTopbar = FplibViewSelectphotoTopbarBinding.bind(layoutTopbar);

      id = R.id.select_photo_ai_pick_banner;
      View selectPhotoAiPickBanner = ViewBindings.findChildViewById(rootView, id);
      if (selectPhotoAiPickBanner == null) {
        break missingId;
      }
      FplibViewSelectphotoAiPickBannerBinding binding_selectPhotoAiPickBanner = FplibViewSelectphotoAiPickBannerBinding.bind(selectPhotoAiPickBanner);

      id = R.id.select_photo_bottom_bar;
      View selectPhotoBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (selectPhotoBottomBar == null) {
        break missingId;
      }
      FplibViewSelectphotoBottombarBinding binding_selectPhotoBottomBar = FplibViewSelectphotoBottombarBinding.bind(selectPhotoBottomBar);

      id = R.id.select_photo_permission_bar;
      View selectPhotoPermissionBar = ViewBindings.findChildViewById(rootView, id);
      if (selectPhotoPermissionBar == null) {
        break missingId;
      }
      FplibViewSelectphotoPermissionBarBinding binding_selectPhotoPermissionBar = FplibViewSelectphotoPermissionBarBinding.bind(selectPhotoPermissionBar);

      id = R.id.text_tip;
      TextView textTip = ViewBindings.findChildViewById(rootView, id);
      if (textTip == null) {
        break missingId;
      }

      id = R.id.back_top_bar;
      View backTopBar = ViewBindings.findChildViewById(rootView, id);
      if (backTopBar == null) {
        break missingId;
      }
      FplibViewSelectphotoBackTopbarBinding binding_backTopBar = FplibViewSelectphotoBackTopbarBinding.bind(backTopBar);

      // The root is cast to RelativeLayout, so a root of any other type throws ClassCastException
      // here.
      return new FplibLayoutSelectPhotoBinding((RelativeLayout) rootView, galleryContainer,
          binding_layoutTopbar, binding_selectPhotoAiPickBanner, binding_selectPhotoBottomBar,
          binding_selectPhotoPermissionBar, textTip, binding_backTopBar);
    }
    // Example: if text_tip is absent, id still holds R.id.text_tip, and the message ends with its
    // full resource name in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
