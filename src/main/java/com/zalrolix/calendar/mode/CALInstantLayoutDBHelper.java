/*
 * Layout database helper that passes the database name, version and book type straight to
 * CALLayoutDBHelpter without adding any behavior.
 */
package com.zalrolix.calendar.mode;

import com.alnoro.wrenda.commonlibrary.data.BaseApplication;

public class CALInstantLayoutDBHelper extends CALLayoutDBHelpter {

    public CALInstantLayoutDBHelper(BaseApplication context, String databaseName, int databaseVersion, CALPhotoBook.CALBookType bookType) {
        super(context, databaseName, databaseVersion, bookType);
    }
}
