/*
 * Shows a dialog that lists custom events as checkboxes, all preselected, and reports the user's
 * choice through two callbacks. The fragment only sets up the window (transparent, dimmed, sized
 * by device type) and hosts Compose content. CustomEventDialogContent owns the selection state and
 * passes it down to the list, the select-all button and the OK button, which send changes back
 * through onSelectedEventsChanged. Confirming hands the current selection to
 * onCustomEventsSelected, and Cancel or the close icon call onUserCancelled. Both paths then
 * dismiss the fragment through the onImport callback.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize

import android.app.Dialog
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.fragment.app.DialogFragment
import com.alnoro.wrenda.commonlibrary.model.DEVICE_TYPE
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.calendar.mode.CalendarHolidayData
import com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage.SetPhotoBookFlagAction
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.zalrolix.calendar.mode.CalendarHolidayData.Holidays
import com.zalrolix.fpie.R

class CustomEventDialogFragment(
    private val customHoliday: List<CalendarHolidayData.Holidays>,
    private val onCustomEventsSelected: (Set<CalendarHolidayData.Holidays>?) -> Unit,
    private val onUserCancelled: SetPhotoBookFlagAction
) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Back press and outside taps are both disabled, so the dialog closes only through its own
        // buttons and close icon.
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // FEATURE_NO_TITLE must be requested before the dialog's content view is set, which
        // DialogFragment does after onCreateView returns.
        dialog?.let { dialog ->
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // The window background and the decor view are both made transparent, so only the
            // rounded Card shows over the 0.7 dim.
            dialog.window?.let { window ->
                // 设置背景
                window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

                // 确保窗口背景完全透明
                window.decorView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                window.setDimAmount(0.7f)
                val params = window.attributes
                // 设置宽度和高度
                val maxDialogWidth = if (DEVICE_TYPE.getDeviceType() === DEVICE_TYPE.PAD_3x4) {
                    // On PAD_3x4 devices the dialog takes 60% of the screen width, e.g. 1536 px on
                    // a 2560 px wide screen.
                    if (DeviceUtil.getScreenWidth(activity) > 0) (DeviceUtil.getScreenWidth(activity) * 0.6).toInt() else ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    // In Kotlin the infix and binds tighter than >=, so the masked screen-size
                    // bits are what is compared. On large or bigger screens scale is 1080 /
                    // screenWidth, which cancels the screen width, so the dialog is 1080 × 0.9 =
                    // 972 px wide on every such screen.
                    val scale = if (window.context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                        1080f / DeviceUtil.getScreenWidth(activity)
                    } else {
                        1f
                    }
                    // Other screens get 90% of the width. A zero width would make the large-screen
                    // scale infinite, but the > 0 check then falls back to MATCH_PARENT, so that
                    // scale is never applied.
                    if (DeviceUtil.getScreenWidth(activity) > 0) (DeviceUtil.getScreenWidth(activity) * 0.9 * scale).toInt() else ViewGroup.LayoutParams.MATCH_PARENT
                }
                params.width = maxDialogWidth
                // The height wraps the Compose content, so the dialog is as tall as its content,
                // which the list's height cap keeps bounded.
                params.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.setAttributes(params)
            }
        }

        // 使用Compose构建内容
        return ComposeView(requireContext()).apply {
            setContent {
                // dismiss() is passed as onImport, which every confirm, cancel and close path runs
                // last.
                CustomEventDialogContent(customHoliday, onCustomEventsSelected, onUserCancelled) { dismiss() }
            }
        }
    }


    companion object {
        /**
         * Serves as the maximum height of the event list and as the height of the scrollbar track
         * over which the thumb moves.
         */
        val dialogWidth: Dp = 250.dp
    }

}

