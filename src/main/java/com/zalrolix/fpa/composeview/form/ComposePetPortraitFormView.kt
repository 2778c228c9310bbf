/*
 * Renders a pet portrait form from widget configuration and picks an editor for each child by its
 * type string. Every child receives the shared selected value and the callbacks. Edits come back
 * through onChange with the child itself, and uploads go through the separate add-photo callback.
 */
package com.zalrolix.fpa.composeview.form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.ucd.model.Children
import com.zalrolix.ucd.model.FormWidgetData

@Composable
fun ComposePetPortraitFormView(
    petPortraitConfig: FormWidgetData,
    selectedValue: String?,
    onChange: ((Children) -> Unit)? = {},
    onAddPhoto: (Children) -> Unit = {},
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(FPAThemeConst.sizeTheme.contentPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // If the widget or its child list is null, no items are rendered and only the 45dp
            // bottom spacer remains.
            petPortraitConfig.formWidget?.children?.let { children ->
                children.forEach { item ->
                    FormItemView(item = item, selectedValue = selectedValue, onChange = onChange, doAddPhoto = onAddPhoto)
                    // This spacer follows every item, including the last one, so the list ends
                    // with 15dp before the 45dp gap.
                    Spacer(modifier = Modifier.height(15.dp))
                }
            }
        }
        Spacer(modifier = Modifier.height(45.dp))
    }
}

@Composable
fun FormItemView(
    item: Children,
    selectedValue: String?,
    onChange: ((Children) -> Unit)? = {},
    doAddPhoto: (Children) -> Unit,
) {
    val focusManager = LocalFocusManager.current
    // Any type other than the five listed renders nothing.
    when (item.type) {
        "upload" -> {
            ComposeSelectPhotoEditor(
                item,
                selectedValue
            ) {
                // Focus is cleared first, so any focused field loses focus before the photo action
                // runs.
                focusManager.clearFocus()
                doAddPhoto.invoke(item)
            }
        }

        "add_element" -> {
            // These editors need a non-null callback, so a null onChange becomes a no-op.
            ComposeAddElement(item, onChange ?: {})
        }

        "background_color" -> {
            ComposeSelectBackground(item, onChange ?: {})
        }

        "radio" -> {
            ComposeRadioGroup(item, onChange ?: {})
        }

        "text_field_custom" -> {
            ComposeTextFieldWithError(
                text = item.addition.value,
                title = item.addition.title,
                minLength = item.addition.maxLength ?: Int.MAX_VALUE,
                onValueChange = {
                    onChange?.invoke(item.apply {
                        // The text is stored in place in the item's own addition, and that same
                        // object is passed on, so callers see the change on the shared model.
                        this.addition.value = it
                    })
                }
            )
        }
    }
}
