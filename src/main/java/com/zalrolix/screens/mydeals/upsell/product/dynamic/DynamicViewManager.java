/*
 * Turns a dynamic product item's template, layout, background and overlay data into a map of
 * PCUView.ViewParams, then builds PCUView instances from such maps. The map is keyed by fixed
 * layer names ("overlay", "overlay_layout", "sample", "mask_layer", "background", "foreground")
 * and by each png and photo slot's name. buildViewParamMapForId and buildViewParamMapForPage
 * resolve an item or a page overlay and pass it to buildViewParamMap. That method scales template
 * coordinates by a fit-center factor and places slots as fractions of the scaled "sample"
 * rectangle. Lookups go through the DynamicPCUManager and DynamicItemManager singletons, and
 * editSlotName is state that the next created view consumes.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.android.ViewUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicBackground;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPage;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPngSlot;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.utils.ClarityUtil;
import com.zalrolix.views.pcuview.PCUView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.CollectionsKt;

public class DynamicViewManager {
    /**
     * Filled lazily by getInstance; none of the static methods here read it.
     */
    public static DynamicViewManager instance = null;
    /**
     * Slot name handed to the next view built by createView or createViewById, then reset to null,
     * so it applies to one view only.
     */
    public String editSlotName = null;

    /**
     * Gets the item for templateId from DynamicItemManager (which may create it) and passes it to
     * buildViewParamMap; returns null when no item comes back.
     */
    public static HashMap<String, PCUView.ViewParams> buildViewParamMapForId(String templateId, String url, int parentWidth, int parentHeight, PhotoFrameTemplate template) {
        DynamicItem item = DynamicItemManager.getInstance().getOrCreateItem(templateId);
        if (item == null) {
            return null;
        }
        return buildViewParamMap(item, url, parentWidth, parentHeight, template);
    }

    /**
     * Every template rectangle is multiplied by one fit-center scale for parentWidth x
     * parentHeight. Png and photo slots are then placed as fractions of the scaled "sample"
     * rectangle, so sampleParams must be computed before either slot loop. Returns null for a null
     * item.
     */
    public static HashMap<String, PCUView.ViewParams> buildViewParamMap(DynamicItem item, String url, int parentWidth, int parentHeight, PhotoFrameTemplate template) {
        if (item == null) {
            return null;
        }
        MDProductFactory.MDSKUInfo sku = item.getSkuInfo();

        Log.i("PCUView", "parentW: " + parentWidth + " parentH: " + parentHeight);

        DynamicPCUManager.DynamicPCU pcu = DynamicPCUManager.getInstance().getCurrentPcu();
        DynamicTemplate t = DynamicPCUManager.getInstance().getTemplate(item.templateName);
        DynamicLayout layout = DynamicPCUManager.getInstance().getLayout(item.templateName, item.layoutId);
        // When the item's layoutId matches no layout, the template's default layout is used
        // instead.
        if (layout == null) {
            layout = t.findLayoutByName(t.defaultLayoutName);
        }
        DynamicBackground bg = layout.findBackground(item.backgroundId);
        DynamicUiCell designerCell = DynamicPCUManager.getInstance().getUiCell("designer");

        HashMap<String, PCUView.ViewParams> map = new HashMap<String, PCUView.ViewParams>();

        RectF frame = new RectF(template.frame);
        // Factor that fits the template's originX x originY canvas into the parent; every template
        // coordinate below is multiplied by it.
        float scale = ViewUtil.getScaleForFitCenter(parentWidth, parentHeight, template.originX, template.originY);

        // The "overlay" layer fills the parent and keeps the unscaled canvas size in size.
        PCUView.ViewParams overlayParams = new PCUView.ViewParams();
        overlayParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        overlayParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        overlayParams.leftMargin = 0;
        overlayParams.topMargin = 0;
        overlayParams.url = url;
        overlayParams.size = new PointF(template.originX, template.originY);
        map.put("overlay", overlayParams);

        // template types with ordinal 1 and 2 take the sample size from the product's dimensions
        int ordinal = DynamicPCUManager.getInstance().getTemplateType().ordinal();
        boolean sizeTest = ordinal == 1 || ordinal == 2;

        // "overlay_layout" is the scaled canvas centred in the parent, one pixel smaller each way.
        // For example, parent 1000x800 with canvas 500x400 at scale 2 gives 999x799, and margins
        // of (1000-999)/2 = 0 and 0 after integer division.
        PCUView.ViewParams overlayLayout = new PCUView.ViewParams();
        overlayLayout.width = Math.round(template.originX * scale) - 1;
        overlayLayout.height = Math.round(template.originY * scale) - 1;
        overlayLayout.leftMargin = (parentWidth - overlayLayout.width) / 2;
        overlayLayout.topMargin = (parentHeight - overlayLayout.height) / 2;
        // The template.colors values are coordinates, scaled like every other; the array length
        // follows template.colors.
        overlayLayout.cornerPoints = new float[template.colors.length];
        for (int i = 0; i < template.colors.length; i++) {
            overlayLayout.cornerPoints[i] = template.colors[i] * scale;
        }
        overlayLayout.sampleRects = new LinkedHashMap<>();
        overlayLayout.slotRects = new LinkedHashMap<>();
        // Only FreeTransform entries count. Each adds its scaled area to sampleRects, and also to
        // slotRects when it has items, so slotRects holds a subset of the same rectangles as
        // separate copies.
        for (Object transform : template.freeTransforms) {
            if (transform instanceof DynamicOverlay.FreeTransform) {
                DynamicOverlay.FreeTransform ft = (DynamicOverlay.FreeTransform) transform;
                ArrayList items = ft.items;
                RectF rect = new RectF(ft.area.left * scale, ft.area.top * scale, ft.area.right * scale, ft.area.bottom * scale);
                // Always eight entries; positions past ft.margins.length stay 0.
                float[] margins = new float[8];
                for (int i = 0; i < ft.margins.length; ++i) {
                    margins[i] = ft.margins[i] * scale;
                }
                overlayLayout.sampleRects.put(rect, margins);
                if (items != null && !items.isEmpty()) {
                    overlayLayout.slotRects.put(new RectF(rect), new ArrayList<>(items));
                }
            }
        }
        overlayLayout.hidden = item.locked;
        overlayLayout.bringToFront = t.isPersonalized;
        map.put("overlay_layout", overlayLayout);

        // "sample" is the template frame scaled, with width and height rounded up and margins
        // truncated. For example, frame left 10.7 and width 100.3 at scale 2 give leftMargin 21
        // and width 201. Its pixel size is the base for every slot below.
        PCUView.ViewParams sampleParams = new PCUView.ViewParams();
        sampleParams.width = (int) Math.ceil(frame.width() * scale);
        sampleParams.height = (int) Math.ceil(frame.height() * scale);
        sampleParams.leftMargin = (int) (frame.left * scale);
        sampleParams.topMargin = (int) (frame.top * scale);
        sampleParams.url = layout.thumbnailUrl;
        map.put("sample", sampleParams);
        // The designer cell's "change_layout" addition sets alpha from "photo_slot_min_scale", or
        // -1.0 when the key is absent; without that cell or addition, alpha is left unchanged.
        if (designerCell != null) {
            DynamicUiCell.ViewParam changeLayout = designerCell.params.get("change_layout");
            if (changeLayout != null && changeLayout.addition != null) {
                sampleParams.alpha = (float) changeLayout.addition.optDouble("photo_slot_min_scale", -1.0);
            }
        }

        PCUView.ViewParams viewParams;

        // "mask_layer", "background" and "foreground" each get the same rectangle as "sample"; the
        // +0 and -0 terms leave the numbers unchanged.
        viewParams = new PCUView.ViewParams();
        viewParams.width = (int) Math.ceil((frame.width() + 0.0F) * scale);
        viewParams.height = (int) Math.ceil((frame.height() + 0.0F) * scale);
        viewParams.leftMargin = (int) ((frame.left - 0.0F) * scale);
        viewParams.topMargin = (int) ((frame.top - 0.0F) * scale);
        viewParams.url = layout.maskLayer;
        map.put("mask_layer", viewParams);

        viewParams = new PCUView.ViewParams();
        viewParams.width = (int) Math.ceil((frame.width() + 0.0F) * scale);
        viewParams.height = (int) Math.ceil((frame.height() + 0.0F) * scale);
        viewParams.leftMargin = (int) ((frame.left - 0.0F) * scale);
        viewParams.topMargin = (int) ((frame.top - 0.0F) * scale);
        // When item.backgroundId matches no background, both the background and foreground urls
        // stay unset.
        if (bg != null) {
            viewParams.url = bg.background;
        }
        map.put("background", viewParams);

        viewParams = new PCUView.ViewParams();
        viewParams.width = (int) Math.ceil((frame.width() + 0.0F) * scale);
        viewParams.height = (int) Math.ceil((frame.height() + 0.0F) * scale);
        viewParams.leftMargin = (int) ((frame.left - 0.0F) * scale);
        viewParams.topMargin = (int) ((frame.top - 0.0F) * scale);
        if (bg != null) {
            viewParams.url = bg.foreground;
        }
        map.put("foreground", viewParams);

        // Each png slot is placed by fractions of the sample size: sample width 200 with slotX 0.5
        // and slotWidth 0.25 gives leftMargin 100 and width 50.
        for (DynamicPngSlot slot : layout.pngSlots) {
            viewParams = new PCUView.ViewParams();
            viewParams.width = (int) Math.ceil(sampleParams.width * slot.slotWidth);
            viewParams.height = (int) Math.ceil(sampleParams.height * slot.slotHeight);
            viewParams.leftMargin = (int) (slot.slotX * sampleParams.width);
            viewParams.topMargin = (int) (slot.slotY * sampleParams.height);

            // A non-empty label takes precedence; otherwise the first candidate's url is used.
            // Either one can still be replaced by the candidate the item has picked below.
            if (TextUtils.isEmpty(slot.label)) {
                if (slot.candidates != null && !slot.candidates.isEmpty()) {
                    viewParams.url = slot.candidates.get(0).url;
                }
            } else {
                viewParams.url = slot.label;
            }
            // If no candidate name matches the item's choice, the url chosen above is kept.
            if (item.getCandidate(slot.slotName) != null) {
                for (DynamicPngSlot.Candidates candidate : slot.candidates) {
                    if (TextUtils.equals(candidate.name, item.getCandidate(slot.slotName))) {
                        viewParams.url = candidate.url;
                        if (candidate.available) {  // only tint the png is available
                            // pngSlotColor is parsed as a hex string; an empty value leaves the
                            // png untinted.
                            if (!TextUtils.isEmpty(item.pngSlotColor)) {
                                viewParams.pngTintColor = ColorUtil.colorWithHexString(item.pngSlotColor);
                            }
                        }
                        break;
                    }
                }
            }
            // Shares the map with the fixed layer keys and the photo slots, so a later photo slot
            // with the same name overwrites this entry.
            map.put(slot.slotName, viewParams);
        }

        for (DynamicPhotoSlot slot : layout.photoSlots) {
            // A mirror slot that is not editable reads its photo from the slot it mirrors, so the
            // lookup key becomes mirrorName; every other slot uses its own name.
            String key = !TextUtils.isEmpty(slot.mirrorName) && !slot.mirrorEditable ? slot.mirrorName : slot.slotName;
            viewParams = new PCUView.ViewParams();
            // locked is true only for slazzerPhoto slots whose noDrawStroke is false.
            viewParams.locked = slot.slazzerPhoto && !slot.noDrawStroke;
            viewParams.isSample = slot.cutoutPillow;
            viewParams.opacity = layout.addPhotoScale;
            viewParams.animated = pcu.animated;
            float adjustedScale = pcu.sizeScale;
            // The first photo whose slot equals key supplies imageMeta, plus the preview url and
            // item id when the item has a cart item for that key. reloadOnChange is false for fake
            // images and follows locked otherwise.
            for (DynamicPhoto dp : item.photos) {
                if(TextUtils.equals(key, dp.slot)) {
                    MDCart.MDCartItem cartItem = item.getCartItemForSlot(key);
                    if (cartItem != null) {
                        viewParams.url = cartItem.previewPath;
                        viewParams.localPath = cartItem.itemId;
                    }
                    viewParams.imageMeta = dp.imageMeta;
                    if (dp.showFakeImage) {
                        viewParams.reloadOnChange = false;
                    } else {
                        viewParams.reloadOnChange = viewParams.locked;
                    }
                    break;
                }
            }
            // If the item has its own photo slot with this name (PhotoSlotPredicate mode 0), that
            // slot's geometry replaces the layout's here and in the size proportions below.
            DynamicPhotoSlot mirrorSlot = CollectionsKt.firstOrNull(item.photoSlots, new PhotoSlotPredicate(slot, 0));
            if (mirrorSlot != null) {
                viewParams.width = (int) Math.ceil(sampleParams.width * mirrorSlot.slotWidth);
                viewParams.height = (int) Math.ceil(sampleParams.height * mirrorSlot.slotHeight);
                viewParams.leftMargin = (int) (mirrorSlot.slotX * sampleParams.width);
                viewParams.topMargin = (int) (mirrorSlot.slotY * sampleParams.height);
            } else {
                viewParams.width = (int) Math.ceil(sampleParams.width * slot.slotWidth);
                viewParams.height = (int) Math.ceil(sampleParams.height * slot.slotHeight);
                viewParams.leftMargin = (int) (slot.slotX * sampleParams.width);
                viewParams.topMargin = (int) (slot.slotY * sampleParams.height);
            }
            // cornerPoints holds slot.margins scaled like the overlay's. Several slot values below
            // are stored in ViewParams fields with other names (slotRotate in scale, combineType
            // in maskUrl, bgFillColor in filterName); keep these pairings matched when changing
            // either side.
            viewParams.cornerPoints = new float[slot.margins.length];
            viewParams.slotName = slot.slotName;
            viewParams.scale = slot.slotRotate;
            viewParams.offsetX = slot.offsetX;
            viewParams.offsetY = slot.offsetY;
            viewParams.thumbnailUrl = slot.maskUrl;
            viewParams.filterName = slot.bgFillColor;
            viewParams.parentSlotName = slot.mirrorName;
            viewParams.overridable = slot.mirrorEditable;
            viewParams.maskUrl = slot.combineType;
            // A centre value of zero leaves glowRadius or strokeWidth at its default.
            if (slot.addPhotoCenterX != 0.0F) {
                viewParams.glowRadius = slot.addPhotoCenterX;
            }
            if (slot.addPhotoCenterY != 0.0F) {
                viewParams.strokeWidth = slot.addPhotoCenterY;
            }
            // A slot without a url gets reloadOnChange from locked, even if a fake image had set
            // it to false above.
            if (TextUtils.isEmpty(viewParams.url)) {
                viewParams.reloadOnChange = viewParams.locked;
            }
            for (int i = 0; i < slot.margins.length; ++i) {
                viewParams.cornerPoints[i] = slot.margins[i] * scale;
            }
            // A positive pcu.dpi applies to each slot. A slot whose needWidth and needHeight are
            // both positive resets dpi to 1 and takes its size from those values times
            // pcu.sizeScale.
            if (pcu.dpi > 0) {
                viewParams.dpi = pcu.dpi;
            }
            if (slot.needWidth > 0 && slot.needHeight > 0) {
                viewParams.dpi = 1;
                viewParams.size = new PointF(slot.needWidth * adjustedScale, slot.needHeight * adjustedScale);
            } else if (sku != null) {
                float skuWidth = StringUtil.stringToFloat(sku.getWidth());
                float skuHeight = StringUtil.stringToFloat(sku.getHeight());
                float width;
                float height;
                if (template.frame.width() > template.frame.height()) {
                    width = Math.max(skuWidth, skuHeight);
                    height = Math.min(skuWidth, skuHeight);
                } else {
                    width = Math.min(skuWidth, skuHeight);
                    height = Math.max(skuWidth, skuHeight);
                }
                // For template types with ordinal 1 or 2, the sample layer's size becomes the
                // oriented SKU size before the proportions are applied. sampleParams is already in
                // the map, so the map entry reflects this change.
                if (sizeTest) {
                    sampleParams.size = new PointF(width, height);
                }
                float widthProportion = mirrorSlot == null ? slot.slotWidth : mirrorSlot.slotWidth;
                float heightProportion = mirrorSlot == null ? slot.slotHeight : mirrorSlot.slotHeight;
                width *= widthProportion;
                height *= heightProportion;
                if (Float.compare(adjustedScale, 1.0F) != 0) {
                    viewParams.size = new PointF(width * adjustedScale, height * adjustedScale);
                } else {
                    viewParams.size = new PointF(width, height);
                }
            }
            // Add photo button properties
            viewParams.zIndex = DeviceUtil.dp2px(DeviceUtil.checkDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PAD_3x4 ? 60.0F : 40.0F);
            // zIndex above holds 60dp on PAD_3x4 devices and 40dp elsewhere, and maskType holds
            // 50dp, all converted to pixels.
            viewParams.maskType = DeviceUtil.dp2px(50.0F);
            viewParams.gravity = Gravity.CENTER;
            viewParams.fontName = FPLocalize.getString(R.string.TXT_ADD_PHOTO);
            // Logo mugs (SKU prefix "logomug_") in the US or UK locale show the add-logo text
            // instead of the add-photo text.
            if (sku != null && sku.getSku() != null && sku.getSku().startsWith("logomug_") && (Localize.isUS() || Localize.isUK())) {
                viewParams.fontName = FPLocalize.getString(R.string.TXT_ADD_LOGO);
            }
            viewParams.tintColor = ContextCompat.getColor(AppInfo.getApplication(), R.color.pcu_add_image_txt_color);
            // Background tint order: personalized templates get transparent and flipped. Otherwise
            // pcu.addPhotoBackgroundColor is used, unless it equals 0x80000000, in which case the
            // app's add-image colour resource is used. The page_bg check below can still replace
            // either choice.
            if (t.isPersonalized) {
                viewParams.pngTintColor = Color.TRANSPARENT;
                viewParams.flipped = true;
            } else if (pcu.addPhotoBackgroundColor != 0x80000000) {
                viewParams.pngTintColor = pcu.addPhotoBackgroundColor;
            } else {
                viewParams.pngTintColor = ContextCompat.getColor(AppInfo.getApplication(), R.color.pcu_add_image_background_color);
            }
            if (pcu.showAddPhotoForeground) {
                // shadowColor receives a drawable resource id, not a colour value.
                viewParams.shadowColor = R.drawable.pcu_fg_addphoto;
            }
            // A visible designer "page_bg" with a colour makes slots that already have a photo url
            // transparent and flipped, replacing the tint chosen above.
            if (designerCell != null) {
                DynamicUiCell.ViewParam pageBg = designerCell.params.get("page_bg");
                if (pageBg != null && pageBg.visible && !TextUtils.isEmpty(pageBg.color) && !TextUtils.isEmpty(viewParams.url)) {
                    viewParams.flipped = true;
                    viewParams.pngTintColor = ContextCompat.getColor(AppInfo.getApplication(), R.color.transparent);
                }
            }
            map.put(slot.slotName, viewParams);
        }
        return map;
    }

    /**
     * Resolves one page's layout and overlay, rebuilds a PhotoFrameTemplate from the overlay and
     * passes it to buildViewParamMap. Returns null for a null item or when no overlay is found.
     */
    public static HashMap<String, PCUView.ViewParams> buildViewParamMapForPage(DynamicItem item, String overlayName, int parentWidth, int parentHeight, DynamicPage page) {
        if (item == null) {
            return null;
        }

        DynamicTemplate t = DynamicPCUManager.getInstance().getTemplate(item.templateName);
        DynamicLayout layout = DynamicPCUManager.getInstance().getLayout(item.templateName, item.layoutId);
        DynamicLayout pageLayout = null;
        DynamicOverlay pageOverlay = null;

        if (layout == null) {
            layout = t.findLayoutByName(t.defaultLayoutName);
        }
        if (page != null) {
            // Page variants are found by appending page.suffix to the item's layout id and to the
            // base layout's overlay name.
            pageLayout = t.findLayoutByName(item.layoutId + page.suffix);
            pageOverlay = DynamicPCUManager.getInstance().getOverlay(t, layout.getOverlay() + page.suffix);
        }

        // Falls back to the base layout when no suffixed layout exists or when the base layout id
        // already ends with the suffix.
        if (pageLayout == null || layout.layoutId.endsWith(page.suffix)) {
            pageLayout = layout;
        }
        if (pageLayout == null) {
            return null;
        }

        // Overlay choice runs in order: the explicit overlayName, then the page layout's own
        // overlay, then the default overlay for the template's page count and version.
        DynamicOverlay overlay = null;
        if (!TextUtils.isEmpty(overlayName)) {
            overlay = DynamicPCUManager.getInstance().getOverlay(t, overlayName);
        } else if (!TextUtils.isEmpty(pageLayout.getOverlay())) {
            overlay = DynamicPCUManager.getInstance().getOverlay(t, pageLayout.getOverlay());
        } else {
            int pageCount = t.pageCount;
            overlay = DynamicPCUManager.getInstance().getDefaultOverlay(pageCount, t.version, t);
        }
        // The suffixed page overlay replaces that choice unless the page layout's overlay name
        // already ends with the suffix.
        if (pageOverlay != null && !pageLayout.getOverlay().endsWith(page.suffix)) {
            overlay = pageOverlay;
        }
        if (overlay != null) {
            String overlayUrl = overlay.url;
            // The overlay's bounds become the frame, its width and height (truncated to int) the
            // canvas, and its margins the corner points.
            PhotoFrameTemplate template = new PhotoFrameTemplate();
            template.originX = (int) overlay.width;
            template.originY = (int) overlay.height;
            template.frame = new RectF(overlay.left, overlay.top, overlay.right, overlay.bottom);
            template.colors = overlay.margins;
            template.freeTransforms = new ArrayList<>(overlay.freeTransforms);
            return buildViewParamMap(item, overlayUrl, parentWidth, parentHeight, template);
        }
        return null;
    }

    /**
     * Created on the first call; later calls return the same object.
     */
    public static DynamicViewManager getInstance(){
        if(instance == null){
            instance = new DynamicViewManager();
        }
        return instance;
    }

    /**
     * Returns the layout's png slot names in layout order, or null when the layout is not found.
     */
    public static ArrayList<String> getPngSlotIds(String templateId, String layoutId) {
        DynamicLayout layout = DynamicPCUManager.getInstance().getLayout(templateId, layoutId);
        if (layout == null) {
            return null;
        }
        ArrayList<String> pngSlots = new ArrayList<String>();
        for (DynamicPngSlot slot : layout.pngSlots) {
            pngSlots.add(slot.slotName);
        }
        return pngSlots;
    }

    /**
     * Returns the layout's photo slot names in layout order, or null when the layout is not found.
     */
    public static ArrayList<String> getPhotoSlotIds(String templateId, String layoutId) {
        DynamicLayout layout = DynamicPCUManager.getInstance().getLayout(templateId, layoutId);
        if (layout == null) {
            return null;
        }
        ArrayList<String> photoSlots = new ArrayList<String>();
        for (DynamicPhotoSlot slot : layout.photoSlots) {
            photoSlots.add(slot.slotName);
        }
        return photoSlots;
    }

    /**
     * Collects each caption slot's text rather than its name; returns null when the layout is not
     * found.
     */
    public static ArrayList<String> getCaptionSlotIds(String templateId, String layoutId) {
        DynamicLayout layout = DynamicPCUManager.getInstance().getLayout(templateId, layoutId);
        if (layout == null) {
            return null;
        }
        ArrayList<String> captionSlots = new ArrayList<String>();
        for (RichCaptionSlot slot : layout.textSlots) {
            captionSlots.add(slot.text);
        }
        return captionSlots;
    }

    /**
     * Builds a PCUView for item from a prepared map; returns null without a context. flag is
     * changed in place, so the caller sees the lockedPosition value chosen here.
     */
    public final PCUView createView(Context context, DynamicItem item, HashMap map, ArrayList ids, ArrayList captions, PCUView.ViewFlag flag, PCUView.IPageListener listener) {
        if (context == null) {
            return null;
        }
        PCUView pcu = new PCUView(context);
        // editSlotName is used up here: passed to the view, then cleared.
        pcu.setEditSlotName(editSlotName);
        editSlotName = null;
        pcu.setItem(item);
        // template types with ordinal 1..3 use the dynamic layout
        int index = DynamicPCUManager.getInstance().getTemplateType().ordinal();
        // The dynamic path passes the item layout's zOrder and png slot names and sets
        // lockedPosition to true; the static path sets it to false.
        if (index != 1 && index != 2 && index != 3) {
            flag.lockedPosition = false;
            pcu.initStaticLayout(context, map, ids, captions, flag, listener);
        } else {
            flag.lockedPosition = true;
            pcu.initDynamicLayout(context, map, item.getLayout().zOrder, getPngSlotIds(item.templateName, item.layoutId), ids, captions, flag, listener);
        }
        ClarityUtil.maskViewClarity(pcu);
        return pcu;
    }

    /**
     * Works like createView but resolves the item from templateId and passes template.imageSlots
     * where createView passes the layout's zOrder. Returns null when the context or templateId is
     * missing (logging an error) or when no item results.
     */
    public final PCUView createViewById(Context context, String templateId, Map map, ArrayList ids, ArrayList captions, PCUView.ViewFlag flag, PCUView.IPageListener listener) {
        if (context == null || TextUtils.isEmpty(templateId)) {
            Log.e("DynamicViewManager", "template id == null!");
            return null;
        }
        DynamicItem item = DynamicItemManager.getInstance().getOrCreateItem(templateId);
        if (item == null) {
            return null;
        }
        DynamicTemplate template = DynamicPCUManager.getInstance().getTemplate(item.templateName);
        PCUView pcu = new PCUView(context);
        pcu.setEditSlotName(editSlotName);
        editSlotName = null;
        pcu.setItem(item);
        // template types with ordinal 1..3 use the dynamic layout
        int index = DynamicPCUManager.getInstance().getTemplateType().ordinal();
        if (index != 1 && index != 2 && index != 3) {
            flag.lockedPosition = false;
            pcu.initStaticLayout(context, map, ids, captions, flag, listener);
        } else {
            flag.lockedPosition = true;
            pcu.initDynamicLayout(context, map, template.imageSlots, getPngSlotIds(item.templateName, item.layoutId), ids, captions, flag, listener);
        }
        ClarityUtil.maskViewClarity(pcu);
        return pcu;
    }

}
