package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

/** How the detail page lays out a series' options: TREE walks the category tree level by level. */
enum class OptionMode {
    TREE
}
