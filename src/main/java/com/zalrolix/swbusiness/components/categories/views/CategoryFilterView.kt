/*
 * Draws a filter panel with Jetpack Compose: a header with a close icon, a scrolling list of
 * collapsible filter groups, and Apply and Clear All buttons. Each group renders its options by
 * the group's type as text chips, color swatches, shape or orientation icons, removable selected
 * chips, or a price range editor. Taps are passed up through callbacks with the group and option
 * involved, and the views keep no selection state of their own. The price editor alone keeps local
 * text-field and slider state, reconciles it through updatePriceRange, and reports a copy of the
 * option carrying the new start and end.
 */
package com.zalrolix.swbusiness.components.categories.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.RangeSlider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.zalrolix.swbusiness.data.CategoryFilterItem
import com.zalrolix.swbusiness.data.CategoryFilterItemType
import com.zalrolix.swbusiness.data.CategoryFilterOption
import com.zalrolix.swbusiness.data.CategoryFilterViewData
import com.zalrolix.swbusiness.data.isPriceOption
import com.zalrolix.swbusiness.kt.getRedesign
import com.zalrolix.swbusiness.utils.from

/**
 * Draws one 40dp color swatch, a flat fill or, for the two special values, a remote image, and
 * passes the option to categoryFilterClicked when tapped and enabled.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun CategoryFilterColorOptionView (
    modifier: Modifier = Modifier,

    enabled: Boolean,
    shape : Shape = RoundedCornerShape(6.dp),
    borderShape : Shape = RoundedCornerShape(8.dp),
    categoryFilterOption: CategoryFilterOption,
    categoryFilterClicked : (categoryFilterOption : CategoryFilterOption) -> Unit
) {
    val filterHexValue = categoryFilterOption.filterHexValue

    // These two string values choose an image instead of a color fill, both here and in the Box
    // content below, so they are never passed to Color.from.
    val selectedMultiColor = filterHexValue == "multicolor"
    val selectedCustomColor = filterHexValue == "customcolor"
    val selectedWhiteness = filterHexValue.equals("ffffff", ignoreCase = true)
    val selectedColor = colorResource(com.zalrolix.fpie.R.color.colorPrimary)

    // Modifier order sets the look: size, then dimming, then the selection ring on the full 40dp,
    // then 4dp padding, and only then the swatch fill, so the ring sits outside the swatch with a
    // gap.
    var boxModifier = modifier.size(40.dp)
    if (!enabled) {
        // Disabled swatches are drawn at 20% opacity but stay in the layout.
        boxModifier = boxModifier.alpha(0.2F)
    }

    if (categoryFilterOption.selected) {
        val border = BorderStroke(2.dp, selectedColor)
        // Applied before the padding, so this ring uses borderShape around the whole cell rather
        // than the inner swatch shape.
        boxModifier = boxModifier.border(border, borderShape)
    }
    boxModifier = boxModifier.padding(4.dp)
    // Only plain colors get a fill here; the two special values keep an empty padded area that the
    // image below covers.
    if (!selectedMultiColor && !selectedCustomColor) {
        // white swatches get an outline so they stay visible on the light background
        if (selectedWhiteness) {
            // The white check ignores letter case, so "FFFFFF" and "ffffff" both get the outline.
            boxModifier = boxModifier.border(BorderStroke(1.dp, Color.LightGray), shape)
        }
        val color = Color.from(filterHexValue ?: "")
        boxModifier = boxModifier.background(color, shape)
    }
    // Clipping before clickable keeps the touch ripple inside the swatch shape; with enabled false
    // the tap handler is not attached at all.
    Box(modifier = boxModifier.clip(shape).clickable(enabled =  enabled) {
        categoryFilterClicked(categoryFilterOption)
    }) {
        if (selectedMultiColor || selectedCustomColor) {
            // The multicolor value picks the first image and the custom color value the second;
            // Glide loads it with Crop to fill the padded square.
            val imageUrl = if (selectedMultiColor)
                "https://cdn.storefront.example/images/rectangle_multicolor_v2.png"
            else
                "https://cdn.storefront.example/images/rectangle_customcolor.png"

            GlideImage(
                model = imageUrl, contentDescription = "multi color", contentScale = ContentScale.Crop,
            )
        }
    }
}

/**
 * Draws one filter group as a tappable title row with a count of applied options and a rotating
 * chevron, followed by its options when expanded and a divider. Expanding is not done here:
 * tapping the title only calls categoryFilterItemTitleClick, and the caller must flip isExpand in
 * new data for the group to open or close.
 */
