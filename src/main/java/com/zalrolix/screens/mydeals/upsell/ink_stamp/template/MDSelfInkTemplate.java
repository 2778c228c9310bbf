/*
 * Builds one ink-stamp design template from a design object of the template feed. The constructor
 * copies top-level identifiers into the inherited MDBaseHolidayTemplate fields, then hands the
 * same object to _parseHelper. _parseHelper records image URLs keyed by template id, queues those
 * images for download and caching, and collects caption and raster items. Both steps catch every
 * exception and only log it, so a malformed field leaves the template partly filled instead of
 * failing construction.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.template;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.screens.mydeals.upsell.base.holiday.MDBaseHolidayTemplate;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDFieldsCaptionItem;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDFieldsRasterItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MDSelfInkTemplate extends MDBaseHolidayTemplate {
    public String variantId;
    public MDSelfInkPhotoSlot photoSlot;
    /**
     * Map from template id to the image_src URL, which getHolidayCardTemplatePhotoURL looks up by
     * the current layoutTemplateID; frontUrls below does the same for front_src.
     */
    public final HashMap photoUrls = new HashMap();
    public final HashMap frontUrls = new HashMap();

    /**
     * Raw list holding MDFieldsCaptionItem objects, one per object in the "text" array.
     */
    public final ArrayList captionItems = new ArrayList();
    public final ArrayList<MDFieldsRasterItem> rasterItems = new ArrayList<>();

    public MDSelfInkTemplate(JSONObject json){
        // If any getString here throws, the remaining fields stay unset and _parseHelper is
        // skipped, because both sit in the same try block.
        try {
            photoUrls.clear();
            if (json.opt("id") != null) {
                this.layoutTemplateID = json.getString("id");
            }
            if (json.opt("category_id") != null) {
                this.categoryID = json.getString("category_id");
            }
            if (json.opt("product_name") != null) {
                this.productName = json.getString("product_name");
            }
            if (json.opt("caption") != null) {
                this.templateCaption = json.getString("caption");
            }
            json.optInt("print_w");
            json.optInt("print_h");
            json.optInt("web_h");
            json.optInt("web_w");
            this.optionID = json.optString("option_id");
            _parseHelper(json);
        } catch (Exception e) {
            LoggerUtil.logException("exception:",e);
        }

    }

    /**
     * Returns null when no image_src was recorded under the current layoutTemplateID, for instance
     * when the design had no image_src.
     */
    public final String getHolidayCardTemplatePhotoURL() {
        if (!this.photoUrls.containsKey(this.layoutTemplateID)) {
            return null;
        }
        else {
            return (String)this.photoUrls.get(this.layoutTemplateID);
        }
    }


    public final void _parseHelper(JSONObject json){
        try {
            String thumb;
            String front;
            // Re-reads id so the map keys below use this design's id even when _parseHelper is
            // called on its own.
            if (json.opt("id") != null) {
                this.layoutTemplateID = json.getString("id");
            }
            if (json.opt("image_src") != null) {
                thumb = json.getString("image_src");
                MDResourceHelper.getInstance().getClass();
                // Queues the thumbnail for background download and caching before recording its
                // URL.
                MDResourceHelper.DownloadAndCacheImageTask.addDownLoadCacheTask(thumb, 1);
                this.photoUrls.put(this.layoutTemplateID, thumb);
            }
            if (json.opt("front_src") != null) {
                front = json.getString("front_src");
                MDResourceHelper.getInstance().getClass();
                MDResourceHelper.DownloadAndCacheImageTask.addDownLoadCacheTask(front, 1);
                this.frontUrls.put(this.layoutTemplateID, front);
            }
            if (json.opt("die_cut_id") != null) {
                this.diecutID = json.getString("die_cut_id");
            }
            JSONObject photoSlotJson = json.optJSONObject("photo");
            // photoSlot is set only for a non-empty "photo" object; otherwise it keeps its
            // previous value, which is null on a fresh template.
            if (photoSlotJson != null && photoSlotJson.length() > 0) {
                MDSelfInkPhotoSlot photoSlot = new MDSelfInkPhotoSlot();
                if(photoSlotJson.opt("x") != null) {
                    photoSlotJson.getDouble("x");
                }
                if(photoSlotJson.opt("y") != null) {
                    photoSlotJson.getDouble("y");
                }
                if(photoSlotJson.opt("w") != null) {
                    photoSlotJson.getDouble("w");
                }
                if(photoSlotJson.opt("h") != null) {
                    photoSlotJson.getDouble("h");
                }
                if(photoSlotJson.opt("pan_x") != null) {
                    photoSlotJson.getDouble("pan_x");
                }
                if(photoSlotJson.opt("pan_y") != null) {
                    photoSlotJson.getDouble("pan_y");
                }
                this.photoSlot = photoSlot;
            }
            JSONArray captionSlotInfosJson = json.optJSONArray("text");
            if (captionSlotInfosJson != null)
            {
                int arrayNum = captionSlotInfosJson.length();
                for (int i = 0; i < arrayNum; i++) {
                    JSONObject captionSlotJson = captionSlotInfosJson.optJSONObject(i);
                    if (captionSlotJson != null) {
                        MDFieldsCaptionItem captionItem = new MDFieldsCaptionItem();
                        // id, caption and txt are required. A missing one throws, and the outer
                        // catch ends parsing, so later captions, raster items and variantId are
                        // skipped while captions already added remain.
                        captionItem.id = captionSlotJson.getInt("id");
                        captionItem.caption = captionSlotJson.getString("caption");
                        captionItem.hintText = captionSlotJson.getString("txt");
                        captionItem.mustEdit = JSONUtil.optBoolean(captionSlotJson, "must_edit", false);
                        // Every caption gets the same fixed limit of 100 characters; must_edit
                        // defaults to false when absent.
                        captionItem.maxCharCount = 100;
                        this.captionItems.add(captionItem);
                    }
                }
            }
            JSONObject rasterObjectsJson = json.optJSONObject("raster_objects");
            if(rasterObjectsJson != null){
                JSONArray rasterObjectArrayJson = rasterObjectsJson.optJSONArray("raster_object");
                if (rasterObjectArrayJson != null)
                {
                    int arrayNum = rasterObjectArrayJson.length();
                    for (int i = 0; i < arrayNum; i++) {
                        // optJSONObject yields null for a non-object entry, and that null is
                        // passed to fromJson unchanged.
                        JSONObject rasterItemjson = rasterObjectArrayJson.optJSONObject(i);
                        MDFieldsRasterItem rasterItem = MDFieldsRasterItem.fromJson(rasterItemjson);
                        this.rasterItems.add(rasterItem);
                    }
                }
            }
            // Read last with getString, so a missing variant_id leaves variantId null but cannot
            // undo anything parsed above.
            this.variantId = json.getString("variant_id");
        }
        catch (Exception e) {
            LoggerUtil.logException("exception:",e);
        }
    }
}
