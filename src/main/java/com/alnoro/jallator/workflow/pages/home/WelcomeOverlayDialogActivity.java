/*
 * Shows a promotional overlay page in a transparent web view when a promo URL is available, and
 * closes otherwise. Device details are added to the URL before it loads. Each link the page tries
 * to open is taken over by the client: a holiday card link opens that screen, an exit link closes
 * the overlay, and other links without the auto-redirect marker go to an outside viewer and close
 * it. A close button also finishes the activity, and the status bar is hidden on each resume.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;


import com.alnoro.jallator.CommonOperationManager;
import com.alnoro.jallator.FBYActivity;
import com.alnoro.jallator.FPLocaleManager;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.ada.ADAManager;
import com.alnoro.jallator.info.Preference;
import com.alnoro.jallator.tools.TLSCompatibleWebViewClient;
import com.alnoro.jallator.utilities.networking.PromoOverlayController;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.mydeaslib.HolidaySource;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;

import java.util.Locale;

public class WelcomeOverlayDialogActivity extends FBYActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcomeoverlaydialog);
        FPLocaleManager.sharedManager().applyLocale();
        String promoUrl = PromoOverlayController.getInstance().getPromoUrl();
        // An empty promo URL ends setup here. The create trace is stopped and the overlay
        // closes, since there is no page to show.
        if(TextUtils.isEmpty(promoUrl)){
            stopOnCreateTrace();
            finish();
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        WebView webView = (WebView) findViewById(R.id.welcomeWebView);

        //We need to adapt different sizes of devices.
        String s;
        // The connector keeps the query well formed: "host/p?x=1" is extended with "&" while
        // "host/p" gets "?".
        if(promoUrl.contains("?")){
            s = appendDeviceInfo("&", promoUrl);
        } else {
            s = appendDeviceInfo("?", promoUrl);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.loadUrl(s);
        webView.setWebViewClient(new TLSCompatibleWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // These matches compare the whole URL, ignoring case, so a holiday card or exit
                // link with any extra parameter falls through to the generic branch.
                if (url.equalsIgnoreCase("fpinternal://open?pcu=holidaycard")) {
                    try {
                        MDCardCacheManager.getInstance().setHolidaySource(HolidaySource.promo_overlay);
                        Intent intent = new Intent(CommonOperationManager.getCurrentContext(), MDHolidayCardActivity.class);
                        intent.putExtra("INTENT_PARAM_FROM", COME_FROM.LEFT_DRAWER);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        LoggerUtil.logException("exception", e);
                    }
                }else if (url.equalsIgnoreCase("freeprintsapp://exit")) {
                    finish();
                } else if (!url.contains("auto_redirect=1")) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                        finish();
                    } catch (Exception e) {
                        LoggerUtil.logException("exception", e);
                    }
                }
                // Returning true for every URL keeps all link navigation out of the web view. Only
                // the initial loadUrl page is ever shown inside it.
                return true;
            }
        });

        View closeView = findViewById(R.id.image_close);
        closeView.setContentDescription(ADAManager.getInstance().getLabel(R.id.image_close));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        stopOnCreateTrace();
    }

    /**
     * With connector "?" and endPoint "host/p", a 1080 by 1920 phone gives "host/p?" followed by
     * the user agent and "&device_size=1080x1920". A 3x4 tablet also gets "&screen_size=ipad"
     * before the size.
     */
    public final String appendDeviceInfo(String connector, String endPoint){
        String deviceInfo;
        DeviceUtil.DeviceType devicetype = DeviceUtil.checkDeviceType(PurpleRainApp.getLastInstance());
        if (devicetype == DeviceUtil.DeviceType.PAD_3x4) {
            deviceInfo = String.format(Locale.getDefault(), "%s&screen_size=ipad&device_size=%dx%d", Preference.userAgent(), DeviceUtil.getScreenWidth(this), DeviceUtil.getScreenHeight(this));
        } else {
            deviceInfo = String.format(Locale.getDefault(), "%s&device_size=%dx%d", Preference.userAgent(), DeviceUtil.getScreenWidth(this), DeviceUtil.getScreenHeight(this));
        }
        return endPoint + connector + deviceInfo;
    }

    @Override
    public void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public void onResume() {
        startOnResumeTrace();
        super.onResume();
        // Doing this in onResume reapplies the hidden status bar each time the overlay returns to
        // the foreground.
        DeviceUtil.hideStatusBar(this);
        stopOnResumeTrace();
    }
}
