/*
 * Builds a single-line variant of the cover color menu that lists the backgrounds of one theme's
 * page loop, moving the first loop entry to the end. In portrait it shows only the theme row, and
 * in landscape only the pattern row; the color row and the title are always hidden. createInstance
 * stores the theme before createMenuItems runs, because getBackgrounds reads that field. When the
 * menu opens, showMenu marks as selected the pattern button whose name matches the page's current
 * pattern.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewAnimateController;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewItem;

import java.util.ArrayList;

public class CALPageThemePatternMenuView extends CALCoverColorMenuView {
    /**
     * Must be set before createMenuItems, because getBackgrounds dereferences it to build the item
     * list.
     */
    public CALBackgroundTheme theme;

    public static CALPageThemePatternMenuView createInstance(Context context, CALPage page, CALPhotoBook.CALBookType bookType, CALBackgroundTheme theme) {
        CALPageThemePatternMenuView view = new CALPageThemePatternMenuView(context, page);
        view.theme = theme;
        view.createMenuItems(context, bookType);
        view.reload();
        return view;
    }

    @Override
    public int getLines() {
        return 1;
    }

    @Override
    public final void showMenu(Activity activity, ViewGroup group, boolean animated, WDMenuViewAnimateController.WDMenuViewAnimateListener listener) {
        // Always animates, whatever value the caller passes for animated.
        super.showMenu(activity, group, true, listener);
        String patternName = this.page.getPatternName();
        CALBackgroundBase background = this.page.background;
        Log.i("ThemePatternColor", "WDPageThemePatternMenuView  show patternName: " + patternName);

        // The loop also clears selection on every item that is not a pattern button, and on all
        // items when the page background is not a PATTERN type.
        for (CALMenuViewItem item : (ArrayList<CALMenuViewItem>) this.menuItems) {
            View itemView = item.view;
            if (itemView instanceof CALCirclePatternButton && background.type == CALBackgroundBase.Type.PATTERN) {
                CALCirclePatternButton button = (CALCirclePatternButton)itemView;
                Log.i("ThemePatternColor", "WDPageThemePatternMenuView button getPatternName: " + button.getPatternName());
                // The match ignores case, and a button with a null pattern name is never selected.
                if (button.getPatternName() != null && button.getPatternName().equalsIgnoreCase(patternName)) {
                    button.setSelected(true);
                } else {
                    button.setSelected(false);
                }
            } else {
                itemView.setSelected(false);
            }
        }
    }

    @Override
    public final void inflateLayout(Context context) {
        super.inflateLayout(context);
        // Only one background row stays visible, chosen by orientation; layoutRows sizes that same
        // row.
        if (!DeviceUtil.isScreenLandscape(this.getContext())) {
            this.patternRow.setVisibility(View.GONE);
            this.themeRow.setVisibility(View.VISIBLE);
        } else {
            this.patternRow.setVisibility(View.VISIBLE);
            this.themeRow.setVisibility(View.GONE);
        }
        this.colorRow.setVisibility(View.GONE);
        this.titleLayout.setVisibility(View.GONE);
    }

    @Override
    public final CALBackgroundBase[] getBackgrounds(CALPhotoBook.CALBookType bookType) {
        CALBackgroundTheme theme = this.theme;
        // The array length equals the loop size, and the rotation keeps that count; for example, a
        // loop [A, B, C] yields [B, C, A], and an empty loop yields an empty array.
        CALBackgroundBase[] list = new CALBackgroundBase[theme.pageLoop.size()];
        ArrayList temp = new ArrayList(theme.pageLoop);
        // move the first background to the end
        if (temp.size() > 0) {
            temp.remove(0);
            // The element appended at the end is taken from the original pageLoop, which still
            // holds the removed first entry.
            temp.add((CALBackgroundBase) theme.pageLoop.get(0));
        }
        temp.toArray(list);
        return list;
    }

    @Override
    public final void layoutRows() {
        FrameLayout.LayoutParams params;
        Rect menuBarRect;
        // Stretches the row visible for the current orientation to the full menu bar rectangle.
        if (!DeviceUtil.isScreenLandscape(this.getContext())) {
            menuBarRect = this.getMenuBarRect();
            params = (FrameLayout.LayoutParams) this.themeRow.getLayoutParams();
            params.height = menuBarRect.height();
            params.width = menuBarRect.width();
            this.themeRow.setLayoutParams(params);
        } else {
            menuBarRect = this.getMenuBarRect();
            params = (FrameLayout.LayoutParams) this.patternRow.getLayoutParams();
            params.height = menuBarRect.height();
            params.width = menuBarRect.width();
            this.patternRow.setLayoutParams(params);
        }

    }

    public CALPageThemePatternMenuView(Context context, CALPage page) {
        super(context,page);
    }
}
