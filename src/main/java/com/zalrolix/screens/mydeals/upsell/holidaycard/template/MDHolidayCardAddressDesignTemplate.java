/*
 * Wraps one holiday-card address layout template parsed from JSON. The constructor reads ids and
 * sizes, queues every image URL for download and caching, and builds two text-slot lists from
 * "text.template_0" and "text.template_1". The address2OptionMode flag decides which list and
 * which background image are active. Slot lookups, updates and toCartJSON all follow that flag.
 * The raw layout JSON is kept so that copy can rebuild a fresh instance and toJSON, toJSONString
 * and toJSONFile can hand it back.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.template;

import com.google.gson.Gson;
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.repository.PreferencesRepository;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class contains one layout template for holiday card.
 */
public class MDHolidayCardAddressDesignTemplate {
    public static String TAG = MDHolidayCardAddressDesignTemplate.class.getSimpleName();

    public static String LTID = "id"; // This is actually layout_template_id
    public static String SDESIGNS = "designs";
    private static String SPHOTO = "photo";
    private static String SIZE = "size";
    private static String SORIENTATION = "orientation";
    private static String SOVERLAY = "overlay";
    private static String SDIECUTS = "die_cuts";
    private static String SDIECUTID = "die_cut_id";
    private static String STHUMB = "web_icon";
    public static String LTALIGN = "align";
    public static String LTFONT = "font";
    private static String COLOR = "color";
    public static String LTLEADING = "leading";
    public static String LTKERNING = "kerning";
    public static String LTX = "x";
    public static String LTY = "y";
    public static String LTW = "w";
    public static String LTH = "h";
    public static String PANX = "pan_x";
    public static String PANY = "pan_y";
    private static String MULTILINE = "multiline";
    private static String MUSTEDIT = "must_edit";
    public static String DEFAULTCAPTION = "txt";
    private static final String PRINTW = "print_w";
    private static final String PRINTH = "print_h";
    /**
     * JSON keys for the four image URLs; each URL goes into its own map keyed by layoutTemplateID.
     */
    private static final String SIMAGESRC = "ra_url";
    private static final String FIMAGESRC = "front_web";
    private static final String BIMAGESRC = "background_web";
    private static final String BIMAGESRC2 = "background_web_2";
    private static final String SDESIGNPAID = "design_pa_id";
    private static final String SDRADESIGNID = "ra_design_id";
    private static final String SDESIGNID = "design_id";
    private static final String SCAPTION = "caption";
    private static final String SPRODUCTNAME = "product_name";
    private static final String SCATEGORYID = "category_id";
    private static final String STEXT = "text";
    private static final String OPTIONID = "option_id";
    private static final String WEBW = "web_w";
    private static final String WEBH = "web_h";
    protected String templateCaption;
    protected String layoutTemplateID;
    protected int printW;
    protected int printH;
    protected String designID;
    protected String designPAID;
    protected String optionID;
    protected String categoryID;
    protected String productName;
    /**
     * Each map holds at most one entry, keyed by layoutTemplateID as parsed (null when "id" is
     * absent), and the URL getters look it up with the same id.
     */
    protected HashMap<String, String> templatePhotoUriMap = new HashMap<String, String>();
    protected HashMap<String, String> templatePhotoFrontUriMap = new HashMap<String, String>();
    protected HashMap<String, String> templatePhotoBackgroundUriMap = new HashMap<String, String>();
    protected HashMap<String, String> templatePhotoBackgroundUriMap2 = new HashMap<String, String>();
    /**
     * Slots from "template_0", active while address2OptionMode is false; the next list holds
     * "template_1" slots, active while it is true.
     */
    protected ArrayList<MDHolidayCardAddressDesignTextSlot> textSlotList = new ArrayList<MDHolidayCardAddressDesignTextSlot>();
    protected ArrayList<MDHolidayCardAddressDesignTextSlot> textSlotListWithAddress2Option = new ArrayList<MDHolidayCardAddressDesignTextSlot>();
    protected boolean address2OptionMode = false; // default No
    protected int webH = 0;
    protected int webW = 0;

    /**
     * This is the very object passed to the constructor, not a copy, so later changes to it by the
     * caller show up in toJSON and copy.
     */
    private JSONObject original_layout = null; // parsed original layout
    protected int raContainsColor = 0;
    protected String xmlPath = "";

