package com.zalrolix.views.pageindicator

/**
 * Ties a [GiftPagerIndicator] to a kind of pager: the dot count follows the pager's pages and
 * the selected dot its current page.
 */
interface GiftPagerAttach {
    fun attachToPager(indicator: GiftPagerIndicator, pager: Any)

    fun detachFromPager()
}
