/*
 * Shows a full-screen upsell offer for the product currently held by the upsell manager. It uses
 * only that product's first SKU and rebuilds it from its raw JSON with the pending order data. It
 * then loads a badge, a navigation banner stretched to screen width and a background image sized
 * to per-device design dimensions. The static design sizes are shared by every instance and are
 * set by setDesignSizeForDevice before any image load reads them. On a configuration change the
 * product and SKU are rebuilt, old bitmaps are cleared and all images reload.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.views.MDTopCropImageView;

import org.json.JSONObject;

public class MDFCPCAActivity extends MDBasePCUActivity {

    @Override
    public final void onStop() {
        super.onStop();
        // Runs on every stop, so moving the app to the background also reports the screen as
        // hidden.
        AmplitudeEventHelper.PCAHidden();
    }



    /**
     * Static, so all instances and the image callbacks read the same values. The defaults equal
     * the fallback branch of setDesignSizeForDevice, and designHeight is the divisor in the
     * navigation top-margin formula.
     */
    public static float designWidth = 750;
    public static float designHeight = 1334;
    public static float topMarginOffset = 20;

    /**
     * Both fields are replaced in onConfigurationChanged. The navigation callbacks read the
     * productInfo field when they run, not when they were created.
     */
    public MDProductFactory.MDProductInfo productInfo;
    public MDProductFactory.MDSKUInfo skuInfo;

    public ImageView badgeImage;
    public Button personalizeButton;
    public ImageView fullScreenImage;
    public ImageView navigationImage;

    /**
     * Set the designWidth, designHeight and topMarginOffset for the device type.
     */
    public static void setDesignSizeForDevice() {
        // For example, PAD_3x4 gives 1536x2048 with no top offset, and any type other than PAD_3x4
        // or PHONE_1x2 gets 750x1334 with offset 20.
        DeviceUtil.DeviceType type = DeviceUtil.getDeviceType(AppInfo.getApplication());
        if (type == DeviceUtil.DeviceType.PAD_3x4) {
            designWidth = 1536;
            designHeight = 2048;
            topMarginOffset = 0;
        } else if (type == DeviceUtil.DeviceType.PHONE_1x2) {
            designWidth = 1440;
            designHeight = 3200;
            topMarginOffset = 52;
        } else {
            designWidth = 750;
            designHeight = 1334;
            topMarginOffset = 20;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate, and each early return below stops it so the
        // trace is always closed.
        startOnCreateTrace(savedInstanceState);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_activity_upsell_fc_pca);

        productInfo = MDUpsellManager.getInstance().getCurrentProductInfo();
        if (productInfo == null) {
            // With no current product, none of the views below are set up.
            goBackToMyDeals(true);
            stopOnCreateTrace();
            return;
        }

        // Only the first SKU is shown, and the null check covers a null entry in the list.
        skuInfo = productInfo.getSkus().get(0);
        if (skuInfo == null) {
            goBackToMyDeals(true);
            stopOnCreateTrace();
            return;
        }

        if (skuInfo.getRawJson() != null) {
            // orderJson is taken from the old SKU before skuInfo is replaced, then applied to the
            // SKU rebuilt from raw JSON.
            JSONObject orderData = skuInfo.orderJson;
            skuInfo = MDProductFactory.getInstance().createSkuInfo(skuInfo.getSku(), skuInfo.getRawJson());
            MDUpsellManager.getInstance().applyPcaOrderData(getIntent(), orderData, skuInfo);
        }

        // Must run before loadFullScreenImage and before the banner callback reads designHeight
        // and topMarginOffset.
        setDesignSizeForDevice();

        badgeImage = (ImageView) findViewById(R.id.image_badge);

        fullScreenImage = (ImageView) findViewById(R.id.image_full_screen);
        // Scale-crop is only enabled when the layout inflates the custom top-crop view.
        if (fullScreenImage instanceof MDTopCropImageView) {
            ((MDTopCropImageView) fullScreenImage).setNeedScaleCrop(true);
        }

        navigationImage = (ImageView) findViewById(R.id.image_navigation);

        loadBadgeImage();

        final SizeF screenSize = SizeF.fromAndroidSize(DeviceUtil.getScreenSizeF(this));
        // The banner URL comes from the manager's current product rather than the productInfo
        // field.
        MDResourceHelper.getInstance().loadImageFullSize(MDUpsellManager.getInstance().getCurrentProductInfo().getResolvedBanner(), navigationImage, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onImageLoaded(final String url, final View view, final Bitmap bitmap) {
                final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) navigationImage.getLayoutParams();
                if (productInfo.getSmartCrop()) {
                    params.topMargin = productInfo.getTopMargin();
                } else {
                    // Without smart crop, the offset is scaled from design height to screen
                    // height. For example, 20 * 1920 / 1334 ≈ 28.78 becomes a margin of 28.
                    params.topMargin = (int) (topMarginOffset * screenSize.height / designHeight);
                }

                if (bitmap != null) {
                    // The width fills the screen and the height keeps the bitmap's aspect ratio in
                    // integer math. A 750x200 bitmap on a 1080-wide screen gives 1080 * 200 / 750
                    // = 288. With a null bitmap only the top margin changes.
                    params.width = (int) screenSize.width;
                    params.height = params.width * bitmap.getHeight() / bitmap.getWidth();
                }
                navigationImage.setLayoutParams(params);
                navigationImage.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        });

        loadFullScreenImage();

        personalizeButton = (Button) findViewById(R.id.button_personalize);

        TextView noThanksText = (TextView) findViewById(R.id.txt_nothanks);
        // The button and the "no thanks" text are styled from the rebuilt skuInfo, so they reflect
        // the applied order data.
        styleButton(skuInfo, personalizeButton);

        styleStrikePrice(skuInfo, noThanksText);

        // Records a SEEN choice for the upsell type once per successful creation.
        MDBasePCUActivity.postChoice(MDUpsellManager.getInstance().getCurrentProductInfo().getUpsellType(), "SEEN");

        stopOnCreateTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();

        super.onStart();

        // These locals shadow the fields and read the manager directly, so this method does not
        // depend on what onCreate stored.
        final MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getCurrentProductInfo();
        if (productInfo == null) {
            stopOnStartTrace();
            return;
        }

        MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);

        if (skuInfo != null) {
            // Logs a displayed event with the first SKU's id on every start, including returns
            // from the background.
            AmplitudeEventHelper.PCADisplayed("FP Cards", skuInfo.getSku());
        }

        stopOnStartTrace();
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();

        // Applied on every resume rather than once in onCreate, so it is reapplied each time the
        // screen returns to the foreground.
        DeviceUtil.hideStatusBar(this);
        stopOnResumeTrace();
    }

    @Override
    public final void onBackPressedV2() {
        // back press is ignored on this screen
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // skuInfo stays null when onCreate returned early, in which case there is nothing to
        // rebuild.
        if (skuInfo == null) {
            return;
        }

        // Order data is saved before skuInfo is replaced, as in onCreate.
        final JSONObject tmpJson = skuInfo.orderJson;

        if (productInfo != null) {
            // Product and first SKU are rebuilt from the welcome JSON, order data is reapplied and
            // the UI type updated. If either comes back null, the method logs and returns before
            // touching any view.
            productInfo = MDProductFactory.getInstance().createProductFromSkus(productInfo.getWelcomeJson(), true);
            if (productInfo != null) {
                skuInfo = productInfo.getFirstSku();
                if (skuInfo != null) {
                    MDUpsellManager.getInstance().applyPcaOrderData(getIntent(), tmpJson, skuInfo);
                }

                MDProductFactory.getInstance().updateUiType(productInfo);
            }
        }

        if (productInfo == null || skuInfo == null) {
            Log.e("MDActivity", "product info is null return, productInfo = " + productInfo + " skuInfo = " + skuInfo);
            return;
        }

        /* Clear the old bitmaps before reloading the images for the new configuration */
        if (fullScreenImage != null) {
            fullScreenImage.setImageBitmap(null);
        }

        if (navigationImage != null) {
            navigationImage.setImageBitmap(null);
        }

        // Recomputed before the reloads below read designWidth, designHeight and topMarginOffset,
        // keeping onCreate's order.
        setDesignSizeForDevice();

        loadBadgeImage();

        // Screen size is measured again so the banner sizing uses the new configuration.
        final SizeF screenSize = SizeF.fromAndroidSize(DeviceUtil.getScreenSizeF(this));
        MDResourceHelper.getInstance().loadImageFullSize(MDUpsellManager.getInstance().getCurrentProductInfo().getResolvedBanner(), navigationImage, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onImageLoaded(final String url, final View view, final Bitmap bitmap) {
                final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) navigationImage.getLayoutParams();
                if (productInfo.getSmartCrop()) {
                    params.topMargin = productInfo.getTopMargin();
                } else {
                    params.topMargin = (int) (topMarginOffset * screenSize.height / designHeight);
                }

                if (bitmap != null) {
                    params.width = (int) screenSize.width;
                    params.height = params.width * bitmap.getHeight() / bitmap.getWidth();
                }
                navigationImage.setLayoutParams(params);
                navigationImage.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        });

        loadFullScreenImage();

        // Only the button is restyled here; the strike-price text keeps its styling from onCreate.
        styleButton(skuInfo, personalizeButton);

    }

    public final void loadFullScreenImage() {
        // The background is requested at the current design size, so setDesignSizeForDevice must
        // have run first.
        MDResourceHelper.getInstance().loadImageForDensity(skuInfo.getBackground(), new FPImageSize((int) designWidth, (int) designHeight), fullScreenImage, -1,
                new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onImageLoaded(final String url, final View view, final Bitmap bitmap) {
                        // Null or zero-sized bitmaps are ignored, which leaves the previous image
                        // (or the cleared one after a configuration change) in place.
                        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                            return;
                        }
                        fullScreenImage.setImageBitmap(bitmap);
                    }
                });
    }

    public final void loadBadgeImage() {
        // The badge is hidden before each load and shown only from the callback. With a null or
        // empty URL it stays invisible.
        badgeImage.setVisibility(View.INVISIBLE);
        final String url = skuInfo.getBannerUrl();
        if (!TextUtils.isEmpty(url)) {
            MDResourceHelper.getInstance().loadImageFullSize(url, badgeImage, new MDResourceHelper.OnImageLoadedListener() {
                @Override
                public void onImageLoaded(final String imageUrl, final View view, final Bitmap bitmap) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) badgeImage.getLayoutParams();

                    // Setting the same params object back makes the view request a new layout.
                    badgeImage.setLayoutParams(params);

                    badgeImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Shown whenever the callback runs, whether or not a bitmap arrived.
                    badgeImage.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
