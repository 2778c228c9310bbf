/*
 * An option item carrying an icon URL and a subtitle. Equality and hashing use only these two
 * fields, ignoring anything from ScrollableOptionsBaseItem. subtitle is a val fixed at null, and
 * iconUrl must be assigned before equals, hashCode or toString run, or the lateinit access throws.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

class IconAndSubtitleItem : ScrollableOptionsBaseItem() {
    lateinit var iconUrl: String
    val subtitle: String? = null

    override fun equals(other: Any?): Boolean {
        return this === other || other is IconAndSubtitleItem &&
                iconUrl == other.iconUrl &&
                subtitle == other.subtitle
    }

    override fun hashCode(): Int {
        var result = iconUrl.hashCode()
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "IconAndSubtitleItem(iconUrl=$iconUrl, subtitlle=$subtitle)"
    }
}
