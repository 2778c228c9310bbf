package com.zalrolix.fp.commonbusiness.springboard

val zoneCodes: List<String> = listOf(
    "fp", "pb", "pt", "fpa", "fc", "gift", "ink", "pc"
)

/**
 * Event name sent when a drawer item of that zone is tapped. Zones absent here are not tracked.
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
 * Flag keys stored as true when a zone is tapped. PG has no entry here, so its taps persist
 * nothing.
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
