/*
 * Maps mode numbers to moves between the album and date-range pages. Mode 0 opens
 * custom_date_range, mode 2 returns to smart_albums, and every other mode pops one entry.
 */
package com.alnoro.jallator.workflow.pages.bestphoto

import androidx.navigation.NavHostController

internal class DateRangeNavAction(private val navController: NavHostController, private val mode: Int) :
    () -> Unit {
    override fun invoke() {
        when (mode) {
            // Modes 1 and 3 both go back one page.
            0 -> {
                navController.navigate("custom_date_range")
            }
            1 -> {
                navController.popBackStack()
            }
            2 -> {
                // With inclusive false, smart_albums itself stays on the stack. If it is not on
                // the stack, nothing is popped.
                navController.popBackStack("smart_albums", false)
            }
            else -> {
                navController.popBackStack()
            }
        }
    }

}
