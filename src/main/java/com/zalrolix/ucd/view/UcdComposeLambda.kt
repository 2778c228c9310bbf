/*
 * Provides one Function2 object that acts as several different callbacks, with kind choosing which
 * one runs and the three constructor values cast to the types that branch expects. Kind 1 takes a
 * View and a font size string and applies the size to a text item editor. Kinds 0, 2 and every
 * other value treat the two arguments as a Compose Composer and change flags and render content: a
 * raster selector, a font colour picker, or a proof preference checkbox. Every branch returns
 * Unit, and a wrong argument type throws ClassCastException when the object is invoked.
 */
package com.zalrolix.ucd.view

import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alnoro.wrenda.commonlibrary.view.CustomPopListView
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.ucd.model.ProofPreference
import com.zalrolix.ucd.model.RasterObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.utils.isStockingProduct
import kotlin.jvm.internal.Ref

/**
 * receiver, holder and extra have no fixed type and are read differently by each kind. For
 * example, kind 1 reads them as the text editor, the font size spinner and the text object, while
 * kind 0 reads holder as the FrontMenuViewHolder whose rasterImage is shown or hidden.
 */
@OptIn(ExperimentalLayoutApi::class)
class UcdComposeLambda(
    private val receiver: Any?,
    private val kind: Int,
    private val holder: Any?,
    private val extra: Any?,
) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        obj: Any?,
        obj2: Any?,
    ): Any? {
        when (kind) {
            0 -> {
                // UCDEditDesignView
                val data = receiver as UCDSubTemplate?
                val view = extra as UCDEditDesignView
                val content: @Composable () -> Unit = {
                    val rasterSelectorItems =
                        data
                            ?.rasterObjects
                            ?.map { raster ->
                                val isDefault = raster.isDefault == 1
                                // A raster starts checked only when its isDefault equals 1. Its
                                // label falls back from title to name to an empty string.
                                SpinnerItemData(isDefault, raster, getDisplayName = { it.title ?: it.name ?: "" })
                            } ?: listOf()
                    if (rasterSelectorItems.size > 1) {
                        (holder as UCDEditDesignView.FrontMenuViewHolder)
                            .rasterImage
                            .visibility = View.VISIBLE
                        // The selector is shown only when there are at least two rasters. With
                        // zero or one raster, the else branch hides rasterImage and renders
                        // nothing.
                        val itemsState =
                            remember {
                                mutableStateOf(rasterSelectorItems)
                            }
                        // The state is reset to the list rebuilt from data only when its rasters
                        // differ, so checks set by onRasterSelected are kept across recompositions.
                        if (itemsState.value.map { it.item.id } != rasterSelectorItems.map { it.item.id }) {
                            itemsState.value = rasterSelectorItems
                        }
                        val selectedItem = itemsState.value
                        // The lambda is keyed on view only. It reads itemsState.value when it is
                        // called, so it works on the latest list rather than the list present when
                        // it was remembered.
                        val onRasterSelected =
                            remember(view) {
                                { selected: SpinnerItemData<RasterObject> ->
                                    val position = itemsState.value.indexOfFirst { it.item.id == selected.item.id }
                                    // Example: with rasters A, B and C and B selected, position is
                                    // 1. B becomes checked with disableTouch false, while A and C
                                    // are unchecked and take disableTouch from isStockingProduct.
                                    // If the id is not found, position is -1 and no item is
                                    // checked.
                                    val updatedItems =
                                        itemsState.value.mapIndexed { index, item ->
                                            item.copy(
                                                isChecked = index == position,
                                                disableTouch =
                                                    if (index == position) {
                                                        false
                                                    } else {
                                                        isStockingProduct(
                                                            view.ucdFullData?.ucdConfigurations,
                                                        )
                                                    },
                                            )
                                        }
                                    // The panel callback receives the selection before the new
                                    // list is stored. It is skipped when onPanelSelect is null.
                                    view.onPanelSelect?.invoke(selected.item)
                                    itemsState.value = updatedItems
                                }
                            }
                        RasterSelectorView(selectedItem, onRasterSelected, if (isStockingProduct(view.ucdFullData?.ucdConfigurations)) {
                            // Only stocking products get this extra data; all others pass null.
                            // The index is where the configured itemId sits in stockingItemIds: it
                            // is 0 only when stockingItemIds is null, and indexOf gives -1 when
                            // the id is absent.
                            StockingItemData(
                                view.stockingItemIds?.indexOf(view.ucdFullData?.ucdConfigurations?.itemId) ?: 0,
                                view.ucdFullData?.ucdConfigurations?.designConfig?.raster,
                            )
                        } else {
                            null
                        })
                    } else {
                        (holder as UCDEditDesignView.FrontMenuViewHolder)
                            .rasterImage
                            .visibility = View.GONE
                    }
                }
                // Runs the composable content with the composer and change flags passed to this lambda.
                (content as (Composer, Int) -> Any?).invoke(obj as Composer, obj2 as Int)
                return Unit
            }
            1 -> {
                // In this kind, obj must be a View and obj2 the chosen font size text. The View is
                // only cast and not otherwise used.
                val textItemEditView = receiver as TextItemEditView
                val fontSizeSpinner = holder as CustomPopListView?
                val item = extra as TextObject
                obj as View
                val fontSize = obj2 as String
                // The selection callback is cleared before the size update and is not restored in
                // this branch.
                textItemEditView.onTextObjectSelect = null
                // A non-empty string is applied as the size with position 0. An empty string falls
                // back to the spinner's current position with no explicit size, and only in that
                // case is the adapter refreshed. A null holder throws NullPointerException at
                // either call.
                if (fontSize.isNotEmpty()) {
                    textItemEditView.updateTextSize(
                        fontSizeSpinner!!,
                        textItemEditView.findTextObjectById(id = item.id),
                        0,
                        fontSize,
                    )
                } else {
                    textItemEditView.updateTextSize(
                        fontSizeSpinner!!,
                        textItemEditView.findTextObjectById(id = item.id),
                        fontSizeSpinner.selectedItemPosition,
                        null,
                    )
                    fontSizeSpinner
                        .adapter
                        ?.notifyDataSetChanged()
                }
                return Unit
            }
            2 -> {
                val textItemEditView = receiver as TextItemEditView
                val textObject = holder as TextObject
                val colorItemsRef = extra as Ref.ObjectRef<List<ColorItem>>
                // Kind 2 renders the font colour picker, receiving its list through a shared Ref
                // rather than directly.
                val content: @Composable () -> Unit = {
                    val colorItems =
                        remember {
                            // colorItemsRef.element is read once, on first composition. Later
                            // reassignments of the Ref are not picked up by this state.
                            mutableStateOf(
                                colorItemsRef.element,
                            )
                        }
                    val isSimpleTextInputProduct =
                        remember {
                            mutableStateOf(
                                // A missing configuration counts as disabled.
                                textItemEditView.configurations
                                    ?.flags
                                    ?.useSimpleTextEdit
                                    ?: false,
                            )
                        }
                    val selectedItem =
                        remember {
                            val localItems = colorItems.value
                            // Example: with red unchecked and blue checked, the selection starts
                            // as blue with the flag false. With nothing checked, it starts as the
                            // first item's colour with the flag true. An empty list makes first()
                            // throw NoSuchElementException.
                            val isDefaultChecked = localItems.firstOrNull { it.isChecked } == null
                            val defaultSelectItem = localItems.firstOrNull { it.isChecked }
                            val defaultSelectColor = defaultSelectItem?.color ?: localItems.first().color
                            mutableStateOf(ColorItem(defaultSelectColor, isDefaultChecked, false))
                        }
                    val onColorSelected =
                        remember(textItemEditView, textObject) {
                            // The callback is rebuilt only when the editor or text object changes.
                            // It holds the same selectedItem and colorItems state objects that
                            // ColorItemRowContent reads.
                            UcdViewCallback(
                                textItemEditView,
                                selectedItem,
                                textObject,
                                colorItems,
                            )
                        }
                    Column(modifier = Modifier.padding(vertical = 8.dp)) {
                        Text(
                            FPLocalize
                                .getString(
                                    R.string.TXT_FONT_COLOR,
                                ).uppercase(),
                            color = Color.fromHex("404040"),
                            fontSize = 14.sp,
                        )
                        // FlowRow wraps the colour items onto further lines when they do not fit
                        // the width.
                        FlowRow(modifier = Modifier.padding(top = 8.dp)) {
                            ColorItemRowContent(
                                onColorSelected,
                                colorItems,
                                isSimpleTextInputProduct,
                                selectedItem,
                            )
                        }
                    }
                }
                // Runs the composable content with the composer and change flags passed to this lambda.
                (content as (Composer, Int) -> Any?).invoke(obj as Composer, obj2 as Int)
                return Unit
            }
            else -> {
                // Every kind other than 0, 1 and 2 lands here, with all three constructor values
                // read as the state and handler of a proof preference checkbox.
                val selectedState = receiver as State<ProofPreference?>
                val onCheckedChange = holder as (State<ProofPreference?>) -> Unit
                val item = extra as State<ProofPreference?>
                // The box is checked only when a preference exists and its checkBoxSelected is
                // true, so a null value shows unchecked. The click handler ignores the new Boolean
                // and passes selectedState to onCheckedChange, leaving the toggle to the caller.
                // Both box fills are transparent, so only the grey border and the primary-coloured
                // checkmark are drawn.
                val content: @Composable () -> Unit = {
                    val checked = item.value?.checkBoxSelected == true
                    Checkbox(
                        checked,
                        remember(selectedState, onCheckedChange) {
                            { _: Boolean ->
                                onCheckedChange.invoke(selectedState)
                            }
                        },
                        modifier = Modifier.padding(0.dp),
                        colors =
                            CheckboxDefaults.colors()
                                .copy(
                                    checkedCheckmarkColor = colorResource(id = R.color.colorPrimary),
                                    checkedBoxColor = Color.Transparent,
                                    uncheckedBoxColor = Color.Transparent,
                                    checkedBorderColor = colorResource(id = R.color.ucd_grey_96),
                                    uncheckedBorderColor = colorResource(id = R.color.ucd_grey_96),
                                ),
                    )
                }
                // Runs the composable content with the composer and change flags passed to this lambda.
                (content as (Composer, Int) -> Any?).invoke(obj as Composer, obj2 as Int)
                return Unit
            }
        }
    }
}
