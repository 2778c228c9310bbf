/*
 * Shows the gift-box upsell page: a banner, a background frame image, the customer's cart photo
 * placed inside that frame, a purchase button and a no-thanks link. onCreateView wires the views
 * and picks the first SKU. It loads the banner either as an image or as JSON describing a text
 * banner, then calls loadPhoto. updateLayout picks a reference canvas size and photo rectangle for
 * the device type, loads the background at that size and reloads the photo, and loadPhoto scales
 * that rectangle by screen width over canvas width to place the photo. The no-thanks link either
 * shows the activity's error screen or removes the gift box from the cart's extra item and updates
 * the buttons.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.UpsellPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.DisplayPhotoParams;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;

import org.json.JSONObject;

import java.util.ArrayList;

public class GiftBoxFragment extends MDBaseDesignFragment {
    public ViewGroup controlsLayout;
    public RelativeLayout bannerLayout;

    public TextView noThanksText;
    public Button purchaseButton;

    /**
     * These offsets are in reference-canvas pixels; loadPhoto scales them by the same factor as
     * photoRect and hands them to bindPhoto.
     */
    public int[] photoOffsets;

    /**
     * The photo placement is in reference-canvas pixels and is set by updateLayout. loadPhoto's
     * image callback reads it together with layoutWidth and photoOffsets, so updateLayout must
     * have run by then.
     */
    public Rect photoRect;

    /**
     * layoutWidth divides the screen width to give the scale factor, and both dimensions set the
     * size requested for the background image.
     */
    public int layoutWidth;
    public int layoutHeight;

    /**
     * Rect arguments are left, top, right, bottom. defaultRect is 441 by 294 on the 750 by 1334
     * canvas, padRect 727 by 484 on 1536 by 2048, and phoneRect 845 by 563 on 1440 by 2960.
     */
    public static final Rect defaultRect = new Rect(43, 752, 484, 1046);
    public static final int[] defaultOffsets = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
    public static final Rect padRect = new Rect(231, 1086, 958, 1570);
    public static final int[] padOffsets = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
    public static final Rect phoneRect = new Rect(75, 1634, 920, 2197);
    public static final int[] phoneOffsets = new int[]{0, 0, 0, 0, 0, 0, 0, 0};

    public CustomPhotoView photoView;
    public ImageView photoFrameView;

    public MDProductFactory.MDSKUInfo skuInfo;

    @Override
    public final boolean isUpsellReady() {
        return true;
    }

    /**
     * Left empty: this fragment places its photo through loadPhoto and its frame through
     * updateLayout rather than through these base-class hooks.
     */
    @Override
    public final void displayPhoto(MDProductFactory.MDSKUInfo info, Bitmap photoBitmap, ViewGroup frameList, ViewGroup.LayoutParams lp, ImageTouchView v, boolean isLiveFrame, DisplayPhotoParams params) {
    }

    @Override
    public final void displayTemplate(ViewGroup frameList, PhotoFrameTemplate frame, int paddingLeft, int paddingRight, int paddingTop, DisplayPhotoParams params) {
    }

    /**
     * Re-applies the content-width limits and reruns updateLayout, which reloads the background
     * and, when the SKU needs a photo, the photo too.
     */
    @Override
    public final void refreshPager() {
        super.refreshPager();
        DeviceExtUtil.limitContentWidth(bannerLayout, getActivity(), true);
        DeviceExtUtil.limitContentWidth(controlsLayout, getActivity(), true);
        updateLayout();
    }

    /**
     * Each lifecycle override wraps its super call in a matching pair of start and stop trace
     * calls.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace();

        super.onCreate(savedInstanceState);

        stopOnCreateTrace();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);

        rootView = inflater.inflate(R.layout.md_fragment_upsell_giftbox, container, false);
        // On a type mismatch the activity is finished and the bare inflated view is returned
        // without any of the setup below. The trace is still stopped so the start/stop pair stays
        // balanced.
        if (!this.isUpsellTypeMatch())
        {
            if (getActivity() != null) {getActivity().finish();}
            stopOnCreateViewTrace();
            return rootView;
        }
        ImageView navigationImg = (ImageView) rootView.findViewById(R.id.image_navigation);

        bannerLayout = (RelativeLayout) rootView.findViewById(R.id.banner_layout);
        controlsLayout = (ViewGroup) rootView.findViewById(R.id.layout_ctrls);
        MDBaseUpsellFragment.initBannerTopMargin(MDUpsellManager.getInstance().getCurrentProduct(), navigationImg);

        DeviceExtUtil.limitContentWidth(bannerLayout, getActivity(), true);
        DeviceExtUtil.limitContentWidth(controlsLayout, getActivity(), true);

        MDUpsellManager.getInstance().getProductType();
        // Only the first SKU of the current product is used, so the product must have at least
        // one; colours, background and the photo requirement all come from it.
        skuInfo = MDUpsellManager.getInstance().getCurrentProduct().getSkus().get(0);

        photoFrameView = (ImageView) rootView.findViewById(R.id.select_size_photo_frame);
        String jsonUrl = MDUpsellManager.getInstance().getCurrentProduct().getBannerUrlValue();
        if (!TextUtils.isEmpty(jsonUrl))
        {
            // The suffix test is case-sensitive, so a URL ending in "JPG", or with any other
            // ending, goes to the JSON branch below.
            if (jsonUrl.endsWith("jpg")
                    || jsonUrl.endsWith("jpeg")
                    || jsonUrl.endsWith("png"))
            {
                MDResourceHelper.getInstance().loadImageFullSize(jsonUrl, navigationImg, new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onImageLoaded(String path, View view, Bitmap bmp) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)view.getLayoutParams();
                        if (bmp != null)
                        {
                            // The banner is scaled to the maximum content width with its aspect
                            // ratio kept. For example, a 1200 by 400 bitmap at width 1080 gets
                            // height 400*1080/1200 = 360. A null bitmap keeps the existing layout
                            // params.
                            int width = DeviceExtUtil.getMaxContentWidth(getActivity());
                            int height = bmp.getHeight() * width / bmp.getWidth();
                            lp.width = width;
                            lp.height = height;
                        }
                        view.setLayoutParams( lp);
                        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                        loadPhoto();
                    }
                });
            }
            else
            {
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(jsonUrl), new ApiCallback<JSONObject>() {
                    @Override
                    public void onFailure(String msg) {
                        // A failed request still loads the photo, so the photo does not depend on
                        // the banner arriving.
                        loadPhoto();
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // A detached fragment skips the banner, but loadPhoto still runs below.
                        if (getContext() != null) {
                            RelativeLayout.LayoutParams lpForTextBanner = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // A banner added by an earlier success is found by its tag and removed
                            // first, so repeated loads replace it instead of stacking copies.
                            LiveBannerView oldBannerView = (LiveBannerView) bannerLayout.findViewWithTag("text_live_banner");
                            if (oldBannerView != null) {
                                bannerLayout.removeView(oldBannerView);
                            }
                            LiveBannerView bannerView = new LiveBannerView(getContext());
                            bannerView.setTag("text_live_banner");

                            if (jsonObject != null) {
                                // The new banner view is added only when the response holds a JSON
                                // object under "value"; that object is passed on with the
                                // navigation image and the banner's layout params.
                                JSONObject value = jsonObject.optJSONObject("value");
                                if (value != null) {
                                    com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.r(navigationImg, 8, bannerView, value, lpForTextBanner);
                                    bannerLayout.addView(bannerView);
                                }
                            }
                        }

                        loadPhoto();
                    }
                });
            }
        }
        else
        {
            loadPhoto();
        }
        // This runs right after the banner load is started and sets the canvas size and photoRect
        // that loadPhoto's callback reads.
        updateLayout();

        noThanksText = (TextView) rootView.findViewById(R.id.txt_nothanks);
        String textColor = skuInfo.getNoThanksColor();
        // A null or empty colour keeps the layout's colour; otherwise ColorUtil parses the hex
        // string.
        if (textColor != null && !TextUtils.isEmpty(textColor))
        {
            noThanksText.setTextColor(ColorUtil.colorWithHexString(skuInfo.getNoThanksColor()));
        }
        // setFlags replaces the whole flag set, so anti-aliasing has to be switched back on after
        // underlining.
        noThanksText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noThanksText.getPaint().setAntiAlias(true);
        // The handler uses purchaseButton, which is assigned further down in this method. That
        // works because a click can only arrive after onCreateView has returned.
        noThanksText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link's current text decides its role. While it reads the no-thanks string it
                // declines through the activity's showError; otherwise it removes the gift box.
                if (getString(R.string.TXT_NO_THANKS).equals(noThanksText.getText().toString()))
                {
                    if (getActivity() instanceof IBaseUpsell) {
                        ((IBaseUpsell)getActivity()).showError();
                    }
                }
                else
                {
                    MDCart.MDCartItem extraItem = MDCart.getInstance().extraItem;
                    if (extraItem != null) {
                        // Only the first size key that MDProductFactory reports as a gift box is
                        // removed, and then the loop stops.
                        for (String sizeKey : extraItem.getSizeKeys()) {
                            if (MDProductFactory.getInstance().isGiftbox(sizeKey)) {
                                MDCart.getInstance().extraItem.removeFinish(sizeKey);
                                break;
                            }
                        }
                    }
                    if (fromMyDeals) {
                        // Items are re-read, and pageIndex must fall inside the list; otherwise
                        // only an error is logged and the buttons are left as they are.
                        items = MDCart.getInstance().getItemsCopy();
                        if (items.size() >= 1 && pageIndex < items.size()) {
                            boolean needUpdate = true;
                            MD_UPSELL_TYPE upsellTemplateType = MDUpsellManager.getInstance().getCurrentProduct().getUpsellType();
                            for (MDCart.MDCartItem item : items) {
                                if (item.getSlotsForType(upsellTemplateType).size() > 0) {
                                    needUpdate = false;
                                    break;
                                }
                            }
                            // If no cart item still has slots for the current upsell type, the
                            // link reverts to no-thanks, purchase is re-enabled and
                            // onRemoved(false) is sent; otherwise purchase is disabled and
                            // onRemoved(true) is sent.
                            if (needUpdate) {
                                noThanksText.setText(R.string.TXT_NO_THANKS);
                                purchaseButton.setEnabled(true);
                                addRemoveListener.onRemoved(false);
                            } else {
                                purchaseButton.setEnabled(false);
                                addRemoveListener.onRemoved(true);
                            }
                        } else {
                            Log.e("GiftBoxFragment", "updateFrameButtons--->error! out of range!");
                        }
                    }
                }
            }
        });

        purchaseButton = (Button) rootView.findViewById(R.id.button_purchase);
        purchaseButton.setOnClickListener(new UpsellClickListener(this, 0));
        // A non-empty designButtonName replaces the layout's label, and a non-empty SKU button
        // colour becomes a tint applied to every button state.
        if (!TextUtils.isEmpty(designButtonName))
        {
            purchaseButton.setText(designButtonName);
        }
        if (!TextUtils.isEmpty(skuInfo.getButtonColor()))
        {
            int color = ColorUtil.colorWithHexString(skuInfo.getButtonColor());
            ViewCompat.setBackgroundTintList(purchaseButton, ColorStateList.valueOf(color));
        }

        stopOnCreateViewTrace();
        return rootView;
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();

        super.onResume();
        DeviceUtil.hideSystemBars(getActivity());
        stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();

        super.onStart();

        stopOnStartTrace();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);

        super.onViewCreated(view, savedInstanceState);

        stopOnViewCreatedTrace();
    }

    /**
     * Places one cart photo inside the frame, and only when there is no SKU or the SKU needs a
     * photo. The cart must hold at least one item, because list.get(0) seeds the choice and throws
     * on an empty list.
     */
    public final void loadPhoto()
    {
        if (skuInfo == null || skuInfo.getNeedPhoto()) {
            photoView = (CustomPhotoView) rootView.findViewById(R.id.image_photo);
            MDResourceHelper loader = MDResourceHelper.getInstance();

            ArrayList<MDCart.MDCartItem> list = MDCart.getInstance().getItemsCopy();
            MDCart.MDCartItem foundItem = list.get(0);
            // The first landscape item with 4x6 edit meta is chosen at once. Otherwise, while
            // foundItem is not portrait, the first portrait item with 4x6 meta replaces it. For
            // example, [landscape without meta, portrait with meta, landscape with meta] ends on
            // the third item; without the third it ends on the second; with no match it stays on
            // the first.
            for (MDCart.MDCartItem item : list) {
                if (!item.isLandscape() || item.getEditMeta("4x6") == null) {
                    try {
                        if (!foundItem.isPortrait()
                                && item.isPortrait()
                                && item.getEditMeta("4x6") != null) {
                            foundItem = item;
                        }
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }
                } else {
                    foundItem = item;
                    break;
                }
            }
            MDCart.MDCartItem finalItem = foundItem;
            loader.loadImageDefault(foundItem.previewPath, new FPImageSize(800, 800), new MDResourceHelper.OnImageLoadedListener() {
                @Override
                public void onImageLoaded(String path, View view, Bitmap bmp) {
                    if (bmp != null) {
                        // The factor converts canvas pixels to screen pixels. A 1080-pixel-wide
                        // screen on the 750 canvas gives 1.44, which after truncation turns
                        // defaultRect into left 61, top 1082, width 635 and height 423.
                        float factor = 1.0f * DeviceUtil.getScreenWidth(getActivity()) / layoutWidth;
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) photoView.getLayoutParams();
                        lp.leftMargin = (int) (photoRect.left * factor);
                        lp.topMargin = (int) (photoRect.top * factor);
                        lp.width = (int) (photoRect.width() * factor);
                        lp.height = (int) (photoRect.height() * factor);
                        photoView.setLayoutParams(lp);
                        float[] offsets = new float[photoOffsets.length];
                        for (int i = 0; i < photoOffsets.length; i++) {
                            offsets[i] = photoOffsets[i] * factor;
                        }

                        RectF motionBounds = new RectF(0, 0, lp.width, lp.height);
                        MDCart.MDCartItem item = finalItem;

                        // The helper's frame is the view size, swapped to height by width for
                        // portrait items, and the bitmap object carries the decoded bitmap's width
                        // and height.
                        UpsellPhotoEditHelper editHelper = new UpsellPhotoEditHelper(skuInfo.getSizeLabel(),
                                4, 6, item.isPortrait() ? new SizeF(lp.height, lp.width) : new SizeF(lp.width, lp.height), new RectF(0, 0, 0, 0), new PhotoEditHelperBase.BitmapObject(bmp.getWidth(), bmp.getHeight(), 4));

                        PhotoEditHelperBase.ImageMeta imageMeta = item.getEditMeta("4x6");
                        // Any saved 4x6 edit meta is merged and the image refitted before binding,
                        // so the preview reflects the item's stored edits.
                        if (imageMeta != null) {
                            editHelper.mergeMeta(imageMeta);
                            editHelper.fitImageToFrame();
                        }
                        photoView.bindPhoto(editHelper, bmp, motionBounds, offsets);

                        // Portrait items get a matrix built from a copy of the meta and rotated
                        // -90 degrees about the origin: -90*2π/360 is -π/2 radians, and
                        // Math.toDegrees turns that back into -90. The rotation moves the content
                        // above the top edge, and translating by lp.height brings it back into the
                        // view.
                        if (item.isPortrait()) {
                            PhotoEditHelperBase.ImageMeta meta = new PhotoEditHelperBase.ImageMeta(editHelper.copyImageMeta());
                            // Copy meta and rotate
                            Matrix matrix = new Matrix(editHelper.buildMatrix(meta));
                            float angle = -90;
                            matrix.postRotate((float) Math.toDegrees((angle) * 2.0f * Math.PI / 360), 0, 0);
                            matrix.postTranslate(0, lp.height);
                            photoView.setImageMatrix(matrix);
                        }
                    }
                }
            });
        }
    }

    /**
     * PAD_3x4 uses a 1536 by 2048 canvas, PHONE_1x2 uses 1440 by 2960, and every other device type
     * uses 750 by 1334, each with its own rectangle and offsets. The background is requested at
     * that canvas size.
     */
    public final void updateLayout() {
        if (DeviceUtil.checkDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PAD_3x4) {
            layoutWidth = 1536;
            layoutHeight = 2048;
            photoRect = padRect;
            photoOffsets = padOffsets;
        } else if (DeviceUtil.checkDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PHONE_1x2) {
            layoutWidth = 1440;
            layoutHeight = 2960;
            photoRect = phoneRect;
            photoOffsets = phoneOffsets;
        } else {
            layoutWidth = 750;
            layoutHeight = 1334;
            photoRect = defaultRect;
            photoOffsets = defaultOffsets;
        }
        int width = layoutWidth;
        int height = layoutHeight;

        MDResourceHelper.getInstance().loadImageForDensity(skuInfo.getBackground(), new FPImageSize(width, height), photoFrameView, -1, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onImageLoaded(String path, View view, Bitmap bmp) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) photoFrameView.getLayoutParams();
                // The background fills the screen width with its aspect ratio kept. For example, a
                // 750 by 1334 bitmap on a 1080-pixel screen gets height 1334*1080/750 = 1920 by
                // integer division. A null bitmap or a detached fragment keeps the current params.
                if (bmp != null && getActivity() != null) {
                    int newWidth = DeviceUtil.getScreenWidth(getActivity());
                    lp.width = newWidth;
                    lp.height = bmp.getHeight() * newWidth / bmp.getWidth();
                }
                photoFrameView.setLayoutParams(lp);
                photoFrameView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        });

        // The photo is reloaded so it is placed against the rectangle just chosen; skuInfo must
        // already be set, since it is read above.
        if (skuInfo.getNeedPhoto()) {
            loadPhoto();
        }
    }
}
