/*
 * Layout template manager for instant books. createDbHelper opens "instant_book_template.db" at
 * version 1 for this manager's bookType, and getTemplateAssetDir names
 * "instantbook_templatelayouts" as the asset folder that holds the templates.
 */
package com.zalrolix.calendar.mode;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;

public class CALInstantLayoutTemplateManager extends CALLayoutTemplateManager {
    @Override
    public final CALLayoutDBHelpter createDbHelper() {
        return new CALInstantLayoutDBHelper(AppInfo.getApplication(), "instant_book_template.db", 1, this.bookType);
    }

    @Override
    public final String getTemplateAssetDir() {
        return "instantbook_templatelayouts";
    }

    public CALInstantLayoutTemplateManager(CALPhotoBook.CALBookType bookType) {
        super(bookType);
    }
}
