/*
 * Abstract dialog that shows a web page from getUrl inside a frame sized to the screen, with
 * close, make-envelope and no-thanks controls drawn over it. Subclasses supply the URL and the two
 * button hooks, and CtaOverlayClickListener calls a hook and then dismisses. All setup, sizing and
 * loading happen in onCreate.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;

public abstract class MDCtaButtonOverlayDialog extends Dialog {

    public ImageView closeButton;
    public WebView webView;
    public ViewGroup contentLayout;

    public LinearLayout webContainer;

    /**
     * Runs when the make-envelope button is tapped, before the dialog dismisses.
     */
    public abstract void onMakeEnvelope();

    public abstract void onNoThanks();

    /**
     * Read up to three times in onCreate, so it should return the same URL each call; null skips
     * the small-phone layout.
     */
    public abstract String getUrl();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_dialog_returning_address_promo_overlay);

        contentLayout = findViewById(R.id.content_layout);

        webView = findViewById(R.id.fragment_webview_web);
        webContainer = findViewById(R.id.fragment_webview_layout);
        closeButton = findViewById(R.id.image_close);
        Button button1 = findViewById(R.id.button_make_envelope);
        TextView txtNoThanks = findViewById(R.id.txt_nothanks);
        LinearLayout layoutCtrl = findViewById(R.id.layout_ctrls);

        // A 280x390 design frame, the same 28:39 ratio as targetHToW.
        float defaultWidth = 280f;
        float defaultHeight = 390f;

        Resources res = getContext().getResources();
        DisplayMetrics metric = res.getDisplayMetrics();

        float screenW = DeviceUtil.getScreenWidth(getContext());
        float screenH = DeviceUtil.getScreenHeight(getContext());
        float hToW = screenH / screenW;
        float targetHToW = 39f / 28f;
        float targetW = 0;
        float targetH = 0;
        // Screens taller than 39:28 fit the width: 1080x2340 px at density 3 gives hToW 2.17, so
        // targetW is 1080-132=948 and targetH is 948*390/280, about 1320.
        if (hToW > targetHToW) {
            //width is fixed!!
            targetW = screenW - metric.density * 44;
            targetH = targetW * defaultHeight / defaultWidth;
        } else {
            //height is fixed!!
            targetH = screenH - metric.density * 44;
            targetW = targetH * defaultWidth / defaultHeight;
        }

        // Adds a 12dp frame per side; in the density-3 example that is 72 px, making the content
        // 1020x1392 px.
        float frameSize = metric.density * 12 * 2;
        int contentWidth = (int) (frameSize + targetW);
        int contentHeight = (int) (frameSize + targetH);

        // A size hint in the URL query picks a width-only layout; the target sizes above go unused
        // and the close button is hidden but keeps its space.
        if (getUrl() != null && getUrl().contains("scu_phone_size=small")) {
            // small phone layout: web content takes 80% of the screen width, at most 320dp
            int screenWidth = DeviceUtil.getScreenWidth(getContext());
            // The cast assumes the web container's parent is a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
            params.width = (int) (screenWidth * 0.8);
            if (params.width > DeviceUtil.dipToPixels(getContext(), 320.0f)) {
                params.width = DeviceUtil.dipToPixels(getContext(), 320.0f);
            }
            webContainer.setLayoutParams(params);
            closeButton.setVisibility(View.INVISIBLE);
        } else {
            ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
            params.width = contentWidth;
            params.height = contentHeight;
            contentLayout.setLayoutParams(params);

            ViewGroup.LayoutParams webviewP = webContainer.getLayoutParams();
            webviewP.width = (int) targetW;
            webviewP.height = (int) targetH;
            webContainer.setLayoutParams(webviewP);
        }

        // Mixed content is refused, so an https page cannot load http resources.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Zero alpha makes the WebView transparent where the page draws no background.
        webView.setBackgroundColor(0x00FFFFFF);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebChromeClient(new MDCtaButtonOverlayDialog$1());

        // Back presses and outside taps are ignored; only the controls close the dialog.
        setCancelable(false);
        closeButton.setOnClickListener(new CtaOverlayClickListener(this, 0));
        // Each optional control is null-checked; bringToFront draws it above the WebView so it
        // gets the taps.
        if (layoutCtrl != null) {
            layoutCtrl.bringToFront();
        }
        if (button1 != null) {
            button1.bringToFront();
            button1.setOnClickListener(new CtaOverlayClickListener(this, 1));
        }

        if (txtNoThanks != null) {
            txtNoThanks.bringToFront();
            txtNoThanks.setOnClickListener(new CtaOverlayClickListener(this, 2));
        }

        // Loaded last, after the settings and the alert handler are in place.
        webView.loadUrl(getUrl());

        setCancelable(false);
    }

    protected MDCtaButtonOverlayDialog(Context context) {
        super(context);
    }
}
