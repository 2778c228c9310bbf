package com.zalrolix.screens.mydeals.upsell.product.dynamic;

import android.text.TextUtils;

import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the dynamic product customisation (PCU) options by pcu key, the one in use, its selected sku,
 * and looks up its templates, layouts, overlays, fonts and ui cells in {@link DynamicTemplateManager}.
 */
public class DynamicPCUManager {

    public static final DynamicPCUManager instance = new DynamicPCUManager();

    public static DynamicPCUManager getInstance() {
        return instance;
    }

    /** One PCU option, as the server's "dynamicOption" / template json gives it. */
    public static class DynamicPCU {
        public JSONObject json;
        public String name;
        public String pcuName;
        public String pcuType;
        public String templateJson;
        public String uiConfig;
        public boolean isDynamic;
        public boolean enabled;
        public boolean animated;
        public boolean partialPreviewEnabled;
        public int dpi;
        public int pageCount;
        public int version;
        public String type;
        public String templateType;
        public String productName;
        public String productNamePlural;
        public String ctaButtonUrl;
        public String cutOutType;
        public boolean cutOutEnabled;
        public boolean cutOutOptional;
        public boolean bigHeadEnabled;
        public boolean useCustomColor;
        public boolean requiresSkuKey;
        public boolean renderByBackend;
        public boolean templateSelected;
        public boolean showAddPhotoForeground;
        public float sizeScale;
        /** 0x80000000 when the option gives no colour. */
        public int addPhotoBackgroundColor;
        /** Tint for png slots; Integer.MIN_VALUE when the option gives no colour. */
        public int tintColor;
        public String borderColor;
        public boolean showLabelAsSubtitle;
        public boolean isBottomGravity;
        public boolean designerEnabled;
        public boolean isSeriesPcu;
        public boolean skipPhotoUpload, useTemplate, shapeLayout, absoluteShape;
        /** Carousel sizing: largest width and height scale, and smallest width and height share; 0 when not given. */
        public double maxScaleWidth, maxScaleHeight, minWidthRatio, minHeightRatio, widthRatio;
        public float containerPadding;
        /** Whether the photo picker opens in the FG style theme for this option. */
        public boolean isFGStyle;
        /**
         * Whether the cart goes to the server in its third JSON form (MDCart.toJson3): the series flag,
         * which TilesPCUExitFragment's override of the same upload reads for that choice.
         */
        public boolean cartJsonV3;
        /** The package-data endpoint of this PCU; empty for the default one. */
        public String packageDataUrl;

