/*
 * Result reported for a template fetch: the fetched theme item on success, or an exception,
 * possibly null, on failure.
 */
package com.zalrolix.calendar.template.download

import com.zalrolix.calendar.info.ThemeListItem

sealed class TemplateFetchStatus {
    data class Success(val themeListItem: ThemeListItem): TemplateFetchStatus()
    data class Fail(val e: Exception?): TemplateFetchStatus()
}
