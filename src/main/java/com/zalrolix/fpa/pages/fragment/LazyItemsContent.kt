/*
 * Renders one row of a lazy list from a shared item list, with the layout chosen by the variant
 * fixed at construction. Variant 0 draws a filter pill, 1 draws a design section laid out by its
 * scroll style, and any other value draws a plain text suggestion row. Each branch casts the item
 * to the type it expects, so a list of the wrong type throws a ClassCastException when the row is
 * composed. Every click passes the row's own item back through onItemClick.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.fpa.model.NavStructure
import com.zalrolix.fpa.model.SectionCategory
import com.zalrolix.ucd.model.categorys.CategoryPill

class LazyItemsContent<T>(private val items: List<T>, private val onItemClick: (T) -> Unit, private val variant: Int) {
    /**
     * With no variant given, the default is 2. That reaches the else branch, so the items must be
     * Strings shown as suggestion rows.
     */
    constructor(items: List<T>, onItemClick: (T) -> Unit) : this(items, onItemClick, 2)

    @Composable
    operator fun invoke(scope: LazyItemScope, idx: Int) {
        when(variant) {
            0 -> {
                // Filter menu pill
                val item = items[idx] as CategoryPill
                val itemClick: (CategoryPill) -> Unit = onItemClick as (CategoryPill) -> Unit
                // The title and selection state come from the pill itself, and a tap hands the
                // same pill back to the caller.
                FilterMenuItemView(item.categoryTitle , item.isSelected, true, 50.dp) {
                    itemClick(item)
                }
            }
            1 -> {
                // Design section, laid out by its scroll style
                val navStructure = items[idx] as NavStructure
                // The section views take callbacks on Any, so the callback is reinterpreted as
                // taking Any and passed on unchanged.
                val itemClick = onItemClick as (Any) -> Unit
                // Only these three scroll styles render anything, and any other value leaves the
                // item empty.
                when (navStructure.sectionScrollStyle) {
                    "horizontal" -> {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            // The title block appears only when showTitle() allows it. A missing
                            // subtitle or description becomes an empty string, and idx == 0 tells
                            // the view whether this is the first row.
                            if(navStructure.showTitle()) {
                                TitleDescriptionView(navStructure.sectionSubTitle?: "", navStructure.sectionSubDesc ?: "", idx == 0)
                            }
                            // If there are no categories, only the title is shown. Otherwise each
                            // category is stacked as a banner, spaced by the theme's item spacing
                            // and aligned to the start.
                            navStructure.sectionCategories?.let {
                                Column(
                                    verticalArrangement = Arrangement.spacedBy(FPAThemeConst.sizeTheme.itemSpacing),
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    for (category in it) {
                                        DesignItemBannerView(category, itemClick)
                                    }
                                }
                            }
                        }
                    }
                    "horizontal_groups" -> {
                        // Grouped sections never show a title, only their categories in two
                        // columns, and null categories render nothing.
                        navStructure.sectionCategories?.let {
                            DesignItemView2Column(it, itemClick)
                        }
                    }
                    "horizontal_trending_products" -> {
                        // Uses the same title handling as the horizontal style but places the
                        // categories in the two-column view instead of banners.
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            if(navStructure.showTitle()) {
                                TitleDescriptionView(navStructure.sectionSubTitle?: "", navStructure.sectionSubDesc ?: "", idx == 0)
                            }
                            navStructure.sectionCategories?.let {
                                DesignItemView2Column(it, itemClick)
                            }
                        }
                    }
                }
            }
            else -> {
                // Search suggestion row
                val item = items[idx] as String
                val onItemClick1: (String) -> Unit = onItemClick as (String) -> Unit
                // The modifier on the full-width row makes the whole row clickable, so a tap
                // beside the text still selects the suggestion.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onItemClick1(item) }
                        .padding(vertical = 15.dp)) {
                    // weight(1f) lets the text fill whatever width the row has left.
                    Text(
                        text = item,
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = 10.dp),
                        style =
                        LocalTextStyle.current.copy(color = MaterialTheme.colorScheme.onSurface, fontSize =  14.sp)
                    )
                }
            }
        }

    }
}
