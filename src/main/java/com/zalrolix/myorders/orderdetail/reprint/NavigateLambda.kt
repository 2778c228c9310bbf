package com.zalrolix.myorders.orderdetail.reprint

import androidx.navigation.NavHostController

class NavigateLambda(
    val controller: NavHostController,
    val mode: Int
) : Function0<Unit> {
    /**
     * Mode 0 opens the "not_reprint" route. Any other mode navigates up.
     */
    override fun invoke() {
        when (mode) {
            0 -> controller.navigate("not_reprint")
            else -> controller.navigateUp()
        }
    }
}
