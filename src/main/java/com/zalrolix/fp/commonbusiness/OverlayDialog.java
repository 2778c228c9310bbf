/*
 * Overlay dialog whose web view routes link clicks: app-scheme links go to onUrlLoaded, links
 * containing auto_redirect=1 load in place, and any other link opens in an external activity.
 * setCancelable(false) keeps the user from cancelling it.
 */
package com.zalrolix.fp.commonbusiness;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alnoro.wrenda.commonlibrary.dialog.AbsOverlayDialog;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.deeplink.DeeplinkSchemeKt;

public abstract class OverlayDialog extends AbsOverlayDialog {
    public static final int defaultFlag = 0;

    /**
     * The int argument is not used; only the activity is passed on and stored.
     */
    public OverlayDialog(Activity activity, int i) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                Uri url = webResourceRequest.getUrl();
                String uri = url.toString();
                String host = url.getHost();
                url.getScheme();
                // An app-scheme link with host exit dismisses the dialog, yet onUrlLoaded still
                // receives the URL afterwards.
                if (DeeplinkSchemeKt.isAppScheme(uri)) {
                    if ("exit".equals(host)) {
                        OverlayDialog.this.dismiss();
                    }
                    OverlayDialog.this.onUrlLoaded(url.toString());
                } else if (uri.contains("auto_redirect=1")) {
                    // Returning false lets the web view load the URL itself.
                    return false;
                } else {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse(uri));
                        OverlayDialog.this.activity.startActivity(intent);
                        // Checks the dialog's current page URL, not the clicked one: a page
                        // containing auto_close=0 keeps the dialog open after the link is handed
                        // off.
                        if (!OverlayDialog.this.currentUrl.contains("auto_close=0")) {
                            OverlayDialog.this.dismiss();
                        }
                    } catch (Exception e) {
                        LoggerUtil.logException("exception", e);
                    }
                }
                return true;
            }
        });
        setCancelable(false);
    }
}
