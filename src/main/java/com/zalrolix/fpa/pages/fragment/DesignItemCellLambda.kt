package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zalrolix.fpa.model.SectionCategory
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function4

class DesignItemCellLambda(
    private val designItemWidth: Float,
    private val list: List<SectionCategory>,
    private val viewTarget: Function1<Any?, Unit>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    // Every cell has the same fixed width. The index reads `list` directly, so the item count
    // must not exceed its size.
    private val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        Box(modifier = Modifier.width(designItemWidth.dp)) {
            DesignItemView(data = list[index], onClick = { viewTarget.invoke(it) })
        }
    }

    override fun invoke(
        p1: LazyItemScope, p2: Int, p3: Composer, p4: Int
    ) {
        // A composable lambda is compiled to a function that also takes the Composer and the change flags.
        @Suppress("UNCHECKED_CAST")
        (content as (LazyItemScope, Int, Composer, Int) -> Unit).invoke(p1, p2, p3, p4)
    }
}