@Composable
fun CategoryFilterItemView (modifier: Modifier = Modifier,
                            categoryFilterItem: CategoryFilterItem,
                            categoryFilterItemTitleClick : (categoryFilterItem : CategoryFilterItem) -> Unit,
                            categoryFilterOptionClick : (categoryFilterItem : CategoryFilterItem, categoryFilterOption : CategoryFilterOption) -> Unit,
                            clearAllClick : () -> Unit) {
    // The chevron angle animates between 0 and 90 degrees whenever isExpand changes, so a
    // right-pointing chevron turns down while the group is open.
    val animationFloat = animateFloatAsState(if (categoryFilterItem.isExpand) 90f else 0f, label = "FloatAnimation")
    // Counts selected options in this group only; 1 gives "(1 filter applied)" and 3 gives "(3
    // filters applied)".
    val selectedAmount = categoryFilterItem.options.count { it.selected }
    val selectedText = if (selectedAmount > 1) "filters" else "filter"

    Column (modifier = modifier) {
        //row title to expand/collapse
        Row (modifier = Modifier
            .height(48.dp)
            .clickable(onClick = {
                categoryFilterItemTitleClick(categoryFilterItem)
            }), verticalAlignment = Alignment.CenterVertically) {
            Text(text = categoryFilterItem.title, fontSize = 15.sp)
            // The applied count is hidden for the PCApp and GA app names and whenever nothing is
            // selected.
            if (AppInfo.getAppName() !in listOf(APP_NAME.PCApp, APP_NAME.GA) && selectedAmount > 0) {
                Text(
                    text = "($selectedAmount $selectedText applied)",
                    modifier = Modifier.padding(start = 8.dp),
                    fontSize = 13.sp
                )
            }
            // The weighted spacer takes the leftover width, pushing the chevron to the row's right
            // edge.
            Spacer(modifier = Modifier.weight(1f))
            Icon(painter = painterResource(id = com.zalrolix.fpie.R.drawable.swb_ic_chevron_right_black_48dp), contentDescription = "", modifier = Modifier
                .width(24.dp)
                .height(24.dp)
                .rotate(animationFloat.value))
        }

        // Options are kept out of the layout while collapsed, and AnimatedVisibility animates them
        // in and out as isExpand changes.
        AnimatedVisibility(visible = categoryFilterItem.isExpand) {
            Column {
                // Each option tap is wrapped so the caller learns both which group and which
                // option were tapped.
                categoryFilterItem.options.forEach { option ->
                    CategoryFilterOptionView(type = categoryFilterItem.type, categoryFilterOption = option, categoryFilterClicked = {
                        categoryFilterOptionClick(categoryFilterItem, it)
                    })
                }
            }
        }
        Divider(thickness = 1.dp, color = Color(0xffefefef))
    }
}

