package androidx.compose.runtime

import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.BottomSheetTextPickerContent
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.BottomSheetTextPickerDialog
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SheetTextItem
import com.zalrolix.swbusiness.components.categories.screens.CategoryScreensAction
import com.zalrolix.swbusiness.components.categories.screens.CategoryScreensBiHandler
import com.zalrolix.swbusiness.components.categories.screens.CategoryScreensContent
import com.zalrolix.swbusiness.components.categories.screens.CategoryScreensHandler
import com.zalrolix.swbusiness.components.categories.screens.ProductsByCategoryCodeFragment
import com.zalrolix.swbusiness.data.ProductItem
import unnamed.ChangePhotoView
import unnamed.DispatchAction
import unnamed.MakeMyCardButtonView
import unnamed.composeBody

/**
 * Shared body of several composable and callback lambdas: [a] selects the body to run,
 * [b] and [c] hold the values it captured.
 */
class g(
    @JvmField val a: Int,
    @JvmField val b: Any?,
    @JvmField val c: Any?
) : Function2<Any?, Any?, Any?> {
    /**
     * For the composable body (case 9), first and second are a Composer and its change flags. For
     * case 8 they are the callback's own two arguments. Every branch returns Unit.
     */
    override fun invoke(first: Any?, second: Any?): Any? = when (a) {
        8 -> {
            val dialog = b as BottomSheetTextPickerDialog
            val listener = c as BottomSheetTextPickerContent.SelectListener?

            val position = first as Int
            val item = second as SheetTextItem
            // The dialog closes before the confirmed choice is reported to the listener's
            // onItemChanged; without a listener the pick is dropped after the dialog has closed.
            dialog.dismiss()
            if (listener != null) {
                val selectAction = listener.onItemChanged
                if (selectAction != null) {
                    selectAction.invoke(position, item)
                }
            }
            Unit
        }

        9 -> composeBody(first, second) {
            val fragment = b as ProductsByCategoryCodeFragment
            val dispatcherAction = c as Function0<Unit>

            val generatedCount = fragment.cardMatchViewModel.generatedCount.collectAsState().value
            val isBatchGenerating = fragment.cardMatchViewModel.isBatchGenerating.collectAsState().value
            val uploadedCount = fragment.photoUploadViewModel.photos.value.size
            val aICardsList = fragment.cardMatchViewModel.cards.collectAsState().value
            val categories = fragment.categoryFiltersViewModel.filterViewData.collectAsState().value.categories
            // A category with no options adds nothing. With no categories at all the list
            // stays empty and contains is false.
            // True when any filter option of any category is selected
            val contains = categories.flatMap { it.options }.any { it.isSelected }
            // Nothing is shown while generatedCount is zero or negative. Otherwise, the
            // make-card button shows when there are no uploaded photos or no cards. The
            // change-photo view shows when both are present.
            if (generatedCount > 0) {
                if (uploadedCount <= 0 || aICardsList.isEmpty()) {
                    // The click action captures the fragment and c, so it is rebuilt when either
                    // of them changes.
                    val onMakeCardClick = remember(fragment, dispatcherAction) { DispatchAction(28, fragment, dispatcherAction) }
                    MakeMyCardButtonView(onMakeCardClick as Function0<Unit>)
                } else {
                    // While any filter option is selected, the list passed on is empty, so no
                    // cards show even though some exist.
                    val displayedCards = if (contains) emptyList() else aICardsList
                    val onChangePhotoClick = remember(dispatcherAction) { CategoryScreensAction(dispatcherAction, 0) }
                    val onCardSelected = remember(fragment) { CategoryScreensHandler(fragment, 5) }
                    val onCardAction = remember(fragment) { CategoryScreensBiHandler(fragment, 2) }
                    ChangePhotoView(
                        displayedCards,
                        isBatchGenerating,
                        onChangePhotoClick,
                        onCardSelected,
                        onCardAction,
                        CategoryScreensContent(fragment, 1) as @Composable (ProductItem) -> Unit
                    )
                }
            }
        }

        // Kinds that no caller builds are left out: their bodies stand in the libraries
        // (composer internals, coroutine context folding) or in the source lambdas of their screens.
        else -> Unit
    }
}
