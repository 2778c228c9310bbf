/*
 * Holds one parsed template: identity and display fields, page sizes and margins, and lists of
 * layouts, slots, pages, stickers, overlays and fonts. Lookups pick an overlay by key with a
 * default-key fallback, a page by name, and a layout by photo shape or by id. The typed
 * constructor creates every collection empty, while the no-argument one leaves them null. Lookups
 * that walk overlays or pages therefore need the typed constructor or prior assignments. clone
 * copies only field references.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DynamicTemplate implements Cloneable {

    public DynamicTemplateManager.TemplateType templateType;    // 模板类型

    public String templateId;
    public JSONObject sourceJson;
    public String title;
    public String description;
    public int version;
    public String previewUrl;
    public String thumbnailUrl;

    public int pageCount;
    public int pageIndex;
    public boolean hasCover;
    public String keyword;
    public String templateName;
    public boolean isReady;
    public boolean isLocked;
    public boolean isFavorite;
    public boolean hidden;

    public int[] pageSizes;
    public float[] defaultMargins;  // 默认0.025f

    // 找不到对应overlay时使用的默认key
    public String defaultOverlayKey;

    public ArrayList<DynamicLayout> layouts;
    /**
     * Also holds DynamicTemplateSize items, which getSizes returns by casting this same list.
     */
    public ArrayList textSlots;
    public ArrayList imageSlots;
    public ArrayList shapeSlots;
    public ArrayList<DynamicPage> pages;
    public ArrayList<DynamicLayoutArea> stickers;

    public HashMap attributes;
    public boolean isEditable;
    public boolean isRotatable;
    public boolean isDoubleSided;
    public boolean isSquare;
    public boolean isPrintable;
    public boolean isPersonalized;
    public String defaultLayoutName;
    public String layoutOverride;
    public boolean hasBleed;
    public HashMap<String, DynamicOverlay> overlays; //{key:id,value:DynamicOverlay}
    public ArrayList overlayList;
    public ArrayList tagList;

    public ArrayList<WDFont> items;

    public List photoSlotList;
    public DynamicScaleInfo scaleInfo;
    public boolean isAutoRotateLayout;
    /** The template keeps its layout whatever the photo's shape. */
    public boolean fixedLayout;
    /** The style whose overlay the template shows when its layout names none, and how its pages are displayed. */
    public String styleId;
    public int displayMode;

    /**
     * Margins default to 0.025 for both entries and pageSizes to an empty array; scaleInfo,
     * photoSlotList and the string fields stay null.
     */
    public DynamicTemplate(DynamicTemplateManager.TemplateType templateType) {
        this.description = "";
        this.layouts = new ArrayList();
        this.textSlots = new ArrayList();
        this.imageSlots = new ArrayList();
        this.shapeSlots = new ArrayList();
        this.pages = new ArrayList();
        this.stickers = new ArrayList();
        this.attributes = new HashMap();
        this.isEditable = false;
        this.isRotatable = false;
        this.defaultMargins = new float[]{0.025f, 0.025f};
        this.overlays = new HashMap();
        this.overlayList = new ArrayList();
        this.items = new ArrayList();
        this.pageSizes = new int[0];
        this.tagList = new ArrayList();
        this.templateType = templateType;
    }
    // 不做默认初始化，所有列表保持为null
    public DynamicTemplate() {
    }

    /**
     * super.clone is shallow, so the copy shares every list, map, array and JSON object with this
     * template, and a change made through one is seen by the other.
     */
    @Override
    public final DynamicTemplate clone() {
        try {
            final DynamicTemplate template = (DynamicTemplate) super.clone();
            return template;
        } catch (CloneNotSupportedException e) {
            LoggerUtil.logException("exception:",e);
        }
        return null;
    }

    /**
     * An unknown key falls back to defaultOverlayKey. With overlays {"a": A}, findOverlay("b")
     * returns whatever the map holds for defaultOverlayKey, or null if it holds nothing.
     */
    public final DynamicOverlay findOverlay(String overlayKey) {
        if (!this.overlays.containsKey(overlayKey)) {
            overlayKey = defaultOverlayKey;
        }
        return this.overlays.get(overlayKey);
    }

    /**
     * Compares with TextUtils.equals, so a null pageName matches a page whose name is null.
     * Returns the first match, or null.
     */
    public final DynamicPage findPageByName(final String pageName) {
        for (Object item : pages) {
            DynamicPage page = (DynamicPage) item;
            if (TextUtils.equals(page.name, pageName)) {
                return page;
            }
        }
        return null;
    }

    /**
     * The template's sizes, which the loader keeps in textSlots.
     */
    @SuppressWarnings("unchecked")
    public final ArrayList<DynamicTemplateSize> getSizes() {
        // Unchecked cast: the element type is checked only when an item is read as
        // DynamicTemplateSize.
        return (ArrayList<DynamicTemplateSize>) this.textSlots;
    }

    public final ArrayList<WDFont> getItems() {
        // Creates the list on first use, so callers get a list even after the no-argument
        // constructor.
        return (this.items == null) ? (this.items = new ArrayList<>()) : this.items;
    }

    /**
     * Returns the first layout whose id contains "square", "horizontal" or "vertical" for SQUARE,
     * LANDSCAPE or PORTRAIT respectively. For example, PORTRAIT with ids
     * ["a_horizontal","b_vertical"] gives b_vertical. Any other shape matches nothing in the loop.
     * Returns null when layouts is null or empty.
     */
    public final DynamicLayout findLayoutForShape(final ImageUtil.Shape shapeType) {
        if (this.layouts != null && this.layouts.size() > 0) {
            for (int i = 0; i < this.layouts.size(); i++) {
                DynamicLayout item = this.layouts.get(i);
                if (shapeType == ImageUtil.Shape.SQUARE) {
                    if (item.layoutId.contains("square")) {
                        return item;
                    }
                } else if (shapeType == ImageUtil.Shape.LANDSCAPE) {
                    if (item.layoutId.contains("horizontal")) {
                        return item;
                    }
                } else if (shapeType == ImageUtil.Shape.PORTRAIT) {
                    if (item.layoutId.contains("vertical")) {
                        return item;
                    }
                }
            }
            // 没有匹配形状时，优先使用默认layout，否则取第一个
            if (!TextUtils.isEmpty(this.defaultLayoutName)) {
                // When defaultLayoutName is set, the result is whatever findLayoutByName finds,
                // which is null if no id equals that name. layouts.get(0) is used only when no
                // default name is set.
                return findLayoutByName(this.defaultLayoutName);
            }
            return this.layouts.get(0);
        }
        return null;
    }

    public final DynamicLayout findLayoutByName(String name) {
        if (this.layouts != null && this.layouts.size() > 0) {
            for (int i = 0; i < this.layouts.size(); i++) {
                DynamicLayout item = this.layouts.get(i);
                // Null entries are skipped, and the first exact id match wins.
                if (item != null && TextUtils.equals(item.layoutId, name)) {
                    return item;
                }
            }
        }
        return null;
    }
}
