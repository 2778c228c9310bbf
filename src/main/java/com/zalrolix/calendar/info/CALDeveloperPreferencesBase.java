/*
 * Defines the contract that every book-type preferences implementation fulfils.
 * CALDeveloperPreferences forwards its static calls to whichever subclass instance is current, and
 * CALDeveloperPreferencesInstantBook extends CALDeveloperPreferencesCAL to change a few of them.
 * The methods pair readers with setters and with save methods that take org.json objects or
 * arrays. The class holds no state of its own, so storage, defaults and reloading all belong to
 * the subclasses.
 */
package com.zalrolix.calendar.info;

import androidx.lifecycle.MutableLiveData;

import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.tools.MailerCoverOverlayInfo;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundColor;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundPattern;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;
import com.zalrolix.calendar.workflow.pages.designphotobook.CalAddAnotherDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Developer related configurations and server settings.
 *
 * Settings for a specific book type are added or overridden in a subclass.
 */
public abstract class CALDeveloperPreferencesBase {

    public abstract boolean calendarShowPrice();

    public abstract String getAddMoreCopyABPOUrl();

    public abstract CALBackCoverConfig getBackCoverPreference();

    /**
     * InstantBook overrides this to build the layout from stored JSON; it ignores the argument and
     * returns null when no JSON is stored.
     */
    public abstract CalAddAnotherDialog.LayoutData getCalendarAddCopyPoInfo(String defaultPOInfo);

    public abstract CalAddAnotherDialog.LayoutData getCalendarGiftMailerInfo(String defaultGiftMailerCoverInfo);

    public abstract String getCalendarProductInfo();

    public abstract String getCalendarProductName();

    public abstract String getCalendarStartMonth();

    public abstract CalAddAnotherDialog.LayoutData getCalendarUpdateGlossaryInfo(String defaultGlossaryCoverInfo);

    public abstract CalAddAnotherDialog.LayoutData getCalendarUpgradeSizePOInfo(String defaultPictureURL);

    public abstract int[] getCaptionColorsForNoPngCover();

    public abstract int[] getCatptionColors(String picName);

    public abstract CALBackgroundColor getColorByName(String name);

    public abstract String getDefaultCalendarThemeId();

    public abstract int[] getDefaultCaptionColors();

    public abstract CALSKU getDefaultSkus();

    public abstract CALBackgroundColor getDesignerBookColorByName(String name);

    public abstract CALBackgroundPattern getDesignerBookPatternByName(String name);

    public abstract JSONObject getDimensionJson();

    public abstract MailerCoverOverlayInfo getMailerItemOverlayInfo();

    /**
     * Receives the caller's book type, which can differ from the type this instance was created
     * for.
     */
    public abstract CALBackgroundBase[] getMenuList(CALPhotoBook.CALBookType bookType);

    public abstract CALBackgroundBase[] getMenuListByTheme();

    public abstract JSONObject getNormalCalendarJson();

    public abstract CALBackgroundPattern getPatternByName(String name);

    public abstract int[] getPatternCatptionColors(String background_patternname);

    /**
     * This is a raw type, but the facade exposes it as LiveData<PreferenceStatus>. A value that is
     * not a PreferenceStatus would surface as a ClassCastException where an observer reads it.
     */
    public abstract MutableLiveData getPreferenceStatus();

    public abstract String getRasterColorForBgColor(String colorName);

    public abstract CALSKU getSecondSkus();
    /**
     * Implementations may return any int. The facade maps values outside 1..12 to 12 and converts
     * the result to a zero-based month.
     */
    public abstract int getSelectorMaxMonth();
    /**
     * The facade reads this as the last selectable year and compares it with the server's current
     * year, replacing any year earlier than that.
     */
    public abstract int getSelectorMaxYearSize();
    public abstract CALSKU getSkuByKey(String key);
    /**
     * This is a raw List, but the facade returns it as List<CALSKU>, so every element must be a
     * CALSKU.
     */
    public abstract List getSkus();
    public abstract boolean getSundayStartDefault();
    public abstract CALBackgroundTheme getThemeByName(String name);
    public abstract CALBackgroundBase[] getThemeList(CALPhotoBook.CALBookType bookType);

    public abstract String getUpsellSource();
    public abstract String getUpsellWorkflow();

    public abstract void initUpsellSource(HashMap<String, String> params);

    public abstract boolean isHidePDP();

    public abstract boolean isMcWorkFlow();

    public abstract float narmailPhotoPPI();

    public abstract float onlinePhotoPPI();

    public abstract int pageMaxNum(boolean isHowToBuilt);

    public abstract int pageMinNum();

    /**
     * No static wrapper in CALDeveloperPreferences forwards this method, or
     * saveNormalCalendarJson, saveDimensionJson or saveSkuArray. Callers reach them through
     * current or through an instance from getInstance.
     */
    public abstract void reloadPreferences();

    public abstract void saveNormalCalendarJson(JSONObject json);

    public abstract void saveCalendarThemeInfo(JSONObject themeInfo);

    public abstract void saveDimensionJson(JSONObject json);

    public abstract void saveHolidayInfo(JSONObject holidayInfo);

    public abstract void saveSkuArray(JSONArray sku);

    public abstract void setAddMoreCopyABPOUrl(String url);

    public abstract void setCalendarAddCopyPoInfo(JSONObject json);

    public abstract void setCalendarGiftMailerPoInfo(JSONObject json);

    public abstract void setCalendarProductName(String name);

    public abstract void setCalendarUpdateGlossaryPoInfo(JSONObject json);

    public abstract void setIsHidePDP(boolean isHide);

    public abstract void setIsMcWorkFlow(boolean isMcWorkFlow);

    public abstract void setSkusWithCountList(List<CALSKU> skusList);
}
