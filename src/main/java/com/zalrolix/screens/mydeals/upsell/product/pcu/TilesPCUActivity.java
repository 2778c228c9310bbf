/*
 * Shows an upsell screen that lays a row of cart photos into picture frames drawn on a full-screen
 * background, with a banner image above and a call-to-action button plus a "no thanks" link below.
 * onCreate and onConfigurationChanged both resolve the current product and its first SKU, then run
 * the same chain: applyDeviceLayout picks frame rectangles, margins and design size,
 * createPhotoViews builds one view per frame, loadImages loads the photos and banner
 * asynchronously, loadBackground loads the background, and setupButtons wires both controls. The
 * static frame tables are shared state read by loadPhotoInto from the image-loading callbacks. Any
 * exception in the chain, or a missing product or SKU, returns to My Deals.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.ParallelExecutor;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell;
import com.zalrolix.utils.ClarityUtil;
import com.zalrolix.utils.ViewUtilsKt;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.TextCapWordsButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Lifecycle callbacks fill the public fields in order. The view fields come from setContentView,
 * productInfo and skuInfo come from the upsell manager, the layout numbers come from
 * applyDeviceLayout, and the photo views come from createPhotoViews.
 */
public class TilesPCUActivity extends MDBasePCUActivity {
    public FrameLayout frameLayout;
    public ImageView navigationImage, fullScreenImage;
    public MDProductFactory.MDProductInfo productInfo;
    public MDProductFactory.MDSKUInfo skuInfo;
    public View ctrlsLayout, spareView;
    /**
     * Cart items whose photos fill the frames. It stays null until loadImages finds at least four
     * items, and loadBackground reads it to choose between the scene and the static image.
     */
    public List pcuItems;
    public FPDisplayImageOptions displayOptions;
    public int designWidth = 750, designHeight = 1334, navigationTopBase = 0, sidePadding = 0;// 设计稿的宽高, navigationImage 距离设计稿顶端的像素距离
    public int photoCount = 4; // CustomPhotoView 的个数
    /**
     * Top system inset in pixels, written by the insets listener (PCUCallbackHandler) and added to
     * the banner's top margin and the frame layout's top padding.
     */
    public int statusBarInset = 0;
    public CustomPhotoView[] customPhotoViews;
    /**
     * Read once at construction. When non-null it switches the CTA to open the template page and
     * gives the CTA text second priority.
     */
    public final DynamicUiCell welcomeCell;
    public DeviceUtil.DeviceType deviceType;

    /**
     * Frame rectangles in design-pixel coordinates, one per photo view; createPhotoViews takes
     * photoCount from this array's length. Being static, each reassignment in applyDeviceLayout
     * changes the value for every instance.
     */
    public static Rect[] photoRects = new Rect[]{new Rect(124, 433, 389, 720), new Rect(402, 460, 637, 728), new Rect(129, 741, 392, 1022), new Rect(406, 750, 644, 1015)}; // 相框在布局界面的位置
    /**
     * Eight values per frame, matched to photoRects by index. loadPhotoInto multiplies them by the
     * screen scale and passes them to CustomPhotoView.setDstMargins.
     */
    public static int[][] photoMargins = new int[][]{{5, -1, -1, -9, -2, -3, -2, -4}, {0, 0, 3, -12, -1, -1, 0, 19}, {0, 0, 3, -3, -3, -13, -6, 6}, {3, 2, 5, -4, -4, -11, -6, 5}}; // 照片相对相框的 margin

    public TilesPCUActivity() {
        welcomeCell = DynamicPCUManager.getInstance().getUiCell("welcome");
    }

