/*
 * Base dialog that loads a URL supplied by a subclass into a WebView with JavaScript enabled,
 * usually inside a 280:390 frame. onCreate inflates getLayoutResId(), binds the content, web,
 * video and close views, sizes them with adjustDialogSize, sets up the WebView and Chrome clients,
 * and then loads getUrl(). Subclasses supply getServerUrl and may override getUrl, getLayoutResId
 * and the hook methods. The inner Chrome client uses the dialog's webView and customViewContainer
 * to swap in fullscreen video, while the static WebView client only reports load errors.
 */
package com.alnoro.wrenda.commonlibrary.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;

import java.util.HashMap;

/**
 * Dialog that shows web url content in an overlay.
 */
public abstract class AbsOverlayDialog extends Dialog {
    public static final int DEFAULT_FLAG = 0;

    /**
     * These view references are bound in onCreate and are null before then, or if inflating the
     * layout fails; subclasses read them directly.
     */
    public ViewGroup contentLayout;
    public WebView webView;
    public FrameLayout customViewContainer;
    public LinearLayout webLayout;
    public ImageView closeButton;

    /**
     * Host activity: show checks it before displaying, and the Chrome client uses it as the
     * context for JavaScript alerts.
     */
    public Activity activity;

    /**
     * URL handed to the WebView in onCreate; in the shown code it is set nowhere else.
     */
    public String currentUrl;

    public AbsOverlayDialog(Activity activity) {
        super(activity, R.style.WebViewDialog);
        this.activity = activity;
    }

