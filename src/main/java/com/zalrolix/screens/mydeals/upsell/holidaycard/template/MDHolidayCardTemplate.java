/*
 * Builds a holiday card layout model from one JSON object. The constructor hands the object to the
 * parser, which fills the inherited identifiers and the print and web sizes. A helper then reads
 * the image sources, the photo slot, the caption slot and the die-cut list. Image URLs are queued
 * for download and caching as they are read, and stored in maps keyed by the layout id current at
 * that moment. Getters expose the parsed parts, and the JSON passed in is kept so it can be
 * written back out as an object, a string or a file.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.template;

import android.graphics.Color;

import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.screens.mydeals.upsell.base.holiday.MDBaseHolidayTemplate;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MDHolidayCardTemplate extends MDBaseHolidayTemplate {
    
    /**
     * JSON key names read by the parser; the same x, y, w and h keys serve both the photo object
     * and the text object.
     */
    public static String PANX = "pan_x";
    public static String PANY = "pan_y";
    public static String LTX = "x";
    public static String LTY = "y";
    public static String LTW = "w";
    public static String LTH = "h";
    public static String LTID = "id";
    public static String LTFONT = "font";
    private static String COLOR = "color";
    private static String SIZE = "size";
    public static String LTALIGN = "align";
    public static String LTKERNING = "kerning";
    public static String LTLEADING = "leading";
    private static String OPTIONID= "option_id";
    
    
    private static String STEXT = "text";
    public static String DEFAULTCAPTION = "txt";
    
    private static String SPHOTO = "photo";
    
    private static String SDIECUTS= "die_cuts";
    private static String SDIECUTID= "die_cut_id";
    private static String SCATEGORYID= "category_id";
    private static String SOVERLAY= "overlay";
    private static String SIMAGESRC= "image_src";
    private static String SORIENTATION= "orientation";
    private static String SPRODUCTNAME= "product_name";
    private static String SCAPTION= "caption";
    private static String PRINTW = "print_w";
    private static String PRINTH = "print_h";
    private static String WEBW = "web_w";
    private static String WEBH = "web_h";
    private static String FIMAGESRC= "front_src";
    private static String STHUMB= "web_icon";
    private static String SKUKEY= "mapSku";
    
    private static String MULTILINE= "multiline";
    private static String MUSTEDIT="must_edit";
    
    // in JSON file, it called "designs"
    public static String SDESIGNS= "designs"; 
    
    /**
     * Map a layout id to its back and front image URLs; the getters look up the current
     * layoutTemplateID, so a URL stored under another id is not returned.
     */
    protected HashMap<String,String> templatephotouriMap = new HashMap<String,String>();
    protected HashMap<String,String> templatephotoFronturiMap = new HashMap<String,String>();
    
    protected MDHolidayCardPhotoSlot photoSlot;
    
    
    /**
     * After parsing, both fields point to the same slot object, so changes made through one are
     * visible through the other.
     */
    protected MDHolidayCardCaptionSlot captionSlot;
    protected MDHolidayCardCaptionSlot orgCaptionSlot;
    
    protected int printW;
    protected int printH;
    protected int webW = 0;
    protected int webH = 0;
    
    /**
     * The JSON passed to the constructor, held by reference, so later changes to that object show
     * up in toJSON and toJSONString.
     */
    private JSONObject original_layout = null;
    
    /**
     * Die cuts in the order they appear in the JSON array.
     */
    private ArrayList<MDHolidayCardDieCut> diecuts = new ArrayList<MDHolidayCardDieCut>();
    
    public MDHolidayCardTemplate(JSONObject aLayerTemplate) {
        parseLayoutTemplateJson(aLayerTemplate);
    }

    /**
     * Reads the nested parts of the layout. Each key is tested with opt(...) != null, which is
     * true whenever the key exists, including a JSON null value, so absent keys leave the current
     * field values untouched.
     */
    private void _parseHelper(JSONObject root) {
        try {
            if(root.opt(LTID) != null) {
                layoutTemplateID= root.optString(LTID);
            }
            // The image is queued for download and caching before its URL is recorded;
            // layoutTemplateID must already be set, because it is used as the map key here.
            if(root.opt(SIMAGESRC) != null) {
                String web_src = root.optString(SIMAGESRC);
                MDResourceHelper.DownloadAndCacheImageTask.addDownLoadCacheTask(web_src, 1);
                templatephotouriMap.put(layoutTemplateID, web_src);
            }
            
            if(root.opt(FIMAGESRC) != null) {
            	String frontimage_src = root.optString(FIMAGESRC);
            	MDResourceHelper.DownloadAndCacheImageTask.addDownLoadCacheTask(frontimage_src, 1);
                templatephotoFronturiMap.put(layoutTemplateID, frontimage_src);
            }
            
            if(root.opt(SDIECUTID) != null) {
                diecutID= root.optString(SDIECUTID);
            }

            // A photo slot is built only for a non-empty photo object; otherwise photoSlot stays
            // null and getHolidayCardTemplatePhotoSlot returns null.
            JSONObject photo = root.optJSONObject(SPHOTO);
            if(photo != null && photo.length() > 0) {
                MDHolidayCardPhotoSlot pslot = new MDHolidayCardPhotoSlot();
                if(photo.opt(LTX) != null) {
                    pslot.xslot= (float)photo.optDouble(LTX);
                }
                if(photo.opt(LTY) != null) {
                    pslot.yslot= (float)photo.optDouble(LTY);
                }
                if(photo.opt(LTW) != null) {
                    pslot.wslot= (float)photo.optDouble(LTW);
                }
                if(photo.opt(LTH) != null) {
                    pslot.hslot= (float)photo.optDouble(LTH);
                }
                // The pan_x and pan_y values are stored in paint_x and paint_y.
                if(photo.opt(PANX) != null) {
                    pslot.paint_x= (float) photo.optDouble(PANX);
                }
                if(photo.opt(PANY) != null) {
                    pslot.paint_y= (float) photo.optDouble(PANY);
                }
                photoSlot= pslot;
            }

            JSONObject aTextSlot = root.optJSONObject(STEXT);
            if(aTextSlot != null) {
                MDHolidayCardCaptionSlot aCapSlot = new MDHolidayCardCaptionSlot();
                if(aTextSlot.opt(LTX) != null) {
                    aCapSlot.xslot= (float)aTextSlot.optDouble(LTX);
                }
                if(aTextSlot.opt(LTY) != null) {
                    aCapSlot.yslot= (float)aTextSlot.optDouble(LTY);
                }
                if(aTextSlot.opt(LTW) != null) {
                    aCapSlot.wslot= (float)aTextSlot.optDouble(LTW);
                }
                if(aTextSlot.opt(LTH) != null) {
                    aCapSlot.hslot= (float)aTextSlot.optDouble(LTH);
                }
                if(aTextSlot.opt(DEFAULTCAPTION) != null) {
                    aCapSlot.caption= aTextSlot.optString(DEFAULTCAPTION);
                }
                // Unlike the box fields, these are assigned without a presence check. A missing
                // font, align, kerning or leading key yields an empty string, replacing the LEFT
                // and "0" defaults, and a missing rotate or multiline key yields 0 or false.
                aCapSlot.fontName= aTextSlot.optString(LTFONT);
                aCapSlot.align= aTextSlot.optString(LTALIGN);

                aCapSlot.rotate = aTextSlot.optInt("rotate");
                aCapSlot.kerning = aTextSlot.optString(LTKERNING);
                aCapSlot.leading = aTextSlot.optString(LTLEADING);
                aCapSlot.isMultiLine = aTextSlot.optBoolean(MULTILINE);
                // A missing must_edit key defaults to 1, so editing is required unless the JSON
                // says otherwise; for example, must_edit 0 gives false, and so does 2.
                aCapSlot.mustEdit = aTextSlot.optInt(MUSTEDIT, 1) == 1 ?true:false;
                
                try {
                    // The color text has no leading #, so one is added: "FF0000" becomes
                    // "#FF0000". If the key is missing or the text is not a valid color,
                    // parseColor throws, the error is logged and the slot keeps its default white.
                    aCapSlot.color = Color.parseColor("#"+aTextSlot.optString(COLOR));
                } catch(Exception ex) {
                    LoggerUtil.logException("exception:", ex);
                }
                
                // A missing size gives 0, which overrides the default of 12.
                aCapSlot.size = aTextSlot.optInt(SIZE);
                // The whole text object is kept so that getOptionsMap can expose every key,
                // including those not copied into fields.
                aCapSlot.optionsObject= aTextSlot;
                captionSlot= aCapSlot;
                
                orgCaptionSlot = aCapSlot;
            }

            JSONArray holidaydiecuts= root.optJSONArray(SDIECUTS);
            if (holidaydiecuts != null) {
                for(int i= 0; i<holidaydiecuts.length(); i++) {
                    // Array entries that are not objects are skipped rather than added as empty
                    // die cuts.
                    JSONObject aDiecut = holidaydiecuts.optJSONObject(i);
                    if(aDiecut != null) {
                        MDHolidayCardDieCut die= new MDHolidayCardDieCut();
                        
                        if(aDiecut.opt(SDIECUTID) != null) {
                            die.diecutID= aDiecut.optString(SDIECUTID);
                        }
                        if(aDiecut.opt(SORIENTATION) != null) {
                            die.orientation= aDiecut.optString(SORIENTATION);
                        }
                        if(aDiecut.opt(SOVERLAY)!= null) {
                            die.diecutURL= aDiecut.optString(SOVERLAY);
                        }
                        if(aDiecut.opt(STHUMB) != null) {
                            die.webicon= aDiecut.optString(STHUMB);
                        }
                        if(aDiecut.opt(SKUKEY) != null) {
                            die.skuKey = aDiecut.optString(SKUKEY);
                        }
                        diecuts.add(die);
                    }
                }
            }

        } catch (Exception e) {
        }
    }
    
    /**
     * Clears the back image map, stores the layout by reference, reads the top-level fields and
     * then delegates the nested parsing; the id is read here and read again in the helper.
     */
    private void parseLayoutTemplateJson(JSONObject aLayerTemplate) {
        try {
            // Delete all old uris
            templatephotouriMap.clear();

            original_layout = aLayerTemplate;
            
            if(aLayerTemplate.opt(LTID) != null) {
                layoutTemplateID = aLayerTemplate.optString(LTID);
            }
            if(aLayerTemplate.opt(SCATEGORYID) != null) {
                categoryID = aLayerTemplate.optString(SCATEGORYID);
            }
            if(aLayerTemplate.opt(SPRODUCTNAME) != null) {
                productName = aLayerTemplate.optString(SPRODUCTNAME);
            }
            
            if(aLayerTemplate.opt(SCAPTION) != null) {
                templateCaption = aLayerTemplate.optString(SCAPTION);
            }
            xmlPath = aLayerTemplate.optString("xml_path");

                // optInt gives 0 for a missing or non-numeric size, so any of these four sizes can
                // end up 0.
                printW = aLayerTemplate.optInt(PRINTW);
                printH = aLayerTemplate.optInt(PRINTH);

                webH = aLayerTemplate.optInt(WEBH);
                webW = aLayerTemplate.optInt(WEBW);

            optionID = aLayerTemplate.optString(OPTIONID);
            _parseHelper(aLayerTemplate);

        } catch (Exception e) {
        }
    }
    
    @Override
    public String getCategoryID() {
        return categoryID;
    }
    public String getDefaultDiecutID() {
        return diecutID;
    }
    public ArrayList<MDHolidayCardDieCut> getDiecuts(){
        return diecuts;
    }
    /**
     * A linear search that returns the first die cut whose id equals the argument, so a later
     * duplicate is never returned. It returns null when nothing matches or the argument is null.
     */
    public MDHolidayCardDieCut getDiecut(String diecutid) {
        for(int i= 0; i<diecuts.size(); i++) {
            MDHolidayCardDieCut aDie= diecuts.get(i);
            if(aDie.diecutID != null && aDie.diecutID.equals(diecutid)) {
            	return aDie;
            }
        } 
        return null;
    }
    public String getHolidayCardTemplatePhotoURL() {
        if (!templatephotouriMap.containsKey(layoutTemplateID))
           return null;
        return templatephotouriMap.get(layoutTemplateID);
    }

    public String getHolidaCardTemplateFrontPhotoURL() {
        if (!templatephotoFronturiMap.containsKey(layoutTemplateID))
           return null;
        return templatephotoFronturiMap.get(layoutTemplateID);
    }
    
    public MDHolidayCardPhotoSlot getHolidayCardTemplatePhotoSlot() {
        return photoSlot;
    }
    
    /**
     * Creates a default caption slot on first call when the layout had no text object, so this
     * getter never returns null; orgCaptionSlot stays null in that case.
     */
    public MDHolidayCardCaptionSlot getHolidayCardTemplateCaptionSlot() {
        if (captionSlot == null) {
            captionSlot = new MDHolidayCardCaptionSlot();
        }
        return captionSlot;
    }
    public MDHolidayCardCaptionSlot getHolidayCardTemplateOrgCaptionSlot() {
        return orgCaptionSlot;
    }

    public int getWebW() {
        return webW;
    }
    public int getWebH() {
        return webH;
    }

    public JSONObject toJSON() {
        return original_layout;
    }

    /**
     * Writing is delegated to FBYJsonParser, using the stored layout.
     */
    public void toJSONFile(String filename) {
    	FBYJsonParser.saveJSONToFile(filename, original_layout);
    }
    
    /**
     * Returns null when no layout was stored.
     */
    public String toJSONString() {
        if (original_layout == null) {
            return null;
        }
        return original_layout.toString();
    }
}
