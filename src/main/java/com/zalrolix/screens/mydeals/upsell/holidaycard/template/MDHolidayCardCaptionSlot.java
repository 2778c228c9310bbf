/*
 * Holds one text area of a card layout: box position and size, rotation, caption text, font,
 * alignment, spacing, color and size, multi-line and must-edit flags, plus the raw JSON it came
 * from. The template parser fills these fields, and the constructor supplies the defaults used
 * when nothing is parsed.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.template;

import android.graphics.Color;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class MDHolidayCardCaptionSlot implements Serializable {
    public float xslot;
    public float yslot;
    public float wslot;
    public float hslot;
    
    public int rotate;
    
    public String caption;
    public String fontName;
    public String align;
    
    public String kerning;
    public String leading;
    
    
    public boolean isMultiLine;
    
    
    public int color;
    public int size;
    
    public boolean mustEdit;
    
    public JSONObject optionsObject;
    
    
    /**
     * Sets white size-12 text, LEFT alignment, zero spacing, single line and no required edit; the
     * parser overwrites several of these even when their keys are absent.
     */
    public MDHolidayCardCaptionSlot() {
        xslot=0;
        yslot=0;
        wslot=0;
        hslot=0;
        caption= null;
        fontName= null;
        
        rotate= 0;
        align= "LEFT";
        
        kerning = "0";
        leading = "0";
        
        isMultiLine= false;
        color= Color.WHITE;
        size= 12;
        
        mustEdit= false;
    }
    
    /**
     * Copies each entry that is not JSON null into a string map via String.valueOf, so a size of
     * 24 becomes "24". If reading fails, including when optionsObject was never set, the error is
     * logged and null is returned instead of a map.
     */
    public HashMap<String, String> getOptionsMap() {
        try {
            HashMap<String, String> aMap = new HashMap<String, String>();
            Iterator<String> keys = optionsObject.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                if (optionsObject.get(key) != JSONObject.NULL) {
                    aMap.put(key, String.valueOf(optionsObject.get(key)));
                }
            }
            return aMap;
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
            return null;
        }
    }
    
}
