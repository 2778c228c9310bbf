/*
 * Captures the generic type Map<String, List<String>> so Gson can deserialize it.
 */
package com.zalrolix.calendar.workflow.pages.changelayout.Util

import com.google.gson.reflect.TypeToken

class CALLinkedThemesHelperUpdateJson1Type1 : TypeToken<Map<String, List<String>>>()
