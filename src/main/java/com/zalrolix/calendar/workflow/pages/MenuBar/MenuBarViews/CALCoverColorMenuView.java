/*
 * Background picker menu for a single page that offers colours, patterns and themes. Its list
 * leaves out any entry in the page template's blacklist, and it highlights the button matching the
 * page's current background each time it is shown. createInstance builds the view around the page,
 * asks the inherited createMenuItems for items for the book type, and reloads. showMenu then walks
 * those items and sets each button's selected state from the page. setPage swaps the page used by
 * later calls.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewAnimateController;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewItem;
import com.zalrolix.fpie.R;

import java.util.ArrayList;
import java.util.List;

public class CALCoverColorMenuView extends CALBackgroundColorAndPatternMenuView {

    /**
     * Page whose background drives selection and whose template supplies the blacklist; showMenu
     * reads page.background, so it must be non-null there.
     */
    public CALPage page;

    public static CALCoverColorMenuView createInstance(final Context context, final CALPage page, CALPhotoBook.CALBookType bookType) {
        // Items are created only after the constructor has stored the page, and reload runs last.
        CALCoverColorMenuView view = new CALCoverColorMenuView(context, page);
        view.createMenuItems(context, bookType);
        view.reload();

        return view;
    }

    public CALCoverColorMenuView(Context context, CALPage page) {
        super(context);
        // Starts the inherited counts, item list and title state empty before items are created.
        this.itemCount2 = 0;
        this.colorCount = 0;
        this.patternCount = 0;
        this.menuItems = null;
        this.titleViews = new ArrayList<>();
        this.titleHeight = 0;

        // Section titles in order: colour, pattern, theme.
        this.titleResIds = new int[]{
                R.string.cal_TXT_MENU_BACKGROUND_COLOR,
                R.string.cal_TXT_MENU_BACKGROUND_PATTERN,
                R.string.cal_TXT_MENU_BACKGROUND_THEME
        };

        this.page = page;
    }

    @Override
    public void showMenu(Activity activity, ViewGroup titleContainer, boolean hasBackgroundAid, WDMenuViewAnimateController.WDMenuViewAnimateListener delegate) {
        // Always passes true for hasBackgroundAid, whatever value the caller gave.
        super.showMenu(activity, titleContainer, true, delegate);

        CALBackgroundBase pageBackgroundTheme = this.page.background;
        Log.i("ThemePatternColor", "WDCoverColorMenuView  show patternName: " + pageBackgroundTheme.getName());
        for (CALMenuViewItem menuItem : (ArrayList<CALMenuViewItem>) menuItems) {
            // 遍历所有的menuItem
            View subView = menuItem.view;
            // A button is compared only when the page background is of its own type; a colour
            // button under a PATTERN background falls through to the last branch and is
            // deselected.
            if (subView instanceof CALCircleColorButton && pageBackgroundTheme.type == CALBackgroundBase.Type.COLOR) {
                CALCircleColorButton colorButton = (CALCircleColorButton) subView;
                // Colours are compared as int values.
                if (colorButton.getColor() == this.page.getBackgroundColorInt()) {
                    colorButton.setSelected(true);
                } else {
                    colorButton.setSelected(false);
                }
            } else if (subView instanceof CALCirclePatternButton && pageBackgroundTheme.type == CALBackgroundBase.Type.PATTERN) {
                CALCirclePatternButton patternButton = (CALCirclePatternButton) subView;
                // Pattern names are compared ignoring case; a button with no name is deselected.
                if (patternButton.getPatternName() != null && patternButton.getPatternName().equalsIgnoreCase(this.page.getPatternName())) {
                    patternButton.setSelected(true);
                } else {
                    patternButton.setSelected(false);
                }
            } else if (subView instanceof CALCircleThemeButton) {
                CALCircleThemeButton themeButton = (CALCircleThemeButton) subView;
                if (pageBackgroundTheme.type == CALBackgroundBase.Type.THEME) {
                    // A match needs the button's background to be a CALBackgroundTheme with the
                    // same name, ignoring case.
                    if (themeButton.getWDBackground() != null && (themeButton.getWDBackground() instanceof CALBackgroundTheme) && themeButton.getThemeName().equalsIgnoreCase(pageBackgroundTheme.getName())) {
                        themeButton.setSelected(true);
                    } else {
                        themeButton.setSelected(false);
                    }
                } else {
                    // 对于背景不是主题的情况，如果当前page的背景在主题的pageLoop中，那么主题同样显示为选中状态
                    CALBackgroundTheme theme = (CALBackgroundTheme)themeButton.getWDBackground();
                    // Only pages of type Page qualify; a null theme or a null pageLoop leaves the
                    // theme deselected.
                    if (this.page.pageType == CALPage.PageType.Page && theme != null && theme.pageLoop != null && theme.pageLoop.contains(this.page.background)) {
                        themeButton.setSelected(true);
                    } else {
                        themeButton.setSelected(false);
                    }

                }
            } else {
                // Any other view is cleared.
                subView.setSelected(false);
            }
        }
    }

    public void setPage(CALPage page) {
        // Only replaces the reference; selection is recomputed on the next showMenu.
        this.page = page;
    }

    @Override
    public CALBackgroundBase[] getBackgrounds(CALPhotoBook.CALBookType bookType) {

        // 获得该型号对应的所有Menulist背景
        CALBackgroundBase[] menuList = CALDeveloperPreferences.getMenuList(bookType);

        // Filtered copy that keeps the order of menuList.
        ArrayList<CALBackgroundBase> menuListArrayList = new ArrayList<>();
        List<CALBackgroundBase> monthList = new ArrayList<>();
        // With no page, template or blacklist, nothing is filtered out.
        if (page != null && page.getTemplate() != null && page.getTemplate().bgColorBlacklist != null) {
            monthList = page.getTemplate().bgColorBlacklist;
        }

        if (menuList != null) {
            for(CALBackgroundBase background : menuList) {
                // Uses the list's contains check, so a blacklisted entry is dropped wherever it
                // appears in menuList.
                if(!monthList.contains(background)) {
                    menuListArrayList.add(background);
                };
            }
        }

        // A null menuList yields an empty array, never null.
        CALBackgroundBase[] backgrounds = new CALBackgroundBase[menuListArrayList.size()];
        menuListArrayList.toArray(backgrounds);

        return backgrounds;
    }
}
