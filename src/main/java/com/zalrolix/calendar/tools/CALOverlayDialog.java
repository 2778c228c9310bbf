/*
 * Shows a web page in a dialog that the back key cannot close; subclasses supply the URL through
 * getUrl. onCreate inflates the layout, sizes the views with resizeToScreen, configures the web
 * view and loads the URL, and the close button dismisses the dialog. OverlayWebViewClient handles
 * navigation: app-scheme links and the Instagram-login jump close the dialog, and links carrying
 * auto_redirect=1 load in place. Other links open through a VIEW intent and then close the dialog.
 * refresh swaps a dialog that is showing for a new one on another URL.
 */
package com.zalrolix.calendar.tools;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.deeplink.DeeplinkSchemeKt;
import com.zalrolix.fpie.R;

@SuppressLint({"NewApi"})
public abstract class CALOverlayDialog extends Dialog {
    public ViewGroup contentLayout;
    public final Context context;
    public ImageView closeButton;
    public WebView webView;

    class OverlayWebViewClient extends WebViewClient {
        OverlayWebViewClient() {
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (DeeplinkSchemeKt.isAppScheme(url)) {
                CALOverlayDialog.this.dismiss();
            } else if (url.endsWith("jump=login_instagram")) {
                CALOverlayDialog.this.dismiss();
            } else {
                if (CALOverlayDialog.this.context != null) {
                    if (url.contains("auto_redirect=1")) {
                        return false;
                    }
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        CALOverlayDialog.this.context.startActivity(intent);
                        CALOverlayDialog.this.dismiss();
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }
                } else {
                    Log.e("CALOverlayDialog", "shouldOverrideUrlLoading--->mContext!");
                }
            }
            return true;
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
        }
    }

    class CloseClickListener implements View.OnClickListener {
        CloseClickListener() {
        }

        @Override
        public final void onClick(View v) {
            CALOverlayDialog.this.dismiss();
        }
    }

    public abstract String getUrl();

    public CALOverlayDialog(Context context) {
        super(context, R.style.WebViewDialog);
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cal_dialog_promo_overlay);
        this.contentLayout = (ViewGroup) findViewById(R.id.content_layout);
        this.webView = (WebView) findViewById(R.id.fragment_webview_web);
        this.closeButton = (ImageView) findViewById(R.id.image_close);
        // resizeToScreen reads contentLayout and webView, so it must run after the findViewById
        // lookups above.
        resizeToScreen();
        this.webView.clearCache(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        // Mode 1 is WebSettings.MIXED_CONTENT_NEVER_ALLOW, so an HTTPS page will not load HTTP
        // resources.
        this.webView.getSettings().setMixedContentMode(1);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A transparent background lets the dialog's own layout show behind the page.
        this.webView.setBackgroundColor(0);
        this.webView.setWebViewClient(new OverlayWebViewClient());
        this.closeButton.setOnClickListener(new CloseClickListener());
        this.webView.loadUrl(getUrl());
        // The dialog is not cancelable, so it closes only through the close button or a handled
        // link.
        setCancelable(false);
    }

    public final void resizeToScreen() {
        float targetW;
        float targetH;
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        float padding = 12.0f * metrics.density;
        float width = (float) DeviceUtil.getScreenWidth(getContext());
        float height = (float) DeviceUtil.getScreenHeight(getContext());
        // Fit a 280:390 web view into the screen, limited by width on tall screens and by height otherwise
        if (height / width > 1.3928572f) {
            targetW = width - (44.0f * metrics.density);
            targetH = (390.0f * targetW) / 280.0f;
        } else {
            targetH = height - (79.0f * metrics.density);
            targetW = (280.0f * targetH) / 390.0f;
        }
        // The content area adds 12 dp of padding on each side. At density 3 that is 36 px, so 948
        // becomes 1020 wide.
        int paddedW = (int) ((2.0f * padding) + targetW);
        int paddedH = (int) ((2.0f * padding) + targetH);
        ViewGroup.LayoutParams contentParams = this.contentLayout.getLayoutParams();
        contentParams.width = paddedW;
        contentParams.height = paddedH;
        this.contentLayout.setLayoutParams(contentParams);
        // The web view's parent is given the same target size, so it adds no space around the
        // page.
        ViewGroup p = (ViewGroup) this.webView.getParent();
        if (p != null) {
            ViewGroup.LayoutParams params = p.getLayoutParams();
            params.width = (int) targetW;
            params.height = (int) targetH;
            p.setLayoutParams(params);
        }
        ViewGroup.LayoutParams params2 = this.webView.getLayoutParams();
        params2.width = (int) targetW;
        params2.height = (int) targetH;
        this.webView.setLayoutParams(params2);
    }

    // Returns null and does nothing unless oldDialog exists and is showing. Otherwise it cancels
    // oldDialog and shows a new anonymous subclass for url, built with the given context.
    public static Dialog refresh(CALOverlayDialog oldDialog, final String url, Context context) {
        if (oldDialog == null || !oldDialog.isShowing()) {
            return null;
        }
        oldDialog.cancel();
        Dialog newDialog = new CALOverlayDialog(context) {
            @Override
            public final String getUrl() {
                return url;
            }
        };
        newDialog.setCancelable(false);
        newDialog.show();
        return newDialog;
    }
}
