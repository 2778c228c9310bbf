/*
 * Renders a row of selectable entries from an integer type chosen at construction: a list of color
 * items for types 0 to 2, or dropdown menu items built from a preview response otherwise. Both
 * constructors fill the same four untyped fields, and invoke casts them back to the concrete types
 * its branch expects, so the arguments must match the chosen type or composition throws a
 * ClassCastException. Each entry's action object is created inside remember, keyed on its inputs,
 * so it is reused across recompositions until one of those inputs changes.
 */
package com.zalrolix.ucd.view

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.unit.dp
import com.zalrolix.ucd.model.ProofPreference
import com.zalrolix.ucd.model.UCDPreviewResponse

/**
 * Shared row content: [_type] 0 to 2 fill a color grid, any other value fills the preview menu.
 */
class ContentLambda : @Composable (Any) -> Unit {
    val _type: Int
    val _items: Any?
    val _callBack: (Any?) -> Unit
    val _selectedItem: Any?

    constructor(
        items: State<*>?,
        callBack: (Any?) -> Unit,
        selectedItem: MutableState<*>?
    ) {
        // The value 3 matches none of the numbered branches, so this constructor always leads to
        // the preview menu branch.
        _type = 3
        _items = items
        _callBack = callBack
        _selectedItem = selectedItem
    }

    constructor(
        items: List<*>?,
        selectedItem: Any?,
        callBack: (Any?) -> Unit,
        id: Int
    ) {
        // The id is not checked: any value other than 0, 1 or 2 reaches the preview branch, which
        // expects _items to be a State rather than a List.
        _type = id
        _items = items
        _selectedItem = selectedItem
        _callBack = callBack
    }

    @Composable
    override fun invoke(scope: Any) {
        when (_type) {
            0 -> {
                // For type 0, _selectedItem must be a () -> Unit, and each item's own isCustom
                // flag is passed through.
                for (item in _items as List<ColorItem>) {
                    ChooseColorItem(
                        Modifier.padding(end = 8.dp),
                        item,
                        item.isCustom,
                        remember(item, _selectedItem, _callBack) { ColorSelectAction(item, 2, _selectedItem as () -> Unit, _callBack) }
                    )
                }
            }
            1 -> {
                // For type 1, _selectedItem must be a FocusManager, and the custom flag is always
                // false.
                for (item in _items as List<ColorItem>) {
                    ChooseColorItem(
                        Modifier.padding(end = 8.dp),
                        item,
                        false,
                        remember(_selectedItem, _callBack, item) { ColorSelectAction(_selectedItem as FocusManager, 1, _callBack, item) })
                }
            }
            2 -> {
                var callBack = _callBack
                val selectedColorItem = _selectedItem as ColorItem?
                for (item in _items as List<ColorItem>) {
                    ChooseColorItem(Modifier, item, false, remember(callBack, item) { ColorItemAction(callBack, item, 0) })
                }
                // A null selection draws nothing extra; otherwise the selection is composed after
                // the list with the flag set to true.
                selectedColorItem?.let {
                    ChooseColorItem(
                        Modifier,
                        it,
                        true,
                        remember(callBack, it) { ColorItemAction(callBack, it, 1) })
                }
            }
            else -> {
                val previewState = _items as State<UCDPreviewResponse?>
                val selectedPreference = _selectedItem as MutableState<ProofPreference?>
                // Reading previewState.value here makes this branch recompose when the state
                // changes, and a null response or preference list produces no menu items.
                val proofPreference = previewState.value?.proofPreference

                val callBack = _callBack
                proofPreference?.also { preferences ->
                    for (pref in preferences) {
                        DropdownMenuItem(
                            ComposeLambda(pref, 2),
                            remember(
                                previewState,
                                pref,
                                callBack
                            ) { PreviewSelectionUpdater(callBack, selectedPreference, previewState, pref) },
                        )
                    }
                }
            }
        }
    }
}