    /**
     * Must run after productInfo and skuInfo are set and before createPhotoViews, because the
     * rectangles chosen here fix photoCount. Device-type tables come first, then SKU-configured
     * values override them.
     */
    public final void applyDeviceLayout() {
        deviceType = DeviceUtil.getDeviceType(AppInfo.getApplication());
        if (deviceType == DeviceUtil.DeviceType.PHONE_1x2) {
            photoRects = new Rect[]{new Rect(252, 1025, 758, 1572), new Rect(779, 1074, 1226, 1578), new Rect(258, 1603, 764, 2142), new Rect(783, 1623, 1232, 2123)};
            photoMargins = new int[][]{{7, -2, 4, -24, -9, -11, -9, 42}, {0, 0, 6, -8, -5, -2, 0, 38}, {2, 5, 4, -5, -6, -26, -11, 15}, {4, 4, 13, -3, -4, -17, -4, 14}};
        } else if (deviceType == DeviceUtil.DeviceType.PAD_3x4) {
            photoRects = new Rect[]{new Rect(258, 549, 765, 1101), new Rect(794, 597, 1245, 1111), new Rect(262, 1137, 776, 1680), new Rect(800, 1159, 1255, 1664)};
            photoMargins = new int[][]{{6, 0, 0, -20, -4, -4, -4, 42}, {4, 4, 4, 10, -4, 2, 0, 36}, {4, 2, 7, 0, -6, -20, -11, 12}, {2, 0, 8, -4, -6, -16, -6, 8}};
        } else {
            photoRects = new Rect[]{new Rect(124, 433, 389, 720), new Rect(402, 460, 637, 728), new Rect(129, 741, 392, 1022), new Rect(406, 750, 644, 1015)};
            photoMargins = new int[][]{{5, -1, -1, -9, -2, -3, -2, -4}, {0, 0, 3, -12, -1, -1, 0, 19}, {0, 0, 3, -3, -3, -13, -6, 6}, {3, 2, 5, -4, -4, -11, -6, 5}};
        }
        // The SKU background size is the design canvas. It is converted to whole pixels, so a
        // configured 750.6 becomes 750.
        designWidth = (int) skuInfo.getBackgroundSize().width;
        designHeight = (int) skuInfo.getBackgroundSize().height;
        if (designWidth == 0 || designHeight == 0) { // 未配置尺寸时使用默认值
            if (deviceType == DeviceUtil.DeviceType.PAD_3x4) {
                designWidth = 1536;
                designHeight = 2048;
            } else if (deviceType == DeviceUtil.DeviceType.PHONE_1x2) {
                designWidth = 1440;
                designHeight = 3200;
            } else {
                designWidth = 750;
                designHeight = 1334;
            }
        }
        // With smart crop, the top margin is used as an absolute value. Otherwise the banner
        // fractions scale by the design size: bannerTop 0.1 with designHeight 1334 gives 133, and
        // bannerLeading 0.05 with designWidth 750 gives 37. A fraction of zero or less leaves the
        // field at its previous value, which starts at 0.
        if (productInfo.getSmartCrop()) {
            navigationTopBase = productInfo.getTopMargin();
        } else {
            if (skuInfo.getBannerTop() > 0) {
                navigationTopBase = (int) (skuInfo.getBannerTop() * designHeight);
            }
            if (skuInfo.getBannerLeading() > 0) {
                sidePadding = (int) (skuInfo.getBannerLeading() * designWidth);
            }
        }
        // SKU margins replace the defaults only when they are present and non-empty. Photo
        // rectangles are checked for length only.
        if (skuInfo.getPhotoMargins() != null && skuInfo.getPhotoMargins().length > 0) {
            photoMargins = skuInfo.getPhotoMargins();
        }
        if (skuInfo.getPhotoRects().length > 0) {
            photoRects = skuInfo.getPhotoRects();
        }
    }

