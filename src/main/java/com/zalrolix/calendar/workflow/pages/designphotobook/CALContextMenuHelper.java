/*
 * Fills an Android context menu with localized items for the page, photo, caption and rear-logo
 * actions the caller lists, using each MenuType's ordinal as the item id so a selection can be
 * mapped back to its enum value. A lazily created singleton is also exposed, though populateMenu
 * is static and needs no instance.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.view.ContextMenu;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.zalrolix.calendar.mode.CALConstants.MenuType;
import com.zalrolix.fpie.R;

import java.util.ArrayList;

public class CALContextMenuHelper {

    public static CALContextMenuHelper sInstance;

    public static CALContextMenuHelper instance() {
        if (sInstance == null) {
            sInstance = new CALContextMenuHelper();
        }
        return sInstance;
    }

    /**
     * A null list adds nothing, and a type listed twice is added twice with the same id.
     */
    public static void populateMenu(ContextMenu menu, ArrayList<MenuType> showTypes, boolean extraPageNotAllowRemove) {
        if (showTypes != null) {
            // The title is kept across loop passes, so a type matched by no branch reuses the
            // previous item's title, or null when it comes first.
            String title = null;
            for (MenuType type : showTypes) {
                if (MenuType.MENU_PAGE_ADD == type) {
                    title = Localize.getString(R.string.cal_TXT_MENU_ADDPAGE);
                } else if (MenuType.MENU_PAGE_REMOVE == type) {
                    title = Localize.getString(R.string.cal_TXT_MENU_REMOVEPAGE);
                    // The remove-page item is added only when extraPageNotAllowRemove is false.
                    if (extraPageNotAllowRemove){
                        continue;
                    }
                } else if (MenuType.MENU_PAGE_ENLARGE == type) {
                    title = Localize.getString(R.string.cal_TXT_MENU_ENLARGE);
                } else if (MenuType.MENU_PAGE_SHRINK == type) {
                    title = Localize.getString(R.string.cal_TXT_MENU_SHRINK);
                } else if (MenuType.MENU_PAGE_LAYOUT_CHANGE == type) {
                    title = Localize.getString(R.string.cal_TXT_MENU_CHANGELAYOUT);
                } else if (MenuType.MENU_PAGE_CAPTION_ADD == type) {
                    title = Localize.getString(R.string.cal_TXT_MENU_ADDCAPTION);
                } else if (MenuType.MENU_PHOTO_ADD == type) {
                    title = Localize.getString(R.string.cal_TXT_MENU_ADDPHOTO);
                } else if (MenuType.MENU_PHOTO_EDIT == type) {
                    title = Localize.getString(R.string.cal_TXT_MENU_EDITPHOTO);
                } else if(MenuType.MENU_REAR_LOGO_SHOW == type){
                    title = Localize.getString(R.string.cal_TXT_MENU_SHOWLOGO);
                } else if(MenuType.MENU_REAR_LOGO_HIDE == type){
                    title = Localize.getString(R.string.cal_TXT_MENU_HIDELOGO);
                } else if (MenuType.MENU_PAGE_CAPTION_EDIT == type){
                    title = Localize.getString(R.string.cal_TXT_MENU_EDITCAPTION);
                }
                // Every item shares group 1 and order 0, so items appear in list order, and the
                // ordinal id is what a selection handler receives.
                menu.add(1, type.ordinal(), 0, title);
            }
        }
    }

}
