/*
 * Builds a Compose screen for choosing a date range and selection settings before asking for an
 * automatic photo pick. The stateful CustomDateRangeScreen collects the view model's UI state and
 * forwards each view-model setter as a callback to the stateless overload, which draws the app bar
 * and the control panel from that state. The panel's cards and fields show the values they are
 * given and report user actions upward. Apart from a dialog flag and derived display strings they
 * keep no state of their own, so a change only appears once it comes back through the state. When
 * the bottom button is pressed, the current state is packed into a BestPhotoSelectionParams and
 * handed to the caller.
 */
@file:JvmName("CustomDateRangeScreenKt")

package com.alnoro.jallator.workflow.pages.bestphoto.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DisplayMode
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.compose.runtime.collectAsState
import com.alnoro.jallator.workflow.pages.bestphoto.BestPhotoSelectionParams
import com.alnoro.jallator.workflow.pages.bestphoto.CustomDateRangeUiState
import com.alnoro.jallator.workflow.pages.bestphoto.CustomDateRangeViewModel
import com.alnoro.jallator.workflow.pages.bestphoto.FavoritePhotoMode
import com.alnoro.jallator.workflow.pages.bestphoto.QuickSelectOption
import com.zalrolix.fpie.R
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import java.util.Locale

/**
 * Stateful entry point. It reads state from the view model and binds each view-model setter, by
 * method reference, to the matching callback of the stateless overload, so the UI never writes
 * state directly. onBackClick and onAISelectPhotos are passed through untouched.
 */
@Composable
fun CustomDateRangeScreen(
    viewModel: CustomDateRangeViewModel,
    onBackClick: () -> Unit,
    onAISelectPhotos: (BestPhotoSelectionParams) -> Unit,
    modifier: Modifier = Modifier
) {
    // collectAsState() with no initial value is the StateFlow form. It recomposes this function on
    // each new state, so the delegated uiState holds the latest value whenever the body runs.
    val uiState by viewModel.uiState.collectAsState()

    // The uiState argument selects the overload that takes a CustomDateRangeUiState, so this call
    // does not come back into this function.
    CustomDateRangeScreen(
        uiState = uiState,
        onBackClick = onBackClick,
        onDateRangeSelected = viewModel::setDateRange,
        onPhotoCountChanged = viewModel::setSelectionCount,
        onSimilarityDetectionChanged = viewModel::setEnableSimilarityDetection,
        onFilterSimilarToOrderedPhotosChanged = viewModel::setFilterSimilarToOrderedPhotos,
        onSimilarityThresholdChanged = viewModel::setSimilarityThreshold,
        onFavoritePhotoModeChanged = viewModel::setFavoritePhotoMode,
        onFavoritePhotoBonusChanged = viewModel::setFavoritePhotoBonus,
        onQuickOptionSelected = viewModel::setSelectedQuickOption,
        onAISelectPhotos = onAISelectPhotos,
        modifier = modifier
    )
}

/**
 * AI photo selection control panel
 */
