/*
 * Upsell product types, each holding a string value, with getProductCode grouping them into
 * product codes.
 */
package com.zalrolix.screens.mydeals.upsell;

public enum MD_UPSELL_TYPE {
    NORMAL_PRINT("print"),
    FRAME("frame"),
    EASEL("easel"),
    GIFTBOX("giftbox"),
    HOLIDAY_CARD("holiday_card"),
    CANVAS_SHIP("canvas_ship"),
    PHOTOBOOK("photobook"),
    PHOTOBOOK_GIF("photobook_gif"),
    ANIMATION_GIF("animation_gif"),
    TSHIRT("tshirt"),
    PLATE("plate"),
    WALLFRAME("wallframe"),
    POSTER("poster"),
    TOTE("tote"),
    WALLET("wallet"),
    ACRYLIC("acrylic"),
    ORNAMENT("ornament"),
    JOURNAL("journal"),
    GROCERY("grocery"),
    PUZZLE("puzzle"),
    MAGNET("magnet"),
    AI_FILTER("ai_filter"),
    MASK("mask"),
    POPSOCKET("popsocket"),
    WOODENHEART("woodenheart"),
    PHOTOBUNDLE("photobundle"),
    DYNAMIC("dynamic"),
    PCA("pca"),
    PHOTOTILE("PhotoTile"),
    PHOTOTILES_GIF("phototiles_gif"),
    COMBO_PB_PT_PCA("combo_pb_pt_pca"),
    INK("ink"),
    STATIC_PCA("static_pca"),
    TILE("tile"),
    TILESET("TileSet"),
    FC("fc"),
    GIFT("gift"),
    GIFT_VIDEO("gift_video"),
    GIFT_GIF("gift_gif"),

    STAMP("inkingstamp"),
    STATIONERY("stationery"),
    CALENDAR("calendar"),
    GIFT_CALENDAR("gift_calendar"),
    INSTANT_BOOK("InstantBook"),
    EXTERNAL_PRODUCTS("external_products"),
    PCMD_PRODUCTS("pcmd"),
    UCDMD_PRODUCTS("ucdmd"),
    INK_EMAIL_AND_PO("ink_email_and_po"),
    PB_EMAIL_AND_PO("pb_email_and_po"),
    DRAWER_INK_EMAIL_AND_PO("drawer_ink_email_and_po"),
    PHOTOBOOK_MINI_APP_FP_PCA("photobook_mini_app_fp_pca"),
    ADDRESS_LABELS("address_labels"),

    ALL("all");

    /**
     * Values are kept exactly as written: some are mixed case, such as "PhotoTile" and "TileSet",
     * and STAMP's value is "inkingstamp".
     */
    public final String value;

    MD_UPSELL_TYPE(String value) {
        this.value = value;
    }

    public static class Constants {
    }

    public final String getValue() {
        return value;
    }

    /**
     * Groups the types into product codes. Photobook, photobook GIF and PCA give "PB"; the two
     * tile types give "PT"; the three gift types give "GIFT". INK, FC, the combo and the mini app
     * have their own codes. So PCA maps to "PB" while STATIC_PCA falls through to "PCA".
     */
    public final String getProductCode() {
        if (this == PHOTOBOOK || this == PHOTOBOOK_GIF || this == PCA) {
            return "PB";
        }
        if (this == PHOTOTILE || this == PHOTOTILES_GIF) {
            return "PT";
        }
        if (this == INK) {
            return "INK";
        }
        if (this == FC) {
            return "FC";
        }
        if (this == GIFT || this == GIFT_GIF || this == GIFT_VIDEO) {
            return "GIFT";
        }
        if (this == COMBO_PB_PT_PCA) {
            return "COMBO_PB_PT";
        }
        if (this == PHOTOBOOK_MINI_APP_FP_PCA) {
            return "MINI_PB";
        }
        // Every type not checked above, including ALL, DYNAMIC and STATIC_PCA.
        return "PCA";
    }
}