/**
 * Draws a single option in the style of its group's type and routes taps to categoryFilterClicked;
 * group types not listed render nothing.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun CategoryFilterOptionView (modifier: Modifier = Modifier, type: CategoryFilterItemType, categoryFilterOption: CategoryFilterOption, categoryFilterClicked: (CategoryFilterOption) -> Unit) {
    val orientationAmount = categoryFilterOption.count
    val priceRange = categoryFilterOption.priceRange
    val selected = categoryFilterOption.selected
    // Label as name plus count, for example name "Red" with count 3 gives "Red (3)"; the NORMAL
    // and ORIENTATION views and the SELECTED chip use it.
    val textPair = "" + categoryFilterOption.name + " (" + categoryFilterOption.count + ")"
    val enabled = orientationAmount != 0 // options without any results can't be picked
    // The zero-count rule above applies to NORMAL, COLOR, SHAPE and ORIENTATION; SORT is always
    // tappable, and SELECTED reacts only through its close icon.
    when (type) {
        CategoryFilterItemType.NORMAL -> {
            val color = if (selected) Color(0xFF272C35) else Color(0xFF646565)
            // A selected chip gets a filled rounded background and an unselected one gets only a
            // thin outline, so both keep the same rounded 4dp shape.
            val normalModifier = if (selected) modifier
                .background(
                    Color(0xFFF3F0EB),
                    RoundedCornerShape(4.dp)
                )
            else modifier
                .border(
                    BorderStroke(
                        0.5f.dp,
                        Color(
                            0x33000000
                        )
                    ), RoundedCornerShape(4.dp)
                )
            Box(
                modifier = normalModifier
                    .clickable(enabled = enabled) {
                        categoryFilterClicked(categoryFilterOption)
                    }
                    .padding(12.dp, 8.dp)

            ) {
                Text(text = textPair, color = color,
                    fontSize = 15.sp, fontWeight = if (selected) FontWeight.Medium else null)
            }
        }
        // Color options are delegated to the swatch view with this option's enabled state and the
        // default shapes.
        CategoryFilterItemType.COLOR -> {
            CategoryFilterColorOptionView(modifier = modifier, enabled = enabled,
                categoryFilterOption = categoryFilterOption,
                categoryFilterClicked =  categoryFilterClicked)
        }
        CategoryFilterItemType.SHAPE -> {
            // Shape options are fixed 40dp squares whose outline turns to the primary color when
            // selected.
            var shapeModifier = modifier.size(40.dp)
            val border = if (selected) BorderStroke(
                0.5f.dp,
                colorResource(id = com.zalrolix.fpie.R.color.colorPrimary)
            )
            else BorderStroke(0.5f.dp, Color(0x33000000))

            shapeModifier = shapeModifier.border(border, RoundedCornerShape(4.dp))

            Box(modifier = shapeModifier.clickable (enabled = enabled) {
                categoryFilterClicked(categoryFilterOption)
            }

            ) {
                GlideImage(
                    model = categoryFilterOption.iconUrl, contentDescription = "icon", contentScale = ContentScale.Crop,
                    colorFilter = if (selected) ColorFilter.tint(colorResource(id = com.zalrolix.fpie.R.color.colorPrimary)) else null
                )
            }
        }
        CategoryFilterItemType.ORIENTATION -> {
            // Orientation options stack a 30dp icon over the "name (count)" label, and the whole
            // column is the tap target.
            Column(modifier = modifier
                .clickable(enabled = enabled ) {
                    categoryFilterClicked(categoryFilterOption)
                },

                horizontalAlignment = Alignment.CenterHorizontally) {
                GlideImage(
                    model = categoryFilterOption.iconUrl, contentDescription = "icon",
                    modifier = Modifier.size(30.dp),
                    colorFilter = if (selected) ColorFilter.tint(
                        colorResource(
                            id = com.zalrolix.fpie.R.color.colorPrimary
                        )
                    ) else null
                )

                Text(text = textPair, fontSize = 15.sp)
            }

        }
        CategoryFilterItemType.PRICE -> {
            // Price groups get the range editor, which reports edited copies of the option rather
            // than the option as passed in.
            CategoryFilterPriceOptionView(categoryFilterOption = categoryFilterOption, categoryFilterClicked = categoryFilterClicked)
        }
        CategoryFilterItemType.SORT -> {
            val color = if (selected) Color(0xFF272C35) else Color(0xFF646565)
            // SORT builds on a fresh Modifier, so the modifier argument does not apply here, and
            // the label shows the name without a count.
            val normalModifier = if (selected) Modifier
                .alpha(1f)
                .background(
                    Color(0xFFF3F0EB),
                    RoundedCornerShape(4.dp)
                )
            else Modifier
                .alpha(1f)
                .border(
                    BorderStroke(
                        0.5f.dp,
                        Color(
                            0x33000000
                        )
                    ), RoundedCornerShape(4.dp)
                )
            Box(
                modifier = normalModifier
                    .clickable(enabled = true) {
                        categoryFilterClicked(categoryFilterOption)
                    }
                    .padding(12.dp, 8.dp)

            ) {
                Text(text = categoryFilterOption.name, color = color,
                    fontSize = 15.sp, fontWeight = if (selected) FontWeight.Medium else null)
            }
        }
        CategoryFilterItemType.SELECTED -> {
            // A chip for an option that is already applied: always drawn filled, with the body not
            // clickable so only the close icon acts.
            val normalModifier = Modifier
                .alpha(1f)
                .background(
                    Color(0xFFF3F0EB),
                    RoundedCornerShape(4.dp)
                )

            Box(
                modifier = normalModifier
                    .clickable(enabled = false) {
                    }
                    .padding(12.dp, 8.dp)

            ) {
                // For non-price options the chip reads "name (count)".
                var selectedTitle = textPair
                if (categoryFilterOption.isPriceOption()) {
                    // With max-plus support an end at or above the range max shows as the max with
                    // "+"; for example start 20, end 120, max 100 gives "$20 - 100+", while
                    // without that support it gives "$20 - 120".
                    val maxV = if (categoryFilterOption.supportMaxPlus && (categoryFilterOption.priceEndValue >= priceRange.max)) "" + priceRange.max + "+" else "" + categoryFilterOption.priceEndValue
                    selectedTitle = "$" + categoryFilterOption.priceStartValue + " - " + maxV
                }
                Row {
                    Text(text = selectedTitle, color = Color(0xFF272C35), fontSize = 15.sp, fontWeight = FontWeight.Medium)
                    Spacer(modifier = Modifier.size(5.dp))
                    // The close icon is the only tap target in this chip and reports the option,
                    // which the caller can treat as removal.
                    Image(
                        painter = painterResource(id = com.zalrolix.fpie.R.drawable.swb_ic_close_black_48dp), contentDescription = null, modifier = Modifier.size(25.dp).align(Alignment.CenterVertically).padding(5.dp).clickable {
                            categoryFilterClicked(categoryFilterOption)
                        }
                    )
                }
            }
        }
        else -> {}
    }
}

/**
 * Edits a price range through two numeric text fields and a range slider that mirror each other.
 * Each edit path updates the local state, settles it with updatePriceRange, and reports a copy of
 * the option with the slider's start and end. Reports happen when a field loses focus, when the
 * keyboard closes while a field is focused, or when a slider drag ends.
 */
