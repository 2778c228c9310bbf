/*
 * Routes two-argument callbacks from fragment screens to one of six bodies chosen by id. Each body
 * casts the captured value and both arguments to the types it expects. Cases 0 and 3 pass a filter
 * item and option to toggleFilterOption, and case 1 forwards a sub-template and optional state to
 * a captured function. The rest are composable bodies that take a Composer and a changed bitmask.
 * Case 2 builds the search screen from the fragment's view model state inside PhotoArtApp.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.sp
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel

import com.zalrolix.fpa.api.FPAAddressInvalidException
import com.zalrolix.fpa.common.PhotoArtApp
import com.zalrolix.fpa.viewmodel.FPACategoryViewModel
import com.zalrolix.swbusiness.data.CategoryFilterItem
import com.zalrolix.swbusiness.data.CategoryFilterOption
import com.zalrolix.ucd.fragment.UCDNonDataUIState
import com.zalrolix.ucd.model.UCDSubTemplate

/**
 * Shared two-argument lambda holding one captured value; [id] selects the body.
 */
class FragmentContentLambda4(
    @JvmField val captured: Any?,
    @JvmField val id: Int,
) : Function2<Any?, Any?, Unit> {
  /**
   * If the captured value or an argument has the wrong type, or is null where the cast is
   * non-nullable, the call throws instead of being ignored.
   */
  override fun invoke(p0: Any?, p1: Any?) {
      when(id) {
        0 -> {
            // Case 0 reaches the view model through the captured fragment, while case 3 captures
            // the view model directly; both make the same toggle call.
            val fragment = captured as CategoryFragment
            val item = p0 as CategoryFilterItem
            val option = p1 as CategoryFilterOption
            fragment.categoryViewModel.toggleFilterOption(item, option)
        }
        1 -> {
            @Suppress("UNCHECKED_CAST")
            val function = captured as Function2<UCDSubTemplate?, UCDNonDataUIState?, Any?>
            // The template must be non-null here even though the captured function accepts null;
            // only the state may be null.
            val template = p0 as UCDSubTemplate
            val state = p1 as UCDNonDataUIState?
            function.invoke(template, state)
        }
        2 -> {
            val fragment = captured as SearchFragment
            val composer = p0 as Composer
            val changed = p1 as Int
            // The body runs unless the low two bits of changed equal 2, meaning no argument
            // changed, and the composer allows skipping; for example, changed = 2 gives false, so
            // the else branch skips the group.
            if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                // Without an owner there is no store to scope the view model to, so the body
                // throws.
                val current = LocalViewModelStoreOwner.getCurrent(composer, 6)
                    ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                // Owners with a default factory supply their creation extras; any other owner gets
                // the empty set.
                val extras = if (current is HasDefaultViewModelProviderFactory)
                    current.defaultViewModelCreationExtras
                else
                    CreationExtras.Empty
                // Returns the FPACategoryViewModel held by this owner's store, creating it on
                // first use, so recompositions see the same instance.
                val categoryViewModel = viewModel(FPACategoryViewModel::class, current, null, null, extras, composer, 0, 0) as FPACategoryViewModel
                // categoryViewModelAtBottomNavIndex goes to both slot lambdas,
                // tempSelectedProductType only to the top bar, and
                // filterBottomSheetStateAtBottomNavIndex only to the content.
                val categoryViewModelAtBottomNavIndex = fragment.getViewModel().categoryViewModelAtBottomNavIndex
                val filterBottomSheetStateAtBottomNavIndex = fragment.getViewModel().filterBottomSheetStateAtBottomNavIndex
                val tempSelectedProductType = fragment.getViewModel().tempSelectedProductType
                // A new FocusRequester is made on each execution of this body and handed only to
                // the top bar lambda.
                val focusRequester = FocusRequester()
                // Each slot lambda is remembered under its own fixed key, so it keeps its identity
                // across recompositions.
                PhotoArtApp(rememberComposableLambda(311294037, true,
                    SearchTopBarLambda(categoryViewModelAtBottomNavIndex, focusRequester, fragment, tempSelectedProductType, categoryViewModel),
                    composer, 54), false,
                    rememberComposableLambda(524911123, true,
                    SearchContentLambda(categoryViewModelAtBottomNavIndex, fragment, categoryViewModel, filterBottomSheetStateAtBottomNavIndex),
                    composer, 54), composer, 390, 2)
            } else {
                composer.skipToGroupEnd()
            }
        }
        3 -> {
            val categoryViewModel = captured as FPACategoryViewModel
            val item = p0 as CategoryFilterItem
            val option = p1 as CategoryFilterOption
            categoryViewModel.toggleFilterOption(item, option)
        }
        4 -> {
            val exception: Throwable = captured as FPAAddressInvalidException
            val composer = p0 as Composer
            val changed = p1 as Int
            if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                val message = exception.message
                // A null exception message shows as empty text.
                Text(message ?: "", null, 0L, null, 16.sp, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, null, composer, 24576, 0, 262126)
            } else {
                composer.skipToGroupEnd()
            }
        }
        else -> {
            // Any id other than 0 to 4 lands here, so captured must be a String.
            val message = captured as String
            val composer = p0 as Composer
            val changed = p1 as Int
            if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                Text(message, null, 0L, null, 16.sp, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, null, composer, 24576, 0, 262126)
            } else {
                composer.skipToGroupEnd()
            }
        }
      }
  }
}
