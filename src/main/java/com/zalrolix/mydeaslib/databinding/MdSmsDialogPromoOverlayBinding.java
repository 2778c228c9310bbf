/*
 * Binds md_sms_dialog_promo_overlay, whose RelativeLayout root is exposed twice, as rootView and
 * as overlayLayout, alongside a LinearLayout, a WebView and a close ImageView. inflate creates the
 * tree and calls bind. bind casts the root before any lookup, then resolves
 * fragment_webview_layout, fragment_webview_web and image_close in that order. It throws a
 * NullPointerException that names the first one missing.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdSmsDialogPromoOverlayBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Changes made through this field and through rootView affect the same view when the binding
   * comes from bind.
   */
  @NonNull
  public final RelativeLayout overlayLayout;

  @NonNull
  public final LinearLayout fragmentWebviewLayout;

  @NonNull
  public final WebView fragmentWebviewWeb;

  @NonNull
  public final ImageView imageClose;

  /**
   * Nothing here requires rootView and overlayLayout to be one object; only bind passes the same
   * view for both.
   */
  public MdSmsDialogPromoOverlayBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout overlayLayout, @NonNull LinearLayout fragmentWebviewLayout,
      @NonNull WebView fragmentWebviewWeb, @NonNull ImageView imageClose) {
    this.rootView = rootView;
    this.overlayLayout = overlayLayout;
    this.fragmentWebviewLayout = fragmentWebviewLayout;
    this.fragmentWebviewWeb = fragmentWebviewWeb;
    this.imageClose = imageClose;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdSmsDialogPromoOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_sms_dialog_promo_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdSmsDialogPromoOverlayBinding bind(@NonNull View rootView) {
    // The root view doubles as the overlay layout.
    RelativeLayout overlayLayout = (RelativeLayout) rootView;
    // The cast above runs before any lookup, so a root that is not a RelativeLayout throws
    // ClassCastException even when all the children exist.
    int id;
    missingId: {
      id = R.id.fragment_webview_layout;
      LinearLayout fragmentWebviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentWebviewLayout == null) {
        break missingId;
      }

      id = R.id.fragment_webview_web;
      WebView fragmentWebviewWeb = ViewBindings.findChildViewById(rootView, id);
      if (fragmentWebviewWeb == null) {
        break missingId;
      }

      id = R.id.image_close;
      ImageView imageClose = ViewBindings.findChildViewById(rootView, id);
      if (imageClose == null) {
        break missingId;
      }

      return new MdSmsDialogPromoOverlayBinding(overlayLayout, overlayLayout,
          fragmentWebviewLayout, fragmentWebviewWeb, imageClose);
    }
    // Example: if image_close is missing, both earlier lookups succeed, id ends as
    // R.id.image_close, and the message names image_close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
