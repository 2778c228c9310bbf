/*
 * Draws a select-all control as an icon and a label whose icon, tint and text colour follow the
 * SelectionState given at construction. Only ALL_SELECTED gives the selected look; every other
 * state shows the unselected icon and the color_69769F colour. Content is an extension on
 * RowScope, so it can only be called inside a Row, where it adds its own inner Row with 5 dp
 * between icon and label.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp

import com.zalrolix.fpie.R

class SelectAllButtonContent(private val selectedAll: SelectionState) {

    @Composable
    fun RowScope.Content() {
        Row(
            horizontalArrangement = Arrangement.spacedBy(Dp(5.0f)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon is fixed at 25 dp and has no content description, so the label beside it
            // carries the meaning.
            Icon(
                painter = when (selectedAll) {
                    SelectionState.ALL_SELECTED -> painterResource(id = R.drawable.icon_selected_all)
                    else -> painterResource(id = R.drawable.icon_unselected_all)
                },
                modifier = Modifier.size(size = Dp(25.0f)),
                tint = when (selectedAll) {
                    SelectionState.ALL_SELECTED -> colorResource(id = R.color.colorPrimary)
                    else -> colorResource(id = R.color.color_69769F)
                },
                contentDescription = null
            )
            // The label starts at 14.sp and steps down to no less than 8.sp to fit its space.
            BasicText(
                text = stringResource(id = R.string.g_photos_select_all),
                autoSize = TextAutoSize.StepBased(8.sp, 14.sp),
                style = TextStyle.Default.copy(
                    color = when (selectedAll) {
                        SelectionState.ALL_SELECTED -> ComponentColorCommon.Color01_671F32
                        else -> colorResource(id = R.color.color_69769F)
                    },
                    fontSize = 14.sp
                )
            )
        }
    }
}
