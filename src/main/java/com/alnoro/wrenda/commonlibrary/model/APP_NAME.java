/*
 * Lists the apps, each with a short code string fixed per constant and readable through the public
 * final field.
 */
package com.alnoro.wrenda.commonlibrary.model;

public enum APP_NAME {
    FPCards("fc"),
    InkCards("ink"),
    Postagram("pg"),
    JallaTor("fp"),
    PhotoBooks("pb"),
    PhotoTitles("pt"),
    EasyTitle("et"),
    Gifts("fg"),
    CalendarApp("gc"),
    PCApp("pcapp"),
    GA("ga"),
    CW("cw"),
    STI("sti"),
    PhotoArt("fpa");

    public final String code;
    APP_NAME(String name) {
        code = name;
    }
}