@Composable
private fun CustomEventDialogContent(
    customHolidays: List<Holidays>,
    onCustomEventsSelected: (Set<Holidays>?) -> Unit,
    onUserCancelled: () -> Unit,
    onImport: () -> Unit
) {
        // Starts with every event selected. remember has no key, so a later change to
        // customHolidays does not reset the selection.
        val selectedEventsState = remember { mutableStateOf(customHolidays.toMutableSet()) }
        // While true the event list is shown; when false the import question is shown instead, and
        // its Cancel sets this back to true.
        val isListPage = remember { mutableStateOf(true) }
        if (!isListPage.value) {
            // The question's Import button calls onUserCancelled and then dismisses, passing no
            // selection to onCustomEventsSelected.
            AskForImportDialog(
                onDismiss = { isListPage.value = true },
                onImport = {
                    onUserCancelled.invoke()
                    onImport.invoke()
                }
            )
        } else {
            // Keyed on Unit, the view event is tracked once each time the list branch enters
            // composition, not on every recomposition.
            LaunchedEffect(Unit) {
                TrackRepository.trackEventWithCallback("view_custom_event", null)
            }
            // onConfirm reports the selection before dismissing, while onCancel and onDismiss both
            // report a cancel, so the Cancel button and the close icon behave the same.
            CustomEventListDialog(
                customHolidays = customHolidays,
                selectedEvents = selectedEventsState.value,
                onSelectedEventsChanged = { selectedEventsState.value = it },
                onConfirm = {
                    onCustomEventsSelected(selectedEventsState.value)
                    onImport.invoke()
                },
                onCancel = {
                    onUserCancelled.invoke()
                    onImport.invoke()
                },
                onDismiss = {
                    onUserCancelled.invoke()
                    onImport.invoke()
                }
            )
        }
}

/**
 * Asks whether to import, with Import at the start and Cancel at the end of one row; the question
 * text shrinks from 16 sp down to 8 sp to fit.
 */
@Composable
private fun AskForImportDialog(
    onDismiss: () -> Unit,
    onImport: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = Color.White)
            .padding(top = 20.dp, bottom = 5.dp, start = 20.dp, end = 20.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        BasicText(
            text = stringResource(R.string.cal_TXT_IMPORT_CUSTOM_EVENTS_QUESTION),
            modifier =  Modifier.fillMaxWidth(),
            style = MaterialTheme.typography.bodyLarge.copy(
                color = Color.Black,
                fontSize = 16.sp,
                textAlign = TextAlign.Start,
            ),
            autoSize = TextAutoSize.StepBased(
                minFontSize = 8.sp,
                maxFontSize = 16.sp
            ),
        )
        Spacer(modifier = Modifier.height(5.dp))
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            Button(
                onClick = onImport,
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(R.color.white)
                ),
                contentPadding = PaddingValues(10.dp),
                modifier = Modifier.align(Alignment.CenterStart),
                content = {
                    Text(
                        text = stringResource(R.string.cal_BTN_IMPORT),
                        color = Color.Black,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    )
                }
            )
            Button(
                onClick = onDismiss,
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(R.color.white)
                ),
                contentPadding = PaddingValues(10.dp),
                modifier = Modifier.align(Alignment.CenterEnd),
                content = {
                    Text(
                        text = stringResource(R.string.cal_BTN_CANCEL),
                        color = Color.Black,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    )
                }
            )
        }
    }

}

/**
 * Lays out the titled card with the event list above one row holding select-all, Cancel and OK.
 */
