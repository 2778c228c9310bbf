/*
 * Shared lookup tables for drawer taps: per zone type, an analytics event name and a preference
 * key, both read by handleItemClick. Zone types without an entry are not tracked or not flagged.
 * The enums give the seen and clicked preference key strings by name.
 */
package com.zalrolix.fp.commonbusiness.springboard

/**
 * Eight zone code strings in a fixed order.
 */
val zoneCodes: List<String> = listOf(
    "fp", "pb", "pt", "fpa", "fc", "gift", "ink", "pc"
)

/**
 * Nine entries, including PG. A tap on a type missing here sends no event.
 */
val trackKeyMap: Map<AppZoneDataHelper.EAppZoneType, String> = mapOf(
    AppZoneDataHelper.EAppZoneType.FP to "click_fp_springboard_drawer_d",
    AppZoneDataHelper.EAppZoneType.PB to "click_pb_springboard_drawer_d",
    AppZoneDataHelper.EAppZoneType.PT to "click_pt_springboard_drawer_d",
    AppZoneDataHelper.EAppZoneType.FPA to "click_fpa_springboard_drawer_d",
    AppZoneDataHelper.EAppZoneType.FC to "click_fc_springboard_drawer_d",
    AppZoneDataHelper.EAppZoneType.INK to "click_ink_springboard_drawer_d",
    AppZoneDataHelper.EAppZoneType.GIFT to "click_gift_springboard_drawer_d",
    AppZoneDataHelper.EAppZoneType.PC to "click_pc_springboard_drawer_d",
    AppZoneDataHelper.EAppZoneType.PG to "click_pg_springboard_drawer_d",
)

/**
 * PG has no entry, so a PG tap is tracked but stores no clicked flag.
 */
internal val clickKeyMap: Map<AppZoneDataHelper.EAppZoneType, String> = mapOf(
    AppZoneDataHelper.EAppZoneType.FP to "key_clicked_fp",
    AppZoneDataHelper.EAppZoneType.PB to "key_clicked_pb",
    AppZoneDataHelper.EAppZoneType.PT to "key_clicked_pt",
    AppZoneDataHelper.EAppZoneType.FPA to "key_clicked_fpa",
    AppZoneDataHelper.EAppZoneType.FC to "key_clicked_fc",
    AppZoneDataHelper.EAppZoneType.INK to "key_clicked_ink",
    AppZoneDataHelper.EAppZoneType.GIFT to "key_clicked_gift",
    AppZoneDataHelper.EAppZoneType.PC to "key_clicked_pc"
)

/**
 * Preference flag set once the drawer notice of a zone has been seen.
 */
enum class SeenKey(val value: String) {
    // FP has no seen key.
    PB("key_seen_in_drawer_pb"),
    PT("key_seen_in_drawer_pt"),
    FPA("key_seen_in_drawer_fpa"),
    FC("key_seen_in_drawer_fc"),
    GIFT("key_seen_in_drawer_gift"),
    INK("key_seen_in_drawer_ink"),
    PC("key_seen_in_drawer_pc")
}

/**
 * Preference flag set once a zone has been tapped, the same keys as clickKeyMap.
 */
enum class ClickKey(val value: String) {
    /**
     * FP has no entry here, although clickKeyMap stores "key_clicked_fp".
     */
    PB("key_clicked_pb"),
    PT("key_clicked_pt"),
    FPA("key_clicked_fpa"),
    FC("key_clicked_fc"),
    GIFT("key_clicked_gift"),
    INK("key_clicked_ink"),
    PC("key_clicked_pc")
}
