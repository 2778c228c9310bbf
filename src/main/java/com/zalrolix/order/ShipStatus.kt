/*
 * Turns one Ship record into the state and display texts shown for that shipment. The companion
 * create maps ship.state onto a ShipStateType. It then picks the status and date texts by whether
 * the ship is shipped and delivered, filling localized templates with the ship's shipped and
 * delivered values. dateText and state have private setters, so only create fills them.
 */
package com.zalrolix.order

import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.fpie.R

/**
 * Display texts and state for one shipment. create sets them all; Order sets only the status text of
 * its placeholder ships.
 */
class ShipStatus {
    /**
     *  shipping status text
     */
    var statusText: String? = null

    /**
     * arrival or delivery date text
     */
    var dateText: String? = null
        private set

    /**
     * shipping state derived from the ship's status
     */
    var state = ShipStateType.shipped_not_late
        private set

    companion object {
        /**
         * Throws a NullPointerException if ship.state is null.
         */
        fun create(isReprint: Boolean, ship: Ship): ShipStatus {
            val ret = ShipStatus()
            val shipStatus = ship.state!!
            // Matching is exact and case-sensitive: "Very Late" gives shipped_very_late, while
            // "very late", an empty string or any other value falls to ShipStateType.error.
            ret.state = when (shipStatus) {
                "Dormant" -> {
                    ShipStateType.shipped_dormant
                }
                "Late" -> {
                    ShipStateType.shipped_late
                }
                "Very Late" -> {
                    ShipStateType.shipped_very_late
                }
                "Not Late" -> {
                    ShipStateType.shipped_not_late
                }
                else -> {
                    ShipStateType.error
                }
            }

            // The branches are tested in order, so an unshipped ship takes this branch whatever
            // isDelivered says; the last branch needs both isShipped and isDelivered to be true.
            if (!ship.isShipped) {
                ret.statusText =
                    Localize.getString(if (isReprint) R.string.TXT_REPRINTING else R.string.TXT_PRINTING)
                // The product type id picks the text: 5, 35, 41, 54, 103, -10, 1 and 65 show
                // printing, or reprinting when isReprint is true; 2 shows producing; 64 shows
                // crafting; any other id shows manufacturing.
                when (ship.productTypeId) {
                    5, 35, 41, 54, 103, -10, 1 -> {
                        // Printing
                        ret.statusText =
                            Localize.getString(if (isReprint) R.string.TXT_REPRINTING else R.string.TXT_PRINTING)
                    }

                    2 -> {
                        // Producing
                        ret.statusText = Localize.getString(R.string.TXT_PRODUCING)
                    }

                    65 -> {
                        // Shown the same as printing
                        ret.statusText =
                            Localize.getString(if (isReprint) R.string.TXT_REPRINTING else R.string.TXT_PRINTING)
                    }

                    64 -> {
                        // Crafting
                        ret.statusText = Localize.getString(R.string.TXT_CRAFTING)
                    }

                    else -> {
                        ret.statusText = Localize.getString(R.string.TXT_MANUFACTURING)
                    }
                }
                // Before shipping, the date text is still the arrive-by template, filled with
                // ship.delivered and formatted in the default locale.
                ret.dateText = String.format(Localize.getString(R.string.TXT_ARRIVE_BY), ship.delivered)
            } else if (!ship.isDelivered) {
                // A dormant ship that is shipped but not delivered gets the delivered-on template,
                // which gives it the same texts as a delivered ship; every other state gets
                // arrive-by.
                if (ret.state == ShipStateType.shipped_dormant) {
                    ret.statusText = String.format(Localize.getString(R.string.TXT_SHIP_ON), ship.shipped)
                    ret.dateText = String.format(Localize.getString(R.string.TXT_DELIVERED_ON), ship.delivered)
                } else {
                    ret.statusText = String.format(Localize.getString(R.string.TXT_SHIP_ON), ship.shipped)
                    ret.dateText = String.format(Localize.getString(R.string.TXT_ARRIVE_BY), ship.delivered)
                }
            } else {
                ret.statusText = String.format(Localize.getString(R.string.TXT_SHIP_ON), ship.shipped)
                ret.dateText = String.format(Localize.getString(R.string.TXT_DELIVERED_ON), ship.delivered)
            }
            return ret
        }
    }
}