        public DynamicPCU(JSONObject json) {
            this.json = json == null ? new JSONObject() : json;
            this.name = this.json.optString("name");
            this.pcuName = this.json.optString("pcuName", name);
            this.pcuType = this.json.optString("type");
            this.templateJson = this.json.optString("template");
            this.uiConfig = this.json.optString("uiConfig", "{}");
            this.isDynamic = this.json.optBoolean("isDynamic", true);
            this.enabled = this.json.optBoolean("enabled", true);
            this.animated = this.json.optBoolean("animated");
            this.partialPreviewEnabled = this.json.optBoolean("partialPreviewEnabled", true);
            this.dpi = this.json.optInt("dpi");
            this.pageCount = this.json.optInt("pageCount", 1);
            this.version = this.json.optInt("version");
            this.type = pcuType;
            this.templateType = this.json.optString("templateType");
            this.productName = this.json.optString("productName");
            this.productNamePlural = this.json.optString("productNamePlural", productName);
            this.ctaButtonUrl = this.json.optString("ctaButtonUrl");
            this.cutOutType = this.json.optString("cutOutType");
            this.cutOutEnabled = this.json.optBoolean("cutOutEnabled");
            this.cutOutOptional = this.json.optBoolean("cutOutOptional");
            this.bigHeadEnabled = this.json.optBoolean("bigHeadEnabled");
            this.useCustomColor = this.json.optBoolean("useCustomColor");
            this.requiresSkuKey = this.json.optBoolean("requiresSkuKey");
            this.renderByBackend = this.json.optBoolean("renderByBackend");
            this.templateSelected = this.json.optBoolean("templateSelected");
            this.showAddPhotoForeground = this.json.optBoolean("showAddPhotoForeground");
            this.sizeScale = (float) this.json.optDouble("sizeScale", 1.0);
            String color = this.json.optString("addPhotoBackgroundColor");
            int parsed = 0x80000000;
            try {
                if (!TextUtils.isEmpty(color)) parsed = android.graphics.Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                parsed = 0x80000000;
            }
            this.addPhotoBackgroundColor = parsed;
            this.tintColor = parseColor(this.json.optString("tintColor"));
            this.borderColor = this.json.optString("borderColor");
            this.showLabelAsSubtitle = this.json.optBoolean("showLabelAsSubtitle");
            this.isBottomGravity = this.json.optBoolean("isBottomGravity");
            this.designerEnabled = this.json.optBoolean("designerEnabled");
            this.isSeriesPcu = this.json.optBoolean("isSeriesPcu");
            this.skipPhotoUpload = this.json.optBoolean("skipPhotoUpload");
            this.useTemplate = this.json.optBoolean("useTemplate");
            this.shapeLayout = this.json.optBoolean("shapeLayout");
            this.absoluteShape = this.json.optBoolean("absoluteShape");
            this.maxScaleWidth = this.json.optDouble("maxScaleWidth", 0);
            this.maxScaleHeight = this.json.optDouble("maxScaleHeight", 0);
            this.minWidthRatio = this.json.optDouble("minWidthRatio", 0);
            this.minHeightRatio = this.json.optDouble("minHeightRatio", 0);
            this.widthRatio = this.json.optDouble("widthRatio", 0);
            this.containerPadding = (float) this.json.optDouble("containerPadding", 0);
            this.isFGStyle = this.json.optBoolean("isFGStyle");
            this.cartJsonV3 = this.isSeriesPcu;
            this.packageDataUrl = this.json.optString("packageDataUrl");
        }

        public boolean getHideNavButtons() {
            return json.optBoolean("hideNavButtons");
        }

        public boolean isMultiSelect() {
            return json.optBoolean("isMultiSelect");
        }

        /** The colour color names, or Integer.MIN_VALUE when it is empty or not a colour. */
        static int parseColor(String color) {
            try {
                return TextUtils.isEmpty(color) ? Integer.MIN_VALUE : android.graphics.Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                return Integer.MIN_VALUE;
            }
        }

        public DynamicPCU(DynamicPCU other) {
            this(other.json);
        }

        public String getName() {
            return name;
        }
    }

    public HashMap<String, DynamicPCU> pcuMap = new HashMap<>();
    public String pcuKey;
    public String pcuType;
    public String skuKey;
    public String currentItemId;
    public boolean isAddAnother;
    public String sku;
    public String token;
    public String productType;
    public String templateId;
    public String templateName;
    public String currentTemplateId;
    public String selectedTemplateId;
    public String selectedItemId;
    public String selectedCover;
    public boolean enabled = true;
    public boolean pcuEnabled;
    /** Live banner json of the current product, by "normal" / "free". */
    public HashMap<String, JSONObject> dataCache = new HashMap<>();
    public HashMap<String, Object> bannerConfigs = new HashMap<>();
    public HashMap<String, Object> liveBanners = new HashMap<>();
    /** The upsell source sent with tracking, filled from MDUpsellManager when blank. */
    public String upsellFrom;
    /** Frame name of each cart item id, for the frames purchase event. */
    public HashMap<String, String> frameNamesByItemId = new HashMap<>();
    /** The category of each chosen series leaf option, by leaf id; null until the first choice. */
    public HashMap<String, String> leafCategoryIds;
    /** Template ids shown instead of the PCU's own when set. */
    public List<String> redirectTemplateIds;
    private boolean templateLoaded;
    private final ArrayList<Object> selectedProducts = new ArrayList<>();

    private static boolean disabled;

    public static boolean isDisabled() {
        return disabled;
    }

    public static boolean isDynamicEnabled() {
        return !disabled;
    }

    public static boolean isFullScreenPoEnabled() {
        DynamicPCU pcu = instance.getCurrentPcu();
        return pcu != null && pcu.json.optBoolean("fullScreenPo");
    }

