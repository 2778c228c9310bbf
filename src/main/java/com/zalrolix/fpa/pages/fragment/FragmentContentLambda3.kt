/*
 * Backs two composable contents with one class, picked by the kind value that each secondary
 * constructor sets. The primary constructor is private and its shared fields are loosely typed.
 * Each content function therefore casts the fields back to the types its matching constructor
 * accepted. Only the two secondary constructors can build an instance, which keeps kind and field
 * types paired.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

import com.zalrolix.fpa.common.view.OnResumeEffect
import com.zalrolix.fpa.composeview.picker.ColorPickerModel
import com.zalrolix.fpa.composeview.picker.HsvColorPickerContent
import com.zalrolix.fpa.manager.FPACartCountManager
import com.zalrolix.fpa.viewmodel.FPACategoryViewModel

// kind 0 renders the search fragment's app bar, kind 1 the color picker content.
class FragmentContentLambda3 private constructor(
    private val kind: Int,
    private val expandedState: MutableState<out Any?>,
    private val requesterOrModel: Any?,
    private val fragmentOrColors: Any?,
    private val keywordsState: MutableState<out Any?>,
    private val viewModelOrState: Any?,
) {
    /**
     * Stores the requester in requesterOrModel, the fragment in fragmentOrColors and the view
     * model in viewModelOrState.
     */
    constructor(
        expandedState: MutableState<out Any?>,
        requester: FocusRequester,
        fragment: SearchFragment,
        keywordsState: MutableState<out Any?>,
        viewModel: FPACategoryViewModel,
    ) : this(0, expandedState, requester, fragment, keywordsState, viewModel)

    /**
     * The argument order is remapped: firstState becomes expandedState, secondState becomes
     * keywordsState and thirdState goes into viewModelOrState.
     */
    constructor(
        pickerModel: ColorPickerModel,
        colors: ArrayList<*>,
        firstState: MutableState<out Any?>,
        secondState: MutableState<out Any?>,
        thirdState: MutableState<out Any?>,
    ) : this(1, firstState, pickerModel, colors, secondState, thirdState)

    @Composable
    operator fun invoke() {
        // Any kind other than 0 falls through to the color picker.
        when (kind) {
            0 -> SearchContent()
            else -> ColorPickerContent()
        }
    }

    @Composable
    private fun SearchContent() {
        @Suppress("UNCHECKED_CAST")
        val searchState = expandedState as MutableState<Boolean>
        val requester = requesterOrModel as FocusRequester
        val fragment = fragmentOrColors as SearchFragment
        val viewModel = viewModelOrState as FPACategoryViewModel

        // Keyed on the expanded flag, so each change cancels the running effect and starts a new
        // one.
        LaunchedEffect(searchState.value) {
            SearchFragmentEffect(searchState, requester, fragment)
        }
        // When the flag is false, a result app bar with the cart count is shown; when it is true,
        // the editable search bar is shown.
        if (!searchState.value) {
            // The count is read from the manager only on first composition. The state is then
            // handed to CartCountCallback through OnResumeEffect instead of being reread on every
            // recomposition.
            val cartCountState = remember { mutableStateOf<Any?>(FPACartCountManager.cartCount) }
            OnResumeEffect(
                fragment,
                remember { CartCountCallback(cartCountState, 6) },
            )
            SearchResultAppBar(
                keywordsState.value as String,
                (cartCountState.value as Number).toInt(),
                remember(fragment) { SearchFragmentAction(fragment, 1) },
                remember(fragment) { SearchFragmentAction(fragment, 2) },
                remember(fragment) { SearchFragmentAction(fragment, 3) },
                remember(fragment) { SearchFragmentAction(fragment, 0) },
            )
        } else {
            SearchStateAppBarView(
                requester,
                remember(keywordsState, fragment) { SearchStateAppBarViewAction(12, fragment, keywordsState) },
                remember(viewModel, fragment) { SearchItemCallback(viewModel, fragment, 2) },
                remember(fragment) { SearchFragmentCallback(fragment, 2) },
            )
        }
    }

    @Composable
    private fun ColorPickerContent() {
        val pickerModel = requesterOrModel as ColorPickerModel
        val colors = fragmentOrColors as ArrayList<*>
        val thirdState = viewModelOrState as MutableState<*>

        HsvColorPickerContent(
            pickerModel,
            colors,
            onConfirm = remember(expandedState, keywordsState, pickerModel, thirdState) {
                ColorPickerConfirmAction(keywordsState, pickerModel, expandedState, thirdState)
            },
            onCancel = remember(keywordsState, expandedState, thirdState) {
                // Unlike confirm, the cancel action does not capture the picker model.
                ColorStateAction(keywordsState, 2, expandedState, thirdState)
            },
        )
    }
}
