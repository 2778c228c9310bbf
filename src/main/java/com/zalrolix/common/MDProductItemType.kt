package com.zalrolix.common

/**
 * How a My Deals product keeps its items in the cart (MDProductJsonManager.toProductItemType maps each
 * MD_UPSELL_TYPE to one). The order is the one MDProductJsonManager.buildUpsellItemsJson switches on.
 */
enum class MDProductItemType {
    HolidayCartItem,
    StampCartItem,
    CalendarItem,
    InstantBookItem,
    SingleCartItem,
    MultiCartItem,
    JournalItem,
    MaskItem,
    PopSocketItem,
    PhotoBundleItem,
    DynamicItem,
    PcItem,
    UucdItem
}