    /** A template id may carry a page suffix ("id#2"): the start template is the part before it. */
    public static String getStartTemplateId(String templateId) {
        if (templateId == null) return null;
        int index = templateId.indexOf('#');
        return index < 0 ? templateId : templateId.substring(0, index);
    }

    /**
     * The template that holds the design of templateId when a page uses different designs: the
     * start template of the id (this version keeps no separate design templates).
     */
    public String getDesignTemplateId(String templateId) {
        return getStartTemplateId(templateId);
    }

    public HashMap<String, DynamicPCU> getPcuMap() {
        return pcuMap;
    }

    /** The PCU options loaded so far, empty until the option list is read. */
    public List<DynamicPCU> getPcuList() {
        return new ArrayList<>(pcuMap.values());
    }

    public DynamicPCU getCurrentPcu() {
        return pcuKey == null ? null : pcuMap.get(pcuKey);
    }

    public void setCurrentPcu(String key) {
        pcuKey = key;
        DynamicPCU pcu = getCurrentPcu();
        pcuType = pcu == null ? null : pcu.pcuType;
        productType = pcuType;
    }

    /** The key of the current pcu in pcuMap, or null when none is current. */
    public String getCurrentPcuName() {
        return pcuKey;
    }

    public void clearCurrentPcu() {
        setCurrentPcu(null);
    }

    /** Points the manager at the PCU of the upsell's current product again, after the product changed. */
    public void refresh() {
        MDProductFactory.MDProductInfo product = MDUpsellManager.getInstance().getCurrentProduct();
        setCurrentPcu(product == null ? null : product.getPcuName());
    }

    public void setCurrentItemId(String itemId) {
        currentItemId = itemId;
    }

    public void setSkuKey(String key) {
        skuKey = key;
    }

    /** The cover the form's cover selector holds when the design is committed. */
    public void setSelectedCover(String cover) {
        selectedCover = cover;
    }

    public void selectSku(String sku) {
        skuKey = sku;
        this.sku = sku;
    }

    public DynamicTemplateManager.TemplateType getTemplateType() {
        DynamicPCU pcu = getCurrentPcu();
        DynamicTemplateManager.TemplateType type = pcu == null ? null
                : DynamicTemplateManager.TemplateType.fromString(pcu.pcuType);
        return type != null ? type : DynamicTemplateManager.TemplateType.values()[0];
    }

    public boolean isTemplateSelectable() {
        return getTemplateIds().size() > 1;
    }

    public void markTemplateLoaded(boolean loaded, boolean notify) {
        templateLoaded = loaded;
    }

    public void prepareUpsell(boolean resetItems, boolean keepPcu) {
        templateLoaded = false;
        if (resetItems) selectedProducts.clear();
    }

    public void reset(boolean clearPcu, boolean clearSku) {
        if (clearPcu) {
            pcuKey = null;
            pcuType = null;
        }
        if (clearSku) skuKey = null;
        currentItemId = null;
        templateId = null;
        currentTemplateId = null;
        selectedTemplateId = null;
        selectedItemId = null;
        isAddAnother = false;
        templateLoaded = false;
        selectedProducts.clear();
    }

    public List<Object> selectedProducts() {
        return selectedProducts;
    }

    public void addSelectedProduct(Object product) {
        selectedProducts.add(product);
    }

    /** DynamicTemplateManager keeps each map by the product's configuration: the pcu key, else the sku key. */
    private <T> T byKey(HashMap<String, T> map) {
        T value = pcuKey == null ? null : map.get(pcuKey);
        return value == null && skuKey != null ? map.get(skuKey) : value;
    }

    /** The templates of the current sku (or pcu), by template name. */
    public HashMap<String, DynamicTemplate> getTemplates() {
        HashMap<String, DynamicTemplate> map = byKey(DynamicTemplateManager.getInstance().templates);
        return map != null ? map : new HashMap<>();
    }

    /** The template of that id among the templates loaded for that sku (or pcu) key. */
    public DynamicTemplate getPcuData(String templateId, String key) {
        HashMap<String, DynamicTemplate> map = key == null ? null : DynamicTemplateManager.getInstance().templates.get(key);
        return map == null || templateId == null ? null : map.get(templateId);
    }

