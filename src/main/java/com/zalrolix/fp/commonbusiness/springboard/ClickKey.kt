package com.zalrolix.fp.commonbusiness.springboard

/**
 * Flag keys stored as true once a zone's drawer item has been tapped, as in clickKeyMap.
 */
enum class ClickKey(val value: String) {
    PB("key_clicked_pb"),
    PT("key_clicked_pt"),
    FPA("key_clicked_fpa"),
    FC("key_clicked_fc"),
    GIFT("key_clicked_gift"),
    INK("key_clicked_ink"),
    PC("key_clicked_pc"),
}
