/*
 * Builds one page-layout template from a JSON description and answers layout questions about it
 * afterwards. The constructor reads the template-wide attributes. It then calls parseLayoutMode
 * once for each of up to four "layouts" sections, which fills per-mode maps of photo, caption,
 * graphic, line, text-wrap and raster slots, plus z-order lists and merge flags. The getters look
 * a mode up in those maps and, when the mode has no entry, try its enlarge/shrink partner mode
 * once. Caption strings may hold a date placeholder, which formatCaptionText resolves while
 * parsing, in a locale chosen from the app's region.
 */
package com.zalrolix.calendar.mode;

import android.graphics.RectF;
import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPImageDownloader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parsed attributes are public, mutable fields. The per-mode maps are final, but their contents
 * are filled only while the constructor runs, through parseLayoutMode.
 */
public class CALLayoutTemplate {

    //region Constants
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TEMPLATE_SHAPE_PORTRAIT, TEMPLATE_SHAPE_SQUARE})
    public @interface TemplateShape {
    }

    /**
     * Set from "template_shape". Only the exact, case-sensitive string "square" gives SQUARE; any
     * other value gives PORTRAIT, and so does a missing key, which keeps this default.
     */
    public static final int TEMPLATE_SHAPE_PORTRAIT = 0;//default
    public static final int TEMPLATE_SHAPE_SQUARE = 1;
    //endregion

    //region Page Type Constants
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PAGE_TYPE_INNER_PAGE, PAGE_TYPE_COVER, PAGE_TYPE_REAR})
    public @interface PageType {
    }

    /**
     * Chosen from the case-insensitive "type" value: "cover" gives COVER, "rear" or "coverrear"
     * gives REAR, and "inner" gives INNER_PAGE. An unknown or missing type gives 1000, which
     * equals none of these constants.
     */
    public static final int PAGE_TYPE_INNER_PAGE = 0;
    public static final int PAGE_TYPE_COVER = 1;
    public static final int PAGE_TYPE_REAR = 2;
    //endregion

    //region template category => social_book; foil; mask; premade_book
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TEMPLATE_CATEGORY_NORMAL, TEMPLATE_CATEGORY_SOCIAL, TEMPLATE_CATEGORY_FOIL, TEMPLATE_CATEGORY_MASK, TEMPLATE_CATEGORY_PREMADE_BOOK})
    public @interface CategoryType {
    }

    /**
     * Chosen case-insensitively from the attribute named by CALLayoutTemplateManager.attrKey. Both
     * "foil" and "foil_alone" give FOIL, and the second also sets isFoilAlone. An empty value
     * gives NORMAL, and an unrecognised one keeps the current value, which is NORMAL by default.
     */
    public static final int TEMPLATE_CATEGORY_NORMAL = 0;
    public static final int TEMPLATE_CATEGORY_SOCIAL = 1;
    public static final int TEMPLATE_CATEGORY_FOIL = 2;
    public static final int TEMPLATE_CATEGORY_MASK = 3;
    public static final int TEMPLATE_CATEGORY_PREMADE_BOOK = 4;
    //endregion

    //region position type => left, right if specified
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({POSITION_NONE, POSITION_LEFT, POSITION_RIGHT})
    public @interface PositionType {
    }

    /**
     * "left" and "right" are matched ignoring case. An empty string gives NONE, and any other text
     * keeps the default, which is also NONE.
     */
    public static final int POSITION_NONE = 0;
    public static final int POSITION_LEFT = 1;
    public static final int POSITION_RIGHT = 2;
//endregion

    //region photo sharp
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SHARP_PORTRAIT, SHARP_SQUARE, SHARP_LANDSCAPE})
    public @interface SharpType {
    }

    /**
     * Read from "photo_sharp". The field holds -1 when the key is absent, empty or not one of the
     * three names.
     */
    public static final int SHARP_PORTRAIT = 0;
    public static final int SHARP_SQUARE = 1;
    public static final int SHARP_LANDSCAPE = 2;