    public List<String> getTemplateIds() {
        ArrayList<String> order = byKey(DynamicTemplateManager.getInstance().templateOrder);
        return order != null ? order : new ArrayList<>(getTemplates().keySet());
    }

    public DynamicTemplate getTemplate(String templateName) {
        if (templateName == null) return null;
        DynamicTemplate template = getTemplates().get(templateName);
        if (template == null) template = getTemplates().get(getStartTemplateId(templateName));
        return template;
    }

    public DynamicLayout getLayout(String templateName, String layoutId) {
        DynamicTemplate template = getTemplate(templateName);
        return template == null ? null : template.findLayoutByName(layoutId);
    }

    public HashMap<String, DynamicUiCell> getUiCellMap() {
        HashMap<String, DynamicUiCell> cells = byKey(DynamicTemplateManager.getInstance().uiCells);
        return cells != null ? cells : new HashMap<>();
    }

    public DynamicUiCell getUiCell(String name) {
        return getUiCellMap().get(name);
    }

    public HashMap<String, DynamicOverlay> getOverlays() {
        HashMap<String, DynamicOverlay> map = byKey(DynamicTemplateManager.getInstance().overlays);
        return map != null ? map : new HashMap<>();
    }

    /** The template's own overlay under that key, else the shared one of the current sku. */
    public DynamicOverlay getOverlay(DynamicTemplate template, String overlayKey) {
        if (overlayKey == null) return null;
        DynamicOverlay overlay = template == null ? null : template.findOverlay(overlayKey);
        return overlay != null ? overlay : getOverlays().get(overlayKey);
    }

    public DynamicOverlay findOverlay(DynamicPCU pcu, String overlayKey) {
        return overlayKey == null ? null : getOverlays().get(overlayKey);
    }

    public DynamicOverlay findOverlay(String templateName, String overlayKey, DynamicTemplate template) {
        return getOverlay(template != null ? template : getTemplate(templateName), overlayKey);
    }

    /** The template's overlay under the key that its caller hands: the current layout's overlay. */
    public DynamicOverlay findOverlayForTemplate(DynamicTemplate template, String overlayKey) {
        return getOverlay(template, overlayKey);
    }

    /** The overlay named "p{pageCount}_v{version}", else the template's default overlay key. */
    public DynamicOverlay getDefaultOverlay(int pageCount, int version, Object source) {
        DynamicOverlay overlay = getOverlays().get("p" + pageCount + "_v" + version);
        if (overlay == null && source instanceof DynamicTemplate) {
            DynamicTemplate template = (DynamicTemplate) source;
            overlay = getOverlay(template, template.defaultOverlayKey);
        }
        return overlay;
    }

    public int[] getTextColors(DynamicTemplate template) {
        int[] colors = byKey(DynamicTemplateManager.getInstance().textColors);
        return colors != null ? colors : new int[0];
    }

    /** The fonts of the current sku's (or pcu's) templates, as the template loader stores them; null when it has none. */
    public List<WDFont> getFonts(DynamicTemplate template) {
        return template == null ? null : byKey(DynamicTemplateManager.getInstance().fontsByProduct);
    }

    /** The font of that name among the current product's template fonts, else the first of them. */
    public WDFont findFont(DynamicTemplate template, String fontName) {
        Object fonts = getFonts(template);
        if (!(fonts instanceof List)) return null;
        WDFont first = null;
        for (Object item : (List<?>) fonts) {
            if (!(item instanceof WDFont)) continue;
            WDFont font = (WDFont) item;
            if (first == null) first = font;
            if (!TextUtils.isEmpty(fontName) && fontName.equals(font.fontName)) return font;
        }
        return first;
    }

    /** The RealScript font whose font id (its fontStyle) is fontId among fonts; null when none is. */
    public WDFont findRsFont(String fontId, List<WDFont> fonts) {
        if (fonts == null) return null;
        for (WDFont font : fonts) {
            if (font != null && TextUtils.equals(fontId, font.fontStyle)) return font;
        }
        return null;
    }
}
