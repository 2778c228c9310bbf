/*
 * Builds the display template for a My Deals list item: which photo slot to use, where the photo
 * sits and which image URLs to load. A static block fills cacheMapping from a bundled JSON asset
 * when the class loads. resolveImageUrls then swaps any remote URL found in that mapping for a
 * local asset path. createTemplate first classifies the photo's shape with checkPhotoSize. It then
 * either returns a default template when the overlay has no photo slots, or picks a slot, copies
 * its bounds, margins and URLs, and attaches the overlay layers stored under the same slot alias.
 */
package com.zalrolix;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.google.common.reflect.TypeToken;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.screens.mydeals.list.MyDealsOverlay;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Contains Overlay templateId, imageUrl, sampleImageUrl, drawableResId, Rect location
 */

public class MyDealsOverlayTemplate {

    /**
     * Maps a remote image URL to the file name of its bundled copy. It is filled once in the
     * static block below and read by resolveImageUrls. It is public and mutable, so other code may
     * add entries later.
     */
    public static final ArrayMap<String, String> cacheMapping = new ArrayMap<>();

    static {
        // Runs once when the class loads. Any failure, such as a missing asset or malformed JSON,
        // is caught and logged, so class loading still succeeds and the mapping simply has no
        // entries.
        try {
            String json = FileUtil.loadJSONFromAsset("myDealsListImageCache/cache_mapping.json");
            // The anonymous TypeToken subclass carries the generic type Map<String, String> to
            // Gson, so the JSON object is parsed into string keys and string values.
            Type token = new TypeToken<Map<String, String>>(){}.getType();
            Map<String, String> mapping = GSONUtil.getGsonInstance().fromJson(json, token);
            cacheMapping.putAll(mapping);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    /**
     * Rectangles here are given as left, top, right, bottom; this one spans 634 by 471 units (658
     * - 24 and 546 - 75).
     */
    static RectF myDealSquareOverlay = new RectF(24, 75, 658, 546);
    private static RectF prodRectSquareDynamic = new RectF(0, 0, 0, 0);
    private static RectF preProdRectSquareDynamic = new RectF(0, 0, 0, 0);

    private static RectF prodRectOverlayDynamicPortrait = new RectF(117, 191, 566, 613);

    private static RectF prodRectMaskDynamic = new RectF(0, 0, 0, 0);

    private static final RectF prodRectBoxInpainting = new RectF(38, 338, 463, 524);
    private static final RectF preProdRectBoxInpainting = new RectF(48, 322, 446, 587);

    private static final RectF prodRectBoxUKInpainting = new RectF(172, 47, 513, 475);
    private static final RectF preProdRectBoxUKInpainting = new RectF(181, 71, 497, 494);

    private static final RectF prodRectCanvasInpainting = new RectF(135, 201, 578, 539);
    private static final RectF preProdRectCanvasInpainting = new RectF(200, 111, 515, 574);

    private static final RectF prodRectEaselInpainting = new RectF(204, 160, 488, 448);
    private static final RectF preProdRectEaselInpainting = new RectF(205, 160, 488, 495);

    private static final RectF prodRectFrameLandscapeOverlay = new RectF(46, 75, 642, 630);
    private static final RectF MdayTestRectFrameLandscapeOverlay = new RectF(0, 0, 0, 0);

    private static final RectF preProdRectFrameLandscapeOverlay = new RectF(92, 102, 579, 588);

    private static final RectF prodRectFramePortraitOverlay = new RectF(158, 198, 519, 482);
    private static final RectF preProdRectFramePortraitOverlay = new RectF(193, 153, 478, 516);

    private static final RectF prodRectShirtUSOverlay = new RectF(115, 143, 614, 477);
    private static final RectF preProdRectShirtUSOverlay = prodRectShirtUSOverlay;

    private static final RectF prodRectShirtUKOverlay = new RectF(177, 59, 514, 560);
    private static final RectF preProdRectShirtUKOverlay = prodRectShirtUKOverlay;

    private static final RectF prodRectPillowOverlay = new RectF(146, 225, 520, 598);
    private static final RectF preProdRectPillowOverlay = new RectF(61, 104, 618, 606);

    private static final RectF prodRectMaskOverlay = new RectF(358, 196, 627, 483);
    private static final RectF preProdRectMaskOverlay = new RectF(289, 280, 489, 566);

    private static final RectF prodRectPlateOverlay = new RectF(149, 60, 548, 604);
    private static final RectF preProdRectPlateOverlay = new RectF(160, 278, 494, 648);

    private static final RectF MdayTestRectWallFrameLandscapeOverlay = new RectF(0, 0, 0, 0);
    private static final RectF prodRectWallFrameLandscapeOverlay = new RectF(173, 197, 382, 484);
    private static final RectF preProdRectWallFrameLandscapeOverlay = new RectF(173, 197, 382, 484);

    private static final RectF MdayTestRectWallFramePortraitOverlay = new RectF(0, 0, 0, 0);

    private static final RectF MdayTestRectPosterLandscapeOverlay = new RectF(0, 0, 0, 0);
    private static final RectF prodRectPosterLandscapeOverlay = new RectF(0, 0, 0, 0);

    private static final RectF MdayTestRectPosterPortraitOverlay = new RectF(0, 0, 0, 0);
    private static final RectF prodRectPosterPortraitOverlay = new RectF(0, 0, 0, 0);
    private static final RectF preProdRectPosterPortraitOverlay = new RectF(0, 0, 0, 0);

    private static final RectF MdayTestRectToteUSOverlay = new RectF(0, 0, 0, 0);

    private static final RectF MdayTestRectMugOverlay = new RectF(0, 0, 0, 0);
    private static final RectF prodRectMugOverlay = new RectF(76, 164, 611, 492);

    /**
     * createTemplate uses the first entry, 684, as the template id when an overlay has no photo
     * slots.
     */
    public static final int[] defaultSizes = new int[]{
            684
    };

    public static final int[] fallbackSizes = new int[]{
            684
    };

    /**
     * A 236 by 236 square: 630 - 394 wide and 333 - 97 high.
     */
    public static final RectF defaultRectSquare = new RectF(394, 97, 630, 333);
    public static final RectF defaultRectVertical = new RectF(92, 508, 932, 985);
    public static final RectF defaultRectHorizontal = new RectF(107, 279, 1484, 465);

    /**
     * Set by createTemplate to the chosen slot's width cast to int, or to defaultSizes[0] when
     * there are no slots.
     */
    public int templateId;
    public int drawableResId;
    /**
     * The chosen slot's margins, or eight zeros in the default template.
     */
    public int[] colors;
    /**
     * Copied from the slot's left, top, right and bottom; an empty rectangle in the default
     * template.
     */
    public RectF bounds;
    /**
     * Raw list of overlay layers for the chosen slot alias. It stays null when that list is
     * missing or empty.
     */
    public List overlayItems;
    public String imageUrl;

    /**
     * Takes the main image's URL when no sample URL is given, then gets the same cache
     * substitution as imageUrl.
     */
    public String sampleImageUrl;
    /**
     * createTemplate always sets this to DYNAMIC.
     */
    public OVERLAY_TYPE overlayType;
    public PHOTO_SIZE photoSize;

    static public enum PHOTO_SIZE {
        PHOTO_SQUARE,
        PHOTO_VERTICAL,
        PHOTO_HORIZONTAL
    }

    static public enum OVERLAY_TYPE {

        PRINT("print"), HOLIDAY_CARD("holidaycard"), INKING_STAMP("inkingstamp"), WOODEN_HEART("woodenheart"),
        PHOTOBUNDLE("photobundle"), BOX("giftbox"), BOX_UK("giftbox_uk"), CANVAS("canvas"), EASEL("easel"),
        FRAME_LANDSCAPE("frame_landscape"), FRAME_PORTRAIT("frame_portrait"), SHIRT_US("tshirt_us"),
        SHIRT_UK("tshirt_uk"), PILLOW("pillow"), MASK("mask"), PLATE("plate"), WALLFRAME_LANDSCAPE("wallframe_landscape"),
        WALLFRAME_PORTRAIT("wallframe_portrait"), POSTER_LANDSCAPE("poster_landscape"), POSTER_PORTRAIT("poster_portrait"),
        TOTE_US("tote_us"), TOTE_UK("tote_uk"), MUG("mug"), ORNAMENT("ornament"),
        JOURNAL("journal"), GROCERY("grocery"), PUZZLE("puzzle"), MAGNET_HEART("magnetheart"), MAGNET("magnet"),
        BLANKET("blanket"), POPSOCKET("popsocket"), DYNAMIC("dynamic"), PHOTO_TILE("phototiles"),INK_CARDS("inkcards"),
        FC("fc"),GIFT("gift"),CALENDAR("calendar"),PHOTO_BOOK("photobook");

        /**
         * Lower-case string key for each type; for example, BOX_UK has code giftbox_uk.
         */
        public final String code;

        OVERLAY_TYPE(String code) {
            this.code = code;
        }

    }

    /**
     * Sets the image url and the sample image url (the image url when no sample is given),
     * replacing each with its bundled asset file when the cache mapping has one.
     */
    public static void resolveImageUrls(MyDealsOverlayTemplate template, String originalSampleImageUrl, String originalImageUrl) {
        template.imageUrl = originalImageUrl;
        if (TextUtils.isEmpty(originalSampleImageUrl)) {
            template.sampleImageUrl = originalImageUrl;
        } else {
            template.sampleImageUrl = originalSampleImageUrl;
        }
        // The parameters are reset to the chosen values so the cache lookups below see the sample
        // fallback. With an empty sample URL, both lookups check the main URL.
        originalImageUrl = template.imageUrl;
        originalSampleImageUrl = template.sampleImageUrl;

        if (cacheMapping.containsKey(originalImageUrl)) {
            String img = cacheMapping.get(originalImageUrl);
            template.imageUrl = "file:///android_asset/myDealsListImageCache/cacheFiles/" + img;
        } else {
            Log.i("MyDealsOverlayTemplate", "originalImageUrl:" + originalImageUrl + " no cache");
        }
        if (cacheMapping.containsKey(originalSampleImageUrl)) {
            String sampleImg = cacheMapping.get(originalSampleImageUrl);
            template.sampleImageUrl = "file:///android_asset/myDealsListImageCache/cacheFiles/" + sampleImg;
        } else {
            Log.i("MyDealsOverlayTemplate", "sampleImageUrl:" + originalSampleImageUrl + " no cache");
        }
    }

    /**
     * Uses the bitmap when present and the product's width and height otherwise. Without a bitmap,
     * width 600 and height 800 give PHOTO_VERTICAL, 800 by 600 gives PHOTO_HORIZONTAL, and equal
     * sides give PHOTO_SQUARE. With a bitmap, near-square is decided by PhotoEditHelperBase, and
     * only a taller bitmap counts as vertical. Every other case falls through to PHOTO_HORIZONTAL.
     */
    public static PHOTO_SIZE checkPhotoSize(Bitmap baseBitmap, int productWidth, int productHeight) {
        if (baseBitmap == null) {
            if (productWidth == productHeight)
                return PHOTO_SIZE.PHOTO_SQUARE;
            else if (productHeight > productWidth)
                return PHOTO_SIZE.PHOTO_VERTICAL;
        } else {
            if (PhotoEditHelperBase.isAlmostSquareBitmap(baseBitmap))
                return PHOTO_SIZE.PHOTO_SQUARE;
            else if (baseBitmap.getHeight() > baseBitmap.getWidth())
                return PHOTO_SIZE.PHOTO_VERTICAL;
        }
        return PHOTO_SIZE.PHOTO_HORIZONTAL;
    }

    /**
     * @param baseBitmap  : The current photo
     * @param productInfo : {@link MDProductFactory.MDProductInfo}
     */
    @NonNull
    public static MyDealsOverlayTemplate createTemplate(MDProductFactory.MDProductInfo productInfo, Bitmap baseBitmap, int width, int height, MyDealsOverlay myDealsOverlay) {
        MyDealsOverlayTemplate template = new MyDealsOverlayTemplate();
        // Computed first because the shape decides between the portrait and landscape slots below.
        template.photoSize = checkPhotoSize(baseBitmap, width, height);
        template.overlayType = OVERLAY_TYPE.DYNAMIC;
        template.drawableResId = com.zalrolix.fpie.R.drawable.self_service_print;

        // No usable slots: return a default template with template id 684, zero margins, an empty
        // rectangle, and the product picture as both the image and the sample URL. productInfo is
        // dereferenced only on this path.
        if (myDealsOverlay == null || myDealsOverlay.photoSlots == null || myDealsOverlay.photoSlots.isEmpty()) {
            template.templateId = defaultSizes[0];
            int productAnalyticsId = fallbackSizes[0];
            template.colors = new int[8];
            template.bounds = new RectF(0, 0, 0, 0);
            resolveImageUrls(template, productInfo.getItemPicture(), productInfo.getItemPicture());
            return template;
        }

        DynamicOverlay targetDynamicOverlay;
        // Defaults to the portrait slot. The same alias later selects the overlay layers, so the
        // layers always match the chosen slot.
        String currentPhotoSize = "portrait";
        if (myDealsOverlay.photoSlots == null) {
            targetDynamicOverlay = null;
        } else {
            targetDynamicOverlay = (DynamicOverlay) myDealsOverlay.photoSlots.get(currentPhotoSize);
        }
        // The shape picks the slot only when there is a real bitmap and exactly two slots. Square
        // or vertical photos take the portrait slot, and horizontal ones take the landscape slot.
        // Otherwise the portrait lookup above stands.
        if (baseBitmap != null && myDealsOverlay.photoSlots.size() == 2) {
            switch (template.photoSize) {
                case PHOTO_SQUARE:
                case PHOTO_VERTICAL:
                    currentPhotoSize = "portrait";
                    targetDynamicOverlay = (DynamicOverlay) myDealsOverlay.photoSlots.get(currentPhotoSize);
                    break;
                case PHOTO_HORIZONTAL:
                    currentPhotoSize = "landscape";
                    targetDynamicOverlay = (DynamicOverlay) myDealsOverlay.photoSlots.get(currentPhotoSize);
                    break;
            }
        }
        // If the chosen alias has no slot, fall back to the first slot in the map's iteration
        // order and adopt its alias, so the layer lookup below uses that slot's alias.
        if (targetDynamicOverlay == null) {
            DynamicOverlay firstSlot = myDealsOverlay.photoSlots == null || myDealsOverlay.photoSlots.isEmpty() ? null : (DynamicOverlay) myDealsOverlay.photoSlots.values().iterator().next();
            if (firstSlot != null) {
                currentPhotoSize = firstSlot.alias;
            }
            targetDynamicOverlay = firstSlot;
        }
        // The cast drops any fractional part; for example, a width of 512.6 gives templateId 512.
        template.templateId = (int) targetDynamicOverlay.width;
        template.bounds = new RectF(targetDynamicOverlay.left, targetDynamicOverlay.top, targetDynamicOverlay.right, targetDynamicOverlay.bottom);
        template.colors = targetDynamicOverlay.margins;
        resolveImageUrls(template, targetDynamicOverlay.sampleUrl, targetDynamicOverlay.url);
        List OverlayLayers;
        // Layers are looked up under the same alias as the slot. A missing map or a missing entry
        // gives an empty list.
        if (currentPhotoSize == null || myDealsOverlay.overlayLayers == null) {
            OverlayLayers = Collections.emptyList();
        } else {
            OverlayLayers = (List) myDealsOverlay.overlayLayers.get(currentPhotoSize);
            if (OverlayLayers == null) {
                OverlayLayers = Collections.emptyList();
            }
        }
        // overlayItems is assigned only for a non-empty list, so callers see null rather than an
        // empty list.
        if (!OverlayLayers.isEmpty()) {
            template.overlayItems = OverlayLayers;
        }
        return template;
    }

    /**
     * Source-only annotation with no members; it cannot be seen through reflection at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProductType {
    }
}
