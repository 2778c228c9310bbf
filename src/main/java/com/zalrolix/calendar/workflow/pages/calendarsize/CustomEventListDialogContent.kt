/*
 * Builds the body of a dialog for picking custom events to import: two bold one-line headings,
 * select-all and clear controls, the event list, an italic tip, and the confirm and cancel
 * buttons. The selection is not held here. currentSelectedIds comes in and every change leaves
 * through selectableItemChanged, so the caller must store the new set and recompose with it before
 * any row shows the change. Each heading also writes the font size from its text layout into
 * titleFontSize or extendFontSize for the caller to read.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.zalrolix.fpie.R

/**
 * fontSize is the starting size for both headings; auto-size may shrink them but never grows them
 * past it.
 */
@Composable
fun CustomEventListDialogContent(
    fontSize: TextUnit,
    currentSelectedIds: Set<Long?>,
    customEvents: List<CalendarCustomEventUiModel?>,
    selectableItemChanged: (Set<Long?>) -> Unit,
    sureClick: () -> Unit,
    cancelClick: () -> Unit,
    titleFontSize: MutableState<TextUnit?>,
    extendFontSize: MutableState<TextUnit?>
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = Dp(10.0f)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Kept to one line: the size steps down from fontSize toward 6.sp until the text fits, and
        // the text is cut with an ellipsis only if it still does not fit at 6.sp.
        BasicText(
            stringResource(id = R.string.cal_TXT_SELECT_CUSTOM_EVENTS_TO_IMPORT_CONTENT),
            modifier = Modifier.fillMaxWidth(),
            style = MaterialTheme.typography.bodyMedium.copy(
                color = ComponentColorCommon.Color01_671F32,
                fontSize = fontSize,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Start
            ),
            onTextLayout = {
                titleFontSize.value = it.layoutInput.style.fontSize
            },
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            autoSize = TextAutoSize.StepBased(
                minFontSize = 6.sp,
                maxFontSize = fontSize,
            )
        )
        // Follows the same fitting rules as the first heading but reports to extendFontSize, so
        // the two headings may end at different sizes.
        BasicText(
            stringResource(id = R.string.cal_TXT_SELECT_CUSTOM_EVENTS_TO_IMPORT_CONTENT_EXTRA),
            modifier = Modifier.fillMaxWidth(),
            style = MaterialTheme.typography.bodyMedium.copy(
                color = ComponentColorCommon.Color01_671F32,
                fontSize = fontSize,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Start
            ),
            onTextLayout = {
                extendFontSize.value = it.layoutInput.style.fontSize
            },
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            autoSize = TextAutoSize.StepBased(
                minFontSize = 6.sp,
                maxFontSize = fontSize,
            )
        )
        Spacer(modifier = Modifier.height(Dp(5.0f)))
        // Select-all builds a union, so ids chosen earlier stay and repeats collapse; with {3}
        // selected and events with ids 1 and 2, the result is {3, 1, 2}, and a null entry in
        // customEvents adds null.
        SelectOrUnselectContent(
            {
                // adds every listed event to the current selection
                selectableItemChanged(currentSelectedIds + customEvents.map { it?.id })
            },
            {
                // Clearing sends an empty set, which drops every id, including ids that are not in
                // customEvents.
                selectableItemChanged(emptySet())
            },
            currentSelectedIds,
            customEvents
        )
        Spacer(modifier = Modifier.height(Dp(5.0f)))
        // The list gets the same callback, so toggling a single row also goes through the caller.
        CustomEventListContent(customEvents, currentSelectedIds, selectableItemChanged)
        Spacer(modifier = Modifier.height(Dp(20.0f)))
        // The tip ignores fontSize and fits itself on one line between 6.sp and a fixed 14.sp.
        BasicText(
            stringResource(id = R.string.cal_TXT_SELECT_CUSTOM_EVENTS_TO_IMPORT_TIP),
            modifier = Modifier.fillMaxWidth(),
            style = MaterialTheme.typography.bodySmall.copy(
                color = ComponentColorCommon.WarningDarkGray,
                fontSize = 14.sp,
                fontStyle = FontStyle.Italic,
                textAlign = TextAlign.Start
            ),
            autoSize = TextAutoSize.StepBased(
                minFontSize = 6.sp,
                maxFontSize = 14.sp,
            ),
            maxLines = 1
        )
        Spacer(modifier = Modifier.height(Dp(8.0f)))
        BottomBtnContent(currentSelectedIds, sureClick, cancelClick)
    }
}
