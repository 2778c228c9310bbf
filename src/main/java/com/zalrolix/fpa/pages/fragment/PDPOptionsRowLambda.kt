/*
 * Adds one lazy-list row per entry of items to the given LazyListScope, using keys derived from a
 * CommonViewLambda selector and the items, a content type per item, and a composable body. That
 * body gets the offset, last main option, label flag, view model and click callback.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.internal.ComposableLambdaKt
import com.zalrolix.fpa.common.view.CommonViewLambda
import com.zalrolix.ucd.fragment.UcdPdpViewModel

public class PDPOptionsRowLambda(val items: List<Any>, val offset: Float, val lastMainOption: String, val label: Boolean, val viewModel: UcdPdpViewModel, val onClick: Function0<Unit>) : Function1<LazyListScope, Unit> {
    override fun invoke(p1: LazyListScope) {
        val keySelector = CommonViewLambda(25)
        // The count is items.size, so an empty list adds no rows.
        p1.items(
            items.size,
            `PDPFragmentKt$PDPOptionsView$lambda$6$0$0$$inlined$items$default$2`(keySelector, items),
            `PDPFragmentKt$PDPOptionsView$lambda$6$0$0$$inlined$items$default$3`(items),
            ComposableLambdaKt.composableLambdaInstance(802480018, true, `PDPFragmentKt$PDPOptionsView$lambda$6$0$0$$inlined$items$default$4`(items, offset, lastMainOption, label, viewModel, onClick))
        )
    }
}
