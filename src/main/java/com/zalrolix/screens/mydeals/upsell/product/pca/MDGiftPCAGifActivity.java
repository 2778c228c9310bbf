/*
 * Shows a gift upsell screen built around a one-play GIF with a personalize button and a no-thanks
 * text. onCreate takes the current product from MDUpsellManager, rebuilds its first SKU when raw
 * JSON exists, styles the button and strike price, posts a SEEN choice and loads the GIF from
 * GifPCAManager's lastGifPath. Both controls stay hidden until the GIF's single loop ends, its
 * load fails, or there is nothing to load. A configuration change rebuilds the product and shows
 * the GIF again from the download cache or a new download, and onDestroy clears GifPCAManager's
 * shared download state.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.SimpleFPImageLoadingListener;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.views.MDTopCropImageView;

import org.json.JSONObject;

public class MDGiftPCAGifActivity extends MDBasePCUActivity {
    public static final int DEFAULT_ERROR_CODE = 0;
    public Button personalizeButton;
    public TextView noThanksText;
    public MDProductFactory.MDProductInfo productInfo;
    public MDProductFactory.MDSKUInfo skuInfo;
    public ImageView gifView;
    /**
     * Becomes true once the single GIF loop has finished; onStart restarts the GIF only while it
     * is false, and onConfigurationChanged resets it before reloading.
     */
    public boolean animationEnded = false;

    /**
     * Built once in the constructor and reused by every load here, so each load decodes as a GIF
     * at exact scale in ARGB_8888 and reports to the same animation callback.
     */
    public final FPDisplayImageOptions displayOptions;

    public MDGiftPCAGifActivity() {
        FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
        builder.asGif = true;
        builder.imageScaleType = FPImageScaleType.EXACTLY;
        builder.bitmapConfig = Bitmap.Config.ARGB_8888;
        // A loop count of 1 makes the GIF play once, so onAnimationEnd fires after that single
        // pass and reveals the controls.
        builder.gifLoopCount = 1;

        // The buttons stay hidden while the GIF plays and show up once it has ended
        Animatable2Compat.AnimationCallback animationCallback = new Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationStart(Drawable drawable) {
                // The callback is created before onCreate binds the views, so it depends on the
                // animation starting only after setContentView and the findViewById calls.
                MDGiftPCAGifActivity.this.personalizeButton.setVisibility(View.GONE);
                MDGiftPCAGifActivity.this.noThanksText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Drawable drawable) {
                // Recorded so a later onStart does not replay a GIF that has already ended.
                MDGiftPCAGifActivity.this.animationEnded = true;
                MDGiftPCAGifActivity.this.personalizeButton.setVisibility(View.VISIBLE);
                MDGiftPCAGifActivity.this.noThanksText.setVisibility(View.VISIBLE);
            }
        };
        builder.animationCallback = animationCallback;

        displayOptions = builder.build();

    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Without a SKU from onCreate there is nothing to rebuild, so the change is ignored.
        MDProductFactory.MDSKUInfo oldSkuInfo = skuInfo;
        if (oldSkuInfo == null) {
            return;
        }
        // The old SKU's order JSON is kept so applyPcaOrderData can carry it, together with the
        // intent, onto the rebuilt SKU.
        JSONObject oldOrderJson = oldSkuInfo.orderJson;
        if (productInfo != null) {
            // The factory can return null here; the combined check below then logs and stops
            // without touching the screen.
            productInfo = MDProductFactory.getInstance().createProductFromSkus(productInfo.getWelcomeJson(), true);
            if (productInfo != null) {
                skuInfo = productInfo.getFirstSku();
                if (skuInfo != null) {
                    MDUpsellManager.getInstance().applyPcaOrderData(getIntent(), oldOrderJson, skuInfo);
                }
                MDProductFactory.getInstance().updateUiType(productInfo);
            }
        }

        if (productInfo == null || skuInfo == null) {
            Log.e("MDActivity", "product info is null return, productInfo = " + productInfo + " skuInfo = " + skuInfo);
            return;
        }
        styleButton(skuInfo, personalizeButton);
        // Clearing the image and animationEnded starts the reveal cycle again, so the controls are
        // hidden when loading starts and shown only at the end of the new play or on failure.
        gifView.setImageDrawable(null);
        animationEnded = false;
        GifPCAManager gifManager = GifPCAManager.getInstance();
        MDProductFactory.MDSKUInfo currentSku = skuInfo;
        GifPCAManager.GifPCADownloadListener downloadListener = new GifPCAManager.GifPCADownloadListener() {
            @Override
            public void onSuccess(String gifPath) {
                // An empty path starts no load and leaves the controls' visibility as it was.
                if (!TextUtils.isEmpty(gifPath)) {
                    FPImageLoader.getInstance().displayImageWithListener(displayOptions, FileUtil.addFileHeadForPath(gifPath), gifView, new SimpleFPImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // Hiding the controls and clearing the image here keeps an earlier
                            // frame and the controls from showing while the new GIF loads.
                            MDGiftPCAGifActivity.this.personalizeButton.setVisibility(View.GONE);
                            MDGiftPCAGifActivity.this.noThanksText.setVisibility(View.GONE);
                            MDGiftPCAGifActivity.this.gifView.setImageDrawable(null);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (gifView != null) {
                                // The MATRIX scale type lets the view's image matrix place the
                                // decoded GIF instead of a standard fit.
                                gifView.setScaleType(ImageView.ScaleType.MATRIX);
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                            // The GIF will not play, so its end never shows the buttons.
                            MDGiftPCAGifActivity.this.personalizeButton.setVisibility(View.VISIBLE);
                            MDGiftPCAGifActivity.this.noThanksText.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            public void onFailed() {
                // A failed download means no animation end will come, so the controls are shown
                // directly.
                personalizeButton.setVisibility(View.VISIBLE);
                noThanksText.setVisibility(View.VISIBLE);
            }

        };
        if (currentSku == null) {
            downloadListener.onFailed();
            return;
        }
        // An already downloaded GIF is shown right away, otherwise it is downloaded first
        String gifUrl = currentSku.getBackground();
        // downloadStatuses is keyed by the background URL, and SUCCESS means the file already sits
        // at buildLocalGifPath for that URL.
        if (gifManager.downloadStatuses.get(gifUrl) == GifPCAManager.GifDownloadStatus.SUCCESS) {
            downloadListener.onSuccess(GifPCAManager.buildLocalGifPath(gifUrl));
            return;
        }
        // Otherwise the manager downloads the GIF and reports through the same listener, with
        // onSuccess and a path or with onFailed.
        gifManager.downloadGif(this, currentSku, false, downloadListener);


    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Every return path below calls stopOnCreateTrace, so the trace started here is closed.
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.md_activity_gift_pca_gif);

        personalizeButton = (Button) findViewById(R.id.button_personalize);
        noThanksText = (TextView) findViewById(R.id.txt_nothanks);

        ImageView gifView = (ImageView) findViewById(R.id.gifView);
        this.gifView = gifView;
        // Only a top-crop view from the layout gets scale cropping; a plain ImageView is used as
        // it is.
        if (gifView instanceof MDTopCropImageView) {
            ((MDTopCropImageView) gifView).setNeedScaleCrop(true);
        }
        productInfo = MDUpsellManager.getInstance().getCurrentProduct();
        // Without a current product or a first SKU the screen returns to the deals list at once.
        if (productInfo == null) {
            goBackToMyDeals(true);
            stopOnCreateTrace();
            return;
        }
        // get(0) expects the SKU list to hold at least one entry.
        skuInfo = productInfo.getSkus().get(0);
        if (skuInfo == null) {
            goBackToMyDeals(true);
            stopOnCreateTrace();
            return;
        }

        // When raw JSON exists the SKU is rebuilt from it and the old order JSON is reapplied, as
        // onConfigurationChanged does for the whole product.
        if (skuInfo.getRawJson() != null) {
            JSONObject oldOrderJson = skuInfo.orderJson;
            MDProductFactory instance = MDProductFactory.getInstance();
            String sku = skuInfo.getSku();
            JSONObject rawJson = skuInfo.getRawJson();
            skuInfo = instance.createSkuInfo(sku, rawJson);
            MDUpsellManager.getInstance().applyPcaOrderData(getIntent(), oldOrderJson, skuInfo);
        }

        styleButton(skuInfo, personalizeButton);
        styleStrikePrice(skuInfo, noThanksText);

        // SEEN is posted before the GIF loads, so it is reported even when loading fails.
        postChoice(MDUpsellManager.getInstance().getCurrentProduct().getUpsellType(), "SEEN");

        // The buttons start hidden. They are shown by the animation end, by a failed load, or by
        // the else branch when there is no stored GIF path.
        personalizeButton.setVisibility(View.GONE);
        noThanksText.setVisibility(View.GONE);

        // This first load reads lastGifPath, whereas onConfigurationChanged resolves the GIF from
        // the SKU's background URL.
        String lastGifPath = GifPCAManager.getInstance().lastGifPath;
        if (!TextUtils.isEmpty(lastGifPath)) {
            FPImageLoader.getInstance().displayImageWithListener(displayOptions, FileUtil.addFileHeadForPath(lastGifPath), this.gifView, new SimpleFPImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ImageView imageView = MDGiftPCAGifActivity.this.gifView;
                    if (imageView != null) {
                        imageView.setScaleType(ImageView.ScaleType.MATRIX);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                    // The GIF will not play, so its end never shows the buttons.
                    MDGiftPCAGifActivity.this.personalizeButton.setVisibility(View.VISIBLE);
                    MDGiftPCAGifActivity.this.noThanksText.setVisibility(View.VISIBLE);
                }
            });
        } else {
            personalizeButton.setVisibility(View.VISIBLE);
            noThanksText.setVisibility(View.VISIBLE);
        }

        stopOnCreateTrace();
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        // Logs an FG Video display for the first SKU of the current product; get(0) needs a
        // non-empty SKU list.
        MDProductFactory.MDProductInfo product = MDUpsellManager.getInstance().getCurrentProduct();
        if (product != null) {
            MDProductFactory.MDSKUInfo sku = product.getSkus().get(0);
            if (sku != null) {
                AmplitudeEventHelper.PCADisplayed("FG Video", sku.getSku());
            }
        }

        ImageView imageView = this.gifView;
        // Restarts a loaded GIF that has not yet finished; the cast expects the drawable to be the
        // Glide GifDrawable that the asGif options produce.
        if (imageView != null && imageView.getDrawable() != null && !animationEnded) {
            ((GifDrawable) this.gifView.getDrawable()).start();
        }

        DeviceUtil.hideStatusBar(this);
        stopOnStartTrace();
    }

    /**
     * Left empty, so this screen adds no action of its own for the back callback.
     */
    @Override
    public final void onBackPressedV2() {
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clearing the shared download statuses means a later screen finds no SUCCESS entry and
        // downloads the GIF again.
        GifPCAManager gifManager = GifPCAManager.getInstance();
        gifManager.disposables.clear();
        gifManager.downloadStatuses.clear();
    }
}
