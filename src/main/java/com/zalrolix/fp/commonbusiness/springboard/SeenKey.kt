package com.zalrolix.fp.commonbusiness.springboard

/**
 * Flag keys stored as true once a zone's drawer notice has been seen (the drawer toggle dismisses
 * the notices under these keys).
 */
enum class SeenKey(val value: String) {
    PB("key_seen_in_drawer_pb"),
    PT("key_seen_in_drawer_pt"),
    FPA("key_seen_in_drawer_fpa"),
    FC("key_seen_in_drawer_fc"),
    GIFT("key_seen_in_drawer_gift"),
    INK("key_seen_in_drawer_ink"),
    PC("key_seen_in_drawer_pc"),
}
