/*
 * Builds DynamicTemplate objects from two JSON formats and registers the resulting title-keyed
 * maps with DynamicTemplateManager under the template path. For the subproduct format,
 * parseFromFGTemplate picks page dimensions per subproduct from SKU info or a variant.
 * parseSubProductJson then builds one layout whose photo and text slots come from parseMediaJson,
 * which turns pixel positions into page fractions. parseSubProductJson stores the page size in the
 * template before calling parseMediaJson, which reads it back. The UTD format is handed to a
 * DynamicTemplateLoader iterator.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage.MultiActionHandler;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.CaptionMaxArea;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateTransformHelper {

    /**
     * Returns without registering anything when the JSON is null, has no subproducts, or has
     * neither SKU info nor any variant; otherwise each subproduct is parsed into a template.
     */
    public static void parseFromFGTemplate(JSONObject templateJson, String templatePath, MDProductFactory.MDSKUInfo skuInfo) {
        if (templateJson == null) {
            return;
        }
        JSONArray subproducts = templateJson.optJSONArray("subproducts");
        if (subproducts == null || subproducts.length() <= 0) {
            return;
        }
        HashMap<String, Variant> variants = new HashMap<>();
        JSONArray variantsJsonArr = templateJson.optJSONArray("variants");
        if (variantsJsonArr != null && variantsJsonArr.length() > 0) {
            for (int i = 0; i < variantsJsonArr.length(); i++) {
                JSONObject variantJson = variantsJsonArr.optJSONObject(i);
                Variant variant = new Variant();
                String id = variantJson.optString("id");
                String sku = variantJson.optString("sku");
                String variantId = variantJson.optString("variant_id");
                variant.identifier = variantJson.optString("identifier");
                String photoUrl = variantJson.optString("photo_url");
                variant.imageWidth = variantJson.optInt("image_width_px");
                variant.imageHeight = variantJson.optInt("image_height_px");
                // Variants are keyed by identifier, so a later variant with the same identifier
                // replaces an earlier one.
                variants.put(variant.identifier, variant);
            }
        }
        if (skuInfo == null && variants.isEmpty()) {
            return;
        }
        HashMap<String, DynamicTemplate> templates = new HashMap<>();
        for (int i = 0; i < subproducts.length(); i++) {
            JSONObject fgTemplateJson = subproducts.optJSONObject(i);
            String templateId = fgTemplateJson.optString("subproduct_id");
            String variantIdentifier = fgTemplateJson.optString("default_variant_identifier");
            Variant variant = null;
            // SKU info, when given, overrides every variant and gives all subproducts the same
            // size, converted from its width and height strings.
            if (skuInfo != null) {
                variant = new Variant();
                variant.imageWidth = StringUtil.stringToInt(skuInfo.getWidth());
                variant.imageHeight = StringUtil.stringToInt(skuInfo.getHeight());
            } else {
                variant = variants.get(variantIdentifier);
                // An unknown default identifier falls back to an arbitrary variant from the map;
                // the earlier return guarantees the map is not empty here.
                if (variant == null) {
                    variant = variants.values().iterator().next();
                }
            }
            DynamicTemplate template = new DynamicTemplate(DynamicTemplateManager.TemplateType.FGTemplate);
            String templateName = templateId;
            template.title = templateName;
            // Templates are keyed by subproduct id, so with duplicate ids only the last one stays
            // in the map, though each is still parsed.
            templates.put(templateName, template);
            parseSubProductJson(template, fgTemplateJson, variant);
        }
        // Registration happens only after the loop has parsed every subproduct.
        DynamicTemplateManager.getInstance().templatesByPath.put(templatePath, templates);
    }

    public static void parseSubProductJson(DynamicTemplate template, JSONObject fgTemplateJson, Variant variant) {
        // Any exception is logged and swallowed, so a failure leaves the template with whatever
        // layout and slots were added before it.
        try {
            ArrayList<String> imageSlots = template.imageSlots;
            int maskType = fgTemplateJson.optInt("mask_type");
            int layer = fgTemplateJson.optInt("layer");
            String combineType = fgTemplateJson.optString("combine_type");
            template.pageIndex = fgTemplateJson.optInt("sort");
            template.defaultLayoutName = template.title;
            // Layouts are cleared first, so the template ends with only the layout built below, or
            // none when media_areas is missing or empty.
            template.layouts.clear();
            JSONArray mediaAreas = fgTemplateJson.optJSONArray("media_areas");
            if (mediaAreas == null || mediaAreas.length() <= 0) {
                return;
            }
            // Only the first style is used; its customize_url and preview_url feed the mask layer,
            // the thumbnail and the full-page PNG slot.
            JSONArray styles = fgTemplateJson.optJSONArray("styles");
            JSONObject style = null;
            if (styles != null && styles.length() > 0) {
                style = styles.optJSONObject(0);
            }
            int pageWidth = 0;
            int pageHeight = 0;
            boolean isPortrait = JSONUtil.optBoolean(fgTemplateJson, "portrait", false);
            // portrait pages keep the shorter side as width, landscape pages the longer one
            if (isPortrait) {
                // For a 3000 by 4000 variant, a portrait page is 3000 wide and 4000 high, and a
                // landscape page is 4000 by 3000.
                pageWidth = Math.min(variant.imageHeight, variant.imageWidth);
                pageHeight = Math.max(variant.imageHeight, variant.imageWidth);
            } else {
                pageWidth = Math.max(variant.imageHeight, variant.imageWidth);
                pageHeight = Math.min(variant.imageHeight, variant.imageWidth);
            }
            // The page width and height are kept in the pageCount and version fields, which
            // parseMediaJson reads back as its divisors.
            template.pageCount = pageWidth;
            template.version = pageHeight;
            DynamicLayout templateLayout = new DynamicLayout();
            templateLayout.template = template;
            templateLayout.layoutId = template.title;
            if (style != null) {
                templateLayout.maskLayer = style.optString("customize_url");
            }
            if (style != null) {
                templateLayout.thumbnailUrl = style.optString("preview_url");
            }
            // A missing or empty style preview falls back to the subproduct's own preview_url.
            if (TextUtils.isEmpty(templateLayout.thumbnailUrl)) {
                templateLayout.thumbnailUrl = fgTemplateJson.optString("preview_url");
            }
            templateLayout.overlay = isPortrait ? "overlay_30x40_portrait" : "overlay_30x40_landscape";
            template.layouts.add(templateLayout);
            ArrayList<String> textSlots = new ArrayList<>();
            // Photo slot names are added to imageSlots during this loop, while text slot ids wait
            // until after the PNG slot, so the order is photos, PNG slot, texts.
            for (int i = 0; i < mediaAreas.length(); i++) {
                String text = parseMediaJson(template, templateLayout, mediaAreas.optJSONObject(i), style, isPortrait);
                if (!TextUtils.isEmpty(text)) {
                    textSlots.add(text);
                }
            }
            if (style != null) {
                String customizeUrl = style.optString("customize_url");
                if (!TextUtils.isEmpty(customizeUrl)) {
                    // A non-empty customize_url replaces any PNG slots with a single slot named
                    // after the template and spanning the page from 0,0 to 1,1.
                    templateLayout.pngSlots.clear();
                    DynamicPngSlot slot = new DynamicPngSlot();
                    slot.slotName = template.title;
                    slot.label = customizeUrl;
                    slot.slotX = 0.0f;
                    slot.slotY = 0.0f;
                    slot.slotWidth = 1.0f;
                    slot.slotHeight = 1.0f;
                    templateLayout.pngSlots.add(slot);
                    imageSlots.add(slot.slotName);
                }
            }
            if (textSlots.size() > 0) {
                imageSlots.addAll(textSlots);
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    /**
     * Returns the text slot's id when a text slot is added. Returns null for image areas, "flex"
     * text areas, other types, and any exception, which is logged.
     */
    public static String parseMediaJson(DynamicTemplate fgTemplate, DynamicLayout fgTemplateLayout, JSONObject mediaJson, JSONObject style, boolean isPortrait) {
        try {
            int pageWidth = fgTemplate.pageCount;
            int pageHeight = fgTemplate.version;
            String type = mediaJson.optString("type");
            if ("image".equals(type)) {
                DynamicPhotoSlot photoslot = new DynamicPhotoSlot();
                photoslot.slotName = mediaJson.optString("id");
                // Pixel values become page fractions; on a 1200-pixel-wide page, position_x 300
                // gives 0.25.
                photoslot.slotX = (float) mediaJson.optDouble("position_x", 0.0) / pageWidth;
                photoslot.slotY = (float) mediaJson.optDouble("position_y", 0.0) / pageHeight;
                photoslot.slotWidth = (float) mediaJson.optDouble("width", 0.0) / pageWidth;
                photoslot.slotHeight = (float) mediaJson.optDouble("height", 0.0) / pageHeight;
                photoslot.addImageScale = (float) mediaJson.optDouble("add_image_scale", 1.0);
                photoslot.mirrorName = mediaJson.optString("mirror_name");
                photoslot.slotRotate = mediaJson.optInt("rotate");
                photoslot.offsetX = 0.5f;
                photoslot.offsetY = 0.5f;
                fgTemplateLayout.photoSlots.add(photoslot);
                fgTemplate.imageSlots.add(photoslot.slotName);
            } else if ("text".equals(type)) {
                RichCaptionSlot slot = new RichCaptionSlot();
                slot.text = mediaJson.optString("id");
                slot.maxCount = mediaJson.optInt("max_char_length");
                slot.extraLineCount = mediaJson.optInt("auto_casing_type");
                slot.lineHeight = 1.0f;
                slot.fontId = mediaJson.optString("font");
                String fontUrl = mediaJson.optString("font_url");
                if (TextUtils.isEmpty(fontUrl)) {
                    // Without a font_url, the font id also serves as the face URL.
                    slot.faceUrl = slot.fontId;
                } else {
                    slot.faceUrl = fontUrl;
                }
                slot.slotName = mediaJson.optString("replacement_text");

                if (style != null) {
                    try {
                        // A bad colour string is logged and leaves textColor at its prior value,
                        // without dropping the slot.
                        slot.textColor = ColorUtil.colorWithHexString(style.optString("text_color"));
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }
                }

                slot.hasShadow = true;
                slot.isItalic = true;

                // Alignment defaults to 1, centre; values other than 0, 1 and 2 leave align
                // unchanged.
                int alignment = mediaJson.optInt("alignment", 1);
                switch (alignment) {
                    case 0:
                        slot.align = "left";
                        break;
                    case 1:
                        slot.align = "center";
                        break;
                    case 2:
                        slot.align = "right";
                        break;
                }

                slot.verticalAlign = "vcenter";

                CaptionMaxArea captionMaxArea = new CaptionMaxArea();

                float posX = (float) mediaJson.optDouble("position_x", 0);
                float posY = (float) mediaJson.optDouble("position_y", 0);
                // A missing width or height defaults to the full page, which normalizes to 1.0; a
                // missing size defaults to the box height.
                float width = (float) mediaJson.optDouble("width", pageWidth);
                float height = (float) mediaJson.optDouble("height", pageHeight);
                float optSize = (float) mediaJson.optDouble("size", height);

                // Letter spacing is kept relative to font size; spacing 4 at size 40 gives 0.1.
                slot.verticalPadding = (float) mediaJson.optDouble("letter_spacing", 0) / optSize;
                slot.isUnderlined = true;
                String optSpecial = mediaJson.optString("special");
                // A "flex" area returns before its slot reaches the layout, so it is neither added
                // nor listed as a text slot.
                if ("flex".equals(optSpecial)) {
                    return null;
                }

                slot.maxLine = mediaJson.optInt("number_of_lines", 1);
                captionMaxArea.x = posX / pageWidth;
                captionMaxArea.y = posY / pageHeight;
                captionMaxArea.width = width / pageWidth;
                captionMaxArea.height = height / pageHeight;

                slot.maxArea = captionMaxArea;
                slot.left = captionMaxArea.x;
                slot.top = captionMaxArea.y;
                slot.width = captionMaxArea.width;
                slot.height = captionMaxArea.height;
                slot.isEditable = false;

                // a font size smaller than the box is centred vertically inside it
                if (optSize > 0 && optSize < height) {
                    // For size 40 in a 100-pixel box, lineHeight2 is 0.4 and topSpacing 0.3;
                    // otherwise the line fills the box and topSpacing keeps its default.
                    slot.lineHeight2 = optSize / height;
                    slot.topSpacing = (1 - slot.lineHeight2) / 2;
                } else {
                    slot.lineHeight2 = 1f;
                }

                fgTemplateLayout.textSlots.add(slot);
                // The returned id is what parseSubProductJson appends to the template's
                // imageSlots.
                return slot.text;
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        return null;
    }

    /**
     * Only a variant's identifier and pixel size are kept; the size supplies the page dimensions.
     */
    public static class Variant {

        public String identifier = "";

        public int imageWidth;
        public int imageHeight;
    }

    /**
     * Reads the CDN, weight, SKU map, default overlay and category-sort settings from appData and
     * passes them, with two empty maps, to a DynamicTemplateLoader run over each entry of json.
     */
    public static void parseFromUTDTemplate(
            JSONObject json,
            String path,
            JSONObject appData) {
        String utdCDN = appData.optString("cdn");
        JSONObject pageWeightConfig = appData.optJSONObject("weight");
        JSONObject printSkuMap = appData.optJSONObject("printSkuMap");
        JSONObject categorySort = appData.optJSONObject("category_sort");
        JSONObject defaultOverlay = appData.optJSONObject("defaultOverlay");
        final HashMap<String, DynamicTemplate> templates = new HashMap<>();
        final HashMap<String, DynamicTemplate> titleMapId = new HashMap<>();
        JSONUtil.iteratorJSON(json, new DynamicTemplateLoader(pageWeightConfig, utdCDN, titleMapId, printSkuMap, defaultOverlay, appData, templates));
        if (categorySort != null) {
            // Category sorting runs only when appData holds a category_sort object, and only after
            // the templates are loaded.
            JSONUtil.iteratorJSON(categorySort, new MultiActionHandler(27));
        }
        // Both maps, as the loader left them, are registered under the same path.
        DynamicTemplateManager.getInstance().templatesByPath.put(path, templates);
        DynamicTemplateManager.getInstance().titleIdsByPath.put(path, titleMapId);
    }
}
