/*
 * A list option item with a mutable title and subtitle.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

data class TitleAndSubtitleItem(
    var title: String,
    var subtitle: String,
): ScrollableOptionsBaseItem()