//endregion





    //region fields
    public final CALPhotoBook.CALBookType bookType;
    /**
     * Replaced by "ver" when that key is present. getVersionInt parses it as an int, and
     * getTemplateKey appends it after the id.
     */
    public String version = "1";
    public String templateId;

    /**
     * Stays 0 when "photo_count" is missing. A value of zero or less makes hasNoPhotos true, which
     * switches hasSlotsForMode and getBoundingRect over to caption slots.
     */
    public int photoCount;
    public Boolean enabled = false;


    /**
     * The constructor replaces this default as soon as it reaches the "type" step, with 1000 when
     * the key is absent. The default survives only if an exception happens earlier.
     */
    public int pageType = PAGE_TYPE_INNER_PAGE;
    public int shape = TEMPLATE_SHAPE_PORTRAIT;
    /**
     * These two flags are true only when their JSON integers are exactly 1; any other number, or a
     * missing key, gives false.
     */
    public boolean isOverlap = false;
    public boolean hidePhotoSlotBorder = false;
    /**
     * Taken from "foilpng". optString yields an empty string when the key is absent, and only a
     * non-empty name is prefixed through the template manager.
     */
    public String foilPng;//for foil template
    public boolean bgMenuDisabled = false;

    @PositionType
    public int position = POSITION_NONE;
    public String templateReplaceKey;
    @CategoryType
    public int categoryType = TEMPLATE_CATEGORY_NORMAL;
    @SharpType
    public int sharp = -1;
    public int state = 0;

    //cal ui
    public String thumbnailDark;
    public String thumbnailLight;

    //cal foil
    public boolean isFoilAlone = false;

    //cal socials
    public String rearCoverTemplateId = null;
    public boolean hidden = false;

    public boolean isTemplateLocked = false;

    /** True iff this template has any candidate graphics. */
    public boolean hasCandidates = false;

    //cap
    public String fixedBgColor = null;
    public String defaultBgColor = null;
    /**
     * Filled from "bg_color_blacklist". Entries that are empty, or that
     * CALBackgroundBase.parseString turns into null, are left out.
     */
    public ArrayList<CALBackgroundBase> bgColorBlacklist = new ArrayList<CALBackgroundBase>();

    /** List of Integers. The years that this layout is appropriate for; null when not given or empty. */
    public ArrayList years = null;


    //cache
    public final HashMap<CALPage.LayoutMode, ArrayList<CALPhotoSlot>> photoSlotsByMode;
    /**
     * Each of these per-mode maps gets an entry only when that mode's JSON holds the matching
     * section. The getters fill a missing entry by looking at the enlarge/shrink partner mode.
     */
    public final HashMap<CALPage.LayoutMode, ArrayList<CALCaptionSlot>> captionSlotsByMode;
    public final HashMap<CALPage.LayoutMode, ArrayList<CALGraphicSlot>> graphicSlotsByMode;
    public final HashMap slotsByModeUnused;
    public final HashMap<CALPage.LayoutMode, ArrayList<CALLineSlot>> lineSlotsByMode;
    public final HashMap<CALPage.LayoutMode, ArrayList<CALTextWrapSlot>> textWrapSlotsByMode;
    public final HashMap<CALPage.LayoutMode, ArrayList<String>> zOrderByMode;
    public final HashMap<CALPage.LayoutMode, ArrayList<CALSlot>> rasterSlotsByMode;
    /**
     * Holds true for a mode whose JSON sets "noTextslotMerge" to 1. parseLayoutMode stores a value
     * for every mode it parses.
     */
    public final HashMap<CALPage.LayoutMode, Boolean> mergeFlagByMode;
    /**
     * Modes are appended in a fixed order: normal_nocap, normal_cap, bleed_nocap, then bleed_cap,
     * whatever order the keys have in the JSON.
     */
    public final ArrayList<CALPage.LayoutMode> layoutModes;

    /**
     * Keeps a reference to the JSON passed to the constructor; getJsonString and toJson serialise
     * it on demand.
     */
    public JSONObject json = null;
    // the related template's id and the sort order, as the template database keeps them
    public String labelText;
    public int unusedCounter;
    //endregion



    //region constructor
    public CALLayoutTemplate(CALPhotoBook.CALBookType bookType, JSONObject json) {
        // The maps are created here, so the clear() calls below run on empty collections.
        this.slotsByModeUnused = new HashMap<>();
        this.photoSlotsByMode = new HashMap<CALPage.LayoutMode, ArrayList<CALPhotoSlot>>();
        this.captionSlotsByMode = new HashMap<CALPage.LayoutMode, ArrayList<CALCaptionSlot>>();
        this.graphicSlotsByMode = new HashMap<CALPage.LayoutMode, ArrayList<CALGraphicSlot>>();
        this.lineSlotsByMode = new HashMap<CALPage.LayoutMode, ArrayList<CALLineSlot>>();
        this.textWrapSlotsByMode = new HashMap<CALPage.LayoutMode, ArrayList<CALTextWrapSlot>>();
        this.zOrderByMode = new HashMap<CALPage.LayoutMode, ArrayList<String>>();
        this.rasterSlotsByMode = new HashMap<CALPage.LayoutMode, ArrayList<CALSlot>>();
        this.mergeFlagByMode = new HashMap<CALPage.LayoutMode, Boolean>();
        this.layoutModes = new ArrayList<CALPage.LayoutMode>();

        // Assigned before the try block so that a parse failure still leaves bookType set.
        // CALLayoutTemplateManager.getInstance needs it during parsing.
        this.bookType = bookType;

        // Any exception ends parsing at that point and is only logged. Fields set before it keep
        // their values, and the rest keep their defaults. For example, a non-numeric "photo_count"
        // throws from getInt, so the layouts are never parsed.
        try {
            this.photoSlotsByMode.clear();
            this.captionSlotsByMode.clear();
            this.graphicSlotsByMode.clear();
            this.mergeFlagByMode.clear();
            this.slotsByModeUnused.clear();
            this.layoutModes.clear();
            this.json = json;

            //deal with template attrs
            if (json.opt("id") != null) {
                // templateId stays null when "id" is missing; getTemplateKey then produces "null."
                // followed by the version.
                templateId = json.getString("id");
            }

            if (json.opt("template_shape") != null) {
                String shapeString = json.getString("template_shape");
                if ("square".equals(shapeString)) {
                    shape = TEMPLATE_SHAPE_SQUARE;
                } else {
                    shape = TEMPLATE_SHAPE_PORTRAIT;
                }
            }

            if (json.opt("ver") != null) {
                version = json.getString("ver");
            }

            // photo count
            if (json.opt("photo_count") != null) {
                // "photo_count" is read here and again after the layouts; both reads store the
                // same value.
                photoCount = json.getInt("photo_count");
            }

            // page type to int
            if (json.opt("type") != null) {
                // Both "cover" checks use compareToIgnoreCase == 0, so matching ignores case for
                // every type name.
                String typeStr = json.getString("type");
                if (typeStr.compareToIgnoreCase("cover") == 0) {
                    pageType = PAGE_TYPE_COVER;
                } else if (typeStr.compareToIgnoreCase("rear") == 0 || typeStr.compareToIgnoreCase("coverrear") == 0) {
                    pageType = PAGE_TYPE_REAR;
                } else if (typeStr.equalsIgnoreCase("inner")) {
                    pageType = PAGE_TYPE_INNER_PAGE;
                } else {
                    pageType = 1000; // case we don't know
                }
            }
            else
            {
                pageType = 1000;
            }
            // parse thumbnail
            if (!TextUtils.isEmpty(json.optString("template_thumbnail_light"))) {
                // Thumbnail names are turned into file names through the template manager of this
                // book type.
                thumbnailLight = CALLayoutTemplateManager.getInstance(bookType).getPrefixedFileName(json.optString("template_thumbnail_light"));
            }
            if (!TextUtils.isEmpty(json.optString("template_thumbnail_dark"))) {
                thumbnailDark = CALLayoutTemplateManager.getInstance(bookType).getPrefixedFileName(json.optString("template_thumbnail_dark"));
            }

            //parse rear template id
            rearCoverTemplateId = json.optString("rear_cover_template_id", null);
            //parse hidden
            hidden = CALUtils.optBoolean(json, "hidden", false);

            // parse layout mode
            if (json.opt("layouts") != null) {
                // The cast throws ClassCastException when "layouts" is not an object. The outer
                // catch then skips every attribute parsed after this point.
                JSONObject layoutsJson = (JSONObject) json.get("layouts");
                // Each mode is added to layoutModes before its own section is parsed. While a
                // normal section is parsed, hasEnlargeLayout therefore sees only the modes added
                // so far.
                if (layoutsJson.opt("normal_nocap") != null) {
                    // build the layout modes list
                    layoutModes.add(CALPage.LayoutMode.ModeDefault);

                    // parse for this mode
                    this.parseLayoutMode(layoutsJson, "normal_nocap", CALPage.LayoutMode.ModeDefault);
                }
                if (layoutsJson.opt("normal_cap") != null) {
                    // build the layout modes list
                    layoutModes.add(CALPage.LayoutMode.ModeDefaultCP);

                    // parse for this mode
                    this.parseLayoutMode(layoutsJson, "normal_cap", CALPage.LayoutMode.ModeDefaultCP);
                }
                if (layoutsJson.opt("bleed_nocap") != null) {
                    // build the layout modes list
                    layoutModes.add(CALPage.LayoutMode.ModeEnlarge);

                    // parse for this mode
                    this.parseLayoutMode(layoutsJson, "bleed_nocap", CALPage.LayoutMode.ModeEnlarge);
                }
                if (layoutsJson.opt("bleed_cap") != null) {
                    // build the layout modes list
                    layoutModes.add(CALPage.LayoutMode.ModeEnlargeCP);

                    // parse for this mode
                    this.parseLayoutMode(layoutsJson, "bleed_cap", CALPage.LayoutMode.ModeEnlargeCP);
                }

            }

            // Reads "photo_count" a second time, with the same result as the first read.
            if (json.opt("photo_count") != null) {
                photoCount = json.getInt("photo_count");
            }

            // optInt falls back to 0, so a missing or non-integer flag counts as off.
            isOverlap = ((json.optInt("is_overlap", 0) == 1) ? true : false);
            hidePhotoSlotBorder = ((json.optInt("hide_photoslot_border", 0) == 1) ? true : false);

            foilPng = json.optString("foilpng");
            if (!TextUtils.isEmpty(foilPng)) {
                foilPng = CALLayoutTemplateManager.getInstance(bookType).getPrefixedFileName(foilPng);
            }

            // fixed background if provided
            fixedBgColor = json.optString("fixed_bg_color", null);
            // bgMenuDisabled is parsed with CALUtils.optBoolean, and defaultBgColor is read as
            // optional text with a null fallback.
            bgMenuDisabled = CALUtils.optBoolean(json, "bg_menu_disable", false);
            defaultBgColor = json.optString("default_bg_color", null);
            //init block color
            JSONArray blockListArray = json.optJSONArray("bg_color_blacklist");
            // The list is created at declaration, so this is the else path in practice: the list
            // is emptied and then refilled.
            if (bgColorBlacklist == null) {
                bgColorBlacklist = new ArrayList<CALBackgroundBase>();
            } else {
                bgColorBlacklist.clear();
            }
            // optString(j) yields an empty string for null entries, and those are skipped by the
            // isEmpty check below.
            if (blockListArray != null && blockListArray.length() > 0) {
                for (int j = 0; j < blockListArray.length(); j++) {
                    String colorString = blockListArray.optString(j);
                    if (!TextUtils.isEmpty(colorString)) {
                        CALBackgroundBase bg = CALBackgroundBase.parseString(colorString, false, false);
                        if (bg != null) {
                            bgColorBlacklist.add(bg);
                        }

                    }
                }
            }


            // The key names for position, replacement template and category come from constants in
            // CALLayoutTemplateManager.
            String positionString = json.optString(CALLayoutTemplateManager.positionKey);
            templateReplaceKey = json.optString(CALLayoutTemplateManager.replaceTemplateKey);
            String categoryString = json.optString(CALLayoutTemplateManager.attrKey);
            String sharpString = json.optString("photo_sharp");
            // An unrecognised position string leaves position as it was, which is POSITION_NONE
            // after construction.
            if (TextUtils.isEmpty(positionString)) {
                position = POSITION_NONE;
            } else if (positionString.equalsIgnoreCase("left")) {
                position = POSITION_LEFT;
            } else if (positionString.equalsIgnoreCase("right")) {
                position = POSITION_RIGHT;
            }
            // Foil is checked before mask and premade_book. An unrecognised category keeps
            // TEMPLATE_CATEGORY_NORMAL.
            if (TextUtils.isEmpty(categoryString)) {
                categoryType = TEMPLATE_CATEGORY_NORMAL;
            } else if (categoryString.equalsIgnoreCase("social_book")) {
                categoryType = TEMPLATE_CATEGORY_SOCIAL;
            } else if (categoryString.equalsIgnoreCase("foil") || categoryString.equalsIgnoreCase("foil_alone")) {
                if (categoryString.equalsIgnoreCase("foil_alone")) {
                    isFoilAlone = true;
                }
                categoryType = TEMPLATE_CATEGORY_FOIL;
            } else if (categoryString.equalsIgnoreCase("mask")) {
                categoryType = TEMPLATE_CATEGORY_MASK;
            } else if (categoryString.equalsIgnoreCase("premade_book")) {
                categoryType = TEMPLATE_CATEGORY_PREMADE_BOOK;
            }
            // An unrecognised photo_sharp value keeps the initial -1.
            if (TextUtils.isEmpty(sharpString)) {
                sharp = -1;
            } else if (sharpString.equalsIgnoreCase("portrait")) {
                sharp = SHARP_PORTRAIT;
            } else if (sharpString.equalsIgnoreCase("square")) {
                sharp = SHARP_SQUARE;
            } else if (sharpString.equalsIgnoreCase("landscape")) {
                sharp = SHARP_LANDSCAPE;
            }

            // An empty array, like a missing key, leaves years null. Any entry that can't be read
            // as an int is stored as -1, so ["abc"] gives a list holding -1.
            JSONArray yearsArray = json.optJSONArray("years");
            if (yearsArray != null) {
                if (yearsArray.length() > 0) {
                    years = new ArrayList<>();
                    for (int j = 0; j < yearsArray.length(); j++) {
                        int year = yearsArray.optInt(j, -1);
                        years.add(year);
                    }
                }
            }



        } catch (Exception ex) {
            // The error is logged and the exception is swallowed, so callers always get an object,
            // perhaps only partly filled.
            CALMyLog.error(ex.toString());
        }
    }

    /**
     * Maps a mode to its caption (CP) variant and keeps the enlarge choice: ModeDefault and
     * ModeDefaultCP give ModeDefaultCP, and the two enlarge modes give ModeEnlargeCP. Any other
     * enum value gives ModeDefaultCP, and a null mode throws from the switch.
     */
    public static CALPage.LayoutMode convertNormalModeToSocialMode(CALPage.LayoutMode mode) {
        switch (mode) {
            case ModeDefault:
                return CALPage.LayoutMode.ModeDefaultCP;
            case ModeDefaultCP:
                return CALPage.LayoutMode.ModeDefaultCP;
            case ModeEnlarge:
                return CALPage.LayoutMode.ModeEnlargeCP;
            case ModeEnlargeCP:
                return CALPage.LayoutMode.ModeEnlargeCP;


        }
        return CALPage.LayoutMode.ModeDefaultCP;
    }

    /**
     * Toggles only the caption part of a mode and keeps the enlarge part. Any mode outside the
     * four known ones gives null.
     */
    public static CALPage.LayoutMode findRelevantLayoutModeByCP(CALPage.LayoutMode mode) {
        //find it NOCP mode
        if (mode == CALPage.LayoutMode.ModeDefault) {
            return CALPage.LayoutMode.ModeDefaultCP;
        } else if (mode == CALPage.LayoutMode.ModeEnlarge) {
            return CALPage.LayoutMode.ModeEnlargeCP;
        }
        //find it CP mode
        else if (mode == CALPage.LayoutMode.ModeDefaultCP) {
            return CALPage.LayoutMode.ModeDefault;
        } else if (mode == CALPage.LayoutMode.ModeEnlargeCP) {
            return CALPage.LayoutMode.ModeEnlarge;
        }

        return null;
    }

    /**
     * Finds the related Shrink/Enlarge mode.
     */
    public static CALPage.LayoutMode findRelevantLayoutModeByEnlargeShrink(CALPage.LayoutMode mode) {
        //find it Shrink mode
        if (mode == CALPage.LayoutMode.ModeDefault) {
            // Toggles only the enlarge part and keeps the caption part. The slot getters use this
            // as their single fallback step, so a lookup tries at most two modes.
            return CALPage.LayoutMode.ModeEnlarge;
        } else if (mode == CALPage.LayoutMode.ModeEnlarge) {
            return CALPage.LayoutMode.ModeDefault;
        }
        //find it Enlarge mode
        else if (mode == CALPage.LayoutMode.ModeDefaultCP) {
            return CALPage.LayoutMode.ModeEnlargeCP;
        } else if (mode == CALPage.LayoutMode.ModeEnlargeCP) {
            return CALPage.LayoutMode.ModeDefaultCP;
        }

        // Callers pass the null straight to HashMap.get, which then finds nothing.
        return null;
    }


    /**
     * Reads the section named strMode from the layouts object and stores each slot group under
     * mode. A group is stored only when its section is present. An exception is logged and ends
     * the parse, so groups finished earlier stay stored and later ones are skipped.
     */
    public final void parseLayoutMode(JSONObject json, String strMode, CALPage.LayoutMode mode) {
        try {
            // A value that is not an object gives null here, and the next line then throws; the
            // catch below handles it.
            JSONObject layoutJson = json.optJSONObject(strMode);

            // switch for turning textslot merge on/off
            int mergeFlag = layoutJson.optInt("noTextslotMerge", 0);
            mergeFlagByMode.put(mode, mergeFlag == 1);

            JSONObject photoSlotsJson;
            JSONObject textSlotsJson;
            JSONObject pngslotsJson;
            JSONObject rectslotsJson;
            JSONObject lineslotsJson;
            JSONArray zorderJson;
            JSONArray raterAreaJson;

            // parameters for photo slots
            if (layoutJson.optJSONObject("photoslots") != null) {
                // parse photo slots
                photoSlotsJson = layoutJson.optJSONObject("photoslots");
                // JSONObject key order is not defined, so the slots are sorted by name after they
                // are collected.
                ArrayList<CALPhotoSlot> photoSlots = new ArrayList<CALPhotoSlot>();
                Iterator<?> keys = photoSlotsJson.keys();

                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    if (photoSlotsJson.opt(key) != null) {
                        CALPhotoSlot slot = new CALPhotoSlot();
                        // The JSON key becomes both the slot name and its label; the comparator
                        // sorts on the name.
                        slot.slotName = slot.label = key;

                        JSONObject slotJson = photoSlotsJson.optJSONObject(key);

                        // parse slot parameters
                        if (slotJson.opt("x") != null) {
                            // getDouble throws for a value that isn't numeric, which aborts the
                            // rest of this mode. A missing coordinate keeps the slot's own
                            // default.
                            slot.x = (float) slotJson.getDouble("x");
                        }
                        if (slotJson.opt("y") != null) {
                            slot.y = (float) slotJson.getDouble("y");
                        }
                        if (slotJson.opt("w") != null) {
                            slot.width = (float) slotJson.getDouble("w");
                        }
                        if (slotJson.opt("h") != null) {
                            slot.height = (float) slotJson.getDouble("h");
                        }
                        //parse overlap slot name
                        String overlapSlotName = slotJson.optString("overlap_slot_name");
                        if (!TextUtils.isEmpty(overlapSlotName)) {
                            slot.overlapSlotName = slotJson.optString("overlap_slot_name");
                        }


                        // For cover pages, changed is false only when an enlarge mode is already
                        // in layoutModes. With the fixed order, slots of normal_nocap and
                        // normal_cap therefore get true even if bleed sections follow, while slots
                        // of bleed sections get false.
                        if (pageType == PAGE_TYPE_COVER) {
                            if (hasEnlargeLayout()) {
                                slot.changed = false;
                            } else {
                                slot.changed = true;
                            }

                        }
                        // done, add the slot into the list
                        photoSlots.add(slot);
                    }
                }

                // sort photo slots
                Collections.sort(photoSlots, new WDPhotoSlotComparator());

                // Sorting uses String.compareTo on slot names, so "p10" sorts before "p2".
                photoSlotsByMode.put(mode, photoSlots);
            }

            // prepare recv param
            ArrayList<CALCaptionSlot> slots = new ArrayList<CALCaptionSlot>();

            // loop
            String key = null;
            Iterator<?> keys = null;
            // The keys and key variables declared above are reused by the graphic, line and rect
            // loops below.
            if (layoutJson.optJSONObject("textslots") != null) {
                textSlotsJson = layoutJson.optJSONObject("textslots");

                keys = textSlotsJson.keys();
                while (keys.hasNext()) {
                    key = (String) keys.next();

                    if (textSlotsJson.opt(key) != null) {
                        CALCaptionSlot slot = new CALCaptionSlot();
                        slot.slotName = slot.label = key;

                        JSONObject slotJson = textSlotsJson.optJSONObject(key);
                        // Entries whose value is not a JSON object are skipped without creating a
                        // slot.
                        if (slotJson == null) {
                            continue;
                        }

                        // parse slot parameters
                        if (slotJson.opt("x") != null) {
                            slot.x = (float) slotJson.getDouble("x");
                        }
                        if (slotJson.opt("y") != null) {
                            slot.y = (float) slotJson.getDouble("y");
                        }
                        if (slotJson.opt("w") != null) {
                            slot.width = (float) slotJson.getDouble("w");
                        }
                        if (slotJson.opt("h") != null) {
                            slot.height = (float) slotJson.getDouble("h");
                        }
                        //parse overlap slot name
                        String overlapSlotName = slotJson.optString("overlap_slot_name");
                        if (!TextUtils.isEmpty(overlapSlotName)) {
                            slot.overlapSlotName = slotJson.optString("overlap_slot_name");
                        }

                        if (slotJson.opt("str") != null) {
                            // Date placeholders are resolved here, during parsing, so the stored
                            // text holds the date at load time. A bad date pattern throws and
                            // stops the parse of this mode.
                            slot.defaultFace = formatCaptionText(slotJson.getString("str"));
                        }
                        if (slotJson.opt("place_holder") != null) {
                            slot.placeholder = formatCaptionText(slotJson.getString("place_holder"));
                        }
                        if (slotJson.opt("face") != null) {
                            slot.face = slotJson.getString("face");
                        }
                        if (slotJson.opt("attr") != null) {
                            slot.contentType = slotJson.getString("attr");
                        }

                        if (slotJson.opt("align") != null) {
                            // Alignment strings are converted by the fromString helpers of
                            // CALCaption.
                            slot.align = CALCaption.Algin.fromString(slotJson.getString("align"));
                        }
                        if (slotJson.opt("verticalAlignment") != null) {
                            slot.verticalAlign = CALCaption.VerticalAlign.fromString(slotJson.getString("verticalAlignment"));
                        }
                        if (slotJson.opt("size") != null) {
                            CALCaption.Size.fromString(slotJson.getString("size"));
                        }
                        if (slotJson.opt("slot_rotate") != null) {
                            double rotation = slotJson.optDouble("slot_rotate", 0);
                            // Only a non-zero rotation is stored. For 0, or for a value that can't
                            // be read and so gives NaN, the slot keeps its own default.
                            if (Double.compare(rotation, 0.0) != 0) {
                                slot.rotation = (float) rotation;
                            }
                        }

                        if (slotJson.opt("max_h") != null) {
                            float maxH = (float) slotJson.getDouble("max_h");
                            // "max_h" is kept as a float in maxHeight; it is only set when the key
                            // is present.
                            slot.maxHeight = maxH;
                        }
                        if (slotJson.has("leading")) {
                            double lading = slotJson.optDouble("leading");
                        }
                        if(slotJson.has("text_leading")) {
                            double textLading = slotJson.optDouble("text_leading");
                            // The "text_leading" value is kept in the slot's pageRatio field.
                            slot.pageRatio = textLading;
                        }
                        if(slotJson.has("text_tracking")) {
                            // Whether or not "text_tracking" is present, maxLines ends up holding
                            // either that value or -300.
                            int textTracking = slotJson.optInt("text_tracking", -300);
                            slot.maxLines = textTracking;
                        } else {
                            slot.maxLines = -300;
                        }
                        if(slotJson.has("text_top_offset")) {
                            double textTopOffset = slotJson.optDouble("text_top_offset");
                        }
                        // The null fallback leaves color null, rather than an empty string, when
                        // the slot has no "color".
                        slot.color = slotJson.optString("color", null);
                        String captionTypeString = slotJson.optString("type");
                        if (!TextUtils.isEmpty(captionTypeString)) {
                            // A missing or empty "type" gives CaptionType.Normal. Otherwise
                            // CaptionType.fromString converts the value.
                            slot.captionType = CALCaptionSlot.CaptionType.fromString(slotJson.optString("type"));
                        } else {
                            slot.captionType = CALCaptionSlot.CaptionType.Normal;
                        }
                        // optString gives an empty string when "ref" is absent, so sampleText is
                        // never null here; findCaptionSlotByRef relies on that for its equals
                        // call.
                        slot.sampleText = slotJson.optString("ref");

                        // "cap_title_sid" is read as plain text; it is an empty string when
                        // missing.
                        slot.defaultText = slotJson.optString("cap_title_sid");

                        // The "multi_lines" flag is stored in localEdited, with false when it is
                        // absent.
                        slot.localEdited = CALUtils.optBoolean(slotJson, "multi_lines", false);
                        // bgkey of the fixed color options used by this text slot, if present
                        slot.hint = slotJson.optString("fixed_color_options_bgkey", null);


                        // Both has and isNull are checked, so an explicit JSON null is ignored.
                        // The pattern name is prefixed through the manager and then wrapped with
                        // the FILE scheme of FPImageDownloader.
                        if (slotJson.has("custom_foil_pattern") && !slotJson.isNull("custom_foil_pattern")) {
                            String patternPng = slot.tag = CALLayoutTemplateManager.getInstance(bookType).getPrefixedFileName(slotJson.optString("custom_foil_pattern"));
                            slot.tag =FPImageDownloader.Scheme.FILE.wrap(patternPng);
                        }

                        slots.add(slot);


                    }

                }

                // sort text slots
                Collections.sort(slots, new WDCaptionSlotComparator());
                // Caption slots are sorted by name, the same way as the photo slots.
                captionSlotsByMode.put(mode, slots);
            }

            // graphic (png) slots
            ArrayList<CALGraphicSlot> gSlots = new ArrayList<CALGraphicSlot>();
            // Each graphic slot starts from fixed defaults below, and those are then overwritten
            // by the JSON values.
            if (layoutJson.optJSONObject("pngslots") != null) {
                pngslotsJson = layoutJson.optJSONObject("pngslots");

                keys = pngslotsJson.keys();
                while (keys.hasNext()) {
                    key = (String) keys.next();
                    if (pngslotsJson.opt(key) != null) {
                        CALGraphicSlot gSlot = new CALGraphicSlot();
                        // The "sentiment" mask default does not survive for object entries: the
                        // optString call further down always assigns "type", falling back to
                        // "year".
                        gSlot.slotName = "";
                        gSlot.fileName = null;
                        gSlot.layerName = null;
                        gSlot.isLocked = false;
                        gSlot.isVisible = false;
                        gSlot.isFoil = false;
                        gSlot.sentiments = new HashMap<>();
                        gSlot.isEditable = false;
                        gSlot.maskName = "sentiment";
                        gSlot.slotName = key;

                        JSONObject slotJson = pngslotsJson.optJSONObject(key);
                        // Non-object entries are skipped; the defaulted slot built above is thrown
                        // away.
                        if (slotJson == null) {
                            continue;
                        }

                        // parse slot parameters
                        if (slotJson.opt("x") != null) {
                            gSlot.x = (float) slotJson.getDouble("x");
                        }
                        if (slotJson.opt("y") != null) {
                            gSlot.y = (float) slotJson.getDouble("y");
                        }
                        if (slotJson.opt("w") != null) {
                            gSlot.width = (float) slotJson.getDouble("w");
                        }
                        if (slotJson.opt("h") != null) {
                            gSlot.height = (float) slotJson.getDouble("h");
                        }

                        //parse overlap slot name
                        String overlapSlotName = slotJson.optString("overlap_slot_name");
                        if (!TextUtils.isEmpty(overlapSlotName)) {
                            gSlot.overlapSlotName = slotJson.optString("overlap_slot_name");
                        }


                        // The JSON flags map onto the slot's fields this way: is_show_in_spine to
                        // isEditable, show_original to isLocked, is_raster to isVisible.
                        // hasRasterGraphic and getRasterGraphicSlots test isVisible.
                        gSlot.isEditable = CALUtils.optBoolean(slotJson, "is_show_in_spine", false);
                        gSlot.isLocked = CALUtils.optBoolean(slotJson, "show_original", false);
                        gSlot.isVisible = CALUtils.optBoolean(slotJson, "is_raster", false);
                        // getSentimentType later returns this value for the first slot that has
                        // sentiments.
                        gSlot.maskName = slotJson.optString("type", "year");
                        if (slotJson.has("raster_color")) {
                            String colorstring = slotJson.optString("raster_color");

                        }
                        // The "is_raster_no_color_change" flag is stored in isFoil.
                        gSlot.isFoil = CALUtils.optBoolean(slotJson, "is_raster_no_color_change", false);

                        if (slotJson.has("candidates")){
                            // Set for the whole template as soon as any graphic slot in any parsed
                            // mode has "candidates". Nothing resets it to false.
                            hasCandidates = true;
                            gSlot.loadSentiments(this.bookType, slotJson.optJSONObject("candidates"));
                        }

                        boolean has_multiple_sentiments = CALUtils.optBoolean(slotJson, "has_multiple_sentiments", false);

                        if (slotJson.opt("png") != null) {
                            // The PNG name is first prefixed through the manager and then wrapped
                            // with the FILE scheme, which replaces the prefixed name just
                            // assigned.
                            String pngPath = gSlot.fileName = CALLayoutTemplateManager.getInstance(bookType).getPrefixedFileName(slotJson.getString("png"));
                            gSlot.fileName = FPImageDownloader.Scheme.FILE.wrap(pngPath);
                        }
                        if (slotJson.opt("position_ref_slot") != null) {
                            // "position_ref_slot" names another slot and is kept in layerName; it
                            // stays null when absent.
                            gSlot.layerName = slotJson.optString("position_ref_slot");
                        }

                        if (slotJson.opt("is_foil") != null) {
                            slotJson.optInt("is_foil");
                        }

                        String attrKey = CALLayoutTemplateManager.attrKey;
                        if (slotJson.opt(attrKey) != null) {
                            slotJson.optString(attrKey);
                        }

                        gSlots.add(gSlot);

                    }

                }

                // sort graphic slots
                Collections.sort(gSlots, new WDGraphicSlotComparator());
                // Graphic slots are sorted by slotName, which here is the JSON key.
                graphicSlotsByMode.put(mode, gSlots);
            }

            //draw line
            //empty means no draw
            ArrayList<CALLineSlot> lSlots = new ArrayList<CALLineSlot>();
            // Lines are stored as a start point plus an end value, not as a box; an empty list
            // means no line is drawn.
            if (layoutJson.optJSONObject("lineslots") != null) {
                lineslotsJson = layoutJson.optJSONObject("lineslots");

                keys = lineslotsJson.keys();
                while (keys.hasNext()) {
                    key = (String) keys.next();
                    if (lineslotsJson.opt(key) != null) {
                        CALLineSlot lSlot = new CALLineSlot();
                        lSlot.label = key;

                        JSONObject slotJson = lineslotsJson.optJSONObject(key);
                        if (slotJson == null) {
                            continue;
                        }

                        // optDouble returns NaN for missing keys. A NaN in w or h makes the w > h
                        // test false, so the line is treated as vertical.
                        float x = (float) slotJson.optDouble("x");
                        float y = (float) slotJson.optDouble("y");
                        float w = (float) slotJson.optDouble("w");
                        float h = (float) slotJson.optDouble("h");
                        double thickness = slotJson.optDouble("thickness");

                        //horizontal line when wider than high, else vertical
                        if (w > h) {
                            // Horizontal case: the line runs along the vertical centre of the box,
                            // and width holds the end x, not a length. For x=0.1, y=0.2, w=0.5,
                            // h=0.02 this gives x 0.1, y 0.21 and width 0.6.
                            lSlot.x = x;
                            lSlot.y = y + h / 2;
                            lSlot.width = lSlot.x + w;
                        } else {
                            // Vertical case: the line runs along the horizontal centre, and width
                            // equals the centred x. For x=0.3, w=0.02 both x and width are 0.31.
                            lSlot.x = x + w / 2;
                            lSlot.y = y;
                            lSlot.width = lSlot.x;
                        }

                        if (slotJson.opt("color") != null) {
                            // The line colour string is kept in style and is left unset when
                            // "color" is absent.
                            lSlot.style = slotJson.optString("color");
                        }


                        lSlots.add(lSlot);

                    }

                }


                // sort line slots
                Collections.sort(lSlots, new WDLineSlotComparator());
                // Line slots are sorted by label, which holds the JSON key.
                lineSlotsByMode.put(mode, lSlots);
            }

            //draw textwrap rect
            //empty means no change
            ArrayList<CALTextWrapSlot> rSlots = new ArrayList<CALTextWrapSlot>();
            // Here the value is checked to be an object before a slot is made, so the null check
            // below never fires.
            if (layoutJson.optJSONObject("rectslots") != null) {
                rectslotsJson = layoutJson.optJSONObject("rectslots");

                keys = rectslotsJson.keys();
                while (keys.hasNext()) {
                    key = (String) keys.next();
                    if (rectslotsJson.optJSONObject(key) != null) {
                        CALTextWrapSlot rSlot = new CALTextWrapSlot();
                        rSlot.slotName = key;

                        JSONObject slotJson = rectslotsJson.optJSONObject(key);
                        if (slotJson == null) {
                            continue;
                        }

                        // parse slot parameters
                        if (slotJson.opt("x") != null) {
                            rSlot.x = (float) slotJson.optDouble("x");
                        }
                        if (slotJson.opt("y") != null) {
                            rSlot.y = (float) slotJson.optDouble("y");
                        }
                        if (slotJson.opt("w") != null) {
                            rSlot.width = (float) slotJson.optDouble("w");
                        }
                        if (slotJson.opt("h") != null) {
                            rSlot.height = (float) slotJson.optDouble("h");
                        }
                        if (!TextUtils.isEmpty(slotJson.optString("color"))) {
                            // A non-empty rect colour is stored in secondaryText.
                            rSlot.secondaryText = slotJson.optString("color");

                        }

                        rSlots.add(rSlot);

                    }

                }

                // sort text wrap slots
                Collections.sort(rSlots, new WDTextWrapSlotComparator());
                // Text-wrap rects are sorted by slotName, the JSON key.
                textWrapSlotsByMode.put(mode, rSlots);
            }

            ArrayList<String> zOrders = new ArrayList<String>();
            // The z-order is a list of names kept in JSON array order. getString throws for a null
            // entry, which aborts the rest of this mode.
            if (layoutJson.optJSONArray("z_order") != null) {
                zorderJson = layoutJson.optJSONArray("z_order");
                for (int i = 0; i < zorderJson.length(); i++) {
                    zOrders.add(zorderJson.getString(i));
                }


                // Stored only when "z_order" is an array; otherwise getZOrder falls back to the
                // partner mode.
                zOrderByMode.put(mode, zOrders);
            }

            //read raster area
            //empty means no area
            ArrayList<CALSlot> aSlots = new ArrayList<CALSlot>();
            // Raster areas are plain CALSlot rectangles with no name; null or non-object entries
            // are skipped.
            if (layoutJson.optJSONArray("raster_areas") != null) {
                raterAreaJson = layoutJson.optJSONArray("raster_areas");
                for (int i = 0; i < raterAreaJson.length(); i++) {
                    JSONObject rasJson = raterAreaJson.optJSONObject(i);
                    if (rasJson == null) {
                        continue;
                    }

                    CALSlot rSlot = new CALSlot();
                    // Missing coordinates become NaN, because optDouble has no fallback argument
                    // here.
                    rSlot.x = (float) rasJson.optDouble("x");
                    rSlot.y = (float) rasJson.optDouble("y");
                    rSlot.width = (float) rasJson.optDouble("w");
                    rSlot.height = (float) rasJson.optDouble("h");


                    aSlots.add(rSlot);
                }

                // Stored whenever the array is present, even when it is empty or every entry was
                // skipped.
                rasterSlotsByMode.put(mode, aSlots);
            }


        } catch (Exception e) {
            // The exception is logged twice, through LoggerUtil and CALMyLog, and then swallowed.
            LoggerUtil.logException("exception:", e);
            CALMyLog.error(e.toString());
        }
    }
    //endregion


    //region layout modes
    public final boolean hasEnlargeLayout() {
        // While the constructor runs, the result reflects only the modes added so far; see the
        // cover flag in parseLayoutMode.
        if (layoutModes == null || layoutModes.size() <= 0) {
            return false;
        }
        if (layoutModes.contains(CALPage.LayoutMode.ModeEnlarge) || layoutModes.contains(CALPage.LayoutMode.ModeEnlargeCP)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Tests exact membership in layoutModes. Unlike the slot getters, it does not try the
     * enlarge/shrink partner.
     */
    public final boolean supportsMode(CALPage.LayoutMode layoutMode) {
        if (layoutModes == null || layoutModes.size() <= 0) {
            return false;
        }
        if (layoutModes.contains(layoutMode)) {
            return true;
        } else {
            return false;
        }
    }
    //endregion

    //region layout basic property, mode, thumbnail etc
    public final CALPage.LayoutMode getDefaultLayoutMode() {
        // Preference order: ModeDefault, ModeDefaultCP, ModeEnlarge, then ModeEnlargeCP. An empty
        // mode list gives ModeDefault.
        if (layoutModes == null || layoutModes.size() <= 0) {
            return CALPage.LayoutMode.ModeDefault;
        }
        if (layoutModes.contains(CALPage.LayoutMode.ModeDefault)) {
            return CALPage.LayoutMode.ModeDefault;
        } else if (layoutModes.contains(CALPage.LayoutMode.ModeDefaultCP)) {
            return CALPage.LayoutMode.ModeDefaultCP;
        } else if (layoutModes.contains(CALPage.LayoutMode.ModeEnlarge)) {
            return CALPage.LayoutMode.ModeEnlarge;
        } else if (layoutModes.contains(CALPage.LayoutMode.ModeEnlargeCP)) {
            // When ModeEnlargeCP is the only mode, this returns ModeDefaultCP. The getters then
            // find no ModeDefaultCP entry and fall back to ModeEnlargeCP's lists.
            return CALPage.LayoutMode.ModeDefaultCP;
        }
        return CALPage.LayoutMode.ModeDefault;
    }

    public final boolean isSocialBook() {
        // True only for category "social_book"; any other category gives false.
        return categoryType == this.TEMPLATE_CATEGORY_SOCIAL;
    }

    public final boolean isFoil() {
        return categoryType == this.TEMPLATE_CATEGORY_FOIL;
    }

    public final boolean hasThumbnail() {
        // Either thumbnail is enough; both must be null or empty for false.
        return !TextUtils.isEmpty(thumbnailDark) || !TextUtils.isEmpty(thumbnailLight);
    }

    public final boolean hasRearCover() {
        // Uses TextUtils.isEmpty, so an empty id counts as no rear cover.
        return !TextUtils.isEmpty(rearCoverTemplateId);
    }

    public final boolean hasCpLayout() {
        if (layoutModes == null || layoutModes.size() <= 0) {
            return false;
        }
        // True when either caption variant, default or enlarged, was parsed.
        if (layoutModes.contains(CALPage.LayoutMode.ModeDefaultCP) || layoutModes.contains(CALPage.LayoutMode.ModeEnlargeCP)) {
            return true;
        } else {
            return false;
        }
    }

    //endregion

    //region for Edit Spine/ Cover
    public final boolean hasEditableCaption(CALPage.LayoutMode layoutMode) {

        // Uses getCaptionSlots, so a missing mode falls back to its partner. The result is true as
        // soon as one slot reports isEmojiOnly.
        List capSlots = getCaptionSlots(layoutMode);
        if (capSlots != null && capSlots.size() > 0) {
            for (int i = 0; i < capSlots.size(); i++) {
                if (((CALCaptionSlot) capSlots.get(i)).isEmojiOnly()) {
                    return true;
                }
            }
        }

        return false;
    }

    public final boolean hasRasterGraphic(CALPage.LayoutMode mode) {
        // True when any graphic slot of the mode, or of its partner mode, was parsed with
        // "is_raster" set.
        ArrayList<CALGraphicSlot> graphicSlots = getGraphicSlots(mode);

        if (graphicSlots != null && graphicSlots.size() > 0) {
            for (CALGraphicSlot slot : graphicSlots) {
                if (slot.isVisible) {
                    return true;
                }
            }
        }
        return false;
    }

    public final ArrayList<CALGraphicSlot> getRasterGraphicSlots(CALPage.LayoutMode mode) {
        ArrayList<CALGraphicSlot> graphicSlots = getGraphicSlots(mode);
        // Always returns a new list, never null; it is empty when there are no raster graphic
        // slots.
        ArrayList<CALGraphicSlot> rasterGraphicSlots = new ArrayList<>();
        if (graphicSlots != null && graphicSlots.size() > 0) {
            for (CALGraphicSlot slot : graphicSlots) {
                if (slot.isVisible) {
                    rasterGraphicSlots.add(slot);
                }
            }
        }
        return rasterGraphicSlots;
    }

    /**
     * Return the sentiment type name for this layout.
     *
     * @return The type of the first graphic slot that has sentiments, otherwise "sentiment".
     */
    public final String getSentimentType(CALPage.LayoutMode mode) {
        // Slots are visited in sorted name order, so the answer comes from the lowest-named slot
        // with sentiments.
        List<CALGraphicSlot> graphicSlots = getGraphicSlots(mode);
        if (graphicSlots != null && graphicSlots.size() > 0) {

            for (CALGraphicSlot graphicSlot : graphicSlots) {

                // graphic slot that has replacement sentiments
                if (graphicSlot != null && graphicSlot.hasSentiments()) {
                    return graphicSlot.maskName;
                }
            }
        }

        return "sentiment";
    }
    //endregion

    //region Editor text


    public final String formatCaptionText(String key) {

        // Only the first '{' and the first '}' are looked at. The text between them is split on
        // ':', and the first part is ignored. The second part is a SimpleDateFormat pattern and
        // the optional third is a case flag. For example, "{d:MMMM:@AA}" becomes the current month
        // name in upper case, in the chosen locale.
        String finalStr = key;
        int startIndex = finalStr.indexOf('{');

        if (startIndex > -1) {

            Log.i("CALLayoutTemplate", getTemplateKey() + "  getFormatedCaptionText origin text: " + finalStr);

            // indexOf('}') searches from the start of the string, so a '}' before the '{' means
            // nothing is replaced, even if a proper pair follows.
            int endIndex = finalStr.indexOf('}');
            if (endIndex > -1 && endIndex > startIndex) {
                String placeholder = finalStr.substring(startIndex + 1, endIndex);
                String StringArr[] = placeholder.split(":");

                // A placeholder without a ':' has fewer than two parts and is left in the text
                // unchanged.
                if (StringArr.length >= 2) {
                    String format = StringArr[1];

                    // the flag after @ sets the case of the result: @AA upper case, @aa lower case
                    boolean needUppercase = false;
                    boolean needLowercase = false;
                    if (StringArr.length > 2) {
                        String formatFlag = StringArr[2];
                        if ("@AA".equals(formatFlag)) {
                            needUppercase = true;
                        } else if ("@aa".equals(formatFlag)) {
                            needLowercase = true;
                        }
                    }

                    // The locale starts as US and is replaced by the first region check that
                    // matches, in the order written. Belgium takes the current locale from
                    // Localize.
                    Locale locale = Locale.US;

                    if (Localize.isFR()) {
                        locale = Locale.FRANCE;
                    } else if (Localize.isUK()) {
                        locale = Locale.UK;
                    } else if (Localize.isDE()) {
                        locale = Locale.GERMANY;
                    } else if (Localize.isIT()) {
                        locale = Locale.ITALY;
                    } else if (Localize.isES()) {
                        locale = new Locale("es", "ES");
                    } else if (Localize.isIE()) {
                        locale = new Locale("en", "IE");
                    } else if (Localize.isNL()) {
                        locale = new Locale("nl", "NL");
                    } else if (Localize.isPL()) {
                        locale = new Locale("pl", "PL");
                    } else if (Localize.isBE()) {
                        locale = Localize.getCurrentLocale();
                    } else if (Localize.isAT()) {
                        locale = new Locale("de", "AT");
                    }

                    Date date = new Date();
                    // SimpleDateFormat throws IllegalArgumentException for an invalid pattern, and
                    // the caller's catch handles it.
                    SimpleDateFormat dateFormat = new SimpleDateFormat(format, locale);
                    String dateStr = dateFormat.format(date);
                    if (needLowercase) {
                        dateStr = dateStr.toLowerCase(locale);
                    } else if (needUppercase) {
                        dateStr = dateStr.toUpperCase(locale);
                    }
                    // String.replace swaps every copy of the exact placeholder text, so a repeated
                    // placeholder is filled in each place.
                    finalStr = key.replace(key.substring(startIndex, endIndex + 1), dateStr);
                    Log.i("CALLayoutTemplate", "getFormatedCaptionText " + "textFinal : " + finalStr);
                }

            }

        }

        return finalStr;
    }

    /**
     * Only cover and rear pages take the slot's stored defaultFace; inner pages always get the
     * resource text.
     */
    public final String getDefaultCaptionText(String slotName, CALPage.LayoutMode layoutMode) {
        String caption = null;
        if (pageType == PAGE_TYPE_COVER || pageType == PAGE_TYPE_REAR) {

            List<CALCaptionSlot> captionSlots = getCaptionSlots(layoutMode);
            if (captionSlots != null) {
                for (CALCaptionSlot captionSlot : captionSlots) {
                    // Names are matched ignoring case here, unlike findCaptionSlot, which matches
                    // case-sensitively. A slot name that is null throws.
                    if (captionSlot.slotName.equalsIgnoreCase(slotName)) {

                        try {
                            caption = captionSlot.defaultFace;
                            break;
                        } catch (Exception e) {
                            CALMyLog.error("getDefaultCaptionText--->" + e.toString());
                        }

                    }
                }
            }
        }

        if (TextUtils.isEmpty(caption)) {
            // An empty or missing default falls back to a string resource: slot names starting
            // with "t0" get the main default caption, and all others get the second one.
            if (slotName.startsWith("t0")) {
                caption = AppInfo.getApplication().getResources().getString(R.string.cal_TXT_DEFAULT_CAPTION);
            } else {
                caption = AppInfo.getApplication().getResources().getString(R.string.cal_TXT_DEFAULT_CAPTION_OTHERS);
            }
        }


        return caption;
    }

    //endregion

    //region hash map in layout mode
    public final ArrayList<CALPhotoSlot> getPhotoSlots(CALPage.LayoutMode mode) {
        // Returns the partner mode's list when this mode has none, and null when neither mode was
        // parsed.
        if (photoSlotsByMode == null) {
            return null;
        }

        ArrayList<CALPhotoSlot> slots = photoSlotsByMode.get(mode);
        if (slots == null) {
            mode = findRelevantLayoutModeByEnlargeShrink(mode);
            return photoSlotsByMode.get(mode);
        } else {
            return slots;
        }
    }

    public final ArrayList<CALCaptionSlot> getCaptionSlots(CALPage.LayoutMode mode) {
        if (captionSlotsByMode == null) {

            // An empty list is returned only when the map is null; a missing mode goes through the
            // fallback below and can still give null.
            return new ArrayList<CALCaptionSlot>();
        }

        ArrayList<CALCaptionSlot> slots = captionSlotsByMode.get(mode);
        if (slots == null) {

            // Only one fallback step is tried; the result can be null.
            mode = findRelevantLayoutModeByEnlargeShrink(mode);
            slots = captionSlotsByMode.get(mode);
            return slots;
        } // back up
        else {
            return slots;
        }
    }

    public final ArrayList<CALGraphicSlot> getGraphicSlots(CALPage.LayoutMode mode) {

        if (graphicSlotsByMode == null) {
            return null;
        }

        ArrayList<CALGraphicSlot> slots = graphicSlotsByMode.get(mode);
        if (slots == null) {

            mode = findRelevantLayoutModeByEnlargeShrink(mode);
            // Graphic slots use the same single-step fallback as photo and caption slots.
            slots = graphicSlotsByMode.get(mode);
            return slots;
        } // back up
        else {
            return slots;
        }
    }

    public final ArrayList<String> getZOrder(CALPage.LayoutMode mode) {
        if (zOrderByMode == null) {
            return null;
        } else {
            ArrayList<String> orders = zOrderByMode.get(mode);
            if (orders == null) {
                // A z-order missing in both the mode and its partner gives null.
                mode = findRelevantLayoutModeByEnlargeShrink(mode);
                return zOrderByMode.get(mode);
            } else {
                return orders;
            }
        }
    }

    public final ArrayList<CALSlot> getRasterSlots(CALPage.LayoutMode mode) {
        if (rasterSlotsByMode == null) {
            return null;
        }

        ArrayList<CALSlot> slots = rasterSlotsByMode.get(mode);
        //some template only has default slots, but we support all 4 mode
        if (slots == null) {
            // Raster areas also fall back to the enlarge/shrink partner when this mode has none.
            mode = findRelevantLayoutModeByEnlargeShrink(mode);
            return rasterSlotsByMode.get(mode);
        } // back up
        else {
            return slots;
        }
    }
    //endregion hash map in layout mode

    //region select caption slots
    public final CALCaptionSlot findCaptionSlotByRef(CALPage.LayoutMode mode, String ref, CALCaptionSlot.CaptionType captionType) {
        // Matches on the caption type and on an exact sampleText, the slot's "ref" value. An empty
        // ref therefore matches slots parsed without "ref".
        ArrayList<CALCaptionSlot> captionSlots = getCaptionSlots(mode);
        if (null != captionSlots) {
            for (CALCaptionSlot captionSlot : captionSlots) {
                if (captionSlot.captionType != null && captionSlot.captionType == captionType) {
                    if (captionSlot.sampleText.equals(ref))
                        return captionSlot;
                }
            }
        }
        return null;
    }

    public final CALCaptionSlot findCaptionSlot(String slotName, CALPage.LayoutMode mode) {
        // Exact, case-sensitive name match; the first hit in sorted order is returned.
        List<CALCaptionSlot> captionSlots = getCaptionSlots(mode);
        for (int i = 0; captionSlots != null && i < captionSlots.size(); i++) {
            if (captionSlots.get(i).slotName.equals(slotName)) {
                return captionSlots.get(i);
            }
        }
        return null;
    }
    //endregion

    //region calc total bound for template, calc ratio by mode

    public final RectF getBoundingRect() {
        // Only the two default modes are checked. Which map is checked depends on hasNoPhotos, and
        // a template with neither default mode gets null.
        boolean hasSlotsInDefaultMode = hasSlotsForMode(CALPage.LayoutMode.ModeDefault) || hasSlotsForMode(CALPage.LayoutMode.ModeDefaultCP);
        if (!hasSlotsInDefaultMode) {
            return null;
        }

        ArrayList<? extends CALSlot> calSlots = null;
        // Photo-less templates measure their caption slots; all others measure their photo slots.
        // ModeDefault is tried first, and ModeDefaultCP when that list is missing or empty.
        if (hasNoPhotos()) {
            calSlots = getCaptionSlots(CALPage.LayoutMode.ModeDefault);
        } else {
            calSlots = getPhotoSlots(CALPage.LayoutMode.ModeDefault);
        }
        if (calSlots == null || calSlots.size() <= 0) {
            if (hasNoPhotos()) {
                calSlots = getCaptionSlots(CALPage.LayoutMode.ModeDefaultCP);
            } else {
                calSlots = getPhotoSlots(CALPage.LayoutMode.ModeDefaultCP);
            }
        }

        CALSlot leftest = null;
        CALSlot topest = null;
        CALSlot rightest = null;
        CALSlot bottomest = null;

        // Keeps the slot with the smallest x, the smallest y, the largest right edge and the
        // largest bottom edge; each may be a different slot.
        for (CALSlot slot : calSlots) {
            if (leftest == null) {
                leftest = slot;
            }
            if (topest == null) {
                topest = slot;
            }
            if (rightest == null) {
                rightest = slot;
            }
            if (bottomest == null) {
                bottomest = slot;
            }

            if (slot.x < leftest.x) {
                leftest = slot;
            }
            if (slot.y < topest.y) {
                topest = slot;
            }
            if (slot.x + slot.width > rightest.x + rightest.width) {
                rightest = slot;
            }
            if (slot.y + slot.height > bottomest.y + bottomest.height) {
                bottomest = slot;
            }
        }

        // Coordinates are treated as fractions of the page. With slots at x=0.1, w=0.3 and x=0.5,
        // w=0.4, left is 0.1 and right is 1 - 0.9 = 0.1.
        float left = leftest.x;
        float top = topest.y;
        float right = 1 - rightest.x - rightest.width;
        float bottom = 1 - bottomest.y - bottomest.height;

        // The RectF fields hold four margins, not the coordinates of the right and bottom edges.
        RectF rectf = new RectF(left, top, right, bottom);

        return rectf;
    }

    public final boolean hasSlotsForMode(CALPage.LayoutMode mode) {
        // Checks only whether the mode has a key, with no partner fallback. Which map is checked
        // depends on hasNoPhotos.
        if (hasNoPhotos()) {

            if (captionSlotsByMode == null) {
                return false;
            } else {
                return captionSlotsByMode.containsKey(mode);
            }
        } else {
            if (photoSlotsByMode == null) {
                return false;
            } else {
                return photoSlotsByMode.containsKey(mode);
            }
        }

    }

    public final boolean hasNoPhotos() {
        // A missing "photo_count" leaves photoCount at 0, so such a template counts as photo-less.
        return photoCount <= 0;
    }

    /** A template whose one photo slot covers its whole page: the photo fills it, whatever its ratio. */
    public final boolean isFillTemplate() {
        // Needs exactly one photo slot whose box reaches every page edge. x=0, y=0, w=1, h=1
        // qualifies, while x=0.05 with w=0.95 does not.
        ArrayList<CALPhotoSlot> slots = getPhotoSlots(getDefaultLayoutMode());
        if (slots == null || slots.size() != 1) return false;
        CALPhotoSlot slot = slots.get(0);
        return slot.x <= 0 && slot.y <= 0 && slot.x + slot.width >= 1 && slot.y + slot.height >= 1;
    }

    /** A template without enlarged layouts takes a photo out of cover mode once the mode change ends. */
    public final boolean shouldResetCoverMode() {
        // The result follows hasEnlargeLayout, so it is true exactly when no enlarge mode was
        // parsed.
        return !hasEnlargeLayout();
    }

    /** A template with photo slots can be filled with the book's photos (CALPage.doAutoFill). */
    public final boolean supportAutomaticFill() {
        // Depends only on photoCount, not on whether any photo slots were parsed.
        return !hasNoPhotos();
    }
    //endregion

    //region misc
    public final int getVersionInt() {
        // A null or empty version gives -1.
        if (version == null || version.isEmpty()) {
            return -1; //bad
        }

        // Integer.valueOf throws NumberFormatException for a non-numeric "ver", such as "1.2".
        return Integer.valueOf(version);
    }

    public final boolean hasDefaultLayout() {
        // A photo-less template reports no default layout, even when a default-mode section was
        // parsed.
        if (hasNoPhotos()) {
            return false;
        }

        //if has default layout
        if (layoutModes != null && layoutModes.size() > 0) {
            if (layoutModes.contains(CALPage.LayoutMode.ModeDefault) || layoutModes.contains(CALPage.LayoutMode.ModeDefaultCP))
                return true;
        }
        return false;
    }

    public final String getJsonString() {
        // Serialises the stored JSON each time it is called; it returns the same text as toJson.
        if (json == null) {
            return null;
        }
        return json.toString();
    }

    public static class WDPhotoSlotComparator implements Comparator<CALPhotoSlot> {
        @Override
        public final int compare(CALPhotoSlot o1, CALPhotoSlot o2) {
            // Compares names lexicographically with String.compareTo, so "p10" comes before "p2".
            // The photo, caption, graphic and text-wrap comparators all use slotName.
            return o1.slotName.compareTo(o2.slotName);
        }
    }

    public static class WDCaptionSlotComparator implements Comparator<CALCaptionSlot> {
        @Override
        public final int compare(CALCaptionSlot o1, CALCaptionSlot o2) {
            return o1.slotName.compareTo(o2.slotName);
        }
    }

    public static class WDGraphicSlotComparator implements Comparator<CALGraphicSlot> {
        @Override
        public final int compare(CALGraphicSlot o1, CALGraphicSlot o2) {
            return o1.slotName.compareTo(o2.slotName);
        }
    }

    public static class WDLineSlotComparator implements Comparator<CALLineSlot> {
        @Override
        public final int compare(CALLineSlot o1, CALLineSlot o2) {
            // Line slots carry their JSON key in label, so this comparator sorts on label instead.
            return o1.label.compareTo(o2.label);
        }
    }

    public static class WDTextWrapSlotComparator implements Comparator<CALTextWrapSlot> {
        @Override
        public final int compare(CALTextWrapSlot o1, CALTextWrapSlot o2) {
            return o1.slotName.compareTo(o2.slotName);
        }
    }

    public final String getTemplateKey() {
        // Joins the id and the version with a dot, for example "abc" and "1" give "abc.1".
        // formatCaptionText uses it in its log output.
        return templateId + "." + version;
    }
    //endregion


    /** The template's JSON, as the template database and repositories store it. */
    public String toJson() {
        // Gives the same text as getJsonString, or null when no JSON is stored.
        return json == null ? null : json.toString();
    }
}
