/*
 * Answers whether weeks start on Sunday, reading the sundayStart preference once and using the
 * developer default when it is unset.
 */
package com.zalrolix.calendar.helper

import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.zalrolix.calendar.info.CALDeveloperPreferences

object StartOfWeekManager {
  /**
   * Public and mutable, so setting it back to null makes the next isSundayStart call read storage
   * again.
   */
  @JvmField
  var sundayStartCache: Boolean? = null

  // Loads the stored preference on first use and caches it
  @JvmStatic
  fun isSundayStart(): Boolean {
    if (sundayStartCache == null) {
      val persistData = PersistData.instance()

      sundayStartCache = persistData.prefs.getBoolean(
        "sundayStart",
          CALDeveloperPreferences.getSundayStartDefault(),
      )
    }
    return sundayStartCache!!
  }
}
