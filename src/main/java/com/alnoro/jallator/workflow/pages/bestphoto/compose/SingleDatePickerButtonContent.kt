/*
 * Shows a Material 3 date picker on a rounded surface, with a cancel button and a confirm button.
 * The picker keeps its pending choice in datePickerState. Only the confirm button converts that
 * choice to a LocalDate and reports it. Both buttons close the dialog by clearing showDatePicker.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.alnoro.jallator.workflow.pages.bestphoto.compose.CustomDateRangeContentTwo
import com.alnoro.jallator.workflow.pages.bestphoto.compose.CustomDateRangeContentThree
import java.time.LocalDate

@Composable
fun SingleDatePickerButtonContent(
    datePickerState: DatePickerState,
    selectedDate: LocalDate,
    onDateChange: (LocalDate) -> Unit,
    showDatePicker: MutableState<Boolean>,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surface
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            DatePicker(
                state = datePickerState
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Cancel discards any pending choice in the picker and leaves the caller's date as
                // it is.
                TextButton(onClick = { showDatePicker.value = false }) {
                    CustomDateRangeContentTwo()
                }
                Spacer(Modifier.width(8.dp))
                // The picker's selectedDateMillis marks the start of the chosen day in UTC, so it
                // is converted in UTC to keep the calendar day. For example, 0 ms becomes
                // 1970-01-01 in any device time zone.
                TextButton(
                    onClick = {
                        datePickerState.selectedDateMillis?.let { millis ->
                            val date = java.time.Instant.ofEpochMilli(millis)
                                .atZone(java.time.ZoneOffset.UTC).toLocalDate()
                            // onDateChange runs only for a different date. Confirming with no
                            // selection, or with the same date, just closes the picker.
                            if (date != selectedDate) {
                                onDateChange(date)
                            }
                        }
                        showDatePicker.value = false
                    }
                ) { CustomDateRangeContentThree() }
            }
        }
    }
}
