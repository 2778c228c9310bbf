/*
 * Builds a product page from a map of slot names to ViewParams. The constructor stacks four
 * children: a background layer; a content layer holding photos, sample image, overlay and
 * captions; a foreground layer; and a centred progress bar. initStaticLayout and initDynamicLayout
 * copy the caller's map, slot id lists, flags and listener through setupLists, then start the
 * overlay load and hand the rest to its load callback. Slot views are kept by slot name in
 * photoViewMap, pngViewMap and captionMap, and extra layers by rect in rectLayouts. Later calls
 * such as setSlotImage, updatePhotoView and setPngSlotTint find their view there and do nothing
 * when it is absent.
 */
package com.zalrolix.views.pcuview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.views.ImageTouchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A product page: an overlay image over layers of photo slots, png slots and captions, each placed
 * by its ViewParams. A static page loads the "overlay" image and then builds its layers
 * (ImageLoadCallback); a dynamic page builds them in z-order (PCUViewLoadListener).
 */
public class PCUView extends FrameLayout {
    public static final String TAG = "PCUView";
    public static final String logTag = "PCUView";

    /**
     * Replaced by setupLists. getLayoutForRect and addCaptionView use it to create new views.
     */
    public Context context;
    /**
     * setupLists swaps in a new map, so a reference taken earlier no longer tracks the page. Keys
     * are slot names plus the layer entries read here: "overlay", "overlay_layout", "background"
     * and "sample".
     */
    public HashMap<String, ViewParams> viewParamsMap = new HashMap<>();
    public final HashMap<String, PCUPhotoView> photoViewMap = new HashMap<>();
    public final HashMap<String, ImageTouchView> pngViewMap = new HashMap<>();
    /**
     * RectF compares by value, so any rect with the same four coordinates finds the same layer.
     */
    public final HashMap<RectF, DistortFrameLayout> rectLayouts = new HashMap<>();
    public final HashMap<String, PCUTextView> captionMap = new HashMap<>();
    /**
     * Read by getRectForSlot. A slot with no entry is drawn over the whole sample.
     */
    public final HashMap<String, RectF> slotRects = new HashMap<>();
    /**
     * The order matters: a photo slot's loading listener treats the slot at the last index as the
     * one that takes the loading indicator down.
     */
    public ArrayList<String> photoSlotIds = new ArrayList<>();
    public ArrayList<String> captionSlotIds = new ArrayList<>();
    public ArrayList<String> pngSlotIds = new ArrayList<>();
    public ArrayList<String> zorders = new ArrayList<>();
    /**
     * All four flags start false. setupLists replaces this object only when it is given a non-null
     * flag.
     */
    public ViewFlag viewFlag = new ViewFlag(false, false, false, false);
    public IPageListener pageListener;
    public RefreshCaptionColorCallBack refreshCaptionColorCallBack;
    public DynamicItem dynamicItem;
    public DynamicLayout dynamicLayout;
    /** Which captions are linked, so a moved caption takes its group along. */
    public final CaptionGroupHelper captionGroupHelper = new CaptionGroupHelper(this);
    public DynamicTemplate dynamicTemplate;
    public String editSlotName;
    /**
     * Starts as an empty string rather than null.
     */
    public String currentSelectedSlotName = "";
    public boolean editable = false;
    /**
     * A photo gets gestures only when editable and touchEnabled are both set and its params are
     * not locked.
     */
    public boolean touchEnabled = false;
    public final PhotosFrameLayout photosFrame = new PhotosFrameLayout();
    public FPDisplayImageOptions displayOptions;

    public DistortFrameLayout backLayout;
    public ImageView backgroundView;
    public PCUContentLayout contentLayout;
    public DistortFrameLayout photosLayout;
    public DistortFrameLayout captionLayout;
    public ImageView overlayView;
    public DistortFrameLayout foregroundLayout;
    public ImageView foregroundView;
    public ImageView sampleView;
    public ProgressBar loadingView;

    public PCUView(Context context) {
        this(context, null);
    }

