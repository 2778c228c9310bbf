/*
 * Returns the install ID and the fixed dotted server method names that the calendar module calls.
 * Only urlSelectBook varies: it returns the sapi name when AppInfo.isSAApp() is true and the
 * products name otherwise.
 */
package com.zalrolix.calendar.info;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.InstallIDHelper;

public class CALPreference {

    /**
     * Fetched from InstallIDHelper on every call; nothing is cached here.
     */
    public static String getInstallID() {
        return InstallIDHelper.getInstalledId();
    }

    public static String urlGetSpiInstruction() {
        return "spi.get_instruction";
    }

    public static String urlMarketCollect() { return "site.track_events"; }

    public static String urlTrackStatus() { return "books.track_status"; }

    public static String getCalendarHolidays() { return "books.get_holidays"; }

    public static String urlSelectBook() {
        if(AppInfo.isSAApp()) {
            return "sapi.select_calendar";
        }
        return "products.select_calendar";
    }

    public static String urlDesignerBooksList() { return "books.designer_books_list"; }

    public static String urlDesignerBookTemplate() { return "books.designer_book_template"; }

    public static String urlGetBookCustomEvents() {
        return "books.get_custom_events";
    }

    public static String urlGetCalendarPrice() {
        return "site.get_designer_calendar_price";
    }

    public static String urlGetLayoutTemplate() { return "books.get_templates"; }

    public static String urlLocalUpload() { return "prints.upload.local"; }
}
