/*
 * Wraps a FrameLayout root that holds a WebView and a ProgressBar, so callers reach both without
 * their own lookups. Either inflate overload builds the view tree and hands its root to bind, and
 * bind can also be called on a tree inflated elsewhere. bind resolves each required child by id
 * and returns the holder, or throws naming the first child it could not find.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

/**
 * Binding for md_activity_webview: the SMS opt-in page's web view with its loading spinner.
 */
public final class MdActivityWebviewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final WebView webView;

  @NonNull
  public final ProgressBar smsWebviewLoading;

  public MdActivityWebviewBinding(@NonNull FrameLayout rootView, @NonNull WebView webView, @NonNull ProgressBar smsWebviewLoading) {
    this.rootView = rootView;
    this.webView = webView;
    this.smsWebviewLoading = smsWebviewLoading;
  }

  @Override
  @NonNull
  public final FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached; when attachToParent is true it is added on the next
    // line, so parent must then be non-null.
    View root = inflater.inflate(R.layout.md_activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdActivityWebviewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.sms_webview_loading;
      ProgressBar smsWebviewLoading = ViewBindings.findChildViewById(rootView, id);
      if (smsWebviewLoading == null) {
        break missingId;
      }

      // The root is cast without a check, so its layout element must be a FrameLayout or this
      // throws ClassCastException.
      return new MdActivityWebviewBinding((FrameLayout) rootView, webView, smsWebviewLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
