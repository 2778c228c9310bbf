package com.zalrolix.calendar.workflow.pages.calendarsize

import androidx.compose.ui.graphics.Color

/** Shared colours of the calendar size screens' components; each name carries its value or role. */
object ComponentColorCommon {
    val Color01_671F32 = Color(0xFF671F32)

    /** Dark gray for warning text, readable on the dialogs' white background. */
    val WarningDarkGray = Color(0xFF595959)
}
