/*
 * Shows a form row for a Children item whose options are colors and lets the user pick one in a
 * bottom sheet. Tapping the row sets a local flag, and while that flag is Expanded,
 * RadioGroupSheet is composed. The sheet holds a draft choice while the user taps images. On done
 * it writes that choice into item.addition.value and calls back, which updates the row image and
 * calls onChanged. Cancel closes the sheet and leaves the stored value alone.
 */
package com.zalrolix.fpa.composeview.form

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.Children

@OptIn(ExperimentalMaterial3Api::class, ExperimentalGlideComposeApi::class)
@Composable
fun ComposeRadioGroup(item: Children, onChanged: (Children) -> Unit) {
    // Only Hidden and Expanded are used, as an open/closed flag compared below.
    val pageState = remember {
        mutableStateOf(SheetValue.Hidden)
    }
    // Default to the first option when nothing is selected yet
    val defaultValue = item.addition.list.firstOrNull()?.color
    if (item.addition.value.isNullOrEmpty() && !defaultValue.isNullOrEmpty()) {
        // Without a colored first option nothing is stored and onChanged does not fire. The check
        // runs on every composition that finds the value null or empty.
        item.addition.value = defaultValue
        onChanged(item)
    }
    // This is created after the default step, so on first composition it already holds the
    // defaulted color. For example, with options c1 and c2 and no stored value, it starts as c1.
    val currentItemState = remember { mutableStateOf(item.addition.value) }
    Row (
        Modifier
            .fillMaxWidth()
            .height(45.dp)
            .clickable {
                pageState.value = SheetValue.Expanded
            }
            .border(1.5.dp, Color.LightGray, RoundedCornerShape(6.dp))
            .padding(start = FPAThemeConst.sizeTheme.paddingLarge),
        verticalAlignment = Alignment.CenterVertically,
    ){
        Text(text = item.addition.title, fontSize = 16.sp)
        // Takes the leftover width so the image and the arrow sit at the row's end.
        Spacer(modifier = Modifier.weight(1f))
        val selected = currentItemState.value
        // Only null hides the image; an empty string still reaches getRadioImage.
        if (selected != null){
            GlideImage(
                model = item.getRadioImage(selected),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxHeight()
                    .aspectRatio(1f)
                    .padding(vertical = 4.dp)
            )
        }
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = "",
            modifier = Modifier.padding( end = FPAThemeConst.sizeTheme.paddingLarge),
            tint = colorResource(R.color.primary_color)
        )
    }
    if (pageState.value == SheetValue.Expanded){
        val dismiss = remember(onChanged) {
            { children: Children, isChanged: Boolean ->
                if (isChanged) {
                    // Reads the value the sheet has just written into the same item, so the row
                    // shows what onChanged receives.
                    currentItemState.value = children.addition.value
                    onChanged(children)
                }
                // Runs for both done and cancel. Hiding removes the sheet from composition, which
                // discards its draft state, so the next opening starts again from the stored
                // value.
                pageState.value = SheetValue.Hidden
            }
        }
        RadioGroupSheet(
            onDone = dismiss,
            selectContent = item,
            selectedValue = currentItemState.value
        )
    }
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun RadioGroupSheet(
    onDone: (Children, Boolean) -> Unit,
    selectContent: Children,
    selectedValue: String?
) {
    // The draft choice starts from the stored value, not from selectedValue. Taps change only this
    // until done is pressed.
    val selectState = remember(selectContent) {
        mutableStateOf(selectContent.addition.value)
    }
    val sheetTitle = selectContent.addition.title
    val selectCallBack = remember(selectContent, selectState, onDone) {
        {
            // This must come before onDone, because the dismiss callback reads addition.value back
            // from this instance. For example, with c1 stored, the user taps c2 and presses done:
            // the value becomes c2, the row shows c2 and onChanged gets the item.
            selectContent.addition.value = selectState.value
            onDone(selectContent, true)
        }
    }
    // Passed as onCancel. It reports no change, so the stored value and the row stay as they were.
    val sureAction = remember(selectContent, onDone) {
        { onDone(selectContent, false) }
    }
    CommonFormBottomSheet(
        title = sheetTitle,
        onDone = selectCallBack,
        onCancel = sureAction,
        content = {
            Row(modifier = Modifier.horizontalScroll(rememberScrollState())) {
                selectContent.addition.list.forEach { listItem ->
                    val color = listItem.color
                    // Options without a color get no image and cannot be picked.
                    if (color != null) {
                        GlideImage(
                            model = selectContent.getRadioImage(color),
                            contentDescription = null,
                            modifier = Modifier
                                .height(45.dp)
                                .aspectRatio(1f)
                                .padding(vertical = 4.dp)
                                .clickable { selectState.value = color }
                        )
                    }
                }
            }
        }
    )
}
