/*
 * Supplies MDCtaGifButtonOverlayDialog with its click callback in the stationery flow; getUrl
 * returns MDHolidayCardPriceTable.getRaOverlayUrl on each call.
 */
package com.zalrolix.screens.mydeals.upsell.stationery

import com.zalrolix.screens.mydeals.upsell.holidaycard.MDCtaGifButtonOverlayDialog
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable

internal class MDStationeryRaOverlayCallback : MDCtaGifButtonOverlayDialog.ClickCallBack {
    override fun onChoice(isBuy: Boolean) {
        if (isBuy) {
            throw NullPointerException()
        } else {
            throw NullPointerException()
        }
    }

    /**
     * The URL is read again from the price table on each call.
     */
    override fun getUrl(): String {
        return MDHolidayCardPriceTable.getRaOverlayUrl()
    }
}
