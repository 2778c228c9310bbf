/*
 * Keeps a tree of integer rectangles in which a node is meant to enclose its children. A tree is
 * built from nested JSON arrays or grown by `insert`, searched by containment or by intersection,
 * and scaled in place. `right` and `bottom` are stored copies of left+width and top+height, so
 * every method that changes a node sets all of them again.
 */
package com.zalrolix.swbusiness.kt

import com.google.gson.JsonArray

class RTreeLeaf {
    var left = 0 // MinX
    var top = 0 // MinY
    var width = 0
    var height = 0
    /**
     * Field initialisers run before the constructor bodies while everything is 0, so both
     * constructors recompute these values.
     */
    var right = left + width
    var bottom = top + height
    val children = ArrayList<RTreeLeaf>()

    constructor(
        left: Int, top: Int, width: Int, height: Int
    ) {
        this.left = left
        this.top = top
        this.width = width
        this.height = height
        this.right = this.left + this.width
        this.bottom = this.top + this.height
    }

    constructor(json: JsonArray) {
        // MinX, MinY, Width, Height[, Children]
        val len = json.size()
        // An array with fewer than four entries leaves the node as an empty rectangle at the
        // origin.
        if (len >= 4) {
            left = json[0].toString().toInt()
            top = json[1].toString().toInt()
            width = json[2].toString().toInt()
            height = json[3].toString().toInt()
            right = left + width;
            bottom = top + height;
            children.clear()
            if (json.size() > 4) {
                val array = json[4] as JsonArray
                val count = array.size()
                for (i in 0 until count) {
                    children.add(RTreeLeaf(array[i] as JsonArray))
                }
            }
        }
    }

    /**
     * Goes down into the first child that fully contains the new rectangle. If none does, it grows
     * this node's bounds to cover the rectangle. Then it moves under the new rectangle any
     * existing children that fit inside it, and adds the rectangle as a child. For example,
     * inserting (0,0,50,50) under a node that holds (10,10,5,5) moves that child beneath the new
     * one.
     */
    fun insert(leaf: RTreeLeaf) {
        for (i in children.indices) {
            if (leaf.left >= children[i].left && leaf.top >= children[i].top && leaf.right <= children[i].right && leaf.bottom <= children[i].bottom) {
                children[i].insert(leaf)
                return
            }
        }
        if (left > leaf.left) left = leaf.left
        if (top > leaf.top) top = leaf.top
        if (right < leaf.right) right = leaf.right
        if (bottom < leaf.bottom) bottom = leaf.bottom
        width = right - left;
        height = bottom - top
        // The loop runs backwards so that `removeAt` does not shift the children still to be
        // checked.
        for (i in children.size - 1 downTo 0) {
            val child = children[i]
            if (leaf.findLeaf(child.left, child.top, child.width, child.height) != null) {
                leaf.insert(child)
                children.removeAt(i)
            }
        }
        children.add(leaf)
    }

    fun findLeaf(
        left: Int, top: Int, width: Int, height: Int,
        atLeast: Boolean = false
    ): RTreeLeaf? {
        // Edges are inclusive. With `atLeast`, the search returns the deepest match along the
        // first child chain that contains the rectangle; otherwise it returns this node.
        if (left >= this.left && left + width <= this.right && top >= this.top && top + height <= this.bottom) {
            if (atLeast && children.isNotEmpty()) {
                for (child in children) {
                    val item = child.findLeaf(left, top, width, height, atLeast)
                    if (item != null) {
                        return item
                    }
                }
            }
            return this
        }
        return null
    }

    fun findIntersecting(left: Int, top: Int, width: Int, height: Int): List<RTreeLeaf> {
        // Rectangles that only touch at an edge count as intersecting. Only leaf nodes are
        // returned.
        if (left + width < this.left || left > this.right || top + height < this.top || top > this.bottom) return listOf()
        if (children.isEmpty()) return listOf(this)
        val results = arrayListOf<RTreeLeaf>()
        for (child in children) {
            results.addAll(
                child.findIntersecting(left, top, width, height)
            )
        }
        return results
    }

    fun scale(s: Float) {
        // Each value is scaled on its own and truncated, so `right` can differ from a scaled
        // `right`. For example, left 3 and width 3 at 0.5 give left 1 and right 2, not 3.
        left = (left * s).toInt();
        top = (top * s).toInt();
        width = (width * s).toInt();
        height = (height * s).toInt();
        right = left + width
        bottom = top + height
        for (child in children) {
            child.scale(s)
        }
    }

    companion object
}
