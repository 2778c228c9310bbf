/*
 * Renders a form field where the user picks an element and, if that element allows it, a colour,
 * and reports each choice through onChanged. The choice is kept in item.addition.value, either as
 * the element alone or as "element|color". ComposeAddElement shares element, colour and
 * sheet-visibility state with two bottom sheets. Tapping a row expands its sheet, and the sheet's
 * onDone writes the result back into that state and into item, then hides the sheet. A tap on an
 * element or colour in a sheet's grid confirms it at once, and choosing a new element clears any
 * colour chosen before.
 */
package com.zalrolix.fpa.composeview.form

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.fpa.composeview.border
import com.zalrolix.fpa.helper.ComposeColorUtil
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.Children
import com.zalrolix.ucd.model.ColorOption

/**
 * Writes to item directly and calls onChanged with the same Children object, so the caller
 * receives the mutated instance rather than a copy.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalGlideComposeApi::class)
@Composable
fun ComposeAddElement(
    item: Children,
    onChanged: (Children) -> Unit
) {
    // These states are only ever compared with Expanded. Any other value leaves the matching sheet
    // out of composition.
    val showElementSelectSheet = remember { mutableStateOf(SheetValue.Hidden) }
    val showColorSelectSheet = remember { mutableStateOf(SheetValue.Hidden) }
    // Runs during composition: an empty value defaults to the first element and is reported. With
    // no element in the first option nothing is stored and onChanged does not fire.
    val defaultValue = item.addition.list.firstOrNull()?.element
    if (item.addition.value.isNullOrEmpty() && !defaultValue.isNullOrEmpty()) {
        item.addition.value = defaultValue
        onChanged(item)
    }
    // A stored value has the form "element|color" when a color was chosen
    val elementValue = remember {
        // The remember has no key, so the value is split only on first composition. Because the
        // default above is written first, a new field starts from it. For example, "chair|red"
        // gives element "chair", and with no "|" the whole value is the element. With several "|",
        // split keeps the first part here.
        if (item.addition.value?.contains("|") == true) mutableStateOf(item.addition.value?.split("|")?.first()) else mutableStateOf(item.addition.value)
    }
    val colorValue = remember {
        // Takes the last part after "|", so "chair|red" gives "red". A value without "|" starts
        // with no colour.
        if (item.addition.value?.contains("|") == true) mutableStateOf(item.addition.value?.split("|")?.last()) else mutableStateOf<String?>(null)
    }
    // Keyed on the element, so the flag is recomputed when the element changes. The confirm
    // handler also sets it directly so the row updates in the same pass.
    val isShowColorSelect = remember(elementValue.value) {
        mutableStateOf(item.getCurrentColorOptionsVisibility(elementValue.value))
    }
    Column {
        Row(horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .height(45.dp)
                .clickable { showElementSelectSheet.value = SheetValue.Expanded }
                .border(
                    1.5.dp,
                    Color.LightGray,
                    shape = RoundedCornerShape(6.dp)
                )
                .padding(start = FPAThemeConst.sizeTheme.paddingLarge)
        ) {
            Row(horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = "${item.addition.title}: ",
                    fontSize = 16.sp
                )
                // The label comes from the element entry, not from the raw stored string.
                val selectElementTitle =
                    item.getSelectedElementTitle(elementValue.value)
                Text(
                    text = selectElementTitle,
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal
                )
            }
            // The weighted spacer pushes the preview image and the arrow to the right edge of the
            // row.
            Spacer(modifier = Modifier.weight(1f))
            // The preview shows only once an element is set. It is a square as tall as the 45dp
            // row.
            elementValue.value?.let {
                GlideImage(
                    model = item.getSelectedElementImage(it),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxHeight()
                        .aspectRatio(1f, false)
                )
            }
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = "",
                tint = colorResource(R.color.primary_color),
                modifier = Modifier.padding(end = FPAThemeConst.sizeTheme.paddingLarge)
            )
        }
        // The colour row appears only when the current element reports colour options as visible.
        if (isShowColorSelect.value) {
            Spacer(modifier = Modifier.height(15.dp))
            Row(horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(45.dp)
                    .clickable { showColorSelectSheet.value = SheetValue.Expanded }
                    .border(
                        1.5.dp,
                        Color.LightGray,
                        shape = RoundedCornerShape(6.dp)
                    )
                    .padding(start = 15.dp)
            ){
                // The row's text is derived from the element alone. The chosen colour shows only
                // as the swatch.
                val colorTitle = item.getElementSelectedColorTitle(elementValue.value)
                Text(
                    text = colorTitle,
                    fontSize = 16.sp
                )
                Spacer(modifier = Modifier.weight(1f))
                // The colour name is mapped to a hex through the element. A missing hex, or one
                // colorFromHex cannot parse, draws a transparent box.
                colorValue.value?.let {
    val colorHex = item.getElementSelectedColor(elementValue.value, it)
    Box(
        modifier = Modifier
            .size(35.dp)
            .background(
                colorHex?.let { hex -> ComposeColorUtil.colorFromHex(hex) } ?: Color.Transparent
            )
    )
                }
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = "",
                    tint = colorResource(R.color.primary_color),
                    modifier = Modifier.padding(end = FPAThemeConst.sizeTheme.paddingLarge)
                )
            }
        }
    }

    // Leaving Expanded removes the sheet from composition, so its remembered selection is
    // discarded and rebuilt from the current value on the next open.
    if (showElementSelectSheet.value == SheetValue.Expanded) {
        SelectElementSheet(
            onDone = { element, isConfirmed ->
                if (isConfirmed) {
                    elementValue.value = element
                    // Clears the colour because colours belong to the previously selected element.
                    // The stored value also drops its "|color" part.
                    colorValue.value = null
                    isShowColorSelect.value = item.getCurrentColorOptionsVisibility(element)
                    item.addition.value = element
                    onChanged(item)
                }
                showElementSelectSheet.value = SheetValue.Hidden
            },
            item,
            elementValue.value
        )
    }
    if (showColorSelectSheet.value == SheetValue.Expanded) {
        // Looks up the list entry for the current element. If none matches, the sheet opens with
        // no colours and an empty title.
        val selectedListItem = item.addition.list.firstOrNull { it.element == elementValue.value }
        val colorOptions = selectedListItem?.colorOptions
        val colorName = selectedListItem?.displayName
        SelectColorSheet(
            onDone = { color, isConfirmed ->
                if (isConfirmed) {
                    colorValue.value = color
                    // For example, element "chair" with colour "red" stores "chair|red", which the
                    // split above reads back on the next first composition.
                    item.addition.value = "${elementValue.value}|$color"
                    onChanged(item)
                }
                showColorSelectSheet.value = SheetValue.Hidden
            },
            colorOptions = colorOptions ?: listOf(),
            title = colorName ?: "",
            originalColorName = colorValue.value
        )
    }
}

/**
 * Keeps a local selection while open. Confirm reports that selection with true, and dismiss
 * reports the colour it was opened with and false.
 */
