/*
 * A dialog that shows an upsell page in a WebView, with two text-less TextView tap targets laid
 * over it for add more and no thanks. onCreate inflates the layout and sizes the web view area
 * with resizeLayouts. It then creates the two targets, positions them with layoutButtons from the
 * item's fractions, sets up the WebView and loads the item's URL. Target taps go to
 * ShoppingItemClickListener with modes 0 and 1. The close image dismisses the dialog and calls
 * ClickCallBack.onClose. closeVisible is read only in onCreate, so it must be set before the
 * dialog is first shown.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.alnoro.jallator.FPLocaleManager;
import com.alnoro.jallator.ada.ADAManager;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;

public class ShoppingItemDialog extends Dialog {

    /**
     * The default for UpSellingPoItem.type.
     */
    public static final int DEFAULT_VALUE = 0;

    public final Activity ownerActivity;
    public final UpSellingPoItem upSellingItem;
    public final ClickCallBack callBack;

    /**
     * The view fields stay null until onCreate binds them; resizeLayouts and layoutButtons return
     * early while the ones they need are null.
     */
    public WebView webView;
    public ViewGroup contentLayout;
    public FrameLayout webViewLayout;
    public ImageView closeImage;

    public TextView addMoreButton;
    public TextView noThanksButton;

    /**
     * Chooses VISIBLE or GONE for the close image when onCreate runs.
     */
    public boolean closeVisible;
    public boolean enabled = true;

    /**
     * onClose has an empty default, so an implementer may provide only onToggled.
     */
    public interface ClickCallBack {
        default void onClose() {}
        void onToggled(boolean toggled);
    }

    public ShoppingItemDialog(FragmentActivity activity, UpSellingPoItem iPoItem,
                              ClickCallBack closeCallBack) {
        super(activity, R.style.WebViewDialog);
        ownerActivity = activity;
        upSellingItem = iPoItem;
        callBack = closeCallBack;
    }

    /**
     * Fits a 280:390 area to the screen, leaving a 22dp margin on each side along the limiting
     * dimension, then wraps it in a container padded by 12dp, and finally positions the buttons.
     */
    public final void resizeLayouts() {
        if(contentLayout == null || webViewLayout == null) {
            return;
        }

        Resources r = this.getContext().getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        float screenWidth = DeviceUtil.getScreenWidth(this.getContext());
        float screenHeight = DeviceUtil.getScreenHeight(this.getContext());
        float width = 280, height = 390;
        float maxRatio = height / width;
        float layoutW, layoutH;
        // Example: a 1080x2340 screen has a ratio of 2.17, above 390/280 = 1.39, so width decides.
        // At density 3 the margin is 132, layoutW is 948 and layoutH is 948*390/280, about 1320.
        if ((screenHeight / screenWidth) > maxRatio) {
            // long screen, best fit by width
            float margin = 22f * 2 * metrics.density;
            layoutW = screenWidth - margin;
            layoutH = layoutW * height / width;
        } else {
            // short screen, best fit by height
            float margin = 22f * 2 * metrics.density;
            layoutH = screenHeight - margin;
            layoutW = layoutH * width / height;
        }

        // With 12dp of padding, which is 36 px at density 3, the container becomes 1020 by about
        // 1392.
        float padding = 12f * metrics.density;
        float containerW = layoutW + padding * 2;
        float containerH = layoutH + padding * 2;

        int cW = (int)layoutW, cH = (int)layoutH;
        // A URL containing scu_phone_size=small skips the fitted size. The web view area gets 80%
        // of the screen width, capped at 320dp, and its height and the content container are left
        // as they are. The close image is set to INVISIBLE here, but onCreate later sets its final
        // visibility from closeVisible.
        if(upSellingItem != null && upSellingItem.url.contains("scu_phone_size=small")) {
            int w = (int)(DeviceUtil.getScreenWidth(getContext()) * .8);

            // The cast requires the web view area's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)(webViewLayout.getLayoutParams());
            lp.width = w;
            if (lp.width > DeviceUtil.dp2px(320f)) {
                lp.width = DeviceUtil.dp2px(320f);
            }
            webViewLayout.setLayoutParams(lp);
            closeImage.setVisibility(View.INVISIBLE);
        } else {
            ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
            lp.width = (int) containerW;
            lp.height = (int) containerH;
            contentLayout.setLayoutParams(lp);

            lp = webViewLayout.getLayoutParams();
            lp.width = cW;
            lp.height = cH;
            webViewLayout.setLayoutParams(lp);
        }

        layoutButtons();
    }

    /**
     * Sizes and places both tap targets as fractions of the web view area's layout params. It
     * needs upSellingItem to be non-null.
     */
    public final void layoutButtons() {
        if ((addMoreButton == null) || (noThanksButton == null)) {
            return;
        }

        // Preesumably the webViewLayout's W/H is just correct, no need to re-layout!
        RelativeLayout.LayoutParams webViewLP = (RelativeLayout.LayoutParams) webViewLayout.getLayoutParams();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) addMoreButton.getLayoutParams();
        lp.width = (int)(webViewLP.width * upSellingItem.add_more_btn_width);
        // With bottom gravity, bottomMargin = height*(1-top) - buttonHeight puts the button's top
        // edge at fraction top from the top. For example, height 1320 with top 0.8 and height
        // fraction 0.1 gives a 132 px button and a margin of 264-132 = 132, so the button spans
        // 1056 to 1188.
        lp.height = (int)(webViewLP.height * upSellingItem.add_more_btn_height);
        // ratio from top
        lp.bottomMargin = (int)(webViewLP.height * (1 - upSellingItem.add_more_btn_top)) - lp.height;
        addMoreButton.setLayoutParams(lp);

        lp = (FrameLayout.LayoutParams) noThanksButton.getLayoutParams();
        // The same rule applies to no thanks, with its own fractions.
        lp.width = (int)(webViewLP.width * upSellingItem.no_thanks_btn_width);
        lp.height = (int)(webViewLP.height * upSellingItem.no_thanks_btn_height);
        // ratio from top
        lp.bottomMargin = (int)(webViewLP.height * (1 - upSellingItem.no_thanks_btn_top)) - lp.height;
        noThanksButton.setLayoutParams(lp);
    }

    @Override
    public final void show() {
        // Every call to show logs the view event, after the dialog is on screen.
        super.show();
        TrackRepository.getInstance().trackEventWithOptions("upgrade_back_printing_po_view", null, null, null);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_shoppingcart_item);

        // The locale is applied before labels and strings are looked up below.
        FPLocaleManager.sharedManager().applyLocale();

        contentLayout = findViewById(R.id.content_layout);

        webView = findViewById(R.id.fragment_webview_web);

        webViewLayout = findViewById(R.id.fragment_webview_layout);
        closeImage = findViewById(R.id.image_close);
        if (closeImage != null) {
            closeImage.setContentDescription(ADAManager.getInstance().getLabel(R.id.image_close));
        }

        // Sizing runs before the targets exist, so its own layoutButtons call returns early here.
        resizeLayouts();
        // add buttons overlap the WebView
        if (addMoreButton == null) {
            addMoreButton = new TextView(this.ownerActivity);
            // Adding the TextView to the FrameLayout first gives it FrameLayout.LayoutParams,
            // which the cast and the gravity change rely on.
            webViewLayout.addView(addMoreButton);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) addMoreButton.getLayoutParams();
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL; // at bottom center
            addMoreButton.setOnClickListener(new ShoppingItemClickListener(this, 0));
        }

        if (noThanksButton == null) {
            noThanksButton = new TextView(this.ownerActivity);
            webViewLayout.addView(noThanksButton);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) noThanksButton.getLayoutParams();
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL; // at bottom center
            noThanksButton.setOnClickListener(new ShoppingItemClickListener(this, 1));
        }

        // Both targets exist now, so this call positions them.
        layoutButtons();

        WebSettings webSettings = webView.getSettings();

        // JavaScript is enabled so the page's scripts, including the alerts handled below, can
        // run.
        webSettings.setJavaScriptEnabled(true);
        // A page loaded over HTTPS cannot load HTTP subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // no scroll over/bounce effect
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webView.setBackgroundColor(0xFFFFFF);

        // by default, JS alert cannot pop up.. have to manually hook them
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ownerActivity);
                builder.setMessage(message);
                builder.setPositiveButton(Localize.getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                builder.setCancelable(false);
                builder.show();
                return true;
            }
        });

        //Set the web client
        webView.setWebViewClient(new WebViewClient(){});

        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed first and the callback notified after; onClose does
                // nothing unless the callback overrides it.
                dismiss();
                callBack.onClose();
            }});

        // This sets the close image's final visibility, replacing the INVISIBLE set for small-size
        // URLs.
        if (closeVisible) {
            closeImage.setVisibility(View.VISIBLE);
        } else {
            closeImage.setVisibility(View.GONE);
        }

        // The page loads last, once the WebView has both clients set.
        webView.loadUrl(upSellingItem.url);

        // A back press or an outside tap cannot dismiss the dialog; it closes through the close
        // image or a call to dismiss.
        setCancelable(false);
    }
}
