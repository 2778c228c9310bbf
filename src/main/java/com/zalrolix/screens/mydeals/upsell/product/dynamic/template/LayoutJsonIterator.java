/*
 * Turns each id-to-object entry of a JSON map into a template object and appends it to a
 * caller-owned list, with kind choosing PNG slots, their candidates or layouts. A PNG slot entry
 * starts a nested iterator of kind 1 over its "candidates" map. That iterator collects into a
 * fresh list, which is sorted before the slot keeps it. Nested instances share the same base path,
 * template and root JSON, whose "ver" value forms every thumbnail path.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import android.text.TextUtils;

import com.alnoro.jallator.HandlerReferences;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LayoutJsonIterator implements JSONUtil.JSONIterator {

    public final int kind;
    public final String basePath;
    public final DynamicTemplate template;
    /**
     * Caller-owned list; each entry appends exactly one object to it, and the element type follows
     * kind.
     */
    public final ArrayList output;
    public final JSONObject json;

    public LayoutJsonIterator(
            String basePath,
            DynamicTemplate template,
            JSONObject json,
            ArrayList output,
            int kind) {
        this.kind = kind;
        this.basePath = basePath;
        this.template = template;
        this.json = json;
        this.output = output;
    }

    public LayoutJsonIterator(DynamicTemplate template, JSONObject json, String basePath, ArrayList output) {
        // Kind 2 reaches the default branch, so this constructor always builds layouts.
        this.kind = 2;
        this.template = template;
        this.json = json;
        this.basePath = basePath;
        this.output = output;
    }

    // kind 0: png slots, 1: png slot candidates, otherwise: layouts
    @Override
    public final void onEntry(String outerId, JSONObject jv) {
        switch (kind) {
            case 0:
                DynamicPngSlot p = new DynamicPngSlot();
                p.slotX = (float) jv.optDouble("x", 0);
                p.slotY = (float) jv.optDouble("y", 0);
                // Missing x and y default to 0 and missing w and h to 1, so a bare entry covers
                // the whole area.
                p.slotWidth = (float) jv.optDouble("w", 1);
                p.slotHeight = (float) jv.optDouble("h", 1);
                p.slotName = outerId;
                p.viewType = jv.optString("view_type");
                String thumbPath = jv.optString("png");
                if (!TextUtils.isEmpty(thumbPath)) {
                    // For basePath "b", title "t", ver "3" and png "a.png", the label is
                    // "b/utd/t/3/thumb_a.png"; without a png name the label is not set.
                    p.label = basePath + "/utd/" + template.title + "/" + json.optString("ver") + "/thumb_" + thumbPath;
                }
                ArrayList<DynamicPngSlot.Candidates> candidates = new ArrayList<>();
                JSONObject candidatesJson = jv.optJSONObject("candidates");
                JSONUtil.iteratorJSON(candidatesJson, new LayoutJsonIterator(basePath, template, json, candidates, 1));
                candidates.sort(Comparator.comparingInt(new HandlerReferences(8)));
                p.candidates = candidates;
                output.add(p);
                break;
            case 1:
                DynamicPngSlot.Candidates candidate = new DynamicPngSlot.Candidates();
                candidate.name = outerId;
                String ver = json.optString("ver");
                String candidateThumbPath = jv.optString("png");
                // Unlike the slot label, the URL is built even when png is empty, and then ends in
                // "thumb_".
                candidate.url = basePath + "/utd/" + template.title + "/" + ver + "/thumb_" + candidateThumbPath;
                candidate.title = jv.optString("name");
                candidate.selected = JSONUtil.optBoolean(jv, "is_default", false);
                candidate.textColor = jv.optString("text_color");
                candidate.quantity = jv.optInt("index");
                candidate.type = jv.optString("type");
                candidate.image = jv.optString("image");
                candidate.available = jv.optBoolean("is_color_picker");
                output.add(candidate);
                break;
            default:
                JSONArray jArray = jv.optJSONArray("overlays");
                // A non-empty overlays array selects the overlay-aware subclass, and a missing or
                // empty one selects the plain layout.
                DynamicLayout layout = (jArray == null || jArray.length() <= 0) ? new DynamicLayout() : new DynamicLayoutWithOverlays();
                layout.template = template;
                layout.parseFromJson(jv, json, basePath, outerId, template);
                output.add(layout);
                break;
        }
    }

}