@Composable
fun CategoryFilterPriceOptionView (
                                   categoryFilterOption: CategoryFilterOption,
                                   categoryFilterClicked : (categoryFilterOption : CategoryFilterOption) -> Unit) {
    val priceRange = categoryFilterOption.priceRange
    val priceMin = priceRange.min
    val priceMax = priceRange.max
    val priceStartValue = categoryFilterOption.priceStartValue
    val priceEndValue = categoryFilterOption.priceEndValue
    // Tick labels come from the option; any that are null fall back to the fixed labels in the
    // last row.
    val priceTicks = categoryFilterOption.priceRangeTicks
    val firstPriceTick = priceTicks.min
    val secondPriceTick = priceTicks.middle
    val thirdPriceTick = priceTicks.max
    val startText = priceStartValue.toString()
    // With max 100 and max-plus support, an end of 100 or more shows as "100+"; otherwise it shows
    // the plain end value.
    val endText = if (categoryFilterOption.supportMaxPlus && priceEndValue >= priceMax) "" + priceMax + "+" else priceEndValue.toString()
    // remember has no key, so both texts and the slider are taken from the first option only.
    // Later options reach them through the sync effect below.
    var startValueState = remember { mutableStateOf(TextFieldValue(startText, selection = TextRange(startText.length))) }
    var endValueState = remember { mutableStateOf(TextFieldValue(endText, selection = TextRange(endText.length))) }
    // Slider range starts from the option's start and end values as given, without clamping to the
    // range min and max.
    var sliderPosition by remember { mutableStateOf((priceStartValue.toFloat()..priceEndValue.toFloat())) }
    // Reports a copy of the option carrying the range now shown, so the new start and end reach
    // the filter.
    val reportPriceRange = {
        categoryFilterClicked(categoryFilterOption.copy(priceStartValue = sliderPosition.start.toInt(), priceEndValue = sliderPosition.endInclusive.toInt()))
    }

    // focused1 tracks the start field and focused2 the end field, so a focus loss can be told
    // apart from a field that was never focused.
    var focused1 by remember {
        mutableStateOf(false)
    }
    var focused2 by remember {
        mutableStateOf(false)
    }

    // Read from the IME bottom inset on every recomposition; a value above zero means the soft
    // keyboard is showing.
    var keyboardIsOpen = WindowInsets.ime.getBottom(LocalDensity.current)>0

    // keep the inputs and the slider in sync with the option
    LaunchedEffect(key1 = categoryFilterOption) {
        // This loads the option's start and end values into the texts. It re-checks them
        // against the current option's min, max and max-plus rule and moves the slider to match.
        startValueState.value = TextFieldValue(startText, selection = TextRange(startText.length))
        endValueState.value = TextFieldValue(endText, selection = TextRange(endText.length))
        // The texts are settled first, so the slider gets the swapped and min-floored values from
        // updatePriceRange.
        sliderPosition = updatePriceRange(startValueState, endValueState, categoryFilterOption)
    }

    // apply the typed range once the keyboard is closed
    LaunchedEffect(key1 = keyboardIsOpen) {
        // Closing the keyboard does not always move focus, so this path commits the typed range
        // when a field is still focused after the keyboard goes away.
        if (keyboardIsOpen == false && (focused1 || focused2)) {
            sliderPosition = updatePriceRange(startValueState, endValueState, categoryFilterOption)
            // The lambda reads sliderPosition through its state, so it reports the range assigned
            // just above.
            reportPriceRange()
        }
    }

    Column(modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier
            .fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
            Text(text = "$", modifier = Modifier.padding(end = 10.dp), fontSize = 16.sp)
            // Typed input keeps only digits and is capped at priceMax, with empty input becoming
            // priceMin; with min 0 and max 100, "1a5" becomes "15", "250" becomes "100" and
            // clearing gives "0". The cursor is put at the end after each change.
            TextField(textStyle = TextStyle(fontSize = 15.sp, lineHeight = 20.sp), value = startValueState.value, onValueChange = {newInput ->
                val number = newInput.text.replace("[^0-9]".toRegex(), "").toIntOrNull() ?: priceMin
                val text = minOf(number, priceMax).toString()
                startValueState.value = newInput.copy(text = text, selection = TextRange(text.length))
            }, modifier = Modifier
                .width(120.dp)
                .height(50.dp)
                .border(1.dp, Color.Gray, RoundedCornerShape(0.dp))
                .onFocusChanged {
                    // Commits only on a change from focused to unfocused, then records the new
                    // focus state so the next change is judged correctly.
                    if (focused1 && !it.isFocused) {
                        sliderPosition = updatePriceRange(startValueState, endValueState, categoryFilterOption)
                        reportPriceRange()
                    }
                    focused1 = it.isFocused
                }, keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number),
                singleLine = true,
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = Color.Transparent,
                    unfocusedContainerColor = Color.Transparent,
                    cursorColor = colorResource(id = com.zalrolix.fpie.R.color.primary_color),
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent
                )
            )

            HorizontalDivider(modifier = Modifier
                .width(20.dp)
                .padding(start = 10.dp), thickness = 1.dp, color = Color(0xFF646565))

            Text(text = "$", modifier = Modifier.padding(horizontal = 10.dp), fontSize = 16.sp)
            // Same digit filter, cap and empty-to-min rule as the start field; stripping
            // non-digits also turns a shown "100+" back into a number while editing.
            TextField(textStyle = TextStyle(fontSize = 15.sp, lineHeight = 20.sp), value = endValueState.value, onValueChange = {newInput ->
                val number = newInput.text.replace("[^0-9]".toRegex(), "").toIntOrNull() ?: priceMin
                val text = minOf(number, priceMax).toString()
                endValueState.value = newInput.copy(text = text, selection = TextRange(text.length))
            }, modifier = Modifier
                .width(120.dp)
                .height(50.dp)
                .padding(1.dp)
                .border(1.dp, Color.Gray, RoundedCornerShape(0.dp))
                .onFocusChanged {
                    // Leaving the end field commits in the same way as leaving the start field.
                    if (focused2 && !it.isFocused) {
                        sliderPosition = updatePriceRange(startValueState, endValueState, categoryFilterOption)
                        reportPriceRange()
                    }
                    focused2 = it.isFocused
                }, keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number),
                singleLine = true,
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = Color.Transparent,
                    unfocusedContainerColor = Color.Transparent,
                    cursorColor = colorResource(id = com.zalrolix.fpie.R.color.primary_color),
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent
                )
            )
        }

        Row(modifier = Modifier.padding(horizontal = 20.dp, vertical = 20.dp)) {
            val sliderColors = SliderDefaults.colors(
                thumbColor = colorResource(id = com.zalrolix.fpie.R.color.colorPrimary),
                activeTrackColor = colorResource(id = com.zalrolix.fpie.R.color.colorPrimary),
                inactiveTrackColor = Color.Gray
            )
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(10.dp)) {
                // Set by any value change and cleared when the drag ends, so onValueChangeFinished
                // reports only after a real drag.
                var isDragging by remember { mutableStateOf(false) }
                // The slider moves continuously over min to max with no steps, and while dragging
                // it writes whole-number texts into both fields using the same max-plus display
                // rule.
                RangeSlider(
                    value = sliderPosition,
                    onValueChange = { range ->
                        isDragging = true
                        sliderPosition = range
                        val startV = range.start.toInt()
                        val endV = range.endInclusive.toInt()
                        val startValueText = startV.toString()
                        val endValueText = if (categoryFilterOption.supportMaxPlus && endV >= priceMax) "" + priceMax + "+" else endV.toString()
                        startValueState.value = startValueState.value.copy(
                            text = startValueText,
                            selection = TextRange(startValueText.length)
                        )
                        endValueState.value = endValueState.value.copy(
                            text = endValueText,
                            selection = TextRange(endValueText.length)
                        )
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(10.dp),
                    enabled = true,
                    valueRange = priceMin.toFloat()..priceMax.toFloat(),
                    steps = 0,
                    onValueChangeFinished = {
                        if (isDragging) {
                            isDragging = false
                            // The report comes from here, at the end of a drag, rather than from
                            // each value change, so a drag yields one report.
                            reportPriceRange()
                        }
                    },
                    colors = sliderColors
                )
            }
        }

        // Three labels are spread across the width under the slider, with the first at the left
        // and the last at the right.
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 10.dp), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(text = firstPriceTick?: "$0",
                modifier = Modifier.padding(start = 10.dp),
                fontSize = 15.sp)
            Text(text = secondPriceTick?: "$50",
                modifier = Modifier.padding(start = 15.dp),
                fontSize = 16.sp)
            Text(text = thirdPriceTick?: "$100+",
                modifier = Modifier.padding(start = 15.dp),
                fontSize = 16.sp)
        }

    }
}