    /**
     * Parse errors are logged, not thrown, so a malformed layout yields a partly filled instance
     * rather than an exception.
     */
    public MDHolidayCardAddressDesignTemplate(JSONObject _jo) {
        parseLayoutTemplateJson(_jo);
    }

    /**
     * Re-parses the stored JSON, so edits made to this instance's slots (such as txt) are not
     * carried over, only the mode is. Every image URL is also queued for download again.
     */
    public MDHolidayCardAddressDesignTemplate copy() {
        MDHolidayCardAddressDesignTemplate copy = new MDHolidayCardAddressDesignTemplate(this.original_layout);
        copy.address2OptionMode = this.address2OptionMode;
        return copy;
    }

    public String getProductName() {
        return productName;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public String getOptionID() {
        return optionID;
    }

    public String getCaption() {
        return templateCaption;
    }

    public String getTemplateID() {
        return layoutTemplateID;
    }

    public boolean isAddress2OptionMode() {
        return address2OptionMode;
    }

    public void setAddress2OptionMode(boolean selected) {
        address2OptionMode = selected;
    }

    /**
     * In default mode the default list is searched first, then the template_1 list, so the slot
     * returned may belong to the inactive list. In address2 mode only the template_1 list is
     * searched. Returns null when no caption maps to ADDRESS2.
     */
    public MDHolidayCardAddressDesignTextSlot getAddress2TextSlot() {
        MDHolidayCardAddressDesignTextSlot address2Slot = null;
        if (!isAddress2OptionMode()) {
            // check the address2 textSlot from textSlotList, as default, if not found, check from 'textSlotListWithAddress2Option'
            for (MDHolidayCardAddressDesignTextSlot textSlot : textSlotList) {
                if (textSlot.getType() == MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ADDRESS2) {
                    address2Slot = textSlot;
                    break;
                }
            }
            if (address2Slot == null) {
                for (MDHolidayCardAddressDesignTextSlot textSlot : textSlotListWithAddress2Option) {
                    if (textSlot.getType() == MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ADDRESS2) {
                        address2Slot = textSlot;
                        break;
                    }
                }
            }
        } else {
            // otherwise search the address2 textSlot from 'textSlotListWithAddress2Option'
            for (MDHolidayCardAddressDesignTextSlot textSlot : textSlotListWithAddress2Option) {
                if (textSlot.getType() == MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ADDRESS2) {
                    address2Slot = textSlot;
                    break;
                }
            }
        }
        return address2Slot;
    }

    /**
     * Returns the live list, so changes made by the caller write straight into this template.
     */
    public ArrayList<MDHolidayCardAddressDesignTextSlot> getReturningAddressTextSlotList() {
        if (isAddress2OptionMode()) {
            return textSlotListWithAddress2Option;
        }
        return textSlotList;
    }

    /**
     * Searches only the active list and returns the first slot whose caption-derived type matches,
     * or null.
     */
    public MDHolidayCardAddressDesignTextSlot getTextSlotByType(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE type) {
        MDHolidayCardAddressDesignTextSlot matchingSlot = null;
        if (isAddress2OptionMode()) {
            for (MDHolidayCardAddressDesignTextSlot textSlot : textSlotListWithAddress2Option) {
                if (textSlot.getType() == type) {
                    matchingSlot = textSlot;
                    break;
                }
            }
        } else {
            for (MDHolidayCardAddressDesignTextSlot textSlot : textSlotList) {
                if (textSlot.getType() == type) {
                    matchingSlot = textSlot;
                    break;
                }
            }
        }
        return matchingSlot;
    }

    /**
     * Update new textslot, if its hint text is changed.
     */
    public void updateTextSlotByType(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE type, MDHolidayCardAddressDesignTextSlot newTextSlot) {
        // Only the first slot of the given type in the active list is changed; later slots of the
        // same type keep their text.
        for (MDHolidayCardAddressDesignTextSlot textSlot : getReturningAddressTextSlotList()) {
            if (textSlot.getType() == type) {
                if (!textSlot.txt.equals(newTextSlot.txt)) {
                    textSlot.txt = newTextSlot.txt;
                }
                break;
            }
        }
    }

    public int getWebH() {
        return webH;
    }

    public int getWebW() {
        return webW;
    }

    /**
     * Null when the layout had no "ra_url"; this and the front URL do not depend on the mode.
     */
    public String getHolidayCardTemplatePhotoURL() {
        String returnValue = null;
        if (templatePhotoUriMap.containsKey(layoutTemplateID)) {
            returnValue = templatePhotoUriMap.get(layoutTemplateID);
        }
        return returnValue;
    }

    public String getHolidaCardTemplateFrontPhotoURL() {
        String returnValue = null;
        if (templatePhotoFrontUriMap.containsKey(layoutTemplateID)) {
            returnValue = templatePhotoFrontUriMap.get(layoutTemplateID);
        }
        return returnValue;
    }

    /**
     * Return a convenient background image url
     */
    public String getHolidayCardTemplateBackgroundPhotoURL() {
        // There is no fallback between the two maps, e.g. with the mode on and only
        // "background_web" present, this returns null.
        String returnValue = null;
        if (this.isAddress2OptionMode()) {
            if (templatePhotoBackgroundUriMap2.containsKey(layoutTemplateID)) {
                returnValue = templatePhotoBackgroundUriMap2.get(layoutTemplateID);
            }
        } else {
            if (templatePhotoBackgroundUriMap.containsKey(layoutTemplateID)) {
                returnValue = templatePhotoBackgroundUriMap.get(layoutTemplateID);
            }
        }
        return returnValue;
    }

    /**
     * Parses a json obj to get available layout information we need, mainly parse json obj and self data members
     */
    private void parseLayoutTemplateJson(JSONObject jo) {
        try {
            // Only the photo map is cleared here; the other maps and lists start empty in a new
            // instance anyway.
            templatePhotoUriMap.clear();
            original_layout = jo;
            // opt returns null only for a missing key, so each field below keeps its default when
            // its key is absent.
            if (jo.opt(LTID) != null) {
                layoutTemplateID = jo.getString(LTID);
            } // layout template id
            if (jo.opt(SCATEGORYID) != null) {
                categoryID = jo.getString(SCATEGORYID);
            }
            if (jo.opt(SPRODUCTNAME) != null) {
                productName = jo.getString(SPRODUCTNAME);
            }
            if (jo.opt(SCAPTION) != null) {
                templateCaption = jo.getString(SCAPTION);
            }
            // Without a "design_id" the layout template id doubles as the design id, which
            // toCartJSON sends.
            if (jo.opt(SDESIGNID) != null) {
                designID = jo.getString(SDESIGNID);
            } else {
                designID = layoutTemplateID;
            }
            if (jo.opt(SDESIGNPAID) != null) {
                designPAID = jo.getString(SDESIGNPAID);
            }
            // getInt throws for a non-numeric value. That aborts the rest of this method, so
            // xmlPath, the sizes, the option id and all text slots keep their defaults.
            if (jo.opt("ra_contains_color") != null) {
                raContainsColor = jo.getInt("ra_contains_color");
            }
            if (jo.opt("xml_path") != null) {
                xmlPath = jo.getString("xml_path");
            }
            // optInt yields 0 and optString yields "" for missing keys, so these never abort the
            // parse.
            printW = jo.optInt(PRINTW);
            printH = jo.optInt(PRINTH);
            webH = jo.optInt(WEBH);
            webW = jo.optInt(WEBW);
            optionID = jo.optString(OPTIONID);
            // Runs last so that layoutTemplateID is already set when it serves as the key of the
            // image maps.
            _parseHelper(jo);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        } // try/catch
    }

    private void _parseHelper(JSONObject data) {
        String url;
        try {
            textSlotList.clear();
            // Reads the same id the caller already read, so the map keys match the id the getters
            // use.
            if (data.opt(LTID) != null) {
                layoutTemplateID = data.getString(LTID);
            } // layout template id
            if (data.opt(SIMAGESRC) != null) {
                url = data.getString(SIMAGESRC);
                MDResourceHelper.getInstance();
                // Each URL is queued for download and caching before it is stored, so images start
                // loading as soon as the template is built.
                MDResourceHelper.DownloadAndCacheImageTask.addDownLoadCacheTask(url, 1);
                templatePhotoUriMap.put(layoutTemplateID, url);
            }
            if (data.opt(FIMAGESRC) != null) {
                url = data.getString(FIMAGESRC);
                MDResourceHelper.getInstance();
                MDResourceHelper.DownloadAndCacheImageTask.addDownLoadCacheTask(url, 1);
                templatePhotoFrontUriMap.put(layoutTemplateID, url);
            }
            if (data.opt(BIMAGESRC) != null) {
                url = data.getString(BIMAGESRC);
                MDResourceHelper.getInstance();
                MDResourceHelper.DownloadAndCacheImageTask.addDownLoadCacheTask(url, 1);
                templatePhotoBackgroundUriMap.put(layoutTemplateID, url);
            }
            if (data.opt(BIMAGESRC2) != null) {
                url = data.getString(BIMAGESRC2);
                MDResourceHelper.getInstance();
                MDResourceHelper.DownloadAndCacheImageTask.addDownLoadCacheTask(url, 1);
                templatePhotoBackgroundUriMap2.put(layoutTemplateID, url);
            }
            /// textslots is the array compose some handwriting addressing elements (text slot,txt slot)
            JSONObject jsonTS = data.optJSONObject(STEXT);
            JSONArray jsonTss = jsonTS.optJSONArray("template_0");
            if (jsonTss != null) {
                JSONObject jt;
                for (int _i = 0; _i < jsonTss.length(); _i++) {
                    jt = jsonTss.getJSONObject(_i);
                    // Gson fills the slot's public fields from the same-named JSON keys. The raw
                    // entry is then kept in optionsObject. A non-object entry throws and stops
                    // this loop along with all "template_1" parsing.
                    MDHolidayCardAddressDesignTextSlot textSlot = new Gson().fromJson(jt.toString(), MDHolidayCardAddressDesignTextSlot.class);
                    textSlot.optionsObject = jt;
                    textSlotList.add(textSlot);
                } // for
            }
            jsonTss = jsonTS.optJSONArray("template_1");
            if (jsonTss != null) {
                JSONObject jt;
                for (int _i = 0; _i < jsonTss.length(); _i++) {
                    jt = jsonTss.getJSONObject(_i);
                    MDHolidayCardAddressDesignTextSlot textSlot = new Gson().fromJson(jt.toString(), MDHolidayCardAddressDesignTextSlot.class);
                    textSlot.optionsObject = jt;
                    textSlotListWithAddress2Option.add(textSlot);
                } // for
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    public ArrayList<MDHolidayCardAddressDesignTextSlot> getTextSlotList() {
        return textSlotList;
    }

    public JSONObject toJSON() {
        return original_layout;
    }

    public String toJSONString() {
        if (null == original_layout) {
            return null;
        } else {
            return original_layout.toString();
        }
    }

    public void toJSONFile(String filePath) {
        FBYJsonParser.saveJSONToFile(filePath, original_layout);
    }

    /**
     * Generates the design json to cart.
     *
     * @return JSONObject
     */
    public JSONObject toCartJSON() {
        try {
            JSONObject json = new JSONObject();
            json.put(LTID, layoutTemplateID);
            json.put(SCATEGORYID, categoryID);
            // Overwrite design name by fixed name.
            json.put(SPRODUCTNAME, PreferencesRepository.getNameForRA());
            json.put(SDESIGNID, designID);
            // The same designID is sent under both "design_id" and "ra_design_id".
            json.put(SDRADESIGNID, designID);
            json.put(SDESIGNPAID, designPAID);
            json.put(OPTIONID, optionID);
            json.put("ra_contains_color", raContainsColor);
            json.put("xml_path", xmlPath);
            JSONObject textSlotObj = new JSONObject();
            // Uses the slot list chosen by the current mode, matching
            // getReturningAddressTextSlotList.
            ArrayList<MDHolidayCardAddressDesignTextSlot> slotList = isAddress2OptionMode() ? textSlotListWithAddress2Option : textSlotList;
            for (MDHolidayCardAddressDesignTextSlot ts : slotList) {
                JSONObject textSlot = new JSONObject();
                JSONObject slotData = new JSONObject();
                slotData.put("txt", ts.txt);
                // Sends whatever finalWidth the slot holds;
                // MDHolidayCardAddressDesignTextSlot.copy sets it to w when it was 0.
                slotData.put("w", ts.finalWidth);
                // Entries are keyed by caption, so if two slots share a caption, the later slot's
                // txt and w replace the earlier one's.
                textSlotObj.put(ts.caption, slotData);
            }
            json.put("text_edit_info", textSlotObj);
            return json;
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
            return null;
        }
    }
}
