/*
 * Shows an upsell screen that lays cart photos into a product design: a background image, a banner
 * and one photo view per photo slot of the first SKU. onCreate resolves the product and SKU, then
 * calls updateDesignSize before loading anything, because the background size and every slot
 * position depend on the static design dimensions. setupPhotoViews creates the views and starts
 * loading cart previews, and each loaded bitmap goes through layoutCartPhoto. That method scales a
 * slot from design coordinates to screen width, crops and transforms the bitmap using the item's
 * edit metadata, and places the result. onViewInStore replaces the default store action with a
 * dialog plus an email request for two upsell types.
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Ink Cards upsell screen that previews the cart photos inside the product design.
 */
public class MDInkPCAActivity extends MDBasePCUActivity {

    public ImageView fullScreenImage, navigationImage;
    public MDProductFactory.MDProductInfo productInfo;
    public MDProductFactory.MDSKUInfo skuInfo;

    /**
     * Starts at 4, but setupPhotoViews replaces it with the number of photo rects from the SKU, so
     * it always matches photoRects and photoViews after setup.
     */
    public int photoCount = 4;
    /**
     * Slot rectangles in design coordinates, indexed like photoViews; layoutCartPhoto converts
     * them to pixels with screenWidth / designWidth.
     */
    public Rect[] photoRects = null;
    /**
     * Per-slot margin arrays in design units, scaled by the same ratio and passed to the photo
     * view as destination margins.
     */
    public int[][] photoMargins = null;

    public CustomPhotoView[] photoViews;
    public FrameLayout frameLayout;
    public FPDisplayImageOptions displayOptions;
    public Button personalizeButton;

    public AddAnotherDialog addAnotherDialog;

    /**
     * Static, so the values are shared by every instance and changed only by updateDesignSize;
     * they must be set before layout or image loading reads them.
     */
    public static float designWidth = 750;
    public static float designHeight = 1334;

