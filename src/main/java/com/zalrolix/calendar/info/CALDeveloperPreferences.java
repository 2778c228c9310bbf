/*
 * A static facade over the calendar's developer preferences: nearly every method forwards to
 * current, the CALDeveloperPreferencesBase for the active book type. setPreferencesType replaces
 * current with the cached instance that getInstance returns for a type, creating it on first
 * request. It must run before any read that should reflect that type. Until then current is a
 * CALDeveloperPreferencesCAL built when the class loads, and that object is never stored in
 * instancesByType. The month and year selector bounds are normalised here rather than in the
 * instances.
 */
package com.zalrolix.calendar.info;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.tools.MailerCoverOverlayInfo;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundCategory;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundColor;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundPattern;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;
import com.zalrolix.calendar.workflow.pages.calendarsize.MonthSizeStartDatePicker;
import com.zalrolix.calendar.workflow.pages.designphotobook.CalAddAnotherDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CALDeveloperPreferences {
    /**
     * Every forwarding call goes to this object, and only setPreferencesType replaces it. Its
     * starting instance is separate from any instance that getInstance hands out, so values
     * written through the setters before the first switch stay on that starting object.
     */
    public static CALDeveloperPreferencesBase current = new CALDeveloperPreferencesCAL();
    /**
     * Holds one instance per book type, filled lazily by getInstance under the class lock. Entries
     * are never removed, so switching back and forth between types reuses the same objects and
     * keeps their state.
     */
    public static final HashMap<CALPhotoBook.CALBookType, CALDeveloperPreferencesBase> instancesByType = new HashMap<>();
    public static boolean initialized = false;
    /** Set when the calendar workflow starts from a deal offered before checkout (MDUpsellFrom.isFromBC). */
    public static boolean isFromBC = false;

    /**
     * These are the values carried by the LiveData that getPreferenceStatus returns.
     */
    public enum PreferenceStatus {
        NotReady, LocalReady, ServerReady
    }

    public static boolean calendarShowPrice() {
        return current.calendarShowPrice();
    }

    public static String getAddMoreCopyABPOUrl() {
        return current.getAddMoreCopyABPOUrl();
    }

    /**
     * Looks up the type in the cache and, on a miss, creates an instance:
     * CALDeveloperPreferencesInstantBook for InstantBook and CALDeveloperPreferencesCAL for every
     * other type. It stores the result, so later calls with the same type return the same object.
     * Lookup and insert share one lock on the class, so two threads asking for a new type cannot
     * create two instances. A null type finds no entry and then throws NullPointerException at the
     * switch.
     */
    public static CALDeveloperPreferencesBase getInstance(CALPhotoBook.CALBookType type) {
        synchronized (CALDeveloperPreferences.class) {
            CALDeveloperPreferencesBase preferencesBase = instancesByType.get(type);
            if (preferencesBase == null) {
                switch (type) {
                    case InstantBook:
                        preferencesBase = new CALDeveloperPreferencesInstantBook();
                        break;
                    default:
                        preferencesBase = new CALDeveloperPreferencesCAL();
                        break;
                }
                instancesByType.put(type, preferencesBase);
            }
            return preferencesBase;
        }
    }

    /**
     * Returns a fixed preference key without consulting current.
     */
    public static String getKBookBackCoverPref() {
        return "backcover_preference";
    }

    /**
     * The base class declares a raw MutableLiveData. Exposing it as LiveData<PreferenceStatus>
     * lets observers read it but not post to it, and it relies on the instance posting only
     * PreferenceStatus values.
     */
    public static LiveData<PreferenceStatus> getPreferenceStatus() {
        return current.getPreferenceStatus();
    }

    public static MailerCoverOverlayInfo getMailerItemOverlayInfo() {
        return current.getMailerItemOverlayInfo();
    }

    public static int[] getCaptionColorsForNoPngCover() {
        return current.getCaptionColorsForNoPngCover();
    }

    public static CALBackgroundBase[] getMenuListByTheme(@NonNull ThemeListItem themeItem) { return current.getMenuListByTheme(); }

    public static CALBackgroundCategory[] getCategoryList(boolean bFilterBackCover) {
        return null;
    }

    /**
     * bookType is passed to the current instance, not used to choose one, so the instance selected
     * by setPreferencesType answers even when bookType names a different type. getThemeList
     * behaves the same way.
     */
    public static CALBackgroundBase[] getMenuList(CALPhotoBook.CALBookType bookType) {
        return current.getMenuList(bookType);
    }

    @Nullable
    public static CALBackgroundPattern getPatternByName(String name) {
        return current.getPatternByName(name);
    }

    public static CALBackgroundTheme getThemeByName(String name) {
        return current.getThemeByName(name);
    }

    @Nullable
    public static CALBackCoverConfig getBackCoverPreference() {
        return current.getBackCoverPreference();
    }

    public static CALSKU getSkuByKey(String key) {
        return current.getSkuByKey(key);
    }

    public static CALBackgroundBase[] getThemeList(CALPhotoBook.CALBookType type) {
        return current.getThemeList(type);
    }

    public static int pageMinNum() {
        return current.pageMinNum();
    }

    public static int pageMaxNum(boolean isHowToBuilt) {
        return current.pageMaxNum(isHowToBuilt);
    }

    public static CALSKU getDefaultSkus() {
        return current.getDefaultSkus();
    }

    public static CALSKU getSecondSkus() {
        return current.getSecondSkus();
    }

    public static List<CALSKU> getSkus() {
        return current.getSkus();
    }

    public static void setSkusWithCountList(List<CALSKU> skusList) {
        current.setSkusWithCountList(skusList);
    }

    public static String getUpsellSource() {
        return current.getUpsellSource();
    }

    public static String getUpsellWorkflow() {
        return current.getUpsellWorkflow();
    }

    public static void initUpsellSource(HashMap<String, String> params) {
        current.initUpsellSource(params);
    }

    public static boolean getSundayStartDefault() {
        return current.getSundayStartDefault();
    }

    public static int[] getPatternCatptionColors(String name) {
        return current.getPatternCatptionColors(name);
    }

    public static int[] getCatptionColors(String name) {
        return current.getCatptionColors(name);
    }

    public static int[] getDefaultCaptionColors() {
        return current.getDefaultCaptionColors();
    }

    public static float onlinePhotoPPI() {
        return current.onlinePhotoPPI();
    }

    public static float narmailPhotoPPI() {
        return current.narmailPhotoPPI();
    }

    @Nullable
    public static CALBackgroundPattern getDesignerBookPatternByName(String name) {
        return current.getDesignerBookPatternByName(name);
    }

    public static CALBackgroundColor getDesignerBookColorByName(String name) {
        return current.getDesignerBookColorByName(name);
    }

    public static CALBackgroundColor getColorByName(String name) {
        return current.getColorByName(name);
    }

    public static boolean notSupportFoil(CALPhotoBook.PrintType printType) {
        return false;
    }

    public static String getRasterColorForBgColor(String colorName) {
        return current.getRasterColorForBgColor(colorName);
    }
    public static String getRasterColorForBgPattern(String colorName) {
        return current.getRasterColorForBgColor(colorName);
    }

    /**
     * The InstantBook implementation ignores defaultPOInfo and returns null until add-copy JSON
     * has been stored.
     */
    public static CalAddAnotherDialog.LayoutData getCalendarAddCopyPoInfo(String defaultPOInfo) {
        return current.getCalendarAddCopyPoInfo(defaultPOInfo);
    }
    /**
     * Clamps the configured last selectable month to 1..12, using 12 for any value outside that
     * range, then subtracts one to get a zero-based index. For example, a configured 5 returns 4,
     * while 0 or 13 both become 12 and return 11.
     */
    public static int getSelectorMaxMonth() {
        int maxSelectMonth = current.getSelectorMaxMonth();
        if(maxSelectMonth < 1 || maxSelectMonth > 12) {
            maxSelectMonth = 12;
        }
        maxSelectMonth = maxSelectMonth - 1;
        return maxSelectMonth;
    }
    /**
     * Counts the years the selector offers, from the server's current year through the configured
     * maximum year, inclusive. With current year Y and a maximum of Y + 2 the result is 3, and a
     * maximum equal to Y gives 1. A maximum earlier than Y is replaced by Y + 6, which gives 7.
     */
    public static int getSelectorMaxYearSize() {
        int maxSelectYear = current.getSelectorMaxYearSize();
        Calendar calendar = MonthSizeStartDatePicker.getServerCalendar();
        int currentYear = calendar.get(Calendar.YEAR);
        if(maxSelectYear < currentYear) {
            maxSelectYear = currentYear + 6;
        }
        int selectorYearSize = maxSelectYear - currentYear + 1;
        return selectorYearSize;
    }

    public static CalAddAnotherDialog.LayoutData getCalendarGiftMailerInfo(String key) {
        return current.getCalendarGiftMailerInfo(key);
    }

    public static boolean isMcWorkFlow() {
        return current.isMcWorkFlow();
    }

    /**
     * Like the other setters here, this writes to whichever instance is current at the moment of
     * the call.
     */
    public static void setCalendarAddCopyPoInfo(JSONObject json) {
        current.setCalendarAddCopyPoInfo(json);
    }

    public static void setCalendarGiftMailerPoInfo(JSONObject json) {
        current.setCalendarGiftMailerPoInfo(json);
    }

    public static boolean isHidePDP() {
        return current.isHidePDP();
    }

    public static boolean isHideSelectStyle() {
        return false;
    }

    public static void setIsHidePDP(boolean isHidePDP) {
        current.setIsHidePDP(isHidePDP);
    }

    public static void setIsMcWorkFlow(boolean isMcWorkFlow) {
        current.setIsMcWorkFlow(isMcWorkFlow);
    }

    public static String getDefaultCalendarThemeId() {
        return current.getDefaultCalendarThemeId();
    }

    public static void saveCalendarThemeInfo(JSONObject themeInfo) {
        current.saveCalendarThemeInfo(themeInfo);
    }

    public static void saveHolidayInfo(JSONObject holidayInfo) {
        current.saveHolidayInfo(holidayInfo);
    }

    public static String getCalendarProductInfo() {
        return current.getCalendarProductInfo();
    }

    public static String getCalendarStartMonth() {
        return current.getCalendarStartMonth();
    }

    public static String getCalendarProductName() {
        return current.getCalendarProductName();
    }

    public static CalAddAnotherDialog.LayoutData getCalendarUpgradeSizePOInfo(String defaultPictureURL) {
        return current.getCalendarUpgradeSizePOInfo(defaultPictureURL);
    }

    public static CalAddAnotherDialog.LayoutData getCalendarUpdateGlossaryInfo(String defaultGlossaryCoverInfo) {
        return current.getCalendarUpdateGlossaryInfo(defaultGlossaryCoverInfo);
    }

    public static void setCalendarProductName(String name) {
        current.setCalendarProductName(name);
    }

    public static void setCalendarUpdateGlossaryPoInfo(JSONObject json) {
        current.setCalendarUpdateGlossaryPoInfo(json);
    }

    public static JSONObject getNormalCalendarJson() {
        return current.getNormalCalendarJson();
    }

    public static JSONObject getDimensionJson() {
        return current.getDimensionJson();
    }

    public static void setAddMoreCopyABPOUrl(String url) {
        current.setAddMoreCopyABPOUrl(url);
    }

    /**
     * This is a static synchronized method, so it holds the same class lock that getInstance
     * takes, and the nested acquisition is reentrant. Once it returns, every forwarding method
     * reads the instance for the given type.
     */
    public static synchronized void setPreferencesType(CALPhotoBook.CALBookType type) {
        current = getInstance(type);
    }
}