@Composable
fun AIPhotoSelectionControlPanel(
    startDate: LocalDate,
    endDate: LocalDate,
    photoCount: Int,
    enableSimilarityDetection: Boolean,
    filterSimilarToOrderedPhotos: Boolean,
    similarityThreshold: Float,
    favoritePhotoMode: FavoritePhotoMode,
    favoritePhotoBonus: Float,
    quickSelectOption: QuickSelectOption,
    onDateRangeSelected: (LocalDate, LocalDate) -> Unit,
    onPhotoCountChanged: (Int) -> Unit,
    onSimilarityDetectionChanged: (Boolean) -> Unit,
    onFilterSimilarToOrderedPhotosChanged: (Boolean) -> Unit,
    onSimilarityThresholdChanged: (Float) -> Unit,
    onFavoritePhotoModeChanged: (FavoritePhotoMode) -> Unit,
    onFavoritePhotoBonusChanged: (Float) -> Unit,
    onQuickOptionSelected: (QuickSelectOption) -> Unit,
    onAISelectPhotos: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The accent color is read once here and passed down, so the count field, the similarity card,
    // the favorites card and the footer button share the same color.
    val primaryColor = colorResource(R.color.colorPrimary)

    // The outer column splits its height between a scrolling settings area and a fixed footer.
    Column(
        modifier = modifier.fillMaxWidth()
    ) {
        // weight(1f) gives this scrolling column only the height left after the footer is
        // measured. The settings scroll inside that space while the select button keeps its place
        // at the bottom.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
        ) {
            Spacer(modifier = Modifier.height(16.dp))

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
            ) {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = Color.White
                    ),
                    elevation = CardDefaults.cardElevation(
                        defaultElevation = 4.dp
                    )
                ) {
                    // Each picker reports only its own end of the range and sends the other end
                    // back unchanged. Picking a new start X while the end is Y calls
                    // onDateRangeSelected(X, Y). Both buttons sit in the card's column, so they
                    // are stacked vertically.
                    SingleDatePickerButton(
                        date = startDate,
                        onDateChange = { onDateRangeSelected(it, endDate) },
                        modifier = Modifier
                    )

                    // This mirrors the start picker: the start goes back as passed in, and only
                    // the end changes.
                    SingleDatePickerButton(
                        date = endDate,
                        onDateChange = { onDateRangeSelected(startDate, it) },
                        modifier = Modifier
                    )
                }

                Spacer(modifier = Modifier.height(12.dp))

                // Quick Select Options
                Text(
                    text = stringResource(R.string.best_photo_date_range_quick_select),
                    color = Color.Gray,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.padding(bottom = 8.dp)
                )
                // The four quick options are laid out two per row. weight(1f) on each button
                // splits the row width evenly after the 8 dp gap. A button is highlighted only
                // when the stored quickSelectOption equals its own option, so at most one is
                // marked, and none when the stored value matches none of the four.
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Quick Select Buttons Row
                    QuickSelectButton(
                        modifier = Modifier.weight(1f),
                        label = stringResource(R.string.best_photo_date_range_last_1_month),
                        onClick = { onQuickOptionSelected(QuickSelectOption.ONE_MONTH) },
                        selected = quickSelectOption == QuickSelectOption.ONE_MONTH
                    )
                    QuickSelectButton(
                        modifier = Modifier.weight(1f),
                        label = stringResource(R.string.best_photo_date_range_last_3_months),
                        onClick = { onQuickOptionSelected(QuickSelectOption.THREE_MONTHS) },
                        selected = quickSelectOption == QuickSelectOption.THREE_MONTHS
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
                // The second row uses the same layout for the six-month and one-year options.
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                )
                {
                    QuickSelectButton(
                        modifier = Modifier.weight(1f),
                        label = stringResource(R.string.best_photo_date_range_last_6_months),
                        onClick = { onQuickOptionSelected(QuickSelectOption.SIX_MONTHS) },
                        selected = quickSelectOption == QuickSelectOption.SIX_MONTHS
                    )
                    QuickSelectButton(
                        modifier = Modifier.weight(1f),
                        label = stringResource(R.string.best_photo_date_range_last_1_year),
                        onClick = { onQuickOptionSelected(QuickSelectOption.ONE_YEAR) },
                        selected = quickSelectOption == QuickSelectOption.ONE_YEAR
                    )
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Photo Count Row
            LabeledRow(
                label = stringResource(R.string.best_photo_photo_count_label)
            ) {
                // Placed inside LabeledRow, the count field sits at the row's end at its natural
                // width while the label takes the remaining space.
                PhotoCountInputField(
                    count = photoCount,
                    onCountChange = onPhotoCountChanged,
                    color = primaryColor,
                    modifier = Modifier
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            // The three similarity values and their callbacks are passed through unchanged. The
            // card gets its own 16 dp side padding because, unlike the date section, it is not
            // inside the padded inner column.
            SimilarityOptionsCard(
                checked = enableSimilarityDetection,
                ordered = filterSimilarToOrderedPhotos,
                threshold = similarityThreshold,
                onCheckedChange = onSimilarityDetectionChanged,
                onOrderedChange = onFilterSimilarToOrderedPhotosChanged,
                onThresholdChange = onSimilarityThresholdChanged,
                activeColor = primaryColor,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Favorite Photos Options Card
            FavoritePhotosOptionsCard(
                mode = favoritePhotoMode,
                bonus = favoritePhotoBonus,
                onModeChange = onFavoritePhotoModeChanged,
                onBonusChange = onFavoritePhotoBonusChanged,
                color = primaryColor,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
            )

            Spacer(modifier = Modifier.height(16.dp))
        }


        // The footer is the outer column's second child, so it is always drawn below the scrolling
        // area. navigationBarsPadding keeps the button above the system navigation bar.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding(),
            color = Color.White
        ) {
            // AI Select Photos Button
            Button(
                onClick = onAISelectPhotos,
                modifier = Modifier
                    .fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = primaryColor
                )
            ) {
                Text(text = stringResource(R.string.g_select_photos))
            }
        }
    }
}