    /**
     * Requires setupPhotoViews to have filled photoViews, photoRects and photoMargins for index.
     * Every size is scaled by screen width only, so slots keep the design's proportions
     * horizontally. For example, on a 1080 px wide screen with designWidth 750 the ratio is 1.44,
     * and a rect with left 100 and width 200 becomes leftMargin 144 and width 288.
     */
    public static void layoutCartPhoto(MDInkPCAActivity activity, Bitmap bitmap, int index, MDCart.MDCartItem item) {
        float scaleRatio = DeviceUtil.getScreenWidth(activity) / designWidth;

        //Set the size and position of the product image placeholder.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)activity.photoViews[index].getLayoutParams();
        Rect rect = activity.photoRects[index];
        layoutParams.leftMargin = (int)(rect.left * scaleRatio);
        layoutParams.topMargin = (int)(rect.top * scaleRatio);
        layoutParams.width = (int)(rect.width() * scaleRatio);
        layoutParams.height = (int)(activity.photoRects[index].height() * scaleRatio);
        activity.photoViews[index].setLayoutParams(layoutParams);
        ClarityUtil.maskViewClarity(activity.photoViews[index]);
        // The margins get the same width-based ratio as the rect, so they stay aligned with the
        // scaled slot.
        float[] realMargins = new float[activity.photoMargins[index].length];
        for(int i = 0; i < activity.photoMargins[index].length; i++) {
            realMargins[i] = activity.photoMargins[index][i] * scaleRatio;
        }

        // Builds the edit helper from the view's pixel size and the loaded bitmap's dimensions, so
        // the meta offsets and scale below are relative to this bitmap.
        MDPhotoEditHelper editHelper = item.createEditHelperWithFrame(
          "1x1",
          new SizeF(layoutParams.width, layoutParams.height),
          new SizeF(layoutParams.width, layoutParams.height),
          new PhotoEditHelperBase.BitmapObject(bitmap.getWidth(), bitmap.getHeight(), 4)
        );
        item.getCountKeys();
        // Only the filter type is taken from the item's first stored meta; the crop and offset
        // come from the fresh helper. With no keys, the helper's default filter stays.
        if(item.getCountKeys().size() > 0) {
            PhotoEditHelperBase.ImageMeta meta = item.getMeta(item.getCountKeys().get(0));
            if(meta != null) {
                editHelper.imageMeta.filterType = meta.filterType;
            }
        }

        // The filter has to be set on the helper before this copy, otherwise the copied meta would
        // not carry it into the matrix and the filter branch below.
        PhotoEditHelperBase.ImageMeta meta = editHelper.copyImageMeta();

        Matrix matrix = new Matrix(editHelper.buildMatrix(meta));

        // Converts view pixels into source pixels. With a 400 px wide view and meta.scale 2, this
        // takes 200 source pixels.
        int width = (int)(layoutParams.width / meta.scale);
        int height = (int)(layoutParams.height / meta.scale);

        // Offsets are taken as absolute values divided by scale, so an offsetX of -60 at scale 2
        // starts the crop at source x 30.
        int left = (int)Math.abs(meta.offsetX / meta.scale);
        int top = (int)Math.abs(meta.offsetY / meta.scale);

        //Clamp the crop region to the source bitmap.
        int cropLeft = left;
        // Clamping keeps createBitmap inside the source, which it requires. A start at or past the
        // edge resets to 0, and the width or height is then cut to what remains. For example, a
        // 512 px wide bitmap with cropLeft 400 and width 200 ends with width 112.
        if(left >= bitmap.getWidth()) {
            cropLeft = 0;
        }

        int cropTop = top;
        if(top >= bitmap.getHeight()) {
            cropTop = 0;
        }

        if(cropLeft + width > bitmap.getWidth()) {
            width = bitmap.getWidth() - cropLeft;
        }

        if(cropTop + height > bitmap.getHeight()) {
            height = bitmap.getHeight() - cropTop;
        }

        // The matrix is applied to the cropped region, and filtering is enabled for smoother
        // scaling.
        Bitmap bmp = Bitmap.createBitmap(bitmap, cropLeft, cropTop, width, height, matrix, true);
        try {
            // The copy is filled with white and the transformed bitmap is drawn over it, so
            // transparent pixels show as white. If this fails, the exception is logged and the
            // unflattened bitmap is used.
            Bitmap mutableBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(mutableBitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bmp, 0, 0, null);
            bmp = mutableBitmap;
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }

        activity.photoViews[index].setImageBitmap(bmp);
        // Filter type 1 replaces the drawable with a gray version and 2 with a sepia version. Any
        // other value leaves the bitmap as it is.
        if(meta.filterType == 1)
        {
            BitmapDrawable bmpDrawable = PhotoEditHelperBase.grayBitmap(activity.getResources(), (BitmapDrawable) activity.photoViews[index].getDrawable());
            activity.photoViews[index].setImageDrawable(bmpDrawable);
        }
        else if(meta.filterType == 2)
        {
            BitmapDrawable bmpDrawable = PhotoEditHelperBase.sepiaBitmap(activity.photoViews[index].getResources(), (BitmapDrawable) activity.photoViews[index].getDrawable());
            activity.photoViews[index].setImageDrawable(bmpDrawable);
        }

        // Frame mode uses the whole view-sized source rect and the scaled margins set here.
        activity.photoViews[index].setCustomPhotoViewMode(CustomPhotoView.Mode.FRAME_MODE);
        activity.photoViews[index].setSrcRect(new RectF(0, 0, layoutParams.width, layoutParams.height));
        activity.photoViews[index].setDstMargins(realMargins);
    }

    /**
     * Selects design dimensions from the device type: 1536x2048 for PAD_3x4 and 1440x3200 for
     * PHONE_1x2. Every other type falls back to 750x1334, the same as the field defaults.
     */
    public static void updateDesignSize(){
        DeviceUtil.DeviceType type = DeviceUtil.getDeviceType(AppInfo.getApplication());
        if (type == DeviceUtil.DeviceType.PAD_3x4) {
            designWidth = 1536;
            designHeight = 2048;
        } else if (type == DeviceUtil.DeviceType.PHONE_1x2) {
            designWidth = 1440;
            designHeight = 3200;
        } else {
            designWidth = 750;
            designHeight = 1334;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate, and each early return below stops it, so every
        // path through this method closes the trace.
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_activity_upsell_ink_pca);

        productInfo = MDUpsellManager.getInstance().getCurrentProduct();
        if(productInfo == null) {
            goBackToMyDeals(true);
            stopOnCreateTrace();
            return;
        }
        // Only the first SKU drives this screen; a null entry sends the user back the same way as
        // a missing product.
        skuInfo = productInfo.getSkus().get(0);
        if(skuInfo == null) {
            goBackToMyDeals(true);
            stopOnCreateTrace();
            return;
        }

        // The order JSON is read from the old SKU before skuInfo is replaced, because the rebuilt
        // SKU from the raw JSON would not carry it. It is then applied to the new SKU together
        // with the intent.
        if(skuInfo.getRawJson() != null) {
            JSONObject cartJson = skuInfo.orderJson;
            skuInfo = MDProductFactory.getInstance().createSkuInfo(skuInfo.getSku(), skuInfo.getRawJson());
            MDUpsellManager.getInstance().applyPcaOrderData(getIntent(), cartJson, skuInfo);
        }

        // Must run before loadFullScreenImage and setupPhotoViews, which read designWidth and
        // designHeight.
        updateDesignSize();

        personalizeButton = findViewById(R.id.button_personalize);
        TextView txtNoThanks = findViewById(R.id.txt_nothanks);

        styleButton(skuInfo, personalizeButton);
        styleStrikePrice(skuInfo, txtNoThanks);

        fullScreenImage = findViewById(R.id.image_full_screen);
        navigationImage = findViewById(R.id.image_navigation);

        loadBanner();
        loadFullScreenImage();
        setupPhotoViews();

        // Reports the screen as seen only after the views and loads have been set up; an early
        // return above skips it.
        postChoice(MDUpsellManager.getInstance().getCurrentProduct().getUpsellType(), "SEEN");
        stopOnCreateTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        // Reads the current product from the manager again instead of the fields, so onStart still
        // works when onCreate left early; it logs only when a first SKU exists.
        MDProductFactory.MDProductInfo info = MDUpsellManager.getInstance().getCurrentProduct();
        if(info != null) {
            MDProductFactory.MDSKUInfo skuInfo = info.getSkus().get(0);
            if(skuInfo != null) {
                AmplitudeEventHelper.PCADisplayed("Ink Cards", skuInfo.getSku());
            }
        }
        stopOnStartTrace();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Pairs with the displayed event from onStart.
        AmplitudeEventHelper.PCAHidden();
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        DeviceUtil.hideStatusBar(this);
        stopOnResumeTrace();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The null check covers an onCreate that returned before the views were looked up. The
        // runnable is posted with a 200 ms delay, so it runs after the new configuration has been
        // applied.
        if (fullScreenImage != null) {
            fullScreenImage.postDelayed(new ViewActionRunnable(this, 6), 200);
        }
    }

