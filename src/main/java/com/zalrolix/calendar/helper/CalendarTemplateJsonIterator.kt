/*
 * Fills CALSelfServiceManager.calendarTemplateInfos from JSON, adding one entry per key, with both
 * flags defaulting to false when absent.
 */
package com.zalrolix.calendar.helper

import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import org.json.JSONObject

class CalendarTemplateJsonIterator : JSONUtil.JSONIterator {
  override fun onEntry(key: String, json: JSONObject) {
    // The map key is also stored as the entry's calendarId.
    CALSelfServiceManager.calendarTemplateInfos += Pair(key, CALSelfServiceManager.CalendarTemplateInfo(
      key,
        JSONUtil.optBoolean(json, "is_designer_calendar", false),
        JSONUtil.optBoolean(json, "is_precurated_calendar", false),
        json.optString("design_id")
    ))
  }
}