@Composable
private fun CustomEventListDialog(
    customHolidays: List<Holidays>,
    selectedEvents: MutableSet<Holidays>,
    onSelectedEventsChanged: (MutableSet<Holidays>) -> Unit,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Cancel and OK each report a fitted text size into their own state, and both receive the
    // smaller of the two, so the buttons end up sharing one size. Both states start at 14 sp.
    val buttonTextSize = remember { mutableStateOf(14.sp) }
    val headerTextSize = remember { mutableStateOf(14.sp) }
    // The raw sp floats are compared; e.g. Cancel reporting 12 sp and OK 14 sp gives 12 sp to
    // both.
    val minTextSize = if (buttonTextSize.value.value > headerTextSize.value.value) headerTextSize.value else buttonTextSize.value
    DialogContent(
        title = stringResource(R.string.cal_TXT_SELECT_CUSTOM_EVENTS_TO_IMPORT_TITLE),
        onDismiss = onDismiss,
        content = {
            Column(
                verticalArrangement = Arrangement.spacedBy(5.dp)
            ) {
                // Custom event list
               CustomEventListContent(customHolidays, selectedEvents, onSelectedEventsChanged)
                // Buttons
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                ) {
                    // "Select All" button
                    SelectOrUnselectContent(
                        onSelectAllClick = { onSelectedEventsChanged(customHolidays.toMutableSet()) },
                        onDeselectedAllSelect = { onSelectedEventsChanged(mutableSetOf()) },
                        selectedEvents = selectedEvents,
                        totalEvents = customHolidays
                    )
                    // The weighted spacer takes the free width, pushing Cancel and OK to the end
                    // of the row. OK stays disabled while no event is selected.
                    Spacer(modifier = Modifier.weight(1f))
                    // "Cancel" button
                    ZoomToFitContent(
                        minTextSize = minTextSize.value,
                        onTextSizeUpdated = { minTextSize -> buttonTextSize.value = minTextSize }
                    ) { textSize ->
                         Button(
                             onClick = onCancel,
                             colors = ButtonDefaults.buttonColors(
                                 containerColor = colorResource(R.color.white)
                             ),
                             contentPadding = PaddingValues(5.dp),
                             content = {
                                 Text(
                                     text = stringResource(R.string.cal_BTN_CANCEL),
                                     color = Color.Black,
                                     fontSize = textSize.value,
                                     fontWeight = FontWeight.Bold,
                                 )
                             }
                         )
                    }
                    // "OK" button
                    ZoomToFitContent(
                        minTextSize = minTextSize.value,
                        onTextSizeUpdated = { minTextSize -> headerTextSize.value = minTextSize }
                    ) { textSize ->
                         Button(
                             onClick = onConfirm,
                             enabled = selectedEvents.isNotEmpty(),
                             shape = RoundedCornerShape(5.dp),
                             colors = ButtonDefaults.buttonColors(
                                 containerColor = colorResource(R.color.add_custom_event_button_color)
                             ),
                             contentPadding = PaddingValues(5.dp),
                             content = {
                                 Text(
                                     text = stringResource(R.string.cal_BTN_OK),
                                     color = Color.White,
                                     fontSize = textSize.value,
                                     fontWeight = FontWeight.Bold,
                                 )
                             }
                         )
                    }
                }
            }
        }
    )
}

/**
 * Shows the events in a scrollable column capped at dialogWidth in height, with a custom scrollbar
 * beside it once the list holds more items than are visible.
 */
@Composable
fun CustomEventListContent(
    customHoliday: List<Holidays>,
    selectedEvents: MutableSet<Holidays>,
    onSelectedEventsChanged: (MutableSet<Holidays>) -> Unit,
) {
    // The list state is shared with CustomScrollbar, which reads its layout info to size and place
    // the thumb.
    val listState = rememberLazyListState()
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // weight(1f) gives the list whatever row width is left after the 8 dp gap and the 8 dp
        // scrollbar.
        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .heightIn(max = CustomEventDialogFragment.dialogWidth),
            state = listState,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Selection is tested with contains, so it depends on Holidays equality. A toggle
            // builds a new set instead of mutating the current one, because an in-place change to
            // the set held in state is not a state write and would not trigger recomposition.
            items(customHoliday) { event ->
                val isSelected = selectedEvents.contains(event)
                CustomEventListItemContent(
                    holidays = event,
                    selected = isSelected,
                    onToggle = { checked ->
                        val updated = selectedEvents.toMutableSet()
                        if (checked) updated.add(event) else updated.remove(event)
                        onSelectedEventsChanged(updated)
                    }
                )
            }
        }
        // Only show custom scrollbar if scrollable
        if (listState.layoutInfo.totalItemsCount > 0 && listState.layoutInfo.totalItemsCount > listState.layoutInfo.visibleItemsInfo.size) {
            // layoutInfo is observable state, so reading it here recomposes the row as the list
            // layout changes, and the scrollbar appears or disappears with the visible count.
            CustomScrollbar(
                listState = listState,
                modifier = Modifier
                    .width(8.dp)
                    .height(CustomEventDialogFragment.dialogWidth)
            )
        }
    }
}