/**
 * Top app bar with a back button and the screen title
 */
@Composable
fun CustomDateRangeAppBar(
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The background is applied before statusBarsPadding, so the primary color also fills the area
    // behind the status bar. height(48.dp) comes after the padding, so the 48 dp bar sits below
    // that inset rather than including it.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(colorResource(R.color.colorPrimary))
            .statusBarsPadding()
            .height(48.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(
            onClick = onBackClick,
            modifier = Modifier.size(48.dp)
        ) {
            // The back button shows a plain "<" character as its icon.
            Text("<")
        }
        // weight(1f) lets the title fill all the width to the right of the 48 dp back button.
        Text(
            text = stringResource(R.string.best_photo_custom_date_range),
            color = Color.White,
            fontSize = 20.sp,
            modifier = Modifier.weight(1f)
        )
    }
}

/**
 * Shows the favorite bonus multiplied by ten with one decimal, so 0.25 is displayed as "2.5".
 * String.format uses the default locale, so the decimal separator may be a comma. remember(bonus)
 * rebuilds the text whenever a different bonus arrives, keeping it in step with the state.
 */
@Composable
fun FavoritePhotoBonusInputField(
    bonus: Float,
    onBonusChange: (Float) -> Unit,
    color: Color,
    modifier: Modifier = Modifier
) {
    val bonusText = remember(bonus) { mutableStateOf(String.format("%.1f", bonus * 10f)) }
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
        color = Color.White,
        border = BorderStroke(1.dp, Color.Gray.copy(alpha = 0.3f))
    ) {
        Text(text = bonusText.value)
    }
}

/** One row a mode; the chosen one is marked in color. */
@Composable
fun FavoritePhotoModeSelector(
    mode: FavoritePhotoMode,
    onSelect: (FavoritePhotoMode) -> Unit,
    color: Color,
    modifier: Modifier = Modifier
) {
    // Rows follow the declaration order of FavoritePhotoMode.values(). The whole row and its radio
    // button both call onSelect with that row's option, so tapping the label selects it too.
    Column(modifier = modifier.fillMaxWidth()) {
        FavoritePhotoMode.values().forEach { option ->
            Row(
                modifier = Modifier.fillMaxWidth().clickable { onSelect(option) }.padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                RadioButton(
                    selected = option == mode,
                    onClick = { onSelect(option) },
                    colors = RadioButtonDefaults.colors(selectedColor = color)
                )
                // The label comes from the constant name: it is lowercased, underscores become
                // spaces, and the first letter is capitalized, so a constant named SOME_MODE reads
                // "Some mode". These labels are built in code, not taken from string resources.
                Text(text = option.name.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() })
            }
        }
    }
}

/**
 * Puts the mode selector and the bonus field in one card styled like the similarity card.
 */
@Composable
fun FavoritePhotosOptionsCard(
    mode: FavoritePhotoMode,
    bonus: Float,
    onModeChange: (FavoritePhotoMode) -> Unit,
    onBonusChange: (Float) -> Unit,
    color: Color,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 4.dp
        )
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            FavoritePhotoModeSelector(
                mode = mode,
                onSelect = onModeChange,
                color = color
            )
            // The bonus field is left out when the mode is EXCLUDE. For every other mode it
            // appears below the selector.
            if (mode != FavoritePhotoMode.EXCLUDE) {
                FavoritePhotoBonusInputField(
                    bonus = bonus,
                    onBonusChange = onBonusChange,
                    color = color
                )
            }
        }
    }
}

/**
 * Puts a label on the left that takes all free width and the given content on the right at its
 * natural size. startPadding is applied to both left and right, and endPadding to both top and
 * bottom, in dp. With the defaults that is 16 dp at the sides and 8 dp above and below.
 */
