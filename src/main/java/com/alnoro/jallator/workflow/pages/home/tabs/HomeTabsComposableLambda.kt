/*
 * Draws one of four Compose UIs through a hand-written composable lambda. invoke receives the
 * Composer, and the index fixed at construction picks the UI: a row of tab items,
 * ChooseYourDesignPage, DesignItemView2Column or AIFilterStyleSection. Every branch receives the
 * same items, click callback, size and variant. What size and variant mean depends on the branch,
 * so callers must match the constructor and values to the branch they want.
 */
package com.alnoro.jallator.workflow.pages.home.tabs

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.zalrolix.fpa.helper.ComposeSizeUtil
import com.zalrolix.fpa.pages.fragment.ChooseYourDesignPage
import com.zalrolix.fpa.pages.fragment.DesignItemView2Column
import com.zalrolix.screens.mydeals.upsell.product.aifilter.AIFilterStyleSection

internal class HomeTabsComposableLambda : Function2<Composer, Int, Unit> {
    private val index: Int
    private val onClick: Function1<*, *>
    private val items: List<*>
    private val size: Int
    private val variant: Int

    /**
     * Only this constructor can produce index 1 or 2, because the other two always fix the index
     * to 0 or 3.
     */
    constructor(
        items: List<*>,
        onClick: Function1<*, *>,
        size: Int,
        variant: Int,
        index: Int
    ) {
        this.items = items
        this.onClick = onClick
        this.size = size
        this.variant = variant
        this.index = index
    }

    constructor(
        size: Int,
        items: List<*>,
        variant: Int,
        onClick: Function1<*, *>
    ) {
        // This constructor always yields the tab-row branch.
        this.index = 0
        this.size = size
        this.items = items
        this.variant = variant
        this.onClick = onClick
    }

    constructor(
        items: List<*>,
        size: Int,
        onClick: Function1<*, *>,
        variant: Int
    ) {
        // Any index other than 0, 1 or 2 falls to the else branch, so 3 yields
        // AIFilterStyleSection.
        this.index = 3
        this.items = items
        this.size = size
        this.onClick = onClick
        this.variant = variant
    }

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(composer: Composer, changed: Int) {
        when (index) {
            // Here size is a dimension converted to pixels for the row height, while branches 1
            // and 2 instead merge it into the changed flags.
            0 -> Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(
                        ComposeSizeUtil.getPxInt(
                            size,
                            composer,
                            0
                        )
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each element is cast as it is read, so an item that is not a TabItemUiState
                // throws ClassCastException; a SpaceItem sits on both sides of every tab, so
                // neighbours are separated by two.
                for (uiState in items as List<TabItemUiState>) {
                    SpaceItem(composer, 6)
                    TabItemView(uiState, variant, onClick as (Any?) -> Unit, composer, 6)
                    SpaceItem(composer, 6)
                }
            }

            // variant is passed last here, whereas the else branch passes size unchanged and
            // routes variant through updateChangedFlags.
            1 -> ChooseYourDesignPage(
                items as List<Nothing>,
                onClick as (Any?) -> Unit,
                composer,
                updateChangedFlags(size or 1),
                variant
            )

            2 -> DesignItemView2Column(
                items as List<Nothing>,
                onClick as (Any?) -> Unit,
                composer,
                updateChangedFlags(size or 1),
                variant
            )

            else -> AIFilterStyleSection(
                items as List<Nothing>,
                onClick as (Any?) -> Unit,
                composer,
                size,
                updateChangedFlags(variant or 1)
            )
        }
    }
}
