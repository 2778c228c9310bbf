/*
 * Named group of background item names of one type, used to fill a background menu. The three
 * static factories read the menu list for a square or rectangle calendar from
 * CALDeveloperPreferences. They keep only the entries of the matching subclass and title the group
 * with the cal_TXT_ALL string. getItemsByType turns the stored names back into background objects.
 * Two categories are equal when their type, key, title and item list match.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar;

import android.content.Context;

import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.fpie.R;

import java.util.ArrayList;
import java.util.Objects;

public class CALBackgroundCategory {
    public final CALBackgroundBase.Type type;
    public final String key;
    public final String title;
    /**
     * Kept as passed in, not copied, so changing the list later also changes equals and hashCode
     * results.
     */
    public final ArrayList<String> items;

    public CALBackgroundCategory(final CALBackgroundBase.Type type, final String key, final String title, final ArrayList<String> items) {
        this.type = type;
        this.key = key;
        this.title = title;
        this.items = items;
    }

    /**
     * A null or empty menu list still yields a category, just with no items; names keep menu
     * order, and duplicates are kept.
     */
    public static CALBackgroundCategory allColorsCategory(Context context, boolean isSquareBook) {
        // A square book reads the SquareCalendar menu; every other book reads the
        // RectangleCalendar one.
        final CALPhotoBook.CALBookType targetBookType = isSquareBook ? CALPhotoBook.CALBookType.SquareCalendar : CALPhotoBook.CALBookType.RectangleCalendar;
        final CALBackgroundBase[] menuList = CALDeveloperPreferences.getMenuList(targetBookType);
        final ArrayList<String> itemList = new ArrayList<>();
        if (menuList != null && menuList.length > 0) {
            for (CALBackgroundBase background : menuList) {
                if (background instanceof CALBackgroundColor) {
                    final CALBackgroundColor bg = (CALBackgroundColor) background;
                    itemList.add(bg.name);
                }
            }
        }
        final String title = context.getString(R.string.cal_TXT_ALL);
        // The fixed key "all_colors" separates this category from the pattern and theme ones,
        // which share the same title.
        return new CALBackgroundCategory(CALBackgroundBase.Type.COLOR, "all_colors", title, itemList);
    }

    /**
     * Same steps as allColorsCategory, keeping only CALBackgroundPattern entries under the key
     * "all_patterns".
     */
    public static CALBackgroundCategory allPatternsCategory(Context context, boolean isSquareBook) {
        final CALPhotoBook.CALBookType targetBookType = isSquareBook ? CALPhotoBook.CALBookType.SquareCalendar : CALPhotoBook.CALBookType.RectangleCalendar;
        final CALBackgroundBase[] menuList = CALDeveloperPreferences.getMenuList(targetBookType);
        final ArrayList<String> itemList = new ArrayList<>();
        if (menuList != null && menuList.length > 0) {
            for (CALBackgroundBase background : menuList) {
                if (background instanceof CALBackgroundPattern) {
                    final CALBackgroundPattern bg = (CALBackgroundPattern) background;
                    itemList.add(bg.name);
                }
            }
        }
        final String title = context.getString(R.string.cal_TXT_ALL);
        return new CALBackgroundCategory(CALBackgroundBase.Type.PATTERN, "all_patterns", title, itemList);
    }

    /**
     * Same steps as allColorsCategory, keeping only CALBackgroundTheme entries under the key
     * "all_themes".
     */
    public static CALBackgroundCategory allThemesCategory(Context context, boolean isSquareBook) {
        final CALPhotoBook.CALBookType targetBookType = isSquareBook ? CALPhotoBook.CALBookType.SquareCalendar : CALPhotoBook.CALBookType.RectangleCalendar;
        final CALBackgroundBase[] menuList = CALDeveloperPreferences.getMenuList(targetBookType);
        final ArrayList<String> itemList = new ArrayList<>();
        if (menuList != null && menuList.length > 0) {
            for (CALBackgroundBase background : menuList) {
                if (background instanceof CALBackgroundTheme) {
                    final CALBackgroundTheme bg = (CALBackgroundTheme) background;
                    // Themes contribute their themeName field rather than a name.
                    itemList.add(bg.themeName);
                }
            }
        }
        final String title = context.getString(R.string.cal_TXT_ALL);
        return new CALBackgroundCategory(CALBackgroundBase.Type.THEME, "all_themes", title, itemList);
    }

    /**
     * Each stored name is handed, together with the shared result list, to a
     * BackgroundItemCollector built with code 0, 1 or 2 for COLOR, PATTERN or THEME. All three
     * cases return that same list, which is empty when items is empty.
     */
    public final ArrayList<CALBackgroundBase> getItemsByType() {
        ArrayList<CALBackgroundBase> itemList = new ArrayList<>();
        switch (this.type) {
            case COLOR:
                items.forEach(new BackgroundItemCollector(0, itemList));
                return itemList;
            case PATTERN:
                items.forEach(new BackgroundItemCollector(1, itemList));
                return itemList;
            case THEME:
                items.forEach(new BackgroundItemCollector(2, itemList));
                break;
        }
        return  itemList;
    }


    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CALBackgroundCategory)) {
            return false;
        }
        final CALBackgroundCategory that = (CALBackgroundCategory) o;
        // type is compared by identity and title null-safely, but key and items must be non-null
        // on the receiver or a NullPointerException is thrown.
        return this.type == that.type && this.key.equals(that.key) && Objects.equals(this.title, that.title) && this.items.equals(that.items);
    }

    @Override
    public final int hashCode() {
        // Hashes the same four fields that equals compares, so equal categories hash alike.
        return Objects.hash(type, key, title, items);
    }
}
