package com.zalrolix.screens.mydeals.upsell.product.dynamic.page

import org.json.JSONObject

/**
 * Reads a category of the series product responses (a list entry or a detail) into a
 * SeriesPcuCategoryItem tree: its children under "children" (each with its parent and its
 * position), the extra ones under "extra_children". The raw object stays in json.
 */
object SeriesPcuModel {
    @JvmStatic
    fun fromJson(json: JSONObject): SeriesPcuCategoryItem {
        val item = SeriesPcuCategoryItem()
        item.json = json
        item.categoryId = json.text("category_id")
        item.key = json.text("key")
        item.parentKey = json.text("parent_key")
        item.categoryName = json.text("category_name")
        item.leafId = json.text("leaf_id")
        item.imageUrl = json.text("image_url")
        item.thumbnailUrl = json.text("thumbnail_url")
        item.description = json.text("description")
        item.title = json.text("title").orEmpty()
        item.subtitle = json.text("subtitle")
        item.index = json.optInt("index", -1)
        val children = json.optJSONArray("children")
        for (i in 0 until (children?.length() ?: 0)) {
            val child = fromJson(children!!.optJSONObject(i) ?: continue)
            child.parent = item
            if (child.index < 0) child.index = i
            item.children.add(child)
        }
        val extra = json.optJSONArray("extra_children")
        for (i in 0 until (extra?.length() ?: 0)) {
            item.extraChildren.add(fromJson(extra!!.optJSONObject(i) ?: continue))
        }
        return item
    }

    private fun JSONObject.text(key: String): String? = if (isNull(key)) null else optString(key)
}
