/*
 * Holds process-wide calendar settings: a mutable current book type shared as static state,
 * default spine ratios, a locale-dependent preference key and the page menu action types.
 */
package com.zalrolix.calendar.mode;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.zalrolix.calendar.info.CALDeveloperPreferences;

public class CALConstants {

    public static CALPhotoBook.CALBookType currentBookType = CALPhotoBook.CALBookType.RectangleCalendar;
    /**
     * Always returns true.
     */
    public static boolean useGiftCalendarUI() {
        return true;
    }

    public static CALPhotoBook.CALBookType getCurrentBookType() {
        return currentBookType;
    }

    /**
     * Also persists the type through CALDeveloperPreferences; assigning the public field directly
     * skips that step.
     */
    public static void setCurrentBookType(CALPhotoBook.CALBookType calBookType) {
        currentBookType = calBookType;
        CALDeveloperPreferences.setPreferencesType(currentBookType);
    }

    /**
     * Horizontal books get the smaller of the two default ratios.
     */
    public static float getBookSpineRatioDefault(boolean isHorizontalBook){
        return isHorizontalBook ? 0.07235142F : 0.0952381F;

    }

    /**
     * US and UK share the bare key. Any other locale gets its locale string appended, so each such
     * locale keeps its own clicked flag.
     */
    public static String getKeyRearCoverBadgeClicked(){
        if(Localize.isUS() ||
           Localize.isUK()){
            return "key_rear_cover_badge_clicked";
        } else {
            return "key_rear_cover_badge_clicked" +Localize.getLocaleString();
        }
    }

    public enum MenuType {
        MENU_PAGE_ADD,
        MENU_PAGE_REMOVE,
        MENU_PAGE_ENLARGE,
        MENU_PAGE_SHRINK,
        MENU_PAGE_LAYOUT_CHANGE,
        MENU_PAGE_CAPTION_ADD,
        MENU_PAGE_CAPTION_EDIT,
        MENU_PHOTO_ADD,
        MENU_PHOTO_EDIT,
        MENU_REAR_LOGO_SHOW,
        MENU_REAR_LOGO_HIDE,
        MENU_REAR_PROFILE_SHOW,
        MENU_REAR_PROFILE_HIDE
    }
}