@Composable
fun LabeledRow(
    label: String,
    modifier: Modifier = Modifier,
    startPadding: Int = 16,
    endPadding: Int = 8,
    content: @Composable () -> Unit
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = startPadding.dp, vertical = endPadding.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            modifier = Modifier.weight(1f),
            text = label,
            color = Color.Black,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
        // The Box gives content a single slot at the row's end. If content emits several elements
        // they stack in the Box instead of each becoming a separate row item.
        Box {
            content()
        }
    }
}

/**
 * Displays the count as decimal text in a bordered, rounded surface. remember(count) rebuilds the
 * string whenever a different count arrives.
 */
@Composable
fun PhotoCountInputField(
    count: Int,
    onCountChange: (Int) -> Unit,
    color: Color,
    modifier: Modifier = Modifier
) {
    val countText = remember(count) { mutableStateOf(count.toString()) }
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
        color = Color.White,
        border = BorderStroke(1.dp, Color.Gray.copy(alpha = 0.3f))
    ) {
        Text(text = countText.value)
    }
}

/**
 * When selected, the button is solid primary with white text and no border. Otherwise it has a 10%
 * primary tint, primary text and a 30% primary border, so unselected buttons look outlined.
 * modifier has no default, so callers must supply one, here carrying the row weight.
 */
@Composable
fun QuickSelectButton(label: String, onClick: () -> Unit, modifier: Modifier, selected: Boolean) {
    val primary = colorResource(R.color.colorPrimary)
    Button(
        onClick = onClick,
        modifier = modifier
            .height(36.dp),
        shape = RoundedCornerShape(6.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (selected) primary
            else primary.copy(alpha = 0.1f),
            contentColor = if (selected) Color.White else primary
        ),
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp),
        border = if (selected) null else BorderStroke(1.dp, primary.copy(alpha = 0.3f))
    ) {
        Text(label)
    }
}

/**
 * Wraps the similarity settings in a white rounded card with the same shape and elevation as the
 * other cards.
 */
@Composable
fun SimilarityOptionsCard(
    checked: Boolean,
    ordered: Boolean,
    threshold: Float,
    onCheckedChange: (Boolean) -> Unit,
    onOrderedChange: (Boolean) -> Unit,
    onThresholdChange: (Float) -> Unit,
    activeColor: Color,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 4.dp
        )
    ) {
        // The content object built from these arguments is handed the card's ColumnScope as this,
        // so whatever it lays out is arranged inside the card's column.
        SimilarityOptionsCardContent(
            checked = checked,
            onCheckedChange = onCheckedChange,
            activeColor = activeColor,
            threshold = threshold,
            onThresholdChange = onThresholdChange,
            ordered = ordered,
            onOrderedChange = onOrderedChange
        ).content(this)
    }
}

/**
 * Shows the threshold rounded to two decimals, so 0.857 is displayed as "0.86", using the default
 * locale's decimal separator. remember(threshold) rebuilds the text for each new threshold.
 */
@Composable
fun SimilarityThresholdInputField(
    threshold: Float,
    onThresholdChange: (Float) -> Unit,
    color: Color,
    modifier: Modifier = Modifier
) {
    val thresholdText = remember(threshold) { mutableStateOf(String.format("%.2f", threshold)) }
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
        color = Color.White,
        border = BorderStroke(1.dp, Color.Gray.copy(alpha = 0.3f))
    ) {
        Text(text = thresholdText.value)
    }
}

