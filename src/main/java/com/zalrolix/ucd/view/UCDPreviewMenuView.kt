/*
 * Renders an editable order-preview form in Compose from a MutableStateFlow of UCDPreviewResponse,
 * and converts Android Spanned text into Compose AnnotatedString. The composable collects the flow
 * and derives the currently selected proof preference and retouching config from it. Edits to the
 * data never write to the flow directly: the comment field, dropdown items, checkbox and
 * retouching rows each build a copy of the response and pass it to onContentChange, so the screen
 * shows a change only after the caller emits the new value back. Local remembered state only
 * tracks whether the proof-preference menu is open and whether all retouching options are listed.
 * appendSpanned turns HTML parsed by HtmlCompat into styled text for the preference box.
 */
package com.zalrolix.ucd.view

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowDropDown
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.text.HtmlCompat
import com.microsoft.clarity.modifiers.clarityMask
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.ucd.model.UCDPreviewResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.collections.getOrNull
import kotlin.text.split

/**
 * data is only read here and every change goes out through onContentChange; when the flow holds
 * null, the form shows its fixed labels with empty fields and drops all edits because each
 * callback is guarded by a null check on the copy.
 */
@Composable
fun UCDPreviewMenuView(data: MutableStateFlow<UCDPreviewResponse?>, onContentChange: (UCDPreviewResponse) -> Unit) {

    // Subscribes to the flow so that each emitted response recomposes the form.
    val previewResponse = data.collectAsState()

    // Open or closed state of the proof-preference dropdown, kept apart from the response so that
    // opening the menu never touches the data.
    val expandedProofPreferences = remember { mutableStateOf(false) }
    // Recomputed whenever the collected response changes: the first proof preference whose
    // selected is exactly true, or null when the list is null or nothing is selected, since a null
    // selected does not count.
    val selectedProofPreferences by remember { derivedStateOf { previewResponse.value?.proofPreference?.find { it.selected == true } } }

    // Starts true so every retouching option is listed; a click on an option sets it false to
    // collapse the list to the chosen one, and the show-all link sets it back.
    var showAllRetoucher by remember { mutableStateOf(true) }
    // First retouching config with selected == true, or null; it decides which row stays visible
    // when collapsed and which row gets the selected icon.
    val selectedRetouchingService by remember { derivedStateOf {previewResponse.value?.retouchingService?.config?.find { it.selected == true }} }

    Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top) {

        // Shown only when foldedTip holds non-whitespace text, so null, "" and "  " all hide it.
        if(previewResponse.value?.foldedTip.isNullOrBlank().not()) {
            Text(
                text = previewResponse.value?.foldedTip ?: "",
                fontSize = 14.sp,
                modifier = Modifier.padding(top = 8.dp, bottom = 8.dp)
            )
        }


        Text(
            text = FPLocalize.getString(R.string.ucd_special_request),
            fontWeight = FontWeight.Normal,
            fontSize = 16.sp,
            modifier = Modifier.padding(top = 8.dp, bottom = 8.dp)
        )

        // A missing comment shows as an empty field, and a null commentRedBorder is treated as
        // false, giving the normal divider border.
        val content = previewResponse.value?.comment ?: ""
        val redComment = previewResponse.value?.commentRedBorder == true
        val borderColor = if (redComment) R.color.colorRed else R.color.ucd_select_layout_divider


            // The field is fully controlled by the response: typed text reaches the screen only if
            // the caller emits the copied response with the new comment back into the flow.
            TextField(
                value = content,
                modifier = Modifier
                    .clarityMask()
                    .fillMaxWidth()
                    .height(80.dp)
                    .border(0.5.dp, colorResource(id = borderColor), RoundedCornerShape(8.dp)),
                textStyle = TextStyle(textAlign = TextAlign.Start),
                placeholder = { Text(text = FPLocalize.getString(R.string.ucd_special_request)) },
                onValueChange = {
                    val newResponse = previewResponse.value?.copy(comment = it)

                    if (newResponse != null) {
                        onContentChange(newResponse)
                    }
                },
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = colorResource(id = R.color.ucd_preview_input_bg),
                    unfocusedContainerColor = colorResource(id = R.color.ucd_preview_input_bg),
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent
                ))

            Text(
                text = FPLocalize.getString(R.string.ucd_proof_preference),
                fontWeight = FontWeight.Normal,
                fontSize = 16.sp,
                modifier = Modifier.padding(top = 8.dp, bottom = 8.dp)
            )

            // The whole box is the click target that opens the menu, and the DropdownMenu placed
            // inside it is anchored to this box.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(0.5.dp, colorResource(id = R.color.ucd_select_layout_divider), RoundedCornerShape(8.dp))
                    .clickable { expandedProofPreferences.value = true }
                    .background(colorResource(id = R.color.ucd_preview_input_bg))
                    .padding(horizontal = 10.dp, vertical = 8.dp),
                contentAlignment = Alignment.CenterStart) {
                // The selected preference's content is parsed as HTML in compact mode and
                // converted by appendSpanned, so bold and colored runs keep their styling; the
                // third positional argument is the text color.
                Text(
                    text = buildAnnotatedString{ appendSpanned(HtmlCompat.fromHtml(selectedProofPreferences?.content ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)) },
                    modifier = Modifier.padding(end = 20.dp), colorResource(id = R.color.ucd_text_black),
                    style = TextStyle.Default.copy(lineHeight = 20.sp))
                // Color.Unspecified leaves the icon untinted.
                Icon(
                    Icons.Outlined.ArrowDropDown,
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.CenterEnd),
                    tint = Color.Unspecified
                )

                DropdownMenu(
                    expanded = expandedProofPreferences.value,
                    onDismissRequest = { expandedProofPreferences.value = false },
                    modifier = Modifier.background(colorResource(id = R.color.ucd_preview_input_bg))
                ) {
                    // Menu entries show each preference's content as plain text, unlike the HTML
                    // rendering in the box above.
                    previewResponse.value?.proofPreference?.forEach {
                        DropdownMenuItem(
                            text = { Text(it.content ?: "") },
                            onClick = {
                                expandedProofPreferences.value = false
                                val newProofPreference = previewResponse.value?.proofPreference?.onEach { content -> content.selected = (content.id == it.id)  }
                                val newPreviewResponse = previewResponse.value?.copy(proofPreference = newProofPreference)
                                if (newPreviewResponse != null) { onContentChange(newPreviewResponse) }
                            }
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))


            // The checkbox row appears only when a preference is selected and its checkBox text is
            // non-empty.
            if ((selectedProofPreferences?.checkBox).isNullOrEmpty().not()) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically)
            {
                Box(modifier = Modifier.padding(0.dp)) {
                    // Turning off minimum touch-target enforcement stops the checkbox from being
                    // padded out to the larger interactive size, so it sits tight against its
                    // label.
                    CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false)
                    {
                        Checkbox(
                            checked = previewResponse.value?.isCheckboxSelected ?: false,
                            onCheckedChange = {
                                val newPreference = previewResponse.value?.copy(isCheckboxSelected = it, selectedProofPreference = selectedProofPreferences)
                                if (newPreference != null) { onContentChange(newPreference) }
                            },
                            modifier = Modifier,
                            colors = CheckboxDefaults.colors().copy(uncheckedBorderColor = colorResource(
                                id = R.color.ucd_order_button_bg), checkedCheckmarkColor = Color.White, checkedBoxColor = colorResource(id = R.color.ucd_theme))
                        )
                    }
                }

                // checkBoxRed switches the label to red; null counts as false.
                val checkBoxRed = selectedProofPreferences?.checkBoxRed == true
                val textColor = if (checkBoxRed) R.color.colorRed else R.color.ucd_text_black
                Text(
                    text = selectedProofPreferences?.checkBox ?: "",
                    fontSize = 16.sp,
                    color = colorResource(id = textColor),
                    modifier = Modifier
                        .padding(start = dimensionResource(id = R.dimen.dp_10), end = 0.dp)
                        .align(Alignment.CenterVertically),
                    overflow = TextOverflow.Ellipsis)
            }}

            Spacer(modifier = Modifier.height(16.dp))



            // The description block brings its own trailing spacer, so no extra gap is added when
            // it is hidden.
            if ((selectedProofPreferences?.description).isNullOrEmpty().not()) {
            Text(
                text = selectedProofPreferences?.description ?: "",
                fontSize = 16.sp,
                color = colorResource(id = R.color.ucd_text_black),
                modifier = Modifier.padding(end =  0.dp),
                )

                Spacer(modifier = Modifier.height(16.dp))
            }


            // The banner with an icon appears only when the retouching service has a non-empty
            // description.
            if((previewResponse.value?.retouchingService?.description).isNullOrEmpty().not()) {
                Row(
                    modifier = Modifier
                        .background(colorResource(id = R.color.ucd_preview_find_bg), RoundedCornerShape(8.dp))
                        .padding(8.dp)
                        .padding(top = 10.dp)) {

                    Image(
                        painter = painterResource(id = R.drawable.ucd_preview_find),
                        contentDescription = "icon",
                        modifier = Modifier
                            .padding(5.dp)
                            .size(25.dp))
                    Text(
                        text = previewResponse.value?.retouchingService?.description ?: "",
                        fontSize = 16.sp,
                        color = Color.fromHex("5C534D"),
                        modifier = Modifier.padding(start = 8.dp))
                }
            }



            // The spacer is emitted before the visibility check, so each hidden option still adds
            // 16dp of space in collapsed mode.
            previewResponse.value?.retouchingService?.config?.forEach {
                Spacer(modifier = Modifier.height(16.dp))
                // Equivalent to showAllRetoucher || it == selectedRetouchingService: all rows
                // while expanded, only the row equal to the selected config while collapsed.
                if ((!showAllRetoucher && it == selectedRetouchingService) || showAllRetoucher) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .border(0.5.dp, colorResource(id = R.color.ucd_theme), RoundedCornerShape(8.dp))
                            .padding(8.dp)
                            .clickable {
                                // Marks as selected each config that compares equal (==) to the
                                // clicked one and clears the rest, then wraps the list in a copied
                                // service.
                                val newRetouchingService = previewResponse.value?.retouchingService?.let { service ->
                                    service.copy(config = service.config?.onEach { config -> config.selected = (config == it) })
                                }
                                val newPreviewResponse = previewResponse.value?.copy(retouchingService = newRetouchingService)
                                if (newPreviewResponse != null) { onContentChange(newPreviewResponse) }
                                // Collapses the list after a pick; this is local state and changes
                                // even when the response is null.
                                showAllRetoucher = false
                            }
                    ) {
                        // The selected row gets the selected drawable tinted with the theme color;
                        // other rows use the unselected drawable untinted.
                        Image(
                            painter = if (it == selectedRetouchingService) { painterResource(id = R.drawable.ucd_preview_selected) } else {  painterResource(id = R.drawable.ucd_preview_unselect) },
                            contentDescription = "icon",
                            modifier = Modifier
                                .padding(10.dp)
                                .size(25.dp),
                            colorFilter = if (it == selectedRetouchingService) ColorFilter.tint(colorResource(id = R.color.ucd_theme)) else { null })

                        Column(Modifier.weight(1f)) {

                            // The caption is split on "-" into a title and a tip. For example,
                            // "Basic-Extra" gives the title "Basic" and the tip "Extra", and
                            // "A-B-C" gives "A" and "B" with "C" dropped. A caption without a dash
                            // has an empty tip, and a null caption leaves both empty.
                            val title = it.caption?.split("-")?.getOrNull(0) ?: ""
                            Text(
                                text = title,
                                fontSize = 16.sp,
                                color = colorResource(id = R.color.ucd_text_black),
                                modifier = Modifier.padding(top = 8.dp, bottom = 5.dp)
                            )

                            // Each description entry becomes its own bulleted line; the inner it
                            // is the entry string and shadows the config.
                            it.description?.forEach {
                                Row(
                                    modifier = Modifier.padding(start = 5.dp)
                                ) {
                                    // A filled-circle character scaled to 30% acts as the bullet
                                    // mark.
                                    Text(
                                        text = "\u25cf",
                                        fontSize = 16.sp,
                                        color = Color.fromHex("75787B"),
                                        modifier = Modifier.scale(0.3f)
                                    )
                                    Text(
                                        text = it,
                                        fontSize = 16.sp,
                                        color = Color.fromHex("75787B"),
                                        modifier = Modifier
                                            .padding(start = 3.dp)
                                            .align(Alignment.CenterVertically)
                                    )
                                }
                            }
                        }

                        // The tip is the second dash-separated part of the caption, or empty when
                        // there is none.
                        val tip = it.caption?.split("-")?.getOrNull(1) ?: ""
                        Text(
                            text = tip,
                            fontSize = 16.sp,
                            color = Color.fromHex("F47064"),
                            modifier = Modifier.padding(top = 8.dp, end = 8.dp)
                        )
                    }
                }
            }

            // The show-all link appears only in collapsed mode and when there is more than one
            // option; with a single config there is nothing hidden, so no link.
            if ((showAllRetoucher.not() && ((previewResponse.value?.retouchingService?.config?.size ?: 0) > 1))) {
                Text(
                    text = FPLocalize.getString(R.string.ucd_show_retouching_service),
                    fontSize = 16.sp,
                    color = colorResource(id = R.color.ucd_theme),
                    textDecoration = TextDecoration.Underline,
                    modifier = Modifier.fillMaxWidth().clickable { showAllRetoucher = true }.padding(8.dp),
                    textAlign = TextAlign.Center
                )
            }

        }
}


