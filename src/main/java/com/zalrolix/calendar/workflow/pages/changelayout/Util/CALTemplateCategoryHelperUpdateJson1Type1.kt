/*
 * Captures List<CALTemplateCategoryInfo> as a generic type token so Gson can deserialize it.
 */
package com.zalrolix.calendar.workflow.pages.changelayout.Util

import com.google.gson.reflect.TypeToken
import com.zalrolix.calendar.info.CALTemplateCategoryInfo

class CALTemplateCategoryHelperUpdateJson1Type1 : TypeToken<List<CALTemplateCategoryInfo>>()
