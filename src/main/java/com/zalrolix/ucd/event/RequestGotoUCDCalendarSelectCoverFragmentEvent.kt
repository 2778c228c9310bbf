package com.zalrolix.ucd.event

/**
 * Asks for the calendar cover screen; the calendar list names the item and where the request
 * comes from, the design screen sends neither.
 */
class RequestGotoUCDCalendarSelectCoverFragmentEvent(val itemId: String? = null, val from: SelectCoverFrom? = null)
