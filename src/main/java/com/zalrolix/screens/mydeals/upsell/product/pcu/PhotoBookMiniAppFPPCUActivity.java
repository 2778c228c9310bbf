/*
 * Shows a full-screen photo-book upsell page whose product comes from MDUpsellManager's current
 * product and whose first SKU supplies the background, banner placement and button styling.
 * onCreate and onConfigurationChanged run the same sequence: configureLayout works out the page
 * size and banner offsets, loadBanner places an image banner or a live JSON banner, the background
 * image loads at the page size, and setupControls styles the buttons. Banner callbacks and
 * onResume share the isReady, isDisabled and inherited resumed flags to post the PAINTED choice.
 * onStart and onStop send paired displayed and hidden analytics events, and missing product data
 * sends the user back to My Deals.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory.MDProductInfo;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory.MDSKUInfo;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.utils.ViewUtilsKt;
import com.zalrolix.views.LiveBannerView;

import org.json.JSONObject;

public class PhotoBookMiniAppFPPCUActivity extends MDBasePCUActivity {
    // Set when the banner and the photos have loaded; with both, and the screen resumed, the
    // upsell is reported as painted.
    public boolean isDisabled;
    public boolean isReady;
    public static final int DEFAULT_FLAG = 0;
    public ImageView fullScreenImage;
    public ImageView navigationImage;
    public View controlsLayout;

    public MDSKUInfo skuInfo;
    public MDProductInfo productInfo;

    /**
     * Page size in background pixels; every offset and margin below is in these units until the
     * banner callback scales it to the screen width. configureLayout replaces these defaults.
     */
    public int pageWidth = 750;
    public int pageHeight = 1334;
    /**
     * Worked out when the activity is constructed, from the device type at that time;
     * configureLayout always overwrites it.
     */
    public int topOffset = (DeviceUtil.getDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PAD_3x4) ? 240 : 164;
    /**
     * Left and right banner inset in page pixels; it is only assigned when the SKU gives a
     * positive banner leading.
     */
    public int sideMargin = 0;
    public DeviceUtil.DeviceType deviceType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_activity_photobook_pcu);

        fullScreenImage = (ImageView) findViewById(R.id.image_full_screen);
        navigationImage = (ImageView) findViewById(R.id.image_navigation);
        controlsLayout = findViewById(R.id.layout_ctrls);

        productInfo = MDUpsellManager.getInstance().getCurrentProduct();
        if (productInfo == null) {
            goBackToMyDeals(true);
            stopOnCreateTrace();
            return;
        }

        // Only the first SKU is used; a null entry gets the same fallback as a missing product.
        skuInfo = productInfo.getSkus().get(0);
        if (skuInfo == null) {
            goBackToMyDeals(true);
            stopOnCreateTrace();
            return;
        }

        if (skuInfo.getRawJson() != null) {
            // The order JSON is read before skuInfo is replaced, so the order data from the
            // original SKU is applied to the rebuilt one.
            JSONObject skuJson = skuInfo.orderJson;
            skuInfo = MDProductFactory.getInstance().createSkuInfo(skuInfo.getSku(), skuInfo.getRawJson());
            MDUpsellManager.getInstance().applyPcaOrderData(getIntent(), skuJson, skuInfo);
        }

        // configureLayout must run first, because it sets pageWidth, pageHeight and deviceType,
        // which the background load, the banner callback and setupControls read.
        configureLayout();
        loadBanner();
        String background = skuInfo.getBackground();
        // Asks for the background at the page size found by configureLayout, for example 750 by
        // 1334 when the SKU gives no size on a default device.
        MDResourceHelper.getInstance().loadImageForDensity(background, new FPImageSize(pageWidth, pageHeight), fullScreenImage, -1, new PCUResultHandler(this, 2));
        setupControls();
        postChoice(MDUpsellManager.getInstance().getCurrentProduct().getUpsellType(), "SEEN");
        AmplitudeEventHelper.pbPCADisplayed();
        stopOnCreateTrace();
    }


    @Override
    public void onResume() {
        startOnResumeTrace();
        super.onResume();
        try {
            MDProductInfo currentProduct = MDUpsellManager.getInstance().getCurrentProduct();
            if (currentProduct == null) {
                goBackToMyDeals(true);
                stopOnResumeTrace();
                return;
            }

            // Reads the manager again rather than the fields, so a product cleared while the
            // screen was hidden sends the user back; this local skuInfo hides the field.
            MDSKUInfo skuInfo = currentProduct.getSkus().get(0);
            if (skuInfo == null) {
                goBackToMyDeals(true);
                stopOnResumeTrace();
                return;
            }

            if (TextUtils.isEmpty(skuInfo.getBackground())) {
                goBackToMyDeals(true);
                stopOnResumeTrace();
                return;
            }
            // This line makes sure that the status bar is always hidden.
            DeviceUtil.hideStatusBar(this);
        } catch (Exception e) {
            // Errors in these checks are only logged, and the PAINTED check below still runs.
            LoggerUtil.logException("exception:", e);
        }

        // Covers the case where loading finished before the screen resumed; when the screen is
        // already resumed, the banner callbacks post PAINTED themselves.
        if (isReady && isDisabled) {
            postChoice(MDUpsellManager.getInstance().getCurrentProduct().getUpsellType(), "PAINTED");
        }
        stopOnResumeTrace();
    }

    @Override
    public void onStart() {
        startOnStartTrace();
        super.onStart();
        MDProductInfo productInfo = MDUpsellManager.getInstance().getCurrentProduct();
        if (productInfo != null) {
            MDSKUInfo skuInfo = productInfo.getSkus().get(0);
            if (skuInfo != null) {
                // Sent on every start, and matched by PCAHidden in onStop.
                AmplitudeEventHelper.PCADisplayed("Photobooks",skuInfo.getSku());
            }
        }

        stopOnStartTrace();
    }

    @Override
    public void onStop() {
        super.onStop();
        AmplitudeEventHelper.PCAHidden();
    }

    @Override
    public void onViewInStore(MDSKUInfo skuInfo) {
        if(TextUtils.isEmpty(skuInfo.getExternalUrl())){
            // Fills in the store link from a string resource only when the SKU has none; this
            // changes the SKU object passed in.
            skuInfo.setExternalUrl(getString(R.string.LINK_PHOTOBOOK_APP_STORE));
        }
        super.onViewInStore(skuInfo);
    }

    @Override
    public void onBackPressedV2() {
        // When the screen was not opened from My Deals, back presses are ignored.
        if(fromMyDeals) {
            super.onBackPressedV2();
        }
    }

    public void configureLayout() {
        SizeF size = skuInfo.getBackgroundSize();
        pageWidth = (int) size.width;
        pageHeight = (int) size.height;

        deviceType = DeviceUtil.getDeviceType(AppInfo.getApplication());
        // If the background size has a zero width or height, a fixed page size is chosen by device
        // type instead.
        if (pageWidth == 0 || pageHeight == 0) {
            if (deviceType == DeviceUtil.DeviceType.PAD_3x4) {
                pageWidth = 1536;
                pageHeight = 2048;
            } else if (deviceType == DeviceUtil.DeviceType.PHONE_1x2) {
                pageWidth = 1440;
                pageHeight = 3200;
            } else {
                pageWidth = 750;
                pageHeight = 1334;
            }
        }

        // set offset, chosen by the device type's ordinal
        if (MDUpsellManager.getInstance().getCurrentProduct().getBannerOverlayNeeded()) {
            // The cases match enum positions, so reordering DeviceType changes these offsets. An
            // overlay banner gets a smaller offset than a non-overlay banner for the same device.
            switch (deviceType.ordinal()) {
                case 0:
                    topOffset = 183;
                    break;
                case 2:
                    topOffset = 293;
                    break;
                default:
                    topOffset = 132;
            }
        } else {
            switch (deviceType.ordinal()) {
                case 0:
                    topOffset = 240;
                    break;
                case 2:
                    topOffset = 338;
                    break;
                default:
                    topOffset = 164;
            }
        }

        MDProductInfo productInfo = this.productInfo;
        if (productInfo.getSmartCrop()) {
            // With smart crop, the product's top margin replaces the device offset, and the banner
            // callback uses it as a raw pixel margin without scaling.
            topOffset = productInfo.getTopMargin();
        } else {
            // use the banner params if any of them is larger than 0
            if (skuInfo.getBannerTop() > 0) {
                // Banner top is a fraction of the page height: 0.1 on a 1334-high page gives an
                // offset of 133.
                topOffset = (int) (skuInfo.getBannerTop() * pageHeight);
            }
            if (skuInfo.getBannerLeading() > 0) {
                sideMargin = (int) (skuInfo.getBannerLeading() * pageWidth);
            }
        }

        // extra layout configuration
        if (deviceType == DeviceUtil.DeviceType.PAD_3x4) {
            // set margins for pad devices
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) navigationImage.getLayoutParams();
            // For image banners, the load callback later sets topMargin again, replacing this
            // value.
            layoutParams.topMargin = DeviceUtil.dipToPixels(this, 80);
        }

    }

    public void loadBanner() {
        // Load the banner
        String resolvedBanner = MDUpsellManager.getInstance().getCurrentProduct().getResolvedBanner();
        if(!TextUtils.isEmpty(resolvedBanner)) {
            // A case-sensitive suffix check chooses between loading the URL as an image banner and
            // fetching it as live-banner JSON.
            if(resolvedBanner.endsWith("jpg") || resolvedBanner.endsWith("jpeg") || resolvedBanner.endsWith("png")) {
                MDResourceHelper.getInstance().loadImageFullSize(MDUpsellManager.getInstance().getCurrentProduct().getResolvedBanner(), navigationImage, new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onImageLoaded(String url, View view, Bitmap image) {
                        SizeF sizeFancy = SizeF.fromAndroidSize(DeviceUtil.getScreenSizeF(PhotoBookMiniAppFPPCUActivity.this));
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) navigationImage.getLayoutParams();
                        if (productInfo.getSmartCrop()) {
                            layoutParams.topMargin = productInfo.getTopMargin();
                        } else {
                            // Scales the page offset to the screen: offset 164 on a 750-wide page
                            // with a 1080-pixel screen gives 1080 × 164 / 750 ≈ 236.
                            layoutParams.topMargin = (int) (sizeFancy.width * topOffset / pageWidth);
                        }

                        if (image != null) {
                            // Multiplying before dividing keeps integer precision: screen 1080,
                            // sideMargin 75 and pageWidth 750 give 108.
                            int sideMargin = DeviceUtil.getScreenWidth(PhotoBookMiniAppFPPCUActivity.this) * PhotoBookMiniAppFPPCUActivity.this.sideMargin / pageWidth;
                            if (sideMargin <= 0) {
                                // set extra margin for pad devices
                                if (MDUpsellManager.getInstance().getCurrentProduct().getBannerOverlayNeeded() && deviceType == DeviceUtil.DeviceType.PAD_3x4) {
                                    // Ten percent of the screen width, for example 108 on a
                                    // 1080-pixel screen.
                                    sideMargin = (int) (DeviceUtil.getScreenWidth(PhotoBookMiniAppFPPCUActivity.this) * 0.1f);
                                } else {
                                    sideMargin = 0;
                                }
                            }
                            int width = DeviceUtil.getScreenWidth(PhotoBookMiniAppFPPCUActivity.this) - sideMargin * 2;
                            layoutParams.width = width;
                            // Keeps the banner's aspect ratio: a 1000 × 200 image at width 864
                            // gets height 172. This is why FIT_XY below does not distort it.
                            layoutParams.height = (width * image.getHeight()) / image.getWidth();
                            layoutParams.leftMargin = sideMargin;
                            layoutParams.rightMargin = sideMargin;
                        }
                        navigationImage.setLayoutParams(layoutParams);
                        navigationImage.setScaleType(ImageView.ScaleType.FIT_XY);

                        // Set even when the bitmap is null; in that case only the top margin was
                        // changed.
                        isReady = true;
                        if (resumed && isDisabled) {
                            postChoice(MDUpsellManager.getInstance().getCurrentProduct().getUpsellType(), "PAINTED");
                        }
                    }
                });
            } else {
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(resolvedBanner), new ApiCallback<JSONObject>() {

                    @Override
                    public void onFinish() {
                        //ignore
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        LiveBannerView liveBannerView = new LiveBannerView(PhotoBookMiniAppFPPCUActivity.this);
                        liveBannerView.setTag("live_banner_view");
                        if (json != null) {
                            // The config must be under "value". Without it, or on failure, the
                            // image view stays visible and isReady stays false, so this path never
                            // posts PAINTED.
                            JSONObject value = json.optJSONObject("value");
                            if (value != null) {
                                navigationImage.setVisibility(View.GONE);
                                liveBannerView.bindConfig(value);
                                liveBannerView.setLayoutParams(params);
                                ViewGroup bannerViewGroup = (ViewGroup)findViewById(R.id.banner_layout);
                                // Removes any live banner added by an earlier load, so reloading
                                // after a configuration change does not stack banners.
                                ViewUtilsKt.removeViewsWithTag(bannerViewGroup, "live_banner_view");
                                bannerViewGroup.addView(liveBannerView);
                                isReady = true;
                                if (resumed && isDisabled) {
                                    postChoice(MDUpsellManager.getInstance().getCurrentProduct().getUpsellType(), "PAINTED");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                    }
                });
            }
        }
    }

    public void setupControls() {
        // adjust controls view and set styles and strings
        controlsLayout.setVisibility(View.VISIBLE);
        // Only DEFAULT devices with a 16/10 aspect ratio get the 8dp bottom margin; this relies on
        // deviceType being set by configureLayout.
        if (deviceType == DeviceUtil.DeviceType.DEFAULT && "16/10".equals(deviceType.aspectRatio)) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) controlsLayout.getLayoutParams();
            params.bottomMargin = DeviceUtil.dipToPixels(this, 8);
        }

        Button btnPersonalize = controlsLayout.findViewById(R.id.button_personalize);
        // The view with id txt_nothanks is the one styled as the strike price.
        TextView txtStrikePrice = controlsLayout.findViewById(R.id.txt_nothanks);

        styleButton(skuInfo, btnPersonalize);
        styleStrikePrice(skuInfo, txtStrikePrice);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // If onCreate left before the SKU was found, nothing is rebuilt.
        if(skuInfo == null) return;
        // Read before the rebuild, so the previous SKU's order data carries over to the new first
        // SKU.
        JSONObject skuJson = skuInfo.orderJson;

        //create on resume is not always triggered so we need to create it again here
        if(productInfo != null) {
            // Only the field is rebuilt. configureLayout and loadBanner still read the overlay
            // flag and banner URL from MDUpsellManager's current product, and read smart crop from
            // this field.
            productInfo = MDProductFactory.getInstance().createProductFromSkus(productInfo.getWelcomeJson(), true);
            if (productInfo != null) {
                skuInfo = productInfo.getFirstSku();
                if (skuInfo != null) {
                    MDUpsellManager.getInstance().applyPcaOrderData(getIntent(), skuJson, skuInfo);
                }
                MDProductFactory.getInstance().updateUiType(productInfo);
            }
        }
        if(productInfo == null || skuInfo == null){
            Log.e("MDActivity","product info is null return, productInfo = "+ productInfo + " skuInfo = " +skuInfo);
            return;
        }
        // Repeats onCreate's layout sequence, without the SEEN choice and the analytics events.
        configureLayout();
        loadBanner();

        String background = skuInfo.getBackground();
        MDResourceHelper.getInstance().loadImageForDensity(background, new FPImageSize(pageWidth, pageHeight), fullScreenImage, -1, new PCUResultHandler(this, 2));
        setupControls();
    }
}
