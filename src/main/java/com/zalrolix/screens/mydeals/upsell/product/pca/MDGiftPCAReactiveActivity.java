/*
 * Shows a gift card upsell screen: a full-screen background image from the current product's first
 * SKU, a personalize button and strike price, and a banner that is either a plain image or a live
 * banner built from JSON fetched from the banner URL. layoutImageViews sizes the full-screen image
 * to the screen width and derives the navigation image's top margin from that image's height.
 * onStart and onStop log display and hidden events, while onResume and regained window focus hide
 * the status and system bars.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.mediapipe.tasks.core.DatePickerAndImageCallback;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.ViewActionRunnable;
import com.zalrolix.utils.ViewUtilsKt;
import com.zalrolix.views.LiveBannerView;

import org.json.JSONObject;

public class MDGiftPCAReactiveActivity extends MDBasePCUActivity {

    /**
     * Reference ratio for the navigation image's top margin, 20 units of margin per 1334 units of
     * full-screen image height, applied in layoutImageViews.
     */
    public static float topMarginReference = 20.0f;
    public static float screenReferenceHeight = 1334.0f;
    public Button personalizeButton;
    public ImageView fullScreenImage;
    public ImageView navigationImage;
    public MDProductFactory.MDProductInfo productInfo;
    public MDProductFactory.MDSKUInfo skuInfo;

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The ViewActionRunnable is posted 200 ms later on the full-screen image, and only when
        // that view was found.
        if (this.fullScreenImage != null) {
            this.fullScreenImage.postDelayed(new ViewActionRunnable(this, 5), 200);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        startOnCreateTrace(bundle);
        super.onCreate(bundle);

        setContentView(R.layout.md_activity_reactive_gift_pca);
        this.fullScreenImage = (ImageView) findViewById(R.id.image_full_screen);
        this.navigationImage = (ImageView) findViewById(R.id.image_navigation);
        // Called before the product checks so the image views are sized even when the screen
        // leaves early, and called again after loading starts.
        layoutImageViews();
        this.productInfo = MDUpsellManager.getInstance().getCurrentProduct();
        if (this.productInfo == null) {
            goBackToMyDeals(true);
            stopOnCreateTrace();
            return;
        }
        // get(0) expects at least one SKU; a missing product or a null first SKU returns to the
        // deals list.
        this.skuInfo = this.productInfo.getSkus().get(0);
        if (this.skuInfo == null) {
            goBackToMyDeals(true);
            stopOnCreateTrace();
            return;
        }
        this.personalizeButton = (Button) findViewById(R.id.button_personalize);
        // The no-thanks text is only used here to show the strike price and is not kept in a
        // field.
        TextView textView = (TextView) findViewById(R.id.txt_nothanks);

        styleButton(this.skuInfo, this.personalizeButton);
        styleStrikePrice(this.skuInfo, textView);

        FPImageLoader.getInstance().displayImage(this.fullScreenImage, this.skuInfo.getBackground());
        loadBannerOrImage();
        layoutImageViews();

        postChoice(this.productInfo.getUpsellType(), "SEEN");

        stopOnCreateTrace();
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        DeviceUtil.hideStatusBar(this);
        stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        MDProductFactory.MDProductInfo product = MDUpsellManager.getInstance().getCurrentProduct();
        if (product != null) {
            MDProductFactory.MDSKUInfo sku = product.getSkus().get(0);
            if (sku != null) {
                AmplitudeEventHelper.PCADisplayed("Gift Cards", sku.getSku());
            }
        }
        stopOnStartTrace();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs each time the window regains focus, so the system bars are hidden again whenever
        // focus returns.
        if (hasFocus) {
            DeviceUtil.hideSystemBars(this);
        }
    }

    /**
     * Left empty, so this screen adds no action of its own for the back callback.
     */
    @Override
    public final void onBackPressedV2() {

    }

    @Override
    public final void onStop() {
        super.onStop();
        // Pairs with the PCADisplayed event sent from onStart.
        AmplitudeEventHelper.PCAHidden();
    }



    // A banner URL pointing to an image is shown directly, anything else is loaded as a live banner description
    public final void loadBannerOrImage() {
        // The screen size is handed to the image callback together with the activity.
        final SizeF screenSizeF = SizeF.fromAndroidSize(DeviceUtil.getScreenSizeF(this));
        MDProductFactory.MDProductInfo currentProduct = MDUpsellManager.getInstance().getCurrentProduct();
        // The product is read again without a null check; onCreate calls this only after
        // confirming a current product.
        String bannerUrl = currentProduct.getResolvedBanner();
        if (!TextUtils.isEmpty(bannerUrl)) {
            // The suffix test is case-sensitive and has no dot, so banner.PNG or banner.webp goes
            // to the JSON request while photo.jpeg loads as an image.
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                MDResourceHelper.getInstance().loadImage(bannerUrl, this.navigationImage, new DatePickerAndImageCallback(18, this, screenSizeF));
            } else {
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(bannerUrl), new ApiCallback<JSONObject>() {
                    // Failure and finish are ignored, so a failed request leaves the navigation
                    // image and banner layout unchanged.
                    @Override
                    public void onFailure(String message) {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // The banner view is built before the checks; a null response or one
                        // without a value object drops it and nothing is added.
                        LiveBannerView liveBannerView = new LiveBannerView(MDGiftPCAReactiveActivity.this);
                        liveBannerView.setTag("live_banner_view");
                        if (response == null) {
                            return;
                        }

                        JSONObject value = response.optJSONObject("value");
                        if (value == null) {
                            return;
                        }

                        com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.r(navigationImage, 8, liveBannerView, value, layoutParams);

                        ViewGroup viewGroup = (ViewGroup) MDGiftPCAReactiveActivity.this.findViewById(R.id.banner_layout);
                        // Any earlier live banner with the same tag is removed first, so repeated
                        // successful loads leave a single banner in the layout.
                        ViewUtilsKt.removeViewsWithTag(viewGroup, "live_banner_view");
                        viewGroup.addView(liveBannerView);
                    }
                });
            }
        }
    }

    public final void layoutImageViews() {
        // The casts require the full-screen image to sit in a FrameLayout and the navigation image
        // in a RelativeLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.fullScreenImage.getLayoutParams();
        layoutParams.width = DeviceUtil.getScreenWidth(this);
        this.fullScreenImage.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams navigationParams = (RelativeLayout.LayoutParams) this.navigationImage.getLayoutParams();
        // The margin scales with the full-screen image's layout height: 1334 gives 20, 667 gives
        // 10, and 1000 gives 14.99, cut to 14; a negative height such as -1 gives -0.015, which
        // the cast turns into 0.
        navigationParams.topMargin = (int) ((((float) layoutParams.height) * topMarginReference) / screenReferenceHeight);
        this.navigationImage.setLayoutParams(navigationParams);
    }

}
