package com.zalrolix.screens.mydeals.upsell.product.dynamic.page

import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import org.json.JSONObject

/**
 * A category item of a series Product Customization Unit.
 *
 * Stores the properties of a category item, such as its key, name,
 * thumbnail URL, children and parent, forming a category tree.
 */
open class SeriesPcuCategoryItem {
    /**
     * Represents the identifier of the category.
     */
    var categoryId: String? = null

    /**
     * Represents the key of the item.
     */
    var key: String? = null

    /**
     * Represents the parent key, which identifies the parent object or category within the hierarchy.
     */
    var parentKey: String? = null

    /**
     * Specifies whether the item is currently selected.
     */
    var selected: Boolean = false

    /**
     * Represents the name of the category.
     */
    var categoryName: String? = null

    /**
     * Represents the identifier of the leaf category. Leaf nodes have a non-empty value.
     */
    var leafId: String? = null

    /**
     * Represents the URL of the image associated with the item.
     */
    var imageUrl: String? = null

    /**
     * Represents the thumbnail URL of an image associated with the item.
     */
    var thumbnailUrl: String? = null

    /**
     * Represents the description of the item.
     */
    var description: String? = null

    /**
     * Represents the child items. Each child corresponds to a subcategory within the current category.
     */
    val children: ArrayList<SeriesPcuCategoryItem> = ArrayList<SeriesPcuCategoryItem>()

    /**
     * Represents additional child items.
     */
    var extraChildren: MutableList<SeriesPcuCategoryItem?> = ArrayList<SeriesPcuCategoryItem?>()

    /**
     * The JSON object this item was built from.
     */
    lateinit var json: JSONObject

    /**
     * Represents the title of the item.
     * The default value is an empty string.
     */
    var title: String = ""

    /**
     * Represents the subtitle of the item.
     */
    var subtitle: String? = ""

    /**
     * Holds the reference to the parent item within the hierarchy.
     */
    var parent: SeriesPcuCategoryItem? = null

    /**
     * Represents the index position of the item. Defaults to -1.
     */
    var index: Int = -1

    /**
     * A list that stores the leaf children of the current category node.
     */
    private val leafChildren: ArrayList<SeriesPcuCategoryItem?> = ArrayList<SeriesPcuCategoryItem?>()

    /**
     * Resets the selection state of all descendant nodes.
     *
     * Marks each immediate child as unselected and then recursively
     * does the same for its own children.
     */
    fun deselectAll() {
        // Only descendants are cleared; this node's own selected flag is left as it is. Recursion
        // goes as deep as the tree.
        for (child in children) {
            child.selected = false
            child.deselectAll()
        }
    }

    /**
     * Collects all leaf nodes from the tree structure rooted at this node.
     * Leaf nodes are identified by a non-null and non-empty `leafId` attribute.
     *
     * @param parentLeafChildren A list in which the leaf nodes are collected. Defaults to this node's leaf list.
     * @return This node's leaf list.
     */
    open fun getAllLeafChildren(parentLeafChildren: MutableList<SeriesPcuCategoryItem?> = leafChildren): ArrayList<SeriesPcuCategoryItem?> {
        // Leaves go into parentLeafChildren, but only this node's own list is cleared and
        // returned. By default these are the same list, so a root with leaf A and non-leaf B
        // holding leaf C returns [A, C]. When a caller passes its own list, the returned list is
        // empty, and the visited descendants' own lists are left empty.
        leafChildren.clear()

        for (child in children) {
            // A child with a leafId counts as a leaf, and its own children are not visited.
            if (child.leafId.notNullOrEmpty()) {
                // The passed list is never cleared here, so passing the same list twice collects
                // every leaf twice.
                parentLeafChildren.add(child)
            } else {
                // Collect the child's leaves recursively
                child.getAllLeafChildren(parentLeafChildren)
            }
        }
        return leafChildren
    }

    class AdditionKey
}