    /**
     * The empty override keeps back presses from leaving this screen.
     */
    @Override
    public final void onBackPressedV2() {
        //DO nothing.
    }

    @Override
    public final void onViewInStore(MDProductFactory.MDSKUInfo skuInfo) {
        MDProductFactory.MDProductInfo info = MDUpsellManager.getInstance().getCurrentProduct();
        // Only the two email-and-PO upsell types get the dialog flow; all other types use the base
        // store action.
        if(info.getUpsellType() == MD_UPSELL_TYPE.INK_EMAIL_AND_PO || info.getUpsellType() == MD_UPSELL_TYPE.DRAWER_INK_EMAIL_AND_PO) {
            MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getCurrentProduct();
            // The dialog is created once and reused. It has no close button and cannot be
            // cancelled, so its callback is the only way out, and that callback disables upsell in
            // the manager and finishes the activity.
            if(addAnotherDialog == null) {
                addAnotherDialog = new AddAnotherDialog(MDInkPCAActivity.this, null, new AddAnotherDialog.ClickCallBack() {
                    @Override
                    public void onStateChanged(boolean neverShowAgain) {

                        TrackRepository.getInstance().trackEventWithCallback("close_inkcards_pca_md_po", null);
                        MDUpsellManager.getInstance().upsellEnabled = false;
                        addAnotherDialog.dismiss();
                        finish();
                    }
                });

                addAnotherDialog.setHasCloseButton(false);
                addAnotherDialog.setImageUrl(productInfo.getPcuJson().optString("po"));
                addAnotherDialog.setCancelable(false);
            }
            // Showing and the view event happen only when the dialog is not already visible. The
            // email request below is still sent on every call.
            if(!addAnotherDialog.isShowing()) {
                addAnotherDialog.show();
                TrackRepository.getInstance().trackEventWithCallback("view_inkcards_pca_md_po", null);
            }

            MDUpsellManager.getInstance().getUpsellFromInternal().ordinal();
            HashMap<String, Object> params = new HashMap<>();
            // login_hash is added only when a session key exists; type is always sent.
            if (!TextUtils.isEmpty(AppInfo.getSessionKey())) {
                params.put("login_hash", AppInfo.getSessionKey());
            }
            params.put("type", info.getUpsellType().value);

            ApiClient.getService(FPApiStores.class)
                    .sendPcaEmail(params)
                    .subscribe(/*onNext=*/new SwitchableCallback(1), /*onError*/new SwitchableCallback(2), /*onComplete*/Functions.EMPTY_ACTION);
        } else {
            super.onViewInStore(skuInfo);
        }
    }

