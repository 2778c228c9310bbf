/*
 * Plain data holder for one journal template: category, page count, photo and caption slot lists,
 * extra JSON, id, name and preview address, all public fields filled in from outside.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.template;

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.PhotoSlot;

import java.util.ArrayList;

import org.json.JSONObject;

public class JournalTemplate{

    public String category;

    public int pageCount;

    public ArrayList<PhotoSlot> photoSlots;

    public ArrayList<CaptionSlot> captionSlots;

    public JSONObject extraJson;

    public String templateId;

    public String name;

    public String previewUrl;

    /**
     * Returns the first photo slot, or null when the list is null or empty; getFirstCaptionSlot
     * does the same for caption slots.
     */
    public final PhotoSlot getFirstPhotoSlot() {
        ArrayList<PhotoSlot> list = photoSlots;
        if(list!=null&&list.size()>0)return list.get(0);
        return null;
    }

    public final CaptionSlot getFirstCaptionSlot() {
        ArrayList<CaptionSlot> list = captionSlots;
        if(list!=null&&list.size()>0)return list.get(0);
        return null;
    }

}
