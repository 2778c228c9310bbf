/*
 * Shows a photo-book upsell screen that lays the user's cart photos into frames over a full-screen
 * background image, with a banner on top. onCreate loads the current product and its first SKU,
 * sets the static design size, and then builds the banner, the background and the photo frames.
 * The frames come from the SKU's photo rects and margins; each cart photo loads asynchronously and
 * is cropped, filtered and placed by showPhotoInFrame. All frame geometry is scaled by screen
 * width over designWidth, so updateDesignSize must run before any frame is laid out. The
 * call-to-action opens a non-cancelable dialog and sends an email request for this upsell type;
 * other types go to the base class.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper;
import com.google.mediapipe.tasks.core.DatePickerAndImageCallback;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.ViewActionRunnable;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.SwitchableCallback;
import com.zalrolix.utils.ClarityUtil;
import com.zalrolix.utils.ViewUtilsKt;
import com.zalrolix.views.AddAnotherDialog;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.LiveBannerView;

import io.reactivex.rxjava3.internal.functions.Functions;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MDPBEmailAndPOActivity extends MDBasePCUActivity {

    /**
     * Static design canvas size in design pixels, shared by every instance and overwritten by
     * updateDesignSize; the frame rects and margins from the SKU are expressed in this space.
     */
    public static float designWidth = 750;
    public static float designHeight = 1334;
    /**
     * Starts at 4 but is replaced by the number of frame rects in setupPhotoViews.
     */
    public int photoCount = 4;

    public MDProductFactory.MDSKUInfo skuInfo;
    public MDProductFactory.MDProductInfo productInfo;

    /**
     * Per-frame rectangles and margin arrays from the SKU; index i in both matches photoViews[i].
     */
    public Rect[] frameRects = null;
    public int[][] frameMargins = null;
    public FPDisplayImageOptions displayOptions;
    public CustomPhotoView[] photoViews;
    public ImageView fullScreenImage;
    public ImageView navigationImage;
    public Button personalizeButton;
    public FrameLayout frameLayout;
    public AddAnotherDialog dialog;

    public MDPBEmailAndPOActivity() {
        super();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_activity_upsell_ink_pca);

        productInfo = MDUpsellManager.getInstance().getCurrentProduct();
        if (productInfo == null) {
            goBackToMyDeals(true);
            stopOnCreateTrace();
            return;
        }

        // The product must have at least one SKU, because get(0) on an empty list throws rather
        // than returning null.
        skuInfo = productInfo.getSkus().get(0);
        if (skuInfo == null) {
            goBackToMyDeals(true);
            stopOnCreateTrace();
            return;
        }
        // The order JSON is read from the old SKU before skuInfo is replaced by the rebuilt
        // instance, so the order data is then applied to the new SKU.
        if (skuInfo.getRawJson() != null) {
            JSONObject order = skuInfo.orderJson;
            skuInfo = MDProductFactory.getInstance().createSkuInfo(skuInfo.getSku(), skuInfo.getRawJson());
            MDUpsellManager.getInstance().applyPcaOrderData(getIntent(), order, skuInfo);
        }
        // Must run before loadFullScreenImage and any showPhotoInFrame call, since both read
        // designWidth and designHeight.
        updateDesignSize();

        /* 界面初始化 */
        personalizeButton = findViewById(R.id.button_personalize);
        TextView notNeed = findViewById(R.id.txt_nothanks);

        styleButton(skuInfo, personalizeButton);
        styleStrikePrice(skuInfo, notNeed);

        fullScreenImage = findViewById(R.id.image_full_screen);
        navigationImage = findViewById(R.id.image_navigation);
        /* 界面初始化结束 */

        /* 控件装置 */
        loadBanner();

        loadFullScreenImage();

        setupPhotoViews();

        // Records a SEEN choice only after the screen is fully built; the early returns above skip
        // it.
        postChoice(MDUpsellManager.getInstance().getCurrentProduct().getUpsellType(), "SEEN");

        stopOnCreateTrace();
    }

    /**
     * Back press is ignored on this screen.
     */
    @Override
    public final void onBackPressedV2() {
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Null check covers the case where onCreate returned early before the view was looked up;
        // the runnable is posted 200 ms later.
        if (fullScreenImage != null) {
            fullScreenImage.postDelayed(new ViewActionRunnable(this, 7), 200);
        }
    }

    /**
     * Picks the design canvas from the device aspect class: 1536x2048 for 3:4 tablets, 1440x3200
     * for 1:2 phones, and 750x1334 otherwise.
     */
    public static void updateDesignSize() {
        DeviceUtil.DeviceType deviceType = DeviceUtil.getDeviceType(AppInfo.getApplication());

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

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();

        // Reads the current product again into locals that shadow the fields, and logs the display
        // event only when both the product and its first SKU exist.
        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getCurrentProduct();
        if (productInfo != null) {
            MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);
            if (skuInfo != null) {
                AmplitudeEventHelper.PCADisplayed("Photobooks", skuInfo.getSku());
            }
        }

        stopOnStartTrace();
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Paired with the display event logged in onStart.
        AmplitudeEventHelper.PCAHidden();
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        DeviceUtil.hideStatusBar(this);
        stopOnResumeTrace();
    }

    /**
     * The banner string is either an image URL or a URL that returns JSON describing a live
     * banner.
     */
    public final void loadBanner() {
        final SizeF screenSize = SizeF.fromAndroidSize(DeviceUtil.getScreenSizeF(this));
        MDUpsellManager upsellManager = MDUpsellManager.getInstance();
        final MDProductFactory.MDProductInfo productInfo = upsellManager.getCurrentProduct();
        String banner = productInfo.getResolvedBanner();
        if (!TextUtils.isEmpty(banner)) {
            // The suffix check is case-sensitive and has no dot, so "PNG" or other formats take
            // the JSON path.
            if (banner.endsWith("jpg") || banner.endsWith("jpeg") || banner.endsWith("png")) {
                MDResourceHelper.getInstance().loadImage(banner, navigationImage, new DatePickerAndImageCallback(20, this, screenSize));
            } else {
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(banner), new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        RelativeLayout.LayoutParams liveBannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        LiveBannerView liveBannerView = new LiveBannerView(MDPBEmailAndPOActivity.this);
                        liveBannerView.setTag("live_banner_view");
                        // add live banner
                        if (response != null) {
                            // Only a non-null "value" object produces a banner; a null response or
                            // missing key leaves the screen without one.
                            JSONObject bannerObj = response.optJSONObject("value");
                            if (bannerObj != null) {
                                UpsellInlineHelper.r(navigationImage, View.GONE, liveBannerView, bannerObj, liveBannerParams);
                                ViewGroup viewGroup = findViewById(R.id.banner_layout);
                                // Earlier live banners with the same tag are removed first, so a
                                // repeated success replaces the banner instead of stacking views.
                                ViewUtilsKt.removeViewsWithTag(viewGroup, "live_banner_view");
                                viewGroup.addView(liveBannerView);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }
        }
    }

    public final void loadFullScreenImage() {
        String bgUrl = skuInfo.getBackground();
        // The background is requested at the design canvas size, truncated to ints.
        FPImageSize fpImageSize = new FPImageSize((int) designWidth, (int) designHeight);
        MDResourceHelper.getInstance().loadSizedImage(bgUrl, fpImageSize, fullScreenImage, -1, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onImageLoaded(String imageUrl, View view, Bitmap loadedImage) {
                // A null or zero-sized bitmap leaves the view as it was.
                if (loadedImage != null && loadedImage.getWidth() > 0 && loadedImage.getHeight() > 0) {
                    fullScreenImage.setImageBitmap(loadedImage);
                }
            }
        });
    }

    public final void setupPhotoViews() {
        frameMargins = skuInfo.getPhotoMargins();
        frameRects = skuInfo.getPhotoRects();
        // The frame count comes from the rects, so frameMargins is expected to have at least as
        // many entries.
        photoCount = frameRects.length;

        photoViews = new CustomPhotoView[photoCount];

        frameLayout = findViewById(R.id.frame_layout);

        // Removing the tagged views first keeps a second call from adding duplicate frames.
        ViewUtilsKt.removeViewsWithTag(frameLayout, "custom_photo");

        for (int i = 0; i < photoCount; i++) {
            // add photo frame
            CustomPhotoView imageView = new CustomPhotoView(MDPBEmailAndPOActivity.this);
            imageView.setTag("custom_photo");
            photoViews[i] = imageView;
            frameLayout.addView(imageView);
        }
        // Raises the background above the newly added photo views, so it draws on top of them.
        fullScreenImage.bringToFront();

        FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
        builder.stubImageId = R.drawable.ic_empty;
        builder.imageOnFail = R.drawable.ic_error;
        builder.resetViewBeforeLoading = true;
        builder.cacheInMemory = true;
        builder.cacheOnDisk = true;
        builder.considerExifParams = true;
        // RGB_565 halves memory per pixel compared with ARGB_8888 but has no alpha;
        // showPhotoInFrame later converts the cropped result to ARGB_8888.
        builder.bitmapConfig = Bitmap.Config.RGB_565;
        builder.imageScaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2;
        displayOptions = builder.build();
        MDCart mdCart = MDCart.getInstance();
        // Works on a copy of the cart items, so the indexes captured by the callbacks stay valid;
        // an empty cart fills no frames.
        final List<MDCart.MDCartItem> list = mdCart.getItemsCopy();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) navigationImage.getLayoutParams();
        layoutParams.topMargin = (int) (DeviceUtil.getScreenHeight(this) * 0 / designHeight);
        navigationImage.setLayoutParams(layoutParams);
        // Loads at most min(cart size, photoCount) photos, each decoded toward 512x512.
        for (int i = 0; i < list.size() && i < photoCount; i++) {
            final int position = i;
            // load image

            MDResourceHelper.getInstance().displayImage(list.get(position).previewPath, new FPImageSize(512, 512), displayOptions, null, new FPSimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    MDCart.MDCartItem cartItem = list.get(position);
                    showPhotoInFrame(MDPBEmailAndPOActivity.this, loadedImage, position, cartItem);

                    // When the cart has fewer photos than frames, the last photo's callback also
                    // fills the remaining frames with that photo; for example, 2 items and 4
                    // frames means position 1 also fills frames 2 and 3.
                    if (position == list.size() - 1 && list.size() < photoCount) {
                        for (int k = position + 1; k < photoCount; k++) {
                            // use last cart item as placeholder
                            MDCart.MDCartItem tmpItem = list.get(position);
                            showPhotoInFrame(MDPBEmailAndPOActivity.this, loadedImage, k, tmpItem);
                        }
                    }
                }
            });
        }
    }

    public static void showPhotoInFrame(MDPBEmailAndPOActivity activity, Bitmap bmp, int position, final MDCart.MDCartItem cartItem) {
        // Both horizontal and vertical design values are scaled by the width ratio alone; for
        // example, a 1080 px wide screen with designWidth 750 gives 1.44, so a rect left of 100
        // becomes 144 px.
        float widthRatio = DeviceUtil.getScreenWidth(activity) / designWidth;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) activity.photoViews[position].getLayoutParams();

        layoutParams.leftMargin = (int) (activity.frameRects[position].left * widthRatio);
        layoutParams.topMargin = (int) (activity.frameRects[position].top * widthRatio);
        layoutParams.width = (int) (activity.frameRects[position].width() * widthRatio);
        layoutParams.height = (int) (activity.frameRects[position].height() * widthRatio);
        activity.photoViews[position].setLayoutParams(layoutParams);

        ClarityUtil.maskViewClarity(activity.photoViews[position]);

        // Margins scale by the same ratio and are passed to the view as destination margins at the
        // end.
        float space[] = new float[activity.frameMargins[position].length];
        for (int i = 0; i < activity.frameMargins[position].length; i++) {
            space[i] = activity.frameMargins[position][i] * widthRatio;
        }

        // The helper is built with the frame size as both sizes and the decoded bitmap's
        // dimensions, giving an edit state in frame coordinates.
        MDPhotoEditHelper photoEditHelper = cartItem.createPhotoEditHelper("1x1",
                new SizeF(layoutParams.width, layoutParams.height),
                new SizeF(layoutParams.width, layoutParams.height),
                new PhotoEditHelperBase.BitmapObject(bmp.getWidth(), bmp.getHeight(), 4));
        cartItem.getPhotoEditKeys();

        // Uses the filter of the item's first edit key, so the preview shows the user's chosen
        // filter.
        if (cartItem.getPhotoEditKeys().size() > 0){
            PhotoEditHelperBase.ImageMeta baseMeta = cartItem.getImageMeta(cartItem.getPhotoEditKeys().get(0));
            if (baseMeta != null) {
                photoEditHelper.imageMeta.filterType = baseMeta.filterType;
            }
        }

        PhotoEditHelperBase.ImageMeta meta = photoEditHelper.copyImageMeta();
        Matrix matrix = new Matrix(photoEditHelper.buildMatrix(meta));
        // Turns the frame size and the translate offsets into bitmap pixels by dividing by the
        // meta scale; for example, a 300 px frame at scale 1.5 needs a 200 px crop.
        int ww = (int) (layoutParams.width / meta.scale);
        int wh = (int) (layoutParams.height / meta.scale);
        int wd2Origin = (int) Math.abs(meta.translateX / meta.scale);
        int wd2Left = (int) Math.abs(meta.translateY / meta.scale);

        // crop size is clamped against the already clamped offsets
        if (wd2Origin >= bmp.getWidth()) {
            wd2Origin = 0;
        }
        if (wd2Left >= bmp.getHeight()) {
            wd2Left = 0;
        }

        if (wd2Origin + ww > bmp.getWidth()) {
            ww = bmp.getWidth() - wd2Origin;
        }

        if (wd2Left + wh > bmp.getHeight()) {
            wh = bmp.getHeight() - wd2Left;
        }

        // Crops the clamped region and applies the edit matrix with filtering in one step.
        bmp = Bitmap.createBitmap(bmp, wd2Origin, wd2Left, ww, wh, matrix, true);

        try {
            // Copies into a mutable ARGB_8888 bitmap and redraws the crop over a white fill, so
            // transparent pixels show as white; if this throws, the cropped bitmap is used
            // unchanged.
            Bitmap bitmapResult = bmp.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bitmapResult);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bmp, 0, 0, null);
            bmp = bitmapResult;
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        activity.photoViews[position].setImageBitmap(bmp);
        // Filter type 1 replaces the drawable with a gray version and type 2 with a sepia version;
        // any other value keeps the colour image.
        if (meta.filterType == 1) {
            BitmapDrawable drawable = PhotoEditHelperBase.grayBitmap(activity.getResources(), (BitmapDrawable) activity.photoViews[position].getDrawable());
            activity.photoViews[position].setImageDrawable(drawable);
        } else if (meta.filterType == 2) {
            BitmapDrawable drawable = PhotoEditHelperBase.sepiaBitmap(activity.photoViews[position].getResources(), (BitmapDrawable) activity.photoViews[position].getDrawable());
            activity.photoViews[position].setImageDrawable(drawable);
        }

        activity.photoViews[position].setCustomPhotoViewMode(CustomPhotoView.Mode.FRAME_MODE);
        // The source rect covers the whole frame in view pixels, which matches the bitmap prepared
        // above.
        activity.photoViews[position].setSrcRect(new RectF(0, 0, layoutParams.width, layoutParams.height));
        activity.photoViews[position].setDstMargins(space);
    }

    @Override
    public final void onViewInStore(MDProductFactory.MDSKUInfo skuInfo) {
        MDProductFactory.MDProductInfo product = MDUpsellManager.getInstance().getCurrentProduct();
        // Only the email-and-PO upsell type opens the dialog here; other types use the base store
        // action.
        if (product.getUpsellType() == MD_UPSELL_TYPE.PB_EMAIL_AND_PO) {
            TrackRepository.getInstance().trackEvent("click_photobook_pca_md_cta_btn ", null);

            MDProductFactory.MDProductInfo pcuProduct = MDUpsellManager.getInstance().getCurrentProduct();

            // The dialog is created once and reused, so the close callback and image are set up
            // only on the first click.
            if (dialog == null) {
                dialog = new AddAnotherDialog(this, null, new AddAnotherDialog.ClickCallBack() {
                    @Override
                    public void onStateChanged(boolean isTipShown) {
                        TrackRepository.getInstance().trackEvent("close_photobook_pca_md_po", null);
                        // Closing the dialog turns the upsell off in the manager before dismissing
                        // and finishing the screen.
                        MDUpsellManager.getInstance().upsellEnabled = false;
                        dialog.dismiss();
                        finish();
                    }
                });
                // With no close button and cancel disabled, the callback is the only way out of
                // the dialog.
                dialog.setHasCloseButton(false);
                dialog.setImageUrl(pcuProduct.getPcuJson().optString("po"));
                dialog.setCancelable(false);
            }
            // Guards against showing the dialog twice and logging a second view event while it is
            // open.
            if (!dialog.isShowing()) {
                dialog.show();
                TrackRepository.getInstance().trackEvent("view_photobook_pca_md_po", null);
            }

            HashMap<String, Object> map = new HashMap<>();

            MDUpsellManager.getInstance().getUpsellFromInternal().ordinal();
            // The session key is sent only when it is non-empty, so the request may go without a
            // login hash.
            if (!TextUtils.isEmpty(AppInfo.getSessionKey())) {
                map.put("login_hash", AppInfo.getSessionKey());
            }
            map.put("type", product.getUpsellType().value);

            // The email request is sent on each call, even when the dialog was already showing.
            ApiClient.getService(FPApiStores.class)
                    .sendPcaEmail(map)
                    .subscribe(new SwitchableCallback(3), new SwitchableCallback(4), Functions.EMPTY_ACTION);
        } else {
            super.onViewInStore(skuInfo);
        }
    }
}