    public PCUView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Children added later draw on top. Inside the content layer the order is photos, then sample,
     * then overlay, then captions, so the overlay covers photos and the sample while captions stay
     * above it.
     */
    public PCUView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        backLayout = new DistortFrameLayout(context);
        backgroundView = new ImageView(context);
        backLayout.addView(backgroundView);
        contentLayout = new PCUContentLayout(context);
        photosLayout = new DistortFrameLayout(context);
        captionLayout = new DistortFrameLayout(context);
        sampleView = new ImageView(context);
        contentLayout.setSampleView(sampleView);
        overlayView = new ImageView(context);
        // Callers find the overlay by id (SinglePhotoSelectFragment.buildEditInfoJson).
        overlayView.setId(com.zalrolix.fpie.R.id.overlay_view);
        foregroundLayout = new DistortFrameLayout(context);
        foregroundView = new ImageView(context);
        foregroundLayout.addView(foregroundView);
        loadingView = new ProgressBar(context);
        addView(backLayout);
        contentLayout.addView(photosLayout);
        contentLayout.addView(sampleView);
        contentLayout.addView(overlayView);
        contentLayout.addView(captionLayout);
        addView(contentLayout);
        addView(foregroundLayout);
        // The progress bar goes last so it draws above every layer; Gravity.CENTER centres it in
        // the page.
        addView(loadingView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Who hears of the page: its loading, and taps and edits of its slots. */
    public interface IPageListener {
        /**
         * Every method has an empty default, so a listener overrides only the events it needs.
         */
        default void onLoadStarted(PCUView view) {}

        default void onAllPhotosLoaded(PCUView view) {}

        default void onLoadFailed(PCUView view) {}

        default void onPhotoSelected(PCUView view, String slotName) {}

        default void onCaptionClicked(PCUView view, String slotName) {}

        default void onPhotoEditRequested(PCUView view, String slotName, MDPhotoEditHelper helper) {}

        default void onPhotoEdited(PCUView view, String slotName, MDPhotoEditHelper helper, boolean cropped) {}

        default void onPhotoLongPressed(PCUView view, String slotName) {}
    }

    public interface RefreshCaptionColorCallBack {
        void onCaptionColorChanged(int textColor, String captionID);
    }

    /** How a page shows and reacts. */
    public static class ViewFlag {
        public boolean clickable;
        public boolean drawBorders;
        public boolean highlightOnTouch;
        public boolean fixedSize;
        public boolean hideSampleText;
        public boolean swipeEnabled;
        public boolean overlayOnTop;
        public boolean lockedPosition;
        public boolean isDynamic;
        public int displayMode;

        /**
         * Only four flags are set here; the rest keep Java defaults (false, and 0 for
         * displayMode).
         */
        public ViewFlag(boolean clickable, boolean drawBorders, boolean highlightOnTouch, boolean fixedSize) {
            this.clickable = clickable;
            this.drawBorders = drawBorders;
            this.highlightOnTouch = highlightOnTouch;
            this.fixedSize = fixedSize;
        }
    }

    /**
     * Where a layer or slot of the page goes and what it shows. Sizes are pixels of the page;
     * colours are Integer.MIN_VALUE while unset.
     */
    public static class ViewParams {
        public int width;
        public int height;
        public int leftMargin;
        public int topMargin;
        public String url;
        public String thumbnailUrl;
        public String localPath;
        public String slotName;
        public String parentSlotName;
        public String fontName;
        public String filterName;
        public String maskUrl;
        public String imageKey;
        public String cartItemId;
        public int sourceType;
        /**
         * setPngSlotTint takes this same Integer.MIN_VALUE value to mean no tint.
         */
        public int pngTintColor = Integer.MIN_VALUE;
        public int shadowColor = Integer.MIN_VALUE;
        public int tintColor = Integer.MIN_VALUE;
        public int gravity = Gravity.CENTER;
        public int loadWidth;
        public int padding;
        public int zIndex;
        public int maskType;
        public int dpi;
        public boolean rotated;
        public boolean overridable;
        public boolean locked;
        public boolean mirrored;
        public boolean flipped;
        public boolean isSample;
        public boolean isCutout;
        public boolean reloadOnChange;
        public boolean animated;
        public boolean active = true;
        public boolean hidden;
        public float shadowRadius;
        public float shadowOffset;
        public float glowRadius;
        public float strokeWidth;
        public float opacity = 1f;
        public float scale;
        public float offsetX;
        public float offsetY;
        public float rotationDegrees;
        public RectF bounds = new RectF();
        public RectF contentRect;
        public RectF cropRect;
        public float[] cornerPoints = new float[8];
        public PointF size = new PointF();
        public PhotoEditHelperBase.ImageMeta imageMeta;
        /** The sample params' stored scale (photo_slot_min_scale); 0 or less keeps the dragger's. */
        public float alpha;
        /** A text slot's look, the slot's transform, and what the page builders attach to it. */
        public String text;
        public int textColor = Integer.MIN_VALUE;
        public int borderColor = Integer.MIN_VALUE;
        public int backgroundColor;
        public int maxLines = -1;
        public int paddingX;
        public int paddingY;
        public boolean bold;
        public boolean italic;
        public boolean visible = true;
        public boolean bringToFront;
        public float translateX;
        public float translateY;
        public float cornerRadius;
        public float[] cornerRadii;
        public float aspectRatio = -1f;
        public float zoomScale;
        public Map<String, Object> extraParams;
        public Map<String, Object> layerParams;
        public String previewPath;
        public PhotoEditHelperBase.ImageMeta editMeta;
        /** The add-photo placeholder of an empty slot: icon and area sizes in px, its text and colours. */
        public int addIconSize;
        public int addPhotoAreaSize;
        public String addPhotoText;
        public int addPhotoTextColor;
        public int addPhotoBackgroundColor;
        /** The overlay's free-transform areas: their margins, and the items placed in each. */
        public Map<RectF, float[]> sampleRects;
        public Map<RectF, ArrayList> slotRects;
        public int resourceId, maxWidth, maxHeight, addTextOffset;
        public boolean autoFit;
        public RectF insetRect;
        public PointF position;

        public ViewParams() {
        }

        public ViewParams(int sourceType) {
            this.sourceType = sourceType;
        }

        /** A photo slot showing url, the image of the cart item localPath, wanted at size. */
        public ViewParams(String url, String localPath, PointF size) {
            this.url = url;
            this.localPath = localPath;
            this.size = size;
        }

        @Override
        public String toString() {
            // Gives, for example, "ViewParams(photo1 300x200+10+20 url)": name, size and the left
            // and top margins.
            return "ViewParams(" + slotName + " " + width + "x" + height + "+" + leftMargin + "+" + topMargin + " " + url + ")";
        }
    }

    public void setEditSlotName(String editSlotName) {
        this.editSlotName = editSlotName;
    }

    /**
     * A null item clears dynamicItem but leaves dynamicTemplate and dynamicLayout as they were.
     * CaptionGroupHelper reads dynamicLayout.
     */
    public void setItem(DynamicItem item) {
        this.dynamicItem = item;
        photosFrame.dynamicItem = item;
        if (item != null) {
            dynamicTemplate = DynamicPCUManager.getInstance().getTemplate(item.templateName);
            dynamicLayout = item.getLayout();
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public HashMap<String, PCUTextView> getCaptionMap() {
        return captionMap;
    }

    public void setRefreshCaptionColorCallBack(RefreshCaptionColorCallBack callBack) {
        this.refreshCaptionColorCallBack = callBack;
    }

    public void setCurrentSelectedSlotName(String slotName) {
        currentSelectedSlotName = slotName;
    }

    public ViewParams getViewParams(String key) {
        return viewParamsMap.get(key);
    }

    public PCUPhotoView getPhotoView(String slotName) {
        return photoViewMap.get(slotName);
    }

    /** A page keyed by the names of its layers and slots; the overlay is loaded first. */
    public void initStaticLayout(Context context, Map map, List photoSlotIds, List captionSlotIds, ViewFlag flag, IPageListener listener) {
        // setupLists must come first: loadOverlayImage reads the "overlay" entry of the map it
        // fills.
        setupLists(context, map, photoSlotIds, captionSlotIds, flag, listener);
        loadOverlayImage();
    }

    /** Like initStaticLayout, with slots drawn in the given z-order and png slots among them. */
    public void initDynamicLayout(Context context, Map map, List zorders, List pngSlotIds, List photoSlotIds, List captionSlotIds, ViewFlag flag, IPageListener listener) {
        setupLists(context, map, photoSlotIds, captionSlotIds, flag, listener);
        // String.valueOf turns each element into a string; a null element becomes "null".
        this.zorders = new ArrayList<>();
        for (Object o : zorders) {
            this.zorders.add(String.valueOf(o));
        }
        this.pngSlotIds = new ArrayList<>();
        for (Object o : pngSlotIds) {
            this.pngSlotIds.add(String.valueOf(o));
        }
        // Started is reported before the overlay check, so a page without an overlay url hears
        // started and then failed.
        if (pageListener != null) {
            pageListener.onLoadStarted(this);
        }
        ViewParams overlay = getViewParams("overlay");
        if (overlay == null || TextUtils.isEmpty(overlay.url)) {
            setLoadingVisible(false);
            if (pageListener != null) {
                pageListener.onLoadFailed(this);
            }
            return;
        }
        // The overlay is requested at its own width and height. The listener gets both the overlay
        // params and the "overlay_layout" params, which may be null.
        MDResourceHelper.getInstance().loadImageDefault(overlay.url, new FPImageSize(overlay.width, overlay.height),
                new PCUViewLoadListener(this, overlay, getViewParams("overlay_layout")));
    }

    @SuppressWarnings("unchecked")
    public final void setupLists(Context context, Map map, List photoSlotIds, List captionSlotIds, ViewFlag flag, IPageListener listener) {
        this.context = context;
        viewParamsMap = new HashMap<>();
        if (map != null) {
            viewParamsMap.putAll((Map<String, ViewParams>) map);
        }
        // The id lists are copied, so later edits to the caller's lists do not reach the page;
        // null gives an empty list.
        this.photoSlotIds = photoSlotIds == null ? new ArrayList<>() : new ArrayList<>((List<String>) photoSlotIds);
        this.captionSlotIds = captionSlotIds == null ? new ArrayList<>() : new ArrayList<>((List<String>) captionSlotIds);
        if (flag != null) {
            viewFlag = flag;
        }
        pageListener = listener;
        // The page and its content layer both take the "overlay_layout" size. With no such entry,
        // applyLayoutParams leaves their layout params unchanged.
        applyLayoutParams(this, getViewParams("overlay_layout"));
        applyLayoutParams(contentLayout, getViewParams("overlay_layout"));
    }

    /** Loads the overlay image; ImageLoadCallback builds the rest of the page when it comes. */
    public void loadOverlayImage() {
        if (pageListener != null) {
            pageListener.onLoadStarted(this);
        }
        ViewParams params = getViewParams("overlay");
        if (params == null || TextUtils.isEmpty(params.url)) {
            Log.e(TAG, "loadOverlayImage--->no overlay url!");
            setLoadingVisible(false);
            if (pageListener != null) {
                pageListener.onLoadFailed(this);
            }
            return;
        }
        // ImageLoadCallback is also created by setBackgroundImage and loadGifOverlay; each caller
        // passes its own code as the last argument.
        MDResourceHelper.getInstance().loadImageDefault(params.url, new FPImageSize(params.width, params.height),
                new ImageLoadCallback(this, params, 0));
    }

    /** Loads a png slot's image; a result that comes after the slot changed url is dropped. */
    public void setSlotImage(String slotName, String url) {
        ViewParams params = getViewParams(slotName);
        if (params == null) {
            return;
        }
        // The url is stored even when the slot has no view yet, so whatever later builds the view
        // can read it.
        params.url = url;
        ImageTouchView view = pngViewMap.get(slotName);
        if (view == null) {
            return;
        }
        view.setTag(com.zalrolix.fpie.R.id.png_slot_tag, url);
        // An empty url clears the image and starts no load.
        if (TextUtils.isEmpty(url)) {
            view.setImageBitmap(null);
            return;
        }
        MDResourceHelper.getInstance().loadImageDefault(url, new FPImageSize(params.width, params.height),
                new PCUViewLoadListener(this, slotName, params, 1));
    }

    /** Shows another background image: the "background" params take the url and the view reloads it. */
    public void setBackgroundImage(String url) {
        ViewParams params = getViewParams("background");
        ViewParams overlay = getViewParams("overlay");
        if (params == null || overlay == null) {
            return;
        }
        // The url is stored before the empty check, so an empty url is kept in the params as well
        // as hiding the view.
        params.url = url;
        if (TextUtils.isEmpty(url)) {
            backgroundView.setVisibility(View.GONE);
            return;
        }
        // The size comes from the overlay's size point, truncated: 1200.7 x 900.2 requests 1200 x
        // 900.
        MDResourceHelper.getInstance().loadImageDefault(url, new FPImageSize((int) overlay.size.x, (int) overlay.size.y),
                new ImageLoadCallback(this, params, 1));
    }

    public void setPngSlotTint(int color, String slotName) {
        ImageTouchView view = pngViewMap.get(slotName);
        if (view == null) {
            return;
        }
        // Integer.MIN_VALUE, the unset colour of ViewParams, removes the filter. Any other colour
        // goes to ImageView.setColorFilter(int), which tints in SRC_ATOP mode.
        if (color == Integer.MIN_VALUE) {
            view.clearColorFilter();
        } else {
            view.setColorFilter(color);
        }
    }

    /** Reloads the gif overlay of a dynamic page ("overlay" params) into the overlay view. */
    public void loadGifOverlay() {
        // Unlike loadOverlayImage, a missing url returns without telling the listener.
        ViewParams params = getViewParams("overlay");
        if (params == null || TextUtils.isEmpty(params.url)) {
            return;
        }
        MDResourceHelper.getInstance().loadImageDefault(params.url, new FPImageSize(params.width, params.height),
                new ImageLoadCallback(this, params, 4));
    }

    /** The slot's own params with the given ones laid over: the photo, its edit and its size. */
    public ViewParams mergeViewParams(String slotName, ViewParams params) {
        // Without params for the slot, the given params are returned as they are, which may be
        // null.
        ViewParams slot = getViewParams(slotName);
        if (slot == null) {
            return params;
        }
        if (params != null) {
            // url, localPath and imageMeta are always copied, so null values clear the slot's own.
            // size is taken only when one side is positive, and dpi only when it is positive: size
            // (0, 0) and dpi 0 keep the slot's values. The slot's object is changed in place and
            // returned.
            slot.url = params.url;
            slot.localPath = params.localPath;
            slot.imageMeta = params.imageMeta;
            if (params.size != null && (params.size.x > 0 || params.size.y > 0)) {
                slot.size = params.size;
            }
            if (params.dpi > 0) {
                slot.dpi = params.dpi;
            }
        }
        return slot;
    }

    /** Shows new params in a photo slot (null keeps its own) and reloads its photo, the slot shown again once loaded. */
    public void updatePhotoView(String slotName, ViewParams params, PCUPhotoView.IPhotoLoadingListener listener) {
        if (params != null) {
            // The caller's object replaces the stored entry outright, not merged; mergeViewParams
            // does the merging. It is stored even if the slot has no view.
            viewParamsMap.put(slotName, params);
        }
        PCUPhotoView view = photoViewMap.get(slotName);
        if (view != null) {
            view.loadImage(getViewParams(slotName), true, new PCUView$2(this, slotName, listener));
        }
        // a page with a photo shows it, not its sample (as its load chooses)
        if (hasPhotoSlotImages()) {
            sampleView.setVisibility(View.GONE);
        }
    }

    public boolean hasPhotoSlotImages() {
        // True as soon as any photo slot has a non-empty url; with no photo slots the result is
        // false.
        for (String slot : photoSlotIds) {
            ViewParams params = getViewParams(slot);
            if (params != null && !TextUtils.isEmpty(params.url)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasEditableCaption() {
        // Needs both the clickable flag and at least one caption slot id.
        return viewFlag.clickable && captionSlotIds != null && !captionSlotIds.isEmpty();
    }

    /** Tells the listener once every photo slot has a view with its photo. */
    public void notifyIfAllLoaded() {
        // Only checks that photoViewMap holds a view for each photo slot id; with no photo slots
        // it reports at once.
        for (String slot : photoSlotIds) {
            if (photoViewMap.get(slot) == null) {
                return;
            }
        }
        setLoadingVisible(false);
        if (pageListener != null) {
            pageListener.onAllPhotosLoaded(this);
        }
    }

    public void setLoadingVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden indicator takes no space.
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void refresh() {
        requestLayout();
        invalidate();
    }

    /** The rect of the page a slot is drawn in: its own, or the whole sample. */
    public RectF getRectForSlot(String slotName) {
        RectF rect = slotRects.get(slotName);
        if (rect != null) {
            return rect;
        }
        ViewParams sample = getViewParams("sample");
        // A new rect on each call. With sample params of 800 x 600 it is (0, 0, 800, 600); without
        // them it is all zeros.
        return sample == null ? new RectF() : new RectF(0f, 0f, sample.width, sample.height);
    }

    /** One layer for each rect, made and added to the content layer the first time it is asked. */
    public DistortFrameLayout getLayoutForRect(RectF rect) {
        if (rect == null) {
            // A null rect means the shared photos layer, with no new layer made.
            return photosLayout;
        }
        DistortFrameLayout layout = rectLayouts.get(rect);
        if (layout == null) {
            layout = new DistortFrameLayout(context);
            // The float rect is truncated to int for size and margins.
            LayoutParams lp = new LayoutParams((int) rect.width(), (int) rect.height());
            lp.leftMargin = (int) rect.left;
            lp.topMargin = (int) rect.top;
            // With children photos, sample, overlay and captions, the overlay sits at index 2.
            // overlayOnTop inserts the new layer at 2, pushing the overlay above it; otherwise it
            // goes to 3, above the overlay but under the captions.
            contentLayout.addView(layout, contentLayout.indexOfChild(overlayView) + (viewFlag.overlayOnTop ? 0 : 1), lp);
            // The key is a copy, so a later change to the caller's rect does not change the key.
            rectLayouts.put(new RectF(rect), layout);
        }
        return layout;
    }

    /** Adds the caption of a slot to a layer, sized to the container. */
    public void addCaptionView(ViewGroup layout, String slotName, int containerWidth, int containerHeight) {
        PCUTextView textView = captionMap.get(slotName);
        // One caption view per slot is reused across calls. The flag reaches it only when it is
        // created, so a later viewFlag change does not reach existing captions.
        if (textView == null) {
            textView = new PCUTextView(context, null);
            textView.setPcuFlag(viewFlag);
            captionMap.put(slotName, textView);
        }
        // A view can have only one parent, and addView throws if it still has one, so the caption
        // is taken out of its old layer first.
        if (textView.getParent() instanceof ViewGroup) {
            ((ViewGroup) textView.getParent()).removeView(textView);
        }
        layout.addView(textView, new LayoutParams(containerWidth, containerHeight));
        // Set on every call, so the caption always holds the page's latest callback.
        textView.refreshCaptionColorCallBack = refreshCaptionColorCallBack;
    }

    public void applyBitmapToView(ImageView view, ViewParams params, Bitmap bitmap) {
        // A null bitmap keeps the current image but the view is still resized and placed.
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
        // FIT_XY stretches the image to exactly the slot's width and height, ignoring its aspect
        // ratio.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        applyLayoutParams(view, params);
    }

    public void setSampleBitmap(DistortFrameLayout layout, ImageView view, ViewParams params, Bitmap bitmap) {
        // The layer is placed first, then the image view inside it, both from the same params.
        applyLayoutParams(layout, params);
        applyBitmapToView(view, params, bitmap);
    }

    /** Sizes and places a view by its params; a width or height of -1 fills the parent. */
    public static void applyLayoutParams(View view, ViewParams params) {
        if (view == null || params == null) {
            return;
        }
        ViewGroup.LayoutParams old = view.getLayoutParams();
        // Existing MarginLayoutParams are reused so their other fields, such as gravity, stay. A
        // view without them, for example one not yet added, gets new FrameLayout params.
        MarginLayoutParams lp = old instanceof MarginLayoutParams ? (MarginLayoutParams) old
                : new LayoutParams(params.width, params.height);
        lp.width = params.width;
        lp.height = params.height;
        lp.leftMargin = params.leftMargin;
        lp.topMargin = params.topMargin;
        view.setLayoutParams(lp);
    }

    /** Like applyLayoutParams, with the margins taken relative to the rect's origin. */
    public static void applyLayoutParamsInRect(View view, ViewParams params, RectF rect) {
        applyLayoutParams(view, params);
        if (view == null || params == null || rect == null) {
            return;
        }
        // This cast holds because applyLayoutParams has just set MarginLayoutParams on the view.
        MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
        // Page margins become margins inside the rect's layer: leftMargin 150 with rect.left 100
        // gives 50.
        lp.leftMargin = params.leftMargin - (int) rect.left;
        lp.topMargin = params.topMargin - (int) rect.top;
        view.setLayoutParams(lp);
    }
}
