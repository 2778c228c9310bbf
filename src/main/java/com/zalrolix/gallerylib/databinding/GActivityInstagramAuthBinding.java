/*
 * Binds the web-login auth layout: it looks up a refresh button, an inner layout, a swipe-refresh
 * container, a loading view and a WebView, failing fast if any is absent, then keeps only the
 * root. Both inflate overloads build the view tree and pass it to bind, so every path runs the
 * same checks.
 */
package com.zalrolix.gallerylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class GActivityInstagramAuthBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public static GActivityInstagramAuthBinding bind(@NonNull View view) {
        // Children are checked in a fixed order, so when several are absent the exception names
        // the first one missed, starting with the refresh button, then root_webview_auth, and so
        // on.
        AppCompatButton appCompatButton = (AppCompatButton) ViewBindings.findChildViewById(view, R.id.btn_refresh);
        if (appCompatButton != null) {
            ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.root_webview_auth);
            if (constraintLayout != null) {
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, R.id.swipe_refresh_layout);
                if (swipeRefreshLayout != null) {
                    View loadingView = ViewBindings.findChildViewById(view, R.id.v_loading);
                    if (loadingView != null) {
                        // The loading child is passed to its own binding's bind, whose result is
                        // not stored here.
                        GLayoutLoadingBinding.bind(loadingView);
                        WebView webView = (WebView) ViewBindings.findChildViewById(view, R.id.web_login);
                        if (webView != null) {
                            // The root must itself be a ConstraintLayout; any other root class
                            // throws ClassCastException here, after all children were found.
                            return new GActivityInstagramAuthBinding((ConstraintLayout) view);
                        } else {
                            // getResourceName gives the full package:type/entry name, which makes
                            // the message point to the exact ID.
                            String resourceName = view.getResources().getResourceName(R.id.web_login);
                            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                        }
                    } else {
                        String resourceName = view.getResources().getResourceName(R.id.v_loading);
                        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                    }
                } else {
                    String resourceName = view.getResources().getResourceName(R.id.swipe_refresh_layout);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
            } else {
                String resourceName = view.getResources().getResourceName(R.id.root_webview_auth);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        } else {
            String resourceName = view.getResources().getResourceName(R.id.btn_refresh);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

    @NonNull
    public static GActivityInstagramAuthBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false lets the parent supply layout params while the view
        // is added by hand only when asked; with attachToParent true, a null parent throws
        // NullPointerException.
        View v = inflater.inflate(R.layout.g_activity_instagram_auth, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return bind(v);
    }

    @NonNull
    public static GActivityInstagramAuthBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, no LayoutParams are generated for the root, so its layout_ attributes
        // from XML are not applied until it is added somewhere.
        return inflate(inflater, null, false);
    }

    public GActivityInstagramAuthBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