/**
 * Bottom-sheet style filter panel: a title and close icon, a list of filter groups filling the
 * space between, and a footer with Apply and Clear All. All actions are forwarded to the caller's
 * callbacks, and the list shows whatever filterList holds on each recomposition.
 */
@Composable
fun CategoryFilterView (modifier: Modifier = Modifier,
                        categoryFilterViewData:  CategoryFilterViewData,
                        categoryFilterItemTitleClick : (categoryFilterItem : CategoryFilterItem) -> Unit,
                        categoryFilterOptionClick : (categoryFilterItem : CategoryFilterItem, categoryFilterOption : CategoryFilterOption) -> Unit,
                        onCompleteClick: () -> Unit,
                        onClearAllClick: () -> Unit,
                        onDismiss: () -> Unit) {

    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // consumes the scroll left over by the list so it is not passed on to the parent
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            /**
             * onPreScroll is left as default, so the list scrolls first and only the remainder it
             * could not use is absorbed.
             */
            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
                return available
            }
        }
    }
    Column(modifier = modifier.background(Color(0xEEFFFFFF))) {
        Box(modifier = Modifier.height(48.dp).fillMaxWidth(), contentAlignment = Alignment.Center) {
            // The title weight is SemiBold when getRedesign() is true and Medium otherwise.
            Text(text = "Filters",
                fontSize = 17.sp, fontWeight = if (getRedesign()) FontWeight.SemiBold else
                    FontWeight.Medium)
            Icon(painter = painterResource(id = com.zalrolix.fpie.R.drawable.swb_ic_close_black_48dp),
                contentDescription = "close bottom sheet",
                modifier = Modifier
                    .padding(12.dp)
                    .size(24.dp)
                    .align(Alignment.CenterEnd)
                    .clickable {
                        onDismiss()
                    }
            )

        }
        // The list takes the height left between header and footer, so the buttons stay visible
        // however many groups there are.
        LazyColumn(modifier = Modifier.weight(1f).nestedScroll(nestedScrollConnection), state = listState) {
            items(categoryFilterViewData.filterList) { item ->
                CategoryFilterItemView(categoryFilterItem = item,
                    categoryFilterItemTitleClick = categoryFilterItemTitleClick,
                    categoryFilterOptionClick = categoryFilterOptionClick,
                    clearAllClick = onClearAllClick)
            }
        }
        Row (modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 20.dp)) {
            // Apply takes all width left in the footer row; Clear All keeps its own width after a
            // 16dp gap.
            Button(onClick = { onCompleteClick() }, modifier = Modifier.weight(1f), shape = RoundedCornerShape(4.dp), colors = ButtonDefaults.buttonColors(containerColor = colorResource(
                id = com.zalrolix.fpie.R.color.ucd_theme
            ))) {
                Text("Apply")
            }
            Button(onClick = { onClearAllClick() }, modifier = Modifier.padding(start = 16.dp), shape = RoundedCornerShape(4.dp), colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF4F4F4))) {
                Text("Clear All")
            }
        }
    }
}

