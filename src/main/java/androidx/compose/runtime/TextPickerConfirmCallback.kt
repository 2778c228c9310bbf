package androidx.compose.runtime

import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.BottomSheetTextPickerContent
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.BottomSheetTextPickerDialog
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SheetTextItem

/**
 * Shared body of several composable and callback lambdas: [a] selects the body to run,
 * [b] and [c] hold the values it captured.
 */
class TextPickerConfirmCallback(
    @JvmField val a: Int,
    @JvmField val b: Any?,
    @JvmField val c: Any?
) : Function2<Any?, Any?, Any?> {
    /**
     * For case 8 first and second are the callback's own two arguments. Every branch returns Unit.
     * (The card-match header of ProductsByCategoryCodeFragment, case 9, stands in
     * ProductsInitViewLambda, the one place that builds it.)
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

        // Kinds that no caller builds are left out: their bodies stand in the libraries
        // (composer internals, coroutine context folding) or in the source lambdas of their screens.
        else -> Unit
    }
}