/**
 * Copies the Spanned's plain text into the builder and wraps each span's range in a matching
 * SpanStyle. Every StyleSpan becomes bold whatever its style, and every ForegroundColorSpan
 * becomes its color.
 */
fun AnnotatedString.Builder.appendSpanned(spanned: Spanned) {
    val originalText = spanned.toString()
    var lastIdx = 0
    // Spans are walked in the order getSpans returns them. Before each span, the plain gap from
    // lastIdx to its start is appended, then the span's own text under its style. For example,
    // "a<b>bc</b>d" parses to "abcd" with one StyleSpan from 1 to 3, which appends "a", bold "bc",
    // and finally "d".
    spanned.getSpans(0, spanned.length, Any::class.java).forEach { span ->
        val start = spanned.getSpanStart(span)
        val end = spanned.getSpanEnd(span)

        val spanStyle = when(span) {
            is StyleSpan -> SpanStyle(fontWeight = FontWeight.Bold)
            is ForegroundColorSpan -> SpanStyle(color = Color(span.foregroundColor))
            else -> SpanStyle()
        }

        append(originalText.substring(lastIdx, start))
        val index = pushStyle(spanStyle)
        // The finally block pops the pushed style even if appending fails, so later text does not
        // inherit it.
        try {
            append(originalText.substring(start, end))
        } finally {
            pop(index)
        }
        // Advancing lastIdx to the span end keeps the next gap from repeating text that was
        // already appended.
        lastIdx = end
    }
    // Appends the text after the last span; with no spans, this is the whole string, and an empty
    // Spanned appends an empty string.
    append(originalText.substring(lastIdx, originalText.length))
}
