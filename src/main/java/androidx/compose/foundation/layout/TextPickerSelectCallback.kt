package androidx.compose.foundation.layout

import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.BottomSheetTextPickerContent
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SheetTextItem

/**
 * Shared body of several two-argument callbacks: [kind] selects the body, [target] holds what it
 * captured. 21: a row tap in the text picker sheet, handed on to the wrapped listener's
 * onItemSelected (SentimentPickerFactory, SentimentPickerByCandidatesFactory).
 */
class TextPickerSelectCallback(@JvmField val target: Any?, @JvmField val kind: Int) : (Any?, Any?) -> Unit {
    override fun invoke(first: Any?, second: Any?) {
        when (kind) {
            21 -> (target as BottomSheetTextPickerContent.SelectListener)
                .onItemSelected(first as Int, second as SheetTextItem)
        }
    }
}
