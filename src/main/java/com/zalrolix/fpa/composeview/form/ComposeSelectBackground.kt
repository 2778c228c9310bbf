/*
 * Shows a form row for a Children item whose options are backgrounds keyed by color and lets the
 * user choose one in a bottom sheet. Tapping the row sets a local flag that composes
 * SelectBackgroundSheet. The sheet keeps a draft choice, writes it into item.addition.value on
 * done and reports back, so the row image updates and onChanged runs. No default is applied here:
 * with no stored value, the row shows no image until the user picks one.
 */
package com.zalrolix.fpa.composeview.form

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
fun ComposeSelectBackground(item: Children, onChanged: (Children) -> Unit) {
    // Used only as an open/closed flag for the sheet.
    val pageState = remember {
        mutableStateOf(SheetValue.Hidden)
    }
    // Remembered without keys from the value at first composition. After that, it changes only
    // through the done path below.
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
        verticalAlignment = Alignment.CenterVertically
    ){
        Text(text = item.addition.title, fontSize = 16.sp)
        Spacer(modifier = Modifier.weight(1f))
        val selected = currentItemState.value
        if (selected != null){
            // No aspect ratio is set, so the width follows the image scaled to the row height.
            GlideImage(
                model = item.getSelectedBackgroundImage(selected),
                contentDescription = null,
                modifier = Modifier.fillMaxHeight()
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
                    // Reads what the sheet has just written into the same item, so the row matches
                    // what onChanged receives.
                    currentItemState.value = children.addition.value
                    onChanged(children)
                }
                // Runs on both done and cancel. Hiding drops the sheet and its draft state, so
                // reopening starts from the stored value.
                pageState.value = SheetValue.Hidden
            }
        }
        SelectBackgroundSheet(
            onDone = dismiss,
            selectContent = item,
            selectedValue = currentItemState.value
        )
    }
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun SelectBackgroundSheet(
    onDone: (Children, Boolean) -> Unit,
    selectContent: Children,
    selectedValue:String?
) {
    // The draft choice starts from the stored value rather than selectedValue. Taps change only
    // this.
    val selectState = remember(selectContent) {
        mutableStateOf(selectContent.addition.value)
    }
    val sheetTitle = selectContent.addition.title
    val selectCallBack = remember(selectContent, selectState, onDone) {
        {
            // Written before onDone because the dismiss callback reads it back. For example, with
            // c1 stored, tapping c2 and pressing done sets the value to c2 and passes the item to
            // onChanged; cancel would leave c1.
            selectContent.addition.value = selectState.value
            onDone(selectContent, true)
        }
    }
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
                    // Options with a null color are skipped and cannot be chosen.
                    if (color != null) {
                        GlideImage(
                            model = selectContent.getSelectedBackgroundImage(color),
                            contentDescription = null,
                            modifier = Modifier
                                .height(45.dp)
                                .padding(vertical = 4.dp)
                                .clickable { selectState.value = color }
                        )
                    }
                }
            }
        }
    )
}