    public final void loadFullScreenImage() {
        // Requests the SKU background at the current design size. A null or zero-sized result is
        // ignored, so the view keeps whatever it already shows.
        MDResourceHelper.getInstance().loadImageForDensity(skuInfo.getBackground(), new FPImageSize((int)designWidth, (int)designHeight), fullScreenImage, -1, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onImageLoaded(String uri, View view, Bitmap bitmap) {
                if(bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                    fullScreenImage.setImageBitmap(bitmap);
                }
            }
        });
    }

    public final void loadBanner() {
        SizeF screenSize = SizeF.fromAndroidSize(DeviceUtil.getScreenSizeF(this));

        String bannerUrl = MDUpsellManager.getInstance().getCurrentProduct().getResolvedBanner();
        if(!TextUtils.isEmpty(bannerUrl)) {
            // URLs ending in jpg, jpeg or png are loaded as a plain image into navigationImage.
            // Any other URL is fetched as JSON and turned into a live banner. The check is
            // case-sensitive, so ".PNG" takes the JSON path.
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                MDResourceHelper.getInstance().loadImageFullSize(bannerUrl, navigationImage, new DatePickerAndImageCallback(19, this, screenSize));
            } else {
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(bannerUrl),
                        new ApiCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject object) {
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                LiveBannerView banner = new LiveBannerView(MDInkPCAActivity.this);
                                banner.setTag("live_banner_view");
                                // A banner is added only when the response has a "value" object.
                                // Old views with the same tag are removed first, so repeated loads
                                // do not stack banners. Failures are ignored and leave the screen
                                // without a banner.
                                if(object != null) {
                                    JSONObject valueJson = object.optJSONObject("value");
                                    if (valueJson != null) {
                                        com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.r(navigationImage, View.GONE, banner, valueJson, params);
                                        ViewGroup container = findViewById(R.id.banner_layout);
                                        ViewUtilsKt.removeViewsWithTag(container, "live_banner_view");
                                        container.addView(banner);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String message) {

                            }

                            @Override
                            public void onFinish() {

                            }
                        });
            }
        }
    }

    public final void setupPhotoViews() {
        // The slot count comes from the rect array, so the margin array must have at least as many
        // entries for layoutCartPhoto to index it.
        this.photoMargins = skuInfo.getPhotoMargins();
        this.photoRects = skuInfo.getPhotoRects();
        this.photoCount = this.photoRects.length;

        photoViews = new CustomPhotoView[photoCount];

        frameLayout = (FrameLayout)findViewById(R.id.frame_layout);
        // Removes photo views left from an earlier call before adding new ones, so calling this
        // again does not duplicate slots.
        ViewUtilsKt.removeViewsWithTag(frameLayout, "custom_photo");
        for(int i = 0; i < photoCount; i++) {
            CustomPhotoView photoView = new CustomPhotoView(this);
            photoView.setTag("custom_photo");
            photoViews[i] = photoView;
            frameLayout.addView(photoView);
        }
        //Keep the full-screen image above the photo views.
        fullScreenImage.bringToFront();

        // Previews are decoded as RGB_565 with power-of-two sampling and cached in memory and on
        // disk.
        FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
        builder.imageForEmptyUrl = R.drawable.ic_empty;
        builder.imageOnFail = R.drawable.ic_error;
        builder.resetViewBeforeLoading = true;
        builder.cacheInMemory = true;
        builder.cacheOnDisk = true;
        builder.considerExifParams = true;
        builder.bitmapConfig = Bitmap.Config.RGB_565;
        builder.imageScaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2;
        displayOptions = builder.build();
        // Works on a copy of the cart items, so later cart changes do not shift the indexes the
        // listeners capture.
        final ArrayList<MDCart.MDCartItem> list = MDCart.getInstance().getItemsCopy();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)navigationImage.getLayoutParams();
        layoutParams.topMargin = (int)(DeviceUtil.getScreenHeight(this) * 0 / designHeight);
        navigationImage.setLayoutParams(layoutParams);
        // Loads at most one preview per slot, at 512x512. Extra cart items are not shown, and with
        // an empty cart no slot is filled.
        for(int i = 0; i < list.size() && i < photoCount; i++) {
            final int index = i;
            MDCart.MDCartItem item = list.get(index);
            MDResourceHelper.getInstance().displayImage(item.previewPath, new FPImageSize(512, 512), displayOptions, null, new FPSimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    MDCart.MDCartItem item = list.get(index);
                    MDInkPCAActivity.layoutCartPhoto(MDInkPCAActivity.this, loadedImage, index, item);
                    // When the last cart item's image arrives and there are fewer items than
                    // slots, the remaining slots get that same image and item. For example, with 2
                    // items and 4 slots, the load for index 1 also fills slots 2 and 3. This runs
                    // whenever that load completes, whatever the order of the other loads.
                    if(index == list.size() - 1 && list.size() < photoCount){
                        for(int j = index + 1; j < photoCount; j++){
                            MDInkPCAActivity.layoutCartPhoto(MDInkPCAActivity.this, loadedImage, j, list.get(index));
                        }
                    }
                }
            });
        }
    }
}