/**
 * One row per event: a checkbox icon, the short date squeezed into 65 dp on one line (16 sp down
 * to 8 sp), and the name on up to two lines with an ellipsis. Unselected rows use the grey colour.
 */
@Composable
private fun CustomEventListItemContent(
    holidays: Holidays,
    selected: Boolean,
    onToggle: (Boolean) -> Unit
) {
    // The whole row toggles on tap, with no ripple because indication is null.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                // Toggle selection state
                onToggle(!selected)
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(
                if (selected) R.drawable.element_ic_checkbox
                else R.drawable.element_ic_uncheckbox
            ),
            contentDescription = if (selected) "Selected" else "Not selected",
            tint = if (selected) colorResource(R.color.colorPrimary)
            else colorResource(R.color.color_69769F),
        )
        Spacer(modifier = Modifier.width(10.dp))
        // A missing short date or name is shown as empty text.
        BasicText(
            text = holidays.getDisplayShortDate() ?: "",
            modifier =  Modifier.width(65.dp),
            style = TextStyle.Default.copy(
                color = if (selected) Color.Black else colorResource(R.color.color_69769F),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            ),
            autoSize = TextAutoSize.StepBased(
                minFontSize = 8.sp,
                maxFontSize = 16.sp
            ),
            maxLines = 1
        )
        Spacer(modifier = Modifier.width(5.dp))
        Text(
            text = holidays.name ?: "",
            style = TextStyle.Default.copy(
                color = if (selected) Color.Black else colorResource(R.color.color_69769F),
                fontSize = 16.sp,
            ),
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
fun SelectOrUnselectContent(
    onSelectAllClick: () -> Unit,
    onDeselectedAllSelect: () -> Unit,
    selectedEvents: MutableSet<Holidays>,
    totalEvents: List<Holidays>,
) {
    // Emptiness is checked first, then sizes alone decide ALL_SELECTED: 3 of 3 selected is ALL, 1
    // of 3 is PARTIALLY, and with no events at all the state is NONE_SELECTED.
    val globalSelectionState = when {
        selectedEvents.isEmpty() -> SelectionState.NONE_SELECTED
        selectedEvents.size == totalEvents.size -> SelectionState.ALL_SELECTED
        else -> SelectionState.PARTIALLY_SELECTED
    }
    // With all events selected the tap clears the selection; from any other state it selects every
    // event.
    Button(
        onClick = {
            if (globalSelectionState == SelectionState.ALL_SELECTED) {
                onDeselectedAllSelect()
            } else {
                onSelectAllClick()
            }
        },
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.White
        ),
        contentPadding = PaddingValues(0.dp),
        modifier = Modifier.height(35.dp),
        content = {
            // Display appropriate select all button based on selection state
            when (globalSelectionState) {
                SelectionState.ALL_SELECTED -> {
                    Text(
                        text = stringResource(R.string.cal_BTN_DESELECT_ALL),
                        color = colorResource(R.color.add_custom_event_button_color),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        textDecoration = TextDecoration.Underline,
                        softWrap = false,
                    )
                }
                // The partial and none states render the same Select All icon and label; only
                // ALL_SELECTED shows Deselect All.
                SelectionState.PARTIALLY_SELECTED -> {
                    // Select All icon for partially selected state - use standard icon
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.element_ic_check_all),
                            contentDescription = "All",
                            tint = colorResource(R.color.add_custom_event_button_color),
                            modifier = Modifier.size(16.dp)
                        )
                        Text(
                            text = stringResource(R.string.cal_BTN_SELECT_ALL),
                            color = colorResource(R.color.add_custom_event_button_color),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            textDecoration = TextDecoration.Underline,
                            softWrap = false,
                        )
                    }
                }
                SelectionState.NONE_SELECTED -> {
                    // Select All icon for none selected state  - use standard icon
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.element_ic_check_all),
                            contentDescription = "All",
                            tint = colorResource(R.color.add_custom_event_button_color),
                            modifier = Modifier.size(16.dp)
                        )
                        Text(
                            text = stringResource(R.string.cal_BTN_SELECT_ALL),
                            color = colorResource(R.color.add_custom_event_button_color),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            textDecoration = TextDecoration.Underline,
                            softWrap = false,
                        )
                    }
                }
            }
        },
    )
}