@Composable
fun SelectColorSheet(
    onDone: (String?, Boolean) -> Unit,
    title: String,
    colorOptions: List<ColorOption>,
    originalColorName: String?
) {
    // No key is needed because the caller composes this sheet afresh on each opening.
    val selectedColor = remember {
        mutableStateOf(originalColorName)
    }
    CommonFormBottomSheet(
        title,
        { onDone(selectedColor.value, true) },
        { onDone(originalColorName, false) }
    ) {
        // The grid receives onDone itself, so a tap confirms without going through the sheet's own
        // confirm action.
        GridSheetContent(
            colorOptions = colorOptions,
            onDone,
            selectedColor
        )
    }
}

/**
 * Unlike the colour sheet, dismissing reports the current local selection, flagged false, which
 * ComposeAddElement ignores.
 */
@Composable
fun SelectElementSheet(
    onDone: (String?, Boolean) -> Unit,
    selectContent: Children,
    originalElementName: String?
) {
    // Keyed on the opening element, so a new original value resets the local selection.
    val selectedItem = remember(originalElementName) { mutableStateOf(originalElementName) }
    CommonFormBottomSheet(
        selectContent.addition.title,
        { onDone(selectedItem.value, true) },
        { onDone(selectedItem.value, false) }
    ) {
        SheetContentWrapper(
            selectedItem,
            selectContent,
            onDone
        )
    }
}

/** The element choices as a grid of their pictures; a tap picks one and confirms it. */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun SheetContentWrapper(
    selectedItem: MutableState<String?>,
    selectContent: Children,
    onDone: (String?, Boolean) -> Unit
) {
    // Four fixed columns of square element pictures.
    LazyVerticalGrid(columns = GridCells.Fixed(4), modifier = Modifier.padding(FPAThemeConst.sizeTheme.paddingLarge)) {
        items(selectContent.addition.list) { listItem ->
            GlideImage(
                model = listItem.elementImg,
                contentDescription = listItem.displayName,
                modifier = Modifier
                    .padding(4.dp)
                    .aspectRatio(1f)
                    .border(selectedItem.value == listItem.element)
                    .clickable {
                        // Updates the highlighted border and then confirms. The caller's handler
                        // stores the element and hides the sheet.
                        selectedItem.value = listItem.element
                        onDone(listItem.element, true)
                    }
            )
        }
    }
}

/** The element's colours as a grid of swatches; a tap picks one and confirms it. */
@Composable
private fun GridSheetContent(
    colorOptions: List<ColorOption>,
    onDone: (String?, Boolean) -> Unit,
    selectedColor: MutableState<String?>
) {
    // Six fixed columns of square colour swatches.
    LazyVerticalGrid(columns = GridCells.Fixed(6), modifier = Modifier.padding(FPAThemeConst.sizeTheme.paddingLarge)) {
        items(colorOptions) { option ->
            Box(
                modifier = Modifier
                    .padding(4.dp)
                    .aspectRatio(1f)
                    .border(selectedColor.value == option.color)
                    .background(ComposeColorUtil.colorFromHex(option.colorCode) ?: Color.Transparent)
                    .clickable {
                        // Reports the colour's name rather than its hex. The name is what goes
                        // after "|" in the stored value.
                        selectedColor.value = option.color
                        onDone(option.color, true)
                    }
            )
        }
    }
}