/**
 * A button showing the date. Tapping it sets a local flag that brings up a date-picker dialog for
 * choosing a new day.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SingleDatePickerButton(
    date: LocalDate,
    onDateChange: (LocalDate) -> Unit,
    modifier: Modifier = Modifier
) {
    // The MutableState is kept as an object as well as through the delegated var. The dialog
    // content receives the object itself, so it shares the flag that controls whether the dialog
    // is shown.
    val showDatePickerState = remember { mutableStateOf(false) }
    var showDatePicker by showDatePickerState

    // The date is converted to a java.util.Date at midnight in the system zone for
    // SimpleDateFormat. The pattern gives an abbreviated month, a two-digit day and a four-digit
    // year in the device locale. Keyed on date, so formatting reruns only when the date changes.
    val dateFormat = remember(date) {
        SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(
            Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant())
        )
    }

    Button(
        onClick = { showDatePicker = true },
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.White,
            contentColor = Color.Black
        ),
        border = BorderStroke(
            width = 1.dp,
            color = Color.Gray.copy(alpha = 0.3f)
        )
    ) {
        Text(
            text = dateFormat
        )
    }

    if (showDatePicker) {
        // This state is created only while the dialog is shown, so each opening starts from the
        // current date rather than from an earlier unconfirmed pick. The material3 date picker
        // works with UTC-midnight millis, which is why UTC is used here while the button label
        // uses the system zone.
        val datePickerState = rememberDatePickerState(
            initialSelectedDateMillis = date.atStartOfDay(ZoneId.of("UTC"))
                .toInstant()
                .toEpochMilli(),
            initialDisplayMode = DisplayMode.Picker
        )

        // The dialog is 90% of the screen width. Tapping outside or pressing back only closes it;
        // its OK button reports the picked day.
        BasicAlertDialog(
            onDismissRequest = { showDatePicker = false },
            modifier = Modifier.fillMaxWidth(0.9f),
            properties = DialogProperties()
        ) {
            SingleDatePickerButtonContent(datePickerState, date, onDateChange, showDatePickerState)
        }
    }
}

/**
 * Stateless screen. It stacks the app bar above the control panel and maps each uiState field to
 * the matching panel parameter, so it can be driven by any state and set of callbacks.
 */
@Composable
fun CustomDateRangeScreen(
    uiState: CustomDateRangeUiState,
    onBackClick: () -> Unit,
    onDateRangeSelected: (LocalDate, LocalDate) -> Unit,
    onPhotoCountChanged: (Int) -> Unit,
    onSimilarityDetectionChanged: (Boolean) -> Unit,
    onFilterSimilarToOrderedPhotosChanged: (Boolean) -> Unit,
    onSimilarityThresholdChanged: (Float) -> Unit,
    onFavoritePhotoModeChanged: (FavoritePhotoMode) -> Unit,
    onFavoritePhotoBonusChanged: (Float) -> Unit,
    onQuickOptionSelected: (QuickSelectOption) -> Unit,
    onAISelectPhotos: (BestPhotoSelectionParams) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxSize(),
        horizontalAlignment = Alignment.Start
    ) {

        // The app bar comes first so it stays at the top. The panel's fillMaxSize then takes the
        // height the column has left.
        CustomDateRangeAppBar(onBackClick = onBackClick)

        // The select lambda reads the uiState captured by the latest composition, so the params
        // match the values on screen. Only the start and end dates and the other settings go into
        // BestPhotoSelectionParams; selectedQuickOption is not included.
        AIPhotoSelectionControlPanel(
            startDate = uiState.selectedStartDate,
            endDate = uiState.selectedEndDate,
            photoCount = uiState.selectionCount,
            enableSimilarityDetection = uiState.enableSimilarityDetection,
            filterSimilarToOrderedPhotos = uiState.filterSimilarToOrderedPhotos,
            similarityThreshold = uiState.similarityThreshold,
            favoritePhotoMode = uiState.favoritePhotoMode,
            favoritePhotoBonus = uiState.favoritePhotoBonus,
            quickSelectOption = uiState.selectedQuickOption,
            onDateRangeSelected = onDateRangeSelected,
            onPhotoCountChanged = onPhotoCountChanged,
            onSimilarityDetectionChanged = onSimilarityDetectionChanged,
            onFilterSimilarToOrderedPhotosChanged = onFilterSimilarToOrderedPhotosChanged,
            onSimilarityThresholdChanged = onSimilarityThresholdChanged,
            onFavoritePhotoModeChanged = onFavoritePhotoModeChanged,
            onFavoritePhotoBonusChanged = onFavoritePhotoBonusChanged,
            onQuickOptionSelected = onQuickOptionSelected,
            onAISelectPhotos = {
                onAISelectPhotos(
                    BestPhotoSelectionParams(
                        startDate = uiState.selectedStartDate,
                        endDate = uiState.selectedEndDate,
                        photoCount = uiState.selectionCount,
                        enableSimilarityDetection = uiState.enableSimilarityDetection,
                        filterSimilarToOrderedPhotos = uiState.filterSimilarToOrderedPhotos,
                        similarityThreshold = uiState.similarityThreshold,
                        favoritePhotoMode = uiState.favoritePhotoMode,
                        favoritePhotoBonus = uiState.favoritePhotoBonus
                    )
                )
            },
            modifier = Modifier.fillMaxSize()
        )
    }
}