/**
 * Offers a full-width import button, enabled only while some event is selected, above a centred
 * underlined text whose tap calls onNoThanks without a ripple.
 */
@Composable
fun BottomBtnContent(
    selectedEvents: MutableSet<Holidays>,
    onImport: () -> Unit,
    onNoThanks: () -> Unit,
) {
    Column {
        Button(
            onClick = onImport,
            shape = RoundedCornerShape(30.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = colorResource(R.color.add_custom_event_button_color)
            ),
            modifier = Modifier.fillMaxWidth(),
            enabled = selectedEvents.isNotEmpty(),
            content = {
                Text(
                    text = stringResource(R.string.cal_BTN_IMPORT_CUSTOM_EVENTS),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
            }
        )
        Spacer(modifier = Modifier.height(10.dp))
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = stringResource(R.string.cal_BTN_NO_THANKS),
                modifier = Modifier
                    .align(Alignment.Center)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { onNoThanks() }
                    .padding(5.dp),
                color = Color.Gray,
                fontSize = 16.sp,
                textDecoration = TextDecoration.Underline,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * Wraps content in a rounded white card with a header row: a title of up to two lines that takes
 * the spare width, and a 24 dp close icon that calls onDismiss.
 */
@Composable
private fun DialogContent(
    title: String,
    onDismiss: () -> Unit,
    content: @Composable () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 5.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Header
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.bodyLarge,
                    color = Color.Black,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 2,
                    modifier = Modifier.weight(1f)
                )
                Spacer(modifier = Modifier.width(8.dp))
                Icon(
                    painter = painterResource(R.drawable.element_ic_close),
                    contentDescription = "Close",
                    modifier = Modifier
                        .clickable { onDismiss() }
                        .width(24.dp)
                        .height(24.dp),
                    tint = Color.Black
                )
            }
            // Content
            content()
        }
    }
}

/**
 * Draws a thumb whose length shows the visible share of the list and whose offset shows how far
 * the first visible item has moved through the scrollable range.
 */
@Composable
fun CustomScrollbar(
    listState: LazyListState,
    modifier: Modifier = Modifier
) {
    val layoutInfo = listState.layoutInfo
    val totalItems = layoutInfo.totalItemsCount
    val visibleItems = layoutInfo.visibleItemsInfo.size
    // Returning early when everything fits also prevents the division by zero on the next line.
    if (totalItems <= visibleItems) return // No scrollbar needed
    // Example: 20 items with 5 visible and item 3 first give a progress of 3 / 15 = 0.2, a thumb
    // of 250 × 5 / 20 = 62.5 dp and an offset of (250 − 62.5) × 0.2 = 37.5 dp. The thumb is never
    // shorter than 16 dp.
    val scrollProgress = listState.firstVisibleItemIndex.toFloat() / (totalItems - visibleItems)
    val scrollHeight = (CustomEventDialogFragment.dialogWidth * visibleItems / totalItems).coerceAtLeast(16.dp)
    val scrollOffset = (CustomEventDialogFragment.dialogWidth - scrollHeight) * scrollProgress
    Box(
        modifier = modifier
    ) {
        // Scrollbar track
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = Color.Gray.copy(alpha = 0.2f),
                    shape = RoundedCornerShape(4.dp)
                )
        )
        // Scrollbar thumb
        Box(
            modifier = Modifier
                .width(6.dp)
                .height(scrollHeight)
                .align(Alignment.TopCenter)
                .offset(y = scrollOffset)
                .background(
                    color = Color.Gray.copy(alpha = 0.6f),
                    shape = RoundedCornerShape(3.dp)
                )
        )
    }
}
