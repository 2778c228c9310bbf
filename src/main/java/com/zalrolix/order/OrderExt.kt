package com.zalrolix.order

object OrderExt {
    // Get the first ship in the list that can be reprinted
    @JvmStatic
    fun getCanReprintShip(shipList: List<Ship>): Ship? = shipList.firstOrNull { it.canReprint }

    // Get the order's ships whose attempt is in the attempts list
    @JvmStatic
    fun getAttemptShipList(order: Order?, attempts: List<Int>) = order?.ships
            ?.filter { attempts.contains(it.attempt) }
            ?.filterNotNull() ?: emptyList()
}