/**
 * Draws a 100dp tappable "Clear All" label with a close icon and a 2dp primary-color underline,
 * calling clearAllClick when tapped.
 */
@Composable
fun ClearAllView(clearAllClick : () -> Unit) {
    Box(modifier = Modifier
        .alpha(1f)
        .width(100.dp)
        .clickable(enabled = true) {
            clearAllClick()
        }) {
        Row(modifier = Modifier
            .align(Alignment.Center)
            .padding(vertical = 8.dp)) {
            Image(
                painter = painterResource(id = com.zalrolix.fpie.R.drawable.swb_ic_close_black_48dp), contentDescription = null, modifier = Modifier.size(25.dp).align(Alignment.CenterVertically).padding(5.dp)
            )
            Spacer(modifier = Modifier.size(5.dp))
            Text(text = "Clear All", color = colorResource(
                id = com.zalrolix.fpie.R.color.colorPrimary
            ), fontSize = 15.sp, fontWeight = FontWeight.Medium)
        }
        // Aligned to the bottom of the box so it sits under the label row like an underline.
        HorizontalDivider(modifier = Modifier.align(Alignment.BottomEnd).fillMaxWidth(), thickness = 2.dp, color = colorResource(
            id = com.zalrolix.fpie.R.color.colorPrimary
        ))
    }
}