    @Override
    public final void dismiss() {
        // Any exception from the platform dismiss is logged instead of propagated, so the close
        // button and the failed-inflate path in onCreate can call this freely.
        try {
            super.dismiss();
        } catch (Exception e) {
            LoggerUtil.logException("OverlayDialog", e);
        }

        // After the dialog closes, the current app locale is applied again to both the application
        // and the owner activity; failures here are ignored.
        try {
            Localize.fixLocale(BaseApplication.getBaseInstance(), Localize.getCurrentLocale());
            Localize.fixLocale(getOwnerActivity(), Localize.getCurrentLocale());
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the layout cannot be inflated, the dialog dismisses itself and returns before any
        // view is bound, so none of the later setup runs.
        try {
            setContentView(getLayoutResId());
        } catch (Exception e) {
            LoggerUtil.logException("Exception", e);
            dismiss();
            return;
        }

        contentLayout = findViewById(R.id.content_layout);
        webView = findViewById(R.id.fragment_webview_web);
        customViewContainer = findViewById(R.id.video_view);
        webLayout = findViewById(R.id.fragment_webview_layout);
        closeButton = findViewById(R.id.image_close);

        // The upselling dialog from the shopping cart keeps its own size and skips the fixed
        // 280:390 sizing.
        // That dialog is a Kotlin object expression, so it is known by its compiled class name.
        if (!"com.zalrolix.fpa.viewmodel.ShoppingCartViewModel$showUpsellingDialog$overlayDialog$1".equals(getClass().getName())) {
            adjustDialogSize();
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false); // support auto playback the video
        // Pages loaded over HTTPS may not pull in subresources over plain HTTP.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The alpha byte of 0xffffff is zero, so the white RGB part does not show.
        webView.setBackgroundColor(0xffffff);// Transparent background

        webView.setWebViewClient(new OverlayWebViewClient());
        webView.setWebChromeClient(new OverlayWebChromeClient(activity));

        // Back presses and outside touches no longer close the dialog; in the shown code it closes
        // only through the close button or a dismiss call from code.
        setCancelable(false);

        // Closing runs dismiss first and then the onPrepared hook, so subclasses react after the
        // window is gone.
        closeButton.setOnClickListener(v -> {
            dismiss();
            onPrepared();
        });

        // ---------- Test Code Start ----------
        TextView tvDebugUrl = findViewById(R.id.tvDebugUrl);
        boolean shouldShowDebug = PersistData.instance().prefs.getBoolean("DebugShowOverlayUrl", false);
        if (shouldShowDebug) {
            tvDebugUrl.setVisibility(View.VISIBLE);
            if (getUrl().startsWith("file://")) {
                tvDebugUrl.setText("cache: " + getUrl() + "\nserver: " + getServerUrl());
            } else {
                tvDebugUrl.setText(getUrl());
            }
        } else {
            tvDebugUrl.setVisibility(View.GONE);
        }
        // ---------- Test Code End ----------

        String url = getUrl();
        com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.u("loadUrl url: ", url, "OverlayDialog");
        // Recorded before loading starts, so subclasses can read it as soon as the page begins to
        // load.
        currentUrl = url;

        webView.loadUrl(url);

        // A no_close=1 flag anywhere in the URL hides the close button; INVISIBLE keeps its space
        // in the layout, and because the dialog is not cancelable only a dismiss call from code
        // can then close it.
        if (url != null && url.contains("no_close=1")) {
            closeButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Nothing is shown for a missing, finishing or destroyed activity, and any exception from the
     * platform show is logged instead of thrown.
     */
    @Override
    public void show() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Log.i("OverlayDialog", "show: activity is unavailable, skip showing dialog");
            return;
        }

        try {
            super.show();
            Log.i("OverlayDialog", "show");
        } catch (Exception e) {
            LoggerUtil.logException("OverlayDialog", e);
        }
    }

    /**
     * Hook for subclasses, empty by default.
     */
    public void onPrepared() {
    }

    /**
     * Hook for subclasses, empty by default.
     *
     * @param url loaded url
     */
    public void onUrlLoaded(String url) {
    }

    /**
     * Fits a web area with a 280:390 ratio inside the screen, keeping a 44dp margin in total on
     * the limiting side, and adds 12dp per side for the outer frame. The threshold 1.3928572 is
     * 390/280, so screens taller than that ratio are limited by width and wider ones by height.
     */
    public final void adjustDialogSize() {
        Context context = getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float width = DeviceUtil.getScreenWidth(context);
        float height = DeviceUtil.getScreenHeight(context);
        float lpWidth, lpHeight, webWidth, webHeight;
        float radio = height / width;

        // Example at density 3 on a 1080x2340 screen: the ratio is about 2.17, webWidth = 1080 -
        // 132 = 948, webHeight = 948*390/280 = 1320.4, and the outer frame is 948 + 72 = 1020 by
        // 1392.4.
        if (radio > 1.3928572f) {
            webWidth = width - 44 * metrics.density;
            webHeight = webWidth * 390 / 280;

            lpWidth = webWidth + 12 * metrics.density * 2;
            lpHeight = webHeight + 12 * metrics.density * 2;
        } else {
            // Example at density 3 on a 2340x1080 screen: webHeight = 1080 - 132 = 948, webWidth =
            // 948*280/390 = 680.6, and the outer frame is 752.6 by 1020.
            webHeight = height - 44 * metrics.density;
            webWidth = webHeight * 280 / 390;

            lpHeight = webHeight + 12 * metrics.density * 2;
            lpWidth = webWidth + 12 * metrics.density * 2;
        }

        // Casting to int truncates, so 1320.4 becomes 1320 and 1392.4 becomes 1392.
        int lpw = (int) lpWidth;
        int lph = (int) lpHeight;
        int ww = (int) (webWidth);
        int wh = (int) (webHeight);

        // The size flag is read from getServerUrl rather than getUrl, so it comes from the server
        // URL even when a subclass loads another URL such as a cached file.
        String url = getServerUrl();

        // In small mode the web area is 80% of the screen width, capped at dp2px(320); for
        // example, 1080px gives 864. The content frame and heights keep their layout values and
        // the close button is hidden. webLayout's params must be RelativeLayout.LayoutParams
        // because of the cast.
        if (url != null && url.contains("scu_phone_size=small")) {
            int screenWidth = DeviceUtil.getScreenWidth(context);
            double wPercent = 0.8;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webLayout.getLayoutParams();
            params.width = (int) (screenWidth * wPercent);
            if (params.width > DeviceUtil.dp2px(320)) {
                params.width = DeviceUtil.dp2px(320);
            }
            webLayout.setLayoutParams(params);
            closeButton.setVisibility(View.INVISIBLE);
        } else {
            ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
            layoutParams.width = lpw;
            layoutParams.height = lph;
            contentLayout.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams p = webLayout.getLayoutParams();
            p.width = ww;
            p.height = wh;
            webLayout.setLayoutParams(p);
        }
    }

    /**
     * Logs the failed URL and message, then sends an overlay_load_error tracking event with url
     * and error_msg keys; it is static so the static WebView client can call it without a dialog
     * instance.
     */
    public static void reportLoadError(WebResourceRequest request, String errorMsg) {
        String badUrl = request.getUrl().toString();

        Log.i("OverlayDialog", "onReceivedError " + "url: " + badUrl + "  errorMsg: " + errorMsg);

        HashMap<String, String> logInfo = new HashMap<>();
        logInfo.put("url", badUrl);
        logInfo.put("error_msg", errorMsg);
        TrackRepository.getInstance().trackEvent("overlay_load_error", logInfo, null);
    }

    /**
     * Layout inflated in onCreate; any override must still provide content_layout,
     * fragment_webview_web, video_view, fragment_webview_layout, image_close and tvDebugUrl,
     * because those views are used directly.
     */
    public int getLayoutResId() {
        return R.layout.common_lib_dialog_promo_overlay;
    }

    /**
     * Returns the url the dialog loads; by default the server url.
     */
    public String getUrl() {
        return getServerUrl();
    }

    /**
     * Returns the overlay url to load.
     *
     * @return the overlay url
     */
    public abstract String getServerUrl();

    /**
     * Static, so it holds no reference to the dialog; WebView calls both methods for subresources
     * as well as the main page, so each failing resource is reported.
     */
    public static class OverlayWebViewClient extends WebViewClient {
        @Override
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            reportLoadError(request, error.getDescription().toString());
        }

        @Override
        public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Produces messages such as "Http error code:404".
            String errorMsg = "Http error code:" + errorResponse.getStatusCode();
            reportLoadError(request, errorMsg);
        }
    }

    /**
     * Inner class, so it can use the enclosing dialog's webView and customViewContainer directly.
     */
    public class OverlayWebChromeClient extends WebChromeClient {
        public final Context context;

        public OverlayWebChromeClient(Context context) {
            this.context = context;
        }

        /**
         * Shows the text of a JavaScript alert() in a native dialog that cannot be cancelled;
         * returning true tells WebView the alert is handled, and the page waits until OK calls
         * result.confirm().
         */
        @Override
        public final boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setCancelable(false)
                    .show();
            return true;
        }

        /**
         * For fullscreen video, the supplied view replaces anything in customViewContainer and the
         * WebView is hidden; onHideCustomView reverses both steps.
         */
        @Override
        public final void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            customViewContainer.removeAllViews();
            customViewContainer.addView(view);
            customViewContainer.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }

        @Override
        public final void onHideCustomView() {
            super.onHideCustomView();
            customViewContainer.removeAllViews();
            customViewContainer.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }
}