    /**
     * Photo loading runs only when the cart holds four or more items. Each photo load calls back
     * into loadPhotoInto, and the banner load sizes navigationImage to the loaded bitmap. Nothing
     * waits for these loads, so frames and banner fill in as the callbacks arrive.
     */
    public final void loadImages() {
        // Create display options
        FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
        builder.imageForEmptyUrl = R.drawable.ic_empty;
        builder.imageOnFail = R.drawable.ic_error;
        builder.cacheInMemory = true;
        builder.cacheOnDisk = true;
        builder.considerExifParams = true;
        builder.resetViewBeforeLoading = true;
        // RGB_565 uses two bytes per pixel instead of four, and power-of-two subsampling decodes a
        // smaller bitmap. Both limit memory for the photo tiles.
        builder.bitmapConfig = Bitmap.Config.RGB_565;
        builder.imageScaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2;
        displayOptions = builder.build();

        // Cart photos
        List cartItems = getCartItemsForUpsell();
        // With fewer than four items, pcuItems stays as it was (null on first run), the frames get
        // no photos, and loadBackground switches to the static image.
        if (cartItems != null && cartItems.size() >= 4) {
            pcuItems = getCartItemsForUpsell();

            // Fall back to the upsell photo when there are no cart items.
            if (fromMyDeals && (pcuItems == null || pcuItems.isEmpty())) {
                pcuItems = new ArrayList<>();
                MDCart.MDCartItem item = new MDCart.MDCartItem();
                item.previewPath = MDUpsellManager.getInstance().photoUrl;
                pcuItems.add(item);
            }
            // Position the banner before it loads.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) navigationImage.getLayoutParams();
            // Placeholder position until the banner loads. Multiplication comes before division to
            // keep integer precision: a 2668-pixel screen with base 133 and design height 1334
            // gives 266, plus the inset.
            lp.topMargin = (DeviceUtil.getScreenHeight(this) * navigationTopBase / designHeight) + statusBarInset;
            navigationImage.setLayoutParams(lp);
            if (frameLayout != null) {
                if (statusBarInset > 0) {
                    frameLayout.setPadding(frameLayout.getPaddingLeft(), statusBarInset, frameLayout.getPaddingRight(), frameLayout.getPaddingBottom());
                }
            }

            // At most photoCount loads are started. Each listener captures its own index and the
            // list, so a callback matches the item it was started for even though callbacks arrive
            // in any order.
            for (int i = 0; i < pcuItems.size() && i < photoCount; i++) {
                final List items = pcuItems;
                final int index = i;
                MDResourceHelper.getInstance().displayImage(((MDCart.MDCartItem) pcuItems.get(i)).previewPath, new FPImageSize(512, 512), displayOptions, null, new FPSimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // The bounds check guards against the list changing size before the
                        // asynchronous callback runs.
                        if (index < items.size()) {
                            MDCart.MDCartItem pcuItem = (MDCart.MDCartItem) items.get(index);
                            loadPhotoInto(TilesPCUActivity.this, bitmap, index, pcuItem);
                            // Not enough items: reuse the last photo for the remaining frames.
                            if (index == items.size() - 1 && items.size() < photoCount) {
                                for (int j = index + 1; j < photoCount; j++) {
                                    loadPhotoInto(TilesPCUActivity.this, bitmap, j, (MDCart.MDCartItem) items.get(index));
                                }
                            }
                        }
                    }
                });
            }
        }
        // On tablets, 80 dp is written into the banner's existing layout params. The banner
        // callback below then recomputes topMargin itself.
        if (deviceType == DeviceUtil.DeviceType.PAD_3x4) {
            RelativeLayout.LayoutParams pcuigLp = (RelativeLayout.LayoutParams) navigationImage.getLayoutParams();
            pcuigLp.topMargin = DeviceUtil.dipToPixels(this, 80f);
        }
        // PCU banner image
        if (productInfo == null) {
            Log.e("MDActivity", " productInfo = null ");
            return;
        }

        // Full-size load so the bitmap's true dimensions drive the banner's aspect ratio.
        MDResourceHelper.getInstance().loadImageFullSize(productInfo.getResolvedBanner(), navigationImage, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onImageLoaded(String imageUri, View view, Bitmap loadedImage) {
                SizeF screenSizeF = SizeF.fromAndroidSize(DeviceUtil.getScreenSizeF(TilesPCUActivity.this));
                RelativeLayout.LayoutParams layourParams = (RelativeLayout.LayoutParams) navigationImage.getLayoutParams();
                if (productInfo.getSmartCrop()) {
                    layourParams.topMargin = productInfo.getTopMargin();
                } else {
                    // Uses the float screen height, unlike the placeholder above, and keeps the
                    // same design-pixel-to-screen ratio.
                    layourParams.topMargin = (int) (screenSizeF.height * navigationTopBase / designHeight);
                }
                layourParams.topMargin += statusBarInset;

                if (loadedImage != null) {
                    // Side padding takes the first case that applies. A configured leading is
                    // scaled to the screen: 1080 × 37 / 750 = 53. Otherwise tablets that need a
                    // banner overlay get 10% of the width. All other cases get 0.
                    int padding = sidePadding > 0 ? DeviceUtil.getScreenWidth(TilesPCUActivity.this) * sidePadding / designWidth : productInfo.getBannerOverlayNeeded() && deviceType == DeviceUtil.DeviceType.PAD_3x4 ? (int) (DeviceUtil.getScreenWidth(TilesPCUActivity.this) * 0.1f) : 0;
                    layourParams.width = DeviceUtil.getScreenWidth(TilesPCUActivity.this) - padding * 2;
                    // Height follows the bitmap's aspect ratio: width 974 with a 1000 × 300 bitmap
                    // gives 292. If the bitmap fails to load, the size stays as it was and only
                    // the margin changes.
                    layourParams.height = (layourParams.width * loadedImage.getHeight()) / loadedImage.getWidth();
                    layourParams.leftMargin = layourParams.rightMargin = padding;
                }

                navigationImage.setLayoutParams(layourParams);
                navigationImage.setScaleType(ImageView.ScaleType.FIT_XY);
                if (frameLayout != null) {
                    if (statusBarInset > 0) {
                        frameLayout.setPadding(frameLayout.getPaddingLeft(), statusBarInset, frameLayout.getPaddingRight(), frameLayout.getPaddingBottom());
                    }
                }
            }
        });
    }

    public final void loadBackground() {
        // The background field takes priority over backgroundUrl. With fewer than four cart photos
        // (or none loaded), a configured static image replaces both, since the frames would be
        // empty.
        String url = !TextUtils.isEmpty(skuInfo.getBackground()) ? skuInfo.getBackground() : skuInfo.getBackgroundUrl();
        if ((pcuItems == null || pcuItems.size() < 4) && !TextUtils.isEmpty(skuInfo.getStaticImage())) {
            url = skuInfo.getStaticImage();
        }
        MDResourceHelper mdHelper = MDResourceHelper.getInstance();

        // The design size is passed as the target size, so the density-aware loader decodes the
        // background to match the canvas the frame rectangles refer to.
        mdHelper.loadImageForDensity(url, new FPImageSize(designWidth, designHeight), fullScreenImage,-1, new PCUResultHandler(this, 3));
    }


    /**
     * Can run more than once (after a configuration change). Each run replaces the click
     * listeners, text and colors instead of adding to them.
     */
    public final void setupButtons() {
        ctrlsLayout.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams ctrlsLayoutParams = (ViewGroup.MarginLayoutParams) ctrlsLayout.getLayoutParams();
        ctrlsLayoutParams.bottomMargin = DeviceUtil.dipToPixels(this, 8f);
        Button actionButton = ctrlsLayout.findViewById(R.id.button_personalize);
        // Find (potential) text need to assign to button
        String CTAButtonText = null;
        // The SKU's button text is used first only when there is an order id
        if (!TextUtils.isEmpty(skuInfo.getButton()) && !TextUtils.isEmpty(orderId)) {
            CTAButtonText = skuInfo.getButton();
        } else {
            // When the welcome cell has a cta_button entry, its text wins over the SKU text. The
            // SKU text is the last fallback.
            if (welcomeCell != null && welcomeCell.params.get("cta_button") != null) {
                CTAButtonText = welcomeCell.params.get("cta_button").text;
            } else if (!TextUtils.isEmpty(skuInfo.getButton())) {
                CTAButtonText = skuInfo.getButton();
            }
        }
        // Only assign if we have any.
        if (!TextUtils.isEmpty(CTAButtonText)) {
            if (actionButton instanceof TextCapWordsButton) {
                TextCapWordsButton actionTextCapRealButton = (TextCapWordsButton) actionButton;
                actionTextCapRealButton.setTextCapWords(false);
                // Word capitalisation is turned off so the configured text shows as written.
                // Uniform auto-size on a single line shrinks long labels between 8 and 18 sp in 1
                // sp steps instead of wrapping.
                int padding = DeviceUtil.dipToPixels(10f);
                actionTextCapRealButton.setPadding(padding,0,padding,0);
                // Auto resize text within the button
                TextViewCompat.setAutoSizeTextTypeWithDefaults(actionTextCapRealButton, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                actionTextCapRealButton.setMaxLines(1);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(actionTextCapRealButton, 8, 18, 1, TypedValue.COMPLEX_UNIT_SP);
            }
            actionButton.setText(CTAButtonText);
        }
        // Update button color
        if (!TextUtils.isEmpty(skuInfo.getButtonColor())) {
            // Tints the existing button background instead of replacing it, so the drawable's
            // shape and ripple are kept.
            ViewCompat.setBackgroundTintList(actionButton, ColorStateList.valueOf(ColorUtil.colorWithHexString(skuInfo.getButtonColor())));
        }
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the VIEWINSTORE choice before leaving. A null upsell type skips only the
                // analytics event; postChoice still receives it.
                MD_UPSELL_TYPE type = MDUpsellManager.getInstance().getCurrentProduct().getUpsellType();
                if (type != null) AmplitudeEventHelper.PCAGetOurNewFreeAppButtonTapped(type.getProductCode());
                postChoice(type, "VIEWINSTORE");
                if (welcomeCell != null) {
                    // Open the upsell template page
                    Intent intent = getIntent();
                    Intent nextIntent = new Intent(TilesPCUActivity.this, MDUpsellTemplateActivity.class);
                    String orderInfo = intent.getStringExtra("orderInfo");
                    nextIntent.putExtra("orderInfo", orderInfo);// Add order info
                    Serializable orderSummary = intent.getSerializableExtra("OrderSummary");
                    nextIntent.putExtra("OrderSummary", orderSummary);// Add order summary
                    nextIntent.putExtra("ShippingMethod", MDCart.getInstance().shippingMethod);
                    nextIntent.putExtra("INTENT_PARAM_FROM_MYDEALS", fromMyDeals);
                    Serializable payMethod = intent.getSerializableExtra("PayMethod");
                    nextIntent.putExtra("PayMethod", payMethod);

                    Serializable pcuProduct = intent.getSerializableExtra("INTENT_PARAM_PRODUCT");
                    nextIntent.putExtra("INTENT_PARAM_PRODUCT", pcuProduct);

                    // Pass the push message on if it exists
                    String pushMsgStr = intent.getStringExtra("push_message");
                    if (!TextUtils.isEmpty(pushMsgStr)) {
                        nextIntent.putExtra("push_message", pushMsgStr);
                    }
                    nextIntent.putExtra("pca_tracking", intent.getBooleanExtra("pca_tracking", false));
                    nextIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(nextIntent);
                } else {
                    // Without a welcome cell, the CTA returns to My Deals and opens the SKU's
                    // external URL, or the fixed app store link when that is empty.
                    goBackToMyDeals(false);
                    String templateUrl = getString(com.zalrolix.fpie.R.string.LINK_PHOTOTILES_APP_STORE);
                    openStore(TextUtils.isEmpty(skuInfo.getExternalUrl()) ? templateUrl : skuInfo.getExternalUrl());
                }
            }
        });

        //添加按钮间距
        ViewGroup.LayoutParams buttonLayoutParams = actionButton.getLayoutParams();
        if (buttonLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            // Applies the same horizontal margin on both sides from a dimension resource, when the
            // button's parent supports margins.
            int margin = getResources().getDimensionPixelSize(R.dimen.button_margin);
            ((ViewGroup.MarginLayoutParams) buttonLayoutParams).leftMargin = margin;
            ((ViewGroup.MarginLayoutParams) buttonLayoutParams).rightMargin = margin;
        }

        TextView noThanksButton = ctrlsLayout.findViewById(R.id.txt_nothanks);
        // Update "no thanks" text color
        if (!TextUtils.isEmpty(skuInfo.getNoThanksColor())) {
            // A malformed color string is logged and the default color is kept, so one bad value
            // does not abort the whole setup.
            try {
                noThanksButton.setTextColor(ColorUtil.colorWithHexString(skuInfo.getNoThanksColor()));
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
        // setFlags replaces all existing paint flags with underline only, so anti-aliasing has to
        // be set again afterwards. Reversing these two lines would lose anti-aliasing.
        noThanksButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noThanksButton.getPaint().setAntiAlias(true);
        noThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MD_UPSELL_TYPE type = MDUpsellManager.getInstance().getCurrentProduct().getUpsellType();
                if (type != null) AmplitudeEventHelper.PCANoThanksButtonTapped(type.getProductCode());
                // Opened from My Deals, "no thanks" turns off upsell on the shared manager and
                // just closes this screen. Otherwise it records NOTHANKS and goes back to My
                // Deals.
                if (fromMyDeals) {
                    MDUpsellManager.getInstance().upsellEnabled = false;
                    // Dismiss PCU here.
                    finish();
                } else {
                    postChoice(type, "NOTHANKS");
                    goBackToMyDeals(true);
                }
            }
        });

        // Clears the exit fragment's flag so a leftover value does not make onResume close a
        // freshly set-up screen.
        TilesPCUExitFragment.pendingJump = false;
    }

    public final void createPhotoViews() {
        // One view per configured frame, so the length set by applyDeviceLayout decides how many
        // views are made.
        photoCount = photoRects.length;
        customPhotoViews = new CustomPhotoView[photoCount];
        ViewGroup photoContainer = (FrameLayout)findViewById(R.id.frame_layout);
        if (photoContainer!=null) {
            // Remove photo views added earlier.
            ViewUtilsKt.removeViewsWithTag(photoContainer, "custom_photo");
            for (int i = 0; i < photoCount; i++) {
                customPhotoViews[i] = new CustomPhotoView(this);
                customPhotoViews[i].setTag("custom_photo");
                ClarityUtil.maskViewClarity(customPhotoViews[i]);
                photoContainer.addView(customPhotoViews[i]);
            }
            // Moves the full-screen image to the end of its parent's drawing order, after the
            // photo views just added.
            fullScreenImage.bringToFront();
        }else{
            // Without the container there is nowhere to place the photos, so the screen is left.
            goBackToMyDeals(true);
        }
    }

    // Crops the photo and places it into the frame at the given index.
    public static void loadPhotoInto(TilesPCUActivity activity, Bitmap bitmap, int index, MDCart.MDCartItem mdCartItem) {
        if (bitmap == null) {
            activity.customPhotoViews[index].setImageBitmap(null);
            return;
        }
        try {
            // Face detection only runs for items opened from My Deals that do not skip it. A face
            // result already held by the upsell manager is reused instead of starting a new
            // background detection.
            if(!mdCartItem.skipsFaceDetection() && activity.fromMyDeals) {
                if(MDUpsellManager.getInstance().faceResult == null) {
                    // detect face for pcu if there's no saved face result
                    ParallelExecutor.execute(new FaceDetectRunnable(bitmap, mdCartItem));
                }else{
                    // reuse the saved face result
                    mdCartItem.faceResult = MDUpsellManager.getInstance().faceResult;
                }
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }

        // Everything scales by screen width over design width. On a 1080-pixel screen with a 750
        // design, scale is 1.44, so frame 0 (124, 433, 389, 720) becomes left 178, top 623, width
        // 381, height 413.
        float scale = DeviceUtil.getScreenWidth(activity) / (float) activity.designWidth;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) activity.customPhotoViews[index].getLayoutParams();
        layoutParams.leftMargin = (int) (photoRects[index].left * scale);
        layoutParams.topMargin = (int) (photoRects[index].top * scale);
        layoutParams.width = (int) (photoRects[index].width() * scale);
        layoutParams.height = (int) (photoRects[index].height() * scale);

        activity.customPhotoViews[index].setLayoutParams(layoutParams);

        float newMargins[] = new float[photoMargins[index].length];
        for (int j = 0; j < photoMargins[index].length; j++) {
            newMargins[j] = photoMargins[index][j] * scale;
        }
        // The edit helper is built with the frame's pixel size as both sizes and the bitmap's
        // dimensions. It yields the scale, offsets and matrix used to crop the photo to this
        // frame.
        MDPhotoEditHelper mdPhotoEditHelper = mdCartItem.createEditHelperWithFrame("1x1", new SizeF(layoutParams.width, layoutParams.height), new SizeF(layoutParams.width, layoutParams.height), new PhotoEditHelperBase.BitmapObject(bitmap.getWidth(), bitmap.getHeight(), 4));

        // Apply the photo's filter
        mdCartItem.getCountKeys();
        // Only the first key's filter type is copied onto the helper, and only when that meta
        // exists.
        if (mdCartItem.getCountKeys().size() > 0) {
            PhotoEditHelperBase.ImageMeta meta = mdCartItem.getMeta(mdCartItem.getCountKeys().get(0));
            if (meta != null) {
                mdPhotoEditHelper.imageMeta.filterType = meta.filterType;
            }
        }

        PhotoEditHelperBase.ImageMeta meta = mdPhotoEditHelper.copyImageMeta();
        Matrix matrix = new Matrix(mdPhotoEditHelper.buildMatrix(meta));
        Bitmap clipedBitmap;
        // Frame size divided by the edit scale gives the crop size in bitmap pixels. The x start,
        // held in top, comes from offsetX, and the y start, held in left, comes from offsetY, both
        // as absolute values.
        int pixX = (int) (layoutParams.width / meta.scale);
        int pixY = (int) (layoutParams.height / meta.scale);
        int top = (int) Math.abs(meta.offsetX / meta.scale);
        int left = (int) Math.abs(meta.offsetY / meta.scale);
        // A start at or beyond the bitmap edge is reset to 0, and the length is trimmed so the crop
        // stays inside the bitmap.
        if (top >= bitmap.getWidth()) top = 0;
        if (left >= bitmap.getHeight()) left = 0;
        // Example: bitmap width 500, x start 400, crop width 200 gives 400 + 200 > 500, so the
        // width becomes 100. The matrix is applied to the cropped region, with filtering.
        clipedBitmap = Bitmap.createBitmap(bitmap, top, left,
                top + pixX > bitmap.getWidth() ? bitmap.getWidth() - top : pixX,
                left + pixY > bitmap.getHeight() ? bitmap.getHeight() - left : pixY, matrix, true);
        // Draw onto a white background
        try {
            // A mutable ARGB_8888 copy is filled white, then the crop is drawn on it, so
            // transparent pixels show white. If this fails, the unfilled crop is used.
            Bitmap tmp = clipedBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(tmp);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(clipedBitmap, 0, 0, null);
            clipedBitmap = tmp;
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        activity.customPhotoViews[index].setImageBitmap(clipedBitmap);
        BitmapDrawable bitmapDrawable = null;
        // Apply the filter: 1 gray, 2 sepia
        if (meta.filterType == 1) {
            // Both filters read the drawable just set and replace it with a filtered copy, so
            // setImageBitmap must come first.
            bitmapDrawable = PhotoEditHelperBase.grayBitmap(activity.getResources(), (BitmapDrawable) activity.customPhotoViews[index].getDrawable());
            activity.customPhotoViews[index].setImageDrawable(bitmapDrawable);
        } else if (meta.filterType == 2) {
            bitmapDrawable = PhotoEditHelperBase.sepiaBitmap(activity.customPhotoViews[index].getResources(), (BitmapDrawable) activity.customPhotoViews[index].getDrawable());
            activity.customPhotoViews[index].setImageDrawable(bitmapDrawable);
        }
        // Frame mode draws the whole view-sized source rectangle inside the scaled margins
        // computed above.
        activity.customPhotoViews[index].setCustomPhotoViewMode(CustomPhotoView.Mode.FRAME_MODE);
        activity.customPhotoViews[index].setSrcRect(new RectF(0, 0, layoutParams.width, layoutParams.height));
        activity.customPhotoViews[index].setDstMargins(newMargins);
    }

    @Override
    public final void ensurePushUrl(JSONObject objPayload) {
        super.ensurePushUrl(objPayload);
        Intent intent = getIntent();
        String pushPayload = intent.hasExtra("CTAButtonUrl") ? intent.getStringExtra("CTAButtonUrl") : null;
        DynamicPCUManager.DynamicPCU dpcu = DynamicPCUManager.getInstance().getCurrentPcu();
        if (dpcu != null && TextUtils.isEmpty(pushPayload)) {
            pushPayload = dpcu.ctaButtonUrl;
        }
        if (TextUtils.isEmpty(pushPayload)) {
            pushPayload = objPayload.optString("url");
            if (TextUtils.isEmpty(pushPayload)) {
                pushPayload = getString(com.zalrolix.fpie.R.string.LINK_PHOTOTILES_APP_STORE);
            } else {
                return;
            }
        }
        try {
            objPayload.putOpt("url", pushPayload);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        intent.putExtra("push_message", objPayload.toString());
    }

    @Override
    public final void onBackPressedV2() {
        // Back only works when opened from My Deals
        if (fromMyDeals) {
            super.onBackPressedV2();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        try {
            // Every return path, including the early ones, calls stopOnCreateTrace so the trace
            // always closes.
            startOnCreateTrace(bundle);
            super.onCreate(bundle);
            // Allow content to draw into the display cutout
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            setContentView(R.layout.md_activity_tiles_pcu);
            frameLayout = (FrameLayout)findViewById(R.id.frame_layout);
            fullScreenImage = findViewById(R.id.image_full_screen);
            navigationImage = findViewById(R.id.image_navigation);
            ctrlsLayout = findViewById(R.id.layout_ctrls);
            View contentView = findViewById(android.R.id.content);
            if (contentView != null) {
                // Use android.R.id.content to apply the insets listener
                ViewCompat.setOnApplyWindowInsetsListener(contentView, new PCUCallbackHandler(this, contentView));
                ViewCompat.requestApplyInsets(contentView);
            }

            productInfo = MDUpsellManager.getInstance().getCurrentProduct();
            if (productInfo == null) {
                goBackToMyDeals(true);
                stopOnCreateTrace();
                return;
            }

            // Only the first SKU is used. The screen leaves if there is no product or no first
            // SKU.
            skuInfo = productInfo.getSkus().get(0);
            if (skuInfo == null) {
                goBackToMyDeals(true);
                stopOnCreateTrace();
                return;
            }


            // Rebuild the SKU from its raw JSON and re-apply the order data
            if (skuInfo.getRawJson() != null) {
                // orderJson is taken from the old SKU before the field is replaced, then applied
                // to the rebuilt SKU together with the intent's order data.
                JSONObject orderJson = skuInfo.orderJson;
                skuInfo = MDProductFactory.getInstance().createSkuInfo(skuInfo.getSku(), skuInfo.getRawJson());
                MDUpsellManager.getInstance().applyPcaOrderData(getIntent(), orderJson, skuInfo);
            }
            // Order matters: the layout tables set photoCount for createPhotoViews, the photo
            // views must exist before the image callbacks fill them, and loadBackground reads
            // pcuItems set by loadImages.
            applyDeviceLayout();
            // Records that the screen was seen before any images load.
            postChoice(productInfo.getUpsellType(), "SEEN");
            createPhotoViews();
            loadImages();
            loadBackground();
            setupButtons();
        } catch (Exception e) {
            // Any failure during setup leaves the screen instead of showing a half-built one.
            goBackToMyDeals(true);
        }
        stopOnCreateTrace();
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();

        try {
            // Re-checks the shared upsell state, which can change while the screen is in the
            // background. A SKU with neither background source sends the user back, but the rest
            // of this method still runs.
            MDProductFactory.MDProductInfo currentProduct = MDUpsellManager.getInstance().getCurrentProduct();
            if (currentProduct == null) {
                goBackToMyDeals(true);
                stopOnResumeTrace();
                return;
            }
            MDProductFactory.MDSKUInfo currentSku = currentProduct.getSkus().get(0);
            if (currentSku == null) {
                goBackToMyDeals(true);
                stopOnResumeTrace();
                return;
            }
            if (TextUtils.isEmpty(currentSku.getBackground()) && TextUtils.isEmpty(currentSku.getBackgroundUrl())) {
                goBackToMyDeals(true);
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }

        // Set by the exit fragment. When a jump is pending, this screen closes on return and the
        // flag is cleared.
        if (TilesPCUExitFragment.pendingJump) {
            // Close the PCU after a pending jump
            finish();
            TilesPCUExitFragment.pendingJump = false;
        }
        stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        MDProductFactory.MDProductInfo currentProduct = MDUpsellManager.getInstance().getCurrentProduct();
        if (currentProduct != null) {
            MDProductFactory.MDSKUInfo currentSku = currentProduct.getSkus().get(0);
            if (currentSku != null) {
                // Reports the display with the fixed "Photo Tiles" name and the first SKU's code.
                // Hiding the system bars is applied again on every start.
                AmplitudeEventHelper.PCADisplayed("Photo Tiles", currentSku.getSku());
            }
        }
        DeviceUtil.hideSystemBars(this);
        stopOnStartTrace();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Pairs with the display event in onStart.
        AmplitudeEventHelper.PCAHidden();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-apply the insets listener
        View contentView = findViewById(android.R.id.content);
        if (contentView != null) {
            // A new listener and insets request, so statusBarInset reflects the new orientation or
            // window size.
            ViewCompat.setOnApplyWindowInsetsListener(contentView, new PCUCallbackHandler(this, contentView));
            ViewCompat.requestApplyInsets(contentView);
        }

        JSONObject orderJson;

        if (skuInfo == null) {
            return;
        } else {
            // The order JSON is kept from the current SKU before the product is rebuilt, and
            // applied to the new first SKU.
            orderJson = skuInfo.orderJson;
        }

        // Rebuild product info before reloading images
        if (productInfo != null) {
            // The product is rebuilt from its welcome JSON, presumably so device-dependent values
            // follow the new configuration, and its UI type is updated afterwards.
            productInfo = MDProductFactory.getInstance().createProductFromSkus(productInfo.getWelcomeJson(), true);
            if (productInfo != null) {
                skuInfo = productInfo.getFirstSku();
                if (skuInfo != null) {
                    MDUpsellManager.getInstance().applyPcaOrderData(getIntent(), orderJson, skuInfo);
                }
                MDProductFactory.getInstance().updateUiType(productInfo);
            }
        }
        if (productInfo == null || skuInfo == null) {
            Log.e("MDActivity", "product info is null return, productInfo = " + productInfo + " skuInfo = " + skuInfo);
            return;
        }

        try {
            // Runs the same setup chain as onCreate. createPhotoViews removes the old tagged views
            // before adding new ones, and a failure returns to My Deals.
            applyDeviceLayout();
            createPhotoViews();
            loadImages();
            loadBackground();
            setupButtons();
        } catch (Exception e) {
            goBackToMyDeals(true);
        }
    }
}
