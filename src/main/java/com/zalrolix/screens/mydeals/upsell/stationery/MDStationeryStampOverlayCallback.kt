/*
 * Supplies MDCtaGifButtonOverlayDialog with its click callback in the stationery flow; getUrl
 * returns MDHolidayCardPriceTable.getStampOverlayUrl.
 */
package com.zalrolix.screens.mydeals.upsell.stationery

import com.zalrolix.screens.mydeals.upsell.holidaycard.MDCtaGifButtonOverlayDialog
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable

internal class MDStationeryStampOverlayCallback : MDCtaGifButtonOverlayDialog.ClickCallBack {
    override fun onChoice(isBuy: Boolean) {
        throw NullPointerException()
    }

    /**
     * The URL is read again from the price table on each call.
     */
    override fun getUrl(): String {
        return MDHolidayCardPriceTable.getStampOverlayUrl()
    }
}
