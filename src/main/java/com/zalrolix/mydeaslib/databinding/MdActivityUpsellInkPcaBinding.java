/*
 * Binds the ink upsell layout, whose root is a RelativeLayout, to typed fields for its button,
 * frame, full-screen image, control row and text. inflate builds a detached tree, optionally adds
 * it to parent, then bind checks seven ids in order and throws on the first absent one. Only five
 * of the found views are passed to the constructor; the other two checks make those views a
 * precondition for binding.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.views.MDTopCropImageView;
import com.zalrolix.views.TextCapWordsButton;

public final class MdActivityUpsellInkPcaBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextCapWordsButton buttonPersonalize;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final MDTopCropImageView imageFullScreen;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final TextView txtNothanks;

  public MdActivityUpsellInkPcaBinding(@NonNull RelativeLayout rootView,
      @NonNull TextCapWordsButton buttonPersonalize, @NonNull FrameLayout frameLayout,
      @NonNull MDTopCropImageView imageFullScreen, @NonNull LinearLayout layoutCtrls,
      @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.buttonPersonalize = buttonPersonalize;
    this.frameLayout = frameLayout;
    this.imageFullScreen = imageFullScreen;
    this.layoutCtrls = layoutCtrls;
    this.txtNothanks = txtNothanks;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdActivityUpsellInkPcaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller gets a detached root to place itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdActivityUpsellInkPcaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value the new root, which bind needs;
    // when attaching, the next step adds it to parent.
    View root = inflater.inflate(R.layout.md_activity_upsell_ink_pca, parent, false);
    if (attachToParent) {
      // parent must be non-null here; a null parent with attachToParent true throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdActivityUpsellInkPcaBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // Checked first, so a layout missing both banner_layout and any later id reports
      // banner_layout.
      RelativeLayout bannerLayout = ViewBindings.findChildViewById(rootView, R.id.banner_layout);
      if (bannerLayout == null) {
        id = R.id.banner_layout;
        break missingId;
      }

      TextCapWordsButton buttonPersonalize = ViewBindings.findChildViewById(rootView, R.id.button_personalize);
      if (buttonPersonalize == null) {
        id = R.id.button_personalize;
        break missingId;
      }

      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, R.id.frame_layout);
      if (frameLayout == null) {
        id = R.id.frame_layout;
        break missingId;
      }

      MDTopCropImageView imageFullScreen = ViewBindings.findChildViewById(rootView, R.id.image_full_screen);
      if (imageFullScreen == null) {
        id = R.id.image_full_screen;
        break missingId;
      }

      // Must be present for bind to succeed, although no field of the binding keeps it.
      ImageView imageNavigation = ViewBindings.findChildViewById(rootView, R.id.image_navigation);
      if (imageNavigation == null) {
        id = R.id.image_navigation;
        break missingId;
      }

      LinearLayout layoutCtrls = ViewBindings.findChildViewById(rootView, R.id.layout_ctrls);
      if (layoutCtrls == null) {
        id = R.id.layout_ctrls;
        break missingId;
      }

      TextView txtNothanks = ViewBindings.findChildViewById(rootView, R.id.txt_nothanks);
      if (txtNothanks == null) {
        id = R.id.txt_nothanks;
        break missingId;
      }

      // The cast requires the inflated root to be a RelativeLayout; any other root type throws
      // ClassCastException.
      return new MdActivityUpsellInkPcaBinding((RelativeLayout) rootView, buttonPersonalize,
          frameLayout, imageFullScreen, layoutCtrls, txtNothanks);
    }
    // The message uses the resource's full name, for example ending in id/txt_nothanks when that
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