/**
 * Reconciles the two price texts and returns the matching slider range. The start text must parse
 * as an integer as is, while the end text has non-digits removed first, so "100+" reads as 100.
 * The smaller value becomes the start; the start text is raised to priceMin when below it, and the
 * end text gets the max-plus suffix when that applies. State is written only for texts that
 * differ, which avoids needless recompositions.
 */
fun updatePriceRange (startValueState: MutableState<TextFieldValue>,
                      endValueState: MutableState<TextFieldValue>,
                      categoryFilterOption: CategoryFilterOption): ClosedFloatingPointRange<Float> {
    val priceRange = categoryFilterOption.priceRange
    val priceMin = priceRange.min
    val priceMax = priceRange.max
    val startV = Integer.parseInt(startValueState.value.text)
    var endV = Integer.parseInt(endValueState.value.text.replace("[^0-9]".toRegex(), ""))
    //exchange the small one to start input
    val fixedStartV = Math.min(startV, endV)
    // For example start "80" and end "30" give a start of 30 and an end of 80, and the two texts
    // swap accordingly.
    endV = Math.max(startV, endV)
    // Only the displayed start is raised to priceMin; with min 10, a start of 5 shows "10" while
    // the returned range still begins at 5.
    val startValueText = if (fixedStartV >= priceMin) fixedStartV.toString() else priceMin.toString()
    // With max-plus support and max 100, an end of 120 shows "100+" but the returned range still
    // ends at 120.
    val endValueText = if (categoryFilterOption.supportMaxPlus && endV >= priceMax) "" + priceMax + "+" else "" + endV
    if (startValueState.value.text != startValueText) {
        startValueState.value = startValueState.value.copy(
            text = startValueText,
            selection = TextRange(startValueText.length)
        )
    }
    if (endValueState.value.text != endValueText) {
        endValueState.value = endValueState.value.copy(
            text = endValueText,
            selection = TextRange(endValueText.length)
        )
    }
    // Returns the swapped whole-number values, not the floored or capped texts, so the slider can
    // sit outside what the fields show.
    return fixedStartV.toFloat()..endV.toFloat()
}
