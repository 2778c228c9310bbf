package com.zalrolix.order

/** A shipment's state, from its shipping status (ShipStatus.create). */
enum class ShipStateType {
    shipped_not_late,
    shipped_late,
    shipped_very_late,
    shipped_dormant,
    error
}
