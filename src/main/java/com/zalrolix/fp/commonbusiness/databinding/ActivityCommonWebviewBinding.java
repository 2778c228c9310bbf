/*
 * Binds the common web view layout: bind looks up the loading bar, video container, web view and
 * toolbar under a LinearLayout root and keeps them in final fields. The inflate overloads inflate
 * the layout and hand the result to bind.
 */
package com.zalrolix.fp.commonbusiness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class ActivityCommonWebviewBinding implements ViewBinding {
    @NonNull
    public final Toolbar actionBar;
    @NonNull
    public final ProgressBar loadingBar;
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final FrameLayout videoContainer;
    @NonNull
    public final WebView webView;

    public ActivityCommonWebviewBinding(@NonNull LinearLayout linearLayout, @NonNull ProgressBar progressBar, @NonNull FrameLayout frameLayout, @NonNull WebView webView, @NonNull Toolbar toolbar) {
        this.rootView = linearLayout;
        this.loadingBar = progressBar;
        this.videoContainer = frameLayout;
        this.webView = webView;
        this.actionBar = toolbar;
    }

    @NonNull
    public static ActivityCommonWebviewBinding bind(@NonNull View view) {
        // missingId moves to each id just before its lookup, so when a lookup returns null the
        // exception names that first missing view; for example, if the web view is absent, the
        // message names webview even though the toolbar was never checked.
        int missingId = R.id.sms_webview_loading;
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.sms_webview_loading);
        if (progressBar != null) {
            missingId = R.id.video_view;
            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.video_view);
            if (frameLayout != null) {
                missingId = R.id.webview;
                WebView webView = (WebView) ViewBindings.findChildViewById(view, R.id.webview);
                if (webView != null) {
                    missingId = R.id.webview_actionbar;
                    Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.webview_actionbar);
                    if (toolbar != null) {
                        // The root must be a LinearLayout, or this cast throws ClassCastException.
                        return new ActivityCommonWebviewBinding((LinearLayout) view, progressBar, frameLayout, webView, toolbar);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ActivityCommonWebviewBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // No parent, so the layout is inflated detached and nothing is attached.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ActivityCommonWebviewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Inflated with attachToRoot false so the parent only supplies layout params; when z is
        // true the view is added by hand, which needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.activity_common_webview, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
