/*
 * Builds LazyColumn content. When invoked with a LazyListScope, it adds exactly list.size items.
 * Each item takes its content type from an IndexLambda over the list. Each index is drawn by a
 * LazyColumnItemLambda, which receives the list, the item height and the header, empty, footer,
 * see-all, previous and target content functions.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

/**
 * Adds one LazyColumn item per list entry.
 */
class LazyColumnContentBuilder(
    private val list: List<*>,
    private val itemHeight: Float,
    private val headerContent: Function2<*, *, *>,
    private val emptyContent: Function2<*, *, *>,
    private val footerContent: Function2<*, *, *>,
    private val seeAllContent: Function1<*, *>,
    private val viewAllPrevContent: Function1<*, *>,
    private val targetContent: Function2<*, *, *>,
) : Function1<LazyListScope, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        p1: LazyListScope
    ) {
        // Every invoke creates new IndexLambda and item lambda instances. The cast lets items
        // accept the wrapped lambda as a LazyItemScope extension.
        p1.items(
            count = list.size,
            contentType = IndexLambda(list, 3),
            itemContent = composableLambdaInstance(
                1601782420,
                true,
                LazyColumnItemLambda(
                    list,
                    itemHeight,
                    headerContent,
                    emptyContent,
                    footerContent,
                    seeAllContent,
                    viewAllPrevContent,
                    targetContent
                )
            ) as @Composable LazyItemScope.(Int) -> Unit
        )
    }
}
