/*
 * Holds shared mutable state in a singleton: two maps from strings to string lists, and a nullable
 * current background.
 */
package com.zalrolix.calendar.workflow.pages.changelayout.Util

import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase

object CALLinkedThemesHelper {

    val linkedThemes  =  mutableMapOf<String, List<String>>()
    val linkedThemesByKey  =  mutableMapOf<String, List<String>>()
    @JvmField var currentBackground: CALBackgroundBase?= null

}
